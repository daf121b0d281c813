/*
 * Prints an array of grains as one document. It builds a printer for each grain through
 * GmbPrinterFactory, creates that printer's document and moves its pages into a shared document
 * with project and entity info attached. Variable type entities are first folded into one
 * selection group per parent group. Document set-up and page moves run on the event dispatch
 * thread, while the per-grain loop runs on the calling thread. The printer currently working is
 * kept so an interrupt can be forwarded to it.
 */
package valviza.gmb.print.printer;

import com.klg.jclass.page.JCPage;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.exception.ObjectPrinterNotDefinedException;
import valviza.commonkit.print.pagesetup.PageDecorator;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.util.CheckedRunnable;
import valviza.util.Disposable;
import valviza.util.gui.PSESwingUtilities;

class GrainArrayPrinter extends ObjectPrinter<Grain[]>
{
	/**
	 * Set in the loop and cleared in onFinally; onInterruptCreation forwards to it, and null means
	 * there is nothing to forward.
	 */
	private ObjectPrinter<?> m_CurrentPrinter = null;
	
	GrainArrayPrinter(Grain[] object)
	{
		super(object);
	}
	
	/**
	 * Answers true for the first grain, after grouping, whose printer exists and reports itself
	 * printable. Grains with no printer are skipped, and an empty array gives false.
	 */
	public boolean isPrintable()
	{
		Grain[] grains = getObject();
		grains = groupVariableTypes(grains);
	
		for(Grain grain : grains)
		{
			try
			{
				ObjectPrinter<?> objectPrinter = new GmbPrinterFactory().createPrinter(grain);
				if(!objectPrinter.isPrintable())
					continue;
				else
					return true;
			}
			catch(ObjectPrinterNotDefinedException e)
			{
				// Ignore exception
			}
		}
		
		return false;
	}

	@Override
	protected boolean mustBeCalledFromTheEventDispatchThread()
	{
		// Returning false lets doCreateDocument run off the event dispatch thread; it moves the
		// steps that touch documents onto that thread itself.
		return false;
	}
	
	@Override
	protected synchronized void onInterruptCreation()
	{
		if(m_CurrentPrinter != null)
		{
			m_CurrentPrinter.interruptCreation();
		}
	}
	
	@Override
	protected synchronized void onFinally()
	{
		m_CurrentPrinter = null;
	}
	
