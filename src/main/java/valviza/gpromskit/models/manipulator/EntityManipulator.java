package valviza.gpromskit.models.manipulator;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.GpromsParser;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.RemoveStrayWhitespaceOperation;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.IntegerRange;

/**
 * Base class for objects which can make modifications to document entities.
 */
public abstract class EntityManipulator
{
    /**
     * Marker prefixes that addWrappingComment puts on the lines before and after the wrapped text.
     */
    protected static final String COMMENT_START_PREFIX = "# Start ";
    protected static final String COMMENT_END_PREFIX = "# End ";
    public static final String INDENT = "    ";
    
    /**
     * Registered on the document only while a compound delete is open. Any change then is an
     * error, because queued deletions and the cached AST rely on the document staying as it was
     * when parsed.
     */
    private static class NoChangeListener implements DocumentListener
    {
        private StackTraceElement[] m_CompoundStartStack = null;
        
        public void changedUpdate(DocumentEvent e_) { reportError(); }
        public void insertUpdate(DocumentEvent e_) { reportError(); }
        public void removeUpdate(DocumentEvent e_) { reportError(); }
        
        /**
         * Captured when a compound delete starts, so an error report can show where that delete
         * began.
         */
        public void setCompoundStartStack() { m_CompoundStartStack = Thread.currentThread().getStackTrace(); }
        public void clearCompoundStartStack() { m_CompoundStartStack = null; }
        
        private void reportError()
        {
            Debug.log( "Document modification detected during compound delete" );

            // Check to see if the stack trace at the start of the delete has been captured
            if ( m_CompoundStartStack == null )
            {
                Debug.log( "No stack trace information available for start of delete" );
            }
            else
            {
                Debug.log( "Stack trace for start of delete:" );
                for ( StackTraceElement trace : m_CompoundStartStack )
                {
                    Debug.log( INDENT + trace );
                }
            }

            ErrorService.error( "Document modified during compound delete" );
        }
    }
    
    /**
     * Class representing a text deletion that has been deferred until a compound
     * delete is finished.
     */
    private final static class TextDeletionInfo
    {
        public final int start;
        
        public final int length;
        
        /** If true, stray whitespace is removed from around the deletion point. */
        public final boolean tidyWS;

        public TextDeletionInfo( int start_, int length_, boolean tidyWS_ )
        {
            start = start_;
            length = length_;
            tidyWS = tidyWS_;
        }
    }
    
    /** Document listener to ensure there are no modifications in the middle of a compound delete. */
    private NoChangeListener m_NoChangeListener = new NoChangeListener();
    
    /** The AbstractDocumentEntity to be manipulated. */
    private AbstractDocumentEntity m_Entity;
    
    /** True if we're between a setCompoundDeletion( true ) and a setCompoundDeletion( false ). */
    private boolean m_CompoundDeletion;
    
    private ASTWithOffset m_CachedAST = null;
    
    /**
     * Set if there are any pending deletions. Deletions are queued up to avoid disruption
     * to AST offsets while a compound delete is in progress.
     */
    private TreeSet<TextDeletionInfo> m_CachedDeletions;

    /**
     * Constructor taking the entity to be manipulated.
     */
    public EntityManipulator( AbstractDocumentEntity entity_ )
    {
        m_Entity = entity_;
    }

    /**
     * Returns the text that corresponds to a given processor section of the entity.
     */
    public String getSectionText( int sectionId_ ) throws ParseFailedException
    {
        IntegerRange range = findSection( sectionId_ );
        try
        {
            return getEntity().getDocument().getText( range.start, range.length() );
        }
        catch ( BadLocationException ex )
        {
            throw new RuntimeException( ex );
        }
    }

