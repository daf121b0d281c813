/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the drawing attributes of one
   text fragment, which the draw layers read and change before the fragment is drawn. */
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * Attributes of the fragment being drawn.
 */
public class DrawContext
{
	private final EditorUI m_EditorUI;
	private int m_FragmentOffset;
	private int m_FragmentLength;
	private TokenID m_TokenID;
	private Font m_Font;
	private Color m_ForeColor;
	private Color m_BackColor;
	private Color m_UnderlineColor;
	private Color m_StrikeThroughColor;

	DrawContext(EditorUI editorUI)
	{
		m_EditorUI = editorUI;
	}

	void reset(int fragmentOffset, TokenID tokenID, Font font, Color fore, Color back)
	{
		m_FragmentOffset = fragmentOffset;
		m_FragmentLength = 0;
		m_TokenID = tokenID;
		m_Font = font;
		m_ForeColor = fore;
		m_BackColor = back;
		m_UnderlineColor = null;
		m_StrikeThroughColor = null;
	}

	void setFragmentLength(int length)
	{
		m_FragmentLength = length;
	}

	public EditorUI getEditorUI()
	{
		return m_EditorUI;
	}

	/** @return the document offset where the fragment starts */
	public int getFragmentOffset()
	{
		return m_FragmentOffset;
	}

	/** @return the fragment length; known once the layers have been asked */
	public int getFragmentLength()
	{
		return m_FragmentLength;
	}

	/** @return the token the fragment belongs to, or null */
	public TokenID getTokenID()
	{
		return m_TokenID;
	}

	public Font getFont()
	{
		return m_Font;
	}

	public void setFont(Font font)
	{
		m_Font = font;
	}

	public Color getForeColor()
	{
		return m_ForeColor;
	}

	public void setForeColor(Color foreColor)
	{
		m_ForeColor = foreColor;
	}

	public Color getBackColor()
	{
		return m_BackColor;
	}

	public void setBackColor(Color backColor)
	{
		m_BackColor = backColor;
	}

	public Color getUnderlineColor()
	{
		return m_UnderlineColor;
	}

	public void setUnderlineColor(Color underlineColor)
	{
		m_UnderlineColor = underlineColor;
	}

	public Color getStrikeThroughColor()
	{
		return m_StrikeThroughColor;
	}

	public void setStrikeThroughColor(Color strikeThroughColor)
	{
		m_StrikeThroughColor = strikeThroughColor;
	}
}
