/*
 * Checks the on-screen keyboard by screenshot and by input. One test colours a key's area by how
 * many commands it holds, reading pixels from a saved image around a drawn label. The other checks
 * that clicking a key or pressing it selects it in the details panel.
 */
package uk.sytezo.hermes.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import uk.sytezo.hermes.GameHarness.Drawn;
import uk.sytezo.hermes.StartedGame;

/** Job 10: the visual keyboard. */
class VisualKeyboardTest extends StartedGame {
    /**
     * Colours are plain RGB with alpha removed: a key with commands, the extra band when a key
     * holds more than one, and a free key.
     */
    private static final int ASSIGNED = 0x4A6B90;
    private static final int SECOND = 0x9010A0;
    private static final int FREE = 0x3A3A3A;

    @Test
    void keysAreColouredByAssignmentAndSplitForSeveral() throws Exception {
        game.openHermes();
        // By default E holds one command (inventory), so it shows the assigned colour without the
        // second band.
        assertTrue(coloursOfKey("E").contains(ASSIGNED));
        assertFalse(coloursOfKey("E").contains(SECOND));
        assertTrue(coloursOfKey("R").contains(FREE));
        assertFalse(coloursOfKey("R").contains(ASSIGNED));

        // Reset, then drop moved onto E, so E holds inventory and drop and is split into two
        // colours.
        game.reset();
        game.bind("key.drop", GLFW.GLFW_KEY_E);
        game.openHermes();
        Set<Integer> split = coloursOfKey("E");
        assertTrue(split.contains(ASSIGNED) && split.contains(SECOND), "E holds two commands");
    }

    @Test
    void clickingOrPressingAKeySelectsIt() {
        game.openHermes();
        // Clicking a key's label selects that key; R selects with no commands.
        game.click("W");
        assertTrue(game.strings().contains("Key: W (1 command assigned)"));
        game.click("R");
        assertTrue(game.strings().contains("Key: R (no assignments)"));
        // Pressing a key outside capture selects it just as a click does.
        game.run("key E");
        assertTrue(game.strings().contains("Key: E (1 command assigned)"));
    }

    /** The colours drawn around a key's label on the keyboard's letter row (the row holding W). */
    private static Set<Integer> coloursOfKey(String label) throws Exception {
        // Labels such as E may also be drawn elsewhere, so only the one on W's row is taken.
        int row = game.find("W").y();
        Drawn key = game.text().stream().filter(d -> d.text().equals(label) && d.y() == row).findFirst().orElseThrow();
        Path file = dir.resolve("shot.png");
        game.run("shot " + file);
        BufferedImage image = ImageIO.read(file.toFile());
        // Screenshot pixels per GUI unit; a 1280-pixel image of a 640-unit GUI gives 2.
        int scale = image.getWidth() / game.mc().guiWidth();
        Set<Integer> colours = new HashSet<>();
        // Samples a 17 by 21 unit box around the label's centre, so the label's own colour is
        // included too.
        for (int x = key.cx() - 8; x <= key.cx() + 8; x++) {
            for (int y = key.cy() - 10; y <= key.cy() + 10; y++) {
                // The mask drops alpha so the values compare with the RGB constants.
                colours.add(image.getRGB(scale * x, scale * y) & 0xFFFFFF);
            }
        }
        return colours;
    }
}
