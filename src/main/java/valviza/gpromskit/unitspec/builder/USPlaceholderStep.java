/*
 * Wizard step that shows fixed instructions in place of the visual specification editor. The
 * builder chooses it when the builder model reports that the configuration cannot be edited
 * visually. It keeps the base step's behaviour, so it is marked complete when prepared and writes
 * nothing into the UMS when finalised.
 */
package valviza.gpromskit.unitspec.builder;

import java.awt.BorderLayout;

import valviza.util.gui.DialogUtilities;

public class USPlaceholderStep extends UMSBuilderStep
{
    /*--Public methods-----------------------------------------------------*/

    /**
     * Constructor.
     *
     * @param   builderModel    Relevant details of the model entity
     *                          being configured.
     */
    public USPlaceholderStep(UMSBuilderModel builderModel)
    {
        // The description tells the user why this step has no editor.
        super(TITLE, DESCRIPTION, builderModel);
    }

    /*--Protected methods--------------------------------------------------*/

    /**
     * Initialise the step.
     */
    protected void initStep()
    {
        // The label fills the centre of the BorderLayout that the inherited init sets before
        // calling initStep.
        add(DialogUtilities.createMultiLineLabel(INSTRUCTIONS),
            BorderLayout.CENTER);
    }

    /*--Private data-------------------------------------------------------*/

    /** Step instructions. */
    private static final String INSTRUCTIONS
            = "The advanced specification editor can be enabled via:\n"
            + "    Edit menu > User preferences... > Advanced."
            + "\n\nIt will appear as a new tab in the Model editor.\n";
    /** Step title. */
    private static final String TITLE = "Configure specification dialog (n/a)";
    /** Step description. */
    private static final String DESCRIPTION
            = "The unit specification dialog has been designed using the advanced editor, and cannot be displayed visually.";
}
