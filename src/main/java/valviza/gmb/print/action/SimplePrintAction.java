/*
 * Generic action that remembers one object and, when fired, opens the print manager's preview
 * dialog for it over the main frame. Its enabled state is set once from PrintManager.isEnabled in
 * the constructor.
 */
package valviza.gmb.print.action;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import valviza.commonkit.print.PrintManager;
import valviza.commonkit.print.PrintUtil;
import valviza.commonkit.print.exception.ObjectPrinterNotDefinedException;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;

class SimplePrintAction<T> extends AbstractResourceInitialisedAction
{
	private T m_Object;

	public SimplePrintAction(T object, String resourceKey)
	{
		super(resourceKey);
		m_Object = object;
		setEnabled(PrintManager.isEnabled());
	}
	
	public static <T> SimplePrintAction<T> of(T object, String resourceKey)
	{
		return new SimplePrintAction<T>(object, resourceKey);
	}

	public T getObject()
	{
		return m_Object;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		showPrintPreview(m_Object);
	}
	
	@SuppressWarnings("deprecation")
	private static void showPrintPreview(Object obj)
	{
		// The main frame comes from the service locator and is cast to JFrame, so whatever is
		// registered under AbstractMainFrame must be a JFrame.
		JFrame mainFrame = (JFrame)ServiceLocator.get(AbstractMainFrame.class);
		// The current cursor is saved so the finally block can restore it, whether the preview
		// returns normally or throws.
		Cursor cursor = mainFrame.getCursor();
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			PrintUtil.getPrintManager().showPrintPreviewDialog(obj, mainFrame, PrintUtil.getPrintListeners());
		}
		catch(ObjectPrinterNotDefinedException e)
		{
			// A missing printer for the object is reported through ErrorService rather than
			// thrown; other exceptions still propagate after the cursor is restored.
			ErrorService.error(e);
		}
		finally
		{
			mainFrame.setCursor(cursor);
		}
	}
}
