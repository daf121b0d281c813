/*
 * Turns a PageSetup's page format into JClass page geometry, default text styles and page
 * templates. getPageTemplates parses a built-in single-page XML template. It then overwrites the
 * page size and body frame size and location with values from the current page format, so the inch
 * figures in the XML are replaced. createTemplateBodyFrame builds a standalone frame with the same
 * geometry. Every geometry getter rereads the page format on each call.
 */
package valviza.commonkit.print.pagesetup;

import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPageTemplate;
import com.klg.jclass.page.JCTextStyle;
import com.klg.jclass.page.JCUnit;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import valviza.commonkit.print.exception.LoadTemplatesFailedException;

public class JCPageSetup
{
    /**
     * Defines one page holding one frame named "body". getPageTemplates relies on that page being
     * the first entry and on the frame name "body".
     */
    private static final String PAGE_TEMPLATE =
        "<?xml version=\"1.0\"?>" +
        "<!DOCTYPE JCPAGETEMPLATE SYSTEM \"JCPageTemplate.dtd\">\n" +
        "<JCPAGETEMPLATE TITLE=\"8p5x11\">\n" +
        "    <PAGE NAME=\"8p5x11\" UNIT=\"inches\">" +
        "        <LOCATION X=\"0\" Y=\"0\"/>" +
        "        <SIZE WIDTH=\"8.5\"  HEIGHT=\"11\"/>" +
        "        <FRAME NAME=\"body\" UNIT=\"inches\">" +
        "            <LOCATION X=\"1\" Y=\"1\"/>" +
        "            <SIZE WIDTH=\"6.5\"  HEIGHT=\"9\"/>" +
        "        </FRAME>" +
        "        <FLOWFRAME NAME=\"body\"/>" +
        "        <FLOWPAGE NAME=\"8p5x11\"/>" +
        "        <FLOWSECTION NAME=\"8p5x11\"/>" +
        "    </PAGE>" +
        "</JCPAGETEMPLATE>\n";
    private PageSetup m_PageSetup;

    /**
     * Returns a new style on each call, so callers can change it without affecting others.
     */
    public static JCTextStyle getDefaultTextStyle()
    {
        JCTextStyle result = new JCTextStyle();
        result.setFontFamily("Monospaced");
        result.setPointSize(8.0);
        return result;
    }

    /**
     * Builds on the default style, so the font stays Monospaced and only weight and size change.
     */
    public static JCTextStyle getTitleTextStyle()
    {
        JCTextStyle result = getDefaultTextStyle();
        result.setFontStyle(Font.BOLD);
        result.setPointSize(10.0);
        return result;
    }

    public JCPageSetup(PageSetup pageSetup)
    {
        m_PageSetup = pageSetup;
    }

    /**
     * PageFormat measures in 1/72 inch, the same as points. A US Letter page, for example, gives
     * 612 by 792.
     */
    public JCUnit.Dimension getPageSize()
    {
        PageFormat pf = m_PageSetup.getPageFormat();
        return new JCUnit.Dimension(JCUnit.POINTS, pf.getWidth(), pf.getHeight());
    }

    /**
     * The frame covers the printer's imageable area, not the whole page.
     */
    public JCUnit.Dimension getFrameSize()
    {
        PageFormat pf = m_PageSetup.getPageFormat();
        return new JCUnit.Dimension(JCUnit.POINTS, pf.getImageableWidth(), pf.getImageableHeight());
    }

    public JCUnit.Point getFrameLocation()
    {
        PageFormat pf = m_PageSetup.getPageFormat();
        return new JCUnit.Point(JCUnit.POINTS, pf.getImageableX(), pf.getImageableY());
    }

    /**
     * Each of the three parse failures is wrapped in LoadTemplatesFailedException. The cast at
     * index 0 assumes the template yields at least one page.
     */
    public List<?> getPageTemplates() throws LoadTemplatesFailedException
    {
        List<?> templates;
        try
        {
            templates = JCPageTemplate.loadTemplates(new StringReader(PAGE_TEMPLATE));
        }
        catch(SAXException e)
        {
            throw new LoadTemplatesFailedException(e);
        }
        catch(IOException e)
        {
            throw new LoadTemplatesFailedException(e);
        }
        catch(ParserConfigurationException e)
        {
            throw new LoadTemplatesFailedException(e);
        }
        JCPage template = (JCPage)templates.get(0);
        template.setSize(getPageSize());

        JCFrame frameTemplate = template.stringToFrame("body");
        frameTemplate.setSize(getFrameSize());
        frameTemplate.setLocation(getFrameLocation());
        // margins set on the frame template are inherited by the frames created from it
        int margin = 4; // points
        JCUnit.Margins margins = new JCUnit.Margins(JCUnit.POINTS, margin, margin, margin, margin);
        frameTemplate.setMargins(margins);

        return templates;
    }

    /**
     * Unlike the frame template, this frame gets no margins.
     */
    public JCFrame createTemplateBodyFrame()
    {
        JCFrame frame = new JCFrame("body");
        frame.setSize(getFrameSize());
        frame.setLocation(getFrameLocation());
        return frame;
    }
}
