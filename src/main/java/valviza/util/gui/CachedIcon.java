package valviza.util.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import md5.MD5;

import org.xml.sax.helpers.AttributesImpl;

import valviza.util.Base64Utils;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.xml.PSEXMLWriter;

/**
 * A {@link CachedIcon} refers to an icon whose data is stored in an
 * {@link ImageCache}, so that duplicate images share the same data. Icons are
 * identified either by a resource key or by a hash of their content.
 *
 * Icons can also be written to XML, either as a resource reference or as
 * Base64-encoded image data.
 */
public class CachedIcon extends AbstractResizableIcon
	implements Comparable<CachedIcon>
{
	/**
	 * XML representation of an Image.
	 */
	public static final String IMAGE_RES_ATTR = "res"; //$NON-NLS-1$

	/**
	 * The attribute that holds the content-hash key when image data is embedded.
	 */
	public static final String IMAGE_HASH_ATTR = "id"; //$NON-NLS-1$

	public static final String IMAGE_TAG = "Image"; //$NON-NLS-1$

	/**
	 * Image data of at least this size is written to a temporary file instead
	 * of being kept in a byte array.
	 */
	private static final int MAX_SIZE_FOR_BYTE_ARRAY = 10240;

	/**
	 * Unique cache key set by construction.
	 */
	private final int m_Hash;

	/**
	 * Once an image is found to be invalid, don't check it again.
	 */
	private boolean m_Invalid = false;

	/**
	 * Built from a resource, so it is registered in the image cache when the class is initialised.
	 */
	public static final CachedIcon ERROR_ICON =
		createFromResource("flowsheetErrorIcon"); //$NON-NLS-1$

	/**
	 * Private constructor since external creation should always see this
	 * image in some cache.
	 *
	 * @param hash
	 */
	private CachedIcon(int hash)
	{
		String resourceKey = getResourceKey();
		if (resourceKey != null)
			ImageCache.registerResourceString(resourceKey);
		m_Hash = hash;
	}

	/**
	 * Creates an icon which only refers to the given cache key.
	 *
	 * @param hash
	 * @return
	 */
	public static CachedIcon createHashReferenceOnly(int hash)
	{
		return new CachedIcon(hash);
	}

	/**
	 * Copy construction.
	 *
	 * @param toCopy
	 */
	public CachedIcon(CachedIcon toCopy)
	{
		// Only the key and the invalid flag are copied. The image data stays shared in the cache.
		m_Hash = toCopy.m_Hash;
		m_Invalid = toCopy.m_Invalid;
	}

	/**
	 * Creates a cached icon from the resource key (which is important
	 * to ensure XMLReading and writing don't lose information).
	 *
	 * If you do not have a resource key, use a URL.
	 */
	public static CachedIcon createFromResource(String resourceKey)
	{
		ImageCache.registerResourceString(resourceKey);

		// The cache key is the resource string's hashCode, so the same key always maps to the same
		// cached icon.
		return new CachedIcon(resourceKey.hashCode());
	}

	/**
	 * Creates a cached icon from an external file.
	 * Note that a resource key should be preferred where available.
	 */
	public static CachedIcon createFromURL(final URL url)
	{
		// Stream the data
		FileChannel out = null;
		ReadableByteChannel in = null;
		FileOutputStream outStream = null;

		try
		{
			// Copy the data to a temporary file while computing its hash.
			URLConnection con = url.openConnection();
			// The data is streamed to a temporary file in 4 KB chunks while the MD5 digest is
			// built, so a large image is never held in memory at once.
			File file = FileUtilities.createTempFile("image_", ".tmp", null); //$NON-NLS-1$ //$NON-NLS-2$

			in = Channels.newChannel(con.getInputStream());
			outStream = new FileOutputStream(file, true);
			out = outStream.getChannel();
			MD5 digest = new MD5();
			ByteBuffer buffer = ByteBuffer.allocate(4096);
			buffer.clear();

			// Looping continues after end of stream until the buffer is empty, so the last bytes
			// read are still written.
			while (in.read(buffer) >= 0 || buffer.position() > 0)
			{
				buffer.flip();
				// The digest reads the backing array directly, which a buffer from allocate always
				// has.
				ErrorService.errorIfFalse(buffer.hasArray());
				digest.Update(buffer.array(), buffer.position(), buffer.limit() - buffer.position());
				out.write(buffer);
				buffer.compact();
			}

			in.close();
			out.close();
			in = null;
			out = null;
			buffer.clear();
			buffer.put(digest.Final());
			buffer.flip();
			// ByteBuffer.hashCode covers the 16 remaining digest bytes, so identical content
			// always yields the same key.
			int hash = buffer.hashCode();
			ImageCache.primeFileBackedImage(hash, file);

			return new CachedIcon(hash);
		}
		catch (IOException exc)
		{
			Debug.caught(exc);
		}
		finally
		{
			FileUtilities.close(in);
			FileUtilities.close(out);
			FileUtilities.close(outStream);
		}

		// This is reached only when an IOException was caught, and the caller gets ERROR_ICON.
		Debug.warn("Construction of Image from URL failed.\n" + "URL:" + url); //$NON-NLS-1$ //$NON-NLS-2$

		return ERROR_ICON;
	}

	/**
	 * Creates a cached icon from raw image data.
	 * Note that a resource key should be preferred where available.
	 */
	public static CachedIcon createFromByteArray(final byte[] data)
	{
		FileChannel out = null;

		// put large contents into a file to avoid memory errors
		// that a huge byte array can cause
		try
		{
			ByteBuffer buffer = ByteBuffer.wrap(data);
			byte[] rawData = null;
			File fileSource = null;
			// The threshold is 10240 bytes. 10239 bytes stay in memory, while 10240 bytes or more
			// go to a file.
			boolean useByteArray = data.length < MAX_SIZE_FOR_BYTE_ARRAY;
			if (!useByteArray)
			{
				try
				{
					fileSource = FileUtilities.createTempFile("image_", ".tmp", null); //$NON-NLS-1$ //$NON-NLS-2$
					out = new FileOutputStream(fileSource, true).getChannel();

					while (buffer.hasRemaining())
						out.write(buffer);

					// close it, so all the data is definitely in there
					out.close();
					out = null;
				}
				catch (IOException e)
				{
					Debug.log("Cannot create backing image file. Resorting to byte array", e); //$NON-NLS-1$
					// If the file cannot be written, the data falls back to memory.
					useByteArray = true;
				}
			}

			if (useByteArray)
			{
				// A private copy is kept, so later changes to the caller's array do not alter the
				// cached image.
				rawData = new byte[data.length];
				System.arraycopy(data, 0, rawData, 0, data.length);
			}
			// Compute ID by a hash of the content, so changed image data
			// results in a new key.
			MD5 digest = new MD5();
			// The digest always covers the original array, whichever storage was chosen.
			digest.Update(data);
			buffer.clear();
			buffer = ByteBuffer.allocateDirect(16);
			buffer.put(digest.Final());
			buffer.flip();
			int hash = buffer.hashCode();
			if (useByteArray)
				ImageCache.registerByteArray(hash, rawData);
			else
				ImageCache.primeFileBackedImage(hash, fileSource);
			return new CachedIcon(hash);
		}
		finally
		{
			FileUtilities.close(out);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	public void paintIcon(Component component, Graphics g, int x, int y)
	{
		getIcon().paintIcon(component, g, x, y);
	}

	/* (non-Javadoc)
	 * @see valviza.util.gui.ResizableIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	public void paintIcon(Component component, Graphics g, int x, int y, int width, int height)
	{
		Icon icon = getIcon();
		// Bitmaps are stretched by drawImage and SVGs scale themselves. Other icon types are
		// painted at natural size, ignoring width and height.
		if (icon.getIconWidth() != width || icon.getIconHeight() != height)
		{
			if (icon instanceof ImageIcon)
			{
				ImageIcon iIcon = ImageIcon.class.cast(icon);
				g.drawImage(iIcon.getImage(), x, y, width, height, iIcon.getImageObserver());
			}
			else if (icon instanceof SVGIcon)
			{
				SVGIcon sIcon = SVGIcon.class.cast(icon);
				sIcon.paintIcon(component, g, x, y, width, height);
			}
			else
			{
				Debug.warn("Unknown icon type: " + icon.getClass().getName()); //$NON-NLS-1$
				icon.paintIcon(component, g, x, y);
			}
		}
		else
		{
			icon.paintIcon(component, g, x, y);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public int getIconWidth()
	{
		return getIcon().getIconWidth();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public int getIconHeight()
	{
		return getIcon().getIconHeight();
	}

	/* (non-Javadoc)
	 * @see valviza.util.gui.ResizableIcon#getScaledIcon(int, int)
	 */
	public Icon getScaledIcon(int width, int height)
	{
		Icon icon = getIcon();
		if (icon.getIconWidth() != width || icon.getIconHeight() != height)
		{
			if (icon instanceof ImageIcon)
			{
				ImageIcon iIcon = ImageIcon.class.cast(icon);
				// A new scaled image is created on every call, so callers should keep the result
				// rather than ask again.
				return new ImageIcon(iIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
			}
			else if (icon instanceof SVGIcon)
			{
				return new SVGIcon(SVGIcon.class.cast(icon), width, height);
			}
			else
			{
				Debug.warn("Unknown icon type: " + icon.getClass().getName()); //$NON-NLS-1$
				// The fallback is the error icon's image, which must not itself be of an unknown
				// type.
				ErrorService.errorIfFalse(this != ERROR_ICON);
				return ERROR_ICON.getIcon();
			}
		}
		else
		{
			return icon;
		}
	}

	/**
	 * Returns false if this is the error icon or if the underlying image is
	 * missing or could not be loaded.
	 * @return true if the icon is valid, false otherwise.
	 */
	public boolean isValid()
	{
		// Only failure is remembered in m_Invalid. A valid result is re-checked against the cache
		// on every call.
		if (this == ERROR_ICON || m_Invalid)
			return false;
		else
		{
			Icon icon = ImageCache.getCachedImage(m_Hash);
			if (icon == null || icon == ERROR_ICON.getIcon())
				return false;
			else if (icon instanceof ImageIcon)
			{
				ImageIcon iIcon = ImageIcon.class.cast(icon);
				try
				{
					// This blocks the calling thread until loading ends. An interruption only
					// stops the wait, and the load status is checked regardless.
					waitUntilLoaded(iIcon);
				}
				catch (InterruptedException exc)
				{
					Debug.caught(exc);
				}

				if (iIcon.getImageLoadStatus() == MediaTracker.ERRORED)
				{
					m_Invalid = true;
					return false;
				}
			}
			else
			{
				// SVGIcon
				SVGIcon sIcon = SVGIcon.class.cast(icon);
				// A zero width or height is treated as a failed load.
				if (sIcon.getIconWidth() == 0 || sIcon.getIconHeight() == 0)
				{
					m_Invalid = true;
					return false;
				}
			}
			return true;
		}
	}

	public boolean isScalable()
	{
		return getIcon() instanceof SVGIcon;
	}

	public boolean isAnimated()
	{
		return isScalable() ? SVGIcon.class.cast(getIcon()).isAnimated() : false;
	}

	public String getAnimationPath()
	{
		// This is only valid for animated SVG icons.
		if (!isAnimated())
			throw new IllegalStateException();
		return SVGIcon.class.cast(getIcon()).getAnimationPath();
	}

	/**
	 * Sets the value of the animated fields specified by {@link #getAnimationPath()}.
	 *
	 * @param value
	 */
	public void setAnimationValue(float value)
	{
		if (!isAnimated())
			throw new IllegalStateException();
		SVGIcon.class.cast(getIcon()).setAnimationValue(value);
	}

	/**
	 * Blocks until the image is loaded. Only has an effect for bitmap icons.
	 *
	 * @throws InterruptedException
	 */
	public void waitUntilLoaded() throws InterruptedException
	{
		Icon icon = getIcon();
		if (icon instanceof ImageIcon)
			waitUntilLoaded(ImageIcon.class.cast(icon));
	}

	private void waitUntilLoaded(ImageIcon icon) throws InterruptedException
	{
		// This polls every 50 ms with no timeout.
		while (icon.getImageLoadStatus() == MediaTracker.LOADING)
			Thread.sleep(50);
	}

	/**
	 * Writes out image as a resource reference or as Base64-encoded data.
	 * @param writer
	 */
	public void writeXML(PSEXMLWriter writer) throws IOException
	{
		AttributesImpl attrs = new AttributesImpl();
		// Resource icons are written by key only. Other icons embed their Base64 data under the
		// content-hash key so they can be rebuilt on reading.
		if (ImageCache.isResource(m_Hash))
		{
			PSEXMLWriter.addAttr(attrs, IMAGE_RES_ATTR, getResourceKey());
			writer.emptyElement(IMAGE_TAG, attrs);
		}
		else
		{
			InputStream in = null;
			boolean elementOpen = false;
			boolean cdataOpen = false;

			try
			{
				in = new BufferedInputStream(ImageCache.getInputStream(m_Hash));
				PSEXMLWriter.addAttr(attrs, IMAGE_HASH_ATTR, m_Hash);
				writer.startElement(IMAGE_TAG, attrs);
				elementOpen = true;
				writer.startCDATA();
				cdataOpen = true;
				Base64Utils.encode(in, writer.getWriter());
			}
			catch (IOException ex)
			{
				// Don't sabotage the whole save just because the image is missing
				// or corrupt.
				Debug.warn("An error occurred encoding image. Attempting to continue.", ex); //$NON-NLS-1$
			}
			finally
			{
				FileUtilities.close(in);
			}
			if (cdataOpen)
				writer.endCDATA();
			if (elementOpen)
				writer.endElement(IMAGE_TAG);
		}
	}

	// Compare by cache key.

	public boolean equals(Object o)
	{
		// Equality uses the cache key alone, which matches hashCode and compareTo.
		if (o instanceof CachedIcon)
			return m_Hash == CachedIcon.class.cast(o).m_Hash;
		else
			return false;
	}

	public int compareTo(CachedIcon o)
	{
		// This is compared explicitly rather than by subtraction, which could overflow for keys of
		// opposite sign.
		if (m_Hash == o.m_Hash)
			return 0;
		else
			return m_Hash < o.m_Hash ? -1 : 1;
	}

	public int getUniqueKey()
	{
		return m_Hash;
	}

	/**
	 * Depends on the underlying source, not the location which is cached.
	 *
	 */
	public int hashCode()
	{
		return m_Hash;
	}

	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CachedIcon ["); //$NON-NLS-1$
		builder.append("hash="); //$NON-NLS-1$
		builder.append(m_Hash);
		if (ImageCache.isResource(m_Hash))
		{
			builder.append(", key="); //$NON-NLS-1$
			builder.append(getResourceKey());
		}
		builder.append("]"); //$NON-NLS-1$
		return builder.toString();
	}

	private String getResourceKey()
	{
		return ImageCache.getResourceKey(m_Hash);
	}

	/**
	 * Returns a private copy of this icon (e.g., caching will not make it
	 * permanent).
	 *
	 * @return
	 */
	public Icon createPrivateCopy()
	{
		ErrorService.errorIfFalse(this != ERROR_ICON);
		return ImageCache.createPrivateCopy(m_Hash);
	}

	Icon getIcon()
	{
		// ERROR_ICON skips the validity check, so the fallback never recurses into itself. Any
		// invalid icon shows the error image.
		if (this == ERROR_ICON || isValid())
			return ImageCache.getCachedImage(m_Hash);
		else
			return ERROR_ICON.getIcon();
	}
}
