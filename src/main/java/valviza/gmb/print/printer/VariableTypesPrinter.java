/*
 * Prints a group's variable types as a titled table: a header row of column names, then one row
 * per child, with each column sized to its widest cell. An empty group yields null rather than a
 * document. The try/finally disposes the document whenever it is not returned.
 */
package valviza.gmb.print.printer;

import com.google.common.collect.Lists;
import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCPageTable;
import com.klg.jclass.page.JCUnit;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.List;

import javax.swing.SwingUtilities;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Group;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.pagesetup.JCPageSetup;
import valviza.gpromskit.models.VariableTypeColumnName;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.variabletypes.VariableTypesTableColumnInfo;
import valviza.util.Disposable;

class VariableTypesPrinter extends GrainPrinter<Group> {

  VariableTypesPrinter(Group object) {
    super(object);
  }

  @Override
  public PrintDocument doCreateDocument(PrintSettings printSettings) throws CreateDocumentFailedException {
    PrintDocument doc = null;
    // Stays true until just before the document is returned, so the finally block disposes it both
    // on an exception and on the empty-table return of null.
    boolean threw = true;
    try {
      doc = createBlankDocument(printSettings);
      JCFlow flow = new JCFlow(doc);
      flow.setCurrentTextStyle(JCPageSetup.getTitleTextStyle());
      flow.print("Variable Types");

      flow.hRule(100);
      flow.newLine();

      // getVariableTypeValues also skips the PROBLEMS column, which keeps the data rows aligned
      // with this header.
      String[] columnNames = VariableTypeColumnName.getNamesIgnoringProblemsColumn();
      JCPageTable table = new JCPageTable(doc, columnNames.length);
      table.addRow((Object[]) columnNames);

      for (Grain child : getObject().getChildren()) {
        // Every child is cast to VariableTypeEntity; a child of any other type throws
        // ClassCastException.
        table.addRow(getVariableTypeValues((VariableTypeEntity) child));
      }
      table.setAlignment(2);

      adjustColumnWidths(table, printSettings.getJCPrinter().getGraphics());
      flow.print(table);

      // A row count of 1 means only the header is present, as with a group that has no children.
      if (table.getRowCount() == 1) { // empty table!!
        return null;
      }

      doc.addInfo("entity view", getTabName(GrainTab.TYPE_DEFINITIONS));
      threw = false;
      return doc;
    }
    finally {
      Disposable.Utilities.dispose(doc, threw);
    }
  }

  private static Object[] getVariableTypeValues(VariableTypeEntity varType) {
    VariableTypesTableColumnInfo columnInfo = new VariableTypesTableColumnInfo();
    List<VariableTypeColumnName> columns = VariableTypeColumnName.getEnabledColumns();
    List<Object> values = Lists.newArrayList();
    for (int i = 0; i < columns.size(); i++) {
      if (columns.get(i) == VariableTypeColumnName.PROBLEMS)
        continue;

      // The index i counts all enabled columns, including the skipped PROBLEMS column, so it is
      // the column index here and not a position in values.
      Object value = columnInfo.getValueForColumn(i, varType);
      if (columns.get(i) == VariableTypeColumnName.DELTA)
        value = toPrintableDelta((Boolean) value);
      values.add(value);
    }

    return values.toArray(new Object[values.size()]);
  }

  private static Object toPrintableDelta(Boolean value) {
    return value ? "\u2713" : "";
  }

  private static void adjustColumnWidths(JCPageTable table, Graphics graphics) {
    JCUnit.Measure[] requiredWidths = new JCUnit.Measure[table.getColumnCount()];
    for (int i = 0; i < table.getColumnCount(); i++) {
      int maxWidth = 0;
      for (int j = 0; j < table.getRowCount(); j++) {
        JCPageTable.Cell cell = table.getCell(j, i);
        String val = cell.getCellValue().toString();
        FontMetrics fm = graphics.getFontMetrics(cell.getStyle().getFont());
        int width = SwingUtilities.computeStringWidth(fm, val);
        maxWidth = Math.max(maxWidth, width);
      }
      // Each width is the widest cell text in the column, measured with the printer graphics' font
      // metrics, plus 5; for example, cells measuring 40, 62 and 55 give 67.
      requiredWidths[i] = new JCUnit.Measure(JCUnit.POINTS, maxWidth + 5);
    }

    table.setColumnWidths(requiredWidths);
  }

}
