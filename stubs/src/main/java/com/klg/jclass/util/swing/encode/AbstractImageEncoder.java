/* Stand-in for the unserved commercial image encoding library (com.klg.jclass.util.swing.encode):
 * writes images, or snapshots of components, to a stream in one format. */
package com.klg.jclass.util.swing.encode;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public abstract class AbstractImageEncoder
{
	/** Writes the image in this encoder's format. */
	public abstract void saveImage(Image image, OutputStream out) throws IOException;

	public void encode(Image image, OutputStream out) throws IOException, EncoderException
	{
		if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
		{
			throw new EncoderException("No image to encode");
		}
		saveImage(image, out);
		out.flush();
	}

	public void encode(Component component, OutputStream out) throws IOException, EncoderException
	{
		encode(snapshot(component), out);
	}

	/** @return an image of the component as it is painted at its current size */
	public static Image snapshot(Component component)
	{
		BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
			BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try
		{
			component.printAll(g);
		}
		finally
		{
			g.dispose();
		}
		return image;
	}

	/** @return the image as a BufferedImage of the given type, drawn on white */
	protected static BufferedImage toBufferedImage(Image image, int type)
	{
		if (image instanceof BufferedImage && ((BufferedImage) image).getType() == type)
		{
			return (BufferedImage) image;
		}
		BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
		Graphics2D g = result.createGraphics();
		try
		{
			if (type == BufferedImage.TYPE_INT_RGB)
			{
				g.setColor(java.awt.Color.WHITE);
				g.fillRect(0, 0, result.getWidth(), result.getHeight());
			}
			g.drawImage(image, 0, 0, null);
		}
		finally
		{
			g.dispose();
		}
		return result;
	}

	/** Writes the image with the ImageIO writer of the format. */
	protected static void write(BufferedImage image, String format, OutputStream out) throws IOException
	{
		if (!ImageIO.write(image, format, out))
		{
			throw new IOException("No ImageIO writer for " + format);
		}
	}
}
