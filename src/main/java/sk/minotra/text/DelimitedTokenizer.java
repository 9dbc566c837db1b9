package sk.minotra.text;

/**
 * Ukoly jsou podobne javovskemu <code>java.util.StringTokenizer</code>, se
 * dvema rozdilky: umozni pouzit retezec jako delimiter a kod je vysvetlitelny
 */
public final class DelimitedTokenizer {
	private String text;

	private String delimiter;

	public DelimitedTokenizer(String text, String delimiter) {
		this.text = text;
		this.delimiter = delimiter;
	}

	public final boolean hasMore() {
		// Turns false only after the last token has been returned; a null text starts out empty.
		return text != null;
	}

	public final String nextToken() {
		String result;

		int index = text.indexOf(delimiter);
		if (index != -1) {
			result = text.substring(0, index);
			text = text.substring(index + delimiter.length());
		} else {
			// last token
			result = text;
			text = null;
		}

		return result;
	}
}
