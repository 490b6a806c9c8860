/*
 * Namespace interface holding anchor positions, the left and right sides, and a listener told when
 * a side opens or closes.
 */
package app.layout;

public interface ViewLayout {

    enum Anchor {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        CENTRE,
        SEARCH
    }

    enum Side {
        LEFT,
        RIGHT
    }

    interface SwipeListener {
        void onSideOpened(Side side);
        void onSideClosed(Side side);
    }

}
