package valviza.gpromskit.completion;

import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import valviza.commonkit.completion.CompletionQuery;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.util.Debug;
import valviza.util.IntegerRange;
import valviza.util.StringUtils;
import valviza.util.gui.SwingTextUtilities;

/**
 * Represents an attribute that can occur in qualified paths in gPROMS, like a
 * variable in a unit, port or model.
 */

public class AttributeResultItem extends AbstractResultItem implements CompletionQuery.NavigableResultItem {

    /**
     * Upper bound, in characters, on how far the long info looks before and after the declaration
     * for a comment.
     */
    private static final int MAX_SEARCH = 2000;

    private final AccessControl m_Access;
    private final String m_TypeName;
    private final SymbolCategory m_Category;
    private final String m_Info;
    private final AbstractSymbols m_Owner;

    // The following two fields must be set through setDocInfo to be of any use
    // for actual navigation.

    private int m_DocStartOffset = -1;
    /**
     * -1 means the position is unknown. Until setDocInfo stores offsets, getLongInfoText returns
     * an empty string and vetoNavigation refuses navigation.
     */
    private int m_DocEndOffset = -1;

    /**
     * Creates a new item with the given access control, identifier name, data
     * type name, category, information text and owner.
     * 
     * @param ack the {@link AccessControl} that applies when accessing the item
     *            from outside its owning scope
     * @param identifier the name under which the item can be accessed
     * @param typeName the type name for the item
     * @param category the item type, which cannot be inferred from the type
     *            name
     * @param info any additional information
     * @param owner the symbols that own this item
     */

    public AttributeResultItem(AccessControl ack, String identifier, String typeName, SymbolCategory category, String info, AbstractSymbols owner) {
        super(identifier, category);
        m_Access = ack;
        m_TypeName = typeName;
        m_Category = category;
        m_Info = info;
        m_Owner = owner;
    }

    @Override
    public String getShortInfoText() {
        return m_Category.toString() + ": " + m_Info;
    }

    /**
     * Retrieves the listed access control.
     */

    public AccessControl getAccessControl() {
        return m_Access;
    }

    /**
     * Retrieves the data type name associated with the item.
     */

    public String getTypeName() {
        return m_TypeName;
    }

    /**
     * Retrieves any additional information associated with the item.
     */

    public String getInfoText() {
        return m_Info;
    }

    @Override
    public String getLongInfoText(Project resolveHead) {
        if (m_DocStartOffset != -1 && m_DocEndOffset != -1) {
            try {
                Document doc = m_Owner.getEntity().getDocument();

                /*
                 * (1) Try to find a comment or inline type definition at the end
                 * of the line, otherwise a comment before the declaration, and
                 * use that for the long info.
                 */

                String comment = findCommentAfter(doc, m_DocEndOffset, MAX_SEARCH);
                // A trailing comment on the declaration line wins over one above it.
                if (comment == null) comment = findCommentBefore(doc, m_DocStartOffset, MAX_SEARCH);

                // If any comments are available, limit the number of lines to
                // make it readable.
                
                if (comment != null) {
                    // Caps the comment at its first 10 lines.
                    comment = StringUtils.getFirstLines(new StringReader(comment), 10, false);
                }
                
                // (2) Build output
                
                final StringBuilder sb = new StringBuilder();
                
                sb.append(m_Category.toString());
                sb.append(":\n");
                
                if (comment != null && comment.length() > 0) {
                    sb.append(comment.trim());
                    sb.append('\n');
                }

                sb.append(getItemText());
                
                // A stream whose info starts with "IS " in any case is written after a space, e.g.
                // "S1 IS x"; any other stream info is written as "S1 : x". Selector values show
                // only the name, and everything else shows "name AS info".
                if (m_Category == SymbolCategory.STREAM) {
                    String akey = "IS ";
                    
                    if (m_Info.regionMatches(true, 0, "IS ", 0, "IS ".length())) {
                        sb.append(' ');
                    } else {
                        sb.append(" : ");
                    }
                    sb.append(m_Info);
                } else if (m_Category != SymbolCategory.SELECTOR_VALUE) {
                    sb.append(" AS ");
                    sb.append(m_Info);
                }
                
                return sb.toString();
            } catch (RuntimeException exc) {
                // Any runtime failure while reading the document gives null instead of
                // propagating.
                Debug.caught(exc);
                return null;
            }
        } else {
            return "";
        }
    }

