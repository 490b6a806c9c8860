// Stand-in for PageIndicatorView's animation types (com.romandanylyk:pageindicatorview, not served here).
package com.rd.animation.type;

/** How the selected dot moves from one page to the next. */
public enum AnimationType {
    /** The selected dot jumps. */
    NONE,
    /** The selected dot stretches towards the next page's dot and then shrinks into it. */
    WORM
}
