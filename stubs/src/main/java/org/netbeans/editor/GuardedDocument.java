/* Stand-in for the old NetBeans editor library (org.netbeans.editor): a document with guarded
   blocks. Text marked with the guarded attribute set is read-only: inserts into it and removes that
   touch it are refused with a GuardedException. */
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Document whose guarded blocks cannot be edited. Blocks are set and cleared through
 * {@link #setCharacterAttributes} with {@link #guardedSet} and {@link #unguardedSet}.
 */
public class GuardedDocument extends BaseDocument implements StyledDocument
{
	private static final long serialVersionUID = 1L;

	/** Attribute name of the guarded flag. */
	public static final String GUARDED_ATTRIBUTE = "guarded";

	/** Attributes that guard text. */
	public static final SimpleAttributeSet guardedSet = new SimpleAttributeSet();
	/** Attributes that unguard text. */
	public static final SimpleAttributeSet unguardedSet = new SimpleAttributeSet();

	static
	{
		guardedSet.addAttribute(GUARDED_ATTRIBUTE, Boolean.TRUE);
		unguardedSet.addAttribute(GUARDED_ATTRIBUTE, Boolean.FALSE);
	}

	private final MarkBlockChain m_GuardedBlockChain = new MarkBlockChain(this);
	private final StyleContext m_Styles = new StyleContext();

	public GuardedDocument(Class kitClass)
	{
		super(kitClass, true);
	}

	/** @return the chain of guarded blocks */
	public MarkBlockChain getGuardedBlockChain()
	{
		return m_GuardedBlockChain;
	}

	/**
	 * @return true if text cannot be inserted at the offset (it lies in a guarded block, at or after
	 *         its start and before its end)
	 */
	public boolean isPosGuarded(int offset)
	{
		return m_GuardedBlockChain.getBlockAt(offset) != null;
	}

	@Override
	boolean isGuardedRange(int startOffset, int endOffset)
	{
		return m_GuardedBlockChain.getBlockOverlapping(startOffset, endOffset) != null;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException
	{
		if (text != null && text.length() > 0 && isPosGuarded(offset))
		{
			throw new GuardedException("Cannot insert into guarded text at " + offset, offset);
		}
		super.insertString(offset, text, attrs);
	}

	@Override
	public void remove(int offset, int len) throws BadLocationException
	{
		if (len > 0 && m_GuardedBlockChain.getBlockOverlapping(offset, offset + len) != null)
		{
			throw new GuardedException("Cannot remove guarded text at " + offset, offset);
		}
		super.remove(offset, len);
	}

	/**
	 * Guards or unguards the range when the attributes hold the guarded flag; other attributes are
	 * not kept by this plain document.
	 */
	public void setCharacterAttributes(int offset, int length, AttributeSet attrs, boolean replace)
	{
		Object guarded = (attrs == null) ? null : attrs.getAttribute(GUARDED_ATTRIBUTE);
		if (guarded == null || length <= 0)
		{
			return;
		}
		try
		{
			if (Boolean.TRUE.equals(guarded))
			{
				m_GuardedBlockChain.addBlock(offset, offset + length);
			}
			else
			{
				m_GuardedBlockChain.removeBlock(offset, offset + length);
			}
		}
		catch (BadLocationException e)
		{
			throw new IllegalArgumentException(e);
		}
		fireChangedUpdate(new DefaultDocumentEvent(offset, length,
			javax.swing.event.DocumentEvent.EventType.CHANGE));
	}

	public void setParagraphAttributes(int offset, int length, AttributeSet attrs, boolean replace)
	{
		// Paragraph attributes are not kept by this plain document.
	}

	public void setLogicalStyle(int pos, Style s)
	{
		// Styles are not kept by this plain document.
	}

	public Style getLogicalStyle(int p)
	{
		return m_Styles.getStyle(StyleContext.DEFAULT_STYLE);
	}

	public Style addStyle(String nm, Style parent)
	{
		return m_Styles.addStyle(nm, parent);
	}

	public void removeStyle(String nm)
	{
		m_Styles.removeStyle(nm);
	}

	public Style getStyle(String nm)
	{
		return m_Styles.getStyle(nm);
	}

	public Element getCharacterElement(int pos)
	{
		return getParagraphElement(pos);
	}

	public Font getFont(AttributeSet attr)
	{
		return m_Styles.getFont(attr);
	}

	public Color getForeground(AttributeSet attr)
	{
		return m_Styles.getForeground(attr);
	}

	public Color getBackground(AttributeSet attr)
	{
		return m_Styles.getBackground(attr);
	}
}
