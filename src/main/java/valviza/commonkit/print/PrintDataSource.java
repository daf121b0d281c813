package valviza.commonkit.print;

import java.awt.Image;
import java.util.List;

import javax.swing.tree.TreeCellRenderer;

import valviza.commonkit.print.filter.PrintFilterTreeNode;
import valviza.commonkit.print.pagesetup.PageSetup;

/**
 * Application side of printing. PrintManager.showPrintDialog calls getPrintFilterTree with a null
 * ObjectPrinter, so implementations must accept null there. toPrintableObject receives a mixed
 * list of selected objects. getPageSetup and setPageSetup back PrintManager's page setup directly.
 */
public interface PrintDataSource
{
	/**
	 * Sets the given PageSetup object to be the current page setup.
	 */
	public void setPageSetup(PageSetup pageSetup);

	/**
	 * Returns this object's current PageSetup.
	 */
	public PageSetup getPageSetup();

	/**
	 * Returns the object representing the given print filter tree-structure.
	 */
	public PrintFilterTreeNode getPrintFilterTree(ObjectPrinter<?> objectPrinter);

	/**
	 * Returns the TreeCellRenderer used to display print filters.
	 */
	public TreeCellRenderer getPrintFilterTreeCellRenderer();

	/**
	 * Sets the given print filter tree-structure to be the current filters to use in all displays that use filters.
	 */
	public void setPrintFilterTree(PrintFilterTreeNode tree);

	/**
	 * Returns an object that can be printed by an ObjectPrinter, based on a heterogeneous List of previously
	 * selected/highlighted objects.
	 */
	public Object toPrintableObject(List<Object> selectedObjects);

	/**
	 * Returns an image for the icon of the given named object.
	 */
	public Image getImage(String name);

	/**
	 * Checks to see if an object is printable.
	 */
	public boolean isPrintable(Object obj);

	/**
	 * For the specified object, extracts all views available for it, so the user can choose which one to display.
	 */
	public String[] getViews(Object object);

	/**
	 * Frees any temporary resources held by this data source.
	 */
	public void disposeOfTemporaryResources();
}
