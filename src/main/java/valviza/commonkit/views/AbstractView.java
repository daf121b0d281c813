/*
 * Base GrainView that holds one non-null model grain and has no tabbed pane by default. With no
 * tabbed pane, getActions() returns the empty NO_ACTIONS array, while the index and GrainTab
 * overloads throw UnsupportedOperationException. A subclass that returns a tabbed pane gets this
 * chain: selected index, then GrainTab, then NO_ACTIONS. The search, sync, visibility and activity
 * hooks do nothing here.
 */
package valviza.commonkit.views;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.SearchObject;

/**
 * Base implementation for implementations of the GrainView interface.
 */
public abstract class AbstractView<T extends Grain> implements GrainView<T> {
	protected static final Action[] NO_ACTIONS = new Action[0];

	private final T	m_Model;

	public AbstractView(T model) {

		// A null model is rejected here, so getName, getModel and getViewedGrains never see null.
		if(model == null)
			throw new NullPointerException();
		m_Model = model;
	}

	@Override
	public String getName() {
		return getModel().getTitle();
	}

	@Override
	public T getModel() {
		return m_Model;
	}

	@Override
	public GrainViewTabbedPane<T> getTabbedPane() {

		return null;
	}

	@Override
	public Action[] getActions() {

		GrainViewTabbedPane<T> tp = getTabbedPane();
		if( tp == null )
			return NO_ACTIONS;
		return getActions(tp.getSelectedIndex());
	}

	@Override
	public Action[] getActions(int tabIndex) {

		GrainViewTabbedPane<T> tp = getTabbedPane();
		if( tp == null )
			throw new UnsupportedOperationException();
		// Maps the index to its GrainTab, so subclasses only need to override the GrainTab form.
		return getActions(tp.getGrainTabAt(tabIndex));
	}

	@Override
	public Action[] getActions(GrainTab tab) {

		if( getTabbedPane() == null )
			throw new UnsupportedOperationException();
		return NO_ACTIONS;
	}

	@Override
	public List<T> getViewedGrains() {

		// A one-element list that holds only this view's model.
		return Collections.<T>singletonList( m_Model );
	}

	@Override
	public synchronized String toString() {
		return getName();
	}

	@Override
	public void syncDocAndView() {
		
	}

	@Override
	public void select(SearchObject selection) {
		
	}

	@Override
	public void highlight(SearchObject[] objs) {
		
	}

	@Override
	public void visibilityChange(boolean visible) {
		
	}

	@Override
	public void notifyActive(boolean isActive) {
		
	}

	@Override
	public void activateGrain() {
		activateGrain(m_Model);
	}
}
