/*
 * Collects optional border settings through chained setters and copies them onto a new
 * UMSTableBorder in build().
 */
package valviza.gpromskit.unitspec;

import valviza.gpromskit.unitspec.gen.UMSTableBorder;

/**
 * A builder class that builds {@link UMSTableBorder} instances.
 */
public class UMSTableBorderBuilder {

	private String m_BorderStyle;
	private String m_LineColour;
	private int m_Width;
	private String m_ShadowColour;
	/**
	 * Width is a primitive, so this flag tells build whether width was ever given; when it is
	 * false, build never calls setWidth.
	 */
	private boolean m_HasWidth = false;
	
	public UMSTableBorderBuilder borderStyle(String borderStyle) {
		m_BorderStyle = borderStyle;
		return this;
	}
	
	public UMSTableBorderBuilder lineColour(String lineColour) {
		m_LineColour = lineColour;
		return this;
	}
	
	public UMSTableBorderBuilder shadowColour(String shadowColour) {
		m_ShadowColour = shadowColour;
		return this;
	}
	
	public UMSTableBorderBuilder width(int width) {
		m_Width = width;
		m_HasWidth = true;
		return this;
	}

	public UMSTableBorder build() {
		UMSTableBorder border = new UMSTableBorder();
		
		border.setBorderStyle(m_BorderStyle);
		border.setLineColour(m_LineColour);
		border.setShadowColour(m_ShadowColour);
		
		if ( m_HasWidth ) {
			border.setWidth(m_Width);
		}
		
		return border;
	}
}
