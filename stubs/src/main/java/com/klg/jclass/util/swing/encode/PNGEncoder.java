/* Stand-in for the unserved commercial image encoding library (com.klg.jclass.util.swing.encode):
 * writes PNG images through javax.imageio. */
package com.klg.jclass.util.swing.encode;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class PNGEncoder extends AbstractImageEncoder
{
	@Override
	public void saveImage(Image image, OutputStream out) throws IOException
	{
		write(toBufferedImage(image, BufferedImage.TYPE_INT_ARGB), "png", out);
	}
}
