/*
 * Table model with one row for each NON_TEXTUAL difference in the given list. The columns are the
 * property name and the text of each side, headed by the given names. The filtered result is
 * copied into a new list at construction, so later changes to the passed list do not appear in the
 * table.
 */
package valviza.commonkit.diff.views;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import valviza.commonkit.models.Difference;

public class NonTextDiffTableModel extends AbstractTableModel {
  private final String[] m_ColumnNames;
  private final List<Difference> m_Diffs;

  public NonTextDiffTableModel(String leftColumnName, String rightColumnName, List<Difference> diffs) {
    m_ColumnNames = new String[] { "Property", leftColumnName, rightColumnName };
    m_Diffs = copyNonTextDiffs(diffs);
  }

  private static List<Difference> copyNonTextDiffs(List<Difference> diffs) {
    return Lists.newArrayList(Collections2.filter(diffs, new Predicate<Difference>() {
      public boolean apply(Difference diff) { return diff.getType() == Difference.Type.NON_TEXTUAL; }
    }));
  }

  public int getRowCount() { return m_Diffs.size(); }
  public int getColumnCount() { return m_ColumnNames.length; }
  public String getColumnName(int column) { return m_ColumnNames[column]; }

  public Object getValueAt(int rowIndex, int columnIndex) {
    final Difference diff = m_Diffs.get(rowIndex);
    switch (columnIndex) {
      // Column 0 is the difference name, column 1 this side and column 2 the other side; any other
      // column shows "?".
      case 0: return diff.getName();
      case 1: return diff.getTextProvider().getTextThis();
      case 2: return diff.getTextProvider().getTextOther();
      default: return "?";
    }
  }
}
