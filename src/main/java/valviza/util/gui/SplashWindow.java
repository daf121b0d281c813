package valviza.util.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JWindow;

import valviza.util.Debug;

/**
 * A splash screen for gPROMS applications that go through many initialisation steps.
 *
 * A special method is required for progressing those steps as it acts a lot like a label and requires the paint method to be used to refresh. This
 * class implements this fancy paint method so it works as expected.
 *
 * This class requires an Image for the splash screen; the constructors throw a NullPointerException otherwise.
 */
public class SplashWindow extends JWindow
    {
    /**
     * Fixed pixel positions on the background image that do not adjust to the image size. The
     * version text ends at x 470 and the progress text starts at x 10, both on baseline 313.
     */
    private static final int VERSION_Y_OFFSET = 313;
    private static final int VERSION_X_OFFSET = 470;
    private static final int SPLASH_INFO_Y_OFFSET = 313;
    private static final int SPLASH_INFO_X_OFFSET = 10;

    Image m_BackgroundImage = null;
    Image m_CompiledImage = null;
    private HashMap<String, Point> m_TextMap = new HashMap<String,Point>();

    /**
     * Held atomically so it can be set from another thread. It is read only when the compiled
     * image is built.
     */
    public AtomicReference<String> m_VersionText = new AtomicReference<String>("");
    private String m_ProgressText;
    private long m_ProgressTime = System.nanoTime();

    private String m_WarningText = "";
    private String m_CopyrightText = "";


    /**
     * Creates a SplashWindow showing the given image.
     */
    public SplashWindow(Image image)
        {
        if (image == null) throw new NullPointerException("SplashWindow cannot be created with null image");
        init(image);
        }

    /**
     * Creates a SplashScreen to be shown, applying the logo as a watermark on the background image (not for the product version number though).
     */
    public SplashWindow(Image splashscreen, Image watermark)
        {
        if (splashscreen == null) throw new NullPointerException("Splashwindow cannot be created with null image");
        if (watermark == null) throw new NullPointerException("Watermarked Splashwindow cannot be created with null watermark");
        init(createWatermarkedImage(splashscreen, watermark));
        }

    /**
     * Creates a SplashWindow owned by the given Frame.
     *
     * @param image the image to display whilst loading
     */
    public SplashWindow(Frame parent, Image image)
        {
        super(parent);
        if (parent == null) throw new NullPointerException("SplashWindow cannot be created with a null parent Frame");
        if (image == null) throw new NullPointerException("SplashWindow cannot be created with null image");
        init(image);
        }


    /**
     * The image must already be loaded: getWidth and getHeight return -1 for an image that is
     * still loading, which would give an invalid window size.
     */
    private void init(Image image)
        {
        // need to wait until you've got the image before setting the window size.
        m_BackgroundImage = image;

        // Resize this window to the size of the image, it looks weird otherwise
        setSize(new Dimension(image.getWidth(null), image.getHeight(null)));

        // Centre the window
        Dimension screenDim = Toolkit.getDefaultToolkit ().getScreenSize (); //this will give you your screen dimensions
        Rectangle winDim = getBounds (); //this will give you your window dimensions

        // Centres the window on the screen, e.g. a 500x330 window on a 1920x1080 screen goes to
        // (710, 375).
        setLocation (
                (screenDim.width - winDim.width) / 2,
                (screenDim.height - winDim.height) / 2);
        }

    /**
     * The result takes the smaller width and height of the two images, e.g. 500x330 and 400x400
     * give 400x330. The watermark is drawn second so the composite blends it onto the image.
     */
    private BufferedImage createWatermarkedImage(Image icon, Image watermark)
    {
        BufferedImage watermarkedImage = new BufferedImage(
            Math.min(icon.getWidth(null), watermark.getWidth(null)),
            Math.min(icon.getHeight(null), watermark.getHeight(null)),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = watermarkedImage.createGraphics();
        graphics.drawImage(icon, 0, 0, null);
        graphics.setComposite(new HardLightWatermarkComposite());
        graphics.drawImage(watermark, 0, 0, null);
        graphics.dispose();
        return watermarkedImage;
    }

    @Override
    public void paint(Graphics g)
        {
        // getGraphics returns null while the window is not displayable, so repaint calls made
        // before it is shown do nothing.
        if (g == null) {
            return;
        }
        if (m_CompiledImage == null)
            {
            m_CompiledImage = createCompiledImage();
            }
        Graphics2D g2d = (Graphics2D) g.create();

        turnOnAntiAliasingFor(g2d);

        try {
            g2d.drawImage(m_CompiledImage, 0, 0, null);

            g2d.setColor(Color.lightGray);
            g2d.setFont(new Font("Dialog", Font.PLAIN, 14));

            // Locked because addText and removeText may run on other threads. Changing the map
            // while iterating would throw ConcurrentModificationException.
            synchronized(m_TextMap) {
                Iterator<String> strings = m_TextMap.keySet().iterator();
                while (strings.hasNext()) {
                    String s = strings.next();
                    // Entries are keyed by text, so the same string can only be shown at one
                    // position at a time.
                    Point p = m_TextMap.get(s);
                    g2d.drawString(s, (int)p.getX(), (int)p.getY());
                }
            }
        } finally {
            g2d.dispose();
        }
        }

    private Image createCompiledImage() {
        BufferedImage image = new BufferedImage(
            m_BackgroundImage.getWidth(null), m_BackgroundImage.getHeight(null),
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        turnOnAntiAliasingFor(g2d);

        try
        {
            if (m_BackgroundImage != null)
            {
                g2d.drawImage(m_BackgroundImage, 0, 0, this);
            }

            g2d.setColor(Color.decode("#FFFAF0"));

            g2d.setFont(new Font("SansSerif",Font.BOLD, 15));
            // Each line first moves down by the font height, so the first baseline sits below the
            // start, e.g. 220 + 18 = 238 for an 18-pixel font.
            drawCenteredMultilineString( g2d, getCopyrightText(), 220);

            g2d.setFont(new Font("SansSerif",Font.BOLD, 11));
            drawCenteredMultilineString( g2d, getWarningText(), 245);

            g2d.setColor(Color.lightGray);
            g2d.setFont(new Font("Dialog", Font.PLAIN, 14));

            String text = m_VersionText.get();
            if (!text.isEmpty())
            {
                FontMetrics fm = g2d.getFontMetrics();
                Rectangle2D rect = fm.getStringBounds(text, g2d);
                // Right-aligned at VERSION_X_OFFSET, e.g. a string 60 pixels wide starts at x 410.
                g2d.drawString(text, VERSION_X_OFFSET - (int)rect.getWidth(), VERSION_Y_OFFSET);
            }
        } finally {
            g2d.dispose();
        }
        return image;
    }

    private void turnOnAntiAliasingFor(Graphics2D g2d) {
        g2d.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    private void drawCenteredMultilineString( Graphics g, String text, int startingYPosition)
    {
        int maxLineWidth=0;
        int currentYPosition = startingYPosition;
        String[] lines = text.split("\n");

        for(String line : lines)
        {
            maxLineWidth=Math.max(maxLineWidth, g.getFontMetrics().stringWidth(line));
        }
        // Centred on the window width and clamped to 0, e.g. a 300-pixel line in a 500-pixel
        // window starts at x 100.
        int xPos=Math.max((int)(getBounds().getWidth()-maxLineWidth)/2,0);

        for(String line : lines)
        {
            currentYPosition+=g.getFontMetrics().getHeight();
            g.drawString(line, xPos, currentYPosition);
        }
    }

    public void updateProgressText(String text)
        {
        long newTime = System.nanoTime();
        if (m_ProgressText != null) {
            // Elapsed nanoseconds divided by 1,000,000 give milliseconds, e.g. 2,500,000 ns logs
            // as 2.50 ms. This is logged at level 4.
            Debug.log(m_ProgressText + String.format(" took %.2f ms", (newTime - m_ProgressTime)/1000000f), 4);
        }
        m_ProgressTime = newTime;

        // Removes the previous progress line first. On the first call that line is null, and the
        // map ignores it.
        removeText(m_ProgressText);
        m_ProgressText = text;
        if (text != null) {
            addText(text, SPLASH_INFO_X_OFFSET, SPLASH_INFO_Y_OFFSET);
        }
        repaint();
        }

    public void setVersionText(String text)
        {
        m_VersionText.set(text);
        }

    public void setCopyrightText(String copyrightText)
        {
        m_CopyrightText = copyrightText;
        }

    public void setWarningText(String warningText)
        {
        m_WarningText = warningText;
        }

    public String getCopyrightText()
        {
        return m_CopyrightText;
        }

    public String getWarningText()
        {
        return m_WarningText;
        }

    /**
     * Add a text elemement to display on the splash screen
     *
     * @param text The string to display
     * @param x The x position of the start of the text baseline
     * @param y The y position of the text baseline
     */
    public void addText(String text, int x, int y)
        {
        synchronized (m_TextMap)
            {
            m_TextMap.put(text, new Point(x,y));
            }
        }

    /**
     * Remove a text elemement to display on the splash screen
     *
     * @param text The string to display
     */
    public void removeText(String text)
        {
        synchronized (m_TextMap)
            {
            m_TextMap.remove(text);
            }
        }

    @Override
    public void repaint()
        {
        // Paints at once on the calling thread instead of scheduling a repaint, so progress text
        // shows while the caller is still busy.
        paint(getGraphics());
        }
    }
