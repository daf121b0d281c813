/*
 * Builds the ASTWithOffset tree from a gPROMS lexer and collects recognition errors in a list that
 * callers can read, copy or clear.
 */
package valviza.gpparser;

import antlr.RecognitionException;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import valviza.gpparser.gen.GpromsBaseParser;
import valviza.util.Debug;

public class GpromsParser extends GpromsBaseParser {
	private ArrayList<GpromsParseError> m_Errors;

	public GpromsParser(final Reader reader) {
		this(new GpromsLexer(new GpromsLexer.InputState(reader)));
	}

	public GpromsParser(final GpromsLexer lexer) {
		super(lexer);
		// Makes the parser create ASTWithOffset nodes, which lets getAST() cast its result.
		setASTNodeClass("valviza.gpparser.ASTWithOffset");
		m_Errors = new ArrayList<GpromsParseError>();
	}

	public void getErrors(final List<GpromsParseError> errorList) {
		errorList.addAll(m_Errors);
	}

	/**
	 * Returns the parser's own list, not a copy.
	 */
	public ArrayList<GpromsParseError> getErrors() {
		return m_Errors;
	}

	public int getErrorCount() {
		return m_Errors.size();
	}

	public void clearErrors() {
		m_Errors.clear();
	}

	public void addError(final GpromsParseError error) {
		m_Errors.add(error);
	}

	@Override
	public void reportError(final RecognitionException ex) {
		final GpromsParseError error = new GpromsParseError();
		error.line = ex.getLine();
		error.col = ex.getColumn();
		error.message = ex.getMessage();
		m_Errors.add(error);
	}

	/**
	 * String-only errors and warnings are just logged and never added to the list.
	 */
	public void reportError(final String s) {
		Debug.warn("reportError(String) : '" + s + "'");
	}

	public void reportWarning(final String s) {
		Debug.warn("reportWarning(String) : '" + s + "'");
	}

	@Override
	public ASTWithOffset getAST() {
		return (ASTWithOffset) super.getAST();
	}
}
