/*
 * Computes on-screen rectangles for a virtual keyboard panel and returns a list of KeySlot
 * entries, each pairing bounds, a label and a GLFW key code, plus a rectangle for a mouse label.
 * build splits the panel into a main block and a bottom block. The main block holds six rows:
 * function keys, four rows labelled by the caller, and a modifier/space row. The bottom block
 * holds mouse, arrow and numpad columns. The caller's arrays supply only label text, while key
 * codes come from keyCodeAtPosition by row and index, so labels pair with US-layout keys by
 * position. Every key passes through addSlot, which drops cells with no area.
 */
package uk.sytezo.hermes.ui.premiere;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.extraspecial.esc.ui.EscAnchor;
import uk.sytezo.extraspecial.esc.ui.EscGridLayout;
import uk.sytezo.extraspecial.esc.ui.EscInsets;
import uk.sytezo.extraspecial.esc.ui.EscLayout;
import uk.sytezo.extraspecial.esc.ui.EscLayoutSpec;
import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.hermes.util.InputUtil;

final class KeyboardLayout {

    /**
     * Gap passed to every split and grid call, so all keys share the same spacing.
     */
    static final int CELL_GAP = 2;
    /**
     * Weights 6 and 4 give the main block 60% of the height left after the gap, and the bottom
     * block 40%.
     */
    private static final float[] MAIN_BOTTOM_ROWS = {6f, 4f};
    /**
     * Weights for the mouse, arrow and numpad columns, in that order.
     */
    private static final float[] BOTTOM_COLUMNS = {3f, 3f, 4f};

    record KeySlot(EscRect bounds, String label, int keyCode) {}

    /**
     * numpadLabel is always a zero rectangle as built by buildBottomBlock.
     */
    record Result(List<KeySlot> keys, EscRect mouseLabel, EscRect numpadLabel) {}

    private KeyboardLayout() {}

    /**
     * row1 to row4 supply label text for the number, Q, A and Z rows. Each label is upper-cased,
     * so a null entry within range throws. Extra labels beyond a row's cells are ignored.
     */
    static Result build(EscRect panelBounds, String[] row1, String[] row2, String[] row3, String[] row4) {
        List<KeySlot> keys = new ArrayList<>();

        EscRect inner = EscLayout.resolve(panelBounds, EscLayoutSpec.fill(4));
        EscRect[] sections = inner.splitRows(MAIN_BOTTOM_ROWS, CELL_GAP);

        buildMainBlock(sections[0], keys, row1, row2, row3, row4);
        return buildBottomBlock(sections[1], keys);
    }

    private static void buildMainBlock(EscRect mainBlock, List<KeySlot> keys,
                                       String[] row1, String[] row2, String[] row3, String[] row4) {
        // Six equal rows: function keys, the four character rows, then the modifier/space row.
        EscRect[] mainRows = EscGridLayout.rows(mainBlock, 6, CELL_GAP);

        // F1..F12 come from GLFW_KEY_F1 + i, which relies on GLFW numbering the function keys
        // consecutively.
        addEqualRow(mainRows[0], 12, keys, i -> slot("F" + (i + 1), GLFW.GLFW_KEY_F1 + i));

        addNumRow(mainRows[1], keys, row1);
        addTabRow(mainRows[2], keys, row2);
        addCapsEnterRow(mainRows[3], keys, row3);
        addShiftRow(mainRows[4], keys, row4);

        // The space row is resolved through insets before it is split, so its keys are narrower
        // than the full row.
        EscRect spaceRow = EscLayout.resolve(mainRows[5], EscLayoutSpec.fill(EscInsets.of(6, 0, 6, 0)));
        // The weights sum to 11.5, so SPACE gets 6.5/11.5 of the width after gaps. labels and
        // codes are read by cell index, so both must be at least as long as the weights.
        addFixedRow(spaceRow, new float[]{1.25f, 1.25f, 6.5f, 1.25f, 1.25f}, keys,
            new String[]{"CTRL", "ALT", "SPACE", "ALT", "CTRL"},
            new int[]{GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_SPACE,
                GLFW.GLFW_KEY_RIGHT_ALT, GLFW.GLFW_KEY_RIGHT_CONTROL});
    }

