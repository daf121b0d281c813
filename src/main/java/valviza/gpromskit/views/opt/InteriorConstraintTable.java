/*
 * Shows the interior-point constraints of an optimisation in a table whose bound cells each stack
 * one 16-pixel sub-row per interval when a constraint varies. One IPCValue instance renders
 * ConstraintValue cells and another edits them. The editing instance lays a formatted text field
 * over the clicked sub-row, and each committed "value" change writes the new lower or upper bound
 * straight into the constraint. Row heights are recomputed after every model change from the
 * constraints' point counts. The table is enabled, and accepts new rows, only while the entity has
 * a horizon, and an entity listener keeps this in step when the optimisation type changes.
 */
package valviza.gpromskit.views.opt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.InteriorPointConstraint;
import valviza.gpromskit.models.opt.OptimisationEntityAdapter;
import valviza.gpromskit.models.opt.OptimisationTypeEvent;
import valviza.util.Bounds;
import valviza.util.ErrorService;
import valviza.util.PSENumericFormat;
import valviza.util.ServiceLocator;
import valviza.util.gui.PseStdTableModel;
import valviza.util.gui.ValidatingTableCellRenderer;

class InteriorConstraintTable extends OptTable
{
   /**
    * Height in pixels of one sub-row. Sizing, painting and the mapping from mouse position to
    * sub-row all divide or multiply by it.
    */
   private static final int ROW_HEIGHT = 16;

   /**
    * This field is assigned only after super returns, so a tableChanged call made during super
    * construction finds it null, and initRowHeights returns early in that case.
    */
   private OptimisationEntity m_Entity;

   public InteriorConstraintTable(final OptimisationEntity entity, final PseStdTableModel model)
   {
      super(entity, model);
      m_Entity = entity;

      // The editor and the renderer are separate instances; only the editing one (true) owns a
      // text field and listens for mouse clicks.
      setDefaultEditor(InteriorConstraintModel.ConstraintValue.class, new IPCValue(true));
      setDefaultRenderer(InteriorConstraintModel.ConstraintValue.class, new IPCValue(false));
      setDragEnabled(true);
      initRowHeights();
      setEnabled(entity.getHorizon() != null);   // gray out table if static optimisation

      ((PseStdTableModel)getModel()).setAllowAdditions(entity.getHorizon() != null);

      m_Entity.addOptimisationEntityListener(new OptimisationEntityAdapter()
      {
         public void optimisationTypeChanged(final OptimisationTypeEvent evt)
         {
            if (evt.isDynamic())
            {
               InteriorConstraintTable.this.setEnabled(true);
               ((PseStdTableModel)InteriorConstraintTable.this.getModel()).setAllowAdditions(true);
            }
            else
            {
               InteriorConstraintTable.this.setEnabled(false);    // gray out table if static optimisation
               ((PseStdTableModel)InteriorConstraintTable.this.getModel()).setAllowAdditions(false);
            }
         }
      });
   }

   public void tableChanged(final TableModelEvent e)
   {
      super.tableChanged(e);
      // Model changes can alter a constraint's varying flag or point count, so heights are
      // recomputed after the base class has handled the event.
      initRowHeights();
   }

   private void initRowHeights()
   {
      if (m_Entity == null)
      {
         return;
      }

      // Row indexes follow the entity map's value order, which must match the model's row order
      // for each height to land on the right row.
      int row = 0;
      for (Iterator<? extends Constraint> iterator = m_Entity.getInteriorPointConstraints().values().iterator(); iterator.hasNext(); )
      {
         InteriorPointConstraint constraint = (InteriorPointConstraint)iterator.next();
         setRowHeight(row++, getPreferredCellSize(constraint).height);
      }
      // The viewport's preferred size follows the new total height, so a surrounding scroll pane
      // can grow with the rows.
      setPreferredScrollableViewportSize(getPreferredSize());
   }

   /**
    * The height is 16 pixels per point with a minimum of one sub-row: a varying constraint with 4
    * points gives 64, and a null or non-varying constraint gives 16. The width is always 120.
    */
   private static Dimension getPreferredCellSize(final InteriorPointConstraint constraint)
   {
      int rows = 1;
      if (constraint != null && constraint.isVarying())
      {
         rows = Math.max(1, constraint.getPoints().size());
      }
      return new Dimension(120, rows * ROW_HEIGHT);
   }

