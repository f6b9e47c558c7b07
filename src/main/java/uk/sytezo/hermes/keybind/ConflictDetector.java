/*
 * Finds key collisions in two views: the ModKeybind records, where two bindings collide when their
 * key codes match and their ModifierSet values are equal, and the game's own KeyMapping list under
 * the Minecraft options object, compared by key value and single Forge modifier.
 * updateConflictFlags rewrites the conflict state stored on each ModKeybind.KeyBinding, while the
 * other methods build and return new lists without touching those flags. getCommandsForKey reads
 * from the KeybindManager singleton and initializes it when it holds no keybinds. One shared
 * instance is exposed through getInstance.
 */
package uk.sytezo.hermes.keybind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;

public final class ConflictDetector {
    private static final ConflictDetector INSTANCE = new ConflictDetector();

    private ConflictDetector() {
    }

    public static ConflictDetector getInstance() {
        return INSTANCE;
    }

    /**
     * Clears every binding's conflicts first, so flags from an earlier run never survive, then
     * compares each binding with every binding of each other keybind. Keybinds are told apart by
     * reference, so two bindings of the same keybind never conflict. Each colliding pair is
     * visited in both orders, and addConflict ignores repeated ids, so each side records the
     * other's id once. getBindings returns a new list holding the same KeyBinding objects, which
     * is why these updates stick. Cost grows with the square of the total binding count.
     */
    public void updateConflictFlags(Collection<ModKeybind> all) {
        for(ModKeybind kb : all) {
            for(var b : kb.getBindings()) {
                b.clearConflicts();
            }
        }
        for(var first : all) {
            for(var firstBinding : first.getBindings()) {
                for(var second : all) {
                    if(first == second) {
                        continue;
                    }
                    for(var secondBinding : second.getBindings()) {
                        if(bindingsConflict(firstBinding, secondBinding)) {
                            firstBinding.addConflict(second.getId());
                            secondBinding.addConflict(first.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs an equal key code and an equal full modifier set: key 65 with {CONTROL, SHIFT} and key
     * 65 with no modifiers both hold the Forge modifier NONE, yet their sets differ, so they do
     * not conflict here.
     */
    private static boolean bindingsConflict(ModKeybind.KeyBinding first, ModKeybind.KeyBinding second) {
        if(first.getKeyCode() != second.getKeyCode()) {
            return false;
        }
        return first.getModifierSet().equals(second.getModifierSet());
    }

    /**
     * The Forge modifier becomes a ModifierSet first, so null and NONE both mean no modifiers and
     * a multi-modifier binding can never match. The keybind whose id equals excludeId is skipped;
     * a null excludeId skips only keybinds with a null id. Each matching keybind adds one label,
     * its vanilla mapping's translated m_90860_ text when present, else its display name, and the
     * break stops a second matching binding from adding it twice.
     */
    public List<String> checkConflict(int keyCode, KeyModifier modifier, Collection<ModKeybind> all, String excludeId) {
        var set = ModifierSet.fromForgeModifier(modifier);
        var out = new ArrayList<String>();
        for(var kb : all) {
            if(Objects.equals(kb.getId(), excludeId)) {
                continue;
            }
            for(var binding : kb.getBindings()) {
                if(binding.getKeyCode() == keyCode && binding.getModifierSet().equals(set)) {
                    var orig = kb.getOriginalKeyMapping();
                    var label = orig != null ? Component.m_237115_(orig.m_90860_()).getString() : kb.getDisplayName();
                    out.add(label);
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Works on the game's KeyMapping list rather than on ModKeybind records, so only what the game
     * currently holds is compared. The mapping itself is excluded by reference, and modifiers must
     * be the identical Forge constant. Returns an empty list while the options object f_91066_ is
     * null.
     */
    public List<KeyMapping> getConflicts(KeyMapping mapping) {
        var out = new ArrayList<KeyMapping>();
        var mc = Minecraft.m_91087_();
        if(mc.f_91066_ == null) {
            return out;
        }
        var code = mapping.getKey().m_84873_();
        var mod = mapping.getKeyModifier();
        for(var other : mc.f_91066_.f_92059_) {
            if(other != mapping && other.getKey().m_84873_() == code && other.getKeyModifier() == mod) {
                out.add(other);
            }
        }
        return out;
    }


    /**
     * Only bindings with no modifiers count, so key 71 bound with CONTROL is not listed for 71. An
     * empty manager is initialized first; when the options are still unavailable it stays empty
     * and the result is an empty list.
     */
    public List<String> getCommandsForKey(int keyCode) {
        var names = new ArrayList<String>();
        var mgr = KeybindManager.getInstance();
        if(mgr.getAllKeybinds().isEmpty()) {
            mgr.initialize();
        }
        var none = new ModifierSet();
        for(var kb : mgr.getAllKeybinds()) {
            for(var b : kb.getBindings()) {
                if(b.getKeyCode() == keyCode && b.getModifierSet().equals(none)) {
                    var orig = kb.getOriginalKeyMapping();
                    names.add(orig != null ? Component.m_237115_(orig.m_90860_()).getString() : kb.getDisplayName());
                    break;
                }
            }
        }
        return names;
    }


    /**
     * Buckets the game's KeyMappings by key value and modifier set; BindingKey is a record, so
     * mappings with the same code and equal sets land in the same list, and any list longer than
     * one holds mappings sharing a key. Empty when f_91066_ is null.
     */
    public Map<ModifierSet.BindingKey, List<KeyMapping>> groupByBindingKey() {
        var map = new HashMap<ModifierSet.BindingKey, List<KeyMapping>>();
        var mc = Minecraft.m_91087_();
        if(mc.f_91066_ == null) {
            return map;
        }
        for(var km : mc.f_91066_.f_92059_) {
            var bk = ModifierSet.bindingKey(km.getKey().m_84873_(), km.getKeyModifier());
            map.computeIfAbsent(bk, key -> new ArrayList<>()).add(km);
        }
        return map;
    }
}