    /**
     * Sets the contents of a given GPROMS processor section. This
     * operation may invalidate existing AST and positions.
     *
     * @return  The start of the newly set block, or -1 if the document couldn't be modified.
     */
    public int setSection(
            int sectionId_,
            String newContent_,
            String undoDescription_ ) throws ParseFailedException
    {
        IntegerRange range = findSection( sectionId_ );

        Document doc = getEntity().getDocument();

        // Groups the removal and the insertion into one undoable edit. The finally block closes it
        // even when -1 is returned.
        getEntity().startCompoundEdit();
        try
        {
            boolean insertPrefixNewLine = false;
            boolean insertSuffixNewLine = false;
            
            if ( range.length() > 0 )
            {
                doc.remove( range.start, range.length() );
            }
            // Removal starts at range.start, so the character before it is unchanged. A newline is
            // added only when new text would otherwise join a non-whitespace character.
            if ( range.start > 0 )
            {
                String previousChar = doc.getText( range.start - 1, 1 );
                insertPrefixNewLine = !Character.isWhitespace( previousChar.charAt( 0 ) );
            }
            if ( range.length() == 0 )
            {
                insertSuffixNewLine = ( range.end < doc.getLength() - 1 ) && !doc.getText( range.end + 1, 1 ).equals( "\n" );
            }
            
            doc.insertString( range.start, 
                    ( insertPrefixNewLine ? "\n" : "" ) + 
                    newContent_ +
                    ( insertSuffixNewLine ? "\n" : "" ), null );
        }
        catch ( BadLocationException blx )
        {
            Debug.caught( blx );
            return -1;
        }
        finally
        {
            getEntity().endCompoundEdit( undoDescription_ );
        }

        return range.start;
    }
    
    /**
     * Deletes an empty section from the document if it exists.
     * 
     * @return True if the section was deleted.
     */
    public boolean deleteEmptySection( int section_ ) throws ParseFailedException
    {
        // A compound delete leaves queued deletions unapplied, so a fresh parse here could
        // disagree with the offsets those deletions use.
        assert !m_CompoundDeletion;
        
        return LanguageUtilities.deleteEmptySection( m_Entity.getDocument(), parse(), getSections(), section_ );
    }
    
    /**
     * Deletes an empty section from the document if one can be found. The model AST is
     * passed as a parameter so that a single AST parse can be performed before deleting
     * multiple empty sections.
     * 
     * @return True if the section was deleted.
     */
    public boolean deleteEmptySection( ASTWithOffset ast_, int section_ )
    {
        return LanguageUtilities.deleteEmptySection( m_Entity.getDocument(), ast_, getSections(), section_ );
    }
    
    /**
     * Enables or disables compound deletion. 
     * @param enable_ If true, enables compound deletion.
     */
    public final void setCompoundDeletion( boolean enable_ )
    {
        // Must run on the event dispatch thread, where document edits and listener callbacks also
        // happen.
        ErrorService.errorIfFalse( SwingUtilities.isEventDispatchThread() );
        if ( enable_ )
        {
            // Only the off-to-on change installs the listener and drops the cached AST. Enabling
            // twice does not register the listener twice.
            if ( !m_CompoundDeletion )
            {
                m_NoChangeListener.setCompoundStartStack();
                m_Entity.getDocument().addDocumentListener( m_NoChangeListener );
                // The first initDeletion of the new compound delete then parses the current text.
                m_CachedAST = null;
            }
        }
        else
        {
            if ( m_CompoundDeletion )
            {
                // The listener is removed before the queued deletions run, because those removals
                // would otherwise trip it.
                m_Entity.getDocument().removeDocumentListener( m_NoChangeListener );
                m_NoChangeListener.clearCompoundStartStack();
            }
            // Runs even if no compound delete was open. With no queue this only clears the cached
            // AST.
            performCachedDeletions();
        }
        
        m_CompoundDeletion = enable_;
    }
    
    /**
     * Checks to see if an initialisation procedure exists.
     * @return True if a procedure exists.
     */
    public boolean findInitialisationProcedure() throws ParseFailedException
    {
        assert !m_CompoundDeletion;
        
        ASTWithOffset astModel = parse();
        // 30 is the parser token type of the initialisation procedure section
        ASTWithOffset astOffset = ASTUtils.findSiblingByType( astModel.getFirstChild(), GpromsTokenTypes.TK_INITIALISATION_PROCEDURE );

        if ( astOffset == null )
        {
            return false;
        }
        else if ( astOffset.getStartOffset() == -1 )
        {
            return false;
        }

        return true;
    }
    
    /**
     * @return The entity being manipulated.
     */
    protected AbstractDocumentEntity getEntity()
    {
        return m_Entity;
    }

    /**
     * @return The document which will be manipulated.
     */
    protected Document getDocument()
    {
        return m_Entity.getDocument();
    }

    /**
     * Returns an array containing possible PSE language sections for this
     * type of entity. Array must be in order the sections appear in the language.
     */
    protected abstract int[] getSections();
    
