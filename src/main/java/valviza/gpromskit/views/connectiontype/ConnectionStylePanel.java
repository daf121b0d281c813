/*
 * Edits the colour and thickness of flowsheet connections, and optionally their port colour,
 * through a panel bound to a ConnectionStyle model. Each control's listener writes the user's
 * choice into the model and then resynchronises the dependent controls and the preview from the
 * model. The shared m_Updating flag is raised while controls are set from code, so their listeners
 * skip writing back to the model. When the model is an OverridableConnectionStyle, tristate
 * checkboxes take the place of the colour and thickness labels. The static showEditDialog builds
 * such a model over several connections and turns the confirmed choices into new UnitConnection
 * objects.
 */
package valviza.gpromskit.views.connectiontype;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import valviza.flowsheeting.ConnectionDisplayModel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEColourChooser;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.TristateCheckBox;

public class ConnectionStylePanel extends JPanel {
  /**
   * Two columns (label, control) and three rows: connection colour, thickness, and the preview
   * spanning both columns. The port colour row is inserted at run time when it is needed.
   */
  private static final double[][] LAYOUT = { { TableLayout.PREFERRED, TableLayout.PREFERRED },
    { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, }; 
  private static final String PORT_COLOUR_LABEL = "Port colour";
  private static final String CONNECTION_COLOUR_LABEL = "Connection colour";
  private static final String CONNECTION_THICKNESS_LABEL ="Connection thickness";  
  private static final String CUSTOM_COLOUR_LABEL = "Custom connection colour";
  private static final String CUSTOM_THICKNESS_LABEL = "Custom connection thickness";
  private static final Integer[] LINE_WIDTHS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, }; 

  private final ConnectionStyle m_Model;

  private final PSEColourChooser m_PortColourChooser;
  private final PSEColourChooser m_ConnectionColourChooser;
  
  private final JComboBox m_LinkThickSelect;
    
  private final PortPreviewPanel m_PortPreview;
  private final TristateCheckBox m_CustomColour;
  private final TristateCheckBox m_CustomThickness;
  
  /**
   * True while controls are being set from the model; listeners return early so that the
   * programmatic change is not written back to the model.
   */
  private boolean m_Updating = false;


  /**
   * Shows an editing dialog for the given connections and builds modified
   * copies of them from the user's choices.
   * 
   * @param parent the parent window for the edit dialog
   * @param flowsheetModel the parent flowsheet of the connections
   * @param conns the connections to modify
   * @return the collection of modified connections, or null if there are no
   *         connections, the user cancelled or nothing was changed
   */
  public static Collection<UnitConnection> showEditDialog(Window parent, ModelEntity flowsheetModel,
      Collection<UnitConnection> conns) {
    // With nothing to edit, no dialog is shown.
    if (conns.isEmpty()) {
      return null;
    }

    UnitConnection[] array = conns.toArray(new UnitConnection[conns.size()]);
    ConnectionDisplayModel display = new ConnectionDisplayModel(flowsheetModel, null, array);
    ConnectionStylePanel panel = new ConnectionStylePanel(display);
    panel.setEditable(flowsheetModel.isWritable());
    DialogUtilities.focusWhenFirstShown(panel.getInitialFocusComponent());

    // For example, three connections give the title "Style of 3 connections".
    String title = conns.size() == 1 ? "Connection style" : String.format("Style of %d connections",
        conns.size());

    int result = PSEOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);
    // Cancel or closing the dialog discards every edit; the display model is simply dropped.
    if (result != JOptionPane.OK_OPTION) {
      return null;
    }

