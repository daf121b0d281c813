package valviza.gpromskit.models.manipulator;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import valviza.casekit.models.CaseSettings;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.EntityInfo;
import valviza.gpparser.GpromsParser;
import valviza.gpparser.LanguageUtilities;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.UnitSpecificationBlock;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.util.Debug;
import valviza.util.GpromsReader;
import valviza.util.PSETokeniser;
import valviza.util.gui.DocumentReader;

/**
 * Class for making modifications to GProms processes. 
 */
public class ProcessEntityManipulator extends EntityManipulator
{
    /** Parser token types of the process sections, in language order. */
    static final int[] SECTION_ORDER = new int[]
            {
                GpromsTokenTypes.KW_parameter, GpromsTokenTypes.KW_distribution_domain, GpromsTokenTypes.KW_unit, GpromsTokenTypes.KW_port, GpromsTokenTypes.KW_portset, GpromsTokenTypes.KW_variable,
                GpromsTokenTypes.KW_stream, GpromsTokenTypes.KW_selector, GpromsTokenTypes.KW_monitor, GpromsTokenTypes.KW_set, GpromsTokenTypes.KW_boundary, GpromsTokenTypes.KW_topology,
                GpromsTokenTypes.KW_equation, GpromsTokenTypes.KW_assign, GpromsTokenTypes.KW_preset, GpromsTokenTypes.KW_initialselector, GpromsTokenTypes.KW_initial, GpromsTokenTypes.TK_INITIALISATION_PROCEDURE,
                GpromsTokenTypes.KW_solutionparameters, GpromsTokenTypes.KW_schedule
            };

    private static final String SCHEDULE_KEYWORD = "SCHEDULE";

    /** Position of schedule key word if set. */
    private Position m_SchedulePos = null;

