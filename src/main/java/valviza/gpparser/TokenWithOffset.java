/*
 * A parser token that also records start and end document offsets, both -1 until set. Its length
 * is end minus start.
 */
package valviza.gpparser;

import antlr.CommonToken;

public class TokenWithOffset extends CommonToken {
    private int m_Start = -1, m_End = -1;
    
    public final void setStartOffset(int start) {
        m_Start = start;
    }
    
    public final void setEndOffset(int end) {
        m_End = end;
    }

    public final int getLength() {
        return m_End - m_Start;
    }

    public final int getStartOffset() {
        return m_Start;
    }

    public final int getEndOffset() {
        return m_End;
    }
}
