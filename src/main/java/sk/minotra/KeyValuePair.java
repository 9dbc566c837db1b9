package sk.minotra;

/**
 * @brief Simple key/value pair representation
 */
public final class KeyValuePair {
	/**
	 * Public, mutable fields; the constructor accepts null for either.
	 */
	public String key;
	public String value;

	/**
	 * @brief Convenience constructor storing both key and value
	 */
	public KeyValuePair ( String key, String value) {
		this.key=key;
		this.value=value;
	}
	
}
