/*
 * A graph cell that wraps an FsLabel, reading the tag and text from the label. Renaming goes
 * through setUserObject. A String is handed to the label's setLabelText, and the cell's user
 * object is replaced only if no problems come back. Otherwise the first problem is shown in a
 * dialog, and any object that is not a String is ignored.
 */
package valviza.flowsheeting.jgraph;

import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;

import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.FsLabel;
import valviza.util.Problem;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

public class FsLabelCell
   extends DefaultGraphCell
   implements FsElementCell {
   private FsLabel m_Label;

   public FsLabelCell(final FsLabel label) {
      super(label);
      m_Label = label;
   }

   public String getTag() {
      return m_Label.getTag();
   }
   
   public String getText() {
      return m_Label.getLabelText();
   }
   
   public void setUserObject(final Object obj) {
      setLabelIfStringAndValidOtherwiseDisplayProblem(obj);
   }
   
   private void setLabelIfStringAndValidOtherwiseDisplayProblem(
      final Object obj) {
      if (obj instanceof String) {
         final List<Problem> problems =
            m_Label.setLabelText((String) obj);
         
         // Only the first problem is shown, and the cell's user object stays as it was.
         if (problems.isEmpty() == false) {
            showProblemInDialog(problems.get(0));
         }
         else {
            super.setUserObject(obj);
         }
      }
   }
   
   private void showProblemInDialog(final Problem problem) {
      PSEOptionPane.showMessageDialog(
         DialogUtilities.getWindowForComponent(null),
         problem.getMessage(),
         "Cannot Rename Unit",
         PSEOptionPane.PLAIN_MESSAGE);
   }

   public FsLabel getFsElement() {
      return m_Label;
   }
   
   public void getNewChangedTransformAttributes(final Map attrs,
                                                final AffineTransform trans) {
      // Delegates to JGraphUtilities to put the transform's unit-bounds change into attrs.
      JGraphUtilities.addUnitBoundsChangeToAttributes(this, attrs, trans);
   }
}
