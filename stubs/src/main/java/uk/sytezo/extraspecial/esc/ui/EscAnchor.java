// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: the corner or edge of the parent that a box is pinned to.
package uk.sytezo.extraspecial.esc.ui;

public enum EscAnchor {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    BOTTOM_LEFT
}
