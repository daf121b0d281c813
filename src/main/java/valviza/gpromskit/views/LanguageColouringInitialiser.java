/*
 * Supplies NetBeans editor colourings for the tokens of a LanguageTokenContext. For printing,
 * numeric ids 2 and 3 get a light-grey foreground and all others get the default print colouring.
 * For screen display, it uses the ColouredToken the context holds for that id, or an empty
 * colouring if it holds none.
 */
package valviza.gpromskit.views;

import java.awt.Color;

import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenCategory;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;

import valviza.util.gui.ColouredToken;

class LanguageColouringInitialiser extends SettingsUtil.TokenColoringInitializer {

	private LanguageTokenContext m_TokenContext;
	/**
	 * A single shared evaluator is created once and returned for both printed ids 2 and 3.
	 */
	private Settings.Evaluator m_LightGraySubst = new SettingsUtil.ForeColorPrintColoringEvaluator(Color.lightGray);

	public LanguageColouringInitialiser(LanguageTokenContext tokenContext) {
		super(tokenContext);
		m_TokenContext = tokenContext;
	}

	public TokenContext getTokenContext() {
		return m_TokenContext;
	}

	public Object getTokenColoring(TokenContextPath tokenContextPath, TokenCategory tokenIDOrCategory, boolean printing) {
		if (printing) {
			// token ids 2 and 3 are printed in light grey
			switch (tokenIDOrCategory.getNumericID()) {
				case 2:
				case 3:
					return m_LightGraySubst;
				default:
					return SettingsUtil.defaultPrintColoringEvaluator;
			}
		} else {
			// The lookup is by numeric id. An id without a ColouredToken falls back to
			// SettingsDefaults.emptyColoring instead of null.
			int id = tokenIDOrCategory.getNumericID();
			ColouredToken token = m_TokenContext.getColouredToken(id);

			return (token == null) 
					? SettingsDefaults.emptyColoring
					: token.getColouring();
		}
	}

}
