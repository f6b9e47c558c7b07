// Stand-in for the Pantheon Hub (not available here), written from the calls Hermes makes: a place in the hub that a handler serves.
package uk.sytezo.unbound.pantheonapi.api.ui;

import net.minecraft.resources.ResourceLocation;

public record UiTarget(ResourceLocation id) {
    /** The main page of a mod. */
    public static UiTarget main(ResourceLocation id) {
        return new UiTarget(id);
    }
}
