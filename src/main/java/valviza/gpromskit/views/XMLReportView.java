package valviza.gpromskit.views;

import com.valviza.swing.InternalLinkListener;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.commonkit.views.ScrollablePopupProviderPanel;
import valviza.commonkit.views.ViewPanel;
import valviza.docking.DockableComponent;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.util.Debug;

/**
 * The viewer for {@link XMLReportEntity} objects, displaying XML reports,
 * transformed into HTML. Its factory is {@link XMLReportViewFactory}.
 * 
 * <p>
 * The view has a {@link GrainTab#REPORT} tab holding an {@link XMLReportPanel}
 * with a {@link JTextPane} that displays the content, and optionally a
 * {@link GrainTab#MEASUREMENTS} tab holding a {@link MeasurementsGraphPanel}.
 */
public class XMLReportView extends ComponentView<XMLReportEntity> {

  /*
   * The base address used to look up resources referenced in the result
   * document.
   */
  private static final String XOUT_PATH =
    "/valviza/gpromskit/resources/xout/";

  private JTextPane           m_Display;

  private JScrollPane         m_ScrollPane;

  XMLReportPanel              m_ReportPanel;

  MeasurementsGraphPanel      m_MeasurementsPanel = null;

  public XMLReportView(final XMLReportEntity e) {
    super(e);
    // Add a view panel for the owner
    final ViewPanel<XMLReportEntity> viewPanel = new ViewPanel<XMLReportEntity>(e);
    // Layout is skipped while the report tab is not selected, so a hidden report is not laid out.
    m_ReportPanel = new XMLReportPanel(e) {
      @Override
      public void doLayout() {
        if (XMLReportView.this.getTabbedPane().isSelectedGrainTab(GrainTab.REPORT)) {
          super.doLayout();
        }
      }
    };
    setBareComponent(DockableComponent.STATE_FLOATING, m_ReportPanel, viewPanel);
    insertTab(GrainTab.REPORT, m_ReportPanel);

    m_Display = new JTextPane();
    m_Display.setEditable(false);
    m_Display.addHyperlinkListener(new InternalLinkListener());
    // Both listeners receive every hyperlink event.
    m_Display.addHyperlinkListener(new ActionLinkListener());

    final PopupProviderPanel panel = new ScrollablePopupProviderPanel(m_Display,
                                                                      XMLReportPanel.RESOURCE_KEY);
    m_ScrollPane = new JScrollPane(panel);
    m_ReportPanel.add(m_ScrollPane, BorderLayout.CENTER);

    // Revalidate the view panel after the report components were added
    viewPanel.revalidate();
  }

  /** @return the text view of this report */
  public JTextPane getDisplay() {
    return m_Display;
  }

  /**
   * Sets the report contents to show in the view. For HTML contents, the
   * document base is set to the {@link #XOUT_PATH} resource folder.
   * 
   * @param type
   * @param text
   */
  public void setContents(final String type, final String text) {
    m_Display.setContentType(type);
    // Must come after setContentType, which may replace the document, and before setText. The HTML
    // kit then ignores a charset meta tag instead of throwing a ChangedCharSetException.
    m_Display.getDocument().putProperty("IgnoreCharsetDirective",
                                        Boolean.TRUE);
    if (m_Display.getDocument() instanceof HTMLDocument) {
      final HTMLDocument doc = (HTMLDocument) m_Display.getDocument();
      doc.setTokenThreshold(128); // To improve parsing
      try {
        // gMB is not a built-in URL protocol. Without a registered handler the URL constructor
        // throws, the base stays unset, and relative resource references do not resolve.
        doc.setBase(new URL("gMB://" + XOUT_PATH));
      } catch (final MalformedURLException exc) {
        Debug.caught(exc);
      }
    }
    m_Display.setText(text);
    // Shows the report from the top instead of wherever setText left the caret.
    m_Display.setCaretPosition(0);
  }

  /**
   * Inserts a {@link GrainTab#MEASUREMENTS measurements} tab to the tabbed pane
   * of the view.
   * 
   * @param measPanel
   */
  public void insertMeasurementsPanel(final MeasurementsGraphPanel measPanel) {
    insertTab(GrainTab.MEASUREMENTS, measPanel);
    // Until this is called the field is null. getActions only reaches it for the MEASUREMENTS tab,
    // which exists only after this insert.
    m_MeasurementsPanel = measPanel;
  }

  @Override
  public Action[] getActions(final GrainTab tab) {
    switch (tab) {
      case REPORT:
        return m_ReportPanel.getActions();
      case MEASUREMENTS:
        return m_MeasurementsPanel.getActions();
      default:
        return NO_ACTIONS;
    }
  }

}
