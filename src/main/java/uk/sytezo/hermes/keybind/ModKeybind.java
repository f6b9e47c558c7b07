/*
 * Represents one game key mapping as an editable list of key bindings, each pairing a key code
 * with modifiers and carrying conflict data that ConflictDetector.updateConflictFlags fills in.
 * The record starts with one binding copied from its KeyMapping, unless that mapping's key value
 * is -1, and can then hold any number of bindings, duplicates included. isModifiedFromOriginal
 * compares the list with the mapping's default, and resetToOriginal both restores the game
 * mapping's default and rebuilds the list from it. Each binding keeps its modifiers twice: as a
 * ModifierSet, which can hold several, and as one Forge KeyModifier, which for sets of two or more
 * is NONE.
 */
package uk.sytezo.hermes.keybind;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyModifier;

import uk.sytezo.hermes.util.InputUtil;

public class ModKeybind {
    private final String id;
    private final String displayName;
    private final String category;
    /**
     * May be null; the constructor, resetToOriginal and isModifiedFromOriginal each handle that
     * case.
     */
    private final KeyMapping originalKeyMapping;
    private final List<KeyBinding> bindings;

    public ModKeybind(String id, String displayName, String category, KeyMapping originalKeyMapping) {
        this.bindings = new ArrayList<>();
        this.id = id;
        this.displayName = displayName;
        this.category = category;
        this.originalKeyMapping = originalKeyMapping;

        // A key value of -1 leaves the list empty, so an unbound mapping starts with no bindings.
        if(originalKeyMapping != null && originalKeyMapping.getKey().m_84873_() != -1) {
            var keyCode = InputUtil.fromInputConstantsKey(originalKeyMapping.getKey());
            bindings.add(new KeyBinding(keyCode, ModifierSet.fromForgeModifier(originalKeyMapping.getKeyModifier()), false));
        }
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCategory() {
        return category;
    }

    public KeyMapping getOriginalKeyMapping() {
        return originalKeyMapping;
    }

    /**
     * A new list holding the same KeyBinding objects: adding or removing on it leaves this record
     * alone, but conflict changes on the elements are shared.
     */
    public List<KeyBinding> getBindings() {
        return new ArrayList<>(bindings);
    }

    /**
     * No duplicate check, so the same key and modifiers can be added twice.
     */
    public void addBinding(KeyBinding binding) {
        bindings.add(binding);
    }

    public void removeBinding(KeyBinding binding) {
        // Removes the first binding with the same key code and full modifier set; KeyBinding.equals
        // would treat multi-modifier bindings with the same key as equal.
        for(var it = bindings.iterator(); it.hasNext(); ) {
            if(it.next().matches(binding.getKeyCode(), binding.getModifierSet())) {
                it.remove();
                return;
            }
        }
    }

    public void clearBindings() {
        bindings.clear();
    }

    /**
     * Unlike clearBindings this also changes the game's KeyMapping, setting it back to its default
     * before rebuilding the binding from it; with no vanilla mapping the list is simply left
     * empty.
     */
    public void resetToOriginal() {
        bindings.clear();
        if(originalKeyMapping != null) {
            originalKeyMapping.setToDefault();
            if(originalKeyMapping.getKey().m_84873_() != -1) {
                var keyCode = InputUtil.fromInputConstantsKey(originalKeyMapping.getKey());
                bindings.add(new KeyBinding(keyCode, ModifierSet.fromForgeModifier(originalKeyMapping.getKeyModifier()), false));
            }
        }
    }

    public boolean hasBindings() {
        return !bindings.isEmpty();
    }

    /**
     * More than one binding counts as modified when a vanilla mapping exists; none or one is
     * compared with the vanilla mapping's default.
     */
    public boolean isModifiedFromOriginal() {
        if(originalKeyMapping == null) {
            return !bindings.isEmpty();
        }
        if(bindings.size() > 1 || !originalKeyMapping.m_90864_()) {
            return true;
        }
        // The vanilla mapping holds its default here, so its key is the original to compare with.
        if(!hasBindings()) {
            // No bindings with a default key value of -1 counts as unchanged; no bindings while
            // the default has a key counts as modified.
            return originalKeyMapping.getKey().m_84873_() != -1;
        }
        // A single binding is unchanged only when both the converted key code and the full
        // modifier set equal the default's.
        return !bindings.get(0).matches(InputUtil.fromInputConstantsKey(originalKeyMapping.getKey()),
                ModifierSet.fromForgeModifier(originalKeyMapping.getKeyModifier()));
    }

    /**
     * Pairs a key code with modifiers, plus mutable conflict state that equality ignores.
     */
    public static class KeyBinding {
        private final int keyCode;
        private final ModifierSet modifierSet;
        /**
         * The single Forge modifier; one constructor derives the set from this, the other derives
         * this from the set.
         */
        private final KeyModifier modifier;

        /**
         * Can be true while conflictingCommandIds is empty, since the constructors and
         * setHasConflict set it directly.
         */
        private boolean hasConflict;
        private List<String> conflictingCommandIds;


        /**
         * Builds the set from the Forge value, so it holds at most one modifier; null gives an
         * empty set but leaves modifier null.
         */
        public KeyBinding(int keyCode, KeyModifier modifier, boolean hasConflict) {
            this.keyCode = keyCode;
            this.modifier = modifier;
            this.modifierSet = ModifierSet.fromForgeModifier(modifier);
            this.hasConflict = hasConflict;
            this.conflictingCommandIds = new ArrayList<>();
        }


        /**
         * modifierSet must be non-null, as toForgeModifier is called on it; {CONTROL, SHIFT}
         * yields modifier NONE.
         */
        public KeyBinding(int keyCode, ModifierSet modifierSet, boolean hasConflict) {
            this.keyCode = keyCode;
            this.modifierSet = modifierSet;
            this.modifier = modifierSet.toForgeModifier();
            this.hasConflict = hasConflict;
            this.conflictingCommandIds = new ArrayList<>();
        }


        public int getKeyCode() {
            return keyCode;
        }

        @Deprecated
        public KeyModifier getModifier() {
            return modifier;
        }

        public ModifierSet getModifierSet() {
            return modifierSet;
        }

        public boolean hasConflict() {
            return hasConflict;
        }

        public void setHasConflict(boolean hasConflict) {
            this.hasConflict = hasConflict;
        }

        public List<String> getConflictingCommandIds() {
            return new ArrayList<>(conflictingCommandIds);
        }

        /**
         * Repeated ids are ignored, which keeps the list free of duplicates when
         * updateConflictFlags visits a pair twice.
         */
        public void addConflict(String commandId) {
            if(!conflictingCommandIds.contains(commandId)) {
                conflictingCommandIds.add(commandId);
                hasConflict = true;
            }
        }

        public void clearConflicts() {
            conflictingCommandIds.clear();
            hasConflict = false;
        }


        /**
         * Compares the single Forge modifier, so it cannot tell {CONTROL, SHIFT} from no
         * modifiers; the ModifierSet overload below compares the full set.
         */
        public boolean matches(int keyCode, KeyModifier modifier) {
            return this.keyCode == keyCode && this.modifier == modifier;
        }

        public boolean matches(int keyCode, ModifierSet modifierSet) {
            return this.keyCode == keyCode && this.modifierSet.equals(modifierSet);
        }

        /**
         * Key code 65 with {CONTROL, SHIFT} gives "CTRL+SHIFT + " followed by
         * InputUtil.getKeyName(65); an empty set gives the key name alone.
         */
        public String getDisplayString() {
            var sb = new StringBuilder();

            if(!modifierSet.isEmpty()) {
                sb.append(modifierSet.toString()).append(" + ");
            }

            sb.append(InputUtil.getKeyName(keyCode));

            return sb.toString();
        }


        /**
         * Uses the single Forge modifier, in step with hashCode, so bindings on the same key with
         * {ALT, SHIFT} and with no modifiers are equal, and conflict state plays no part.
         */
        @Override
        public boolean equals(Object o) {
            if(this == o) return true;
            if(o == null || getClass() != o.getClass()) return false;

            var that = (KeyBinding) o;
            return keyCode == that.keyCode && modifier == that.modifier;
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyCode, modifier);
        }
    }
}
