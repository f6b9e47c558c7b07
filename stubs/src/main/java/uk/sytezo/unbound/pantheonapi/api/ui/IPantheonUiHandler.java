// Stand-in for the Pantheon Hub (not available here), written from the calls Hermes makes: what a mod hands the hub to serve its target.
package uk.sytezo.unbound.pantheonapi.api.ui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

public interface IPantheonUiHandler {
    void onActivate(Screen screen, UiTarget target);

    void onDeactivate();

    List<Renderable> getWidgets();

    void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    void tick();
}
