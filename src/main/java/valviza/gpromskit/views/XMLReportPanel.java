package valviza.gpromskit.views;

import java.awt.BorderLayout;

import javax.swing.Action;

import valviza.commonkit.controllers.ProjectPrintAction;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.gpromskit.controllers.UpdateWithResultsAction;
import valviza.gpromskit.models.XMLReportEntity;

/**
 * Component of {@link XMLReportView}, intended for displaying XML report
 * results. Provides its own popup actions and has a reference to the
 * {@link XMLReportEntity}.
 * 
 * <p>
 * An instance of this report panel is created by each {@link XMLReportView}
 * object and placed in its report tab.
 */
public class XMLReportPanel extends PopupProviderPanel {

  /**
   * Also used by XMLReportView for its scrollable display panel, so both share one popup resource
   * key.
   */
  static final String RESOURCE_KEY = "xmlResultView";

  private final XMLReportEntity m_Entity;

  public XMLReportPanel(final XMLReportEntity e) {
    super(RESOURCE_KEY, new BorderLayout());
    m_Entity = e;
  }

  public XMLReportEntity getEntity() {
    return m_Entity;
  }

  /**
   * Returns a new array on each call; the actions in it are shared instances.
   */
  public Action[] getActions() {
    return new Action[] {
        UpdateWithResultsAction.INSTANCE,
        ProjectPrintAction.getInstance()
    };
  }

}
