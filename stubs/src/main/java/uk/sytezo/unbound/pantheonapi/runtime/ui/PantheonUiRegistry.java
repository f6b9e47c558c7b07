// Stand-in for the Pantheon Hub (not available here), written from the calls Hermes makes: handlers by target and the dock's entries.
package uk.sytezo.unbound.pantheonapi.runtime.ui;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

import uk.sytezo.unbound.pantheonapi.api.ui.DockEntry;
import uk.sytezo.unbound.pantheonapi.api.ui.IPantheonUiHandler;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;

public final class PantheonUiRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final PantheonUiRegistry INSTANCE = new PantheonUiRegistry();
    private final Map<UiTarget, IPantheonUiHandler> handlers = new HashMap<>();
    private final List<DockEntry> dockEntries = new ArrayList<>();

    public static PantheonUiRegistry getInstance() {
        return INSTANCE;
    }

    public void registerHandler(UiTarget target, IPantheonUiHandler handler) {
        handlers.put(target, handler);
        LOGGER.info("Registered UI handler for {}", target.id());
    }

    public void registerDockEntry(DockEntry entry) {
        dockEntries.add(entry);
        LOGGER.info("Registered dock entry {} ({})", entry.id(), entry.label().getString());
    }

    public IPantheonUiHandler getHandler(UiTarget target) {
        return handlers.get(target);
    }

    public List<DockEntry> getDockEntries() {
        return List.copyOf(dockEntries);
    }
}
