/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): completion view shown as
   a list. */
package org.netbeans.editor.ext;

import java.util.List;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * List of the completion items; up and down wrap around, page moves stop at the ends.
 */
public class ListCompletionView extends JList implements CompletionView
{
	private static final long serialVersionUID = 1L;

	public ListCompletionView()
	{
		this(null);
	}

	@SuppressWarnings("unchecked")
	public ListCompletionView(ListCellRenderer renderer)
	{
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (renderer != null)
		{
			setCellRenderer(renderer);
		}
	}

	@SuppressWarnings("unchecked")
	public void setResult(CompletionQuery.Result result)
	{
		List data = (result == null) ? null : result.getData();
		if (data == null || data.isEmpty())
		{
			setListData(new Object[0]);
			return;
		}
		setListData(data.toArray());
		select(0);
	}

	private void select(int index)
	{
		int size = getModel().getSize();
		if (size == 0)
		{
			return;
		}
		index = Math.max(0, Math.min(index, size - 1));
		setSelectedIndex(index);
		ensureIndexIsVisible(index);
	}

	private int pageSize()
	{
		int first = getFirstVisibleIndex();
		int last = getLastVisibleIndex();
		return (first < 0 || last < first) ? 1 : Math.max(1, last - first);
	}

	public void up()
	{
		int size = getModel().getSize();
		int index = getSelectedIndex();
		select((index <= 0) ? size - 1 : index - 1);
	}

	public void down()
	{
		int size = getModel().getSize();
		int index = getSelectedIndex();
		select((index < 0 || index >= size - 1) ? 0 : index + 1);
	}

	public void pageUp()
	{
		select(getSelectedIndex() - pageSize());
	}

	public void pageDown()
	{
		select(getSelectedIndex() + pageSize());
	}

	public void begin()
	{
		select(0);
	}

	public void end()
	{
		select(getModel().getSize() - 1);
	}
}
