/*
 * Renames an identifier in a model document by collecting the offset ranges of its occurrences and
 * then rewriting them in the Document. findDeclarations and findIdentifierUses both add to the
 * same offset list. replaceWithText edits the document at those ranges, and getCount reports how
 * many ranges were collected. The list is never cleared, so repeated searches accumulate ranges.
 * Both searches return without adding anything when the AST or its first child is null.
 */
package valviza.gpromskit.models.manipulator;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.editor.GuardedDocument;

import valviza.commonkit.completion.SymbolCategory;
import valviza.expression.GenericPath;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ASTWithinStack;
import valviza.gpparser.GpromsASTVisitor;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.completion.AbstractSymbols;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.Symbols;
import valviza.util.Debug;
import valviza.util.IntegerPair;

class RenameHelper
{
    private final Document m_Doc;
    
    private ASTWithOffset m_AST = null;
    
    /**
     * Start and end offsets of every occurrence found, in discovery order until replaceWithText
     * sorts them in place.
     */
    private final ArrayList<IntegerPair> m_Offsets = new ArrayList<>();
    
    public int getCount()
    {
        return m_Offsets.size();
    }
    
    /**
     * Walks the tree and records the first element of each path name that matches
     * case-insensitively and resolves to an attribute of the model itself.
     */
    private final class LocalPathFinder extends ASTWithinStack
    {
        private final String m_IdentifierToFind;
        
        private LocalPathFinder(final GpromsCompletionQuery query, final String ident)
        {
            super(query);
            m_IdentifierToFind = ident;
        }
        
        @Override
        public void nodeVisited(final ASTWithOffset astNode)
        {
            if (astNode.getType()!=GpromsTokenTypes.TK_PATHNAME)
            {
                return;
            }
            final ASTWithOffset firstPathElementAST = astNode.getFirstChild();
            final String firstPathElementName = firstPathElementAST.getText();
            if (m_IdentifierToFind.equalsIgnoreCase(firstPathElementName))
            {
                if (resolvesLocally(firstPathElementName))
                {
                    storeRange(firstPathElementAST.getStartOffset(), firstPathElementAST.getEndOffset());
                }
            }
        }
        
        private boolean resolvesLocally(final String firstPathElement)
        {
            // A length of 1 after making the path absolute means the name resolved at model level;
            // any other length, or null, is treated as not local.
            final GenericPath absPath = makeAbsolutePath(GenericPath.of(firstPathElement));
            if (absPath!=null && absPath.length()==1)
            {
                final Symbols symbols = getTopQuery().getContainingSymbols(absPath.getPathNames());
                if (!(symbols instanceof AbstractSymbols))
                {
                    return false;
                }
                // The name must map to exactly one valid attribute category in the containing
                // symbols; symbols of another type reject the match.
                return ((AbstractSymbols)symbols).getAttributeCategoryIfUnique(firstPathElement)!=SymbolCategory.INVALID;
            }
            return false;
        }
    }
    
    private class DeclarationIdentifierFinder implements GpromsASTVisitor
    {
        @Override
        public boolean nodeVisited(final ASTWithOffset[] matchedNodes)
        {
            // The match path is section, element declaration, identifier list, identifier; only
            // the identifier's range is stored, and returning true keeps the search going.
            assert matchedNodes.length==4;
            final ASTWithOffset unit = matchedNodes[3];
            storeRange(unit.getStartOffset(), unit.getEndOffset());
            return true;
        }
    }
    
    public void findDeclarations(final int sectionTokenID, final String identifier)
    {
        if (null==m_AST || null==m_AST.getFirstChild())
        {
            return;
        }
        ASTUtils.find(new DeclarationIdentifierFinder(), m_AST.getFirstChild(),
            new int[] { sectionTokenID, GpromsTokenTypes.TK_ELEMENT_DECL, GpromsTokenTypes.TK_IDENTIFIER_LIST, GpromsTokenTypes.TX_IDENT },
            new String[] { null, null, null, identifier }, ASTUtils.Depth.SHALLOW);
    }
    
    public void findIdentifierUses(final String oldName, final GpromsCompletionQuery query)
    {        
        if (null==m_AST || null==m_AST.getFirstChild())
        {
            return;
        }
        LocalPathFinder finder = new LocalPathFinder(query, oldName);
        finder.walk(m_AST.getFirstChild());
    }
    
    public RenameHelper(final ASTWithOffset modelAST, final Document doc)
    {
        m_Doc = doc;
        m_AST = modelAST;
    }
    
    private void storeRange(final int startOffset, final int endOffset)
    {
        m_Offsets.add(IntegerPair.of(startOffset, endOffset));
    }
    
    public int replaceWithText(final String oldText, final String newText)
    {
        // Replacing from the last range back keeps earlier ranges valid when the new name has a
        // different length: renaming at (5,6) and (20,21) edits 20 first, so 5 is unchanged.
        Collections.sort(m_Offsets, Collections.reverseOrder());
        int count = 0;
        try
        {
            for (IntegerPair ip : m_Offsets)
            {
                final int start = ip.first;
                final int end = ip.second;
                // Ranges starting in a guarded block are skipped and not counted, so the result
                // can be lower than getCount.
                if (m_Doc instanceof GuardedDocument && ((GuardedDocument)m_Doc).isPosGuarded(start))
                {// TODO: Not sure if this can ever be the case
                    continue;
                }
                assert oldText.equalsIgnoreCase(m_Doc.getText(start, end-start));
                m_Doc.remove(start, end-start);
                m_Doc.insertString(start, newText, null);
                ++count;
            }
        }
        catch (BadLocationException e)
        {
            Debug.warn("BadLocation in replaceWithText");
        }
        return count;
    }
}
