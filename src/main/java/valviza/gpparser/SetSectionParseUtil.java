package valviza.gpparser;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.SortedSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.util.Debug;
import valviza.util.GpromsReader;
import valviza.util.PSETokeniser;
import valviza.util.gui.DocumentReader;

/**
 * Finds the set section of a model by parsing the model text only up to the
 * start of the first section that follows the set section. The text stream
 * used for parsing is changed from a <code>DocumentReader</code> to a
 * <code>StringReader</code> which stops feeding characters to the scanner at
 * the end of the set section.
 */
public final class SetSectionParseUtil {
    private SetSectionParseUtil() {} // ensure non instantiable

    // sections that can follow the set section in a model
    
    private static final SortedSet<String> MODEL_SECTIONS_AFTER_SET =
        Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);

    static {
        boolean foundSet = false;

        // the model sections are in the correct order already so just include
        // all sections after the 'set' section

        for (final EntityInfo.ModelSectionNames sectionName : EntityInfo.ModelSectionNames.values()) {
            if (foundSet) {
                MODEL_SECTIONS_AFTER_SET.add(sectionName.toString());
            }
            else if (sectionName == EntityInfo.ModelSectionNames.SET) {
                foundSet = true;
            }
        }
    }
    
    /**
     * Try to find the set section of a document. In the case where there is no
     * set section or the model cannot be parsed up to the end of the set
     * section then this method returns <code>null</code>.
     */
    public static ASTWithOffset getSetSection(Document document) {
        ASTWithOffset modelAST = getASTTruncatedAfterSET(document);
        if (modelAST == null) {
            return null;
        }

        // Returns null when the parsed model holds no set node.
        return ASTUtils.findSiblingByType(modelAST.getFirstChild(), GpromsTokenTypes.KW_set);
    }

    private static ASTWithOffset getASTTruncatedAfterSET(Document document) {
        final Reader reader = getReaderTruncatedAfterSET(document);
        if (reader == null) {
            return null;
        }

        GpromsParser parser =
            ASTUtils.invokeGpromsParse("modelAttributes", reader);
        return parser.getAST();
    }

    private static Reader getReaderTruncatedAfterSET(Document doc) {
        DocumentReader docReader = new DocumentReader(doc);
        GpromsReader gpromsReader = new GpromsReader(docReader);
        PSETokeniser tokeniser = new PSETokeniser(gpromsReader);

        try {
            boolean setFound = false;

            for (int tokenType = tokeniser.nextToken();
                 tokenType != StreamTokenizer.TT_EOF;
                 tokenType = tokeniser.nextToken()) {
                // Only word tokens count. Section names match case-insensitively wherever they
                // appear as words.
                if (tokenType != StreamTokenizer.TT_WORD) {
                    // ignore non words
                }
                else if (MODEL_SECTIONS_AFTER_SET.contains(tokeniser.sval)) {
                    // found a section that comes after the set section so
                    // return document reader until the start of this section

                    if (!setFound) {
                        // A later section seen before any "set" word means the model has no set
                        // section.
                        return null;
                    }

                    // The reader position minus the keyword's length is taken as the keyword's
                    // start, so the parsed text ends just before it.
                    final int length =
                        docReader.getOffset() - tokeniser.sval.length();
                    return new StringReader(doc.getText(0, length));
                }
                else if (!setFound && "set".equalsIgnoreCase(tokeniser.sval)) {
                    setFound = true;
                }
            }
        }
        catch (IOException e) {
            // After a read or location failure, the loop falls through and the whole document is
            // parsed.
            Debug.caught(e);
        }
        catch (BadLocationException e) {
            Debug.caught(e);
        }

        // no section after the set section was found so read the whole
        // document

        return new DocumentReader(doc);
    }
}
