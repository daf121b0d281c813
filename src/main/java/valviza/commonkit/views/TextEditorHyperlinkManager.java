/*
 * Turns an identifier under the mouse into a clickable link to its declaration while Control is
 * held. On a move or drag with Control down, it finds the path range under the pointer in the
 * current paragraph and asks the completion support what identifier is at that document offset.
 * Only when that item is navigable and its text matches the range, ignoring case, does it paint a
 * blue line under the range and show the hand cursor. The remembered NavigablePath and the saved
 * cursor are the shared state. A Ctrl-click navigates through the path, and releasing Control,
 * leaving a link or finishing a navigation restores the cursor and repaints. setCompletion must be
 * called first, or no link is ever found.
 */
package valviza.commonkit.views;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseDocument;

import valviza.commonkit.completion.CompletionQuery.NavigableResultItem;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionUtils;
import valviza.commonkit.controllers.GoToDeclarationAction;
import valviza.gpparser.LanguageUtilities;
import valviza.util.IntegerRange;

public class TextEditorHyperlinkManager extends MouseAdapter implements
		KeyListener {
	
	private final JTextComponent m_Editor;
	private CompletionSupport m_CompletionSupport;
	private int m_OldY;
	/**
	 * This is the last pointer position from a move or drag, and doAction maps it to a document
	 * offset.
	 */
	private Point m_MousePoint;
	/**
	 * Start and end are offsets within the paragraph text, not the document; doAction adds the
	 * paragraph start before asking for screen positions.
	 */
	private static class NavigablePath {
		
		private int m_Start;
		private int m_End;
		private NavigableResultItem m_Item;

		public NavigablePath(int start, int end, NavigableResultItem item) {
			m_Start = start;
			m_End = end;
			m_Item = item;
		}

		public int getStart() {
			return m_Start;
		}

		public int getEnd() {
			return m_End;
		}
		
		public void navigate(MouseEvent evt) {
			// A popup-trigger click does not navigate, but the event is consumed either way, so
			// the editor does not also handle it as a normal click.
			if (!evt.isPopupTrigger()) {
				GoToDeclarationAction.goToDeclaration(m_Item);
			}
			evt.consume();
		}
		
	}
	
	/**
	 * This is non-null exactly while an underline is shown; removeUnderline resets it.
	 */
	private NavigablePath m_NavItem = null;
	private Cursor m_OldCursor;
	
	public TextEditorHyperlinkManager(JTextComponent editor) {
		m_Editor = editor;
		m_Editor.addMouseListener(this);
		m_Editor.addMouseMotionListener(this);
		m_Editor.addKeyListener(this);
		m_CompletionSupport = null;
	}
	
	public void setCompletion(CompletionSupport completionSupport) {
		m_CompletionSupport = completionSupport;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.isControlDown() && m_NavItem!=null) {
			// The wait cursor lasts until the deferred removeUnderline puts back the cursor saved
			// before the hand cursor was shown.
			m_Editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_NavItem.navigate(e);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeUnderline();
				}				
			});
		}
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		m_MousePoint = e.getPoint();
		doAction(e);		
	}
	@Override
	public void mouseDragged(MouseEvent e) {
		m_MousePoint = e.getPoint();
		doAction(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (m_NavItem != null) {
			// Releasing any key once Control is no longer held drops the link.
			if (!e.isControlDown())
				removeUnderline();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {}
	
	@Override
	public void keyPressed(KeyEvent e) {}
	
	private void doAction(InputEvent e) {
		if (!e.isControlDown()) {
			removeUnderline();
			return;
		}
		if (m_CompletionSupport == null) {
			// cannot navigate without completion support
			removeUnderline();
			return;
		}
		Document doc = m_Editor.getDocument();
		if (!(doc instanceof BaseDocument))
			// cannot navigate in unknown types of documents
			return;
		BaseDocument baseDoc = (BaseDocument) doc;
		int offset = m_Editor.viewToModel(m_MousePoint);
		Element elem = baseDoc.getParagraphElement(offset);
		int start = elem.getStartOffset();
		int end = elem.getEndOffset();
		// An offset at or past the end of the document gives a paragraph start that is not below
		// the length, so no link is looked for there.
		if (start < 0 || end < 0 || start >= doc.getLength()) {
			removeUnderline();
			return;
		}
		
		String text;
		try {
			// The length reaches one character past the paragraph end; if that is out of range,
			// getText throws and the underline is cleared.
			text = baseDoc.getText(start, end - start + 1);
		} catch (BadLocationException e1) {
			removeUnderline();
			return;
		}
		
		// For example, a paragraph starting at document offset 100 with the pointer at 107 gives a
		// line offset of 7.
		int lineOffset = offset - start;
		
		NavigablePath item = getNavigableItem(text, lineOffset, offset);
		if (item == null) {
			// not a navigable item
			removeUnderline();
			return;
		}
		try {
			// The range offsets are paragraph-relative, so adding start turns them into document
			// offsets for modelToView.
			Rectangle rectStart = m_Editor.modelToView(start + item.getStart());
			Rectangle rectEnd = m_Editor.modelToView(start + item.getEnd());
			showUnderline(item, rectStart.x, rectEnd.x,
					rectStart.y + rectStart.height);
		} catch (BadLocationException e1) {
			return;
		}
	}

	private NavigablePath getNavigableItem(String line, int offset,
			int docOffset) {
		assert offset >= 0 && line.length() >= offset;
		IntegerRange r = LanguageUtilities.findPathRange(line, offset, false);
		if (r == null) {
			return null;
		}
		CompletionResultItem item =
				CompletionUtils.queryIdentifier(m_CompletionSupport, docOffset);
		if (!(item instanceof NavigableResultItem)) {
			return null;
		}
		NavigableResultItem navi = NavigableResultItem.class.cast(item);
		// For example, if the range covers "Abc" in the line "x = Abc;", an item whose text is
		// "abc" still matches.
		if (!navi.getItemText().equalsIgnoreCase(line.substring(r.start, r.end)))
			return null;
		return new NavigablePath(r.start, r.end, navi);
	}

	private void showUnderline(NavigablePath item, int x1, int x2, int y) {
		// If the range or the baseline moved, the old line is erased by a repaint before the new
		// one is drawn.
		if (m_NavItem != null
				&& (m_NavItem.getStart() != item.getStart()
						|| m_NavItem.getEnd() != item.getEnd() || m_OldY != y)) {
			removeUnderline();
		}
		Graphics g = m_Editor.getGraphics();
		Color oldCol = g.getColor();
		g.setColor(Color.BLUE);
		// The line is drawn straight onto the component's graphics, outside normal painting, so
		// any repaint erases it; it sits 3 pixels above the bottom of the first character's box.
		g.drawLine(x1 - 1, y - 3, x2, y - 3);
		g.setColor(oldCol);
		
		// Only the first cursor is saved, so repeated calls while over links do not overwrite it
		// with the hand cursor.
		if (m_OldCursor == null) {
			m_OldCursor = m_Editor.getCursor();
		}
		m_Editor.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		m_OldY = y;
		m_NavItem = item;
	}

	private void removeUnderline() {
		if (m_OldCursor != null) {
			m_Editor.setCursor(m_OldCursor);
			m_OldCursor = null;
		}
		if (m_NavItem != null) {
			// The repaint is what erases an underline drawn outside paint.
			m_Editor.invalidate();
			m_Editor.repaint();
			m_NavItem = null;
		}
	}
}
