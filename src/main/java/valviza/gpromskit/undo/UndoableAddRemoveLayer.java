/*
 * Undoable edit that adds or removes one layer on a model entity. The flag records the original
 * direction, so undo applies the opposite operation and redo repeats the original one. The static
 * doEdit performs the change at once and returns the edit for the caller to record.
 */
package valviza.gpromskit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.FsLayer;
import valviza.gpromskit.models.BaseModelEntity;

public class UndoableAddRemoveLayer extends AbstractUndoableEdit {

    private BaseModelEntity m_Model;
    private FsLayer m_Layer;
    private boolean m_Add;


    public UndoableAddRemoveLayer(BaseModelEntity model, FsLayer layer, boolean add) {
        m_Model = model;
        m_Layer = layer;
        m_Add = add;
    }


    @Override
    public void undo() throws CannotUndoException {
        // super.undo() throws CannotUndoException when the edit cannot be undone, and in that case
        // the model is left untouched.
        super.undo();
        doEdit(!m_Add);
    }


    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        doEdit(m_Add);
    }


    @Override
    public String getPresentationName() {
        // The verb reflects the original direction, even while the edit is undone.
        return (m_Add ? "add layer " : "remove layer ") + m_Layer.getName();
    }


    public static UndoableAddRemoveLayer doEdit(BaseModelEntity model, FsLayer layer, boolean add) {
        UndoableAddRemoveLayer result = new UndoableAddRemoveLayer(model, layer, add);
        result.doEdit(add);
        return result;
    }


    private synchronized void doEdit(boolean add) {
        if (add) {
            m_Model.addLayerImpl(m_Layer);
        } else {
            m_Model.removeLayerImpl(m_Layer);
        }
    }

}
