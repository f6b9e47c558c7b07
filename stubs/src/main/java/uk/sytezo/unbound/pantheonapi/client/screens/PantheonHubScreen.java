// Stand-in for the Pantheon Hub (not available here), written from the calls Hermes makes: the hub screen, one button per dock entry and the Oracle console.
package uk.sytezo.unbound.pantheonapi.client.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import uk.sytezo.unbound.pantheonapi.api.ui.DockEntry;
import uk.sytezo.unbound.pantheonapi.api.ui.IPantheonUiHandler;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;
import uk.sytezo.unbound.pantheonapi.runtime.ui.PantheonUiRegistry;

public class PantheonHubScreen extends Screen {
    private final List<String> console = new ArrayList<>();
    private UiTarget currentTarget;
    private IPantheonUiHandler currentHandler;

    public PantheonHubScreen() {
        super(Component.m_237113_("Pantheon Hub"));
    }

    @Override
    protected void m_7856_() {
        int y = 30;
        for (DockEntry entry : PantheonUiRegistry.getInstance().getDockEntries()) {
            m_142416_(Button.m_253074_(entry.label(), b -> activate(entry.target())).m_252987_(10, y, 100, 20).m_253136_());
            y += 24;
        }
    }

    private void activate(UiTarget target) {
        currentTarget = target;
        currentHandler = PantheonUiRegistry.getInstance().getHandler(target);
        if (currentHandler != null) {
            currentHandler.onActivate(this, target);
        }
    }

    /** Adds a line to the Oracle console. */
    private void addConsoleMessage(String message) {
        console.add(message);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280430_(f_96547_, title, 10, 10, 0xFFFFFF);
        int x = 130;
        graphics.m_280509_(x, 30, f_96543_ - 10, f_96544_ - 10, 0xFF101820);
        graphics.m_280488_(f_96547_, "Oracle", x + 4, 34, 0xFF80C0FF);
        int y = 48;
        for (String line : console) {
            graphics.m_280488_(f_96547_, line, x + 4, y, 0xFFE0E0E0);
            y += 11;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
