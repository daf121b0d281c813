/*
 * Offers two ways to edit a distributed attribute. A radio pair switches between one text field
 * holding a uniform value and a grid view holding per-element values. The chosen editor is shown
 * in a content panel below the buttons. update reads the state of the specification's value and
 * swaps in the matching editor, or clears both buttons when the state is indeterminate. Enabling
 * or disabling the outer panel is forwarded to the buttons and to both editors.
 */
package valviza.gpromskit.unitspec;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

/**
 * Handle the details of editing a distributed value, arbitrates 
 * between the scalar and distributed value editors.
 */
class DistributedValueEditor extends AbstractSpecificationValueEditor
{
	private static final String SCALAR = "Uniform for entire array";
	private static final String DISTRIBUTED = "Per element";

	final private JRadioButton m_ScalarButton;
	final private JRadioButton m_DistributedButton;
	final private PMATextField m_ScalarEditor;
	final private DistributedDataView m_DistributedEditor;
	
	final private JPanel   m_ContentPanel;
	
	final private JComponent m_ValueEditor;

	
	/**
	 * Construct a new distributed value editor for the 
	 * specified pma details and context.
	 */
	DistributedValueEditor(UnitSpecContext context, MultiUnitPMASpecification spec, PublicModelAttribute pma, String pmaTooltip)
	{
		super(context, spec, pma, pmaTooltip);

		m_ScalarButton = new JRadioButton(SCALAR);
		m_DistributedButton = new JRadioButton(DISTRIBUTED);
		m_ScalarEditor = new PMATextField(context.completionQuery, pma);
		// m_Spec is usable here because the superclass constructor has already run.
		m_DistributedEditor = createDistributedEditor(context, pma);
		m_DistributedEditor.setToolTipText(pmaTooltip);
		m_ContentPanel = new JPanel(new BorderLayout());
		
		m_ValueEditor = createValueEditor(createRadioBox(), m_ContentPanel);
		// JComponent.setEnabled fires an "enabled" property change but does not cascade to
		// children. This listener forwards it to both buttons and both editors, including the
		// editor not currently shown.
		m_ValueEditor.addPropertyChangeListener("enabled", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				boolean enabled = (Boolean)evt.getNewValue();
				
				m_ScalarButton.setEnabled(enabled);
				m_DistributedButton.setEnabled(enabled);
				
				m_ScalarEditor.setEnabled(enabled);
				m_DistributedEditor.setEnabled(enabled);
			}
		});
	}


	private static JPanel createValueEditor(JComponent radio, JComponent contentPanel) {
		// TableLayout uses -2 for preferred size, so this is one preferred-width column with the
		// radio box row above the content row, both aligned left and top.
		TableLayout layout = new TableLayout(new double[][] { { -2 }, { -2, -2 } });
		
		JPanel panel = new JPanel(layout);
		panel.add(radio, "0,0,l,t");
		panel.add(contentPanel, "0,1,l,t");
		
		return panel;
	}


	@Override
	public void initListeners() {
		super.initListeners();
		// Syncs the buttons and shown editor with the specification's current state once listeners
		// are attached.
		update();
	}


	// access to the editors
	JTextField getScalarEditor()
	{
		return m_ScalarEditor;
	}

	AbstractButton getScalarButton() { return m_ScalarButton; }
	AbstractButton getDistributedButton() { return m_DistributedButton; }

	
	protected DistributedDataView getDistributedEditor()
	{
		return m_DistributedEditor;
	}


	// interface SpecificationValueEditor

	/**
	 * update value editor
	 */
	public void update() 
	{
		MultiUnitPMAValue value = m_Spec.getValue();
		MultiUnitPMAValue.State state = value.getState();
		switch (state) {
		case DISTRIBUTED:
			updateDistributedEditor(value);
			break;
		case SCALAR:
			updateScalarEditor(value);
			break;
		case INDETERMINATE:
			((DefaultButtonModel) m_ScalarButton.getModel()).getGroup().clearSelection();
			break;
		}
	}


	private void updateDistributedEditor(MultiUnitPMAValue value) 
	{
		m_DistributedButton.setSelected(true);
		// A null parent means the grid is not in the content panel; setContent removes the other
		// editor, so this swaps only on a change of mode.
		if ( m_DistributedEditor.getParent() == null ) 
		{
			setContent(m_DistributedEditor);
		}

		updateUom(value.getDistributedOption());

		updateEditorEnabledStateAndDifferentUomToolTip(m_Spec.getValue().getDistributedOption().isUomDifferent(), getDistributedEditor());
		validateUomForDistributedOption();

		m_DistributedEditor.updateProblems();
	}

	protected void updateScalarEditor(MultiUnitPMAValue value) {
		MultiUnitScalarPMAValue scalar = value.getScalarOption();
		String valueText = scalar.isValueDifferent() ? "<Different>" : scalar.getScalarValue();
		// setText replaces the document and fires document events even for identical text, so it
		// is skipped when the field already shows the value.
		if ( !valueText.equals(m_ScalarEditor.getText()) ) {
			m_ScalarEditor.setText(valueText);
		}

		m_ScalarButton.setSelected(true);
		if ( m_ScalarEditor.getParent() == null ) {
			setContent(m_ScalarEditor);
		}

		updateUom(value.getScalarOption());

		validate();
	}


	@Override
	void validate() {
		updateVisuals(m_ScalarEditor);

		m_DistributedEditor.updateProblems();

		updateEditorEnabledStateAndDifferentUomToolTip(m_Spec.getValue().getScalarOption().isUomDifferent(), getScalarEditor());
		validateUomForScalarOption();
	}


	/**
	 * Return the current value.
	 */
	public ScalarPMAValue getCurrentValue() 
	{
		// Only valid in scalar mode; otherwise it throws. The result pairs the field's text with
		// the unit currently selected in the units editor.
		if ( !m_Spec.getValue().getState().equals(MultiUnitPMAValue.State.SCALAR) ) {
			throw new IllegalStateException("Not in scalar mode");
		}

		UomChoice selectedUom = getUomEditor().getSelectedUom();
		
		return new ScalarPMAValue(m_ScalarEditor.getText(), selectedUom);
	}


	protected void setContent(JComponent component) 
	{
		m_ContentPanel.removeAll();
		m_ContentPanel.add(component);
		// Revalidate and repaint are needed for the panel to lay out and show a child swapped in
		// after it was displayed.
		m_ContentPanel.revalidate();
		m_ContentPanel.repaint();
	}

	
	// visual handlers
	
	private DistributedDataView createDistributedEditor(UnitSpecContext context, PublicModelAttribute pma)
	{
		MultiUnitPMAValue value = m_Spec.getValue();
		// Built once from the specification's distributed option and bounds; its listeners start
		// at once, while this editor's own wait for initListeners.
		DistributedDataView distributedDataView = new DistributedDataView(context, value.getDistributedOption(), value.getBounds(), pma);
		
		distributedDataView.initListeners();
		
		return distributedDataView;
		
	}


	private JComponent createRadioBox() 
	{
		// Makes the two choices exclusive; update later reaches this group through the scalar
		// button's model.
		ButtonGroup group = new ButtonGroup();

		// scalar editor
		m_ScalarButton.setBorder(new EmptyBorder(4, 0, 4, 4));
		m_ScalarButton.setMnemonic(KeyEvent.VK_U);

		m_DistributedButton.setBorder(new EmptyBorder(4, 4, 4, 4));
		m_DistributedButton.setMnemonic(KeyEvent.VK_E);

		group.add(m_ScalarButton);
		group.add(m_DistributedButton);

		Box radioBox = new Box(BoxLayout.X_AXIS);
		radioBox.add(m_ScalarButton);
		radioBox.add(m_DistributedButton);

		return radioBox;
	}

	@Override
	public JComponent getValueEditor() {
		return m_ValueEditor;
	}

	
	// visitation
	
	public void accept(SpecificationEditorVisitor visitor)
	{
		visitor.visit(this);
	}
}
