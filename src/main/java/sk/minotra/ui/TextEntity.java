package sk.minotra.ui;

import javax.microedition.rms.RecordStore;

import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;
import sk.minotra.paint.TextCellRenderer;

/**
 * Text entry widget with multi-tap typing. The base widget reports events to this object, which
 * forwards them to listener.
 */
public final class TextEntity extends Widget implements ItemVisitor {
	private ItemVisitor listener;

	private Rect viewBounds;

	private int blinkInterval = 500;

	private int multiTapTimeout = 1500;

	private int maxLength;

	private StringBuffer text = null;

	private StringBuffer maskedText = null;

	/**
	 * Key codes of the number keys in the order '1'..'9', '0'. The index found here selects
	 * keyMap, so keyMap[0] belongs to key '1' and keyMap[9] to key '0'.
	 */
	private int[] digits = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };

	private String[] keyMap = null;

	private int cursorPos = 0;

	private int lastKey;

	private long lastKeyTime = 0;

	private long lastBlinkTime = 0;

	private int cycleIndex;

	private boolean cursorVisible = true;

	private short inputMode;

	private boolean uppercase = false;

	private Rect caret = new Rect();

	private int deleteKey = GameView.softKeyMiddle;

	private RecordStore store = null;

	private int pendingMode = 0;

	private int pendingCount = 0;

	private GameWorld scrollState = null;

	private TextCellRenderer renderer = null;

	/**
	 * Creates a text entry. Input mode 0 uses the multi-tap text key map, 1
	 * digits only and 2 the text key map with masked characters.
	 * 
	 * @param inputMode
	 *            input mode
	 * @param maxLength
	 *            capacity of the text buffers
	 */
	public TextEntity(TextCellRenderer renderer, short inputMode, int maxLength) {
		super(renderer);
		this.renderer = renderer;
		text = new StringBuffer(maxLength);
		this.maxLength = maxLength;
		this.inputMode = inputMode;
		switch (inputMode) {
		case 2:
			maskedText = new StringBuffer(maxLength);
			// masked input shares the text key map
		case 0:
			keyMap = new String[10];
			keyMap[0] = ".,?!'\"1-@:;/()_#+=%&*<>[]\\";
			keyMap[1] = "abc2";
			keyMap[2] = "def3";
			keyMap[3] = "ghi4";
			keyMap[4] = "jkl5";
			keyMap[5] = "mno6";
			keyMap[6] = "pqrs7";
			keyMap[7] = "tuv8";
			keyMap[8] = "wxyz9";
			keyMap[9] = " 0";
			break;
		case 1:
			keyMap = new String[10];
			keyMap[0] = "1";
			keyMap[1] = "2";
			keyMap[2] = "3";
			keyMap[3] = "4";
			keyMap[4] = "5";
			keyMap[5] = "6";
			keyMap[6] = "7";
			keyMap[7] = "8";
			keyMap[8] = "9";
			keyMap[9] = "0";
			break;
		default:
			break;
		}
		super.setListener(this);
	}

	/**
	 * Replaces the first mask characters of the shown text with '*'. mask must not exceed the text
	 * length. Characters after that position stay readable.
	 */
	private void maskChars(int mask) {
		for (int i = 0; i < mask; i++) {
			text.setCharAt(i, '*');
		}
	}

	/**
	 * caret.width is the pixel width of the text before the cursor in the renderer's font.
	 * caret.left is shifted so the caret stays inside the view. Example: view width 100 and caret
	 * width 130 give left -30.
	 */
	private void updateCaret() {
		if (caret != null) {
			viewBounds = getContext().getContentBounds(this);
			if (cursorPos > 0 && text != null) {
				caret.width = renderer.getFont().stringWidth(
						text.toString().substring(0, cursorPos));
			} else {
				caret.width = 0;
			}
			// If the caret ends up left of the view, for example after deleting, its right edge is
			// aligned to the view edge, but left never becomes positive.
			if (caret.right() < 0) {
				caret.left = viewBounds.width - caret.width;
				if (caret.left > 0) {
					caret.left = 0;
				}
			}
			if (caret.right() > viewBounds.width) {
				caret.left = viewBounds.width - caret.width;
			}
		}
	}

	/**
	 * Restarts the blink period so the cursor shows right after a key.
	 */
	private void resetBlink() {
		lastBlinkTime = System.currentTimeMillis();
		cursorVisible = true;
	}

	/**
	 * Moves cursor to left.
	 */
	public final void moveCursorLeft() {
		if (cursorPos >= 1) {
			cursorPos--;
		}
		// Cleared so the next digit starts a new character instead of cycling the previous one.
		lastKey = -1;
		updateCaret();
		resetBlink();
		invalidate();
	}

	public final void insertChar(char c) {
		// One slot of capacity stays unused: maxLength 10 allows 9 characters. On a full buffer
		// the character is dropped and the cursor stays.
		if (text.length() < maxLength - 1) {
			text.insert(cursorPos, c);
			if (maskedText != null) {
				// Everything before the cursor is masked first, so the new character stays visible
				// until the tick in visit masks it.
				maskChars(cursorPos);
				maskedText.insert(cursorPos, c);
			}
			cursorPos++;
			updateCaret();
			resetBlink();
			invalidate();
		}
	}

	/**
	 * Sets content of this entity and moves the cursor to its end. In masked
	 * input mode the masked buffer is refilled and the shown text is masked.
	 * 
	 * @param text
	 *            <code>String</code> to be inserted.
	 */
	public final void setText(String text) {
		// Both buffers are replaced. maskedText is renewed only in input mode 2.
		this.text = new StringBuffer(maxLength);
		if (inputMode == 2) {
			this.maskedText = new StringBuffer(maxLength);
		}
		if ((text == null) || text.equals("")) {
			cursorPos = 0;
		} else {
			this.text.append(text);
			cursorPos = text.length();
			if (maskedText != null) {
				// Text set in masked mode is shown fully as '*'.
				maskChars(cursorPos);
				maskedText.append(text);
			}
		}
		updateCaret();
	}

	@Override
	public final void visit(ItemState event) {
		switch (event.getState()) {
		case 7:
			// State 7 is handled as a periodic tick. The cursor toggles at most once per
			// blinkInterval (500 ms).
			if (lastBlinkTime + blinkInterval < System.currentTimeMillis()) {
				lastBlinkTime = System.currentTimeMillis();
				cursorVisible = !cursorVisible;
				invalidate();
			}
			// mask the last typed character once the multi-tap timeout has passed
			if (lastKeyTime + multiTapTimeout < System.currentTimeMillis()) {
				// Skips the work when the character before the cursor is already masked.
				if (maskedText != null && text.length() > 0 && cursorPos > 0
						&& text.charAt(cursorPos - 1) != '*') {
					maskChars(cursorPos);
					updateCaret();
					invalidate();
				}
			}
		// State 7 falls through, so ticks also reach listener, as does the activation (state 0).
		default:
			sendEvent(listener, event.getState());
		}
	}

	@Override
	public final void setListener(ItemVisitor listener) {
		this.listener = listener;
	}

	@Override
	public final void setBounds(Rect bounds) {
		super.setBounds(bounds);
	}

	/**
	 * Handles key input: digit keys type using multi-tap, the delete key
	 * removes the character before the cursor, down and up move the focus,
	 * left and right move the cursor and '#' toggles upper case.
	 */
	@Override
	public final boolean handleKey(short state, 
			int keyCode, int modifier) {
		// Phase 1 is ignored and reported as not consumed.
		if (state != 1) {
			// was numeric key pressed?
			boolean digit = false;
			int digitPos = -1;
			for (int i = 0; i < digits.length; i++) {
				if (digits[i] == keyCode) {
					digit = true;
					digitPos = i;
					break;
				}
			}
			boolean consumed = false;
			if (digit) {
				// multitap
				if ((lastKeyTime + multiTapTimeout >= System.currentTimeMillis())
						&& (digitPos == lastKey)) {
					// Same key within multiTapTimeout (1500 ms): the character before the cursor
					// becomes the key's next letter, wrapping around. Example for "abc2": a, b, c,
					// 2, a.
					cycleIndex++;
					if (cycleIndex == keyMap[digitPos].length()) {
						cycleIndex = 0;
					}
					text.setCharAt(cursorPos - 1, keyMap[digitPos].charAt(cycleIndex));
					if (maskedText != null) {
						maskedText.setCharAt(cursorPos - 1, keyMap[digitPos].charAt(cycleIndex));
					}
				} else {
					cycleIndex = 0;
					int length = text.length();
					insertChar(keyMap[digitPos].charAt(cycleIndex));
					// A character dropped on a full buffer starts no cycle, so the key's next press
					// changes nothing either.
					if (text.length() == length) {
						digitPos = -1;
					}
				}
				lastKey = digitPos;
				// In digit mode lastKeyTime stays unchanged, so the timeout has passed and each
				// press inserts a new digit.
				if (inputMode != 1) {
					lastKeyTime = System.currentTimeMillis();
				}
				consumed = true;
			} else if (keyCode == deleteKey) {
				deleteChar();
				consumed = true;
			} else if (modifier == 6) {
				// down
				getParent().focusNext();
				consumed = true;
			} else if (modifier == 1) {
				// up
				getParent().focusPrevious();
				consumed = true;
			} else if (modifier == 2) {
				// left
				moveCursorLeft();
				consumed = true;
			} else if (modifier == 5) {
				// right
				moveCursorRight();
				consumed = true;
			} else if (modifier == 8) {
				// fire activates the field
				sendEvent(getListener(), (short) 0);
				consumed = true;
			} else {
				// 35 is '#'. The key map is rewritten in place, and digits and punctuation are
				// unaffected by the case change.
				if (keyCode == 35) {
					uppercase = !uppercase;
					for (int i = 0; i < keyMap.length; i++) {
						keyMap[i] = uppercase ? keyMap[i].toUpperCase()
								: keyMap[i].toLowerCase();
					}
				}
				consumed = false;
			}
			if (consumed) {
				updateCaret();
				resetBlink();
				invalidate();
			}
			return consumed;
		}
		return false;
	}

	@Override
	public final boolean isSelectable() {
		return true;
	}

	/**
	 * Moves cursor to right.
	 */
	public final void moveCursorRight() {
		if (cursorPos < text.length()) {
			cursorPos++;
		}
		lastKey = -1;
		updateCaret();
		resetBlink();
		invalidate();
	}

	/**
	 * Deletes character before cursor.
	 */
	public final void deleteChar() {
		// At position 0 the text is kept, but the caret and blink are still refreshed.
		if (cursorPos >= 1) {
			cursorPos--;
			text.deleteCharAt(cursorPos);
			if (maskedText != null) {
				maskedText.deleteCharAt(cursorPos);
			}
		}
		updateCaret();
		resetBlink();
		invalidate();
		lastKey = -1;
	}

	/**
	 * Returns the shown content of this entity. In masked input mode the typed
	 * characters are shown as '*'.
	 * 
	 * @return <code>String</code> with content
	 */
	public final String getText() {
		return text.toString();
	}

	/**
	 * Returns the unmasked content kept in masked input mode.
	 * 
	 * @return <code>String</code> with content
	 */
	public final String getMaskedText() {
		// maskedText is created only in input mode 2.
		return maskedText.toString();
	}

	public final boolean isCursorVisible() {
		return cursorVisible;
	}

	public final Rect getTextRect() {
		viewBounds = getContext().getContentBounds(this);
		// A new Rect is built from the caret and the view origin on every call.
		return new Rect(caret, viewBounds.left, viewBounds.top);
	}
}
