/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * told as a document is printed. */
package com.klg.jclass.page;

import java.util.EventListener;

public interface JCPrintListener extends EventListener
{
	void openDocument(JCPrintEvent event);

	void beginPage(JCPrintEvent event);

	void endPage(JCPrintEvent event);

	void closeDocument(JCPrintEvent event);
}
