/*
 * Wraps a character stream and hides two kinds of text from readers: a '#' and everything after it
 * up to the newline, and whole brace blocks including any nested braces. The single-character read
 * does all the filtering. The bulk read is built from repeated single-character reads, so both
 * methods see the same filtered text.
 */
package valviza.util;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public class GpromsReader extends FilterReader
{    
    public GpromsReader(Reader reader)
    {
        super(reader);
    }
    
    @Override
    public int read() throws IOException
    {
        int val = super.read();
        
        // Only the characters after '#' are dropped; the newline that ends the skip is still
        // returned, or -1 if the stream ends first.
        if (val == '#')
        {
            while (val != -1 && val != '\n')
            {
                val = super.read();
            }
        }
        
        if (val == '{')
        {
            // Each '{' adds a level and each '}' removes one, so "{a{b}c}" takes levels 1,2,1,0
            // and the loop stops only at the outer brace.
            int nestingLevel = 1;
        
            while (nestingLevel > 0 && val != -1)
            {
                val = super.read();
                
                if (val == '{')
                {
                    nestingLevel ++;
                }
                
                if (val == '}')
                {
                    nestingLevel --;
                }
            }
            
            // The closing brace itself is dropped, and the character after it is filtered in turn.
            if (val != -1)
            {
                val = read();
            }
        }
        
        return val;
    }
    
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        // A first read of -1 means nothing was available, so -1 is returned as the Reader contract
        // requires rather than a count of zero.
        int val = read();
        
        if (val == -1)
        {
            return -1;
        }
        
        final int requested = len;
        int pos = off;
        
        while (len > 1 && val != -1)
        {
            cbuf[pos] = (char)val;
            pos ++;
            len --;
            val = read();
        }
        
        // The last free slot is filled without another read, so no character is taken from the
        // stream and then lost past the buffer's end.
        if (len == 1 && val != -1)
        {
            cbuf[pos] = (char)val;
            pos ++;
        }
        
        // Either the end of the stream was reached or the whole requested length was filled
        ErrorService.errorIfFalse(val == -1 || (requested == (pos - off)));
        
        return pos - off;
    }
}
