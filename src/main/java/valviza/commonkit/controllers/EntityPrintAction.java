/*
 * Opens a print preview for all active grains, and keeps the action enabled only while printing is
 * enabled and the print manager accepts the current selection. The enabled state is recomputed
 * when the selected grain changes and when any grain's protection state changes. actionPerformed
 * shows a wait cursor while it works and restores the previous cursor in a finally block.
 */
package valviza.commonkit.controllers;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Protectable;
import valviza.commonkit.models.ProtectableUtilities;
import valviza.commonkit.print.PrintManager;
import valviza.commonkit.print.PrintUtil;
import valviza.commonkit.print.exception.ObjectPrinterNotDefinedException;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.SessionView;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainProtectionEvent;
import valviza.notification.NotificationService;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;

@SuppressWarnings("serial")
public class EntityPrintAction extends AbstractActiveGrainAction
{
    public EntityPrintAction()
    {
        super("entityPrint");
        setGrainListener(new GrainAdapter()
        {
            @Override
            public void grainProtectionStateChange(GrainProtectionEvent evt)
            {
                updateState();
            }
        });
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The current cursor is saved so that the finally block can restore it whether the preview
        // opens or throws.
        Cursor cursor = ServiceLocator.get(AbstractMainFrame.class).getCursor();
        ServiceLocator.get(AbstractMainFrame.class).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        try
        {
            List<? extends Grain> grainList = ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList();
            Grain[] grainArray = grainList.toArray(new Grain[grainList.size()]);

            // Protected content only triggers a notification; printing still goes ahead.
            if(ProtectableUtilities.containsProtected((Protectable[]) grainArray))
            {
                ServiceLocator.get(NotificationService.class).notify("printing_protected_content");
            }
            PrintUtil.getPrintManager().showPrintPreviewDialog(
                    grainArray , (Window) ServiceLocator.get(AbstractMainFrame.class),
                    PrintUtil.getPrintListeners());
        }
        catch (ObjectPrinterNotDefinedException ex)
        {
            // A missing printer for an object type is reported through ErrorService; any other
            // exception propagates once the cursor has been restored.
            ErrorService.error(ex);
        }
        finally
        {
            ServiceLocator.get(AbstractMainFrame.class).setCursor(cursor);
        }
    }

    @Override
    protected void grainChanged(Grain g)
    {
        updateState();
    }
    
    /**
     * Ignores the single grain passed to grainChanged and checks the whole active selection. The
     * global print switch is checked first, so the print manager is not queried while printing is
     * disabled.
     */
    void updateState()
    {
        if (!PrintManager.isEnabled())
        {
            setEnabled(false);
            return;
        }
        
        List<Grain> grains = ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList();
        boolean ok = PrintUtil.getPrintManager().isPrintable(
                grains.toArray(new Grain[grains.size()]));
        setEnabled(ok);
    }
}
