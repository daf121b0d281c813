package valviza.commonkit.print.pagesetup;

import com.klg.jclass.page.EndOfFrameException;
import com.klg.jclass.page.JCDrawStyle;
import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCTextStyle;
import com.klg.jclass.page.JCUnit;

import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import valviza.commonkit.print.PrintDocument;

/**
 * Must run once all pages exist, because &[pages] uses the document's page count at the time of
 * the call.
 */
public class PageDecorator
{
    private final static boolean DRAW_FRAME_BORDERS = false;
    private final static boolean PRINT_HEADER_FOOTER_DATA_TO_CONSOLE = false;

    private final static int MAX_VERTICAL_GAP = 72; // points - keep header or footer from straying too far from body

    // approx font size to vertical space ratio
    // empirical measure allowing for separator lines above/below header/footer
    private final static double HEIGHT_TO_FONT_SIZE_RATIO = 1.5;

    /**
     * Header and footer must not be null; both are trimmed before use. A blank header and footer
     * with borders off leave the document untouched.
     */
    public static void decorate(PrintDocument doc, PageSetup pageSetup)
    {
        String header = pageSetup.getHeader();
        String footer = pageSetup.getFooter();
        boolean addBorders = pageSetup.isPrintBorders();

        if(footer.trim().length() == 0 && header.trim().length() == 0 && !addBorders)
            return; // nothing to do

        // header and footer parameters are the same on every page
        // so might as well set the date here as it will be the
        // same for every page even if there's a large number of them
        Date date = new Date();

        List<JCPage> pages = doc.getPages();
        for(int i = 0; i < pages.size(); ++i)
        {
            JCPage page = pages.get(i);
            // we're depending on prior knowledge of the template used to create the pages/frames;
            // the gaps are measured from the body frame

            List<JCFrame> frames = page.getFrameList();
            // Only pages holding just the single body frame are decorated. Header and footer
            // frames are added to that same list, so a page that has already been decorated is
            // skipped on a second call.
            if(frames.size() == 1 && frames.get(0).getName().equals("body"))
            {
                // all headers and footers printed in the same font/size
                JCTextStyle style = new JCTextStyle();
                // One style object serves the header and footer of this page; addHeaderOrFooter
                // overwrites its alignment for every item.
                style.setPointSize(8.0); // typical paper print size

                JCFrame body = frames.get(0);
                Rectangle2D bodyBounds = getFrameBounds(body);
                // The border is drawn in the body frame's own coordinates, covering its full size.
                if(addBorders)
                    body.drawRectangle(JCDrawStyle.LINE, new JCUnit.Point(0.0, 0.0), body.getSize());

                // add header/footer
                // note that width is same for both header and footer frames
                // although heights may be different
                if(header.trim().length() > 0)
                {
                    Rectangle2D bounds = getHeaderBounds(bodyBounds, style);
                    addHeaderOrFooter(doc, i, header, bounds, style, date);
                }
                if(footer.trim().length() > 0)
                {
                    // get page height as we need it for the footer
                    double pageHeight = page.getSize().getHeight().getAs(JCUnit.POINTS);
                    Rectangle2D bounds = getFooterBounds(bodyBounds, pageHeight, style);
                    addHeaderOrFooter(doc, i, footer, bounds, style, date);
                }
            }
        }
    }

    private static Rectangle2D getFrameBounds(JCFrame frame)
    {
        JCUnit.Point bodyLoc = frame.getLocation();
        JCUnit.Dimension bodyDim = frame.getSize();
        double bodyX = bodyLoc.getX().getAs(JCUnit.POINTS);
        double bodyY = bodyLoc.getY().getAs(JCUnit.POINTS);
        double bodyWidth = bodyDim.getWidth().getAs(JCUnit.POINTS);
        double bodyHeight = bodyDim.getHeight().getAs(JCUnit.POINTS);
        return new Rectangle2D.Double(bodyX, bodyY, bodyWidth, bodyHeight);
    }

    /**
     * Example: a body at y = 72 with 8-point text gives height 12 and y = 0.5 * (72 - 12) = 30.
     * With the body at y = 300, the centred y of 144 is capped at 72. The cap therefore limits the
     * header's distance from the page top.
     */
    private static Rectangle2D getHeaderBounds(Rectangle2D bodyBounds, JCTextStyle style)
    {
        double headerWidth = bodyBounds.getWidth();
        double headerX = bodyBounds.getX();
        double verticalSpace = bodyBounds.getY(); // implicit assumption that there is no content above the body

        // guess header height based on approx font size/vertical space ratio
        double headerHeight = style.getPointSize() * HEIGHT_TO_FONT_SIZE_RATIO;
        // as header is drawn from top... set headerY here
        double headerY = 0;
        // this block attempts to cater for the situation where there's a very large vertical gap between the header and the body
        // we try to centre the header but don't allow it to be more than 72 points from the top/body
        if(headerHeight < verticalSpace)
        {
            headerY += 0.5 * (verticalSpace - headerHeight);
            if(headerY > MAX_VERTICAL_GAP)
                headerY = MAX_VERTICAL_GAP;
        }
        else // unlikely but makes sure we can still print something if vertical space < ideal font size
            headerHeight = verticalSpace; // note that headerY is still 0 here

        return new Rectangle2D.Double(headerX, headerY, headerWidth, headerHeight);
    }

