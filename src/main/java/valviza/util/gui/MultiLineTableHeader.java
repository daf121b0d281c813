package valviza.util.gui;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * JTableHeader implementation, which by default uses {@link MultiLineHeaderRenderer}.
 */
public class MultiLineTableHeader extends JTableHeader {

	/* (non-Javadoc)
	 * @see javax.swing.table.JTableHeader#JTableHeader()
	 */
	public MultiLineTableHeader() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.JTableHeader#JTableHeader(javax.swing.table.TableColumnModel)
	 */
	public MultiLineTableHeader(final TableColumnModel cm) {
		super(cm);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.JTableHeader#getDefaultRenderer()
	 */
	@Override
	public TableCellRenderer getDefaultRenderer() {
		// Always returns the shared multi-line renderer. A renderer given to setDefaultRenderer is
		// ignored by this getter.
		return MultiLineHeaderRenderer.STATIC_INSTANCE;
	}
}
