/*
 * Holds one list row, either a command or a header label; each factory fills exactly one field,
 * and isHeader tests for a null keybind, so command(null) produces a row that is treated as a
 * header.
 */
package uk.sytezo.hermes.ui.premiere;

import uk.sytezo.hermes.keybind.ModKeybind;

/** Row model for the command list (category header or command). */
public final class HermesCommandRow {

    private final ModKeybind keybind;
    private final String headerText;

    private HermesCommandRow(ModKeybind keybind, String headerText) {
        this.keybind = keybind;
        this.headerText = headerText;
    }

    public static HermesCommandRow command(ModKeybind keybind) {
        return new HermesCommandRow(keybind, null);
    }

    public static HermesCommandRow header(String headerText) {
        return new HermesCommandRow(null, headerText);
    }

    public boolean isHeader() {
        return keybind == null;
    }

    public ModKeybind keybind() {
        return keybind;
    }

    public String headerText() {
        return headerText;
    }
}
