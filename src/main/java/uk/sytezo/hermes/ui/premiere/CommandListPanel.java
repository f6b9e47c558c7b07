/*
 * Shows every keybind from KeybindManager as a scrollable list grouped under category headers,
 * with a search box above it, a column header and a footer below. layout splits the given bounds
 * into those areas and ends with rebuildFilter, which filters, groups and sorts the keybinds into
 * rows for the scroll list and counts the shown and unbound commands that render then reads. The
 * owning screen forwards input: left-clicking a command selects it and runs the onKeybindSelected
 * callback, right-clicking unbinds it, and dragging the scrollbar scrolls. The search box is
 * attached afterwards through bindSearchBox, and its text changes come back through
 * onSearchTextChanged into rebuildFilter.
 */
package uk.sytezo.hermes.ui.premiere;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.extraspecial.esc.ui.EscAnchor;
import uk.sytezo.extraspecial.esc.ui.EscFonts;
import uk.sytezo.extraspecial.esc.ui.EscInsets;
import uk.sytezo.extraspecial.esc.ui.EscLayout;
import uk.sytezo.extraspecial.esc.ui.EscLayoutSpec;
import uk.sytezo.extraspecial.esc.ui.EscPanel;
import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.extraspecial.esc.ui.EscSearchBox;
import uk.sytezo.extraspecial.esc.ui.EscSimpleScrollList;
import uk.sytezo.extraspecial.esc.ui.EscText;
import uk.sytezo.extraspecial.esc.ui.EscUiStyle;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;
import uk.sytezo.hermes.util.InputUtil;

public final class CommandListPanel {

    private static final int PANEL_PAD = 4;
    private static final int LIST_HEADER_H = 18;
    /** Padding between command label and bound key (and before bind column). */
    private static final int NAME_BIND_GAP = 8;
    private static final int ROW_PAD = 4;
    private static final int HEADER_BG = 0xFF1B1B1B;
    private static final int HEADER_FG = 0xFF999999;
    private static final int FOOTER_HEIGHT = 18;
    /** Width of the list scrollbar. */
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLLBAR_GAP = 2;

    /**
     * mouseClicked also reads this style's listRowHeight to turn a click's y position into a row
     * index, so that hit test depends on the list drawing rows of exactly that height with no
     * gaps.
     */
    private static final EscUiStyle LIST_STYLE = new EscUiStyle(
            16, 16, 28,
            0xC0101010, 0xFFFFFFFF,
            1, 120,
            20, 22,
            0xFFFFFF, 0xE0E0E0,
            36, 10);

    private final EscUiStyle style;
    private final EscSimpleScrollList<HermesCommandRow> list;

    /**
     * Each of these rects is replaced on every layout call, and the constructor already makes one
     * such call.
     */
    private EscRect panelBounds = new EscRect(0, 0, 0, 0);
    private EscRect searchBounds = new EscRect(0, 0, 0, 0);
    private EscRect listHeaderBounds = new EscRect(0, 0, 0, 0);
    private EscRect listBounds = new EscRect(0, 0, 0, 0);
    private EscRect scrollbarBounds = new EscRect(0, 0, 0, 0);
    private EscRect footerBounds = new EscRect(0, 0, 0, 0);
    /**
     * Stays null until bindSearchBox, so every search method checks for null first.
     */
    private EscSearchBox searchBox;
    /**
     * Never null, because each setter turns null into the empty string.
     */
    private String searchQuery = "";
    /**
     * Set only while syncSearchBoxTextSilently writes text into the box, so any responder callback
     * fired by that write returns early.
     */
    private boolean suppressSearchResponder;
    /**
     * Defaults to a no-op, and the setter swaps null for one, so mouseClicked can call run()
     * without a check.
     */
    private Runnable onKeybindSelected = () -> {};
    private HermesCommandRow selectedRow;
    /**
     * Drag state is kept only between a left press on the thumb track and the next left release.
     */
    private boolean draggingScrollbar;
    private int dragStartY;
    private double dragStartScroll;
    /**
     * Both counts are written only by rebuildFilter and are read by render and renderFooter.
     */
    private int unboundCount;
    private int totalShownCommands;
    private int searchHeight;

