/*
 * Renders each grid cell by restyling one shared component, which is given through setComponent
 * and returned in place of the default label. Every call runs three steps in order against the
 * grid model. Cells holding the "<Different>" literal get grey italics. Cells past the set bounds
 * of a mapped axis get a darker background. Cells in the invalid list get the matching problem's
 * tooltip and a severity-coloured highlight. The component and model must be set before the table
 * paints; the invalid cells and problems start out empty.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.Ints;

import static com.google.common.base.Preconditions.checkNotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import valviza.util.Problem;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.JComponentHighlighter;
import valviza.util.gui.ProblemSeverityGuiUtils;

/**
 * Distributed PMA Grid cell renderer
 */
public class DistributedGridCellRenderer extends DefaultTableCellRenderer {
	private static final float DARK_FACTOR = 0.9f;
	
	private Component m_Component;
	private DistributedGridModel m_Model;
	private List<DistributedPmaProblem> m_Problems = ImmutableList.of();
	private int[][] m_InvalidCells = new int[0][];
	/**
	 * Created only when the component is a JComponent; otherwise no border highlight is ever
	 * drawn.
	 */
	private JComponentHighlighter m_Highlighter;

	public void setComponent(Component component) {
		m_Component = checkNotNull(component);
		
		if (component instanceof JComponent) {
			m_Highlighter = new JComponentHighlighter((JComponent) component);
		}
	}

	public void setModel(DistributedGridModel model) {
		m_Model = checkNotNull(model);
	}

	/**
	 * Rows must be sorted by Ints.lexicographicalComparator, because handleInvalidCells finds them
	 * with a binary search.
	 */
	public void setInvalidCells(int[][] invalidCells) {
		m_InvalidCells = checkNotNull(invalidCells);
	}

	public void setProblems(List<DistributedPmaProblem> problems) {
		m_Problems = checkNotNull(problems);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Checks the setters were called; an unset component or model fails here rather than
		// deeper in the styling steps.
		checkNotNull(m_Component);
		checkNotNull(m_Model);
		checkNotNull(m_InvalidCells);
		
		handleDifferentValuesForMultipleUnits(row, column);
		handleOutOfBoundsCells(row, column);
		handleInvalidCells(row, column);

		return m_Component;
	}

	private void handleDifferentValuesForMultipleUnits(int row, int column) {
		if (m_Model.getValueAt(row, column) == "<Different>") {
			m_Component.setFont(m_Component.getFont().deriveFont(Font.ITALIC));
			m_Component.setForeground(Color.GRAY);
		}
	}

	private void handleOutOfBoundsCells(int row, int column) {
		int xDim = m_Model.getXDimension();
		int yDim = m_Model.getYDimension();

		DistributionBounds xBounds = xDim == -1 ? null : m_Model.getBounds(xDim);
		DistributionBounds yBounds = yDim == -1 ? null : m_Model.getBounds(yDim);
		
		// A cell is out of bounds when its column reaches the set extent of the x dimension's
		// bounds, or its row reaches that of the y dimension. An axis mapped to -1 never counts.
		// The model can display more cells than this, since its extent is at least its minimum and
		// the data size. For example, an x extent of 3 on a 5-column grid darkens columns 3 and 4.
		boolean isOutOfBounds = (xBounds != null && xBounds.isSet() && column >= xBounds.getExtent()) 
								 || (yBounds != null && yBounds.isSet() && row >= yBounds.getExtent());
		
		if (isOutOfBounds) {
			Color background = m_Component.getBackground();
			m_Component.setBackground(ColourUtilities.getDarkerColour(background, DARK_FACTOR));
		}
	}

	private void handleInvalidCells(int row, int column) {
		Problem problem = null;
		
		if (m_InvalidCells.length > 0) {
			// Bounds checking is off, so a full index array is built even for cells beyond the
			// data, matching the form the invalid list is compared in.
			int[] indices = m_Model.getIndices(row, column, false);
			if (Arrays.binarySearch(m_InvalidCells, indices, Ints.lexicographicalComparator()) >= 0) {
				problem = getProblemForIndices(indices);
			}
		}
		
		// Also called with null, so a tooltip or highlight left on the shared component by an
		// earlier cell is cleared.
		renderAccordingToProblem(problem);
	}

	private Problem getProblemForIndices(int[] indices) {
		for (DistributedPmaProblem problem : m_Problems) {
			// The first problem whose index array equals the cell's is used; an invalid cell with
			// no matching problem is rendered as having none.
			if (Arrays.equals(problem.getIndices(), indices)) {
				return problem;
			}
		}
		
		return null;
	}

	private void renderAccordingToProblem(Problem problem) {
		if (m_Component instanceof JComponent) {
			JComponent jComp = (JComponent) m_Component;
			setToolTipAccordingToProblem(jComp, problem);
			setBorderAccordingToProblem(jComp, problem);
		}
	}

	private void setToolTipAccordingToProblem(JComponent component, Problem problem) {
		component.setToolTipText(problem != null ? problem.getMessage() : null);
	}

	private void setBorderAccordingToProblem(JComponent component, Problem problem) {
		if (getHighlighter() == null) {
			return;
		}

		if (problem != null) {
			getHighlighter().highlight(ProblemSeverityGuiUtils.getColorFor(problem.getSeverity()));
		} else {
			getHighlighter().removeHighlight();
		}
	}
	
	@VisibleForTesting
	protected JComponentHighlighter getHighlighter() {
		return m_Highlighter;
	}
}
