package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Grain;
import valviza.grain.event.GrainIconChangeEvent;
import valviza.grain.event.GrainListener;
import valviza.grain.event.GrainProtectionEvent;
import valviza.grain.event.GrainRenameEvent;
import valviza.grain.event.GrainSystemReadOnlyEvent;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.Debug;
import valviza.util.gui.DocumentUtilities;

/**
 * Used to block comment the lines represented by the current selection
 * in an edit window. This will place a single character, '#', at the
 * start of each selected line. If every selected line is already commented,
 * the first '#' on each line is removed instead.
 * 
 */
public class BlockCommentAction extends AbstractResourceInitialisedAction
	implements GrainListener, CaretListener
{
	
	private static final String ID = "BlockComment";
	
	private DocumentEntity m_Entity;
	private JTextComponent m_Editor;
	/**
	 * Set while this action edits the document, so caret events caused by those edits do not
	 * trigger updateState().
	 */
	private boolean m_Updating = false;
	
	/**
	 * Construct an Action that will place a single comment character
	 * at the head of each of the lines selected in the editor.
	 * 
	 * @param entity The DocumentEntity that we are linked with.
	 * @param editor The JTextComponent representing a view of the entity.
	 */
	public BlockCommentAction(DocumentEntity entity, JTextComponent editor)
	{
		super(ID);		
		m_Entity = entity;
		m_Editor = editor;

		// The entity and the editor keep references to this action until detach() is called.
		m_Entity.addGrainListener(this);
		m_Editor.addCaretListener(this);
		updateState();
	}
	
	public void detach()
	{
		m_Entity.removeGrainListener(this);
		m_Editor.removeCaretListener(this);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		try {
			Document doc = m_Editor.getDocument();
			// Determine the selected offsets
			List<Integer> offsets = DocumentUtilities.getLineOffsets(doc, m_Editor.getSelectionStart(), m_Editor.getSelectionEnd() + 1);
			// With no lines there is nothing to do, and returning here happens before any compound
			// edit begins.
			if (offsets.isEmpty()) {
				return;
			}
	
			// All inserts and removals form one compound edit. On failure it is cancelled and then
			// still ended in the finally block.
			m_Entity.startCompoundEdit();
			
			// Each earlier edit shifts later line starts by one character, so insertions add count
			// and removals subtract it. For line starts 0, 10, 20, commenting inserts at 0, 11 and
			// 22. Uncommenting begins its searches at 0, 9 and 18.
			int count = 0;
			m_Updating = true;
			try {
				int index;
				
				// If all have a block comment character then we need to remove each
				// block comment character from each of them.
				boolean uncomment = isWholeBlockCommented(doc, offsets);

				// For each of the offsets place a block comment character
				// at the start of the line, or remove the first one on the line.
				//
				for (int offset : offsets) {

					// The uncomment check guarantees that each line has a '#' preceded only by
					// white space, so the search below stays on its own line.
					if (uncomment) {
						// We are removing block comment characters. Let's move to
						// where they should be
						index = offset - count;
						
						// And remove them.
						while (!doc.getText(index, 1).equals("#")) {
							index++;
						}
						doc.remove(index, 1);
					} else {
						// Place the block comment character at the start of the line.
						//
						doc.insertString(offset + count, "#", null);
					}
					count++;
				}
			} catch (Exception exc) {
				// Cancelling before the finally block means endCompoundEdit runs on a cancelled
				// edit.
				m_Entity.cancelCompoundEdit();
				Debug.caught(exc);
			} finally {
				m_Updating = false;
				m_Entity.endCompoundEdit((String) getValue(Action.NAME));
			}
			
		} catch (BadLocationException exc) {
			Debug.caught(exc);
		}
	}
	
	public void caretUpdate(CaretEvent evt)
	{
		if (m_Updating) {
			return;
		}
		
		updateState();
	}
	
 	public void grainRenamed(GrainRenameEvent evt) {}
 	public void grainIconChange(GrainIconChangeEvent evt) {}
 	public void grainSystemReadOnlyChange(GrainSystemReadOnlyEvent evt) {}
 	public void grainProtectionStateChange(GrainProtectionEvent evt) {}
 	/**
 	 * The enabled state follows the entity's writable state, both here and on every caret move.
 	 */
 	public void grainWritableChange(GrainWritableEvent evt) { setEnabled(evt.isWritable()); }
 	public void grainScheduledForDeletion(Grain g) {}
 	public void grainDeleted(Grain g) {}
 	
 	private void updateState()
 	{
 		setEnabled(m_Entity.isWritable());
 	}
 	
 	// When given a list of the offsets which represent the locations of the starts of lines to check,
 	// determines whether each line has a block comment character preceded only by leading white space.
 	private static boolean isWholeBlockCommented(Document doc, List<Integer> offsets)
 		throws BadLocationException
 	{
 		// Starts false, so an empty list, or lines at the document end with no '#', give false
 		// unless another line sets it.
 		boolean result = false;
 		
 		for (int offset: offsets) {
 			for (int i = offset; i < doc.getLength(); i++) {
 				// Check the next character
 				char ch = doc.getText(i, 1).charAt(0);
 				// The first character that is neither a space nor a newline must be '#'. The
 				// newline is tested on its own because isSpace also accepts it. "  # x" qualifies,
 				// but "x #" does not.
 				if (ch == '#') {
 					// Found a block comment character on this line.
 					result = true;
 					break;
 				} else if ((ch == '\n') || !Character.isSpace(ch)) {
 					return false;
 	 			}
 			}
 		}
 
 		return (result);
 	}
 }
