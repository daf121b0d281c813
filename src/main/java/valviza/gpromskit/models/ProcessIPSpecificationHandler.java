/*
 * Keeps a generated, guarded INITIALISATION_PROCEDURE block in a process entity's text in step
 * with that entity. linkSpecification checks whether the entity already has a valid initialisation
 * procedure and otherwise calls linkGuardedText, which inserts the block inside one compound edit
 * and registers an undoable edit; unlinkGuardedText removes or unguards the block in the same way.
 * Every insertion goes through insertIPSpecification, which builds the text with buildIPText and
 * places it at an offset found by parsing the entity. The private m_Synchronised flag is shared by
 * these paths: linking and unlinking set it, and syncSpecification regenerates the block only
 * while it is still false.
 */
package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.text.BadLocationException;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.manipulator.EntityManipulator;
import valviza.util.ErrorService;
import valviza.util.gui.PSESwingUtilities;

/**
 * Handles the inclusion, exclusion, and syncing of an initialisation procedure specification
 * into/from a ProcessEntity.
 */
public class ProcessIPSpecificationHandler extends IProcedureSpecificationHandler
{
    /**
     * m_Synchronised is set to TRUE whenever the specification is altered.
     */
    private boolean m_Synchronised = false;

    public ProcessIPSpecificationHandler (BaseModelEntity modelEntity)
    {
        super (modelEntity);
    }

