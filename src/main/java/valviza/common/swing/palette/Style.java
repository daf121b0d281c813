package valviza.common.swing.palette;

/**
 * Defines a valid style for the JPalette component. 
 */
public enum Style {
	/**
	 * Text Only style 
	 */
	TEXT_ONLY("Text Only"),
	/**
	 * Icon Only style
	 */
	ICON_ONLY("Icon Only"),
	/**
	 * Mixed (Text and Icon) style
	 */
	MIXED("Mixed");
	/**
	 * Get the text of this style
	 * @return a <code>String</code> denoting the text of this Style
	 */
	@Override
	public String toString() {
		// Returns the display name, so parse(toString()) returns the same style.
		return this.name;
	}
	/**
	 * Attempts to parse a string and returns the appropriate style represented by the text provided.
	 * <p>The text is compared to the name of each style ignoring case.</p>
	 * <p>Note : Defaults to <code>Style.MIXED</code></p>
	 * @param string the string to parse

	 * @return The appropriate style based on the text provided
	 */
		
	public static Style parse(String string){
		// A null argument throws NullPointerException here. Matching uses display names such as
		// "Icon Only", so "ICON_ONLY" parses as MIXED.
		string = string.toLowerCase();
		if(ICON_ONLY.name.equalsIgnoreCase(string)){
			return ICON_ONLY;
		}else if(TEXT_ONLY.name.equalsIgnoreCase(string)){
			return TEXT_ONLY;
		}
		return MIXED;
	}
	private String name;
	
	Style(String name){
		this.name = name;
	}
}
