package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.JOptionPane;

import valviza.commonkit.completion.CompletionQuery.NavigableResultItem;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionSupportProvider;
import valviza.commonkit.completion.CompletionUtils;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.GrainViewManager.ViewChangeInfo;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.util.IntegerRange;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

@SuppressWarnings("serial")
public class GoToDeclarationAction extends AbstractActiveViewAction
{
    /**
     * Holds no view until the first selectionChanged. After that get() may return null once the view has
     * been collected.
     */
    private WeakReference<GrainView<?>> m_View = new WeakReference<GrainView<?>>(null);

    public GoToDeclarationAction()
    {
        super("entityGoToDeclaration");
        setEnabled(true);
        ServiceLocator.get(GrainViewManager.class).addActiveViewListener(this);
    }

    /**
     * True only when the identifier resolves to a navigable item and nothing vetoes navigation.
     */
    public boolean shouldEnable()
    {
        final NavigableResultItem navResult = getNavResult();
        return navResult != null && navResult.vetoNavigation() == null;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The view is used only to parent the error dialog.
        final GrainView<?> view = m_View.get();

        final NavigableResultItem navResult = getNavResult();
        if (navResult != null)
        {
            final String navError = navResult.vetoNavigation();
            if (navError == null)
                goToDeclaration(getNavResult());
            else
            {
                PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(view.getComponent()), "Cannot go to declaration.  " + "The error given was: \n'"
                        + navError + "'.", e.getActionCommand(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returns null if the view is gone or is not a CompletionSupportProvider, if there is no
     * completion support, or if the identifier is not navigable.
     */
    private NavigableResultItem getNavResult()
    {
        final GrainView<?> view = m_View.get();

        // Don't know how to get it if support is not provided
        if (!(view instanceof CompletionSupportProvider))
        {
            return null;
        }

        final CompletionSupport support = ((CompletionSupportProvider) view).getCompletionSupport();
        if (support != null)
        {
            final CompletionResultItem ri = CompletionUtils.queryIdentifier(support);
            if (ri instanceof NavigableResultItem)
            {
                return (NavigableResultItem) ri;
            }
        }
        
        // Could not get to the declaration.
        return null;
    }

    public static void goToDeclaration(NavigableResultItem item)
    {
        final Grain g = item.getParentEntity();
        if (g == null)
            // Not from a language context provider.
        {
            return;
        }

        final GrainViewManager grainViewManager = ServiceLocator.get(GrainViewManager.class);

        // ConnectionTypes have variables. Show Variables list prior to Entity.
        if (g instanceof ConnectionTypeEntity)
        {
            grainViewManager.showView(g, GrainTab.PARAMETERS_AND_VARIABLES);
        }
        final IntegerRange range = item.getDeclarationSegment();
        // Without a declaration segment, the grain's default view is opened and nothing is
        // selected.
        if (range == null)
        {
            grainViewManager.showView(g);
            return;
        }

        // The returned view need not be a ComponentView; only those
        // get the declaration segment selected.
        final GrainView<?> grainView = grainViewManager.showView(g, GrainTab.LANGUAGE);
        // The segment is selected only when the language tab view is a ComponentView.
        if (grainView instanceof ComponentView)
        {
            ((ComponentView) grainView).selectSegment(range.start, range.end);
        }
    }

    @Override
    protected void selectionChanged(ViewChangeInfo oldView, ViewChangeInfo newView)
    {
        // To refresh the enabled state with the possibility of a weakreference move
        setEnabled(true);

        // Note the important point that we hold a weak reference rather than
        // the presumed hard reference - memory can leak otherwise.
        m_View = new WeakReference<GrainView<?>>(newView.view);
        // Enabled only if the new view provides completion support. shouldEnable applies the finer
        // check.
        setEnabled((newView.view instanceof CompletionSupportProvider));
    }
}