    public CommandListPanel(EscRect bounds) {
        this.style = LIST_STYLE;
        // The scroll list calls back into renderRow for each row it draws.
        this.list = new EscSimpleScrollList<>(style, (graphics, row, index, left, top, w, h, mouseX, mouseY, hovered, partialTick) ->
                renderRow(graphics, row, index, left, top, w, h, mouseX, mouseY, hovered, partialTick));
        this.searchHeight = EscSearchBox.recommendedHeight(Minecraft.m_91087_().f_91062_);
        // layout ends in rebuildFilter, so the list is already filled once construction finishes.
        layout(bounds);
    }

    public void layout(EscRect bounds) {
        this.panelBounds = bounds;
        EscRect inner = EscLayout.resolve(bounds, EscLayoutSpec.fill(PANEL_PAD));

        searchHeight = EscSearchBox.recommendedHeight(Minecraft.m_91087_().f_91062_);
        // Contract: search box sits flush with the frame's right edge; it does NOT shift for the
        // scrollbar / chrome. The list viewport is shorter on the right instead.
        searchBounds = EscLayout.resolve(inner, EscLayoutSpec.stretchH(0, searchHeight, EscInsets.ZERO));

        listHeaderBounds = EscLayout.resolve(inner, EscLayoutSpec.of(EscAnchor.TOP_LEFT,
                0, searchHeight + PANEL_PAD, inner.width(), LIST_HEADER_H));

        footerBounds = EscLayout.resolve(inner, EscLayoutSpec.of(EscAnchor.BOTTOM_LEFT,
                0, 0, inner.width(), FOOTER_HEIGHT));

        // List rows start below the search row, the gap, the column header and a 2-pixel spacer;
        // with a search height of 20 this gives 20 + 4 + 18 + 2 = 44.
        int listTop = searchHeight + PANEL_PAD + LIST_HEADER_H + 2;
        int listBottomPad = FOOTER_HEIGHT + 2;
        // The right inset keeps the list clear of the 8-pixel scrollbar plus its 2-pixel gap, and
        // the bottom inset keeps it clear of the footer.
        listBounds = EscLayout.resolve(inner, EscLayoutSpec.fill(
                EscInsets.of(0, listTop, SCROLLBAR_WIDTH + SCROLLBAR_GAP, listBottomPad)));
        // The height is clamped at zero so a very short panel yields an empty scrollbar rect,
        // which renderScrollbar then skips.
        scrollbarBounds = EscLayout.resolve(inner, EscLayoutSpec.of(EscAnchor.TOP_RIGHT,
                0, listTop, SCROLLBAR_WIDTH, Math.max(0, inner.height() - listTop - listBottomPad)));

        if (searchBox != null) {
            searchBox.layout(searchBounds);
        }
        list.setViewport(listBounds);
        // Every relayout also rebuilds the rows from the current query.
        rebuildFilter();
    }

    public EscRect getSearchBounds() {
        return searchBounds;
    }

    public void bindSearchBox(EscSearchBox box) {
        this.searchBox = box;
        if (box != null) {
            // Registers onSearchTextChanged, then silently copies in the query the panel already
            // holds, so attaching a box neither rebuilds the list nor blurs it when the query is
            // empty.
            box.m_94151_(this::onSearchTextChanged);
            syncSearchBoxTextSilently(searchQuery);
            box.layout(searchBounds);
        }
    }

    public EscSearchBox getSearchBox() {
        return searchBox;
    }

    private void syncSearchBoxTextSilently(String text) {
        if (searchBox == null) {
            return;
        }
        // The flag is cleared in finally, so an exception from the box cannot leave the responder
        // muted.
        suppressSearchResponder = true;
        try {
            searchBox.m_94144_(text == null ? "" : text);
        } finally {
            suppressSearchResponder = false;
        }
    }

