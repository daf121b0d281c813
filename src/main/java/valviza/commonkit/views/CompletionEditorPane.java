/*
 * Editor pane that supplies completion support from a fixed CompletionQuery and shows identifier
 * details as tooltips. For a tooltip, the mouse point is mapped to a text offset, the identifier
 * at that offset is queried, and its long info text is shown; otherwise the inherited tooltip is
 * used. The completion offset is the caret position, or -1 when a non-blank selection fails the
 * identifier check.
 */
package valviza.commonkit.views;

import com.google.common.base.Strings;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionQuery;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionUtils;
import valviza.util.StringUtils;

public final class CompletionEditorPane extends FrozenLafEditorPane implements CompletionSupport {

   private final CompletionQuery m_Query;

   public CompletionEditorPane(CompletionQuery query) {
      m_Query = query;
   }

   public CompletionEditorPane(String type, String text, CompletionQuery query) {
      super(type, text);
      m_Query = query;
   }

   @Override
   public String getToolTipText(MouseEvent me) {
      final Point pt = new Point(me.getX(), me.getY());
      final int offset = viewToModel(pt);
      // Points to the right of the rectangle for the mapped offset, such as blank space past the
      // end of a line, get no identifier tooltip.
      if (isPointLeftOfOffset(pt, offset)) {
         final CompletionResultItem ri = CompletionUtils.queryIdentifier(this, offset);
         if (ri != null) {
            // The long info text is built against the query's resolve head, and an empty or null
            // text falls through to the inherited tooltip.
            final String s = ri.getLongInfoText(getCompletionQuery().getResolveHead());
            if (!Strings.isNullOrEmpty(s)) {
               return s;
            }
         }
      }
      return super.getToolTipText(me);
   }

   private boolean isPointLeftOfOffset(Point pt, int textOffset) {
      try {
         final Rectangle rect = modelToView(textOffset);
         if (!(pt.x <= rect.getMaxX())) {
            return false;
         }
      } catch (BadLocationException e) {
         // An offset that modelToView rejects counts as not left of the point, so the inherited
         // tooltip is used.
         return false;
      }
      return true;
   }

   public CompletionQuery getCompletionQuery() {
      return m_Query;
   }

   public JTextComponent getCompletionComponent() {
      return this;
   }

   /**
    * Returns the caret position, or -1 if the selected text is not a valid identifier.
    */
   public int getCompletionOffset() {
      String txt = getSelectedText();
      if (txt != null) {
         txt = txt.trim();
         // A null, empty or whitespace-only selection falls through to the caret position; only a
         // non-blank selection that fails the identifier check yields -1.
         if (!txt.isEmpty() && !StringUtils.isValidIdentifierAfterTrim(txt)) {
            return -1;
         }
      }
      return getCaretPosition();
   }

}
