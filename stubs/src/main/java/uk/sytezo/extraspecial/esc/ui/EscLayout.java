// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: resolves a layout spec against its parent.
package uk.sytezo.extraspecial.esc.ui;

public final class EscLayout {
    private EscLayout() {
    }

    public static EscRect resolve(EscRect parent, EscLayoutSpec spec) {
        EscInsets in = spec.insets();
        if (in != null) {
            int width = parent.width() - in.left() - in.right();
            int height = spec.height() < 0 ? parent.height() - in.top() - in.bottom() : spec.height();
            return new EscRect(parent.x() + in.left(), parent.y() + in.top() + spec.dy(), width, height);
        }
        int x = switch (spec.anchor()) {
            case TOP_LEFT, BOTTOM_LEFT -> parent.x();
            case TOP_CENTER -> parent.x() + (parent.width() - spec.width()) / 2;
            case TOP_RIGHT -> parent.right() - spec.width();
        };
        int y = spec.anchor() == EscAnchor.BOTTOM_LEFT ? parent.bottom() - spec.height() : parent.y();
        return new EscRect(x + spec.dx(), y + spec.dy(), spec.width(), spec.height());
    }
}
