/*
 * Wizard model that puts eight steps in a fixed order, all sharing one builder model. The
 * specification step is either the visual editor or a placeholder, depending on whether the
 * configuration can be edited in the builder. The value-table content step is bound to its
 * controller while it is created. Navigation is permissive: any step counts as possibly last and
 * any jump is allowed. refreshModelState derives button availability from the active step, and
 * finaliseUMS has each step write its settings into the UMS in step order.
 */
package valviza.gpromskit.unitspec.builder;

import java.util.Iterator;

import org.pietschy.wizard.WizardStep;
import org.pietschy.wizard.models.StaticModel;

import valviza.gpromskit.unitspec.builder.pmastep.PMAStep;
import valviza.gpromskit.unitspec.builder.valuetable.DefaultValueTableContentStep;
import valviza.gpromskit.unitspec.builder.valuetable.ValueTableContentController;
import valviza.gpromskit.unitspec.builder.valuetable.ValueTableContentModel;
import valviza.gpromskit.unitspec.builder.valuetable.ValueTableStyleStep;
import valviza.gpromskit.views.SymbolTreeModel;

/**
 * Wizard controller for constructing UnitMetaSpecifications graphically.
 */
public class UMSBuilder extends StaticModel
{

    /*--Public methods-----------------------------------------------------*/

    public UMSBuilder(UMSBuilderModel builderModel)
    {
        // Every step receives this same model, so changes made in one step are visible to the
        // others.
        m_BuilderModel = builderModel;

        // The order of these add calls is the order the wizard shows the steps and the order
        // finaliseUMS visits them.
        add(new PMAStep(m_BuilderModel));
        add(new TabStep(m_BuilderModel));
        add(createUnitSpecificationStep());
        add(new HelpStep(m_BuilderModel));
        add(createDefaultValueTableContentStep());
        add(new ValueTableStyleStep(m_BuilderModel));
        add(new ReportStep(m_BuilderModel));
        add(new BrandingStep(m_BuilderModel));

        setLastVisible(false);
    }

    private WizardStep createUnitSpecificationStep()
    {
        // When the configuration cannot be edited visually, a step with instructions takes this
        // position instead.
        if (m_BuilderModel.isConfigurationEditableInBuilder()) {
            return new USStep(m_BuilderModel);
        } else {
            return new USPlaceholderStep(m_BuilderModel);
        }
    }

    private DefaultValueTableContentStep createDefaultValueTableContentStep()
    {
        DefaultValueTableContentStep step = new DefaultValueTableContentStep(m_BuilderModel);
        // The controller is created only to link the content model and the step; no reference to
        // it is kept here.
        new ValueTableContentController(
                new ValueTableContentModel(
                        m_BuilderModel.getUMSUnderConstruction(),
                        m_BuilderModel.getModelName(),
                        new SymbolTreeModel( m_BuilderModel.getModelEntity(), null)
                ),
                step
        );
        return step;
    }

    /**
     * Re-evaluate the enabled status of wizard controls (esp. Next, Previous
     * and Last buttons) based on the status of the current step.
     */
    public void refreshModelState()
    {
        // The superclass isLastStep is called because this class's own version always returns
        // true. Next requires the current step to be complete and not truly the last one.
        setNextAvailable(getActiveStep().isComplete()
                         && !super.isLastStep(getActiveStep()));
        setPreviousAvailable(getActiveStep() != getFirstStep());
        // Last is offered only when every step is complete and the wizard is not already at the
        // final step.
        setLastAvailable(allStepsComplete()
                        && !super.isLastStep(getActiveStep()));
        setCancelAvailable(true);
    }

    /**
     * Return the first step of the wizard.
     */
    private WizardStep getFirstStep()
    {
        // The constructor always adds steps, so the iterator has a first element.
        Iterator i = stepIterator();
        return (WizardStep) (i.next());
    }

    /**
     * Treat every step as a possible last step of the wizard.
     */
    public boolean isLastStep(WizardStep step)
    {
        // Always true, so wherever the framework asks, any step counts as the final one.
        // refreshModelState uses the superclass version to find the real end.
        return true;
    }

    /**
     * Instruct each step to transfer its configuration into the UMS.
     */
    public void finaliseUMS()
    {
        // Every step is handled as a UMSBuilderStep. Because steps are visited in the order added,
        // earlier steps write into the UMS first.
        Iterator<UMSBuilderStep> iterator = stepIterator();
        while (iterator.hasNext()) {
            iterator.next().finaliseUMS();
        }
    }

    public boolean isJumpAllowed(WizardStep step)
    {
        // Any step can be jumped to, whether or not the earlier steps are complete.
        return true;
    }

    /*--Private data-------------------------------------------------------*/

    private final UMSBuilderModel m_BuilderModel;

}
