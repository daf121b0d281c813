package valviza.commonkit.models;

import javax.swing.text.Document;

import org.netbeans.editor.GuardedDocument;
import org.netbeans.editor.ext.ExtKit;

/**
 * Editor kit whose default document is a {@link GuardedDocument}, which
 * supports guarded blocks.
 */

public class GuardedDocumentEditorKit extends ExtKit{

	@Override
	public Document createDefaultDocument() {
		// The kit's runtime class is passed, so a subclass creates documents tied to its own
		// class.
		return new GuardedDocument(getClass());
	}
}
