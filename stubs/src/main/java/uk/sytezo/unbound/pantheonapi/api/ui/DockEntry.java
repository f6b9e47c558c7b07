// Stand-in for the Pantheon Hub (not available here), written from the calls Hermes makes: an entry in the hub's dock.
package uk.sytezo.unbound.pantheonapi.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record DockEntry(ResourceLocation id, Component label, ResourceLocation icon, UiTarget target) {
    /** An entry for an installed mod. */
    public static DockEntry installed(ResourceLocation id, Component label, ResourceLocation icon, UiTarget target) {
        return new DockEntry(id, label, icon, target);
    }
}
