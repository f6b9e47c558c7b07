/*
 * Holds, as a singleton, the ModKeybind that is waiting for a new key. A screen calls
 * startCapture, then routes key presses to keyPressed, which consumes every press while capturing.
 * Escape cancels, Delete or Backspace clears the bindings, and a bare modifier key is swallowed so
 * a combination can be finished. Any other key becomes the only binding, together with the
 * currently held modifiers. Each path that changes bindings also ends the capture.
 */
package uk.sytezo.hermes.ui.premiere;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.hermes.keybind.ConflictDetector;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;
import uk.sytezo.hermes.keybind.ModifierSet;
import uk.sytezo.hermes.util.InputUtil;

public final class RebindController {

	private static final RebindController INSTANCE = new RebindController();
	/**
	 * Null means no capture is in progress.
	 */
	private ModKeybind capturingFor;

	private RebindController() {
	}

	public static RebindController getInstance() {
		return INSTANCE;
	}

	public boolean isCapturing() {
		return capturingFor != null;
	}

	public ModKeybind getCapturingFor() {
		return capturingFor;
	}

	public void startCapture(ModKeybind target) {
		this.capturingFor = target;
	}

	public void cancelCapture() {
		this.capturingFor = null;
	}


	/**
	 * Clears bindings without touching capture state, unlike applyUnbind.
	 */
	public static void unbind(ModKeybind keybind) {
		if (keybind == null) {
			return;
		}

		keybind.clearBindings();
		KeybindManager.getInstance().applyChanges();
		ConflictDetector.getInstance().updateConflictFlags(KeybindManager.getInstance().getAllKeybinds());
	}

	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (capturingFor == null) {
			return false;
		}

		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			cancelCapture();
			return true;
		}

		if (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
			applyUnbind(capturingFor);
			return true;
		}

		// Returns true to consume the press but keeps capturing, so the next non-modifier key is
		// recorded with the modifiers held at that moment.
		if (InputUtil.isModifierKey(keyCode)) {
			return true;
		}

		ModifierSet mods = InputUtil.getCurrentModifierSet();
		applyBinding(capturingFor, keyCode, mods);
		return true;
	}

	public void applyBinding(ModKeybind target, int glfwKeyCode, ModifierSet modifiers) {
		if (target == null) {
			return;
		}

		target.clearBindings();
		// Null modifiers become an empty ModifierSet, so a binding always has a set.
		target.addBinding(new ModKeybind.KeyBinding(glfwKeyCode, modifiers != null
			? modifiers : new ModifierSet(), false));

		ConflictDetector.getInstance().updateConflictFlags(KeybindManager.getInstance().getAllKeybinds());
		KeybindManager.getInstance().applyChanges();

		cancelCapture();
	}

	private void applyUnbind(ModKeybind target) {
		if (target == null) {
			return;
		}

		target.clearBindings();
		KeybindManager.getInstance().applyChanges();
		ConflictDetector.getInstance().updateConflictFlags(KeybindManager.getInstance().getAllKeybinds());

		cancelCapture();
	}
}
