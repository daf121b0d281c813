/*
 * Draws a value table node on a JGraph flowsheet as a grid of rows, each with an optional label
 * column, a right-aligned monospaced value column and an optional units column, plus an optional
 * background, grid lines, drop shadow and border. getRendererComponent stores the view and graph
 * to paint in fields, so it must be called before paintComponent. paintComponent measures and
 * draws everything through renderValueTable and then writes the measured size back into the value
 * table. The fields hold only the cell most recently passed in.
 */
package valviza.gpromskit.flowsheeting.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.models.NodeBorderModel;
import valviza.commonkit.numberformat.PSENumberFormat;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.jgraph.DecoratableCellViewRenderer;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.util.ModelAttributeValue;

public class ValueTableRenderer extends JComponent implements DecoratableCellViewRenderer {
	private static final int HORIZ_SPACE = 4;
	private static final int VERT_SPACE = 2;
	private static final int DROP_SHADOW_OFFSET = 4;
	
	private ValueTableView m_View;
	private FsGraph m_Graph;
	
	public ValueTableRenderer() {
		
	}
	
	@Override
	public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
		// The cast throws ClassCastException if a view of any other type is passed in.
		m_View = ValueTableView.class.cast(view);
		if (graph instanceof FsGraph) {
			m_Graph = FsGraph.class.cast(graph);
		} else {
			// Clearing the field matters because paintComponent skips the size update when the
			// graph is null; a graph left over from an earlier cell would otherwise be used.
			m_Graph = null;
		}
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// When the table's font gives a non-positive advance for "X", nothing is drawn and the
		// stored size is left unchanged.
		if (!isFontSizeMeaningful((Graphics2D)g,m_View.getValueTable().getFont())) return;
		
