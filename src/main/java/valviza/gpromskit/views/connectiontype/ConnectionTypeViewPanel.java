/*
 * Shows and edits one connection type in a tabbed view. It covers parameters, graphical style,
 * port categories, value-table attributes and value-table style. The constructor builds one panel
 * per aspect from the same ConnectionTypeEntity and adds each as a tab. setEditable passes the
 * editable flag on to each part, reaching the value-table style panel only through its controller.
 */
package valviza.gpromskit.views.connectiontype;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainErrorPanel;
import valviza.commonkit.views.ViewPanel;
import valviza.gpromskit.flowsheeting.view.DefaultValueTableStylePanel;
import valviza.gpromskit.flowsheeting.view.ValueTableStyleController;
import valviza.gpromskit.models.ConnectionTypeEntity;

/**
 * Panel allowing user to view and edit a connection type.
 */
public class ConnectionTypeViewPanel extends ViewPanel<ConnectionTypeEntity> {

  private ParametersTab m_ParametersTab;
  private ConnectionStylePanel m_ConnectionStyleTab;
  private PortCategoryTab m_PortCategoryTab;
  private ValueTableAttributesTab m_ValueTableAttributesTab;
  private DefaultValueTableStylePanel m_ValueTableStyleTab;
  private ValueTableStyleController m_ValueTableStyleController;
  

  public ConnectionTypeViewPanel(ConnectionTypeEntity ct) {
    super(ct);
    m_ParametersTab = new ParametersTab(ct);
    m_ConnectionStyleTab = new ConnectionStylePanel(ct);
    m_PortCategoryTab = new PortCategoryTab(ct);
    m_ValueTableAttributesTab = new ValueTableAttributesTab(ct);
    m_ValueTableStyleTab = new DefaultValueTableStylePanel();
    // The style panel has no model of its own; the controller links it to the entity's value table
    // style and owns its editability.
    m_ValueTableStyleController = new ValueTableStyleController(m_ValueTableStyleTab, ct.getValueTableStyle());

    // Only the parameters tab is wrapped in an error decorator for the entity; the other tabs are
    // placed in scroll panes.
    insertTab(GrainTab.PARAMETERS_AND_VARIABLES, new GrainErrorPanel.Decorator(ct, m_ParametersTab));
    insertTab(GrainTab.GRAPHICAL_REPRESENTATION, new JScrollPane(m_ConnectionStyleTab));
    insertTab(GrainTab.PORT_CATEGORIES, new JScrollPane(m_PortCategoryTab));
    insertTab(GrainTab.VALUE_TABLE_ATTRIBUTES, new JScrollPane(m_ValueTableAttributesTab));
    insertTab(GrainTab.VALUE_TABLE_STYLE, new JScrollPane(m_ValueTableStyleTab));
  }

  /**
   * Focus goes to the parameters tab itself, not to its decorator wrapper.
   */
  public JComponent getDefaultFocusTarget() {
    return m_ParametersTab;
  }

  public void setEditable(boolean editable) {
    m_ParametersTab.setEditable(editable);
    // The style panel still ANDs this flag with the entity's own isEditable.
    m_ConnectionStyleTab.setEditable(editable);
    m_PortCategoryTab.setEditable(editable);
    m_ValueTableAttributesTab.setEditable(editable);
    m_ValueTableStyleController.setEditable(editable);
  }

}
