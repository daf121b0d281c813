package valviza.gpromskit.unitspec.builder;

import java.awt.BorderLayout;
import java.awt.Dimension;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

/**
 * Base step for all wizard steps used in constructing UMS files.
 *
 * This class makes two key assumptions, all steps use UMSBuilderModel;
 * all steps use a BorderLayout.
 */
public abstract class UMSBuilderStep extends PanelWizardStep
{

    /*--Public methods-----------------------------------------------------*/

    /**
     * Constructor.
     *
     * @param   title           Title for the wizard step.
     * @param   description     Description of the wizard step.
     * @param   builderModel    Data model used by the step.
     */
    public UMSBuilderStep(String title, String description,
                          UMSBuilderModel builderModel)
    {
        // Every step of the builder shares this constructor, so each gets the builder model and a
        // 640x480 preferred size.
        super(title, description);
        m_BuilderModel = builderModel;
        setPreferredSize(new Dimension(640, 480));
    }

    /**
     * Set the layout of the step.
     */
    public final void init(WizardModel wizard)
    {
        // init is final, so subclasses set up their content in initStep. They may replace this
        // BorderLayout there, as TabStep does.
        setLayout(new BorderLayout());
        initStep();
    }

    /**
     * Prepare the step for display and mark it as complete.
     */
    public void prepare()
    {
        super.prepare();
        // Every step counts as complete once prepared. A subclass that needs to block Next must
        // call setComplete(false) after this.
        setComplete(true);
    }

    /*--Protected methods--------------------------------------------------*/

    /**
     * Allow subclasses to access the BuilderDataModel.
     */
    protected UMSBuilderModel getBuilderModel()
    {
        // This is the model passed to the constructor, and it is never reassigned.
        return m_BuilderModel;
    }

    /**
     * Perform step intialisation.
     */
    protected abstract void initStep();

    /**
     * Configure the UMS under construction; this step's configuration
     * data should be transferred to the UMS.
     */
    protected void finaliseUMS()
    {
        // Subclasses may override this
    }

    /*--Private data-------------------------------------------------------*/

    /** Data model used by the wizard step. */
    private final UMSBuilderModel m_BuilderModel;

}
