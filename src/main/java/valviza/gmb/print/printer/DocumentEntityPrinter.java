/*
 * Builds a printable document from a document entity's text. A heading of the upper-cased type
 * plus the title comes first, then each line read from the entity, optionally prefixed by a
 * right-aligned line number, and finally a horizontal rule. The document carries info naming the
 * entity's language tab and marking it mergeable.
 */
package valviza.gmb.print.printer;

import com.klg.jclass.page.JCFlow;

import java.io.BufferedReader;
import java.io.IOException;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.pagesetup.JCPageSetup;
import valviza.commonkit.print.pagesetup.PageSetup;
import valviza.util.Disposable;

class DocumentEntityPrinter extends GrainPrinter<DocumentEntity>
{
	DocumentEntityPrinter(DocumentEntity object)
	{
		super(object);
	}

	public PrintDocument doCreateDocument(PrintSettings printSettings) throws
			CreateDocumentFailedException
	{
		PrintDocument doc = createBlankDocument(printSettings);
		// Stays true until the document is about to be returned, and goes with the document to the
		// dispose helper in the finally block, so a half-built document can be told apart from a
		// finished one.
		boolean threw = true;
		try
		{
			JCFlow flow = new JCFlow(doc);		
			flow.setCurrentTextStyle(JCPageSetup.getTitleTextStyle());
			String fullTitle = getObject().getType().toUpperCase() + " " + getObject().getTitle();
			flow.print(fullTitle);
			flow.newLine();
			
			flow.setCurrentTextStyle(JCPageSetup.getDefaultTextStyle());
			int lineNum = 1;
			PageSetup pageSetup = printSettings.getPageSetup();
			try
			{
				int lineCount = 0;
				// Line numbers need the total count to size their padding, so the entity's reader
				// is opened once just to count lines and again to print them.
				if(pageSetup.isPrintLineNumbers())
					lineCount = getLineCount(new BufferedReader(getObject().getReader()));
			
				BufferedReader reader = new BufferedReader(getObject().getReader());
				for(String line; (line = reader.readLine()) != null; lineNum++)
				{
					// The break goes before every line except the first, so the text ends without
					// an empty trailing line.
					if(lineNum > 1) flow.newLine();
					if(pageSetup.isPrintLineNumbers())
					{
						line = toPaddedString(lineNum, lineCount) + "  " + line;
					}
					flow.print(line);
				}
			}
			catch(IOException e)
			{
				// Read failures are rethrown as a document creation failure, which the finally
				// block sees with threw still true.
				throw new CreateDocumentFailedException(e);
			}
			
			flow.hRule(100.0);
			flow.endFlow();

			doc.addInfo("entity view", getTabName(GrainTab.LANGUAGE));
			doc.addInfo("mergeable", Boolean.TRUE.toString());
			threw = false;
			return doc;
		}
		finally
		{
			Disposable.Utilities.dispose(doc, threw);
		}
	}
	
	private static int getLineCount(BufferedReader reader) throws IOException
	{
		int result = 0;
		while(reader.readLine() != null)
		{
			result++;
		}
		return result;
	}
	
	private static String toPaddedString(int lineNum, int lineCount)
	{
		int padding = String.valueOf(lineCount).length() - String.valueOf(lineNum).length();
		
		String result = "";
		for(int i = 0; i < padding; i++)
		{
			result += " ";
		}
		
		result += lineNum;
		
		return result;
	}
}
