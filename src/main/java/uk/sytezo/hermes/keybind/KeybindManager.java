/*
 * Builds and holds the program's view of the game's key mappings: initialize wraps each KeyMapping
 * from the Minecraft options in a ModKeybind, stored both by a generated id and grouped by
 * category. Lookup, search and key queries read those maps and return fresh collections, so
 * callers cannot add or remove entries through the results. Edits are made on the ModKeybind
 * records and reach the game only when applyChanges writes each record's first binding back to its
 * KeyMapping; resetToDefaults goes the other way, restoring the game defaults and rebuilding the
 * bindings from them. Until initialize runs, every query sees empty maps.
 */
package uk.sytezo.hermes.keybind;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.settings.KeyModifier;

import org.slf4j.Logger;

import uk.sytezo.hermes.util.InputUtil;

public class KeybindManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static KeybindManager instance;

    /**
     * Keyed by generateId; a later mapping producing the same id replaces the earlier one here,
     * while keybindsByCategory keeps both.
     */
    private final Map<String, ModKeybind> keybinds;
    private final Map<String, List<ModKeybind>> keybindsByCategory;

    private KeybindManager() {
        this.keybinds = new HashMap<>();
        this.keybindsByCategory = new HashMap<>();
    }

    public static KeybindManager getInstance() {
        if(instance == null) {
            instance = new KeybindManager();
        }
        return instance;
    }

    /**
     * Clears both maps before reading, so calling it again rebuilds from the current KeyMappings
     * and drops the ModKeybinds of an earlier run along with any unapplied edits. When the options
     * object f_91066_ is null the maps are left empty.
     */
    public void initialize() {
        LOGGER.info("Initializing KeybindManager");

        keybinds.clear();
        keybindsByCategory.clear();

        var mc = Minecraft.m_91087_();
        if(mc.f_91066_ == null) {
            LOGGER.warn("Minecraft options not available");
            return;
        }

        var allKeyMappings = mc.f_91066_.f_92059_;

        for(var keyMapping : allKeyMappings) {
            var id = generateId(keyMapping);
            var displayName = keyMapping.m_90863_().getString();
            var category = keyMapping.m_90858_();

            // The constructor seeds the binding list from the mapping's current key.
            var modKeybind = new ModKeybind(id, displayName, category, keyMapping);

            keybinds.put(id, modKeybind);

            keybindsByCategory.computeIfAbsent(category, k -> new ArrayList<>())
                    .add(modKeybind);
        }

        LOGGER.info("Loaded {} keybinds across {} categories", keybinds.size(), keybindsByCategory.size());
    }


    /**
     * Joins the category and the mapping's m_90860_ value with a dot, lowercases, turns each run
     * of whitespace into one underscore and drops anything outside a-z, 0-9, underscore and dot;
     * for example category "My Cat" with "Jump Key!" gives "my_cat.jump_key". Distinct inputs can
     * collapse to the same id.
     */
    private String generateId(KeyMapping keyMapping) {
        return (keyMapping.m_90858_() + "." + keyMapping.m_90860_())
                .toLowerCase()
                .replaceAll("\\s+", "_")
                .replaceAll("[^a-z0-9_.]", "");

    }


    /**
     * A copy in HashMap order, not the game's mapping order.
     */
    public Collection<ModKeybind> getAllKeybinds() {
        return new ArrayList<>(keybinds.values());
    }


    public ModKeybind getKeybind(String id) {
        return keybinds.get(id);
    }

    public Set<String> getCategories() {
        return new HashSet<>(keybindsByCategory.keySet());
    }

    public List<ModKeybind> getKeybindsByCategory(String category) {
        return new ArrayList<>(keybindsByCategory.getOrDefault(category, Collections.emptyList()));
    }

    /**
     * Case-insensitive substring match on display name, id and category; an empty query matches
     * every keybind.
     */
    public List<ModKeybind> searchKeybinds(String query) {
        String lowerQuery = query.toLowerCase();
        return keybinds.values().stream()
                .filter(kb ->
                        kb.getDisplayName().toLowerCase().contains(lowerQuery) ||
                                kb.getId().toLowerCase().contains(lowerQuery) ||
                                kb.getCategory().toLowerCase().contains(lowerQuery)
                )
                .collect(Collectors.toList());
    }

    /**
     * Matches through the single Forge modifier, not the full set: a binding with {CONTROL, SHIFT}
     * holds NONE, so it is returned for that key queried with NONE. The break adds each keybind at
     * most once.
     */
    public List<ModKeybind> findKeybindsByKey(int keyCode, KeyModifier modifier) {
        List<ModKeybind> results = new ArrayList<>();

        for(var keybind : keybinds.values()) {
            for(var binding : keybind.getBindings()) {
                if(binding.matches(keyCode, modifier)) {
                    results.add(keybind);
                    break;
                }
            }
        }

        return results;
    }


    /**
     * Only keybinds with a vanilla mapping are written, and only their first binding; further
     * bindings stay in the ModKeybind alone. No bindings, or a negative key code, sets the mapping
     * to NONE with InputConstants.f_84822_.
     */
    public void applyChanges() {
        LOGGER.info("Applying keybind changes to Minecraft KeyMappings");

        for(var modKeybind : keybinds.values()) {
            var original = modKeybind.getOriginalKeyMapping();
            if(original == null) {
                continue;
            }

            if(!modKeybind.hasBindings()) {
                original.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
                continue;
            }

            var firstBinding = modKeybind.getBindings().get(0);


            var keyCode = firstBinding.getKeyCode();
            if(keyCode < 0) {
                original.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
                continue;
            }

            InputConstants.Key key;

            // Mouse buttons are stored offset by InputUtil.MOUSE_BUTTON_OFFSET, so the offset is
            // subtracted to get the button number passed to the MOUSE type; other codes go to
            // KEYSYM unchanged.
            if(InputUtil.isMouseButtonCode(keyCode)) {
                int mouseButton = keyCode - InputUtil.MOUSE_BUTTON_OFFSET;
                key = InputConstants.Type.MOUSE.m_84895_(mouseButton);
            } else {
                key = InputConstants.Type.KEYSYM.m_84895_(keyCode);
            }

            original.m_90848_(key);

            // getModifier returns the single Forge modifier, so a binding with two or more
            // modifiers is written with NONE.
            original.setKeyModifierAndCode(firstBinding.getModifier(), key);
        }

    }

    /**
     * Clears every keybind's bindings, including those without a vanilla mapping, which end with
     * none. For the rest the game mapping is set to its default and, unless its key value is -1,
     * one binding is rebuilt from it, as ModKeybind.resetToOriginal does; the new KeyBinding
     * objects start with no conflicts recorded.
     */
    public void resetToDefaults() {
        for(var modKeybind : keybinds.values()) {
            modKeybind.clearBindings();

            var original = modKeybind.getOriginalKeyMapping();
            if(original != null) {
                original.setToDefault();

                if(original.getKey().m_84873_() != -1) {
                    var keyCode = InputUtil.fromInputConstantsKey(original.getKey());
                    modKeybind.addBinding(
                            new ModKeybind.KeyBinding(keyCode, ModifierSet.fromForgeModifier(original.getKeyModifier()), false));
                }
            }
        }
    }
}
