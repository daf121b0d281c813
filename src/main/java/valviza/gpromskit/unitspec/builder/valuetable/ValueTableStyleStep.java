/*
 * Lets the user set the default value table style for the unit specification. initStep converts
 * the UMS value table into a ValueTableStyle, shows it in a style panel wired to that model by a
 * ValueTableStyleController, and finaliseUMS converts the edited style back onto the value table.
 * initStep must run before finaliseUMS, because the style model it creates is what gets written.
 */
package valviza.gpromskit.unitspec.builder.valuetable;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import valviza.gpromskit.flowsheeting.ValueTableStyle;
import valviza.gpromskit.flowsheeting.view.DefaultValueTableStylePanel;
import valviza.gpromskit.flowsheeting.view.ValueTableStyleController;
import valviza.gpromskit.unitspec.builder.UMSBuilderModel;
import valviza.gpromskit.unitspec.builder.UMSBuilderStep;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;

/**
 * Step for configuration the style for value tables.
 */
public class ValueTableStyleStep extends UMSBuilderStep {

    /**
     * Both fields are set in initStep; the style model is the object the panel edits and
     * finaliseUMS reads.
     */
    private ValueTableStyle m_StyleModel;
    private DefaultValueTableStylePanel m_StylePanel;

    private static final String TITLE = "Configure value table style";

    private static final String DESCRIPTION = "Define the default style with which a value table " +
            "for" + " a unit of this Model shall be rendered with";

    /**
     * Construct new step.
     *
     * @param builderModel the builder model
     */
    public ValueTableStyleStep(final UMSBuilderModel builderModel) {
        super(TITLE, DESCRIPTION, builderModel);
    }

    @Override
    protected void initStep() {
        // The style is read from the UMS's current value table, which may be null when none exists
        // yet; the converter receives it as is.
        this.m_StyleModel =
                ValueTableConverter.getValueTableStyle(getBuilderModel().getUMSUnderConstruction()
                        .getValueTable());
        this.m_StylePanel = new DefaultValueTableStylePanel();
        // The controller is created only to wire the panel to the style model; no reference to it
        // is kept here.
        new ValueTableStyleController(this.m_StylePanel, this.m_StyleModel);
        setLayout(new MigLayout("fill"));
        add(this.m_StylePanel, "grow");
    }

    @Override
    protected void finaliseUMS() {
        // A template is created when the UMS has none, so the style always has a value table to
        // attach to.
        if (getBuilderModel().getUMSUnderConstruction().getValueTable() == null) {
            getBuilderModel().getUMSUnderConstruction()
                    .setValueTable(new ValueTableTemplate());
        }
        // Converts the style model back into the UMS form and replaces the table's style with it.
        getBuilderModel().getUMSUnderConstruction().getValueTable().
                setValueTableStyle(ValueTableConverter.getUMSTableStyle(this.m_StyleModel));
    }

    public static void main(final String[] args) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Builds the step with a null builder model and shows it in a dialog on the
                    // event dispatch thread.
                    final ValueTableStyleStep panel = new ValueTableStyleStep(null);
                    panel.initStep();

                    final JDialog testDialog = new JDialog();
                    testDialog.add(panel);
                    testDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    testDialog.pack();
                    testDialog.setVisible(true);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