   /**
    * Draws and edits the stacked time, lower-bound or upper-bound sub-rows of one constraint.
    * Bound edits are applied to the constraint as soon as the text field commits a value, not when
    * editing stops.
    */
   private class IPCValue extends ValidatingTableCellRenderer implements TableCellEditor, MouseListener, PropertyChangeListener
   {
      private static final int INTERVAL_ROW_OFFSET = -1;

      /**
       * Index of the sub-row currently covered by the text field, or -1 when the field is not
       * shown.
       */
      private int m_HasFocus = -1;
      private boolean m_Selected = false;
      private int m_Row;
      private boolean m_Editing;

      private InteriorConstraintModel.ConstraintValue m_Value = null;
      private ArrayList<CellEditorListener> m_Listeners = new ArrayList<CellEditorListener>();
      private JFormattedTextField m_Editor = null;

      public IPCValue(final boolean editor)
      {
         m_Editing = editor;
         if (m_Editing)
         {
            m_Editor = new JFormattedTextField((Format)ServiceLocator.get(PSENumericFormat.class));
            m_Editor.setColumns(18);
            m_Editor.setEditable(true);
            // COMMIT makes losing focus commit the typed text, which fires the "value" event that
            // stores the bound.
            m_Editor.setFocusLostBehavior(JFormattedTextField.COMMIT);
            // RIGHT matches the right-aligned painted values.
            m_Editor.setHorizontalAlignment(JFormattedTextField.RIGHT);
            m_Editor.addPropertyChangeListener(this);
            m_Editor.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            // Clicks on the editor component itself move the text field to the clicked sub-row.
            addMouseListener(this);
         }
      }

      /**
       * The bounds were already written into the constraint by propertyChange, so the returned
       * wrapper carries no new data.
       */
      public Object getCellEditorValue()
      {
         return m_Value;
      }

      public boolean isCellEditable(final EventObject evt)
      {
         return true;
      }

      public boolean shouldSelectCell(final EventObject evt)
      {
         if (evt instanceof MouseEvent)
         {
            MouseEvent mouse = (MouseEvent)evt;
            // Uses m_Row and m_Value set by prepare, and divides the click's offset from the cell
            // top by ROW_HEIGHT to get the sub-row: an offset of 40 pixels selects sub-row 2.
            Rectangle bounds = InteriorConstraintTable.this.getCellRect(m_Row, m_Value.getType(), false);
            setFocus((mouse.getY() - bounds.y) / ROW_HEIGHT);
         }
         else
         {
            setFocus(-1);
         }

         return true;
      }

      /**
       * If the typed text cannot be parsed, the editor beeps and returns false, so editing goes on
       * and the listeners are not told to stop.
       */
      public boolean stopCellEditing()
      {
         if (m_Editor != null)
         {
            try
            {
               m_Editor.commitEdit();
            }
            catch (ParseException exc)
            {
               getToolkit().beep();
               return false;
            }
         }
         fireEditingStopped();
         return true;
      }

      public void cancelCellEditing()
      {
         fireEditingCanceled();
      }

      public void addCellEditorListener(final CellEditorListener l)
      {
         if (!m_Listeners.contains(l))
         {
            m_Listeners.add(l);
         }
      }

      public void removeCellEditorListener(final CellEditorListener l)
      {
         m_Listeners.remove(l);
      }

      /**
       * The renderer instance is only painted into table cells, so it skips layout and repaint
       * requests. The editor instance is a live component that holds the text field and needs
       * them.
       */
      public void validate()
      {
         if (m_Editing)
         {
            super.validate();
         }
      }

      public void revalidate()
      {
         if (m_Editing)
         {
            super.revalidate();
         }
      }

      public void repaint()
      {
         if (m_Editing)
         {
            super.repaint();
         }
      }

      /**
       * The preferred height follows the number of sub-rows of the value currently set by prepare.
       */
      public Dimension getPreferredSize()
      {
         return getPreferredCellSize(m_Value == null ? null : m_Value.getConstraint());
      }

      public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected, final boolean hasFocus, final int row, final int column)
      {
         return prepare(value, row, selected);
      }