    public void setOnKeybindSelected(Runnable onKeybindSelected) {
        this.onKeybindSelected = onKeybindSelected != null ? onKeybindSelected : () -> {};
    }

    public Runnable getOnKeybindSelected() {
        return onKeybindSelected;
    }

    public ModKeybind getSelectedKeybind() {
        return selectedRow == null ? null : selectedRow.keybind();
    }

    public void setSearchQuery(String query) {
        // Changing the query from code updates the box text without a callback and then rebuilds
        // the list directly.
        this.searchQuery = query == null ? "" : query;
        syncSearchBoxTextSilently(searchQuery);
        rebuildFilter();
    }

    public boolean isSearchInputActive() {
        return searchBox != null && searchBox.m_93696_();
    }

    public boolean isSearchBoxFocused() {
        return isSearchInputActive();
    }

    public void focusSearch() {
        if (searchBox != null) {
            searchBox.m_93692_(true);
        }
    }

    public void blurSearch() {
        if (searchBox != null) {
            searchBox.m_93692_(false);
        }
        // Besides unfocusing the box, passes null to the open screen's m_7522_, if any screen is
        // open.
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        if (screen != null) {
            screen.m_7522_(null);
        }
    }

    /**
     * Enter, keypad Enter and Escape end the search and are consumed; with no box attached it
     * blurs and reports the key as not handled.
     */
    public boolean handleSearchKey(int keyCode, int scanCode, int modifiers) {
        if (searchBox == null) {
            blurSearch();
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            blurSearch();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            blurSearch();
            return true;
        }
        // Every other key goes to the box and counts as handled, whatever the box returns.
        searchBox.m_7933_(keyCode, scanCode, modifiers);
        return true;
    }

    public EscRect getBounds() {
        return panelBounds;
    }

    public boolean isRebinding() {
        return RebindController.getInstance().isCapturing();
    }

    private void onSearchTextChanged(String query) {
        if (suppressSearchResponder) {
            return;
        }
        String next = query == null ? "" : query;
        searchQuery = next;
        rebuildFilter();
        // Clearing the text to empty through typing also drops search focus.
        if (next.isEmpty()) {
            blurSearch();
        }
    }

    /** Rebuilds the list from the keybind manager, keeping the current query. */
    public void refreshCommands() {
        rebuildFilter();
    }

    public double getScrollPercent() {
        return list.scrollPercent();
    }

    public void syncScrollFrom(double percent) {
        list.setScrollPercent(percent);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        EscPanel.fill(graphics, panelBounds, 0xFF1E1E1E);
        EscPanel.border(graphics, panelBounds, 0xFF555555, 1);

        Minecraft mc = Minecraft.m_91087_();

        // The count is shown only when at least one command matched.
        String listHeader = totalShownCommands > 0
                ? "Commands (" + totalShownCommands + ")"
                : "Commands";
        EscText.drawString(graphics, mc.f_91062_, listHeader,
                listHeaderBounds.x(), listHeaderBounds.y() + 4, 0xFFCCCCCC, false, EscFonts.DEFAULT);

        // The scrollbar is drawn after the list, so it sits on top of it.
        list.render(graphics, mouseX, mouseY, partialTick);
        renderScrollbar(graphics);
        renderFooter(graphics, mc.f_91062_);
    }