	public PrintDocument doCreateDocument(final PrintSettings printSettings)
		throws CreateDocumentFailedException, InterruptedException
	{
		// One-element arrays let the anonymous runnables hand their results back to this method.
		final PrintDocument[] docHolder = new PrintDocument[1];
		boolean threw = true;
		try
		{
			final Grain[][] grainsHolder = new Grain[1][];
			// The blank document and the grouped grains are made on the event dispatch thread, and
			// a creation failure inside is rethrown here.
			PSESwingUtilities.invokeAndCheck(new CheckedRunnable<CreateDocumentFailedException>(CreateDocumentFailedException.class)
			{
				public void runChecked() throws CreateDocumentFailedException
				{
					docHolder[0] = createBlankDocument(printSettings);
					grainsHolder[0] = getObject();
					grainsHolder[0] = groupVariableTypes(grainsHolder[0]);
				}
			});
				
			int grainCount = grainsHolder[0].length;
			int previousProgress = 0;
			for(int i = 0; i < grainCount; i++)
			{
				if(getProgressListener() != null)
				{
					// Progress is reported only when the integer percentage changes. With 3 grains
					// it goes 0, 33, 66, so 0 is never sent and the loop never reports 100.
					int progress = 100 * i / grainCount;
					if(progress != previousProgress)
					{
						getProgressListener().reportProgress(progress);
						previousProgress = progress;
					}
				}
				
				// Stopping is checked before each grain, so here an interrupt takes effect only
				// between grains.
				if(isStopping()) throw new InterruptedException();
			
				final Grain grain = grainsHolder[0][i];
				try
				{
					m_CurrentPrinter = new GmbPrinterFactory().createPrinter(grain);
				}
				catch(ObjectPrinterNotDefinedException e)
				{
					// If not printable then continue onto next object
					continue;
				}
			
				if(!m_CurrentPrinter.isPrintable()) continue;
				
				final PrintDocument[] tempDocHolder = new PrintDocument[1];
				tempDocHolder[0] = m_CurrentPrinter.createDocument(printSettings);
				
				try
				{
					PSESwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							if(tempDocHolder[0] != null)
							{
								Grain g = grain;
								// For a selection group, the page info comes from its common
								// parent rather than from the group itself.
								if(g instanceof PrintSelectionGroup)
									g = ((PrintSelectionGroup)g).getCommonParent();
								
								List<JCPage> pages = tempDocHolder[0].getPages();
								// The merge flag handed to addPage is the opposite of the
								// begin-entity-on-new-page setting.
								boolean merge = !printSettings.getPageSetup().isBeginEntityOnNewPage();
								for(JCPage page : pages)
								{
									Map<String, String> oldInfo = tempDocHolder[0].getPageInfo(page);
									Map<String, String> newInfo = getInfo(g);
									// The page's own info is added last, so its keys override
									// those from getInfo.
									if(oldInfo != null)
										newInfo.putAll(oldInfo);
									docHolder[0].addPage(page, newInfo, merge);
								}						
							}
						}
					});
				}
				finally
				{
					if(tempDocHolder[0] != null)
					{
						// The pages now belong to the combined document, so the temporary one is
						// disposed without its pages; this also runs when moving them fails.
						tempDocHolder[0].setDisposePages(false);
						tempDocHolder[0].dispose();
					}
				}
			}
			
			PSESwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					// Called once after all grains, on the event dispatch thread, even when the
					// array is empty or nothing was printable.
					docHolder[0].createFlowToPreventNullPointer();
				}
			});
			
			threw = false;
			return docHolder[0];
		}
		finally
		{
			// Only a failed build disposes the combined document; on success it is returned to the
			// caller.
			if(threw) Disposable.Utilities.dispose(docHolder[0]);
		}
	}
	
	/**
	 * Keeps other grains in order and puts a selection group where the first variable type of each
	 * parent group appears. For example, [A, V1 of P, B, V2 of P] becomes [A, group of P holding
	 * V1 and V2, B].
	 */
	private Grain[] groupVariableTypes(Grain[] grains)
	{
		ArrayList<Grain> grainList = new ArrayList<Grain>();

		//group the variable types
		Map<Group, PrintSelectionGroup> groups = new HashMap<Group, PrintSelectionGroup>();
		for(Grain grain : grains)
		{
			if(grain instanceof VariableTypeEntity)
			{
				PrintSelectionGroup psg = groups.get(grain.getParent());
				if(psg == null)
				{
					psg = new PrintSelectionGroup();
					grainList.add(psg);
					groups.put((Group)grain.getParent(), psg);
				}
				psg.selectGrain(grain);
			}
			else
				grainList.add(grain);
		}
		return grainList.toArray(new Grain[grainList.size()]);
	}
	
	static public Map<String, String> getInfo(Grain grain)
	{
		// Insertion order is kept, project keys first and then entity keys; the type is
		// upper-cased and dates are shortened by PageDecorator.
		Map<String, String> info = new LinkedHashMap<String, String>();
		
		// Sessions get an empty map, so their pages carry no project or entity info from here.
		if(grain instanceof Session)
			return info;
		
		Project project = grain.getProject();
		
		info.put("project name", project.getName());
		info.put("project url", getURL(project));
		info.put("project created by", project.getCreatedBy());
		info.put("project created date", PageDecorator.getShortDate(project.getCreatedDate()));
		info.put("project modified by", project.getModifiedBy());
		info.put("project modified date", PageDecorator.getShortDate(project.getModifiedDate()));
	
		info.put("entity name", grain.getName());
		info.put("entity type", grain.getType().toUpperCase());
		info.put("entity created by", grain.getCreatedBy());
		info.put("entity created date", PageDecorator.getShortDate(grain.getCreatedDate()));
		info.put("entity modified by", grain.getModifiedBy());
		info.put("entity modified date", PageDecorator.getShortDate(grain.getModifiedDate()));
		
		return info;
	}
	
	static private String getURL(Project project)
	{
		URL url = project.getURL();
		// A project without a URL yields an empty string rather than null.
		if(url == null) return "";
		
		return url.toString();
	}
}
