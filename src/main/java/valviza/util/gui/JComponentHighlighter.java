package valviza.util.gui;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Insets;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A helper class for highlighting JComponents using a MatteBorder to change the color of the JComponent border.
 */
public class JComponentHighlighter {
	private final JComponent m_Component;
	@Nullable
	private Border m_OriginalBorder;
	private boolean m_IsHighlighted = false;

	public JComponentHighlighter(JComponent component) {
		m_Component = Preconditions.checkNotNull(component);
	}

	/**
	 * Highlight the component using a {@link javax.swing.border.MatteBorder} with the specified color.
	 */
	public void highlight(Color color) {
		// The border is saved only on the first highlight. Repeated calls just recolour and never
		// save the highlight border as the original.
		if (!m_IsHighlighted) {
			// Only ever want a single level of highlighting
			m_OriginalBorder = m_Component.getBorder();
			m_IsHighlighted = true;
		}
		// Total border thickness per side stays as before, so layout does not shift. Example:
		// inset 3 gives a 1px matte line plus 2px empty padding. A side with inset 0 gets no line.
		// With no original border, a 1px line is added on every side.
		Insets insets;
		if (m_OriginalBorder == null) {
			insets = new Insets(1, 1, 1, 1);
		} else {
			insets = m_OriginalBorder.getBorderInsets(m_Component);
		}
		m_Component.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(
						Math.min(1, insets.top),
						Math.min(1, insets.left),
						Math.min(1, insets.bottom),
						Math.min(1, insets.right),
						color
				),
				BorderFactory.createEmptyBorder(
						Math.max(insets.top - 1, 0),
						Math.max(insets.left - 1, 0),
						Math.max(insets.bottom - 1, 0),
						Math.max(insets.right - 1, 0)
				)
		));
	}

	/**
	 * Remove the highlighting of the controlled JComponent.
	 */
	public void removeHighlight() {
		if (m_IsHighlighted) {
			// Restores the saved border exactly, including null.
			m_Component.setBorder(m_OriginalBorder);
			m_OriginalBorder = null;
			m_IsHighlighted = false;
		}
	}
}
