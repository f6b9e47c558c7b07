// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: sizes and colours of a screen.
package uk.sytezo.extraspecial.esc.ui;

public record EscUiStyle(int paddingX, int paddingY, int headerHeight, int backgroundColor, int borderColor,
                         int borderWidth, int buttonWidth, int buttonHeight, int listRowHeight, int textColor,
                         int mutedTextColor, int footerHeight, int gap) {
}
