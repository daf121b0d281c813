/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the lexer base. A subclass
   implements parseToken() as a state machine over the char buffer; this class feeds it buffers,
   keeps the token bounds and saves/restores the state between buffers. */
package org.netbeans.editor;

/**
 * Base of the lexical scanners. {@link #load} hands over a buffer, then {@link #nextToken()} is
 * called until it returns null. A subclass reads {@code buffer[offset]} up to {@code stopOffset},
 * advances {@code offset} past the token and returns its id, or returns null when the token is not
 * finished at the end of a buffer that is not the last one ({@code lastBuffer} false); its
 * {@code state} then carries into the next buffer.
 */
public abstract class Syntax
{
	/** Initial state of every scanner. */
	public static final int INIT = -1;

	/** Current state of the scanner's state machine. */
	protected int state = INIT;
	/** Text being scanned. */
	protected char[] buffer;
	/** Current position in the buffer. */
	protected int offset;
	/** Position where the last returned token starts. */
	protected int tokenOffset;
	/** Length of the last returned token. */
	protected int tokenLength;
	/** End of the scanned area of the buffer (exclusive). */
	protected int stopOffset;
	/** True if the buffer holds the end of the text. */
	protected boolean lastBuffer;
	/** Context path of the returned tokens; set by subclasses. */
	protected TokenContextPath tokenContextPath;

	/**
	 * Saved scanner state.
	 */
	public interface StateInfo
	{
		int getState();

		void setState(int state);
	}

	/**
	 * State info holding just the state number; subclasses add their own fields.
	 */
	public static class BaseStateInfo implements StateInfo
	{
		private int m_State = INIT;

		public int getState()
		{
			return m_State;
		}

		public void setState(int state)
		{
			m_State = state;
		}

		@Override
		public String toString()
		{
			return "state=" + m_State;
		}
	}

	/**
	 * Scans one token from the current offset.
	 *
	 * @return the token id, or null when the token continues in the next buffer
	 */
	protected abstract TokenID parseToken();

	/**
	 * Loads a buffer to scan, restoring a saved state first.
	 *
	 * @param stateInfo state at the start of the buffer, null for the initial state
	 * @param buffer text
	 * @param offset start of the area to scan
	 * @param len length of the area
	 * @param lastBuffer true if the area ends the text
	 */
	public void load(StateInfo stateInfo, char[] buffer, int offset, int len, boolean lastBuffer)
	{
		if (stateInfo == null)
		{
			stateInfo = createStateInfo();
		}
		loadState(stateInfo);
		relocate(buffer, offset, len, lastBuffer);
	}

	/**
	 * Switches to another buffer keeping the current state.
	 */
	public void relocate(char[] buffer, int offset, int len, boolean lastBuffer)
	{
		this.buffer = buffer;
		this.offset = offset;
		this.tokenOffset = offset;
		this.tokenLength = 0;
		this.stopOffset = offset + len;
		this.lastBuffer = lastBuffer;
	}

	/**
	 * @return the next token id, or null at the end of the buffer or for a token that continues in
	 *         the next buffer (then {@link #getTokenLength()} is the length scanned so far)
	 */
	public TokenID nextToken()
	{
		tokenOffset = offset;
		if (offset >= stopOffset)
		{
			tokenLength = 0;
			return null;
		}
		TokenID id = parseToken();
		tokenLength = offset - tokenOffset;
		return id;
	}

	public int getTokenOffset()
	{
		return tokenOffset;
	}

	public int getTokenLength()
	{
		return tokenLength;
	}

	public int getOffset()
	{
		return offset;
	}

	public boolean isLastBuffer()
	{
		return lastBuffer;
	}

	public void setLastBuffer(boolean lastBuffer)
	{
		this.lastBuffer = lastBuffer;
	}

	public TokenContextPath getTokenContextPath()
	{
		return tokenContextPath;
	}

	public int getState()
	{
		return state;
	}

	/** @return a fresh state info in the initial state */
	public StateInfo createStateInfo()
	{
		return new BaseStateInfo();
	}

	/** Restores the scanner state from the info. */
	public void loadState(StateInfo stateInfo)
	{
		state = stateInfo.getState();
	}

	/** Saves the scanner state into the info. */
	public void storeState(StateInfo stateInfo)
	{
		stateInfo.setState(state);
	}

	/**
	 * @return 0 if the scanner is in the state saved in the info, otherwise non-zero
	 */
	public int compareState(StateInfo stateInfo)
	{
		return (stateInfo != null && stateInfo.getState() == state) ? 0 : 1;
	}

	/** @return a readable name of a state number */
	public String getStateName(int stateNumber)
	{
		return (stateNumber == INIT) ? "INIT" : ("state " + stateNumber);
	}
}
