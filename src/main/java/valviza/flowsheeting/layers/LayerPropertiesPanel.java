/*
 * Edits the layers of one attached Flowsheet. A combo box backed by a LayerListModel selects the
 * default layer, and a table backed by LayerTableModel lists the layers. The table's
 * PseStdTableModel uses this panel as its updater for new rows, and a delete action removes the
 * selected rows. attach swaps in fresh models and detach restores empty ones, while
 * updateReadOnlyState ties editing to the flowsheet's writability. Deleting moves each layer's
 * nodes to the default layer and removes the layer, all in one compound edit.
 */
package valviza.flowsheeting.layers;

import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.table.PSETable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.gpromskit.undo.UndoableSetLayer;
import valviza.util.ErrorService;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.PseStdTableModel;

/**
 * This panel provides the UI for working with layers in a Flowsheet.
 */
public class LayerPropertiesPanel
extends JPanel
implements PseStdTableModel.ModelUpdater {

    /**
     * Shown while no flowsheet is attached; it is static, so every panel shares it, and this code
     * never adds elements to it.
     */
    private static final DefaultComboBoxModel<FsLayer> EMPTY_MODEL = new DefaultComboBoxModel<>();
    private final LayerTableModel m_LayerTableModel;
    private final JComboBox m_DefaultLayerSelector;
    private final PSETable m_LayerTable;
    private LayerListModel m_LayerListModel;
    private Flowsheet m_Flowsheet;
    
    /**
     * Constructor.
     */
    public LayerPropertiesPanel() {
        m_LayerTableModel = new LayerTableModel();
        m_DefaultLayerSelector = createLayerSelector();
        m_LayerTable = createLayerTable();
        layoutControls();
    }
    
    private static JComboBox createLayerSelector() {
        JComboBox result = new JComboBox<>(EMPTY_MODEL);
        result.setRenderer(new LayerListRenderer());
        result.setEnabled(false);
        return result;
    }
    
    /**
     * Passing this as the ModelUpdater routes new-row input to addNewRow. The delete action goes
     * into the action map under its name and is bound as an input action.
     */
    private PSETable createLayerTable() {
        PSETable result = new PSETable(new PseStdTableModel(m_LayerTableModel, this));
        class DeleteAction extends AbstractResourceInitialisedAction {
            DeleteAction() {
                super("editDelete");
                // The action command matches the NAME, which is also the action map key used
                // below.
                putValue(Action.ACTION_COMMAND_KEY, getValue(Action.NAME));
            }

            public void actionPerformed(ActionEvent e) {
                if (canDelete()) {
                    deleteSelected();
                }
            }
        }
        DeleteAction da = new DeleteAction();
        result.getActionMap().put(da.getValue(Action.NAME), da);
        PSESwingUtilities.installInputAction(1, result, da);
        result.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Adds " (default)" to the cell that matches the default layer's name, so "Main"
                // shows as "Main (default)". getDefaultLayer dereferences m_Flowsheet, so this
                // runs correctly only while a flowsheet is attached.
                if (getDefaultLayer().getName().equals(value)) {
                    setText(value.toString() + " (default)");
                }
                return this;
            }
        });
        return result;
    }
    
    /**
     * Row 0 holds the label and the selector, which takes the extra width. Row 1 holds the table,
     * which spans both columns and fills the remaining space.
     */
    private void layoutControls() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        add(new JLabel("Default layer:"), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        add(m_DefaultLayerSelector, gbc);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy += gbc.gridheight;
        gbc.gridwidth = 2;
        gbc.weighty = 1;
        add(new JScrollPane(m_LayerTable), gbc);
    }
    
    /**
     * Enables the selector and row additions only when a flowsheet is attached and writable.
     */
    public void updateReadOnlyState() {
        boolean enable = (m_Flowsheet != null)
                      && m_Flowsheet.isWritable();
        ((PseStdTableModel)m_LayerTable.getModel()).setAllowAdditions(enable);
        if (m_DefaultLayerSelector != null) {
        	m_DefaultLayerSelector.setEnabled(enable);
        }
    }
    
    /**
     * Attach the given Flowsheet to this UI.
     * @param flowsheet the flowsheet whose layers are shown
     */
    public void attach(Flowsheet flowsheet) {
        // Detaching first releases the previous flowsheet's models before the new ones replace
        // them.
        detach();
        m_Flowsheet = flowsheet;
        m_LayerListModel = new LayerListModel(flowsheet);
        m_DefaultLayerSelector.setModel(m_LayerListModel);
        // updateReadOnlyState below disables the selector again if the flowsheet is read-only.
        m_DefaultLayerSelector.setEnabled(true);
        // A content change, such as a renamed layer or a new default, refits the selector and
        // refreshes the whole table; added and removed intervals are ignored here.
        m_LayerListModel.addListDataListener(new ListDataListener() {
            public void contentsChanged(ListDataEvent e) {
                updateLayerSelectorWidth();
                m_LayerTableModel.fireTableDataChanged();
            }
            public void intervalAdded(ListDataEvent e) {}
            public void intervalRemoved(ListDataEvent e) {}
        });
        m_LayerTableModel.attach(flowsheet);
        updateLayerSelectorWidth();
        updateReadOnlyState();
        invalidate();
        repaint();
    }
    
    /**
     * Detach from a Flowsheet, if any.
     */
    public void detach() {
        // When nothing is attached this returns at once, so repeated calls do nothing.
        if (m_Flowsheet == null) {
            return;
        }
        m_LayerListModel.detach();
        m_LayerListModel = null;
        m_DefaultLayerSelector.setEnabled(false);
        m_DefaultLayerSelector.setModel(EMPTY_MODEL);
        m_LayerTableModel.detach();
        m_Flowsheet = null;
        updateReadOnlyState();
    }
    
    /**
     * Measures each name in a one-item combo box and keeps the widest. For names "A" and "Feed
     * tank" the prototype becomes "Feed tank_", which leaves one character of slack. An empty
     * model leaves the prototype unchanged.
     */
    private void updateLayerSelectorWidth() {
    	String widestName = null;
    	int maxWidth = 0;
    	if (m_LayerListModel == null) {
    		return;
    	}
        for (int i = 0; i < m_LayerListModel.getSize(); i++) {
            String layerName = ((FsLayer)m_LayerListModel.getElementAt(i)).getName();
            int width = new JComboBox(new Object[] { layerName }).getPreferredSize().width;
            if (width > maxWidth) {
            	widestName = layerName;
                maxWidth = width;
            }
        }
    	if (null == widestName) {
    		return;
    	}
        m_DefaultLayerSelector.setPrototypeDisplayValue(widestName + "_");
    }
    
    /**
     * selectedObject is the new layer's name and must be a String. errorIfNull requires an
     * attached flowsheet, and the method always reports success.
     */
    public boolean addNewRow(TableModel tableModel, Object selectedObject) {
		ErrorService.errorIfNull(m_Flowsheet);
		m_Flowsheet.addLayer(new FsLayer(String.class.cast(selectedObject)));
		return true;
	}

	/**
	 * True only when the selection is non-empty and holds no stale rows and no default layer.
	 */
	public boolean canDelete() {
		return !getDeleteableLayers().isEmpty();
	}

	/**
	 * Asks for confirmation only when a selected layer still holds nodes; choosing Cancel leaves
	 * everything unchanged.
	 */
	public void deleteSelected() {
		Set<FsLayer> layers = getDeleteableLayers();
		if (containsElements(layers)) {
			int option = PSEOptionPane.showConfirmDialog(DialogUtilities.getWindowForComponent(this),
									   					 "The selected layer(s) are not empty." +
									   					 " All objects will be moved to the default layer.",
									   					 "Delete layers",
									   					 JOptionPane.OK_CANCEL_OPTION,
									   					 JOptionPane.WARNING_MESSAGE);
			if (option != JOptionPane.OK_OPTION) {
				return;
			}
		}
		performDeletion(layers);
	}
	
	/**
	 * A stale row or the default layer anywhere in the selection empties the result, so the whole
	 * deletion is refused. For example, if rows 0 and 2 are selected and row 2 is the default
	 * layer, nothing is returned. TreeSet with no comparator requires FsLayer to be Comparable and
	 * drops duplicates.
	 */
	private Set<FsLayer> getDeleteableLayers() {
		final Set<FsLayer> result = new TreeSet<FsLayer>();
		for (int row : m_LayerTable.getSelectedRows()) {
			if (row >= m_LayerTableModel.getRowCount()) {
				//rows may have been deleted previously to this call
				return new TreeSet<FsLayer>();
			}
			FsLayer layer = m_LayerTableModel.getLayer(row);
			if (isDefaultLayer(layer)) {
				return new TreeSet<FsLayer>();
			}
			result.add(layer);
		}
		return result;
	}
	
	/**
	 * Inside a single compound edit, any nodes of each layer are reassigned to the default layer
	 * through UndoableSetLayer before the layer is removed.
	 */
	private void performDeletion(Set<FsLayer> layers) {
		m_Flowsheet.startCompoundEdit();
		for (FsLayer layer : layers) {
			List<FsNode> contents = m_Flowsheet.getLayerContents(layer);
			if (!contents.isEmpty()) {
				m_Flowsheet.addEdit(UndoableSetLayer.doEdit(m_Flowsheet,
																	   getDefaultLayer(),
																	   contents));
			}
			m_Flowsheet.removeLayer(layer);
		}
		FsLayer defaultLayer = getDefaultLayer();
		// Flips the default layer's visibility and then flips it back, so its value is unchanged
		// but both changeLayer calls are recorded in the compound edit.
		FsLayer modified = defaultLayer.getModifiedVisible(!defaultLayer.isVisible());
		m_Flowsheet.changeLayer(defaultLayer, modified);
		m_Flowsheet.changeLayer(modified, defaultLayer);
		// The label is "delete layers" when more than one layer is removed.
		m_Flowsheet.endCompoundEdit(layers.size() > 1 ? "delete layers" : "delete layer");
	}
	
	/**
	 * Stops at the first layer that still holds nodes.
	 */
	private boolean containsElements(Set<FsLayer> layers) {
		for (FsLayer layer : layers) {
			if (!m_Flowsheet.getLayerContents(layer).isEmpty()) {
				return true;
			}
		}
		return false;
	}
	
	private FsLayer getDefaultLayer() {
		return m_Flowsheet.getDefaultLayer();
	}
	
	private boolean isDefaultLayer(FsLayer layer) {
		return getDefaultLayer().equals(layer);
	}
	
	/**
	 * Listeners are attached to the table's selection model, so they are notified when the
	 * selected layer rows change.
	 */
	public void addListSelectionListener(ListSelectionListener listener) {
		m_LayerTable.getSelectionModel().addListSelectionListener(listener);
	}
	
	public void removeListSelectionListener(ListSelectionListener listener) {
		m_LayerTable.getSelectionModel().removeListSelectionListener(listener);
	}
}