    private void renderScrollbar(GuiGraphics graphics) {
        int max = list.maxScrollPixels();
        // Nothing is drawn when the list has nothing to scroll, so the track appears only when the
        // content overflows.
        if (max <= 0 || scrollbarBounds.height() <= 0) {
            return;
        }
        int sbX = scrollbarBounds.x();
        int sbW = scrollbarBounds.width();
        int listTop = scrollbarBounds.y();
        int listHeight = scrollbarBounds.height();
        EscPanel.fill(graphics, new EscRect(sbX, listTop, sbW, listHeight), 0xFF1E1E1E);
        double pct = list.scrollPercent();
        int thumbH = thumbHeight(listHeight, max);
        // The thumb moves over the track minus its own height; with a track of 100, a thumb of 25
        // and 50 % scroll, it sits 37 pixels down.
        int thumbY = listTop + (int) ((listHeight - thumbH) * pct);
        EscPanel.fill(graphics, new EscRect(sbX, thumbY, sbW, thumbH), 0xFF666666);
    }

    private static int thumbHeight(int listHeight, int max) {
        // The thumb height scales with the ratio of viewport to total content and never drops
        // below 16: a track of 100 with 300 pixels of scroll gives 10000 / 400 = 25, while 900
        // gives 10, which is raised to 16.
        return Math.max(16, listHeight * listHeight / (listHeight + max));
    }

    private void renderFooter(GuiGraphics graphics, Font font) {
        int footerY = footerBounds.y() + (footerBounds.height() - font.f_92710_) / 2;
        // The unbound warning takes priority, and "No matches" appears only when nothing was shown
        // for a non-empty query.
        if (unboundCount > 0) {
            String text = "\u26a0 " + unboundCount + " unbound";
            EscText.drawString(graphics, font, text, footerBounds.x(), footerY, 0xFFE0B040, false, EscFonts.DEFAULT);
        } else if (totalShownCommands == 0 && !searchQuery.isEmpty()) {
            EscText.drawString(graphics, font, "No matches", footerBounds.x(), footerY, 0xFF888888, false, EscFonts.DEFAULT);
        }
    }

    private void renderRow(GuiGraphics graphics, HermesCommandRow row, int index, int left, int top, int w, int h,
                           int mouseX, int mouseY, boolean hovered, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        if (row.isHeader()) {
            EscPanel.fill(graphics, new EscRect(left, top, w, h), HEADER_BG);
            EscText.drawString(graphics, font, row.headerText(),
                    left + ROW_PAD, top + (h - font.f_92710_) / 2, HEADER_FG, false, EscFonts.DEFAULT);
            return;
        }
        // Selection is compared by reference against the row object stored in selectedRow.
        boolean sel = selectedRow != null && selectedRow == row;
        int bg = sel ? 0xFF3A5A8A : hovered ? 0xFF333333 : 0xFF252525;
        EscPanel.fill(graphics, new EscRect(left, top, w, h), bg);

        ModKeybind kb = row.keybind();
        String title = commandName(kb);
        int lh = EscText.measureLineHeight(font, EscFonts.DEFAULT);
        int textY = top + (h - lh) / 2;
        int innerLeft = left + ROW_PAD;
        int innerRight = left + w - ROW_PAD;
        int innerW = Math.max(0, innerRight - innerLeft);

        String bind;
        int bindColor;
        // Only the first binding decides, and a negative key code counts as unbound, the same rule
        // rebuildFilter uses for unboundCount.
        if (kb.hasBindings() && kb.getBindings().get(0).getKeyCode() >= 0) {
            ModKeybind.KeyBinding b = kb.getBindings().get(0);
            bind = InputUtil.getKeyDisplayString(b.getKeyCode(), b.getModifier());
            bindColor = 0xFFAAAAAA;
        } else {
            bind = "<unbound>";
            bindColor = 0xFF888888;
        }

        int bindW = measureTextWidth(font, bind);
        // The bind column is capped at a third of the row, but never below 36; on a 60-wide row
        // with a 50-wide key this gives 36 and name width max(20, 16) = 20, and since 20 + 8 + 50
        // > 60 the bind width is reset to max(28, 32) = 32.
        int maxBindW = Math.min(bindW, Math.max(36, innerW / 3));
        int nameMaxW = Math.max(20, innerW - maxBindW - NAME_BIND_GAP);
        if (nameMaxW + NAME_BIND_GAP + bindW > innerW) {
            maxBindW = Math.max(28, innerW - nameMaxW - NAME_BIND_GAP);
        }
        int bindX = innerRight - maxBindW;

        drawRowLabel(graphics, font, title, innerLeft, textY, nameMaxW, 0xFFFFFFFF);
        drawRowLabel(graphics, font, bind, bindX, textY, maxBindW, bindColor);
    }