    /**
     * Parse method responsible for setting up one or more parse rules.
     */
    protected abstract void parse( GpromsParser parser ) throws RecognitionException, TokenStreamException;
    
    /**
     * Parses the entity document.
     */
    public ASTWithOffset parse() throws ParseFailedException
    {
        GpromsParser parser = new GpromsParser( m_Entity.getReader() );

        try
        {
            // Subclasses may record state from the parse here, as well as choosing the parse rule.
            parse( parser );
            
            // Errors the parser records without throwing still count as a failed parse.
            if ( parser.getErrorCount() > 0 )
            {
                throw new ParseFailedException( parser.getErrors(), "Parsing entity: " + m_Entity.getName() );
            }
            return parser.getAST();
        }
        catch ( RecognitionException exc )
        {
            throw new ParseFailedException( parser.getErrors() );
        }
        catch ( TokenStreamException exc )
        {
            throw new ParseFailedException( parser.getErrors() );
        }
    }
    
    /**
     * Initialises an AST representing the entity document and for a deletion operation.
     */
    protected ASTWithOffset initDeletion() throws ParseFailedException
    {
        // Reset the cached AST if we're not in a compound delete
        if ( !m_CompoundDeletion )
        {
            m_CachedAST = null;
        }

        // Force a parse if we don't have a current AST
        if ( m_CachedAST == null )
        {
            m_CachedAST = parse();
        }
        
        return m_CachedAST;
    }

    /**
     * Completes a deletion operation. If we're in a compound delete, the deletion is queued
     * up until the delete is finished.
     * 
     * @param start_ The offset of the deletion.
     * @param length_ The length of the deletion.
     * @param tidyWS_ If true, stray whitespace will be cleaned up.
     * 
     * @return True if the deletion was a success.
     */
    protected boolean endDeletion( int start_, int length_, boolean tidyWS_ )
    {
        if ( m_CompoundDeletion )
        {
            // Queue up the deletion and flush the queue if it intersects with the current list
            boolean result = cacheDeletion( start_, length_, tidyWS_ );
            // Closing and reopening the compound delete applies everything queued so far and
            // clears the cached AST. The next initDeletion then reparses the changed document.
            // False is still returned to the caller.
            if ( !result )
            {
                setCompoundDeletion( false );
                setCompoundDeletion( true );
            }
            return result;
        }

        // If we're not in the middle of a compound delete, we can perform the
        // deletion immediately.
        try
        {
            // A BadLocationException is only logged, and true is still returned.
            deleteText( start_, length_, tidyWS_ );
        }
        catch ( BadLocationException e )
        {
            Debug.caught( e );
        }

        return true;
    }

    /**
     * Returns an insertion point within the specified PSE language section.
     * 
     * @param model_ The model ast which has already been parsed.
     * @param section_ The ID of the section requested.
     * @return An insertion point.
     */
    public int makeInsertionPoint( ASTWithOffset model_, int section_ )
    {
        return LanguageUtilities.makeInsertionPoint( m_Entity.getDocument(), model_, getSections(), section_ );
    }

    /**
     * Returns an insertion point within the specified PSE language section, placing
     * a missing section at the top of the model.
     * 
     * @param model_ The model ast which has already been parsed.
     * @param section_ The ID of the section requested.
     * @return An insertion point.
     */
    protected int makeInsertionPointAtTop( ASTWithOffset model_, int section_ )
    {
        return LanguageUtilities.makeInsertionPointAtTop( m_Entity.getDocument(), model_, getSections(), section_ );
    }

    /**
     * Finds the range of the section with the given id in the entity.
     * 
     * @param sectionId_ The section ID.
     * 
     * @throws ParseFailedException If the entity can't be parsed.
     * 
     * @pre A compound delete is not in progress.
     */
    protected IntegerRange findSection( int sectionId_ ) throws ParseFailedException
    {
        assert !m_CompoundDeletion;
        return LanguageUtilities.findSection( getDocument(), parse(), getSections(), sectionId_ );
    }
    
    /**
     * Performs tidying operations after a deletion, which may leave whitespace
     * characters where the deletion occurred.
     */
    protected void deleteStrayWS( int offset_ )
    {
        RemoveStrayWhitespaceOperation.removeAll( m_Entity.getDocument(), offset_ );
    }