    List<UnitConnection> modified = new ArrayList<UnitConnection>(conns.size());
    // Stays true only if every rebuilt connection equals its original, in which case null is
    // returned instead of a list of unchanged objects.
    boolean allEqual = true;
    for (UnitConnection conn : conns) {
      UnitConnection newConn = createModifiedConnection(flowsheetModel, conn, display);
      modified.add(newConn);
      allEqual &= conn.everythingEquals(newConn);
    }
    return allEqual ? null : modified;
  }

  private static UnitConnection createModifiedConnection(ModelEntity flowsheetModel,
      UnitConnection original, ConnectionDisplayModel display) {
    UnitConnection newConn = new UnitConnection(original.getName(), original.getPoint1(),
        original.getPoint2(), original.getIterators(), original.getSegments(),
        determineThicknessOverride(original, display, flowsheetModel),
        determineColourOverride(original, display, flowsheetModel));

    // Returning the original instance for an unchanged connection lets callers tell edited
    // connections apart by identity.
    return original.everythingEquals(newConn) ? original : newConn;
  }

  private static Color determineColourOverride(UnitConnection original,
      ConnectionDisplayModel display, ModelEntity flowsheet) {
    // CHECKED applies the dialog's colour to every connection. INDETERMINATE (mixed selection left
    // untouched) keeps each connection's own custom colour, or none if it had none. CLEARED
    // removes the override by passing null.
    switch (display.getLinkColourOverrideState()) {
    case CHECKED:
      return display.getLinkColour();
    case INDETERMINATE:
      return original.usesCustomColour() ? original.getColour(flowsheet) : null;
    case CLEARED:
      return null;
    default:
      throw new AssertionError();
    }
  }

  private static Integer determineThicknessOverride(UnitConnection original,
      ConnectionDisplayModel display, ModelEntity flowsheet) {
    // Same three-way rule as the colour: a shared thickness, each connection's own custom
    // thickness, or null for no override.
    switch (display.getLinkThicknessOverrideState()) {
    case CHECKED:
      return display.getLinkThickness();
    case INDETERMINATE:
      return original.usesCustomThickness() ? Integer.valueOf(original.getThickness(flowsheet)) : null;
    case CLEARED:
      return null;
    default:
      throw new AssertionError();
    }
  }


  /**
   * Constructs a new panel to edit the given {@link ConnectionStyle}. If the
   * given model is also an {@link OverridableConnectionStyle}, the panel will
   * offer the necessary controls to accomodate overrides of global link colour
   * and/or thickness.
   * 
   * @param style the model to edit
   */
  public ConnectionStylePanel(ConnectionStyle style) {
    // Order matters: the preview is created before the update calls because both update methods
    // draw on it. The port colour chooser sets its colour before its listener is added, so that
    // listener never runs before the preview exists.
    m_Model = style;
    m_PortColourChooser = createPortColourChooser();
    m_ConnectionColourChooser = createConnectionColourChooser();
    m_LinkThickSelect = createLineThicknessCombo(style);
    
    m_CustomColour = createCustomColourCheck();
    m_CustomThickness = createCustomThicknessCheck();
    
    m_PortPreview = createPortPreview(style);
    updateColourControlsWithoutUpdatingModel();
    updateThicknessControlsWithoutUpdatingModel();
    
    // Lets a checkbox that opens in the mixed state return to it when cycled; one that opens
    // checked or cleared presumably cycles between those two only.
    m_CustomColour.setCycleIncludesIndeterminateIfCurrentlySo();
    m_CustomThickness.setCycleIncludesIndeterminateIfCurrentlySo();
    TableLayout layout;
    layout = new TableLayout(LAYOUT);
    setLayout(layout);
    layout.setHGap(6);
    layout.setVGap(6);
    
    DialogUtilities.insetBorder(this);
    
    int row = 0;
    // Adds an extra row at the top, pushing the colour, thickness and preview rows down by one.
    if (style.isPortColourEditable()) {
      layout.insertRow(0, TableLayout.PREFERRED);
      add(new JLabel(PORT_COLOUR_LABEL), "0," + row);
      add(m_PortColourChooser, "1," + row);
      row++;
    }
    
    // Without an overridable model there is nothing to override, so a plain label replaces the
    // checkbox.
    add(canCustomise() ? m_CustomColour : new JLabel(CONNECTION_COLOUR_LABEL), "0," + row);
    add(m_ConnectionColourChooser, "1," + row);
    row++;
    
    add(canCustomise() ? m_CustomThickness : new JLabel(CONNECTION_THICKNESS_LABEL), "0," + row);
    add(m_LinkThickSelect, "1," + row);
    row++;    

    add(m_PortPreview, "0," + row + ",1," + row);
    
  }

  private PSEColourChooser createPortColourChooser() {
    final PSEColourChooser chooser = new PSEColourChooser();
    chooser.setColour(m_Model.getPortColour());
    chooser.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (m_Updating) {
          return;
        }
        m_PortPreview.setColour(chooser.getColour());
        m_Model.setPortColour(chooser.getColour());
      }
    });
    return chooser;
  }

  private PSEColourChooser createConnectionColourChooser() {
    // No initial colour is set here; updateColourControlsWithoutUpdatingModel in the constructor
    // fills it in from the model.
    final PSEColourChooser chooser = new PSEColourChooser();
    chooser.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (m_Updating) {
          return;
        }
        m_Model.setLinkColour(chooser.getColour());
        updateColourControlsWithoutUpdatingModel();
      }
    });
    return chooser;
  }  

  private JComboBox createLineThicknessCombo(ConnectionStyle model) {
    
    final JComboBox combo = new JComboBox(LINE_WIDTHS);
    
    if (model instanceof OverridableConnectionStyle &&
        ((OverridableConnectionStyle)model).isLinkThicknessDiffering()) {
      // A null first entry stands for "mixed thicknesses" and is selected while the connections
      // disagree. The listener ignores it, and updateThicknessControls removes it once a single
      // value applies.
      combo.insertItemAt(null, 0);
    }
    combo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (m_Updating || combo.getSelectedItem() == null) {
          return;
        }
        Integer thickness = (Integer)combo.getSelectedItem();
        m_Model.setLinkThickness(thickness);
        updateThicknessControlsWithoutUpdatingModel();
      }
    });
    
    return combo;
  }
  
  private TristateCheckBox createCustomColourCheck() {
    final TristateCheckBox check = new TristateCheckBox(CUSTOM_COLOUR_LABEL);
    if (!canCustomise()) {
      // A checkbox is still returned so that the non-null field and setEditable work the same way
      // for both kinds of model.
      return check; // no listener -- it would cast the model to OverridableConnectionStyle
    }
    check.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (m_Updating) {
          return;
        }

        ((OverridableConnectionStyle)m_Model).setLinkColourOverrideState(check.getState());
        updateColourControlsWithoutUpdatingModel();
      }
    });
    return check;
  }  
  
  private TristateCheckBox createCustomThicknessCheck() {
    final TristateCheckBox check = new TristateCheckBox(CUSTOM_THICKNESS_LABEL);
    if (!canCustomise()) {
      return check; // no listener -- it would cast the model to OverridableConnectionStyle
    }
    check.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (m_Updating) {
          return;
        }

        ((OverridableConnectionStyle)m_Model).setLinkThicknessOverrideState(check.getState());
        updateThicknessControlsWithoutUpdatingModel();
      }
    });
    return check;
  }  
  
  private PortPreviewPanel createPortPreview(ConnectionStyle style) {
    PortPreviewPanel panel = new PortPreviewPanel();
    panel.setColour(style.getPortColour());
    panel.setLinkColour(style.getLinkColour());
    Dimension dims = new Dimension(320, 152);
    panel.setMinimumSize(dims);
    panel.setMaximumSize(dims);
    panel.setPreferredSize(dims);
    return panel;
  }
  

  private void updateColourControlsWithoutUpdatingModel() {
    // The assertion forbids nested use; a nested call would reset the flag to false while the
    // outer update was still running.
    assert !m_Updating;
    m_Updating = true;
    try {
      updateColourControls();
    } finally {
      m_Updating = false;
    }
  }

  private void updateColourControls() {
    m_PortPreview.setLinkColour(m_Model.getLinkColour());
    if (canCustomise()) {
      OverridableConnectionStyle overridable = (OverridableConnectionStyle) m_Model;
      m_CustomColour.setState(overridable.getLinkColourOverrideState());
      // A null colour leaves the chooser blank when the connections have different colours.
      m_ConnectionColourChooser.setColour(overridable.isLinkColourDiffering() ? null : overridable
          .getLinkColour());
    } else {
      assert !m_CustomColour.isShowing();
      m_ConnectionColourChooser.setColour(m_Model.getLinkColour());
    }
  }

  private void updateThicknessControlsWithoutUpdatingModel() {
    assert !m_Updating;
    m_Updating = true;
    try {
      updateThicknessControls();
    } finally {
      m_Updating = false;
    }
  }

  private void updateThicknessControls() {
    m_PortPreview.setLinkThickness(m_Model.getLinkThickness());
    if (canCustomise()) {
      OverridableConnectionStyle overridable = (OverridableConnectionStyle) m_Model;
      m_CustomThickness.setState(overridable.getLinkThicknessOverrideState());
      if(overridable.isLinkThicknessDiffering()) {
        m_LinkThickSelect.setSelectedItem(null);
      } else {
        // The thickness is selected before the null entry is removed, so removing the entry cannot
        // move the selection onto another item and fire the listener.
        m_LinkThickSelect.setSelectedItem(overridable.getLinkThickness());
        m_LinkThickSelect.removeItem(null);
      }
    } else {
      assert !m_CustomThickness.isShowing();
      m_LinkThickSelect.setSelectedItem(m_Model.getLinkThickness());
    }
  }

  private boolean canCustomise() {
    return m_Model instanceof OverridableConnectionStyle;
  }

  /**
   * Makes the controls editable. The effective state is the logical AND of the
   * given state and whether the model is editable.
   * 
   * @param editable whether the controls should be editable (still subject to the model's own editability)
   */
  public void setEditable(boolean editable) {
    boolean enable = editable && m_Model.isEditable();
    m_CustomColour.setEnabled(enable);
    m_CustomThickness.setEnabled(enable);
    m_PortColourChooser.setEnabled(enable);
    m_ConnectionColourChooser.setEnabled(enable);
    m_LinkThickSelect.setEnabled(enable); 
  }

  /**
   * Returns the model provided at construction
   * 
   * @return the model provided at construction
   */
  public ConnectionStyle getModel() {
    return m_Model;
  }

  /**
   * Returns the component that should receive focus when the dialog is opened.
   * 
   * @return the component that should receive focus when the dialog is opened
   */
  public JComponent getInitialFocusComponent() {
    // With an overridable model the port colour row may be absent, so focus goes to the connection
    // colour chooser instead.
    return canCustomise() ? m_ConnectionColourChooser.getInitialFocusComponent()
        : m_PortColourChooser.getInitialFocusComponent();
  }
}