    private static void drawRowLabel(GuiGraphics graphics, Font font, String text, int x, int y, int maxWidth, int color) {
        // Text wider than maxWidth is passed to EscText.drawScrollingString with that width,
        // instead of being drawn in full.
        if (maxWidth <= 0 || text == null || text.isEmpty()) {
            return;
        }
        if (measureTextWidth(font, text) <= maxWidth) {
            EscText.drawString(graphics, font, text, x, y, color, false, EscFonts.DEFAULT);
        } else {
            EscText.drawScrollingString(graphics, font, text, x, y, maxWidth, color, EscFonts.DEFAULT);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click outside the search box ends the search but is not consumed, so the same click
        // can still reach the list.
        if (isSearchInputActive() && !searchBounds.contains(mouseX, mouseY)) {
            blurSearch();
        }

        // A press on the track starts a drag and takes precedence over the list; it is ignored
        // when there is nothing to scroll.
        if (button == 0 && scrollbarBounds.contains(mouseX, mouseY) && list.maxScrollPixels() > 0) {
            draggingScrollbar = true;
            dragStartY = (int) mouseY;
            dragStartScroll = list.scrollOffset();
            return true;
        }

        if (listBounds.contains(mouseX, mouseY)) {
            int rowH = style.listRowHeight();
            // The click is mapped into content space: with the list top at 60, the mouse at 100, a
            // 30-pixel scroll and 20-pixel rows, (100 - 60 + 30) / 20 gives row 3.
            int idx = (int) ((mouseY - listBounds.y() + list.scrollOffset()) / rowH);
            List<HermesCommandRow> rows = list.items();
            if (idx >= 0 && idx < rows.size()) {
                HermesCommandRow row = rows.get(idx);
                // Header rows swallow any click, so they can never become the selection.
                if (row.isHeader()) {
                    return true;
                }
                if (button == 1) {
                    // A right-click unbinds without changing the selection.
                    RebindController.unbind(row.keybind());
                    return true;
                }
                if (button == 0) {
                    selectedRow = row;
                    onKeybindSelected.run();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only left drags that began on the track scroll the list.
        if (draggingScrollbar && button == 0) {
            int listHeight = listBounds.height();
            int max = list.maxScrollPixels();
            if (max <= 0 || listHeight <= 0) {
                return false;
            }
            double delta = mouseY - dragStartY;
            // Maps mouse pixels to scroll pixels over the track minus the thumb as renderScrollbar
            // draws it; the Math.max guards against a zero or negative divisor.
            double scale = (double) max / Math.max(1, listHeight - thumbHeight(listHeight, max));
            list.setScrollOffset(dragStartScroll + delta * scale);
            // The start point moves to the current mouse position and to the offset read back from
            // the list, so each event applies only its own delta from the offset the list actually
            // holds.
            dragStartY = (int) mouseY;
            dragStartScroll = list.scrollOffset();
            return true;
        }
        return false;
    }

    public void mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Releasing the left button always ends a drag, and the event is not consumed.
            draggingScrollbar = false;
        }
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char codePoint, int modifiers) {
        // Typed characters reach the box only while the search is active.
        if (isSearchInputActive() && searchBox != null) {
            searchBox.m_5534_(codePoint, modifiers);
            return true;
        }
        return false;
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (isSearchInputActive() && searchBox != null) {
            return searchBox.m_7920_(keyCode, scanCode, modifiers);
        }
        return false;
    }

    private void rebuildFilter() {
        KeybindManager mgr = KeybindManager.getInstance();
        // An empty manager is initialized here, so the first rebuild also loads the keybinds.
        if (mgr.getAllKeybinds().isEmpty()) {
            mgr.initialize();
        }
        // The query is trimmed and lower-cased once, so matches compares against lower-case text.
        String q = searchQuery.trim().toLowerCase(Locale.ROOT);
        // The TreeMap orders the categories by their translated names in natural String order,
        // which is case-sensitive.
        Map<String, List<ModKeybind>> byCategory = new TreeMap<>();
        int unbound = 0;
        int total = 0;
        for (ModKeybind kb : mgr.getAllKeybinds()) {
            if (!matches(kb, q)) {
                continue;
            }
            String cat = translateCategory(kb.getCategory());
            byCategory.computeIfAbsent(cat, k -> new ArrayList<>()).add(kb);
            total++;
            // Only keybinds that passed the filter are counted, so the footer's unbound figure
            // refers to the current search.
            if (!kb.hasBindings() || kb.getBindings().get(0).getKeyCode() < 0) {
                unbound++;
            }
        }
        unboundCount = unbound;
        totalShownCommands = total;

        List<HermesCommandRow> rows = new ArrayList<>();
        for (Map.Entry<String, List<ModKeybind>> entry : byCategory.entrySet()) {
            List<ModKeybind> commands = entry.getValue();
            // Inside each category, commands are sorted by their shown name, ignoring case, and
            // the category's header row comes first; categories without any match never get a
            // header.
            commands.sort(Comparator.comparing(CommandListPanel::commandName, String.CASE_INSENSITIVE_ORDER));
            rows.add(HermesCommandRow.header(entry.getKey()));
            for (ModKeybind kb : commands) {
                rows.add(HermesCommandRow.command(kb));
            }
        }
        list.replaceItems(rows);
        // The selection is dropped when its row object is not among the new rows.
        if (selectedRow != null && !rows.contains(selectedRow)) {
            selectedRow = null;
        }
    }

    private static int measureTextWidth(Font font, String text) {
        return font.m_92724_(EscText.literal(text).m_7532_());
    }

    private static String truncateToWidth(Font font, String text, int maxWidth) {
        if (text == null || text.isEmpty() || maxWidth <= 0) {
            return "";
        }
        if (measureTextWidth(font, text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        for (int len = text.length() - 1; len > 0; len--) {
            String candidate = text.substring(0, len) + ellipsis;
            if (measureTextWidth(font, candidate) <= maxWidth) {
                return candidate;
            }
        }
        return ellipsis;
    }

    private static String translateCategory(String key) {
        if (key == null || key.isEmpty()) {
            return "Other";
        }
        // Keys with the key.categories. prefix go through Component.m_237115_(...).getString();
        // any other non-empty category is shown as given.
        if (key.startsWith("key.categories.")) {
            return Component.m_237115_(key).getString();
        }
        return key;
    }

    private static String commandName(ModKeybind kb) {
        KeyMapping orig = kb.getOriginalKeyMapping();
        // The name comes from the original KeyMapping when there is one, otherwise from the
        // keybind's display name.
        return orig != null ? Component.m_237115_(orig.m_90860_()).getString() : kb.getDisplayName();
    }

    /**
     * The query matches when it is empty, or is a substring of the shown name, display name, id,
     * raw or translated category, or the key text of any binding, not just the first.
     */
    private static boolean matches(ModKeybind kb, String q) {
        if (q.isEmpty()) {
            return true;
        }
        if (commandName(kb).toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        if (kb.getDisplayName().toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        if (kb.getId().toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        String category = kb.getCategory();
        if (category != null) {
            if (category.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
            if (category.startsWith("key.categories.")
                    && Component.m_237115_(category).getString().toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        for (ModKeybind.KeyBinding b : kb.getBindings()) {
            if (InputUtil.getKeyDisplayString(b.getKeyCode(), b.getModifier())
                    .toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }
}
