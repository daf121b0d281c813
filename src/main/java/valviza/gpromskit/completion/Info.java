package valviza.gpromskit.completion;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import valviza.commonkit.models.DocumentEntity;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.util.IntegerRange;
import valviza.util.StringUtils;

/** Encapsulates some useful information to be displayed by recogniser actions.
 */
public class Info {
    /**
     * A non-null Info always has both fields filled; on failure null is returned instead.
     */
    public IntegerRange range;
    public String text;

    /** Gather information about the text between the two provided entities.
     * @param doc The document in which the text lives.
     * @param start The AST node of the first entity in the text in which the information is desired.
     * @param quit The AST node of the last entity in the text in which the information is desired.
     * @return An information object for the area of text requested. Contains
     * an extracted description of the text in the area requested, and also the integer range in the
     * document where the text lives. Returns null if the integer range is not valid.
     */
    public static Info gatherFrom(DocumentEntity doc, ASTWithOffset start, ASTWithOffset quit) {
        final Info info = new Info();
        info.range = ASTUtils.findRange(start, quit);
        // An invalid range yields null rather than an Info with partial fields.
        if (!info.range.isValid())
            return null;
        try {
            final Segment seg = new Segment();
            doc.getText(info.range.start, info.range.length(), seg);
            info.text = StringUtils.reduceWhitespace(seg.toString());
            return info;
        }
        catch (final BadLocationException e) {
            // Reading outside the document also yields null instead of propagating the exception.
            return null;
        }
    }

    /** Gather information about the text between the two provided entities.
     * @param text The text in which the information is desired.
     * @param start The AST node of the first entity in the text.
     * @param quit The AST node of the last entity in the text.
     * @return Information about the area of text requested.
     */
    public static Info gatherFrom(String text, ASTWithOffset start, ASTWithOffset quit) {
        final Info info = new Info();
        info.range = ASTUtils.findRange(start, quit);
        if (!info.range.isValid())
            return null;
        // The range serves as start-inclusive, end-exclusive indices into text, so text must begin
        // at offset 0 of the parsed source.
        final String sub = text.substring(info.range.start, info.range.end);
        info.text = StringUtils.reduceWhitespace(sub);
        return info;
    }
}
