/*
 * Undoable edit that moves a group of flowsheet nodes onto one target layer and remembers each
 * node's previous layer so that undo can restore it. The constructor records the old layers, and
 * doEdit then applies the move. Undo and redo both replay the recorded map.
 */
package valviza.gpromskit.undo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.util.Debug;

public class UndoableSetLayer extends AbstractUndoableEdit {

    private Flowsheet m_Flowsheet;
    private Map<FsNode, FsLayer> m_Items;
    private FsLayer m_Layer;


    public UndoableSetLayer(Flowsheet model, FsLayer layer, Collection<FsNode> items) {
        m_Flowsheet = model;
        m_Layer = layer;
        // Because this is a map keyed by node, a node that appears more than once in items gets a
        // single entry.
        m_Items = new HashMap<>();
        for (FsNode node : items) {
            FsLayer oldLayer = m_Flowsheet.getLayer(node);
            // A node with no current layer is skipped with a warning. Since both replays iterate
            // only the map's keys, redo never moves such a node either.
            if (oldLayer == null) {
                Debug.warn("Setting layer for item without current layer");
                continue;
            }
            m_Items.put(node, oldLayer);
        }
    }


    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        doUndo();
    }


    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        doRedo();
    }


    @Override
    public void die() {
        super.die();
        // Clearing the map releases the node and layer references held by the dead edit.
        m_Items.clear();
    }


    @Override
    public String getPresentationName() {
        return "set layer to " + m_Layer.getName();
    }


    public static UndoableSetLayer doEdit(Flowsheet model, FsLayer layer, Collection<FsNode> items) {
        UndoableSetLayer result = new UndoableSetLayer(model, layer, items);
        result.doRedo();
        return result;
    }


    private synchronized void doUndo() {
        for (Map.Entry<FsNode, FsLayer> entry : m_Items.entrySet()) {
            // Each node is taken off its layers before addToLayer returns it to the layer recorded
            // at construction.
            m_Flowsheet.removeFromLayers(entry.getKey());
            m_Flowsheet.addToLayer(entry.getValue(), entry.getKey());
        }
    }


    private synchronized void doRedo() {
        for (FsNode node : m_Items.keySet()) {
            // The same removal before the add as in doUndo, applied to the target layer.
            m_Flowsheet.removeFromLayers(node);
            m_Flowsheet.addToLayer(m_Layer, node);
        }
    }

}
