/*
 * Lays out the wizard's buttons in one horizontal row and adds two preview buttons between the
 * help button and the navigation buttons. Both previews share one data provider. That provider
 * builds a read-only UMS from the builder model's UMS under construction each time it is asked, so
 * a preview reflects the edits made so far, without finishing the wizard.
 */
package valviza.gpromskit.unitspec.builder;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

import org.pietschy.wizard.ButtonBar;
import org.pietschy.wizard.Wizard;

import valviza.gpromskit.controllers.PreviewReportAction;
import valviza.gpromskit.controllers.PreviewUsDialogAction;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.ReadOnlyUmsFactory;
import valviza.gpromskit.unitspec.USPreviewDataProvider;

/**
 * Button bar for the UMSBuilder used by the wizard.
 */
public class UMSButtonBar extends ButtonBar
{

    /*--Public methods-----------------------------------------------------*/

    public UMSButtonBar(Wizard wizard, UMSBuilderModel builderModel)
    {
        super(wizard);
        // The builder model is kept so the preview provider can reach the UMS and the model entity
        // whenever a preview runs.
        m_BuilderModel = builderModel;
    }

    /**
     * Layout the button bar.  The main difference from the default layout
     * implementation is the presence of the preview buttons.
     */
    protected void layoutButtons(final JButton helpButton,
                                 final JButton previousButton,
                                 final JButton nextButton,
                                 final JButton lastButton,
                                 final JButton finishButton,
                                 final JButton cancelButton,
                                 final JButton closeButton)
    {
        // A line-axis box. The glue after the help button pushes all later buttons to the right
        // edge.
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        add(helpButton);
        add(helpButtonGap);
        add(Box.createHorizontalGlue());
        USPreviewDataProvider   dataProvider = new USPreviewDataProvider() {
            // Called on each request, so every preview uses the UMS as it stands at that moment.
            public ReadOnlyUms getUMS() {
                return new ReadOnlyUmsFactory().createFromMutableUms(
                        m_BuilderModel.getUMSUnderConstruction());
            }
            public ModelEntity getModelEntity() {
                return m_BuilderModel.getModelEntity();
            }
        };
        // Both preview actions use the same provider, so they show the same UMS and model entity.
        add(new JButton(new PreviewUsDialogAction(dataProvider)));
        add(Box.createHorizontalStrut(4));
        add(new JButton(new PreviewReportAction(dataProvider)));
        add(Box.createHorizontalStrut(4));
        add(previousButton);
        add(Box.createHorizontalStrut(4));
        add(nextButton);
        add(lastButtonGap);
        add(lastButton);
        add(Box.createHorizontalStrut(4));
        add(finishButton);
        // A wider gap separates Cancel and Close from the navigation buttons.
        add(Box.createHorizontalStrut(8));
        add(cancelButton);
        add(closeButton);
    }

    /*--Private data-------------------------------------------------------*/

    /** Data model used by the wizard. */
    private final UMSBuilderModel m_BuilderModel;

}