    /**
     * Tries to locate a comment or braced definition on the same line after
     * offset, or returns <code>null</code> if it doesn't find one.
     */

    private static String findCommentAfter(Document doc, int offset, int maxSearch) {
        // Only the rest of the current line is scanned, and a newline before any '#' or '{' means
        // there is no comment. Other non-space characters are skipped, so the comment may follow
        // more declaration text.
        String buf = SwingTextUtilities.getSubsequentText(doc, offset, maxSearch);
        if (buf == null) return null;
        char[] cs = buf.toCharArray();

        for (int n = 0; n < cs.length; n++) {
            char c = cs[n];
            if ('\n' == c) {
                break;
            } else if (!Character.isWhitespace(c)) {
                if ('#' == c) {
                    int index = n + 1;
                    while (index < cs.length && cs[index] != '\n') {
                        index++;
                    }
                    // Returns the text from '#' to the end of the line, without the newline.
                    return String.valueOf(cs, n, index - n);
                } else if ('{' == c) {
                    // Braces nest, e.g. "{a {b}}" is returned whole including both outer braces. A
                    // '{' left unbalanced within the searched text gives null.
                    int nestingLevel = 1;
                    int index = n;

                    while (nestingLevel > 0) {
                        if (++index >= cs.length) {
                            return null;
                        } else {
                            c = cs[index];
                            if (c == '{') nestingLevel++;
                            if (c == '}') nestingLevel--;
                        }
                    }
                    return String.valueOf(cs, n, (index - n) + 1);
                }
            }
        }
        return null;
    }
    
    /**
     * Tries to locate a braced comment or a block of <code>#</code> comment
     * lines before offset, or returns <code>null</code> if it doesn't find one.
     */

    private static String findCommentBefore(Document doc, int offset, int maxSearch) {
        String buf = SwingTextUtilities.getPreviousText(doc, offset, maxSearch);
        if (buf == null) return null;
        char[] cs = buf.toCharArray();
        
        // Backs up past the declaration's own partial line to the preceding newline. If there is
        // none, begin is -1 and the brace check is skipped.
        int begin = cs.length - 1;
        while (begin >= 0 && cs[begin] != '\n') begin--;
    
        for (int n = begin; n >= 0; n--) {
            char c = cs[n];
            
            if (Character.isWhitespace(c)) {
                continue;
                
            } else if (c == '}') {
                int nestingLevel = 1;
                int index = n;
                
                while (nestingLevel > 0) {
                    if (--index < 0) {
                        return null;
                    } else {
                        c = cs[index];
                        if (c == '{') nestingLevel--;
                        if (c == '}') nestingLevel++;
                    }
                }
                return String.valueOf(cs, index, (n - index) + 1);
            }
            // Any other character ends the brace check and falls through to the search for '#'
            // lines.
            break;
        }

        String[] lines = buf.split("\\n"); 
        ArrayList<String> results = new ArrayList<>();
        
        // Starts at length - 2 to skip the last element, normally the declaration's partial line.
        for (int n = lines.length - 2; n >= 0; n--) {
            String line = lines[n];
            int hash = line.indexOf('#');
            
            if (line.trim().length() == 0) {
                // Blank lines are skipped before the first comment line and end the block after
                // it.
                if (!results.isEmpty()) break;
            } else {
                boolean isAllComment = hash >= 0;
                
                if (isAllComment) {
                    for (int m = 0; m < hash; m++) {
                        if (!Character.isWhitespace(line.charAt(m))) {
                            isAllComment = false;
                            break;
                        }
                    }
                }
                // Only lines whose first non-space character is '#' count; the first other line
                // ends the block.
                if (!isAllComment) break;
                
                // Keeps the text from '#' onward, dropping indentation.
                results.add(line.substring(hash));
            }
        }
        
        StringBuilder result = new StringBuilder();
        // Lines were collected bottom-up, so they are appended in reverse to restore document
        // order.
        for (int n = results.size() - 1; n >= 0; n--) {
            result.append(results.get(n));
            result.append("\n");
        }
        
        return (result.length() > 0) ? result.toString() : null;
    }

