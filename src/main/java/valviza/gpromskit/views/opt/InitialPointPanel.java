/*
 * Gives an optimisation a titled "Initial point" panel in which the user picks or types one or
 * more saved variable sets, and writes that choice back to the OptimisationEntity. The combo box's
 * action listener compares the selected text with the entity's current list and only on a change
 * stores it and calls addEdit. setGStore puts text straight into the combo's editor field, and
 * setEnabled switches the combo, the tip and the panel together.
 */
package valviza.gpromskit.views.opt;

import com.google.common.base.Objects;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.views.GStoreListEditorCombo;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.MultiLineLabel;
import valviza.util.gui.PSELabel;

public class InitialPointPanel extends JPanel
{
   private final JComboBox m_GStoreFiles;
   private final JComponent m_Tip;

   /**
    * Cells are given as column,row pairs: the label sits in column 1, the combo spans columns 2–3
    * of row 1, and the tip spans columns 1–4 of row 2, the row that fills the remaining height.
    */
   public InitialPointPanel(final OptimisationEntity model)
   {
      // -2 = preferred size, -1 = fill
      super(DialogUtilities.newTableLayout(new double[][] {
         {6.0, -2.0, 90.0, -1.0, -1.0, 6.0},
         {1.0, -2.0, -1.0, 0.0}}));
      m_GStoreFiles = createGstoreCombo(model);
      PSELabel label = new PSELabel("Saved variable set(s)", m_GStoreFiles);
      m_Tip = createTip();

      setBorder(BorderFactory.createTitledBorder("Initial point"));

      add(label, "1,1, 1,1");
      add(m_GStoreFiles, "2,1, 3,1");
      add(m_Tip, "1,2, 4,2");
   }
   
   private JComboBox createGstoreCombo(final OptimisationEntity model)
   {
      JComboBox result = new GStoreListEditorCombo(model.getProject(), model.getGStoreFileList());
      result.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            JComboBox source = (JComboBox)evt.getSource();
            Object item = source.getSelectedItem();
            // A null selection becomes a null name; Objects.equal treats two nulls as equal, so
            // going from no list to no selection records no edit.
            String name = item != null ? item.toString() : null;
            String oldName = model.getGStoreFileList();
            if (!Objects.equal(name, oldName))
            {
               model.setGStoreFileList(name);
               model.addEdit();
            }
         }
      });
      return result;
   }

   private MultiLineLabel createTip()
   {
      MultiLineLabel result = new MultiLineLabel("(Optional) The values of selectors and differential variables"
          + " will be applied as the initial point of the optimisation. Separate multiple saved variable sets with a comma.");
      Font font = result.getFont();
      // The tip is drawn one point smaller than the label's default font and in plain style.
      font = font.deriveFont(font.getSize() - 1.0f);
      font = font.deriveFont(Font.PLAIN);
      result.setFont(font);
      result.setForeground(ColourUtilities.midColor(Color.GRAY, Color.DARK_GRAY));
      return result;
   }
   
   /**
    * The editor component must be a JTextComponent or the cast throws; the text is written into
    * the field without going through the entity.
    */
   public void setGStore(final String text)
   {
      ((JTextComponent)m_GStoreFiles.getEditor().getEditorComponent()).setText(text);
   }
   
   public void setEnabled(final boolean enabled)
   {
      m_GStoreFiles.setEnabled(enabled);
      m_Tip.setEnabled(enabled);
      super.setEnabled(enabled);
   }
}