    /**
     * Inserts the default initialisation procedure specification unless one is already included
     * or the entity already has a valid initialisation procedure.
     * 
     * @return FALSE if parsing or inserting the specification failed; TRUE otherwise
     */
    @Override
    public
            boolean
            linkSpecification ()
    {

        boolean hasValidIP = false;

        try
        {
            // A parse failure returns false before anything in the entity has been changed.
            hasValidIP = m_ModelEntity.getManipulator ().findInitialisationProcedure ();
        }
        catch (ParseFailedException pfe)
        {
            return false;
        }

        // Nothing is inserted when the block is already included or a valid procedure already
        // exists, and both of those cases still return true.
        if (!isIncludingSpecification ())
        {
            if (!hasValidIP)
            {
                try
                {
                    linkGuardedText ();
                }
                catch (BadLocationException ble)
                {
                    return false;
                }
                catch (ParseFailedException pfe)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * @param keepText TRUE to move the guarded-text to Unguarded-text; FALSE to remove the
     *            guarded block.
     */
    @Override
    public
            void
            unlinkSpecification (boolean keepText)
    {
        unlinkGuardedText (keepText);
    }

    @Override
    protected
            void
            linkGuardedText () throws BadLocationException, ParseFailedException
    {
        // This early return keeps the guarded block from being inserted twice under the same tag.
        if (isIncludingSpecification ())
        {
            return;
        }

        // The flag change, the insertion and the undo record are grouped into one compound edit
        // named by the section tag, and the finally block closes that edit even when the insertion
        // throws.
        m_ModelEntity.startCompoundEdit ();
        try
        {
            setIncludingSpecification (true);

            insertIPSpecification ();

            m_Synchronised = true;

            m_ModelEntity.addEdit (new UndoableIPSpec (true));
        }
        finally
        {
            m_ModelEntity.endCompoundEdit ("InitialisationProcedureSpec");
        }
    }

    @Override
    protected
            void
            unlinkGuardedText (boolean keepText)
    {

        if (!isIncludingSpecification ())
        {
            return;
        }

        Map<String, AbstractDocumentEntity.GuardedTextInfo> info = null;
        m_ModelEntity.startCompoundEdit ();
        try
        {
            /*
             * If keepText is TRUE, then the text is moved from a Guarded Text Block to
             * Unguarded Text and its guarded-text info is recorded.
             * 
             * If keepText is FALSE, then just the GuardedBlock is removed.
             */
            info = new TreeMap<String, AbstractDocumentEntity.GuardedTextInfo> ();
            // With keepText true the map gets a single entry under the section tag, holding the
            // info returned when the text was unguarded. With keepText false the map stays empty,
            // and that empty map is what the undo edit receives.
            if (keepText)
            {
                info.put ("InitialisationProcedureSpec", m_ModelEntity
                        .removeGuardedTextInfoAndSetTextUnguarded ("InitialisationProcedureSpec"));
            }
            else
            {
                m_ModelEntity.removeGuardedBlock ("InitialisationProcedureSpec");
            }
            m_Synchronised = true;

            /* Store these guarded blocks now, so that they will be retrievable as needed via Undo. */
            setIncludingSpecification (false);
            m_ModelEntity.addEdit (new UndoableIPSpec (false, keepText, info));
        }
        finally
        {
            m_ModelEntity.endCompoundEdit ("InitialisationProcedureSpec");
        }
    }

    public
            boolean
            syncSpecification ()
    {
        // The flag is set before any work is done, so a repeated call returns false without
        // touching the entity.
        if (!m_Synchronised)
        {
            m_Synchronised = true;
            // run removes the old guarded block, inserts freshly built text so the SAVE line shows
            // the entity's current name, then parses again and deletes the initialisation section
            // if it turned out empty.
            class SpecificationUpdater implements Runnable
            {
                @Override
                public
                        void
                        run ()
                {
                    m_ModelEntity.startCompoundEdit ();
                    try
                    {
                        m_ModelEntity
                                .removeGuardedBlock ("InitialisationProcedureSpec");
                        insertIPSpecification ();

                        EntityManipulator manipulator = m_ModelEntity.getManipulator ();
                        ASTWithOffset ast = manipulator.parse ();

                        if (manipulator.deleteEmptySection (ast, GpromsTokenTypes.TK_INITIALISATION_PROCEDURE))
                        {
                            ast = manipulator.parse ();
                        }
                    }
                    catch (ParseFailedException exc)
                    {
                        // Errors are only reported. syncSpecification still returns true, because
                        // the flag is already set and the exception never leaves run.
                        ErrorService.error (exc);

                        return;
                    }
                    catch (BadLocationException exc)
                    {
                        ErrorService.error (exc);

                        return;
                    }
                    finally
                    {
                        m_ModelEntity.endCompoundEdit ("InitialisationProcedureSpec");
                    }
                }
            }

            /* Run this code on the Swing thread and wait for it to finish. */
            final SpecificationUpdater updater = new SpecificationUpdater ();
            PSESwingUtilities.invokeAndWaitNoExceptions (updater);
            return true;
        }
        return false;
    }

    /**
     * Unlike linkGuardedText and unlinkGuardedText, this toggles the block with no compound edit,
     * no undo record and no change to m_Synchronised. A call asking for the state that already
     * holds does nothing, and checked failures are wrapped in IProcedureException.
     */
    public
            void
            setGuardedBlock (boolean guarded) throws IProcedureException
    {
        try
        {
            if (!guarded && isIncludingSpecification ())
            {
                m_ModelEntity.removeGuardedBlock ("InitialisationProcedureSpec");
                setIncludingSpecification (false);
            }
            else if (guarded && !isIncludingSpecification ())
            {
                insertIPSpecification ();
                // The flag is set only after insertion succeeds, so a failed insert leaves it
                // false.
                setIncludingSpecification (true);
            }
        }
        catch (ParseFailedException pfe)
        {
            throw new IProcedureException (pfe);
        }
        catch (BadLocationException ble)
        {
            throw new IProcedureException (ble);
        }
    }

    private
            void
            insertIPSpecification () throws ParseFailedException, BadLocationException
    {
        final String section = "InitialisationProcedureSpec";
        int sectionID = -1;
        StringBuilder text = new StringBuilder ();

        // The token type tells makeInsertionPoint which section the offset is chosen for.
        sectionID = GpromsTokenTypes.TK_INITIALISATION_PROCEDURE;
        buildIPText (text, 1);

        insertGuardedText (section, sectionID, text);
    }

    /**
     * indent counts four-space units and must be zero or more for the loops to end. With indent 1
     * and entity name P1, the header line INITIALISATION_PROCEDURE is followed by a body of "
     * USE", "            : DEFAULT;" (indent + 2 units, 12 spaces), "    END" and "    SAVE
     * "P1_InitialGuess";". Only the body is passed through addWrappingComment; the header is not
     * wrapped.
     */
    @VisibleForTesting
    void
            buildIPText (final StringBuilder ipText, final int indent)
    {
        ipText.append ("INITIALISATION_PROCEDURE\n");
        final StringBuilder bodyText = new StringBuilder ();
        for (int i = 0; i != indent; i++)
            bodyText.append ("    ");
        bodyText.append ("USE\n");
        for (int i = 0; i != indent + 2; i++)
            bodyText.append ("    ");
        bodyText.append (": DEFAULT;\n");
        for (int i = 0; i != indent; i++)
            bodyText.append ("    ");
        bodyText.append ("END\n");
        for (int i = 0; i != indent; i++)
            bodyText.append ("    ");
        bodyText.append ("SAVE \"").append (m_ModelEntity.getName ()).append ("_InitialGuess\";\n");
        ipText.append (EntityManipulator.addWrappingComment ("Default Initialisation Procedure",
                bodyText.toString ()));
    }

    /**
     * Insert a guarded block with the specified tag.
     * 
     * @throws ParseFailedException
     * @throws BadLocationException
     */
    private
            void
            insertGuardedText (String section, int sectionID, StringBuilder text)
                    throws ParseFailedException, BadLocationException
    {
        // Empty text skips both the parse and the insertion.
        if (text.length () == 0)
        {
            /* Nothing is being added; quit gracefully... */
            return;
        }

        final EntityManipulator manip = m_ModelEntity.getManipulator ();
        // The entity is parsed fresh on every call, so the offset matches its current text.
        final ASTWithOffset ast = manip.parse ();
        final int offset = manip.makeInsertionPoint (ast, sectionID);

        m_ModelEntity.addGuardedBlock (section, offset, text.toString ());
    }

    @Override
    protected
            boolean
            getDefaultForIsIncludingSpecification ()
    {
        // The inclusion state defaults to not included.
        return false;
    }
}
