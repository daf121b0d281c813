package valviza.flowsheeting.layers;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.event.FlowsheetDefaultLayerEvent;
import valviza.flowsheeting.event.FlowsheetLabelEvent;
import valviza.flowsheeting.event.FlowsheetLayerEvent;
import valviza.flowsheeting.event.FlowsheetListener;
import valviza.flowsheeting.event.FlowsheetTitleEvent;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.util.ErrorService;

/**
 * The model that contains the layer list.
 * <P>
 * This model contains all the layers in a flowsheet, and allows the user to change the default layer.
 */
class LayerListModel extends AbstractListModel implements MutableComboBoxModel, FlowsheetListener
{
	/**
	 * @param fs The flowsheet whose layers are listed.
	 */
	public LayerListModel(Flowsheet fs)
	{
		m_Flowsheet = fs;
		// Snapshot of the layers, kept so a later layer change can be compared with the old count
		// to find added or removed rows.
		m_Layers = m_Flowsheet.getLayers().toArray(new FsLayer[0]);
		// The flowsheet holds this model as a listener from construction on; detach must be called
		// to stop the callbacks.
		m_Flowsheet.addFlowsheetListener(this);
	}

	/**
	 * Detach using "this" as the listener. Disconnects the model from the underlying flowsheet.
	 */
	public void detach()
	{
		m_Flowsheet.removeFlowsheetListener(this);
	}

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize()
	{
		return m_Layers.length;
	}

	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index)
	{
		return m_Layers[index];
	}

	/**
	 * @see javax.swing.MutableComboBoxModel#setSelectedItem(java.lang.Object)
	 */
	public void setSelectedItem(Object anItem)
	{
		// Items that are not layers of this flowsheet are reported through ErrorService before the
		// cast to FsLayer.
		ErrorService.errorIfFalse(m_Flowsheet.getLayers().contains(anItem));

		m_Flowsheet.setDefaultLayer(FsLayer.class.cast(anItem));
	}

	/**
	 * @see javax.swing.ComboBoxModel#getSelectedItem()
	 */
	public Object getSelectedItem()
	{
		// The selection is the flowsheet's default layer rather than a field here, so it changes
		// only through the flowsheet.
		return m_Flowsheet.getDefaultLayer();
	}

	/**
	 * @see javax.swing.MutableComboBoxModel#addElement(java.lang.Object)
	 */
	public void addElement(Object obj)
	{
		// The list changes only when the flowsheet reports a layer change; inserting through this
		// model leaves it as it is.
		insertElementAt(obj, getSize());
	}

	/**
	 * @see javax.swing.MutableComboBoxModel#removeElement(java.lang.Object)
	 */
	public void removeElement(Object obj)
	{
		// Should never happen.
	}

	/**
	 * @see javax.swing.MutableComboBoxModel#insertElementAt(java.lang.Object,int)
	 */
	public void insertElementAt(Object obj, int index)
	{
		// Should never happen.
	}

	/**
	 * @see javax.swing.MutableComboBoxModel#removeElementAt(int)
	 */
	public void removeElementAt(int index)
	{
		removeElement(getElementAt(index));
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetTitleChange(valviza.flowsheeting.event.FlowsheetTitleEvent)
	 */
	public void flowsheetTitleChange(FlowsheetTitleEvent evt)
	{
		// No interest in this at present.
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetWritableChange(valviza.flowsheeting.event.FlowsheetWritableEvent)
	 */
	public void flowsheetWritableChange(FlowsheetWritableEvent evt)
	{
		// No interest in this at present.
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetContentsChange(valviza.flowsheeting.event.FlowsheetContentsEvent)
	 */
	public void flowsheetContentsChange(FlowsheetContentsEvent evt)
	{
		// No interest in this at present.
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetLayerChange(valviza.flowsheeting.event.FlowsheetLayerEvent)
	 */
	public void flowsheetLayerChange(FlowsheetLayerEvent evt)
	{
		// Only the tail is reported as added or removed: going from 3 to 5 layers fires added
		// 3..4, and from 5 to 3 fires removed 3..4.
		FsLayer[] oldLayers = m_Layers;
		m_Layers = m_Flowsheet.getLayers().toArray(new FsLayer[0]);
		if (oldLayers.length < m_Layers.length)
			fireIntervalAdded(this, oldLayers.length, m_Layers.length - 1);
		else if (oldLayers.length > m_Layers.length)
			fireIntervalRemoved(this, m_Layers.length, oldLayers.length - 1);
		// Every remaining row is then marked changed, since layers may have been renamed or
		// reordered without a change in count. An empty list skips this to avoid the range 0..-1.
		if (m_Layers.length > 0)
			fireContentsChanged(this, 0, m_Layers.length - 1);
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetLabelChange(valviza.flowsheeting.event.FlowsheetLabelEvent)
	 */
	public void flowsheetLabelChange(FlowsheetLabelEvent evt)
	{
		// No interest in this at present.
	}

	/**
	 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetDefaultLayerChange(valviza.flowsheeting.event.FlowsheetDefaultLayerEvent)
	 */
	public void flowsheetDefaultLayerChange(FlowsheetDefaultLayerEvent evt)
	{
		// The whole list is refreshed so a combo box re-reads getSelectedItem, which follows the
		// default layer.
		fireContentsChanged(this, 0, m_Layers.length - 1);
	}

	/**
	 * The flowsheet whose layers are listed.
	 */
	private Flowsheet m_Flowsheet;

	/**
	 * The currently listed layers, cached from the flowsheet.
	 */
	private FsLayer[] m_Layers;
}
