package app.keyboard;

/**
 * A callback for changes of the soft keyboard height, held by KeyboardHeightProvider.
 */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
