// Stand-in for Forge's ScreenEvent (Forge is not available here).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /** Posted after a screen has built its widgets. */
        public static class Post extends Init {
            /**
             * Forge's Init.Post also lets handlers add and remove widgets; this one only holds the
             * screen.
             */
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
