/*
 * Reads up to len characters after or before an offset in a Swing document, stopping at the
 * document's ends and returning null when the document rejects the location.
 */
package valviza.util.gui;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 *  Swing text utility methods.
 */
public class SwingTextUtilities
{
  public static String getSubsequentText(Document doc, int offset, int len)
  {
    // Shortens the read to the text left after offset: with document length 10, offset 7 and len
    // 5, only 3 characters are read.
    len = Math.min(len, doc.getLength() - offset);
    try
    {
      Segment seg = new Segment();
      doc.getText(offset, len, seg);
      return seg.toString();
    }
    catch (BadLocationException e)
    {
      return null;
    }
  }


  public static String getPreviousText(Document doc, int offset, int len)
  {
    try
    {
      Segment seg = new Segment();
      // Near the start, reads everything before offset instead: offset 2 and len 5 give characters
      // 0 and 1.
      if (offset - len < 0)
      {
        doc.getText(0, offset, seg);
        return seg.toString();
      }
      doc.getText(offset - len, len, seg);
      return seg.toString();
    }
    catch (BadLocationException e)
    {
      return null;
    }
  }
}
