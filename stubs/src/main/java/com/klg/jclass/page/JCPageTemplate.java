/* Stand-in for the unserved commercial page layout library (com.klg.jclass.page):
 * reads page templates from XML: PAGE elements (NAME, UNIT) with LOCATION, SIZE, FRAME
 * elements (NAME, UNIT, LOCATION, SIZE), FLOWFRAME (the frame flows fill) and FLOWPAGE (the
 * page a flow continues on). */
package com.klg.jclass.page;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JCPageTemplate
{
	private JCPageTemplate()
	{
	}

	/** @return one JCPage template per PAGE element */
	public static List<JCPage> loadTemplates(Reader reader) throws SAXException, IOException, ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver(new EntityResolver()
		{
			@Override
			public InputSource resolveEntity(String publicId, String systemId)
			{
				// The DTD is not needed to read the templates.
				return new InputSource(new StringReader(""));
			}
		});
		Element root = builder.parse(new InputSource(reader)).getDocumentElement();
		List<JCPage> pages = new ArrayList<JCPage>();
		NodeList pageNodes = root.getElementsByTagName("PAGE");
		for (int i = 0; i < pageNodes.getLength(); i++)
		{
			Element pe = (Element) pageNodes.item(i);
			JCUnit unit = JCUnit.forName(pe.getAttribute("UNIT"));
			JCPage page = new JCPage();
			page.m_Name = pe.getAttribute("NAME");
			for (Node n = pe.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (!(n instanceof Element))
				{
					continue;
				}
				Element e = (Element) n;
				String tag = e.getTagName();
				if (tag.equals("SIZE"))
				{
					page.setSize(new JCUnit.Dimension(unit, number(e, "WIDTH"), number(e, "HEIGHT")));
				}
				else if (tag.equals("FRAME"))
				{
					JCUnit frameUnit = e.hasAttribute("UNIT") ? JCUnit.forName(e.getAttribute("UNIT")) : unit;
					JCFrame frame = new JCFrame(e.getAttribute("NAME"));
					Element loc = child(e, "LOCATION");
					if (loc != null)
					{
						frame.setLocation(new JCUnit.Point(frameUnit, number(loc, "X"), number(loc, "Y")));
					}
					Element size = child(e, "SIZE");
					if (size != null)
					{
						frame.setSize(new JCUnit.Dimension(frameUnit, number(size, "WIDTH"), number(size, "HEIGHT")));
					}
					page.getFrameList().add(frame);
				}
				else if (tag.equals("FLOWFRAME"))
				{
					page.m_FlowFrameName = e.getAttribute("NAME");
				}
				else if (tag.equals("FLOWPAGE"))
				{
					page.m_FlowPageName = e.getAttribute("NAME");
				}
			}
			pages.add(page);
		}
		return pages;
	}

	private static Element child(Element parent, String tag)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
			{
				return (Element) n;
			}
		}
		return null;
	}

	private static double number(Element e, String attribute) throws SAXException
	{
		try
		{
			return Double.parseDouble(e.getAttribute(attribute).trim());
		}
		catch (NumberFormatException ex)
		{
			throw new SAXException("Bad " + attribute + " in " + e.getTagName(), ex);
		}
	}
}
