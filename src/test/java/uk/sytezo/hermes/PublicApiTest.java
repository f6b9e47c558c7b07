/*
 * Drives the mod's public singletons against one game started for the whole class: profile files,
 * the keybinding intelligence, translations, KeybindManager and ConflictDetector queries, writing
 * bindings back to the game, and InputUtil names. Two profile files are written before the game
 * starts, so that loading finds them. Before each test the harness restores screens and default
 * keys, and then the manager and intelligence are rebuilt from those defaults. Most checks compare
 * against the game's default key set, for example 33 mappings in all.
 */
package uk.sytezo.hermes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyModifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import uk.sytezo.hermes.integration.PantheonIntegration;
import uk.sytezo.hermes.keybind.ConflictDetector;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;
import uk.sytezo.hermes.keybind.ModifierSet;
import uk.sytezo.hermes.keybinding.KeybindingIntelligence;
import uk.sytezo.hermes.profile.KeybindProfile;
import uk.sytezo.hermes.profile.ProfileManager;
import uk.sytezo.hermes.translation.TranslationEngine;
import uk.sytezo.hermes.util.InputUtil;

/** Job 13: the public calls other code makes, on a started game. */
class PublicApiTest {
    @TempDir
    static Path dir;
    static GameHarness game;

    @BeforeAll
    static void start() throws Exception {
        // Profiles live one JSON file per profile, named after the profile, as the Work.json check
        // below also relies on.
        Path saved = dir.resolve("config/hermes/keybind_profiles/Saved.json");
        Files.createDirectories(saved.getParent());
        // An empty keybinds object, so only the presence of Saved in the loaded list is checked.
        Files.writeString(saved, "{\"name\": \"Saved\", \"keybinds\": {}}");
        // Default.json is flagged isDefault and binds jump to G. Its keybind id joins the category
        // and the mapping name: key.categories.movement plus key.jump.
        Files.writeString(saved.resolveSibling("Default.json"), "{\"name\": \"Default\", \"isDefault\": true, \"keybinds\": "
                + "{\"key.categories.movement.key.jump\": {\"keyCode\": " + GLFW.GLFW_KEY_G + ", \"modifier\": \"NONE\"}}}");
        // Started only after the files exist, because profiles load during client setup.
        game = GameHarness.start(dir);
    }

    @BeforeEach
    void reset() {
        // The reset comes first, so that the manager and intelligence rebuild from default
        // mappings and not from a binding made by the last test.
        game.reset();
        KeybindManager.getInstance().initialize();
        KeybindingIntelligence.getInstance().refresh();
    }

    @Test
    void profilesAreLoadedCreatedAndDeletedButDefaultStays() {
        ProfileManager profiles = ProfileManager.getInstance();
        assertTrue(names(profiles).contains("Saved"), "loaded at start");
        assertSame(profiles.getDefaultProfile(), profiles.getCurrentProfile());
        // G rather than the game's Space shows that the saved Default.json was read, rather than a
        // fresh default being made.
        assertEquals(GLFW.GLFW_KEY_G, profiles.getCurrentProfile().getKeybind("key.categories.movement.key.jump").getKeyCode(), "the saved Default");
        KeybindProfile work = profiles.createProfile("Work");
        Path file = dir.resolve("config/hermes/keybind_profiles/Work.json");
        assertTrue(Files.exists(file));
        // A name that already exists gives back the same instance, not a second profile.
        assertSame(work, profiles.createProfile("Work"));
        profiles.deleteProfile("Work");
        assertFalse(Files.exists(file));
        assertFalse(names(profiles).contains("Work"));
        // Deleting the default profile has no effect on the list: Default stays.
        profiles.deleteProfile("Default");
        assertTrue(names(profiles).contains("Default"));
    }

