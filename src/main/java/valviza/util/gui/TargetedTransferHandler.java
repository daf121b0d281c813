package valviza.util.gui;

import java.awt.Point;

import javax.swing.TransferHandler;

/**
 * An extension to {@link javax.swing.TransferHandler} that can determine
 * droppability as a function of the mouse location if the dragged object
 * contains location-dependent data.
 */
public class TargetedTransferHandler extends TransferHandler
{
	/**
	 * Returns true if the component can support importing the data items
	 * indicated in the transfer support. This calls
	 * {@code canImport(support)} by default. Component developers should
	 * override this method if they wish to provide custom logic that
	 * depends on the location of the cursor in the receiver's space.
	 */
	public boolean canImport (TransferHandler.TransferSupport support, Point mouseLocation)
	{
		// By default the location is ignored and the answer comes from canImport(support).
		// Subclasses override this method to make use of the location.
		return canImport(support);
	}
	
	/**
	 * Returns true if the data was successfully imported into the
	 * component, and false it the transfer failed for any reason. This
	 * calls {@code importData(support)} by default. Component developers
	 * should override this method if they wish to provide custom logic
	 * that depends on the location of the cursor in the receiver's space.
	 */
	public boolean importData (TransferHandler.TransferSupport support, Point mouseLocation)
	{
		// Delegates to the location-free importData(support). Subclasses override this method for
		// location-dependent drops.
		return importData(support);
	}
}
