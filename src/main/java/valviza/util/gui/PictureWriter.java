package valviza.util.gui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

import valviza.util.Debug;
import valviza.util.FileUtilities;

/**
 *  Helper class for commands that want to overlay a text or date
 *  rendering on a picture before writing it to disk.
 */
public class PictureWriter
{
  /** Base usage */
  private static final String USAGE =
      "PictureWriter <source file> <destination file> <x> <y> <font> "
      + "<font size> <text>";

  /**
   *  Overlay text on an image.
   * 
   * @param image  The image to render into.
   * @param font   The font to render with.
   * @param text   The text to write on the image
   * @param x      The X coordinate of the top-left of the string
   * @param y      Add to the vertical coordinate to create the top of the text
   */
  public static BufferedImage annotateImage(
                                            Image image,
                                            Font font,
                                            String text,
                                            int x,
                                            int y)
  {
    // Stays null and is returned as null if the wait for image data is interrupted.
    BufferedImage result = null;

    try
    {
      // Get dimensions of image
      ImageLoader loader = new ImageLoader();
      int width = -1, height = -1;
      // Image.getWidth and getHeight return -1 until the dimensions are known. The loader is the
      // observer that blocks until they arrive, so the loop runs until both are known.
      while (width == -1 || height == -1)
      {
        width = image.getWidth(loader);
        height = image.getHeight(loader);
        if (width == -1)
          loader.waitForImageWidth();
        if (height == -1)
          loader.waitForImageHeight();
      }

      // Start up the rendering engine with the appropriate options
      result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = result.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                           RenderingHints.VALUE_RENDER_QUALITY);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                           RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                           RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      
      // Render the image
      while (!g2d.drawImage(image, 0, 0, loader))
        loader.waitForAllData();

      // Render text
      TextLayout layout = new TextLayout(text, font, g2d.getFontRenderContext());
      // TextLayout draws at the baseline, so the ascent is added to make y the top of the text; y
      // = 10 with an ascent of 12 draws at baseline 22.
      layout.draw(g2d, x, y + layout.getAscent());
    }
    catch (InterruptedException exc)
    {
      Debug.caught(exc);
    }
    return result;
  }

  /**
   *  Write an image to disk
   */
  public static void writeImage(
                                File dest,
                                RenderedImage image) throws IOException
  {
    // Select encoding based on file extension
    int offset = dest.getName().indexOf('.');
    // The suffix is everything after the first '.' in the file name, e.g. "out.png" gives "png"; a
    // name with no dot is written as PNG.
    String suffix;
    if (offset == -1)
      suffix = "png";
    else
      suffix = dest.getName().substring(offset + 1);

    // locate appropriate (== first) writer for formatted picture
    //
    ImageWriter writer = null;
    Iterator<ImageWriter> writers =
        ImageIO.getImageWritersBySuffix(suffix);
    // Only the first writer registered for the suffix is used. An unknown suffix raises
    // IOException before the destination is opened.
    if (writers.hasNext())
    {
      writer = writers.next();
      writer.setOutput(new FileImageOutputStream(dest));
      writer.write(image);
    }
    else
      throw new IOException(
          "No capability to write files of type '" + suffix + "'");
  }

  /**
   *  Command to overlay text on an image.
   * 
   *  @param args   Usage details
   */
  public static void main(String args[])
  {
    // Grab information from command args
    int x = 0, y = 0;
    File src = null, dest = null;
    Font font = null;
    String text = null;

    // Exactly seven arguments are required; any other count prints the usage and exits with status
    // 1.
    if (args.length != 7)
    {
      System.err.println(USAGE);
      System.exit(1);
    }
    try
    {
      // A non-numeric x, y or font size also ends in the usage message and exit status 1.
      x = Integer.parseInt(args[2]);
      y = Integer.parseInt(args[3]);

      String family = args[4];
      int pt = Integer.parseInt(args[5]);

      // Attempt to load the font specified, fall back to a default (SanSerif)
      // if the specified one is not installed
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      String[] fonts = ge.getAvailableFontFamilyNames();
      // The family must match an installed family name exactly, and the font is always bold at the
      // given point size.
      for (int index = 0; index != fonts.length; ++index)
      {
        if (fonts[index].equals(family))
          font = new Font(family, Font.BOLD, pt);
      }
      if (font == null)
      {
        System.err.println("Invalid font family: " + family);
        System.err.println("Available fonts are:");
        for (int index = 0; index != fonts.length; ++index)
          System.err.println("\t" + fonts[index]);
        System.err.println("Falling back on default san-serif font.");
        font = new Font("SanSerif", Font.BOLD, pt);
      }

      src = new File(args[0]);
      dest = new File(args[1]);
      text = args[6];
    }
    catch (NumberFormatException exc)
    {
      System.err.println(USAGE);
      System.exit(1);
    }

    // The assertions hold because every path that leaves src or dest null has already exited.
    assert src != null;
    if (!src.exists() || !src.canRead())
    {
      System.err.println("Cannot read image from file: "
                         + src.getAbsolutePath());
      System.exit(1);
    }

    // Nothing to do if the destination is newer than the source
    assert dest != null;
    // The comparison is strictly newer, so a destination with the same timestamp as the source is
    // regenerated.
    if (dest.exists() && dest.lastModified() > src.lastModified())
      System.exit(0);

    // Make certain that graphics contexts have been initialised
    BufferedImage hack = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    hack.createGraphics();

    try
    {
      // Annotate the image with text
      Image base = Toolkit.getDefaultToolkit().getImage(FileUtilities.toURL(src));
      writeImage(dest, annotateImage(base, font, text, x, y));
    }
    catch (IOException exc)
    {
      exc.printStackTrace();
      System.exit(1);
    }
  }
}
