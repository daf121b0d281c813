package valviza.commonkit.completion;

import java.util.Iterator;
import java.util.List;

import javax.swing.text.JTextComponent;

public class CompletionResult extends org.netbeans.editor.ext.CompletionQuery.AbstractResult
{	
	private final int m_ReplaceLength;
	private JTextComponent m_Component;
	private int m_Offset;

	public CompletionResult(JTextComponent component, String title, List<CompletionResultItem> data,int offset, int len)
	{
		super(data, title);
		m_ReplaceLength = len;
		m_Component = component;
		m_Offset = offset;
	}

	public int getReplacementLength()
	{
		return m_ReplaceLength;
	}

	/**
	 * Returns the length of the common prefix, comparing characters in uppercase
	 * @param commonPrefix current common prefix characters
	 * @param len current common prefix length
	 * @param s string to compare against
	 * @return length of the common prefix of commonPrefix and s ignoring case
	 */
	private int getCommonPrefixLength(char[] commonPrefix, int len, String s)
	{
		char[] c = s.toCharArray();
		
		int i = 0;

		// Clamp to the shorter length so c[i] stays in range.
		if(len > c.length)
			len = c.length;
		
		// Only the length shrinks. commonPrefix keeps the first item's text, so indexes below len
		// stay valid.
		while (i < len && Character.toUpperCase(commonPrefix[i]) == Character.toUpperCase(c[i]))
		{
				i++;
		}

		return i;
	}

	/**
	 * Returns false for an empty result. The shared prefix is taken over every item, then the item
	 * at dataIndex performs the substitution. For example, "Temp", "temperature" and "TEMPO" give
	 * 4.
	 */
	public boolean substituteCommonText(int dataIndex)
	{
		if (getData().isEmpty())
		{
			return false;
		}

		Iterator<CompletionResultItem> i = getData().iterator();
		
		char[] commonPrefix = i.next().getItemText().toCharArray();
		int commonLength = commonPrefix.length;

		while (i.hasNext())
		{
			String second = i.next().getItemText();

			commonLength = getCommonPrefixLength(commonPrefix,commonLength, second);
		}
		
		// dataIndex must be within the data; otherwise List.get throws.
		Object actData = getData().get(dataIndex);
		return ((CompletionResultItem) actData).substituteCommonText(m_Component, m_Offset, m_ReplaceLength,commonLength);
    }
    
    public boolean substituteText(int dataIndex, boolean shift)
    {
		Object actData = getData().get(dataIndex);
		
		return ((CompletionResultItem) actData).substituteText(m_Component, m_Offset, m_ReplaceLength, shift);
	}
}
