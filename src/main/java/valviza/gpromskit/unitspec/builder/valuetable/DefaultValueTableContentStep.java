/*
 * Builds the wizard step that shows a tree of available Public Model Attributes, a list of the
 * ones chosen for the value table, and Add, Remove, Up and Down buttons. The step holds no
 * selection logic itself. A controller reaches the components through the ValueTableContentStep
 * getters and attaches models and listeners to them. The constructor creates and labels the
 * components, and initStep places them in the panel. prepare and finaliseUMS pass the UMS under
 * construction to every registered WizardPreparationListener, which is how the chosen list is
 * loaded and written back.
 */
package valviza.gpromskit.unitspec.builder.valuetable;

import com.valviza.swing.tree.PSETree;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import valviza.gpromskit.unitspec.builder.UMSBuilderModel;
import valviza.gpromskit.unitspec.builder.UMSBuilderStep;
import valviza.gpromskit.unitspec.swing.PMASymbolTreeRenderer;
import valviza.util.PSEResource;
import valviza.util.gui.ImageCache;

/**
 * Default Value Table Attribute step
 */
public class DefaultValueTableContentStep extends UMSBuilderStep implements ValueTableContentStep {

    private static final String TITLE = "Configure value table attributes";

    private static final String DESCRIPTION = "Specify the Public Model Attributes that will be " +
            "displayed by default for a value table upon a unit of this Model.";

    /**
     * Holds WizardPreparationListener entries as class and listener pairs, in the
     * EventListenerList layout. Both prepare and finaliseUMS notify these same listeners, so one
     * registration covers both loading and saving.
     */
    private EventListenerList m_WizardPreparationListeners = new EventListenerList();
    private PSETree m_AvailableTreeView;
    private JList m_UsedPMAs;
    /**
     * The buttons are created at field initialisation so the constructor can give them commands
     * and icons before initStep places them.
     */
    private JButton m_AddButton = new JButton();
    private JButton m_RemoveButton = new JButton();
    private JButton m_UpButton = new JButton();
    private JButton m_DownButton = new JButton();

    /**
     * Create default value tab content step
     *
     * @param builderModel a builder model
     */
    public DefaultValueTableContentStep(final UMSBuilderModel builderModel) {
        super(TITLE, DESCRIPTION, builderModel);
        this.m_AvailableTreeView = new PSETree();
        this.m_AvailableTreeView.setCellRenderer(new PMASymbolTreeRenderer());
        this.m_UsedPMAs = new JList();

        // The controller's button listener dispatches clicks by these exact strings, so renaming a
        // command here needs the same change there.
        this.m_AddButton.setActionCommand("Add");
        this.m_RemoveButton.setActionCommand("Remove");
        this.m_UpButton.setActionCommand("Up");
        this.m_DownButton.setActionCommand("Down");

        this.m_AddButton.setIcon(ImageCache.getIcon("moveAddIcon"));
        this.m_RemoveButton.setIcon(ImageCache.getIcon("moveRemoveIcon"));
        this.m_UpButton.setIcon(ImageCache.getIcon("moveUpIcon"));
        this.m_DownButton.setIcon(ImageCache.getIcon("moveDownIcon"));
    }
    
    @Override
    protected void initStep() {
        // The layout has four columns and five rows. Only the first and third columns grow; the
        // others take just the width of what they hold.
        this.setLayout(new MigLayout("fill", "[grow] [] [grow] []", "[] [grow] [] [] [grow]"));

        this.add(new JLabel("Available Public Model Attributes"), "");
        this.add(new JLabel("Table Public Model Attributes"), "skip, wrap");

        // The tree and list scroll panes each span four rows and share the size group "tree", so
        // MigLayout gives them the same size.
        this.add(new JScrollPane(this.m_AvailableTreeView), "spany 4, grow, sizegroup tree");
        this.add(new JScrollPane(this.m_UsedPMAs), "skip, spany 4, grow, sizegroup tree, wrap");

        this.add(this.m_AddButton, "skip");
        this.add(this.m_UpButton, "skip, wrap");

        this.add(this.m_RemoveButton, "skip");
        this.add(this.m_DownButton, "skip, wrap");
    }

    @Override
    public PSETree getAvailablePMAView() {
        return this.m_AvailableTreeView;
    }

    @Override
    public JList getUsedPMAView() {
        return this.m_UsedPMAs;
    }

    @Override
    public void prepare() {
        // Listeners are notified only after the base preparation has returned.
        super.prepare();
        fireWizardPreparationEvent();
    }

    @Override
    public void addWizardPreparationListener(final WizardPreparationListener listener) {
        this.m_WizardPreparationListeners.add(WizardPreparationListener.class, listener);
    }

    private void fireWizardPreparationEvent() {
        final Object[] listeners = this.m_WizardPreparationListeners.getListenerList();
        // Walks the pair array from the last pair backwards in steps of two. The even slot holds
        // the listener class and the odd slot the listener, so listeners are called in reverse
        // order of registration.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == WizardPreparationListener.class) {
                ((WizardPreparationListener)listeners[i + 1]).prepareWizard(getBuilderModel()
                        .getUMSUnderConstruction());
            }
        }
    }

    private void fireFinaliseUMS() {
        // Uses the same reverse pair walk as the preparation event, but asks each listener to
        // write its state into the UMS.
        final Object[] listeners = this.m_WizardPreparationListeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == WizardPreparationListener.class) {
                ((WizardPreparationListener)listeners[i + 1]).finaliseUMS(getBuilderModel()
                        .getUMSUnderConstruction());
            }
        }
    }

    /**
     * <p>This is not intended for production use, merely for testing layout.</p> At runtime this
     * panel should be
     * displayed within the context of the GMB UMS Builder tool.
     *
     * @param args Command Line Arguments.
     * @see ValueTableContentController for a sample implementation of this GUI component.
     */
    public static void main(final String[] args) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    PSEResource.getInstance().addBundle("valviza.gmb.gproms-core");
                    // A null builder model is enough here, because neither the constructor nor
                    // initStep in this class calls getBuilderModel.
                    final DefaultValueTableContentStep panel = new DefaultValueTableContentStep(null);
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

    @Override
    public JButton getAddButton() {
        return this.m_AddButton;
    }

    @Override
    public JButton getRemoveButton() {
        return this.m_RemoveButton;
    }

    @Override
    public JButton getUpButton() {
        return this.m_UpButton;
    }

    @Override
    public JButton getDownButton() {
        return this.m_DownButton;
    }

    @Override
    protected void finaliseUMS() {
        // The base finalisation runs first, and the listeners then write their PMA choices into
        // the UMS.
        super.finaliseUMS();
        fireFinaliseUMS();
    }
}