    @Test
    void intelligenceKnowsEveryMappingAndFindsClashes() {
        KeybindingIntelligence intel = KeybindingIntelligence.getInstance();
        // The same 33 that the command list header shows as Commands (33).
        assertEquals(33, intel.getAllKeybinds().size());
        // Only these two mappings have no key by default; the command list footer counts them as ⚠
        // 2 unbound.
        assertEquals(Set.of("key.smoothCamera", "key.spectatorOutlines"), mappingNames(intel.getUnboundKeybinds()));
        assertTrue(intel.getMetadata(game.mapping("key.inventory")).orElseThrow().isEssential());
        assertFalse(intel.getMetadata(game.mapping("key.jump")).orElseThrow().isEssential());
        // Here a category name serves as the mod key, and movement holds 7 mappings.
        assertEquals(7, intel.getKeybindsForMod("key.categories.movement").size());

        // Conflict keys read key_ followed by the GLFW code. With default keys, jump alone uses
        // Space.
        assertFalse(intel.hasConflict("key_" + GLFW.GLFW_KEY_SPACE));
        game.bind("key.forward", GLFW.GLFW_KEY_SPACE);
        // The rebinding is made straight on the game mapping, and the intelligence is refreshed
        // before it is asked again.
        intel.refresh();
        assertTrue(intel.hasConflict("key_" + GLFW.GLFW_KEY_SPACE));
    }

    @Test
    void translationsComeFromTheGameAndTheMod() {
        // The mod's own key resolves through its language entries, and key.jump through the
        // game's.
        assertEquals("Open Hermes", PantheonIntegration.getInstance().handleTranslationRequest("key.hermes.open_keybind_screen"));
        assertEquals("Pantheon", TranslationEngine.getInstance().translate("key.categories.pantheon"));
        assertEquals("Jump", TranslationEngine.getInstance().translate("key.jump"));
    }

    @Test
    void conflictAndManagerQueriesReadTheGamesMappings() {
        KeybindManager manager = KeybindManager.getInstance();
        // Six categories in the game's default set.
        assertEquals(6, manager.getCategories().size());
        assertEquals(7, manager.getKeybindsByCategory("key.categories.movement").size());
        // Ids join category and mapping name; E with no modifier finds only the inventory mapping.
        assertEquals(List.of("key.categories.inventory.key.inventory"), ids(manager.findKeybindsByKey(GLFW.GLFW_KEY_E, KeyModifier.NONE)));
        assertTrue(ids(manager.searchKeybinds("jump")).contains("key.categories.movement.key.jump"));
        // Mouse buttons are held as 1000 plus the button number, so use's default mouse button
        // reads 1001.
        assertEquals(1001, manager.getKeybind("key.categories.gameplay.key.use").getBindings().get(0).getKeyCode());

        ConflictDetector conflicts = ConflictDetector.getInstance();
        // Returns display names, not ids.
        assertEquals(List.of("Jump"), conflicts.getCommandsForKey(GLFW.GLFW_KEY_SPACE));
        KeyMapping jump = game.mapping("key.jump");
        assertTrue(conflicts.getConflicts(jump).isEmpty());
        game.bind("key.forward", GLFW.GLFW_KEY_SPACE);
        // No refresh comes between bind and this query, so the detector reads the game's live
        // mappings. The mapping asked about is left out of its own result.
        assertEquals(List.of(game.mapping("key.forward")), conflicts.getConflicts(jump));
        // Grouped under ModifierSet.bindingKey of key and Forge modifier; Space now holds jump and
        // forward.
        assertEquals(2, conflicts.groupByBindingKey().get(ModifierSet.bindingKey(GLFW.GLFW_KEY_SPACE, KeyModifier.NONE)).size());
    }

