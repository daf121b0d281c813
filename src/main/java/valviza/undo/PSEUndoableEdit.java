/*
 * Base undoable edit that keeps the MajorEntity it belongs to. It can only be created within this
 * package, and toString adds the runtime class to the presentation name.
 */
package valviza.undo;

import javax.swing.undo.AbstractUndoableEdit;

import valviza.gpromskit.models.MajorEntity;

public class PSEUndoableEdit extends AbstractUndoableEdit
{
    private final MajorEntity m_Entity;
    
    PSEUndoableEdit(MajorEntity entity)
    {
        m_Entity = entity;
    }
    
    @Override 
    public String toString()
    {
        return getPresentationName() + " (" + getClass() + ")";
    }
    
    public MajorEntity getEntity()
    {
        return m_Entity;
    }
}
