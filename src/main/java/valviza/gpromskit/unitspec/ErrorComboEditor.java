/*
 * Stands in for a value editor when only an error message can be shown. A combo box lists the
 * message and cannot change selection. The current value is always that message, with a blank
 * units editor. The context and attribute are unsupported, and update, accept and initListeners do
 * nothing.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

public class ErrorComboEditor implements SpecificationValueEditor {
	private final JComboBox m_ValueEditor;
	private final ScalarPMAValue m_ErrorValue;
	private final BlankUomEditor m_UnitsEditor = new BlankUomEditor();

	public ErrorComboEditor(String message) {
		m_ErrorValue = new ScalarPMAValue(Preconditions.checkNotNull(message));

		m_ValueEditor = new JComboBox(new DefaultComboBoxModel(new Object[] { m_ErrorValue.getScalarValue() }) {
			// Left empty so user picks never change the shown item.
			@Override
			public void setSelectedItem(Object anObject) {
			}
		});
	}

	@Override
	public PublicModelAttribute getPma() {
		throw new UnsupportedOperationException();
	}

	@Override
	public UnitSpecContext getContext() {
		throw new UnsupportedOperationException();
	}

	@Override
	public JComboBox getValueEditor() {
		return m_ValueEditor;
	}

	@Override
	public UomEditor getUomEditor() {
		return m_UnitsEditor;
	}

	@Override
	public void setEnabled(boolean enable) {
		m_ValueEditor.setEnabled(enable);
		m_UnitsEditor.getEditor().setEnabled(enable);
	}

	@Override
	public ScalarPMAValue getCurrentValue() {
		return m_ErrorValue;
	}

	@Override
	public void update() {
	}

	@Override
	public void accept(SpecificationEditorVisitor visitor) {
	}

	@Override
	public void initListeners() {
	}
}
