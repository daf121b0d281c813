package valviza.commonkit.views;

import com.google.common.base.Preconditions;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DocumentUtilities;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.TwoColumnPanelBuilder;

/**
 * Gets entity properties from the user.
 *
 */
public final class NewEntityDialog {
  private static final String DIALOG_TITLE = "New Entity";
  private static final String NAME_LABEL = "&Name";
  private static final String ENTITY_TYPE = "&Entity type";
  private static final String USE_TEMPLATE = "&Use template?";
  private static final String DESCRIPTION = "&Description";

  private final NewEntityDialogModel m_DialogModel;

  private final JComboBox m_TypeField;
  private final JTextArea m_DescriptionField;
  private final TwoColumnPanelBuilder m_Builder;
  private final JTextField m_NameField;
  private final JCheckBox m_TemplateOption;

  /**
   * Creates a dialog based on the model as establishing new properties.
   * 
   * @param dialogModel the source for defining and receiving new entity properties
   * @return The dialog
   */
  public static NewEntityDialog createDialog(NewEntityDialogModel dialogModel) {
    // Listeners are attached after the constructor sets the initial values, so those setters do
    // not write back into the model.
    NewEntityDialog dialog = new NewEntityDialog(dialogModel);
    dialog.initListeners();
    return dialog;
  }

  private NewEntityDialog(NewEntityDialogModel dialogModel) {
    m_DialogModel = Preconditions.checkNotNull(dialogModel);
    m_Builder = new TwoColumnPanelBuilder(6, 4);
    m_NameField = m_Builder.addTextField(NAME_LABEL, "");
    // The field is created empty and then filled from the model.
    m_NameField.setText(m_DialogModel.getEntityName());
    m_TypeField = new PSEComboBox(m_DialogModel.getAllowedEntityTypeNames());
    m_TypeField.setSelectedItem(m_DialogModel.getEntityTypeAsName());
    m_Builder.addField(ENTITY_TYPE, m_TypeField);

    m_TemplateOption = m_Builder.addCheckBox(USE_TEMPLATE, m_DialogModel.useTemplateForEntity());
    // The checkbox is disabled when the entity type has no template, but it still shows the
    // model's value.
    m_TemplateOption.setEnabled(m_DialogModel.entityHasTemplate());

    m_DescriptionField = new JTextArea("", 5, 24);
    m_DescriptionField.setText(m_DialogModel.getEntityDescription());
    JScrollPane descriptionScroll = new JScrollPane(m_DescriptionField);
    m_Builder.addField(DESCRIPTION, descriptionScroll);
  }

  private void initListeners() {
    m_TypeField.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // update the selected type
        m_DialogModel.setEntityTypeFromName(m_TypeField.getSelectedItem().toString());

        // update the Use Template checkbox based on a (possibly new) selected entity type
        m_TemplateOption.setEnabled(m_DialogModel.entityHasTemplate());
        // setSelected fires the checkbox listener, which writes back only when a template exists.
        m_TemplateOption.setSelected(m_DialogModel.useTemplateForEntity());
      }
    });

    m_TemplateOption.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // update the model with this new setting
        if (m_DialogModel.entityHasTemplate()) {
          m_DialogModel.setUseTemplateForEntityIfAvailable(m_TemplateOption.isSelected());
        }
      }
    });
  }

  /**
   * Displays the dialog on the screen.
   * 
   * @return The selected option from the dialog.
   */
  public int show() {
    // Put the focus in the name field when the dialog is first shown
    DialogUtilities.focusWhenFirstShown(m_NameField);

    final Window parent = DialogUtilities.getWindowForComponent(null);
    final int result = PSEOptionPane.showConfirmDialog(
        parent,
        m_Builder.getPanel(),
        DIALOG_TITLE,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);

    // Name and description go back to the model whatever button was pressed, Cancel included.
    // Callers must check the result.
    m_DialogModel.setEntityName(m_NameField.getText());
    m_DialogModel.setEntityDescription(DocumentUtilities.getText(m_DescriptionField.getDocument()));

    return result;
  }

}
