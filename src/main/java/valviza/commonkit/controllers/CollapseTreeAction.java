package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import valviza.commonkit.views.SessionView;

/**
 * Collapses all nodes of the session tree.
 */
public class CollapseTreeAction extends AbstractResourceInitialisedAction 
		implements PropertyChangeListener {

	private final SessionView m_SessionView;

	public CollapseTreeAction(final SessionView sessionView) {
		super("viewCollapseTree");
		m_SessionView = sessionView;
		// Listening for dockableVisibility and starting from the dockable's current visibility
		// keeps the enabled state matched to whether the tree can be seen.
		m_SessionView.getDockable().addPropertyChangeListener("dockableVisibility", this); //$NON-NLS-1$
		setEnabled(m_SessionView.getDockable().isVisible());
	}

	public void actionPerformed(ActionEvent e) {
		m_SessionView.getTree().expandAll(false);
	}

	public final void propertyChange(PropertyChangeEvent e) {
		// Events are filtered by both name and source, so only this view's own dockable toggles
		// the action.
		if ("dockableVisibility".equals(e.getPropertyName())) //$NON-NLS-1$
			if (e.getSource() == m_SessionView.getDockable())
				setEnabled(Boolean.class.cast(e.getNewValue()));
	}

}
