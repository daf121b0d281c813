/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the undoable edit a
   BaseDocument reports for one text change. */
package org.netbeans.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Undoable edit of one insert, remove or change in a BaseDocument. It wraps the document's own
 * event, so undo and redo work on the document text.
 */
public class BaseDocumentEvent extends CompoundEdit
{
	private final DocumentEvent.EventType m_Type;
	private final BaseDocument m_Document;

	BaseDocumentEvent(BaseDocument doc, DocumentEvent docEvent, UndoableEdit edit)
	{
		m_Document = doc;
		m_Type = docEvent.getType();
		// The library's class is itself a DefaultDocumentEvent; this one only wraps such an event.
		addEdit(edit);
		end();
	}

	/** @return INSERT, REMOVE or CHANGE */
	public DocumentEvent.EventType getType()
	{
		return m_Type;
	}

	public BaseDocument getDocument()
	{
		return m_Document;
	}
}
