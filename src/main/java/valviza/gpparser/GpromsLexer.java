package valviza.gpparser;

import antlr.CharStreamException;
import antlr.InputBuffer;
import antlr.LexerSharedInputState;
import antlr.Token;

import java.io.InputStream;
import java.io.Reader;

import valviza.gpparser.gen.GpromsBaseLexer;

public class GpromsLexer extends GpromsBaseLexer {
	public static class InputState extends LexerSharedInputState {
		/**
		 * Offset at which the current token starts.
		 */
		int m_TokOffset = 0;

		/**
		 * Offset of the next character to be consumed.
		 */
		int m_Offset = 0;

		public InputState(final InputBuffer in) {
			super(in);
		}
		public InputState(final InputStream in) {
			super(in);
		}
		public InputState(final Reader in) {
			super(in);
		}
		public final void setInitialTokenOffset(final int initialOffset) {
			// Lets lexing start mid-document with offsets that stay relative to the whole
			// document.
			m_Offset = initialOffset;
			m_TokOffset = initialOffset;
		}

		public final void setTokenOffset() {
			m_TokOffset = m_Offset;
		}

		/**
		 * Sets the current line number.
		 */
		public final void setLine(final int line) {
			this.line = line;
		}
	}

	public GpromsLexer(final Reader in) {
		this(new InputState(in));
	}

	public GpromsLexer(final GpromsLexer.InputState state) {
		super(state);
		// makeToken casts to TokenWithOffset, so this class must be used for tokens.
		setTokenObjectClass("valviza.gpparser.TokenWithOffset");
	}

	/**
	 * Returns the character offset from the beginning of the document, denoting the
	 * position of the next {@link #nextToken()} call.
	 */
	public final int getOffset() {
		return ((InputState)inputState).m_Offset;
	}

	/// overridings - manage offset

	@Override public void consume() throws CharStreamException {
		// Characters consumed while guessing are rewound by the parser, so counting them would
		// shift every offset after a syntactic predicate.
		if (inputState.guessing == 0) {
			final InputState inst = (InputState)inputState;
			// Empty token text means this character is the first of a new token.
			if (text.length() == 0) {
				// starting new token
				inst.setTokenOffset();
			}
			++inst.m_Offset;
		}
		super.consume();
	}

	@Override protected Token makeToken(final int t) {
		final TokenWithOffset tok = (TokenWithOffset)super.makeToken(t);
		final InputState inst = (InputState)inputState;
		tok.setStartOffset(inst.m_TokOffset);
		// The end offset is exclusive: a token "AS" starting at 7 gets offsets 7 and 9.
		tok.setEndOffset(inst.m_Offset);
		return tok;
	}

	/**
	 * Throws a RuntimeException.
	 */
	public void panic() {
		throw new RuntimeException("GpromsLexer: panic");
	}
	/**
	 * Throws a RuntimeException.
	 */
	public void panic(final String s) {
		throw new RuntimeException("GpromsLexer: panic: " + s);
	}
}
