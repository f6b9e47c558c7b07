/*
 * Renders a single-line text box itself instead of using the inherited drawing: a background with
 * an optional border, hint text when the box is empty and unfocused, the value with a blinking
 * cursor, and a translucent selection overlay. When the text is wider than the inner area, it is
 * shifted left by an offset from RenderUtil.getScrollOffset and clipped to that area. The
 * selection end and the hint are read from private EditBox fields by reflection. If reflection
 * fails, it falls back to the cursor position, so no selection is drawn, and to no hint.
 */
package uk.sytezo.hermes.ui.components;

import java.lang.reflect.Field;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import uk.sytezo.hermes.util.RenderUtil;

public class ScrollingEditBox extends EditBox {
    /**
     * Kept in its own field because the render override measures and draws text with it directly.
     */
    private final Font font;
    
    // Style constants
    private static final int BORDER_COLOR = 0xFF555555;
    private static final int BORDER_COLOR_FOCUSED = 0xFFFFFFFF;
    private static final int BACKGROUND_COLOR = 0xFF000000;
    private static final int CURSOR_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_TEXT_COLOR = 0xE0E0E0;
    
    public ScrollingEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
        this.font = font;
    }
    
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Calculate inner rect - accounting for potential border
        int innerWidth = this.m_94210_();
        // The box counts as bordered when the full width exceeds the inner width by at least 8
        // pixels. For example, width 100 and inner width 92 gives 8, so the border is drawn and
        // text starts 4 pixels in.
        boolean bordered = this.m_5711_() - innerWidth >= 8;
        
        // Draw background and border
        if (bordered) {
            int borderColor = this.m_93696_() ? BORDER_COLOR_FOCUSED : BORDER_COLOR;
            // Draw border
            graphics.m_280509_(this.m_252754_(), this.m_252907_(), 
                     this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), borderColor);
            // Draw background
            graphics.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1,
                     this.m_252754_() + this.m_5711_() - 1, this.m_252907_() + this.m_93694_() - 1, BACKGROUND_COLOR);
        }
        
        // Get text properties
        int innerX = this.m_252754_() + (bordered ? 4 : 0);
        // Centres one text line vertically using integer division. For example, height 20 and line
        // height 9 gives an offset of (20 - 9) / 2 = 5.
        int innerY = this.m_252907_() + (this.m_93694_() - this.font.f_92710_) / 2;
        // Without a border, the text may use the full widget width.
        innerWidth = bordered ? innerWidth : this.m_5711_();
        
        String value = this.m_94155_();
        int cursorPos = this.m_94207_();
        // Equals cursorPos when reflection fails, which skips the selection block below.
        int highlightPos = this.getHighlightPosReflection();
        int textColor = DEFAULT_TEXT_COLOR;
        Component hint = this.getHintReflection();
        
        // Draw placeholder/hint text when empty
        if (value.isEmpty() && !this.m_93696_()) {
            if (hint != null && !hint.getString().isEmpty()) {
                RenderUtil.drawScrollingText(graphics, this.font, hint.getString(), innerX, innerY, innerWidth, 0xFF808080);
            }
            // Returning here means no cursor or selection is drawn for an empty, unfocused box.
            return;
        }
        
        // Calculate text dimensions
        int textWidth = this.font.m_92895_(value);
        // Math.min keeps the substring in range if the cursor index exceeds the value length.
        int cursorPixelPos = this.font.m_92895_(value.substring(0, Math.min(cursorPos, value.length())));
        
        // Check if scrolling is needed
        int scrollOffset = 0;
        if (textWidth > innerWidth) {
            // The offset stays 0 when the text fits, so the selection coordinates below are not
            // shifted.
            scrollOffset = RenderUtil.getScrollOffset(textWidth, innerWidth);
        }
        
        // Draw the text with scrolling if needed
        if (textWidth <= innerWidth) {
            // Text fits completely - render without scrolling
            graphics.m_280488_(this.font, value, innerX, innerY, textColor);
            
            // Draw cursor
            if (this.m_93696_()) {
                this.drawCursor(graphics, innerX + cursorPixelPos, innerY);
            }
        } else {
            // Enable scissoring for smooth scrolling
            graphics.m_280588_(innerX, innerY - 2, innerX + innerWidth, innerY + this.font.f_92710_ + 4);
            // The finally block disables the scissor even if drawing throws, so later drawing is
            // not left clipped.
            try {
                graphics.m_280488_(this.font, value, innerX - scrollOffset, innerY, textColor);
                
                // Draw cursor
                if (this.m_93696_()) {
                    this.drawCursor(graphics, innerX + cursorPixelPos - scrollOffset, innerY);
                }
            } finally {
                graphics.m_280618_();
            }
        }
        
        // Draw selection if any
        if (cursorPos != highlightPos) {
            int selStart = Math.min(cursorPos, highlightPos);
            int selEnd = Math.max(cursorPos, highlightPos);
            // Selection edges are the pixel widths of the prefixes up to each index. For example,
            // cursor 5 and highlight 2 give the span from index 2 to index 5.
            int selStartX = innerX + this.font.m_92895_(value.substring(0, selStart)) - scrollOffset;
            int selEndX = innerX + this.font.m_92895_(value.substring(0, selEnd)) - scrollOffset;
            
            // Clip selection to visible area
            graphics.m_280588_(innerX, innerY - 2, innerX + innerWidth, innerY + this.font.f_92710_ + 4);
            try {
                // The overlay is clamped to the inner area as well as scissored, and it is drawn
                // over the text already rendered.
                graphics.m_280509_(Math.max(innerX, selStartX), innerY - 1, 
                         Math.min(innerX + innerWidth, selEndX), innerY + this.font.f_92710_, 0x80000000);
            } finally {
                graphics.m_280618_();
            }
        }
    }
    
    /**
     * Reflection to access private field
     */
    private int getHighlightPosReflection() {
        try {
            // The field is looked up by name on every call. Any exception, such as no field of
            // that name or denied access, falls back to the cursor position.
            Field f = EditBox.class.getDeclaredField("highlightPos");
            f.setAccessible(true);
            return f.getInt(this);
        } catch (Exception e) {
            return this.m_94207_();
        }
    }
    
    /**
     * Reflection to access private field
     */
    private Component getHintReflection() {
        try {
            Field f = EditBox.class.getDeclaredField("hint");
            f.setAccessible(true);
            return (Component) f.get(this);
        } catch (Exception e) {
            // Null makes the render skip the hint entirely.
            return null;
        }
    }
    
    /**
     * Draws the blinking cursor
     */
    private void drawCursor(GuiGraphics graphics, int x, int y) {
        // Integer division makes the cursor show for 500 ms and hide for 500 ms. For example, at
        // 1200 ms, 1200 / 500 = 2, which is even, so the cursor is drawn.
        if (System.currentTimeMillis() / 500 % 2 == 0) {
            graphics.m_280509_(x, y, x + 1, y + this.font.f_92710_, CURSOR_COLOR);
        }
    }
}
