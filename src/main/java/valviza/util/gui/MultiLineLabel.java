package valviza.util.gui;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * Multi-lined, wrapping, read-only label (using JTextArea).
 */
public final class MultiLineLabel extends JTextArea {
	/**
	 * Indicate whether the label should be selectable
	 */
	private boolean m_Selectable = false;

	public MultiLineLabel() {
		super();
		initDefaultLook();
	}

	public MultiLineLabel(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		initDefaultLook();
	}

	public MultiLineLabel(Document doc) {
		super(doc);
		initDefaultLook();
	}

	public MultiLineLabel(int rows, int columns) {
		super(rows, columns);
		initDefaultLook();
	}

	public MultiLineLabel(String text) {
		super(text);
		initDefaultLook();
	}

	public MultiLineLabel(String text, int rows, int columns) {
		super(text, rows, columns);
		initDefaultLook();
	}

	/**
	 * Called by every constructor. Focusability follows m_Selectable, so a non-selectable label is
	 * skipped by keyboard focus traversal.
	 */
	private void initDefaultLook() {
		setEditable(false);
		setFocusable(m_Selectable);
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	/**
	 * @see javax.swing.text.JTextComponent#updateUI()
	 */
	@Override
	public void updateUI() {
		// A look-and-feel change resets colours, border and font to text-area defaults;
		// re-applying keeps the label look.
		super.updateUI();
		overrideUI();
	}

	/**
	 * Configures the look of the component to match the current isSelectable setting.
	 */
	private void overrideUI() {
		// set the look of the JLabel over the text area, unless we want selection support.
		final JLabel lbl = new JLabel();
		setBackground(lbl.getBackground());
		setForeground(lbl.getForeground());
		setBorder(lbl.getBorder());
		setFont(lbl.getFont());

		// When not selectable, selection colours equal the label's colours, so any selection is
		// invisible.
		if (m_Selectable) {
			final JTextArea area = new JTextArea();
			setSelectedTextColor(area.getSelectedTextColor());
			setSelectionColor(area.getSelectionColor());
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		} else {
			setSelectedTextColor(lbl.getForeground());
			setSelectionColor(lbl.getBackground());
			setCursor(null);
		}
	}

	/**
	 * Set whether this component should be selectable
	 * 
	 * @param selectable <code>true</code> if the component should be selectable
	 *            <code>false</code> if the component should not be selectable
	 */
	public void setSelectable(boolean selectable) {
		m_Selectable = selectable;
		// Focus must change with selectability, or a selectable label could not be focused for
		// selection.
		setFocusable(m_Selectable);
		overrideUI();
	}

	public boolean isSelectable() {
		return m_Selectable;
	}

	/**
	 * @see java.awt.Component#setForeground
	 */
	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		// Keeps the selection invisible after a later foreground change.
		if (!m_Selectable) {
			setSelectedTextColor(fg);
		}
	}

	/**
	 * @see java.awt.Component#setBackground
	 */
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// Keeps the selection invisible after a later background change.
		if (!m_Selectable) {
			setSelectionColor(bg);
		}
	}
	
	/**
	 * Ensure the label is scrolled to the top.
	 */
	@Override
	public void setText(String t) {
		super.setText(t);
		setCaretPosition(0);
	}
}
