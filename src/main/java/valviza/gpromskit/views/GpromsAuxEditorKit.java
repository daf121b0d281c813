/*
 * Editor kit for the text/gproms-aux content type, which highlights text with the gPROMS syntax
 * driven by the auxiliary token context.
 */
package valviza.gpromskit.views;

import javax.swing.text.Document;

import org.netbeans.editor.Syntax;

import valviza.commonkit.models.GuardedDocumentEditorKit;

public class GpromsAuxEditorKit extends GuardedDocumentEditorKit
{
	public String getContentType ()
	{
		return "text/gproms-aux";
	}

	@Override
	public Syntax createSyntax(Document doc)
	{
		return new GpromsSyntax(GpromsAuxTokenContext.getInstance());
	}

	
}