		// Drawing on a copy keeps the rendering hints and colours set in renderValueTable off the
		// caller's Graphics, and the finally block disposes the copy even if drawing throws.
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			Dimension newDim = renderValueTable(g2d,m_Graph,m_View);
			if (m_Graph != null) {
				BaseModelEntity model = getBaseModel(m_Graph);
				// The model's enableModified setting is switched off around updateSize and then
				// restored to its earlier value, so the resize made during painting always runs
				// with it off.
				boolean wasEnabled = true;
				if (model != null) {
					wasEnabled = model.isEnableModified();
					model.enableModified(false);
				}
				m_View.getValueTable().updateSize(newDim);
				if (model != null) model.enableModified(wasEnabled);
			}
		} finally {
			g2d.dispose();
		}
	}
	
	/**
	 * Lays out a single "X" with the current render context and reports whether its advance is
	 * above zero.
	 */
	private static boolean isFontSizeMeaningful(Graphics2D g2d, Font font) {
		FontRenderContext frc = g2d.getFontRenderContext();
		TextLayout layout = new TextLayout("X", font, frc);
		float advance = layout.getAdvance();
		return advance > 0;
	}
	
	/**
	 * All rows are laid out first to find the column widths and the row height, and then drawn.
	 * The returned size includes the drop shadow, plus one pixel so that the right and bottom
	 * border lines fall inside it.
	 */
	private static Dimension renderValueTable(Graphics2D g2d, FsGraph graph, ValueTableView view) {
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		int tIndex = getTimeIndex(view.getProcessUnit());
		ValueTable valueTable = view.getValueTable();
		Font font = valueTable.getFont();
		// The values use a monospaced font with the table font's style and size, so that the space
		// padding below lines the values up on the right.
		Font valueFont = new Font("Monospaced", font.getStyle(), font.getSize());
		FontRenderContext frc = g2d.getFontRenderContext();
		int maxHeight = 0;
		int maxLAdvance = 0; // attribute labels
		int maxVAdvance = 0; // attribute values
		int maxUAdvance = 0; // units of measurement
		BaseModelEntity model = getBaseModel(graph);
		List<ModelAttributeValue> maValues = view.getValues(model);
		int count = maValues.size();
		// With no values, one row is still reserved for the placeholder text that is set further
		// down.
		if (count == 0) count++; 
		TextLayout[] labels;
		if (valueTable.getStyle().isDisplayingAttributeNames()) {
			labels = new TextLayout[count];
		} else {
			labels = null;
		}
		TextLayout[] values = new TextLayout[count];
		TextLayout[] uom;
		if (valueTable.getStyle().isDisplayingUnitsOfMeasurement()) {
			uom = new TextLayout[count];
		} else {
			uom = null;
		}
		
		/*
		 * Find the longest value, then pad them all to that size with whitespace
		 */
		java.util.List<String> valueList = new ArrayList<String>();
		int maxValueWidth = 0;
		PSENumberFormat defaultFormat = PSENumberFormat.getGlobalFormat();
		for (ModelAttributeValue maValue : maValues) {
			String value = maValue.getFormattedValue(tIndex,defaultFormat);
			valueList.add(value);
			maxValueWidth = Math.max(maxValueWidth, value.length());
		}
		// For example, the values "1.5" and "120.25" give "%6s", so "1.5" is drawn as "   1.5".
		String valueWidthFormat = "%"+maxValueWidth+"s";
		
		int index = 0;
		for (ModelAttributeValue maValue : maValues) {
			if (labels != null) labels[index] = new TextLayout(maValue.getLabel(), font, frc);
			String valueText = String.format(valueWidthFormat, valueList.get(index));
			values[index] = new TextLayout(valueText, valueFont, frc);
			if (labels != null) {
				// A row's height is ascent plus descent plus leading, truncated to an int, and
				// maxHeight keeps the largest over every cell.
				maxHeight = (int) Math.max(maxHeight, labels[index].getAscent() + labels[index].getDescent() + labels[index].getLeading());
				maxLAdvance = (int) Math.max(maxLAdvance, labels[index].getVisibleAdvance());
			}
			maxHeight = (int) Math.max(maxHeight, values[index].getAscent() + values[index].getDescent() + values[index].getLeading());
			maxVAdvance = (int) Math.max(maxVAdvance, values[index].getVisibleAdvance());
			if (uom != null) {
				uom[index] = new TextLayout(maValue.getUnits(), font, frc);
				maxHeight = (int) Math.max(maxHeight, uom[index].getAscent() + uom[index].getDescent() + uom[index].getLeading());
				maxUAdvance = (int) Math.max(maxUAdvance, uom[index].getVisibleAdvance());
			}
			index++;
		}
		
		// If labels are hidden, a one-slot labels array is created here so that the placeholder
		// text still shows in the single reserved row.
		if (valueTable.isEmpty()) {
			if (labels == null) labels = new TextLayout[1];
			labels[0] = new TextLayout("<double-click to add variable>",font,frc);
			values[0] = new TextLayout(" ",font,frc);
			maxHeight = (int) Math.max(maxHeight, labels[0].getAscent() + labels[0].getDescent() + labels[0].getLeading());
			maxHeight = (int) Math.max(maxHeight, values[0].getAscent() + values[0].getDescent() + values[0].getLeading());
			maxLAdvance = (int) Math.max(maxLAdvance, labels[0].getVisibleAdvance());
			maxVAdvance = (int) Math.max(maxVAdvance, values[0].getVisibleAdvance());
			if (uom != null) {
				uom[0] = new TextLayout(" ", font, frc);
				maxHeight = (int) Math.max(maxHeight, uom[0].getAscent() + uom[0].getDescent() + uom[0].getLeading());
				maxUAdvance = (int) Math.max(maxUAdvance, uom[0].getVisibleAdvance());
			}
		}
		
		// For example, a tallest cell of 14 px gives rows of 18 px.
		int rowHeight = maxHeight + 2 * VERT_SPACE;
		
		int horizSpace = HORIZ_SPACE;
		int lOffset = 0;
		// Each shown column gets 4 px of padding on either side. With labels, lOffset is 4,
		// vOffset is maxLAdvance+12 and uOffset is maxLAdvance+maxVAdvance+20. Without labels,
		// maxLAdvance stays 0, so vOffset is 4 and uOffset is maxVAdvance+12.
		if (labels != null) {lOffset = horizSpace; horizSpace += 2*HORIZ_SPACE;}
		int vOffset = maxLAdvance + horizSpace; horizSpace += 2*HORIZ_SPACE;
		int uOffset = maxLAdvance + maxVAdvance + horizSpace;
		
		int width = 0;
		if (labels != null) width += maxLAdvance + 2*HORIZ_SPACE;
		width += maxVAdvance+2*HORIZ_SPACE;
		if (uom != null) width += maxUAdvance + 2*HORIZ_SPACE;
		int height = values.length * rowHeight;
		
		Color background = valueTable.getStyle().getBackgroundColour();
        // A fully transparent colour is treated like no background.
        if (background != null && background.getAlpha() != 0) {
        	g2d.setColor(background);
        	g2d.fillRect(0,0,width,height);
        }
		NodeBorderModel nbm = valueTable.getBorder();
		
		g2d.setColor(Color.BLACK);
		for (int jj=0; jj!=values.length; jj++) {
			/*
			 * Compensate for differences in ascent
			 */
			float ascent = values[jj].getAscent();
			if (labels != null) ascent = Math.max(ascent, labels[jj].getAscent());
			if (uom != null)  ascent = Math.max(ascent, uom[jj].getAscent());
			if (labels != null) labels[jj].draw(g2d, lOffset, ascent +jj*rowHeight+VERT_SPACE);
			values[jj].draw(g2d, vOffset, ascent +jj*rowHeight+VERT_SPACE);
			if (uom != null) uom[jj].draw(g2d, uOffset, ascent +jj*rowHeight+VERT_SPACE);
			
			// Lines are drawn only between rows (jj > 0); the top and bottom edges come from the
			// border, if any.
			if(valueTable.getStyle().isDisplayingGridLines() && jj > 0) g2d.drawLine(0, jj*rowHeight, width, jj*rowHeight);
		}
		
		if(valueTable.getStyle().isDisplayingGridLines()) {
			horizSpace = 2*HORIZ_SPACE;
			if (labels != null) {
				// Column separators sit on the boundary between two padded columns: maxLAdvance+8
				// after the labels, and maxLAdvance+maxVAdvance+16 (or maxVAdvance+8 with no
				// labels) before the units.
				g2d.drawLine(maxLAdvance+horizSpace, 0, maxLAdvance+horizSpace, height);
				horizSpace += 2* HORIZ_SPACE;
			}
			if (uom != null) {
				g2d.drawLine(maxLAdvance+maxVAdvance+horizSpace, 0, maxLAdvance+maxVAdvance+horizSpace, height);
			}
		}
		
		/*
		 * Draw drop shadow, if any
		 */
		if (nbm.getStyle().equals(NodeBorderModel.BorderStyle.DROP_SHADOW_BORDER)) {
			g2d.setColor(nbm.getShadowColour());
			g2d.fillRect(width, DROP_SHADOW_OFFSET, DROP_SHADOW_OFFSET, height);
			g2d.fillRect(DROP_SHADOW_OFFSET, height, width, DROP_SHADOW_OFFSET);
		}
		
		/*
		 * Draw border, if any
		 */
		if (!nbm.getStyle().equals(NodeBorderModel.BorderStyle.NO_BORDER)) {
			g2d.setColor(nbm.getLineColour());
			g2d.drawLine(0, 0, width, 0);
			g2d.drawLine(0, 0, 0, height);
			g2d.drawLine(0, height, width, height);
			g2d.drawLine(width, 0, width, height);
		}
		
		// The reported size grows by the shadow offset, so the shadow strips fall inside the
		// node's bounds.
		if(nbm.getStyle().equals(NodeBorderModel.BorderStyle.DROP_SHADOW_BORDER)) {
			width+=DROP_SHADOW_OFFSET;
			height+=DROP_SHADOW_OFFSET;
		}
		return new Dimension(width+1,height+1);
	}
	
	/**
	 * Uses time index 0 when there is no process unit, and otherwise the time point of the
	 * project's time source. The cast throws if the project is not a CaseProject.
	 */
	private static int getTimeIndex(ProcessUnit pu) {
		if (pu == null) return 0;
		return CaseProject.class.cast(pu.getProject()).getTimeSource().getTimePoint();
	}
	
	@Override
	public AttributeMap getAllAttributes() {
		return m_View.getAllAttributes();
	}

	@Override
	public FsElement getFsElement() {
		return m_View.getValueTable();
	}
	
	/**
	 * Returns null without a graph; otherwise casts the graph model's flowsheet, which throws if
	 * the flowsheet is not a BaseModelEntity.
	 */
	private static BaseModelEntity getBaseModel(FsGraph graph) {
		if (graph == null) return null;
		return BaseModelEntity.class.cast(graph.getModel().getFlowsheet());
	}
}
