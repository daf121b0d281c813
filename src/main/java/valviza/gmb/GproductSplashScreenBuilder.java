package valviza.gmb;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import valviza.util.Debug;
import valviza.util.Distribution;
import valviza.util.gui.SplashWindow;

public class GproductSplashScreenBuilder {

    /**
     * The single %s receives m_CopyrightYear when createSplashWindow formats this text.
     */
    private static final String COPYRIGHT_TEXT = "Copyright \u00a9 %s Acme Software Co.";
            
    private static final String WARNING_TEXT = 
         "Warning:  This computer program is protected by copyright law\n" +
         "and international treaties.  Unauthorised copying, reproduction or\n" +
         "distribution of this program is a violation of applicable laws.";
     
    private final String m_SplashImageLocation;
    private final Distribution.DistributionType m_Distribution;
    private final String m_CopyrightYear;
    
    /**
     * All three arguments are checked here, and the fields are final, so createSplashWindow never
     * builds a path from a null prefix or distribution and never formats a null year.
     */
    public GproductSplashScreenBuilder(String imagePrefixLocation, Distribution.DistributionType distribution, String year) 
    {
        
        if (imagePrefixLocation == null) {
            throw new NullPointerException("imagePrefixLocation can not be null");
        }
        
        if (distribution == null) {
            throw new NullPointerException("distribution can not be null");
        }
        
        if (year == null) {
            throw new NullPointerException("years can not be null");
        }
        
        m_SplashImageLocation = imagePrefixLocation;
        m_Distribution = distribution;
        m_CopyrightYear = year;
    }
    
    /**
     * The file name comes from the distribution type and is prefixed with "valviza/gmb/", so
     * watermarks must sit in that class-path folder.
     */
    private URL getSplashScreenWatermarkUrl() 
    {
        // The watermark name is resolved under the valviza/gmb package, while the main image
        // location is used as a full class-path name.
        return GmbStartSplash.class.getClassLoader().getResource("valviza/gmb/" + m_Distribution.getWatermarkFileName());
    }
    
    /**
     * The main image is loaded first, then the watermark. Each goes through getImageFor, so the
     * window receives two images of the same 480 by 320 ARGB size.
     */
    public SplashWindow createSplashWindow() {
        URL url = getSplashScreenImageUrl();
        BufferedImage splashImage = getImageFor(url);
        URL waterMarkUrl = getSplashScreenWatermarkUrl();
        BufferedImage splashWatermarkImage = getImageFor(waterMarkUrl); 
        SplashWindow splash = new SplashWindow(splashImage, splashWatermarkImage);
        splash.setWarningText(WARNING_TEXT);  
        splash.setCopyrightText(String.format(COPYRIGHT_TEXT, m_CopyrightYear));
        return splash;
    }
    
    public BufferedImage getImageFor(URL url) 
    {
        // The target buffer has a fixed 480 by 320 size. A larger source is clipped at the right
        // and bottom, and a smaller one leaves the rest transparent. The buffer is returned even
        // when reading fails, so an IOException yields a fully transparent image and a log line
        // instead of an exception.
        BufferedImage intBasedImage = new BufferedImage(480, 320, BufferedImage.TYPE_INT_ARGB);
        try {
            BufferedImage splashImage = ImageIO.read(url);
            Graphics2D g2d = intBasedImage.createGraphics();
            g2d.drawImage(splashImage, 0, 0, null);
            g2d.dispose();
        } catch (IOException e) {
            Debug.log("Error loading Splash screen image @ "+url.toString());
        }
        return intBasedImage;
    }
    
    public URL getSplashScreenImageUrl() 
    {
        // Unlike the watermark, this location is used exactly as passed in, relative to the
        // class-path root.
        return GmbStartSplash.class.getClassLoader().getResource(m_SplashImageLocation);
    }
}
