package valviza.util.gui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Image observer that records which parts of an image have arrived and lets threads block until
 * they do.
 */
public class ImageLoader implements ImageObserver
{

    private boolean m_WidthLoaded  = false;
    private boolean m_HeightLoaded = false;
    private boolean m_FullyLoaded  = false;
    private boolean m_Error        = false;

    public boolean error()
    {
        return m_Error;
    }

    public synchronized boolean waitForImageWidth() throws InterruptedException
    {
        // The loop covers spurious wakeups. Returns false when an error ended the wait.
        while (!m_Error && !m_WidthLoaded)
            wait();
        return m_WidthLoaded;
    }

    public synchronized boolean waitForImageHeight() throws InterruptedException
    {
        while (!m_Error && !m_HeightLoaded)
            wait();
        return m_HeightLoaded;
    }

    public synchronized boolean waitForAllData() throws InterruptedException
    {
        while (!m_Error && !m_FullyLoaded)
            wait();
        return m_FullyLoaded;
    }

    @Override
    public synchronized boolean imageUpdate(Image img, int flags, int x, int y, int width, int height)
    {
        // If there was an error, then abort.
        if (((flags & ImageObserver.ERROR) != 0) || ((flags & ImageObserver.ABORT) != 0))
            m_Error = true;

        // If there wasn't an error, then we examine the content of flags to
        // know what is loaded.
        else
        {
            // Indicate that all data has been loaded.
            if ((flags & ImageObserver.ALLBITS) != 0)
                m_FullyLoaded = true;

            // Indicate that the image width has been loaded.
            if ((flags & ImageObserver.WIDTH) != 0)
                m_WidthLoaded = true;

            // Indicate that the image height has been loaded.
            if ((flags & ImageObserver.HEIGHT) != 0)
                m_HeightLoaded = true;
        }

        // Wake up threads waiting on this image loader so they can re-check
        // the loading state.
        notifyAll();

        // The loader should send more flags unless there was an error or all
        // data has been loaded.
        return !m_Error && (!m_WidthLoaded || !m_HeightLoaded || !m_FullyLoaded);
    }

    public static Dimension getDimensions(Image img) throws InterruptedException
    {
        ImageLoader loader = new ImageLoader();

        // If width and height is not known, wait for it to be loaded.
        int width = img.getWidth(loader);
        int height = img.getHeight(loader);
        if (width == -1)
            loader.waitForImageWidth();
        if (height == -1)
            loader.waitForImageHeight();

        // Fail if an error occurred at some point in the loading process.
        if (loader.error())
            throw new InterruptedException();
        // The size is known by now, so no observer is needed.
        return new Dimension(img.getWidth(null), img.getHeight(null));
    }

}
