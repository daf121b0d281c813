/*
 * Callbacks for the stages of a print job, each given a PSEPrintEvent, plus a Builder that creates
 * listener instances.
 */
package valviza.commonkit.print;

import java.util.EventListener;

public interface PrintListener extends EventListener
{
	public interface Builder
	{
		PrintListener build();
	}

	public void printStarted(PSEPrintEvent ev);
	
	public void printBeginPage(PSEPrintEvent ev);

	public void printCancelled(PSEPrintEvent ev);
	
	public void printDone(PSEPrintEvent ev);
}
