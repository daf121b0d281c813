package valviza.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

//================================================
public abstract class SimpleUndoableEdit<ElementType, ValueType> extends AbstractUndoableEdit
//================================================
{
	/** We'll store a pointer to the element we change */
	protected ElementType m_Element;
	/** Here's the value we start off with */
	protected ValueType m_OldValue;
	/** And here's the value we end up with */
	protected ValueType m_NewValue;

	/**
	 * Constructs an undoable edit.
	 * Note that this constructor performs <b>no</b> modifications - use
	 * {@link #doEdit()} to do that.
	 */
	public SimpleUndoableEdit(ElementType element, ValueType oldValue, ValueType newValue)
	{
		m_Element = element;
		m_OldValue = oldValue;
		m_NewValue = newValue;
	}

	/** "Executes" the edit.
	 * "Executing" the edit simply involves changing the "new value" on the
	 * underlying element.  Inheritors must do this themselves.
	 * @return Returns whether an edit was performed
	 */
	public boolean doEdit()
	{
		return doEdit(m_NewValue);
	}

	/** Performs an "undo". */
	@Override public void undo() throws CannotUndoException
	{
		// super.undo() throws CannotUndoException for a dead or already undone edit, so the value
		// is applied only on a legal transition.
		super.undo();
		// The boolean result is ignored on undo and redo.
		doEdit(m_OldValue);
	}

	/** Performs a "redo". */
	@Override public void redo() throws CannotRedoException
	{
		// super.redo() likewise rejects an edit that cannot be redone before any value is applied.
		super.redo();
		doEdit(m_NewValue);
	}

	/** Kills this edit. */
	@Override public void die()
	{
		super.die();
		// References are dropped so a dead edit holds nothing. After die(), doEdit() would pass
		// null to doEdit(value).
		m_Element = null;
		m_OldValue = null;
		m_NewValue = null;
	}

	/**
	 * Returns a suitable presentation name for the edit.
	 * This should identify the property being changed. The implementation should
	 * append " Property" although inheritors can otherwise alter it. For example, if the pressure of a pump is
	 * being altered, the method should return "Pressure Property".  If the name of
	 * a tap is being changed, on the other hand, it might make more sense to return
	 * "Tap Name".
	 * @return Returns a suitable name for the edit
	 */
	@Override
	public abstract String getPresentationName();

	/** Called to implement an "undo" or a "redo" - need merely set
	 * the "element" (wherever that is) to be equal to "value".
	 * @return Should return whether an edit was performed.
	 */
	protected abstract boolean doEdit(ValueType value);
}