    /**
     * Adds wrapping comments to some text.
     *
     * @param comment_      Text to be put in the wrapping comment.
     * @param text_         The text to be wrapped.
     */
    public static String addWrappingComment( String comment_, String text_ )
    {
        // Sized for both prefixes, the comment twice, the text and the extra characters. This is
        // only a capacity hint.
        StringBuilder builder = new StringBuilder( COMMENT_START_PREFIX.length() + COMMENT_END_PREFIX.length() + comment_.length() * 2 + text_.length() + 5 );
        builder.append( COMMENT_START_PREFIX );
        builder.append( comment_ );
        builder.append( '\n' );
        // text_ is appended unchanged, so it must end with a newline for the end marker to start
        // its own line. Example: comment "X", text "a\n" gives "# Start X\na\n# End X\n".
        builder.append( text_ );
        builder.append( COMMENT_END_PREFIX );
        builder.append( comment_ );
        builder.append( '\n' );
        return builder.toString();
    }

    /**
     * Orders deletions by descending start, so later text is removed first and earlier offsets
     * stay valid. Example: with 3 characters at 40 and 5 at 10, 40 goes first. If 10 went first,
     * the range at 40 would have moved to 35. Two deletions with the same start compare equal, so
     * the set keeps only one.
     */
    private static final Comparator<TextDeletionInfo> TEXT_DELETION_COMPARATOR = new Comparator<TextDeletionInfo>()
    {
        @Override
        public int compare( TextDeletionInfo t1_, TextDeletionInfo t2_ )
        {
            return t2_.start - t1_.start;
        }
    };
    
    /**
     * Caches a deletion in preperation for it to be performed later. Deletions
     * are added to the sorted set in such a way that the set is ordered in descending
     * order of start position.
     * 
     * @return True if the deletion didn't overlap with any deletions already in the cache.
     */
    private boolean cacheDeletion( int start_, int length_, boolean tidyWS_ )
    {
        if ( m_CachedDeletions == null )
        {
            m_CachedDeletions = new TreeSet<>( TEXT_DELETION_COMPARATOR );
        }
        
        TextDeletionInfo info = new TextDeletionInfo( start_, length_, tidyWS_ );
        // A rejected add leaves the set unchanged. In the overlap cases below, the new deletion
        // is taken back out of the set.
        if ( !m_CachedDeletions.add( info ) )
        {
            // Already a deletion with the same start there
            return false;
        }
        
        // headSet holds the entries with larger starts. Its last element is the nearest one after
        // this deletion. Ranges that only touch, where one ends exactly where the next starts, are
        // allowed.
        SortedSet<TextDeletionInfo> head = m_CachedDeletions.headSet( info );
        if ( !head.isEmpty() )
        {
            TextDeletionInfo nextText = head.last();
            if ( nextText.start < ( info.start + info.length ) )
            {
                // Deletion overlaps a pending deletion
                m_CachedDeletions.remove( info );
                return false;
            }
        }
        
        // tailSet begins with this deletion itself, so the second element is the nearest one
        // before it. Example: a pending deletion at 20 with length 10 ends at 30, so a new
        // deletion at 25 overlaps it.
        SortedSet<TextDeletionInfo> tail = m_CachedDeletions.tailSet( info );
        if ( tail.size() > 1 )
        {
            Iterator<TextDeletionInfo> i = tail.iterator();
            i.next();
            
            TextDeletionInfo prevText = i.next();
            if ( ( prevText.start + prevText.length ) > info.start )
            {
                // Deletion overlaps a pending deletion
                m_CachedDeletions.remove( info );
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Performs any deletions that have been cached.
     */
    private void performCachedDeletions()
    {
        try
        {
            if ( m_CachedDeletions != null )
            {
                // Iterates in descending start order, as set by TEXT_DELETION_COMPARATOR.
                for ( TextDeletionInfo info : m_CachedDeletions )
                {
                    deleteText( info.start, info.length, info.tidyWS );
                }
            }
        }
        catch ( BadLocationException e )
        {
            Debug.caught( e );
        }
        finally
        {
            m_CachedDeletions = null;
            m_CachedAST = null;
        }
    }
    
    private void deleteText( int start_, int length_, boolean tidyWS_ ) throws BadLocationException
    {
        m_Entity.getDocument().remove( start_, length_ );
        if ( tidyWS_ )
        {
            // After the removal, the text on both sides meets at start_, so whitespace is tidied
            // from there.
            deleteStrayWS( start_ );
        }
    }
}
