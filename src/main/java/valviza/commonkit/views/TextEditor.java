/*
 * Shows an editable text view of a document model in a dockable. The constructor builds a
 * TextEditorPanel, places it either in the view panel or directly in a floating dockable, and
 * registers listeners. These keep the editor's editability in step with the model's writable
 * state, reparse parsable models when the dockable is hidden, and register a tab-change listener.
 */
package valviza.commonkit.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.ParsableEntity;
import valviza.docking.DockableComponent;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;

/**
 * A readable/writable view with a text editing component.
 * 
 * @param <T>	the type of backing model to use; must be an {@link AbstractDocumentEntity}.
 */
@SuppressWarnings("serial")
public class TextEditor<T extends AbstractDocumentEntity> extends AbstractDocumentEntityView<T>
{
	private class WritableListener extends GrainAdapter
	{
		@Override
		public void grainWritableChange(GrainWritableEvent evt)
		{
			// Fix the editor too
			m_Editor.getFocusTarget().setEditable(evt.isWritable());
		}
	}

	/** Parses the model when the dockable becomes hidden. */
	private class ParseListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			// The cast holds because this listener is registered only for models that are
			// ParsableEntity.
			ParsableEntity entity = (ParsableEntity) getModel();
			// Only a new visibility value of FALSE, meaning the dockable was hidden, triggers a
			// parse; TRUE or null does nothing.
			if (Boolean.FALSE.equals(e.getNewValue()))
				entity.parse(false);
		}
	}

	private TextEditorPanel m_Editor = null;

	public TextEditor(T model)
	{ this(model, true) ; }

	public TextEditor(T model, boolean inViewPanel)
	{
		super(model);

		// The panel must exist before setComponent and before WritableListener can fire, since
		// both use m_Editor.
		m_Editor = new TextEditorPanel(model);
		if (inViewPanel) setComponent(m_Editor.getFocusTarget(), m_Editor);
		else setBareComponent(DockableComponent.STATE_FLOATING, m_Editor.getFocusTarget(), m_Editor);

		if (model instanceof ParsableEntity)
			getDockable().addPropertyChangeListener("dockableVisibility", new ParseListener());

		model.addGrainListener(new WritableListener());
		initTabListener();
	}

	@Override
	public Action[] getActions(GrainTab tab)
	{
		// Only the LANGUAGE tab exposes the editor's actions.
		if (tab == GrainTab.LANGUAGE) return m_Editor.getActions();
		else return NO_ACTIONS;
	}

	@Override
	public void syncDocAndView()
	{
		super.syncDocAndView();
		DocumentEntity entity = (DocumentEntity) getModel();
		// After the superclass sync, parsable models are reparsed with the same false flag the
		// hide listener uses.
		if (entity instanceof ParsableEntity) ((ParsableEntity) entity).parse(false);
	}

	private void initTabListener()
	{
		getTabbedPane().addTabChangeListeners(new UndoRegisteringTabChangeListener(this));
	}

	protected TextEditorPanel getEditorPanel() { return m_Editor; }

	@Override
	public void selectLine(int line) { m_Editor.selectLine(line); }

}