    private static Result buildBottomBlock(EscRect bottomBlock, List<KeySlot> keys) {
        // Splits into three columns: mouse, arrows and numpad.
        EscRect[] cols = bottomBlock.splitColumns(BOTTOM_COLUMNS, CELL_GAP);

        // Only rows 2 and 3 of the mouse and arrow columns get keys, so their top two rows stay
        // empty.
        EscRect[] mouseRows = EscGridLayout.rows(cols[0], 4, CELL_GAP);
        // Anchored to the top-left of mouseRows[2] with a y offset of -(10 + 2) = -12 and a height
        // of 10, so the 10-high label ends just above the top mouse row and spans the column's
        // width.
        EscRect mouseLabel = EscLayout.resolve(
            mouseRows[2],
            EscLayoutSpec.of(EscAnchor.TOP_LEFT, 0, -(10 + CELL_GAP), cols[0].width(), 10)
        );
        EscRect numpadLabel = new EscRect(0, 0, 0, 0);

        EscRect[] arrowRows = EscGridLayout.rows(cols[1], 4, CELL_GAP);
        EscRect[] padRows = EscGridLayout.rows(cols[2], 4, CELL_GAP);

        // The cells are laid out left, middle, right, but the button indices are 0, 2, 1 because
        // GLFW numbers the right button 1 and the middle button 2.
        EscRect[] mouseTop = EscGridLayout.rowCells(mouseRows[2], EscGridLayout.equalWeights(3), CELL_GAP);
        addSlot(keys, mouseTop[0], "MOUSE_L", InputUtil.mouseButtonToKeyCode(0));
        addSlot(keys, mouseTop[1], "MOUSE_M", InputUtil.mouseButtonToKeyCode(2));
        addSlot(keys, mouseTop[2], "MOUSE_R", InputUtil.mouseButtonToKeyCode(1));

        EscRect[] mouseBot = EscGridLayout.rowCells(mouseRows[3], EscGridLayout.equalWeights(2), CELL_GAP);
        addSlot(keys, mouseBot[0], "MOUSE_4", InputUtil.mouseButtonToKeyCode(3));
        addSlot(keys, mouseBot[1], "MOUSE_5", InputUtil.mouseButtonToKeyCode(4));

        EscRect[] arrowTop = EscGridLayout.rowCells(arrowRows[2], EscGridLayout.equalWeights(3), CELL_GAP);
        // Only the middle of three cells is filled, which puts ↑ above ↓ in an inverted T.
        addSlot(keys, arrowTop[1], "↑", GLFW.GLFW_KEY_UP);

        EscRect[] arrowBot = EscGridLayout.rowCells(arrowRows[3], EscGridLayout.equalWeights(3), CELL_GAP);
        addSlot(keys, arrowBot[0], "←", GLFW.GLFW_KEY_LEFT);
        addSlot(keys, arrowBot[1], "↓", GLFW.GLFW_KEY_DOWN);
        addSlot(keys, arrowBot[2], "→", GLFW.GLFW_KEY_RIGHT);

        addNumpadRow(keys, padRows[0], new String[]{"NUM7", "NUM8", "NUM9", "NUM/"},
            new int[]{GLFW.GLFW_KEY_KP_7, GLFW.GLFW_KEY_KP_8, GLFW.GLFW_KEY_KP_9, GLFW.GLFW_KEY_KP_DIVIDE});
        addNumpadRow(keys, padRows[1], new String[]{"NUM4", "NUM5", "NUM6", "NUM*"},
            new int[]{GLFW.GLFW_KEY_KP_4, GLFW.GLFW_KEY_KP_5, GLFW.GLFW_KEY_KP_6, GLFW.GLFW_KEY_KP_MULTIPLY});
        addNumpadRow(keys, padRows[2], new String[]{"NUM1", "NUM2", "NUM3", "NUM-"},
            new int[]{GLFW.GLFW_KEY_KP_1, GLFW.GLFW_KEY_KP_2, GLFW.GLFW_KEY_KP_3, GLFW.GLFW_KEY_KP_SUBTRACT});

        // NUM0 gets weight 2 against 1 and 1, so it is about twice as wide as NUM. and NUM+.
        EscRect[] padBottom = EscGridLayout.rowCells(padRows[3], new float[]{2f, 1f, 1f}, CELL_GAP);
        addSlot(keys, padBottom[0], "NUM0", GLFW.GLFW_KEY_KP_0);
        addSlot(keys, padBottom[1], "NUM.", GLFW.GLFW_KEY_KP_DECIMAL);
        addSlot(keys, padBottom[2], "NUM+", GLFW.GLFW_KEY_KP_ADD);

        return new Result(keys, mouseLabel, numpadLabel);
    }

