/*
 * Records a change to a model's connection topology as an insert, a delete or a replacement of
 * connections. Which of these it is depends on which of the before and after collections is null.
 * The static factories are the only way to build one, and each applies the change to the model at
 * once before returning the edit. undo() and redo() then replay the inverse change or the same
 * change through the model's topology methods. The factories do not register the edit anywhere, so
 * the caller has to add it to an undo manager.
 */
package valviza.undo;

import java.util.Collection;
import java.util.Collections;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;

public class UndoableConnectionChangeEdit extends AbstractUndoableEdit
{
    /**
     * m_Old and m_New are never both null. A null m_Old means insert, a null m_New means delete,
     * and when both are set the edit is a modify.
     */
    private final ModelEntity m_Model;
    private final Collection<UnitConnection> m_Old;//null for add
    private final Collection<UnitConnection> m_New;//null for delete
    
    private enum EditType
    {
        INSERT,
        DELETE,
        MODIFY
    }

	/**
	 * Private so that every instance comes from a factory, which has already applied the change by
	 * the time the caller gets it.
	 */
	private UndoableConnectionChangeEdit(ModelEntity model, Collection<UnitConnection> connectionsBefore, Collection<UnitConnection> connectionsAfter) 
	{
        m_Model = model;
        m_Old = connectionsBefore;
        m_New = connectionsAfter;
	}
    
    /** Performs an "undo". */
    @Override public void undo() throws CannotUndoException
    {
            super.undo();
            undoEdit();
    }

    /** Performs a "redo". */
    @Override public void redo() throws CannotRedoException
    {
            super.redo();
            doEdit();
    }
	
    @Override
    public String getPresentationName()
	{
        // The enum name in lower case gives the verb. The count comes from m_New, or from m_Old
        // for a delete. For example, inserting 3 connections gives "insert 3 connections", and
        // deleting one gives "delete connection".
        String verb = getEditType().toString().toLowerCase();
        //TODO: Change if modification.
        int count = m_New == null ? m_Old.size() : m_New.size();
        return verb + " " + (count == 1 ? "connection" : count + " connections");
    }
        
	private EditType getEditType() 
	{
        if (m_Old == null)
            return EditType.INSERT;
        else if (m_New == null)
            return EditType.DELETE;
        else
            return EditType.MODIFY;
    }
    
    /**
     * unmodifiableCollection wraps the caller's collection without copying it, so later changes to
     * that collection are seen when the edit is undone or redone.
     */
    public static UndoableConnectionChangeEdit doInsert(ModelEntity model, Collection<? extends UnitConnection> connections)
    {
        UndoableConnectionChangeEdit result = new UndoableConnectionChangeEdit(model, null, Collections.unmodifiableCollection(connections));
        result.doEdit();    
        return result;
    }
    
    public static UndoableConnectionChangeEdit doInsert(ModelEntity model, UnitConnection connection)
    {
        // The single-connection forms use an immutable singleton set instead of a wrapped
        // collection.
        UndoableConnectionChangeEdit result = new UndoableConnectionChangeEdit(model, null, Collections.singleton(connection));
        result.doEdit();    
        return result;
    }

    public static UndoableConnectionChangeEdit doDelete(ModelEntity model, Collection<? extends UnitConnection> connections)
    {
        UndoableConnectionChangeEdit result = new UndoableConnectionChangeEdit(model, Collections.unmodifiableCollection(connections), null);
        result.doEdit();
        return result;
    }
    
    public static UndoableConnectionChangeEdit doDelete(ModelEntity model, UnitConnection connection)
    {
        UndoableConnectionChangeEdit result = new UndoableConnectionChangeEdit(model, Collections.singleton(connection), null);
        result.doEdit();
        return result;
    }
    
    /**
     * Applies the change from before to after at once. Undo reverses it by passing the same two
     * collections in swapped order.
     */
    public static UndoableConnectionChangeEdit doModify(ModelEntity model, Collection<? extends UnitConnection> before, Collection<? extends UnitConnection> after)
    {
        UndoableConnectionChangeEdit result = new UndoableConnectionChangeEdit(model, Collections.unmodifiableCollection(before), Collections.unmodifiableCollection(after));
        result.doEdit();
        return result;
    }
 
    private void doEdit()
    {
        // Each case calls exactly one topology method on the model.
        switch (getEditType())
        {
            case DELETE:
                m_Model.deleteConnectionsFromTopology(m_Old);
                break;
            case INSERT:
                m_Model.addConnectionsToTopology(m_New);
                break;
            case MODIFY:
                m_Model.changeConnectionsOnTopology(m_Old, m_New);
                break;
        }
    }
    
	private void undoEdit() 
	{
        // Each case is the inverse of the one in doEdit. Inserted connections are deleted, deleted
        // ones are added back, and a modify is replayed from m_New back to m_Old.
        switch (getEditType())
        {
            case DELETE:
                m_Model.addConnectionsToTopology(m_Old);
                break;
            case INSERT:
                m_Model.deleteConnectionsFromTopology(m_New);
                break;
            case MODIFY:
                m_Model.changeConnectionsOnTopology(m_New, m_Old);
                break;
        }
    }
}
