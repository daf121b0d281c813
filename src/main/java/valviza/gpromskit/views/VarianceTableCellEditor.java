/*
 * Edits a table cell that holds a measurement sensor, variance model or sensor name, through a
 * button that opens a measurement variance dialog. getTableCellEditorComponent loads the value
 * into the shared variance pane and labels the button. The dialog's OK button, its cancel button
 * and closing its window all end editing through this editor. Only a valid OK commits a new sensor
 * built from the pane. Every path that ends editing hands focus back to the table afterwards.
 */
package valviza.gpromskit.views;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.VarianceModel;
import valviza.util.gui.DialogUtilities;

/**
 * A TableCellEditor that works as a button that shows a measurement variance
 * dialog. Focus is returned to the table when editing ends.
 */
public class VarianceTableCellEditor extends AbstractCellEditor
                                     implements TableCellEditor {

  private MeasurementVariancePane m_VariancePane = null;
  private JDialog                 m_VarianceDialog = null;
  private JButton                 m_EditorComponent = null;
  /**
   * The table being edited. It is set on each getTableCellEditorComponent call and cleared once
   * focus has been requested back for it.
   */
  private JTable                  m_Table = null;
  /**
   * The number of mouse clicks needed before editing starts, as checked in isCellEditable.
   */
  protected int                   m_ClickCountToStart = 1;

  public VarianceTableCellEditor() {
    super();
    m_VariancePane = new MeasurementVariancePane("", null);
    // One dialog and pane are built here and reused for every cell this editor opens.
    m_VarianceDialog =
      MeasurementVariancePane.createDialog(DialogUtilities.getWindowForComponent(null),
                                           "Measurement variance",
                                           true,
                                           m_VariancePane,
                                           new ActionListener() {
                                             @Override
                                             public void actionPerformed(final ActionEvent evt) {
                                               // Invalid input leaves the dialog open, so nothing
                                               // is committed until checkValidity passes.
                                               if (m_VariancePane.checkValidity()) {
                                                 stopDialogEditing();
                                               }
                                             }
                                           },
                                           new ActionListener() {
                                             @Override
                                             public void actionPerformed(final ActionEvent evt) {
                                               cancelCellEditing();
                                             }
                                           });
    // Closing the window is handled like the cancel button, so the table never stays stuck in
    // editing mode.
    m_VarianceDialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent evt) {
        cancelCellEditing();
      }
    });
    m_VarianceDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    m_EditorComponent = new JButton();
    m_EditorComponent.setBackground(Color.WHITE);
    m_EditorComponent.setBorder(new LineBorder(Color.BLACK));
    m_EditorComponent.setMargin(new Insets(0, 0, 0, 0));
    m_EditorComponent.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent evt) {
        // Clicking the editor button reopens the dialog on the current value.
        m_VarianceDialog.setVisible(true);
      }
    });
  }

  @Override
  public Component getTableCellEditorComponent(final JTable table, final Object value,
      final boolean isSelected, final int row, final int column) {
    m_Table = table;
    String name = null;
    MeasurementSensor sensor = null;
    VarianceModel model = null;
    // A String is trimmed and resolved with MeasurementSensor.valueOf. Any other type, or a name
    // that does not resolve, leaves the model null and shows "<unspecified>".
    if (value instanceof MeasurementSensor) {
      sensor = (MeasurementSensor) value;
      name = sensor.getName();
      model = sensor.getVarianceModel();
    } else if (value instanceof VarianceModel) {
      model = (VarianceModel) value;
    } else if (value instanceof String) {
      final String txt = ((String) value).trim();
      sensor = MeasurementSensor.valueOf(txt);
      if (sensor != null) {
        name = sensor.getName();
        model = sensor.getVarianceModel();
      }
    }
    // The pane's sensor name is replaced only by a non-empty name, so a bare VarianceModel value
    // keeps whatever name the pane already had.
    if ((name != null) && (name.length() > 0)) {
      m_VariancePane.setSensorName(name);
    }
    m_VariancePane.setVarianceModel(model, true);
    final String display = (model == null) ? "<unspecified>" : model.toCompactString();
    m_EditorComponent.setText(display);

    return m_EditorComponent;
  }

  public MeasurementVariancePane getVarianceEditor() {
    return m_VariancePane;
  }

  public void setClickCountToStart(final int count) {
    m_ClickCountToStart = count;
  }

  public int getClickCountToStart() {
    return m_ClickCountToStart;
  }

  public Component getComponent() {
    return m_EditorComponent;
  }

  @Override
  public boolean isCellEditable(final EventObject evt) {
    if (evt instanceof MouseEvent) {
      // Non-mouse events, such as key presses, always start editing.
      return ((MouseEvent) evt).getClickCount() >= m_ClickCountToStart;
    }
    return true;
  }

  @Override
  public boolean shouldSelectCell(final EventObject evt) {
    // Selecting the cell opens the dialog at once.
    m_VarianceDialog.setVisible(true);
    return true;
  }

  @Override
  public void cancelCellEditing() {
    returnFocus();
    super.cancelCellEditing();
  }

  private boolean stopDialogEditing() {
    returnFocus();
    return super.stopCellEditing();
  }

  @Override
  public boolean stopCellEditing() {
    // A stop requested by the table is turned into a cancel and reported as successful, so edits
    // are committed only through the dialog's OK path.
    cancelCellEditing();
    return true;
  }

  @Override
  public Object getCellEditorValue() {
    // A new sensor is built from the pane each time, not the object the editor was given.
    return new MeasurementSensor(m_VariancePane.getSensorName(), m_VariancePane.getVarianceModel());
  }

  private void returnFocus() {
    if (m_Table != null) {
      // The focus request is deferred until the current event finishes. m_Table is checked again
      // inside because an earlier queued request may already have cleared it.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (m_Table != null) {
            m_Table.requestFocusInWindow();
            m_Table = null;
          }
        }
      });
    }
  }

}