    /**
     * Stops at whichever is shorter, cells or labels, and codes is indexed the same way, so it
     * needs at least as many entries as labels.
     */
    private static void addNumpadRow(List<KeySlot> keys, EscRect row, String[] labels, int[] codes) {
        EscRect[] cells = EscGridLayout.rowCells(row, EscGridLayout.equalWeights(4), CELL_GAP);
        for (int i = 0; i < cells.length && i < labels.length; i++) {
            addSlot(keys, cells[i], labels[i], codes[i]);
        }
    }

    /**
     * Only the label and key code of the factory's KeySlot are used. Its bounds are replaced by
     * the cell, which is why slot() can give zero bounds.
     */
    private static void addEqualRow(EscRect row, int count, List<KeySlot> keys, IntFunction<KeySlot> factory) {
        EscRect[] cells = EscGridLayout.rowCells(row, EscGridLayout.equalWeights(count), CELL_GAP);
        for (int i = 0; i < cells.length; i++) {
            KeySlot slot = factory.apply(i);
            addSlot(keys, cells[i], slot.label(), slot.keyCode());
        }
    }

    private static void addNumRow(EscRect row, List<KeySlot> keys, String[] labels) {
        // Fourteen weights: thirteen 1-wide keys and a 1.5-wide last key.
        EscRect[] cells = EscGridLayout.rowCells(row, numRowWeights(), CELL_GAP);
        for (int i = 0; i < cells.length && i < labels.length; i++) {
            // Row 0 has 14 cells. The last one only gets BACKSPACE if the caller passes a 14th
            // label, because keyCodeAtPosition maps position 13 to it.
            addSlot(keys, cells[i], labels[i].toUpperCase(), keyCodeAtPosition(0, i));
        }
    }

    /**
     * TAB takes cell 0, so label i - 1 goes into cell i. For example, label 0 "q" lands in cell 1
     * with GLFW_KEY_Q. The 13 remaining cells match the 13 row-1 codes.
     */
    private static void addTabRow(EscRect row, List<KeySlot> keys, String[] labels) {
        EscRect[] cells = EscGridLayout.rowCells(row, tabRowWeights(), CELL_GAP);
        addSlot(keys, cells[0], "TAB", GLFW.GLFW_KEY_TAB);
        for (int i = 1; i < cells.length && (i - 1) < labels.length; i++) {
            addSlot(keys, cells[i], labels[i - 1].toUpperCase(), keyCodeAtPosition(1, i - 1));
        }
    }

    /**
     * Thirteen cells: CAPS, up to eleven labels in cells 1 to 11, then ENTER. The loop stops
     * before the last cell so ENTER keeps it. With fewer labels, the cells in between stay empty.
     */
    private static void addCapsEnterRow(EscRect row, List<KeySlot> keys, String[] labels) {
        EscRect[] cells = EscGridLayout.rowCells(row, capsEnterRowWeights(), CELL_GAP);
        addSlot(keys, cells[0], "CAPS", GLFW.GLFW_KEY_CAPS_LOCK);
        for (int i = 1; i < cells.length - 1 && (i - 1) < labels.length; i++) {
            addSlot(keys, cells[i], labels[i - 1].toUpperCase(), keyCodeAtPosition(2, i - 1));
        }
        addSlot(keys, cells[cells.length - 1], "ENTER", GLFW.GLFW_KEY_ENTER);
    }

