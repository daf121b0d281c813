/*
 * Reads a text stream as word and single-character tokens through typed read methods that either
 * consume one token or throw PSETokeniserException with the current line number. Numbers arrive as
 * word tokens, since built-in number parsing is switched off, and readNumber converts them;
 * readInteger builds on readNumber. On a mismatch the typed readers push the token back, and
 * checkWord always does, so it only peeks.
 */
package valviza.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

public class PSETokeniser
   extends StreamTokenizer
{
   private boolean m_IgnoreCase = false;

   public PSETokeniser(Reader reader)
   {
      super(reader);

      // Allow words to contain _, ., 0-9 and -
      wordChars('_', '_');
      wordChars('0', '9');
      wordChars('.', '.');
      wordChars('-', '-');
   }

   /**
    * The StreamTokenizer constructor calls this, so leaving it empty keeps digits as word
    * characters rather than TT_NUMBER tokens, which readNumber relies on.
    */
   @Override
   public void parseNumbers()
   {
      // overriden to do nothing so that we can do our own number parsing
      // (with support for engineering notation)
   }

   public void ignoreCaseMode(boolean ignore)
   {
      m_IgnoreCase = ignore;
   }

   public int next()
      throws PSETokeniserException
   {
      try
      {
         return nextToken();
      }
      catch(IOException exc)
      {
         throw new PSETokeniserException("Could not read next token: " + exc.getMessage(), lineno());
      }
   }

   public String readWord()
      throws PSETokeniserException
   {
      next();
      if (ttype != TT_WORD)
      {
         pushBack();
         throw new PSETokeniserException("Expected a word, got " + toString(), lineno());
      }
      return sval;
   }

   public void readWord(String text)
      throws PSETokeniserException
   {
      next();
      if (ttype != TT_WORD || !strEquals(sval, text))
      {
         pushBack();
         throw new PSETokeniserException("Expected '" + text + "', got " + toString(), lineno());
      }
   }

   public int readInteger()
      throws PSETokeniserException
   {
      double num = readNumber();
      // Fractional-part test: 3.0 gives 0 and returns 3, while 3.5 gives 0.5 and is rejected.
      if ((num - Math.floor(num)) > 0) // Not an integer
      {
		 pushBack();
         throw new PSETokeniserException("Expected integer, got " + toString(), lineno());
      }
      return (int)num;
   }

   public double readNumber()
      throws PSETokeniserException
   {
      // '+' counts as a word character only for this read, so "1.5e+3" stays one word and parses
      // to 1500.0; restoring it after next() keeps '+' a separate token elsewhere.
      wordChars('+','+'); // Allow the + signs as part of a number
      next();
      ordinaryChar('+'); // Reset + to be an ordinary character which terminates a word
      if (ttype == TT_WORD) // Could be a number
      {
         try
         {
            return Double.parseDouble(sval);
         }
         catch(NumberFormatException exc)
         {
            // Handled below
         }
      }

      // 'Else' part
      pushBack();
      throw new PSETokeniserException("Expected number, got " + toString(), lineno());
   }

   public void readChar(char ch)
      throws PSETokeniserException
   {
      next();
      if (ttype != (int)ch)
      {
         pushBack();
         throw new PSETokeniserException("Expected '" + ch + "', got " + toString(), lineno());
      }
   }

   public boolean checkWord(String text)
      throws PSETokeniserException
   {
      next();
      boolean result = (ttype == TT_WORD && strEquals(sval, text));
      pushBack();
      return result;
   }

   private boolean strEquals(String s1, String s2)
   {
      // ignoreCaseMode changes matching here, which affects readWord(String) and checkWord.
      return (m_IgnoreCase ? s1.equalsIgnoreCase(s2) : s1.equals(s2));
   }
}
