/*
 * Plays one sound resource at a time through an MMAPI Player. load stores the file names and their
 * type codes, and play looks both up by index after closing any player still running. Any failure
 * goes through stop, so the game carries on without the sound. Failures include a bad index, a
 * table that was never loaded, or a player that will not start.
 */
package sk.minotra.sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the loaded sounds through MMAPI, one at a time. Where the device cannot play, the sound is
 * skipped and the game goes on.
 */
public final class SoundManager {
	/** MIME types by sound type: 0 MIDI, 1 WAV. */
	private static final String[] mimeTypes = { "audio/midi", "audio/x-wav" };

	private String[] files;
	private byte[] types;
	/** Every channel plays at full volume; nothing in the game changes it. */
	private static final int volume = 100;
	private boolean enabled = true;
	private Player player = null;

	public SoundManager(int channels) {
	}

	public void load(String[] files, byte[] types, byte[] flags) {
		this.files = files;
		this.types = types;
	}

	/** Plays sound index; loops -1 repeats it until stop. Does nothing while disabled. */
	public synchronized void play(int index, int loops) {
		if (!enabled) return;
		// Closing the previous player first keeps at most one open.
		stop();
		try {
			InputStream in = getClass().getResourceAsStream(files[index]);
			player = Manager.createPlayer(in, mimeTypes[types[index]]);
			player.setLoopCount(loops);
			player.start();
		} catch (Throwable t) {
			// Releases a player that was created but failed before or while starting.
			stop();
		}
	}

	public synchronized void stop() {
		if (player != null) {
			try {
				player.close();
			} catch (Throwable t) {
			}
			// Cleared even when close throws, so the next play starts with no player.
			player = null;
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getVolume(int channel) {
		return volume;
	}
}