    /**
     * Twelve cells: left SHIFT, up to ten labels in cells 1 to 10, then right SHIFT in cell 11.
     */
    private static void addShiftRow(EscRect row, List<KeySlot> keys, String[] labels) {
        EscRect[] cells = EscGridLayout.rowCells(row, shiftRowWeights(), CELL_GAP);
        addSlot(keys, cells[0], "SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT);
        for (int i = 1; i < cells.length - 1 && (i - 1) < labels.length; i++) {
            addSlot(keys, cells[i], labels[i - 1].toUpperCase(), keyCodeAtPosition(3, i - 1));
        }
        addSlot(keys, cells[cells.length - 1], "SHIFT", GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    private static void addFixedRow(EscRect row, float[] weights, List<KeySlot> keys, String[] labels, int[] codes) {
        EscRect[] cells = EscGridLayout.rowCells(row, weights, CELL_GAP);
        for (int i = 0; i < cells.length; i++) {
            addSlot(keys, cells[i], labels[i], codes[i]);
        }
    }

    /**
     * A cell with zero or negative width or height is dropped, so the result can hold fewer keys
     * than there are cells when the panel is small.
     */
    private static void addSlot(List<KeySlot> keys, EscRect bounds, String label, int keyCode) {
        if (bounds.width() > 0 && bounds.height() > 0) {
            keys.add(new KeySlot(bounds, label, keyCode));
        }
    }

    private static KeySlot slot(String label, int keyCode) {
        return new KeySlot(new EscRect(0, 0, 0, 0), label, keyCode);
    }

    /**
     * Each call returns a new array, so callers get their own copy of the weights.
     */
    private static float[] numRowWeights() {
        return new float[]{1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1.5f};
    }

    private static float[] tabRowWeights() {
        return new float[]{1.5f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
    }

    private static float[] capsEnterRowWeights() {
        return new float[]{1.75f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1.5f};
    }

    private static float[] shiftRowWeights() {
        return new float[]{2.25f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 2.25f};
    }

    /**
     * Maps a row index and a position within the caller's labels to a GLFW key code. It returns -1
     * for any pair it does not cover.
     */
    private static int keyCodeAtPosition(int rowIndex, int position) {
        if (rowIndex == 0) {
            int[] row1Keys = {GLFW.GLFW_KEY_GRAVE_ACCENT, GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_3, GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_6, GLFW.GLFW_KEY_7, GLFW.GLFW_KEY_8, GLFW.GLFW_KEY_9, GLFW.GLFW_KEY_0, GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_BACKSPACE};
            if (position < row1Keys.length) {
                return row1Keys[position];
            }
        } else if (rowIndex == 1) {
            int[] row2Keys = {GLFW.GLFW_KEY_Q, GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_E, GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_T, GLFW.GLFW_KEY_Y, GLFW.GLFW_KEY_U, GLFW.GLFW_KEY_I, GLFW.GLFW_KEY_O, GLFW.GLFW_KEY_P, GLFW.GLFW_KEY_LEFT_BRACKET, GLFW.GLFW_KEY_RIGHT_BRACKET, GLFW.GLFW_KEY_BACKSLASH};
            if (position < row2Keys.length) {
                return row2Keys[position];
            }
        } else if (rowIndex == 2) {
            int[] row3Keys = {GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_F, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_K, GLFW.GLFW_KEY_L, GLFW.GLFW_KEY_SEMICOLON, GLFW.GLFW_KEY_APOSTROPHE};
            if (position < row3Keys.length) {
                return row3Keys[position];
            }
        } else if (rowIndex == 3) {
            int[] row4Keys = {GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_N, GLFW.GLFW_KEY_M, GLFW.GLFW_KEY_COMMA, GLFW.GLFW_KEY_PERIOD, GLFW.GLFW_KEY_SLASH};
            if (position < row4Keys.length) {
                return row4Keys[position];
            }
        }
        // For rows 0 to 3 this is reached only when the position is past that row's table. For
        // example, row 2 position 12 gives ENTER, row 3 position 11 gives right shift, and any
        // other position gives -1.
        switch (rowIndex) {
            case 1:
                return position == 0 ? GLFW.GLFW_KEY_TAB : -1;
            case 2:
                return position == 0 ? GLFW.GLFW_KEY_CAPS_LOCK : (position == 12 ? GLFW.GLFW_KEY_ENTER : -1);
            case 3:
                return position == 0 ? GLFW.GLFW_KEY_LEFT_SHIFT : (position == 11 ? GLFW.GLFW_KEY_RIGHT_SHIFT : -1);
            default:
                return -1;
        }
    }
}
