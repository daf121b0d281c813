/*
 * Base for printers of a single grain. A grain is printable only when it is not protected and the
 * project tree filter shows it, and tab names are looked up for that grain.
 */
package valviza.gmb.print.printer;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.views.ProjectTreeFilter;

abstract class GrainPrinter<T extends Grain> extends ObjectPrinter<T>
{
	GrainPrinter(T object)
	{
		super(object);
	}
	
	public boolean isPrintable()
	{
		Grain g = getObject();
		return !g.isProtected() && ProjectTreeFilter.isShown(g);
	}
	
	protected String getTabName(GrainTab tab)
	{
		return GrainTabResourceLocator.get().getTabName(getObject(), tab);
	}
}
