// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: space kept clear on each side.
package uk.sytezo.extraspecial.esc.ui;

public record EscInsets(int left, int top, int right, int bottom) {
    public static final EscInsets ZERO = new EscInsets(0, 0, 0, 0);

    public static EscInsets of(int left, int top, int right, int bottom) {
        return new EscInsets(left, top, right, bottom);
    }
}
