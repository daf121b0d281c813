/*
 * Renders variance cells as the compact text of the sensor's variance model. setValue turns the
 * value into text, with an empty string for the UNSPECIFIED sensor and "<unspecified>" when there
 * is no model or no sensor. getTableCellRendererComponent then greys those placeholders, shrinks
 * the font for real models and adds selection and focus borders.
 */
package valviza.gpromskit.views;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

import valviza.gpromskit.models.mv.MeasurementSensor;
import valviza.gpromskit.models.mv.VarianceModel;

public class VarianceTableCellRenderer extends DefaultTableCellRenderer {

  Border m_NormalBorder = null;
  Border m_SelectedBorder = null;

  public VarianceTableCellRenderer() {
    super();
    setToolTipText("Click to edit the variance model");
  }

  @Override
  public Component getTableCellRendererComponent(final JTable table, final Object value,
                                                 final boolean isSelected, final boolean hasFocus,
                                                 final int row,
                                                 final int column) {

    final Component comp =
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // An empty text comes from the UNSPECIFIED sensor and is shown the same way as a missing
    // model.
    if (("".equals(getText())) || ("<unspecified>".equals(getText()))) {
      setForeground(Color.GRAY);
      setText("<unspecified>");
    } else {
      // If necessary, make font a little smaller
      final float fontSize = table.getFont().getSize2D() - 2;
      if (fontSize > 0) {
        setFont(table.getFont().deriveFont(fontSize));
      }
    }

    if (isSelected) {
      // Both base borders are created once and then reused.
      if (m_SelectedBorder == null) {
        m_SelectedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
      }
      setBorder(m_SelectedBorder);
    } else {
      if (m_NormalBorder == null) {
        m_NormalBorder = UIManager.getBorder("TableHeader.cellBorder");
      }
      setBorder(m_NormalBorder);
    }
    // The base border is wrapped fresh on every call, so the compound borders do not pile up.
    if (hasFocus) {
      setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder("Table.focusCellHighlightBorder"),
                                                   getBorder()));
    } else {
      // Make computeSize() consistent regardless of focus
      setBorder(BorderFactory.createCompoundBorder(getBorder(),
                                                   BorderFactory.createEmptyBorder(1, 1, 1, 1)));
    }

    return comp;
  }

  @Override
  public void setValue(final Object value) {
    if (value instanceof MeasurementSensor) {
      // The UNSPECIFIED sensor yields empty text, and the check above turns it into grey
      // "<unspecified>".
      if (MeasurementSensor.UNSPECIFIED.equals(value)) {
        setText("");
        return;
      }
      final VarianceModel model = ((MeasurementSensor) value).getVarianceModel();
      setText((model == null) ? "<unspecified>" : model.toCompactString());
    } else {
      super.setValue("<unspecified>");
    }
  }

}
