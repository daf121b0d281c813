package valviza.commonkit.print;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPrinter;
import com.klg.jclass.page.render.Render;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import valviza.util.Disposable;

/**
 * PrintDocument is an extension of JCDocument, providing extra functionality that can be usefully used to avoid
 * logically separate items from being wrongly split-up across page-boundaries.
 * <br/>
 * This class introduces the capability of merging pages so that when one logical set of data ends on a page and
 * another one begins, the second can continue on the same page, as long as both pages are marked as mergeable.
 */
public class PrintDocument extends JCDocument implements Disposable
{
	/**
	 * Holds per-page info, including the "mergeable" key. A page may have no entry, and lookups
	 * then return null.
	 */
	private Map<JCPage, Map<String, String>> m_PageInfoMap = new HashMap<JCPage, Map<String, String>>();

	private boolean m_DisposePages = true;

	public PrintDocument()
	{
		super("Print Document");
	}

	public PrintDocument(JCPrinter printer, List<?> templates)
	{
		super(printer, templates);
	}

	/**
	 * Represents whether or not the page should be disposed when the document is disposed.
	 * 
	 * This can be set to false if the pages may be reused in future and hence should not be disposed.
	 */
	public void setDisposePages(boolean disposePages)
	{
		m_DisposePages = disposePages;
	}

	/**
	 * Disposes all pages in this document, unless disposePages has been set to false, and then the document itself.
	 */
	@Override
	public void dispose()
	{
		// The finally runs super.dispose() even if disposing a page throws.
		try
		{
			if (m_DisposePages)
				for (JCPage page : getPages())
				{
					Disposable.Utilities.dispose(page);
				}
		}

		finally
		{
			super.dispose();
		}
	}

	/**
	 * Info is stored before merging because isMergable reads the "mergeable" key from this map.
	 */
	public void addPage(JCPage page, Map<String, String> info, boolean merge)
	{
		m_PageInfoMap.put(page, info);

		if (merge)
		{
			mergePage(page);
		}

		else
			addPage(page);
	}

	/**
	 * Attempts to merge the specified page with the last page of the document if possible. Whatever cannot be merged
	 * is added as a separate page.
	 */
	private void mergePage(JCPage page)
	{
		//	If document empty, then simply add the page
		if (getPageCount() == 0)
		{
			addPage(page);
			return;
		}

		//	If either the last page of the document or the page to be added is not mergable (according to page info map), simply add the page.
		JCPage docLastPage = getPages().get(getPageCount() - 1);
		// Both pages need "mergeable" set to exactly "true". A page without info counts as not
		// mergeable.
		if (!isMergable(docLastPage) || !isMergable(page))
		{
			addPage(page);
			return;
		}

		// Frame 0 is taken as the body frame, so both pages need at least one frame.
		JCFrame lastPageBody = docLastPage.getFrameList().get(0);
		JCFrame pageBody = page.getFrameList().get(0);

		//Renders of the body frames of the last page and of the page being added.
		List<Render> lastPageRenderList = PseJCUtil.getRenderList(lastPageBody);
		List<Render> pageRenderList = PseJCUtil.getRenderList(pageBody);

		//Y position to add the new render. Usually the height of last page render list.
		double yOffset = PseJCUtil.getRenderListHeight(lastPageRenderList);

		//Then copy renders one by one until there is no more render to copy to OR not enough space in the page to copy a render.
		while (pageRenderList.size() > 0 && PseJCUtil.appendRender(lastPageBody, pageRenderList.get(0), yOffset))
		{
			pageRenderList.remove(0);
		}

		//If the page being added still contains unmerged renders, shift them up and add it as a separate page.
		if (pageRenderList.size() > 0)
		{
			// When every render fit, the page itself is never added and its content lives on the
			// previous page.
			PseJCUtil.shiftRendersUp(pageRenderList);
			addPage(page);
		}
	}

	/**
	 * Gets the "mergeable" value from the page info map. That is, if a page should be merged with other pages or not.
	 */
	private boolean isMergable(JCPage page)
	{
		// The comparison is case-sensitive against "true". Null info yields false.
		return Boolean.TRUE.toString().equals(getPageInfo(page, "mergeable"));
	}

	public void removePage(int index)
	{
		JCPage page = getPages().remove(index);
		m_PageInfoMap.remove(page);
	}

	public Map<String, String> getPageInfo(JCPage page)
	{
		return m_PageInfoMap.get(page);
	}

	public String getPageInfo(JCPage page, String key)
	{
		Map<String, String> pageInfo = getPageInfo(page);
		if (pageInfo == null)
			return null;

		return pageInfo.get(key);
	}

	public void appendAndDispose(PrintDocument doc, boolean merge)
	{
		append(doc, merge);

		// The pages now belong to this document, so the source is disposed without disposing them.
		doc.setDisposePages(false);
		doc.dispose();
	}

	public void append(PrintDocument doc, boolean merge)
	{
		List<JCPage> pages = doc.getPages();
		for (JCPage page : pages)
		{
			addPage(page, doc.getPageInfo(page), merge);
		}
	}

	public int getPageCount()
	{
		return getPages().size();
	}

	/**
	 * Do NOT add pages directly to this list! This would upset the PrintDocument's behaviour. Use addPage(page)
	 * instead.
	 * 
	 * Iterating through the list and disposing pages is fine, however.
	 */
	@Override
	public List<JCPage> getPages()
	{
		return super.getPages();
	}

	/**
	 * Creates a flow for this document, removing the page it adds, to prevent a NullPointerException later on.
	 */
	public void createFlowToPreventNullPointer()
	{
		new JCFlow(this);
		removePage(getPageCount() - 1);
	}

	public void addInfo(String key, String value)
	{
		List<JCPage> pages = getPages();
		for (JCPage page : pages)
		{
			addInfo(page, key, value);
		}
	}

	public void addInfo(JCPage page, String key, String value)
	{
		Map<String, String> info = m_PageInfoMap.get(page);
		if (info == null)
			info = new LinkedHashMap<String, String>();

		info.put(key, value);
		m_PageInfoMap.put(page, info);
	}

	public void addInfo(Map<String, String> extraInfo)
	{
		List<JCPage> pages = getPages();
		for (JCPage page : pages)
		{
			addInfo(page, extraInfo);
		}
	}

	public void addInfo(JCPage page, Map<String, String> extraInfo)
	{
		Map<String, String> info = m_PageInfoMap.get(page);
		if (info == null)
			info = new LinkedHashMap<String, String>();

		// Even with null extraInfo, the page gets an (empty) info map.
		if (extraInfo != null)
			info.putAll(extraInfo);

		m_PageInfoMap.put(page, info);
	}
}
