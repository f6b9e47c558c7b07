package uk.sytezo.hermes.ui.premiere;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.util.RenderUtil;

/**
 * Panel listing the keybind categories as clickable buttons
 */
public class CategoryPanel {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    
    private final List<CategoryButton> categoryButtons = new ArrayList<>();
    /**
     * Null until the first left click lands on a button. Nothing is selected at construction.
     */
    private String selectedCategory;
    /**
     * Optional. It takes no arguments, so listeners read getSelectedCategory themselves.
     */
    private Runnable onCategorySelected;
    
    /**
     * Button for a category in the panel
     */
    private static class CategoryButton {
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final String category;
        private boolean selected;
        
        public CategoryButton(int x, int y, int width, int height, String category) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.category = category;
        }
        
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Button background color
            int color = selected ? 0xFF4A90E2 : 0xFF3A3A3A;
            
            // Hover effect
            if (isHovered(mouseX, mouseY)) {
                // Hover uses a lighter shade of whichever base colour applies, so a selected
                // button still looks selected under the pointer.
                color = selected ? 0xFF5AA0F2 : 0xFF4A4A4A;
            }
            
            // Draw button background
            RenderUtil.drawRect(graphics, x, y, width, height, color);
            
            // Draw button border
            RenderUtil.drawBorder(graphics, x, y, width, height, 0xFF555555);
            
            // Draw category text
            Font font = Minecraft.m_91087_().f_91062_;
            
            // Translate vanilla-style category keys, otherwise show the raw category
            String displayName = category;
            // Only keys with this prefix are translated. Any other category string is shown as it
            // is.
            if (category.startsWith("key.categories.")) {
                displayName = Component.m_237115_(category).getString();
            }
            
            // Truncate if too long
            if (displayName.length() > 20) {
                // Names over 20 characters become 17 characters plus "...", 20 in total. The limit
                // counts characters, not pixels, so wide glyphs can still run past the button.
                displayName = displayName.substring(0, 17) + "...";
            }
            
            graphics.m_280488_(font, displayName, x + 3, y + 6, 0xFFFFFF);
        }
        
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Only the left button (0) selects. A button can only ever set itself selected; the
            // panel clears the others.
            if (isHovered(mouseX, mouseY) && button == 0) {
                selected = true;
                return true;
            }
            return false;
        }
        
        private boolean isHovered(double mouseX, double mouseY) {
            return RenderUtil.isPointInRect((int) mouseX, (int) mouseY, x, y, width, height);
        }
        
        public String getCategory() {
            return category;
        }
        
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
    
    /**
     * Create a new category panel
     *
     * @param x X position of the panel
     * @param y Y position of the panel
     * @param width Width of the panel
     * @param height Height of the panel
     */
    public CategoryPanel(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        
        // Categories are read once, here. Categories added later get no button until a new panel
        // is built.
        initializeCategories();
    }
    
    /**
     * Initialize category buttons
     */
    private void initializeCategories() {
        Set<String> categories = KeybindManager.getInstance().getCategories();
        
        // Create a button for each category
        int buttonY = y + 20;
        int buttonHeight = 20;
        
        for (String category : categories) {
            categoryButtons.add(new CategoryButton(
                x + 5, buttonY, width - 10, buttonHeight, category
            ));
            // 20-pixel buttons with a 2-pixel gap, below the title, so the third button starts at
            // y + 64. Buttons are not limited to the panel height.
            buttonY += buttonHeight + 2;
        }
    }
    
    /**
     * Render the category panel
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw panel background
        RenderUtil.drawRect(graphics, x, y, width, height, 0xFF2B2B2B);
        
        // Draw panel border
        RenderUtil.drawBorder(graphics, x, y, width, height, 0xFF555555);
        
        Font font = Minecraft.m_91087_().f_91062_;
        
        // Draw panel title
        graphics.m_280430_(font, Component.m_237113_("Categories"), x + 5, y + 5, 0xFFFFFF);
        
        // Draw category buttons
        for (CategoryButton button : categoryButtons) {
            button.render(graphics, mouseX, mouseY, partialTick);
        }
    }
    
    /**
     * Handle mouse click events
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (CategoryButton categoryButton : categoryButtons) {
            // The first hit wins. Buttons don't overlap, so at most one can match.
            if (categoryButton.mouseClicked(mouseX, mouseY, button)) {
                // Only the clicked button stays selected
                for (CategoryButton other : categoryButtons) {
                    // Afterwards exactly one button is selected, because a button's own click
                    // handler never clears itself.
                    other.setSelected(other == categoryButton);
                }
                
                // Update selected category
                selectedCategory = categoryButton.getCategory();
                
                // Notify listeners
                if (onCategorySelected != null) {
                    // Runs after selectedCategory is updated, so the callback sees the new value.
                    onCategorySelected.run();
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Set the callback for when a category is selected
     */
    public void setOnCategorySelected(Runnable callback) {
        this.onCategorySelected = callback;
    }
    
    /**
     * Get the currently selected category
     */
    public String getSelectedCategory() {
        return selectedCategory;
    }
}
