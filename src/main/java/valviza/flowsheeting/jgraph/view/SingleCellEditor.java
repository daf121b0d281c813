/*
 * Adapts the multi-view editor contract to editors of one view type: accept admits exactly one
 * view of the given class, and edit casts that view and passes it to editView.
 */
package valviza.flowsheeting.jgraph.view;

import org.jgraph.graph.CellView;

import valviza.flowsheeting.jgraph.FsGraph;

/**
 * Provided for editors that know to operate on only one object.
 */
public abstract class SingleCellEditor<T extends CellView>
implements MultiCellEditor {

	private final Class<T> m_Clazz;
	
	public SingleCellEditor(Class<T> clazz) {
		m_Clazz = clazz;
	}
	
	public abstract boolean editView(FsGraph graph, T editMe);
	
	public final boolean accept(CellView[] views) {
		return views.length == 1
			&& m_Clazz.isInstance(views[0]);
	}

	/**
	 * Expects accept to have returned true first; an empty array throws on views[0], and a view of
	 * another type fails the cast.
	 */
	public final boolean edit(FsGraph graph, CellView[] views) {
		return editView(graph, m_Clazz.cast(views[0]));
	}
}
