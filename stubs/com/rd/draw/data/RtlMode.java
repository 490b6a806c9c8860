// Stand-in for PageIndicatorView's right-to-left modes (com.romandanylyk:pageindicatorview, not served here).
package com.rd.draw.data;

/** Whether the dots run from right to left (page 0 at the right). */
public enum RtlMode {
    On,
    Off
}
