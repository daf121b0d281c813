/*
 * Resolves the identifier at a text position to one completion item. The CompletionSupport
 * overloads unpack the query, document and offset; adjustOffset then moves the offset to the end
 * of the identifier, and the first item of the query's result is returned. Null comes back when
 * there is no support object or the offset is negative, when the query finds nothing, and on the
 * Document path when the position is not on an identifier.
 */
package valviza.commonkit.completion;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.util.Debug;
import valviza.util.StringUtils;
import valviza.util.gui.SwingTextUtilities;

public class CompletionUtils
{
	/**
	 * Returns null without querying when there is no support object or the offset is negative.
	 */
	public static CompletionResultItem queryIdentifier(CompletionSupport cs)
	{
		if (cs == null)
		{
			return null;
		}

		int offset = cs.getCompletionOffset();
		
		if (offset < 0)
		{
			return null;
		}
		
		return queryIdentifier(cs, offset);
	}
	
	public static CompletionResultItem queryIdentifier(CompletionSupport cs, int docOffset)
	{
		if (cs == null)
		{
			return null;
		}

		return queryIdentifier(cs.getCompletionQuery(), cs.getCompletionComponent().getDocument(), docOffset);
	}
	
	public static CompletionResultItem queryIdentifier(CompletionQuery query, Document doc, int docOffset)
	{
		int adjustedOffset = adjustOffset(doc, docOffset);
		
		if (adjustedOffset >= 0)
		{
			CompletionResult result = query.query(doc, adjustedOffset);
			if (result != null && result.getData().size() >= 1)
			{
				// Return the first item in the list
				return (CompletionResultItem) result.getData().get(0);
			}
		}
		
		return null;
	}
	
	/**
	 * Two helpers are used: StringUtils.isGpromsIdentifier decides the step back, and
	 * GpromsCompletionQuery.isIdentifierCharacter decides the scan. If letters count as identifier
	 * characters and a space does not, then for "ab cd" at offset 2 the pair "b " steps back to 1,
	 * and the scan from 'b' ends at 2, which is returned. Because the first check needs an offset
	 * greater than 1, offset 1 never steps back. The end found is limited by what
	 * getSubsequentText returns for a 100-character request.
	 */
	private static int adjustOffset(Document doc, int docOffset)
	{
		if ((docOffset > 1) && (docOffset < doc.getLength()))
		{
			// Keep clear of the buffer ends
			String s = "";
			try
			{
				Segment seg = new Segment();
				doc.getText(docOffset - 1, 2, seg);
				s = seg.toString();
			}
			catch (BadLocationException e)
			{
				
			}
			
			// An empty string here means getText threw; that is reported through Debug.unexpected
			// and the offset is left where it was.
			if (s.length() == 2)
			{
				if (StringUtils.isGpromsIdentifier(s.charAt(0)) && (!StringUtils.isGpromsIdentifier(s.charAt(1))))
				{
					docOffset--;
				}
			}
			else
			{
				Debug.unexpected();
			}
		}
		
		// Check within the current word for identifiers
		final int MAX_SEARCH_AHEAD = 100;
		String toScan = SwingTextUtilities.getSubsequentText(doc, docOffset, MAX_SEARCH_AHEAD);
		
		if (toScan.length() == 0
			|| !GpromsCompletionQuery.isIdentifierCharacter(toScan.charAt(0)))
		{
			return -1;
		}
		else
		{
			// docOffset is within an identifier; find the end and return that instead.
			
			docOffset++;

			// docOffset has already passed toScan's first character, and each further identifier
			// character advances it once, so it ends just after the identifier.
			for (int end = toScan.length(), n = 1; n < end; ++n)
			{
				if (!GpromsCompletionQuery.isIdentifierCharacter(toScan.charAt(n)))
				{
					// found the end of the identifier
					break;
				}
				
				docOffset++;
			}
			
			return docOffset;
		}
	}	
	
	public static CompletionResultItem queryIdentifier(CompletionQuery query, String str, int offset)
	{
		int adjustedOffset = adjustOffset(str, offset);
		
		if (adjustedOffset >= 0)
		{
			CompletionResult result = query.query(str, adjustedOffset);
			
			if (result != null && result.getData().size() >= 1)
			{
				return (CompletionResultItem) result.getData().get(0);
			}
		}
		
		return null;
	}
	
	/**
	 * An offset just after an identifier and on a non-identifier is kept. Otherwise the offset
	 * advances to the first non-identifier character at or after it, or to str.length(). For "ab
	 * cd", offset 2 stays 2 and offset 3 becomes 5. Unlike the Document version, it never steps
	 * back and never returns -1.
	 */
	private static int adjustOffset(String str, int offset)
	{
		if ((offset >= 1)
			&& (offset < str.length())
			&& StringUtils.isGpromsIdentifier(str.charAt(offset - 1))
			&& (!StringUtils.isGpromsIdentifier(str.charAt(offset))))
		{
			// offset points to a non-identifier	
			return offset;
		}

		// find the end of the identifier at offset and return that instead.
		for (int end = str.length(); offset < end; ++offset)
		{
			if (!StringUtils.isGpromsIdentifier(str.charAt(offset)))
			{
				// found the end of the identifier
				break;
			}
		}
		
		return offset;
	}
}
