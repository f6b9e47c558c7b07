// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: the fonts text can be drawn in.
package uk.sytezo.extraspecial.esc.ui;

public enum EscFonts {
    DEFAULT
}
