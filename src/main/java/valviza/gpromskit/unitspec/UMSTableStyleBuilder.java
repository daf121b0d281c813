/*
 * Gathers table style settings through chained setters and copies them onto a new UMSTableStyle in
 * build(). Each primitive setting has a paired m_Has flag that its setter turns on, so build
 * writes only the values that were given and leaves the rest at UMSTableStyle's own defaults. The
 * colour and border references are always copied, and are null when unset. A builder can be
 * reused, since each build call makes a new style from the current fields.
 */
package valviza.gpromskit.unitspec;

import valviza.gpromskit.unitspec.gen.UMSTableBorder;
import valviza.gpromskit.unitspec.gen.UMSTableStyle;

public class UMSTableStyleBuilder {

	/**
	 * Every primitive field below follows the same pattern: a value field plus an m_Has flag that
	 * stays false until the matching setter runs.
	 */
	private boolean m_AutoScale;
	private boolean m_HasAutoScale = false;
	private String m_BackgroundColour;
	private UMSTableBorder m_Border;
	private boolean m_DisplayingAttributeNames;
	private boolean m_HasDisplayingAttributeNames = false;
	private boolean m_DisplayingGridLines;
	private boolean m_HasDisplayingGridLines = false;
	private boolean m_DisplayingOriginIndicator;
	private boolean m_HasDisplayingOriginIndicator = false;
	private boolean m_DisplayingUnitsOfMeasurement;
	private boolean m_HasDisplayingUnitsOfMeasurement = false;
	private int m_FontSize;
	private boolean m_HasFontSize = false;
	private boolean m_OverrideDefaultFontSize;
	private boolean m_HasOverrideDefaultFontSize = false;

	/**
	 * Passing false to a setter still counts as given: for example, autoScale(false) makes build
	 * call setAutoScale(false), whereas never calling autoScale skips setAutoScale entirely.
	 */
	public UMSTableStyle build() {
		UMSTableStyle style = new UMSTableStyle();

		if ( m_HasAutoScale ) {
			style.setAutoScale(m_AutoScale);
		}

		// Copied unconditionally, so an unset colour or border is written as null.
		style.setBackgroundColour(m_BackgroundColour);
		style.setBorder(m_Border);

		if ( m_HasDisplayingAttributeNames ) {
			style.setDisplayingAttributeNames(m_DisplayingAttributeNames);
		}

		if ( m_HasDisplayingGridLines ) {
			style.setDisplayingGridLines(m_DisplayingGridLines);
		}

		if ( m_HasDisplayingOriginIndicator ) {
			style.setDisplayingOriginIndicator(m_DisplayingOriginIndicator);
		}

		if ( m_HasDisplayingUnitsOfMeasurement ) {
			style.setDisplayingUnitsOfMeasurement(m_DisplayingUnitsOfMeasurement);
		}

		if ( m_HasFontSize ) {
			style.setFontSize(m_FontSize);
		}

		if ( m_HasOverrideDefaultFontSize ) {
			style.setOverrideDefaultFontSize(m_OverrideDefaultFontSize);
		}

		return style;
	}

	public UMSTableStyleBuilder autoScale(boolean autoScale) {
		m_AutoScale = autoScale;
		m_HasAutoScale = true;
		return this;
	}

	public UMSTableStyleBuilder backgroundColour(String backgroundColour) {
		m_BackgroundColour = backgroundColour;
		return this;
	}

	/**
	 * The border object is stored by reference and handed as is to each style built from this
	 * builder; a UMSTableBorderBuilder can supply it.
	 */
	public UMSTableStyleBuilder border(UMSTableBorder border) {
		m_Border = border;
		return this;
	}

	public UMSTableStyleBuilder displayingAttributeNames(boolean displayingAttributeNames) {
		m_DisplayingAttributeNames = displayingAttributeNames;
		m_HasDisplayingAttributeNames = true;
		return this;
	}

	public UMSTableStyleBuilder displayingGridLines(boolean displayingGridLines) {
		m_DisplayingGridLines = displayingGridLines;
		m_HasDisplayingGridLines = true;
		return this;
	}

	public UMSTableStyleBuilder displayingOriginIndicator(boolean displayingOriginIndicator) {
		m_DisplayingOriginIndicator = displayingOriginIndicator;
		m_HasDisplayingOriginIndicator = true;
		return this;
	}

	public UMSTableStyleBuilder displayingUnitsOfMeasurement(boolean displayingUnitsOfMeasurement) {
		m_DisplayingUnitsOfMeasurement = displayingUnitsOfMeasurement;
		m_HasDisplayingUnitsOfMeasurement = true;
		return this;
	}

	public UMSTableStyleBuilder fontSize(int fontSize) {
		m_FontSize = fontSize;
		m_HasFontSize = true;
		return this;
	}

	public UMSTableStyleBuilder overrideDefaultFontSize(boolean overrideDefaultFontSize) {
		m_OverrideDefaultFontSize = overrideDefaultFontSize;
		m_HasOverrideDefaultFontSize = true;
		return this;
	}
}