    /**
     * Constructor taking the ProcessEntity to be manipulated.
     */
    public ProcessEntityManipulator( ProcessEntity process_ )
    {
        super( process_ );
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    protected int[] getSections()
    {
        return SECTION_ORDER;
    }
    
    /**
     * Positions are document Positions, so they follow the edits made after they were recorded.
     */
    private static final class USSectionInfo
    {
        /** Section ID in unit specifications. */
        public final Section unitSpecSection;
        
        /** ID of the document guarded block for the section. */
        public final String guardedBlockID;
        
        /** Language section in which to place the text. */
        public final int languageSection;
        
        /** Insert point in document if insertion is necessary, or null if section isn't used in the specifications. */
        public Position insertPosMinusTwo = null;
        
        /** Delete point in document if section needs to be deleted, or null if no deletion is needed. */
        public Position deletePosPlusOne = null;

        public USSectionInfo( Section unitSpecSection_, String guardedBlockID_, int languageSection_ )
        {
            unitSpecSection = unitSpecSection_;
            guardedBlockID = guardedBlockID_;
            languageSection = languageSection_;
        }
    }

    private USSectionInfo[] createSectionInfo()
    {
        return new USSectionInfo[]
        {
            new USSectionInfo( Section.SET,             "USSet",        GpromsTokenTypes.KW_set ),
            new USSectionInfo( Section.ASSIGN,          "USAssignment", GpromsTokenTypes.KW_assign ),
            new USSectionInfo( Section.PRESET,          "USPreset",     GpromsTokenTypes.KW_preset ),
            new USSectionInfo( Section.INITIALSELECTOR, "USSelector",   GpromsTokenTypes.KW_initialselector ),
            new USSectionInfo( Section.INITIAL,         "USInitials",   GpromsTokenTypes.KW_initial ),
            new USSectionInfo( Section.EQUATION,        "USEquations",  GpromsTokenTypes.KW_equation ),
        };
    }

    /**
     * Updates unit specification guarded sections of a GProms model file.
     *
     * @param blocks_        Unit specification data to put in the file.
     */
    public void updateUnitSpecifications( List<UnitSpecificationBlock> blocks_ ) throws ParseFailedException
    {
        try
        {
            // Start by deleting the unit spec guarded blocks
            USSectionInfo[] sectionInfos = createSectionInfo();
            for ( USSectionInfo sectionInfo : sectionInfos )
            {
                getEntity().removeGuardedBlock( sectionInfo.guardedBlockID );
            }

            // Insert or mark for deletion each section in turn
            determineInsertionOrDeletionPositions( sectionInfos, blocks_ );
            for ( USSectionInfo sectionInfo : sectionInfos )
            {
                insertSpecificationSection( sectionInfo, blocks_ );
            }

            // Cleanup any unnecessary sections
            for ( USSectionInfo sectionInfo : sectionInfos )
            {
                deleteSection( sectionInfo );
            }
        }
        catch ( BadLocationException exc_ )
        {
            Debug.caught( exc_ );
        }
    }

    /**
     * Initialise for section insert / deletion. Positions to insert or delete are
     * updated in the list of section info.
     */
    private void determineInsertionOrDeletionPositions( USSectionInfo[] sectionInfos_, List<UnitSpecificationBlock> blocks_ ) throws ParseFailedException, BadLocationException
    {
        // Start by looking at the current model AST so we know where start deleting and adding things
        ASTWithOffset ast = parseUpToSchedule();
        for ( USSectionInfo info : sectionInfos_ )
        {
            if ( sectionHasText( info.unitSpecSection, blocks_ ) )
            {
                int oldLen = getDocument().getLength();
                
                // Marker text is non-empty, we need to add the section at the given position. The
                // position is kept 2 characters before the insertion point and restored on insertion.
                int offset = makeInsertionPoint( ast, info.languageSection );
                // makeInsertionPoint may create a missing section, which changes the text. A
                // change in length is the sign that offsets in the old AST are stale.
                if ( getDocument().getLength() != oldLen )
                {
                    // Creating a new section invalidates the current AST, so we need to reparse if
                    // we're going to do another insert
                    ast = parseUpToSchedule();
                }
                // Assumes the insertion point lies at least two characters into the document.
                info.insertPosMinusTwo = getDocument().createPosition( offset - 2 );
            }
            else
            {
                // Marker text is empty, check to see if we need to delete the section
                ASTWithOffset sectionAST = LanguageUtilities.findChildWithID( ast, info.languageSection );
                // Only an existing section with no children is deleted. A missing section needs
                // nothing done.
                if ( sectionAST != null && sectionAST.getFirstChild() == null )
                {
                    // No children, so we can delete this section
                    info.deletePosPlusOne = getDocument().createPosition( sectionAST.getStartOffset() + 1 );
                }
            }
        }
    }

    /**
     * True if any block has text for the section. An empty list gives false.
     */
    private boolean sectionHasText( Section section_, List<UnitSpecificationBlock> blocks_ )
    {
        boolean hasInfo = false;
        for ( UnitSpecificationBlock block : blocks_ )
        {
            if ( !block.isEmpty( section_ ) )
            {
                hasInfo = true;
                break;
            }
        }
        return hasInfo;
    }

    /**
     * Inserts a single section of unit spec text.
     */
    private void insertSpecificationSection( USSectionInfo info_, List<UnitSpecificationBlock> blocks_ ) throws BadLocationException
    {
        if ( info_.insertPosMinusTwo == null )
        {
            // This block isn't used
            return;
        }

        // Assemble the section text
        StringBuilder text = new StringBuilder();
        for ( UnitSpecificationBlock block : blocks_ )
        {
            block.getSectionText( info_.unitSpecSection, 1, text );
        }
        // Holds because insertPosMinusTwo is only set when sectionHasText found text.
        assert text.length() > 0;

        // Add the guarded block
        getEntity().addGuardedBlock( info_.guardedBlockID, info_.insertPosMinusTwo.getOffset() + 2, addWrappingComment( "Unit Specifications", text.toString() ) );
    }

    /**
     * Deletes an unwanted empty section.
     */
    private void deleteSection( USSectionInfo info_ )
    {
        if ( info_.deletePosPlusOne == null )
        {
            // No need to delete this section
            return;
        }

        // The position is kept one character into the section name so that it follows the
        // insertions and deletions made since the document was parsed.
        String sectionName = EntityInfo.getSectionName( info_.languageSection );
        int offset = info_.deletePosPlusOne.getOffset() - 1;

        try
        {
            // This substring check is just that tiny bit safer
            assert sectionName.equalsIgnoreCase( getDocument().getText( offset, sectionName.length() ) );
            // Only the section name is removed. The stray whitespace left by the removal is then
            // tidied.
            getDocument().remove( offset, sectionName.length() );
            deleteStrayWS( offset );
        }
        catch ( BadLocationException ex )
        {
            Debug.caught( ex );
        }
    }

    /**
     * Produces the process text with the given overrides applied.
     *
     * @param initialisationProcedure_ Initialisation procedure to be used, or null to keep the existing one.
     * @param steadyState_ If true, the model is initialised at steady state.
     * @param ignoreScheduleAndITs_ If true, any schedule and intrinsic tasks are ignored.
     * @param silentOutputLevel_ If true, the output level is set to silent.
     * 
     * @return The new text for the whole process. If no change is needed to the entity, null is returned.
     */
    public String override(
            CaseSettings.InitialisationProcedureOption initialisationProcedure_,
            boolean steadyState_,
            boolean ignoreScheduleAndITs_,
            boolean silentOutputLevel_ ) throws ParseFailedException
    {
        // With no overrides requested, null means the entity text needs no change.
        if ( initialisationProcedure_ == null && !steadyState_ && !ignoreScheduleAndITs_ && !silentOutputLevel_ )
        {
            return null;
        }
        
        // All patches work on one parse of the current document text.
        ProcessPatcher patcher = new ProcessPatcher( getDocument(), parse() );
        if ( initialisationProcedure_ != null )
        {
            patcher.overrideInitialisationProcedure( initialisationProcedure_ );
        }
        if ( steadyState_ )
        {
            patcher.makeInitialSteadyState();
        }
        if ( silentOutputLevel_ )
        {
            patcher.makeOutputLevelSilent();
        }
        if ( ignoreScheduleAndITs_ )
        {
            patcher.ignoreSchedule();
            patcher.ignoreIntrinsicTasks();
        }
        return patcher.getPatchedText();
    }
    
    /**
     * Parses the entity document up to the end of the schedule keyword, falling back
     * to a full parse if that isn't possible.
     */
    private ASTWithOffset parseUpToSchedule() throws ParseFailedException
    {
        if ( m_SchedulePos != null )
        {
            int offset = m_SchedulePos.getOffset();
            
            // Do some sanity checking to make sure the original offset is still in use. We
            // need to make sure that the keyword at that position is the 'SCHEDULE' keyword.
            // If it is, then we can do a partial parse. Otherwise we're going to do a full parse.
            try
            {
                String keyword = getDocument().getText( offset, SCHEDULE_KEYWORD.length() );
                if ( SCHEDULE_KEYWORD.equalsIgnoreCase( keyword ) )
                {
                    // The SCHEDULE keyword looks ok in the document. Parse all the text up to the end
                    // of the SCHEDULE keyword.
                    String text = getDocument().getText( 0, offset + SCHEDULE_KEYWORD.length() );
                    GpromsParser parser = ASTUtils.invokeGpromsParse( "processAttributesEx", new StringReader( text ) );                
                    ASTWithOffset topAST = parser.getAST();

                    // The parse failed if we got no tree or an error count
                    if (topAST == null || parser.getErrorCount() > 0 )
                    {
                        throw new ParseFailedException( parser.getErrors() );
                    }
                    
                    ASTWithOffset scheduleAST = getScheduleAST( topAST );
                    if ( scheduleAST != null && scheduleAST.getNextSibling() == null )
                    {
                        // SCHEDULE is still the last section. Return the tree!
                        return topAST;
                    }
                }
            }
            catch ( BadLocationException blx ) {}
        }
        
        // We're going to have to parse the whole entity to be sure
        return parse();
    }

    /**
     * Parses the schedule section of the process.
     * 
     * @return The schedule ast if it exists, or null otherwise.
     */
    public ASTWithOffset parseSchedule() throws ParseFailedException
    {
        // Find where the schedule is likely to be
        int offset = getSchedulePos();
        if ( offset != -1 )
        {
            // Skip to where we expect the schedule to be and parse just that section
            try
            {
                BufferedReader reader = new BufferedReader(  getEntity().getReader() );
                reader.skip( offset );
                GpromsParser parser = ASTUtils.invokeGpromsParse( "scheduleSection", reader, offset );
                ASTWithOffset scheduleAST = parser.getAST();
                if ( scheduleAST != null && parser.getErrorCount() == 0 )
                {
                    return scheduleAST;
                }
            }
            catch ( IOException ioex )
            {
                Debug.unexpected();
            }
        }

        // The schedule wasn't where we thought it was. Parse the whole process to find it.
        ASTWithOffset topAST = parse();
        return getScheduleAST( topAST );
    }

    @Override
    protected void parse( GpromsParser parser_ ) throws RecognitionException, TokenStreamException 
    {
        parser_.processAttributes();
        
        // Update the schedule position
        if ( parser_.getErrorCount() > 0 )
        {
            m_SchedulePos = null;
        }
        else
        {
            updateSchedulePosition( getScheduleAST( parser_.getAST() ) );
        }
    }
    
    private ASTWithOffset getScheduleAST( ASTWithOffset topAST_ )
    {
        // Walk the tree looking for a schedule section
        if ( topAST_ == null )
        {
            return null;
        }
        
        return ASTUtils.findSiblingByType( topAST_.getFirstChild(), GpromsTokenTypes.KW_schedule );
    }
    
    /**
     * Updates the schedule position using the AST provided. The position is set to
     * null if no schedule position can be found.
     */
    private void updateSchedulePosition( ASTWithOffset scheduleAST_ )
    {
        try
        {
            if ( scheduleAST_ != null )
            {
                // A Position follows later edits, so the offset stays usable until the schedule
                // text itself is changed.
                m_SchedulePos = getDocument().createPosition( scheduleAST_.getStartOffset() );
                return;
            }
        }
        catch ( BadLocationException e )
        {
            Debug.caught( e );
        }

        // No schedule section found
        m_SchedulePos = null;
    }
    
    /** Returns the recorded offset of the schedule, or -1 if it isn't known or no longer valid. */
    private int getSchedulePos()
    {
        if ( m_SchedulePos != null )
        {
            int offset = m_SchedulePos.getOffset();
            
            // Do some sanity checking before returning it
            try
            {
                // Throws if the position lies too close to the end for the keyword to fit, which
                // gives -1.
                String keyword = getDocument().getText( offset, SCHEDULE_KEYWORD.length() );
                if ( !isPositionValid( m_SchedulePos, keyword ) )
                {
                    return -1;
                }
                return offset;
            }
            catch ( BadLocationException e1_ ) {}
        }
        
        return -1;
    }
    
    /**
     * Checks that a position matches the start of a token.
     * 
     * @param expectedPosition_ The position which we expect to match the token's start.
     * @param expectedToken_ The expected text of the token.
     * @return True if the position matches the token.
     */
    private boolean isPositionValid( Position expectedPosition_, String expectedToken_ )
    {
        // Scans tokens from the start of the document, so words that sit inside text the tokeniser
        // skips are not mistaken for the keyword. The cost grows with the document length.
        int expectedOffset = expectedPosition_.getOffset();
        
        // Spin up a tokeniser
        Document doc = getDocument();
        DocumentReader docReader = new DocumentReader( doc );
        GpromsReader gpromsReader = new GpromsReader( docReader );
        PSETokeniser tokeniser = new PSETokeniser( gpromsReader );

        try
        {
            // Enumerate the doc until we find the token (-1 is end of input, -3 a word)
            for ( int tt = tokeniser.nextToken(); tt != StreamTokenizer.TT_EOF; tt = tokeniser.nextToken() )
            {
                if ( tt == StreamTokenizer.TT_WORD )
                {
                    // Get the position of the token's start
                    int startToken = docReader.getOffset() - tokeniser.sval.length();
                    // The first word starting at or after the expected offset decides the result,
                    // compared case-insensitively.
                    if ( startToken >= expectedOffset )
                    {
                        return expectedToken_.equalsIgnoreCase( tokeniser.sval );
                    }
                }
            }
        }
        catch ( IOException ex )
        {
            Debug.caught( ex );
        }
        
        // Didn't find the token
        return false;
    }
}