    /**
     * Sets the document position information that can be used for navigation
     * purposes, using the document offsets in characters.
     * 
     * @param start the starting position in the document
     * @param end the ending position in the document
     */

    public void setDocInfo(int start, int end) {
        m_DocStartOffset = start;
        m_DocEndOffset = end;
    }

    @Override
    public String vetoNavigation() {
        if (m_DocStartOffset < 0) {
            // Connection type members are navigable even without a stored position.
            if (m_Owner.getEntity() instanceof ConnectionTypeEntity) {
                // Connection type members are not vetoed even without a
                // known position.
                
                return null;
            }
            return "Failed to find position of the identifier";
        }
        return null;
    }

    @Override
    public final boolean isPermissible(Grain scope) {
        // A null scope means no access check is made.
        if (scope == null) return true;
        final DocumentEntity me = m_Owner.getEntity();
        assert me != null;

        switch (m_Access) {
        case AC_DEFAULT:
        case AC_PUBLIC:
            return true;

        case AC_RESTRICTED:
            if (scope == me) return true;
            // A protected entity's restricted items are visible only from the entity itself.
            if (me.isProtected()) return false;

            final Project defProj = me.getProject();
            final Project useProj = scope.getProject();

            assert defProj != null && useProj != null;
            if (defProj == useProj) return true;

            // Check package name equality.

            final String defPkg = defProj.getPackageName();
            final String usePkg = useProj.getPackageName();

            // Package names must both be non-empty and match ignoring case, so two projects
            // without a package name are not related.
            return (defPkg != null) && (usePkg != null) && !defPkg.isEmpty()
                    && !usePkg.isEmpty() && defPkg.equalsIgnoreCase(usePkg);

        case AC_PRIVATE:
            return scope == me;
            
        default:
            return false;
        }
    }

    @Override
    public final boolean isPublic() {
        // Matches isPermissible, which treats AC_DEFAULT like AC_PUBLIC.
        return m_Access == AccessControl.AC_PUBLIC || m_Access == AccessControl.AC_DEFAULT;
    }

    @Override
    public DocumentEntity getParentEntity() {
        final DocumentEntity entity = m_Owner.getEntity();
        if (entity == null) {
            Debug.unexpected();
            return null;
        } else {
            return entity;
        }
    }

    @Override
    public IntegerRange getDeclarationSegment() {
        // This shadows the class constant with a smaller 500-character window for this search
        // only.
        final int MAX_SEARCH = 500;
        final DocumentEntity entity = getParentEntity();
        final String toFind = getItemText();

        // An unset start of -1 is always less than the name length, so unknown positions give null
        // here, as do starts past the end of the entity.
        if (m_DocStartOffset > getParentEntity().getLength() 
                || m_DocStartOffset < toFind.length()) {
            return null;
        }

        // Reverse search for text to find.
        
        int searchStart = (m_DocStartOffset < MAX_SEARCH) ? 0 : m_DocStartOffset - MAX_SEARCH;
        int searchLen = Math.min(MAX_SEARCH, m_DocStartOffset - searchStart);
        int lastMatch;

        try {
            Segment seg = new Segment();
            entity.getText(searchStart, searchLen, seg);
            String text = seg.toString();
            
            // The last occurrence is the one closest to the stored start.
            lastMatch = text.lastIndexOf(toFind);
            if (lastMatch == -1) {
                // If we can't find a better match, fall back to using the
                // stored position information instead.
                
                return new IntegerRange(m_DocStartOffset, m_DocEndOffset);
            }
        } catch (BadLocationException e) {
            Debug.caught(e);
            return null;
        }
        
        // Select the last match.
        
        int selectFrom = searchStart + lastMatch;
        return new IntegerRange(selectFrom, selectFrom + toFind.length());
    }
}
