/*
 * Supplies a NetBeans editor kit that reports its own content type and gives each document a newly
 * created plain syntax, so no highlighting rules apply.
 */
package valviza.commonkit.models;

import javax.swing.text.Document;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.ext.ExtKit;
import org.netbeans.editor.ext.plain.PlainSyntax;

/**
 * A text editor kit that uses NetBeans' PlainSyntax.
 */
public class PlainEditorKit extends ExtKit {

    public PlainEditorKit() {
    }

    @Override
    public String getContentType() {
        return "text/x-gmbui-plain";
    }

    @Override
    public Syntax createSyntax(Document doc) {
        return new PlainSyntax();
    }
}
