/*
 * Undoable edit that replaces one layer of a model entity with another through changeLayerImpl.
 * Undo passes the two layers in reverse order and redo passes them in the original order. The
 * static doEdit applies the change at once and returns the edit.
 */
package valviza.gpromskit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.FsLayer;
import valviza.gpromskit.models.BaseModelEntity;

public class UndoableChangeLayer extends AbstractUndoableEdit {

    private BaseModelEntity m_Model;
    private FsLayer m_OldLayer;
    private FsLayer m_NewLayer;


    public UndoableChangeLayer(BaseModelEntity model, FsLayer oldLayer, FsLayer newLayer) {
        m_Model = model;
        m_OldLayer = oldLayer;
        m_NewLayer = newLayer;
    }


    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        doEdit(m_NewLayer, m_OldLayer);
    }


    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        doEdit(m_OldLayer, m_NewLayer);
    }


    @Override
    public String getPresentationName() {
        // The layers are concatenated through their toString, unlike UndoableAddRemoveLayer, which
        // uses getName.
        return "change layer " + m_OldLayer + " to " + m_NewLayer;
    }


    public static UndoableChangeLayer doEdit(BaseModelEntity model, FsLayer oldLayer, FsLayer newLayer) {
        UndoableChangeLayer result = new UndoableChangeLayer(model, oldLayer, newLayer);
        result.doEdit(oldLayer, newLayer);
        return result;
    }


    /**
     * synchronized locks only this edit instance, not the model.
     */
    private synchronized void doEdit(FsLayer oldLayer, FsLayer newLayer) {
        m_Model.changeLayerImpl(oldLayer, newLayer);
    }

}
