/*
 * Renders combo-box and list entries, turning UomChoice values into text through one of two
 * formatters and passing any other value unchanged to DefaultListCellRenderer. The combo's
 * displayed selection uses the combo formatter and popup rows use the popup formatter; plain-text
 * choices show a fixed label unless they are enabled.
 */
package valviza.commonkit.metrology;

import com.google.common.base.Preconditions;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;

public class UomListCellRenderer extends DefaultListCellRenderer {

	/**
	 * JComboBox renders its displayed selection with index -1, so any other index is a popup row.
	 */
	private static final int CURRENT_SELECTION_INDEX = -1;
	private final UomFormatter m_ComboFormatter;
	private final UomFormatter m_PopupFormatter;
	private final boolean m_RenderPlainTextUoms;
	
	/**
	 * Note that plain-text UOMs are not rendered, instead "Plain-text" is always rendered for them.
	 * This constructor is really just for convenience.
	 */
	public UomListCellRenderer(UomFormatter uomFormatter) {
		// Uses one formatter for both the selection and the popup, with plain-text rendering off.
		this(uomFormatter, uomFormatter, false);
	}
	
	public UomListCellRenderer(UomFormatter comboFormatter, UomFormatter popupFormatter, boolean renderPlainTextUoms) {
		m_ComboFormatter = Preconditions.checkNotNull(comboFormatter);
		m_PopupFormatter = Preconditions.checkNotNull(popupFormatter);
		m_RenderPlainTextUoms = renderPlainTextUoms;
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		boolean isForPopup = (CURRENT_SELECTION_INDEX != index);
		Object renderedValue = determineRenderedValue(value, isForPopup);
		return super.getListCellRendererComponent(list, renderedValue, index, isSelected, cellHasFocus);
	}

	private Object determineRenderedValue(Object value, boolean isForPopup) {
		if (!(value instanceof UomChoice)) {
			return value;
		}
		UomChoice uomChoice = (UomChoice)value;
		// Plain-text choices are labelled rather than formatted unless the three-argument
		// constructor enabled them.
		if (uomChoice.isPlainText() && !m_RenderPlainTextUoms) {
			return "Plain-text";
		}
		String formatted = determineRenderer(isForPopup).resolveAndFormat(uomChoice);
		// An empty result becomes a single space so the cell keeps a line of text and its normal
		// height.
		return formatted.isEmpty() ? " " : formatted;
	}

	private UomFormatter determineRenderer(boolean isForPopup) {
		return isForPopup ? m_PopupFormatter : m_ComboFormatter;
	}
}
