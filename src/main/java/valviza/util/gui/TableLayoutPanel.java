package valviza.util.gui;

import info.clearthought.layout.TableLayout;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 *  JPanel that always uses a TableLayout.
 */
@SuppressWarnings("serial")
public class TableLayoutPanel extends JPanel
{
  // ---------------------------------------------------------------------
  // Instance methods and variables


  /**
   *  @param layout Column and row definitions.
   */
  public TableLayoutPanel(double[][] layout)
  {
    // Defaults to 6-pixel gaps both ways.
    this(layout, 6, 6);
  }


  /**
   *  @param layout Column and row definitions.
   *  @param hgap Horizontal gap.
   *  @param vgap Vertical gap.
   */
  public TableLayoutPanel(double[][] layout, int hgap, int vgap)
  {
    // The layout comes from a static helper, since no instance state exists before super returns.
    // JPanel's constructor passes it through setLayout below.
    super(initLayout(layout, hgap, vgap));
  }


  public TableLayout getLayout()
  {
    return (TableLayout)super.getLayout();
  }


  public void setLayout(LayoutManager mgr)
  {
    // Any other manager, null included, is rejected, which keeps the cast in getLayout valid.
    if (!(mgr instanceof TableLayout))
    {
      throw new ClassCastException();
    }
    super.setLayout(mgr);
  }


  /**
   *  Create a table layout with the given gaps.
   */
  private static LayoutManager initLayout(double[][] layout, int hgap, int vgap)
  {
    TableLayout result = new TableLayout(layout);
    result.setHGap(hgap);
    result.setVGap(vgap);
    return result;
  }
}
