package valviza.gpromskit.models.manipulator;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import valviza.gpparser.GpromsParser;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.TaskEntity;

/**
 * TODO: Needs a proper implementation!
 * <p>
 * May need to use the pattern template
 * DECLENTITIES:STREAM   X1  "Streams"
 *    TEMPLATETASKNAME	:= 	Heat_utility
 *    BINDPARAMETERS  :=  "SolidT" = "SteamT" "Holdup" = "UtilHoldup"
 *    KEEPSTATES   :=
 * END
 * <p>
 * may have to use the PartialRefinements section
 * UWAVE:=  "SolidT" = "SteamT" "Holdup" = "UtilHoldup"
 * <p>
 */
@SuppressWarnings("unused")
public class TaskEntityManipulator extends EntityManipulator
{
    /**
     * Section tokens in the order this manipulator expects them, returned by getSections.
     */
    private static final int[] SECTION_ORDER =
    {
        GpromsTokenTypes.KW_parameter,
        GpromsTokenTypes.KW_variable,
        GpromsTokenTypes.KW_schedule,
    };
    
    /**
     * Constructor
     * @param task      the TaskEntity the manipulator is going to work for.
     */
    public TaskEntityManipulator(final TaskEntity task)
    {
        super( task );
    }
    
    @Override
    protected void parse(GpromsParser parser)
        throws RecognitionException, TokenStreamException
    {
        // Only task attributes are parsed from the text.
        parser.taskAttributesEx();
    }
    
    @Override
    protected int[] getSections()
    {
        return SECTION_ORDER;
    }
    
}
