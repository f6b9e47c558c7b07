// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: how a box sits in its parent.
package uk.sytezo.extraspecial.esc.ui;

public record EscLayoutSpec(EscAnchor anchor, int dx, int dy, int width, int height, EscInsets insets) {
    /** A box of width x height pinned to the anchor, then shifted by dx, dy. */
    public static EscLayoutSpec of(EscAnchor anchor, int dx, int dy, int width, int height) {
        return new EscLayoutSpec(anchor, dx, dy, width, height, null);
    }

    /** The parent inset by pad on every side. */
    public static EscLayoutSpec fill(int pad) {
        return fill(EscInsets.of(pad, pad, pad, pad));
    }

    /** The parent inset by the insets. */
    public static EscLayoutSpec fill(EscInsets insets) {
        return new EscLayoutSpec(null, 0, 0, -1, -1, insets);
    }

    /** A strip of height h, y below the inset top, as wide as the parent less the side insets. */
    public static EscLayoutSpec stretchH(int y, int height, EscInsets insets) {
        return new EscLayoutSpec(null, 0, y, -1, height, insets);
    }
}