      public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean selected, final int row, final int column)
      {
         // The editor always paints as selected.
         return prepare(value, row, true);
      }

      public void mouseClicked(final MouseEvent evt)
      {
         // The y position of a click within the component picks the sub-row: y = 35 gives 35 / 16
         // = 2.
         setFocus(evt.getY() / ROW_HEIGHT);
      }

      public void mousePressed(final MouseEvent e)
      {
         ;
      }

      public void mouseReleased(final MouseEvent e)
      {
         ;
      }

      public void mouseEntered(final MouseEvent e)
      {
         ;
      }

      public void mouseExited(final MouseEvent e)
      {
         ;
      }

      /**
       * setFocus sets m_HasFocus before calling setValue on the field, so the value event that
       * call can raise passes the check and writes the unchanged bound back. Values that
       * getDoubleValue cannot turn into a number are ignored. Only the bound this column shows is
       * replaced: entering 5 in the upper-bound column turns [0, 1] into [0, 5].
       */
      public void propertyChange(final PropertyChangeEvent evt)
      {
         if (evt.getPropertyName().equals("value"))
         {
            ErrorService.errorIfFalse(m_HasFocus >= 0);
            Double value = ControlsPane.getDoubleValue(evt.getNewValue());
            if (value == null)
            {
               return;
            }

            Bounds bounds = getBounds(m_HasFocus);

            if (m_Value.getType() == InteriorConstraintModel.LOWER_BOUND)
            {
               setBounds(m_HasFocus, new Bounds(value.doubleValue(), bounds.getUpper()));
            }
            else
            {
               setBounds(m_HasFocus, new Bounds(bounds.getLower(), value.doubleValue()));
            }
         }
      }

      protected void fireEditingStopped()
      {
         ChangeEvent evt = new ChangeEvent(this);
         // Listeners are called from a copied array, so a listener that removes itself during the
         // callback does not disturb the loop.
         CellEditorListener[] listeners = m_Listeners.toArray(new CellEditorListener[0]);
         for (int index = 0; index != listeners.length; ++index)
         {
            listeners[index].editingStopped(evt);
         }
      }

      protected void fireEditingCanceled()
      {
         ChangeEvent evt = new ChangeEvent(this);
         CellEditorListener[] listeners = m_Listeners.toArray(new CellEditorListener[0]);
         for (int index = 0; index != listeners.length; ++index)
         {
            listeners[index].editingCanceled(evt);
         }
      }

      /**
       * The time column labels sub-rows 1 to the interval count when the constraint varies, and
       * shows "<all>" on a single row otherwise. The bound columns paint one value per point and
       * flag in red any point whose lower bound exceeds its upper bound.
       */
      protected void paintComponent(final Graphics g)
      {
         Graphics2D g2d = (Graphics2D)g;

         InteriorPointConstraint constraint = m_Value.getConstraint();
         if (m_Value.getType() == InteriorConstraintModel.TIME)
         {
            if (constraint.isVarying())
            {
               int count = InteriorConstraintTable.this.m_Entity.getIntervals().size();
               for (int interval = 1; interval <= count; ++interval)
               {
                  paintCell(g2d, Integer.toString(interval), true, interval - 1);
               }
            }
            else
            {
               paintCell(g2d, "<all>", true, 0);
            }
         }
         else
         {
            if (constraint.isVarying())
            {
               int row = 0;
               for (Bounds bounds : constraint.getPoints())
               {
                  String text = getText(bounds, m_Value.getType());
                  paintCell(g2d, text, bounds.getLower() <= bounds.getUpper(), row++);
               }
            }
            else
            {
               Bounds bounds = constraint.getPoint();
               String text = getText(bounds, m_Value.getType());
               paintCell(g2d, text, bounds.getLower() <= bounds.getUpper(), 0);
            }
         }
      }

      /**
       * Sub-row n fills pixels n*16 to n*16+14 and keeps the last pixel line for the grid line.
       * Text is right-aligned 4 pixels from the right edge with its baseline 4 pixels above the
       * band's bottom: for row 2, the fill starts at y 32, the baseline is at 44 and the grid line
       * at 47.
       */
      private void paintCell(final Graphics2D g2d, final String text, final boolean valid, final int row)
      {
         Rectangle bounds = getBounds();

         //
         // Paint the row background (selection background unless it has the editor).
         //
         if (m_Selected && m_HasFocus != row)
         {
            g2d.setColor(InteriorConstraintTable.this.getSelectionBackground());
         }
         else
         {
            g2d.setColor(getBackground());
         }

         g2d.fillRect(0, row * ROW_HEIGHT, bounds.width, ROW_HEIGHT - 1);

         // The invalid red takes precedence over the selection colours.
         if (!valid)
         {
            g2d.setColor(Color.red);
         }
         else if (m_Selected && m_HasFocus != row)
         {
            g2d.setColor(InteriorConstraintTable.this.getSelectionForeground());
         }
         else
         {
            g2d.setColor(InteriorConstraintTable.this.getForeground());
         }

         FontMetrics metrics = g2d.getFontMetrics();
         Rectangle2D rect = metrics.getStringBounds(text, g2d);
         g2d.drawString(text, (int)(bounds.width - rect.getWidth()) - 4, (row * ROW_HEIGHT) +  ROW_HEIGHT - 4);

         g2d.setColor(InteriorConstraintTable.this.getGridColor());
         g2d.drawLine(0, (row * ROW_HEIGHT) + ROW_HEIGHT - 1, bounds.width, (row * ROW_HEIGHT) + ROW_HEIGHT - 1);
      }

      private String getText(final Bounds bounds, final int type)
      {
         // Any type other than LOWER_BOUND shows the upper bound; paintComponent calls this only
         // for the two bound columns.
         return getText(type == InteriorConstraintModel.LOWER_BOUND ? bounds.getLower() : bounds.getUpper());
      }

      private String getText(final double value)
      {
         return ServiceLocator.get(PSENumericFormat.class).format(value);
      }

      /**
       * A non-varying constraint has a single point, so the row is ignored.
       */
      private Bounds getBounds(final int row)
      {
         return m_Value.getConstraint().isVarying() ?
            m_Value.getConstraint().getPoints().get(row) : m_Value.getConstraint().getPoint();
      }

      /**
       * A non-varying constraint accepts only row 0, and ErrorService reports any other index.
       */
      private void setBounds(final int row, final Bounds bounds)
      {
         if (m_Value.getConstraint().isVarying())
         {
            m_Value.getConstraint().setPoint(row, bounds.getLower(), bounds.getUpper());
         }
         else
         {
            ErrorService.errorIfFalse(row == 0);
            m_Value.getConstraint().setPoint(bounds.getLower(), bounds.getUpper());
         }
      }

      /**
       * Before the field moves, any text pending in it is committed against the current sub-row; a
       * parse failure beeps, but the move still goes ahead.
       */
      private void setFocus(final int row)
      {
         if (m_HasFocus >= 0)
         {
            try
            {
               m_Editor.commitEdit();
            }
            catch (ParseException exc)
            {
               getToolkit().beep();
            }
         }

         // A sub-row with no matching point gets no text field.
         m_HasFocus = (m_Value != null && m_Value.getConstraint().isVarying()
            && row >= m_Value.getConstraint().getPoints().size()) ? -1 : row;

         if (m_Editor != null)
         {
            if (m_HasFocus >= 0)
            {
               add(m_Editor);
               int type = m_Value.getType();
               Bounds bounds = getBounds(m_HasFocus);
               Double value = type == InteriorConstraintModel.LOWER_BOUND ? bounds.getLower() : bounds.getUpper();
               m_Editor.setValue(value);
               // The field is one pixel wider and taller than the band, so it covers the grid
               // lines.
               m_Editor.setBounds(0, (m_HasFocus * ROW_HEIGHT), getWidth() + 1, ROW_HEIGHT + 1);
               m_Editor.setVisible(true);
            }
            else
            {
               remove(m_Editor);
            }
         }
         repaint();
      }

      /**
       * The focus is cleared before m_Value is replaced, so text left in the field is committed to
       * the constraint it was typed for. Varying cells get a grid-coloured line above and below to
       * set their stacked sub-rows apart from neighbouring rows.
       */
      private JComponent prepare(final Object obj, final int row, final boolean selected)
      {
         setFocus(-1);
         m_Row = row;
         m_Value = (InteriorConstraintModel.ConstraintValue)obj;
         m_Selected = selected;
         if (m_Value.getConstraint().isVarying())
         {
            setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, InteriorConstraintTable.this.getGridColor()));
         }
         else
         {
            setBorder(null);
         }
         return this;
      }
   }
}
