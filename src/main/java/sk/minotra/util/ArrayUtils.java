/*
 * Treats an int array as a fixed set of slots, with EMPTY marking the free ones; add fills the
 * lowest free slot, found by a linear search.
 */
package sk.minotra.util;

/**
 * Helpers for fixed int arrays whose free slots hold EMPTY.
 */
public final class ArrayUtils {
	/** Marks a free slot; 0 is a valid value, so it cannot be used. */
	public static final int EMPTY = -1;

	public static void clear(int[] array) {
		for (int i = 0; i < array.length; i++) {
			array[i] = EMPTY;
		}
	}

	public static int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) return i;
		}
		// This -1 is an index meaning not found, even though it equals EMPTY.
		return -1;
	}

	/** Puts the value into the first free slot; a full array stays as it is. */
	public static void add(int[] array, int value) {
		int slot = indexOf(array, EMPTY);
		if (slot != -1) array[slot] = value;
	}
}
