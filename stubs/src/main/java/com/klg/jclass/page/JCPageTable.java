/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * a table of text cells with ruled borders, printed through a flow one row at a time.
 * Columns are as wide as set, or as their widest cell. */
package com.klg.jclass.page;

import com.klg.jclass.page.render.Render;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class JCPageTable
{
	private static final double PAD = 2;

	/** One cell: its value and text style. */
	public static class Cell
	{
		private final Object m_Value;
		private final JCTextStyle m_Style;

		Cell(Object value, JCTextStyle style)
		{
			m_Value = value == null ? "" : value;
			m_Style = style;
		}

		public Object getCellValue()
		{
			return m_Value;
		}

		public JCTextStyle getStyle()
		{
			return m_Style;
		}
	}

	private final int m_ColumnCount;
	private final List<Cell[]> m_Rows = new ArrayList<Cell[]>();
	private int m_Alignment = JCTextStyle.LEFT;
	private JCUnit.Measure[] m_ColumnWidths;

	public JCPageTable(JCDocument document, int columnCount)
	{
		m_ColumnCount = columnCount;
	}

	/** Adds a row; missing values are left empty. */
	public void addRow(Object[] values)
	{
		Cell[] row = new Cell[m_ColumnCount];
		for (int i = 0; i < m_ColumnCount; i++)
		{
			row[i] = new Cell(i < values.length ? values[i] : null, new JCTextStyle());
		}
		m_Rows.add(row);
	}

	public Cell getCell(int row, int column)
	{
		return m_Rows.get(row)[column];
	}

	public int getColumnCount()
	{
		return m_ColumnCount;
	}

	public int getRowCount()
	{
		return m_Rows.size();
	}

	/** @param alignment of the table in the frame: 2 left, 3 right, 4 centred */
	public void setAlignment(int alignment)
	{
		m_Alignment = alignment;
	}

	public void setColumnWidths(JCUnit.Measure[] widths)
	{
		m_ColumnWidths = widths;
	}

	private double[] getColumnWidths()
	{
		double[] w = new double[m_ColumnCount];
		for (int c = 0; c < m_ColumnCount; c++)
		{
			if (m_ColumnWidths != null && c < m_ColumnWidths.length && m_ColumnWidths[c] != null)
			{
				w[c] = m_ColumnWidths[c].getAs(JCUnit.POINTS);
				continue;
			}
			for (Cell[] row : m_Rows)
			{
				w[c] = Math.max(w[c], row[c].getStyle().stringWidth(row[c].getCellValue().toString()) + 2 * PAD);
			}
		}
		return w;
	}

	void printTo(JCFlow flow)
	{
		double[] widths = getColumnWidths();
		double total = 0;
		for (double w : widths)
		{
			total += w;
		}
		for (Cell[] row : m_Rows)
		{
			double h = 0;
			for (Cell cell : row)
			{
				h = Math.max(h, cell.getStyle().getLineHeight() + 2 * PAD);
			}
			JCUnit.Point p = flow.reserve(total, h, m_Alignment);
			flow.getFrame().addRender(new RowRender(p, new JCUnit.Dimension(JCUnit.POINTS, total, h), row, widths));
		}
	}

	/** One table row: the cell texts, clipped to their cells, and the cell borders. */
	private static class RowRender extends Render
	{
		private final Cell[] m_Cells;
		private final double[] m_Widths;

		RowRender(JCUnit.Point location, JCUnit.Dimension size, Cell[] cells, double[] widths)
		{
			super(location, size);
			m_Cells = cells;
			m_Widths = widths;
		}

		@Override
		public void draw(Graphics2D g)
		{
			double x = getX();
			for (int c = 0; c < m_Cells.length; c++)
			{
				Rectangle2D.Double box = new Rectangle2D.Double(x, getY(), m_Widths[c], getHeight());
				JCTextStyle style = m_Cells[c].getStyle();
				Graphics2D cg = (Graphics2D) g.create();
				cg.clip(box);
				cg.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				cg.setFont(style.getFont());
				cg.setColor(style.getColor());
				cg.drawString(m_Cells[c].getCellValue().toString(), (float) (x + PAD), (float) (getY() + PAD + style.getAscent()));
				cg.dispose();
				g.setColor(JCDrawStyle.LINE.getColor());
				g.setStroke(new BasicStroke(JCDrawStyle.LINE.getLineWidth()));
				g.draw(box);
				x += m_Widths[c];
			}
		}
	}
}
