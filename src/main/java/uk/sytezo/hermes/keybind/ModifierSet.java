/*
 * Holds an unordered set of CONTROL, ALT and SHIFT as a copied EnumSet, with equality by contents
 * so it can serve as a map key and be compared between bindings. It converts from a Forge
 * KeyModifier, which yields at most one modifier, and back to one, which loses information when
 * the set holds two or three. BindingKey joins a key code with a set for grouping mappings that
 * share a key.
 */
package uk.sytezo.hermes.keybind;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.EnumSet;
import java.util.Objects;

import net.minecraftforge.client.settings.KeyModifier;

public final class ModifierSet {
    public enum Modifier { CONTROL, ALT, SHIFT }

    private final EnumSet<Modifier> modifiers;

    public ModifierSet() {
        this(EnumSet.noneOf(Modifier.class));
    }

    /**
     * Copies the argument, so later changes to the caller's EnumSet do not reach this set; null
     * becomes an empty set.
     */
    public ModifierSet(EnumSet<Modifier> modifiers) {
        this.modifiers = modifiers == null ? EnumSet.noneOf(Modifier.class) : EnumSet.copyOf(modifiers);
    }

    /**
     * null and NONE give an empty set; each constant with a case below gives a one-element set,
     * and a constant without a case leaves it empty.
     */
    public static ModifierSet fromForgeModifier(KeyModifier forge) {
        if(forge == null || forge == KeyModifier.NONE) {
            return new ModifierSet();
        }
        var set = EnumSet.noneOf(Modifier.class);
        switch(forge) {
            case CONTROL -> set.add(Modifier.CONTROL);
            case SHIFT -> set.add(Modifier.SHIFT);
            case ALT -> set.add(Modifier.ALT);
        }
        return new ModifierSet(set);
    }

    /**
     * Exactly one modifier maps to its Forge constant; zero, two or three give NONE, so {CONTROL,
     * ALT} converts to NONE and from there back to an empty set.
     */
    public KeyModifier toForgeModifier() {
        var hasControl = modifiers.contains(Modifier.CONTROL);
        var hasShift = modifiers.contains(Modifier.SHIFT);
        var hasAlt = modifiers.contains(Modifier.ALT);

        int count = (hasControl ? 1 : 0) + (hasShift ? 1 : 0) + (hasAlt ? 1 : 0);
        if(count != 1) {
            return KeyModifier.NONE;
        }

        if(hasControl) return KeyModifier.CONTROL;
        if(hasShift) return KeyModifier.SHIFT;
        if(hasAlt) return KeyModifier.ALT;
        return KeyModifier.NONE;
    }

    public boolean isEmpty() {
        return modifiers.isEmpty();
    }

    /**
     * A null or empty argument counts as contained by every set, the empty set included.
     */
    public boolean containsAll(ModifierSet other) {
        if(other == null || other.isEmpty()) {
            return true;
        }
        return modifiers.containsAll(other.modifiers);
    }

    public boolean hasControl() {
        return modifiers.contains(Modifier.CONTROL);
    }

    public boolean hasShift() {
        return modifiers.contains(Modifier.SHIFT);
    }

    public boolean hasAlt() {
        return modifiers.contains(Modifier.ALT);
    }

    /**
     * Compares contents only, and hashCode hashes the same EnumSet, so equal sets also hash alike
     * in maps and inside BindingKey.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof ModifierSet that)) {
            return false;
        }
        return modifiers.equals(that.modifiers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modifiers);
    }

    /**
     * Order is fixed as CTRL, SHIFT, ALT joined by "+", whatever order the modifiers were added
     * in, so {ALT, CONTROL} gives "CTRL+ALT"; the empty set gives an empty string.
     */
    @Override
    public String toString() {
        if(modifiers.isEmpty()) {
            return "";
        }
        var sb = new StringBuilder();
        if(modifiers.contains(Modifier.CONTROL)) {
            sb.append("CTRL");
        }
        if(modifiers.contains(Modifier.SHIFT)) {
            if(!sb.isEmpty()) {
                sb.append("+");
            }
            sb.append("SHIFT");
        }
        if(modifiers.contains(Modifier.ALT)) {
            if(!sb.isEmpty()) {
                sb.append("+");
            }
            sb.append("ALT");
        }
        return sb.toString();
    }

    /**
     * Record equality uses the key code and ModifierSet.equals, so keys built from the same code
     * and modifiers are equal.
     */
    public record BindingKey(int keyCode, ModifierSet modifiers) {
    }

    public static BindingKey bindingKey(int glfwKeyCode, KeyModifier modifier) {
        return new BindingKey(glfwKeyCode, fromForgeModifier(modifier));
    }

    /**
     * Takes the key code from the key's m_84873_ value, as groupByBindingKey does for each
     * KeyMapping.
     */
    public static BindingKey bindingKeyFromKey(InputConstants.Key key, KeyModifier modifier) {
        return new BindingKey(key.m_84873_(), fromForgeModifier(modifier));
    }
}