    /**
     * Edits made on ModKeybind objects reach the game's mappings only when applyChanges runs.
     */
    @Test
    void managerWritesBindingsBackToTheGameAndResetsThem() {
        KeybindManager manager = KeybindManager.getInstance();
        ModKeybind jump = manager.getKeybind("key.categories.movement.key.jump");
        jump.clearBindings();
        // A set holding only CONTROL reaches the game as Forge's CONTROL modifier.
        jump.addBinding(new ModKeybind.KeyBinding(GLFW.GLFW_KEY_G, new ModifierSet(EnumSet.of(ModifierSet.Modifier.CONTROL)), false));
        ModKeybind attack = manager.getKeybind("key.categories.gameplay.key.attack");
        attack.clearBindings();
        // 1004 is mouse button 4, which the game names key.mouse.5, counting from 1.
        attack.addBinding(new ModKeybind.KeyBinding(1004, new ModifierSet(), false));
        // A keybind left with no bindings is written back as key.keyboard.unknown, which means
        // unbound.
        manager.getKeybind("key.categories.movement.key.sneak").clearBindings();
        manager.applyChanges();
        assertEquals("key.keyboard.g CONTROL", game.keys().get("key.jump"));
        assertEquals("key.mouse.5 NONE", game.keys().get("key.attack"));
        assertEquals("key.keyboard.unknown NONE", game.keys().get("key.sneak"));

        // Writes the defaults to the game and also updates the ModKeybind already held in jump, as
        // the last check shows.
        manager.resetToDefaults();
        assertEquals("key.keyboard.space NONE", game.keys().get("key.jump"));
        assertEquals(List.of(GLFW.GLFW_KEY_SPACE), jump.getBindings().stream().map(ModKeybind.KeyBinding::getKeyCode).toList());
    }

    @Test
    void keybindsTellWhetherTheyDifferFromTheGamesDefaultAndRemoveTheBindingAsked() {
        KeybindManager manager = KeybindManager.getInstance();
        // A mapping that is unbound by default and still has no binding counts as unmodified.
        assertFalse(manager.getKeybind("key.categories.misc.key.smoothcamera").isModifiedFromOriginal(), "unbound by default");
        ModKeybind jump = manager.getKeybind("key.categories.movement.key.jump");
        assertFalse(jump.isModifiedFromOriginal());
        ModKeybind.KeyBinding plainG = new ModKeybind.KeyBinding(GLFW.GLFW_KEY_G, new ModifierSet(), false);
        jump.clearBindings();
        jump.addBinding(plainG);
        // Compared with the game's default rather than with the game's current state, so an edit
        // that has not been applied already counts.
        assertTrue(jump.isModifiedFromOriginal(), "changed, not yet applied to the game");

        ModKeybind.KeyBinding ctrlShiftG = new ModKeybind.KeyBinding(GLFW.GLFW_KEY_G,
                new ModifierSet(EnumSet.of(ModifierSet.Modifier.CONTROL, ModifierSet.Modifier.SHIFT)), false);
        jump.clearBindings();
        jump.addBinding(ctrlShiftG);
        jump.addBinding(plainG);
        // Removes the plain G passed in and keeps CTRL+SHIFT+G on the same key code.
        jump.removeBinding(plainG);
        assertEquals(1, jump.getBindings().size());
        assertSame(ctrlShiftG, jump.getBindings().get(0));
    }

    @Test
    void inputUtilUsesTheKeyboardsOwnNames() {
        assertEquals("E", InputUtil.getKeyName(GLFW.GLFW_KEY_E));
        assertEquals(";", InputUtil.getKeyName(GLFW.GLFW_KEY_SEMICOLON));
        ModifierSet ctrlShift = new ModifierSet(EnumSet.of(ModifierSet.Modifier.SHIFT, ModifierSet.Modifier.CONTROL));
        // Modifiers print in the order CTRL, SHIFT, ALT, whatever order the set was built in, and
        // ' + ' comes before the key name.
        assertEquals("CTRL+SHIFT + K", InputUtil.getKeyDisplayString(GLFW.GLFW_KEY_K, ctrlShift));
        assertEquals(1001, InputUtil.fromInputConstantsKey(game.mapping("key.use").getKey()));
        // An unbound mapping gives -1.
        assertEquals(-1, InputUtil.fromInputConstantsKey(game.mapping("key.smoothCamera").getKey()));
    }

    private static Set<String> names(ProfileManager profiles) {
        return profiles.getAllProfiles().stream().map(KeybindProfile::getName).collect(Collectors.toSet());
    }

    private static Set<String> mappingNames(Collection<KeyMapping> mappings) {
        return mappings.stream().map(KeyMapping::m_90860_).collect(Collectors.toSet());
    }

    private static List<String> ids(Collection<ModKeybind> keybinds) {
        return keybinds.stream().map(ModKeybind::getId).toList();
    }
}