    /**
     * Example on a 792-point page with the body bottom at 720: space 72, height 12, y = 720 + 30 =
     * 750, leaving 30 below. With the body bottom at 400, y would be 590 with 190 below, so it
     * moves to 792 - 84 = 708. If the space is not larger than the height, the footer starts at
     * the body bottom at full height.
     */
    private static Rectangle2D getFooterBounds(Rectangle2D bodyBounds, double pageHeight, JCTextStyle style)
    {
        double footerWidth = bodyBounds.getWidth();
        double footerX = bodyBounds.getX();
        double bodyBottom = bodyBounds.getY() + bodyBounds.getHeight();
        double verticalSpace = pageHeight - bodyBottom;

        // guess footer height based on approx font size/vertical space ratio
        double footerHeight = style.getPointSize() * HEIGHT_TO_FONT_SIZE_RATIO;
        // set footer y from bottom of body
        double footerY = bodyBottom;
        // try to centre footer but don't let it float too far away from the bottom of the page
        if(footerHeight < verticalSpace)
        {
            footerY += 0.5 * (verticalSpace - footerHeight);

            // don't want to centre footer too much as it may render off-page
            double gapBelowFooter = (pageHeight - (footerY + footerHeight));
            if(gapBelowFooter  > MAX_VERTICAL_GAP)
                footerY = pageHeight - (footerHeight + MAX_VERTICAL_GAP);
        }

        return new Rectangle2D.Double(footerX, footerY, footerWidth, footerHeight);
    }

    private static void  addHeaderOrFooter(PrintDocument doc, int pageIndex, String text,
        Rectangle2D bounds, JCTextStyle style, Date date)
    {
        List<JCPage> pages = doc.getPages();
        JCPage page = pages.get(pageIndex);
        List<JCFrame> frames = page.getFrameList();

        // Insertion order fixes the replacement order. Stored page info is added afterwards, so
        // its values override the page, date and time entries for the same keys.
        Map<String, String> fullInfo = new LinkedHashMap<String, String>();
        fullInfo.put(HeaderFooterTags.PAGE, "" + (pageIndex + 1)); // display page count from 1
        fullInfo.put(HeaderFooterTags.PAGES, "" + doc.getPageCount());

        fullInfo.put(HeaderFooterTags.SHORT_DATE, getShortDate(date));
        fullInfo.put(HeaderFooterTags.LONG_DATE, getLongDate(date));
        fullInfo.put(HeaderFooterTags.TIME, getTime(date));

        // get headers/footer info associated with page, if any
        Map<String, String> storedInfo = doc.getPageInfo(page);
        if(storedInfo != null)
            fullInfo.putAll(storedInfo);

        String[] keys = fullInfo.keySet().toArray(new String[fullInfo.size()]);
        for(String key : keys)
        {
            String value = fullInfo.get(key);
            // Tags are replaced one key at a time, so a value that itself contains a later tag is
            // expanded too. quoteReplacement keeps $ and \ in values literal.
            text = text.replaceAll(regtag(key), Matcher.quoteReplacement(value));
        }

        // now get each part of the header/footer separated by the break tag
        // and add it to its own frame
        // break/frame width is the same for both header and footer frames
        // but heights might differ
        String[] items = text.split(regtag(HeaderFooterTags.BREAK), -1);
        // Columns share the width equally, e.g. 468 points across 3 items gives 156 each.
        double itemFrameWidth = bounds.getWidth() / items.length;
        double itemFrameHeight = bounds.getHeight();

        for(int i = 0; i < items.length; ++i)
        {
            String item = items[i];
            JCFrame itemFrame = new JCFrame(doc);
            double itemFrameX = bounds.getX() + i * itemFrameWidth;
            double itemFrameY = bounds.getY();
            itemFrame.setLocation(new JCUnit.Point(JCUnit.POINTS, itemFrameX, itemFrameY));
            itemFrame.setSize(new JCUnit.Dimension(JCUnit.POINTS, itemFrameWidth, itemFrameHeight));

            // first item left aligned, last item right aligned, the rest centred
            if(i == 0)
                style.setAlignment(2);
            else if(i == items.length - 1)
                style.setAlignment(3);
            else
                style.setAlignment(4);

            try
            {
                itemFrame.print(style, item);
            }
            catch(EndOfFrameException eofex)
            {
                // text that does not fit in the frame is dropped
            }
            // Called whether or not the text fitted the frame.
            itemFrame.complete(); // tell report writer we've completed the current frame

            frames.add(itemFrame);
        }
    }

    private static String regtag(String s)
    {
        return regex(tag(s));
    }

    private static String tag(String s)
    {
        return "&[" + s + "]";
    }

    /**
     * Quoting makes the brackets and & in a tag match literally, e.g. &[page] matches only that
     * exact text.
     */
    private static String regex(String s)
    {
        return "\\Q" + s + "\\E"; // surround with \Q & \E in case it contains chars that are otherwise special for regex
    }

    /**
     * All date and time text uses the default locale's formats.
     */
    public static String getShortDate(Date date)
    {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    private static String getLongDate(Date date)
    {
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    private static String getTime(Date date)
    {
        return DateFormat.getTimeInstance().format(date);
    }
}
