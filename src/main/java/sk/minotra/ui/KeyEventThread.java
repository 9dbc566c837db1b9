/*
 * Delivers one key event to the UI on its own thread. The constructor fixes the target: the top of
 * the owner's screen stack, or the root scene when that stack is empty. dispatch first offers the
 * key to the target. If the target does not consume it, the key becomes an event for a listener:
 * the soft keys go to a screen command or become 8/9 and 10/11, fire, '5' or unsetKeyCode become
 * 14/15, and other keys become 16/17, with the odd code meaning release. Last, the owner's press
 * or release thread slot is cleared.
 */
package sk.minotra.ui;

import com.upontek.droidbridge.crashreporter.CrashReporter;

final class KeyEventThread extends Thread {
	private final GameView owner;

	private ContainerWidget target;

	private int keyCode;

	private int modifier;

	private short phase;

	public KeyEventThread(GameView owner, short phase, int keyCode, int modifier) {
		this.owner = owner;
		this.keyCode = keyCode;
		this.modifier = modifier;
		this.phase = phase;

		// The last element of the screen stack is the topmost screen.
		target = GameView.getScreens(owner).size() == 0 ? GameView.rootSceneOf(owner)
				: (ContainerWidget) GameView.getScreens(owner).elementAt(
						GameView.getScreens(owner).size() - 1);
	}

	public final void dispatch() {
		if (!target.handleKey(phase, keyCode, modifier)) {
			if (keyCode == GameView.softKeyLeft) {
				if (target instanceof Screen && ((Screen) target).getLeftCommand() != null) {
					// With a command present, only the press (phase 0) fires it, and the release
					// sends nothing.
					if (phase == 0) {
						((Screen) target).getLeftCommand().sendEvent(
								((Screen) target).getLeftCommand().getListener(),
								(short) 0);
					}
				} else {
					target
							.sendEvent(target.getListener(),
									phase == 1 ? (short) 9
											: (short) 8);
				}
			} else if (keyCode == GameView.softKeyRight) {
				if (target instanceof Screen && ((Screen) target).getRightCommand() != null) {
					if (phase == 0) {
						((Screen) target).getRightCommand().sendEvent(
								((Screen) target).getRightCommand().getListener(),
								(short) 0);
					}
				} else {
					target
							.sendEvent(target.getListener(),
									phase == 1 ? (short) 11
											: (short) 10);
				}
			} else if (modifier == 8
					|| keyCode == 53 
					|| keyCode == GameView.unsetKeyCode) {
				// fire action, key '5' or the select key
				target
						.sendEventAt(target.getListener(),
								phase == 1 ? (short) 15
										: (short) 14, keyCode,
								modifier);
			} else {
				target
						.sendEventAt(target.getListener(),
								phase == 1 ? (short) 17
										: (short) 16, keyCode, modifier);
			}
		}
		// Phase 1 is a release, so the release slot is cleared; any other phase clears the press
		// slot.
		if (phase == 1) {
			GameView.clearKeyReleaseThread(owner, null);
		} else {
			GameView.clearKeyPressThread(owner, null);
		}
	}

	@Override
	public void run() {
		try {
			dispatch();
		} catch (Throwable t) {
			CrashReporter.crashReport(t);
		}
	}

}
