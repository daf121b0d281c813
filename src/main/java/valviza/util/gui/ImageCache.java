/*
 * Keeps a process-wide cache of icons keyed by int, holding each loaded icon only through a
 * SoftReference so the garbage collector may drop it under memory pressure. Three source maps
 * remember how to rebuild an icon from raw bytes, a backing file or a resource path, and a lookup
 * that misses rebuilds from them in that priority order. The source maps are never trimmed; only
 * soft entries are removed, once their references reach the queue. Every method that touches the
 * maps locks the class, so decoding also runs under that lock.
 */
package valviza.util.gui;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.xml.XMLDocumentReader;
import valviza.util.xml.XMLUtilities;

public class ImageCache
{

    private static final String                            SVG_ROOT_TAG    = "svg";

    /**
     * Soft references are registered here so that, once the collector clears one,
     * cleanUpSoftReferences can find and drop its map entry.
     */
    private static ReferenceQueue<Icon>                    s_RefQueue      = new ReferenceQueue<>();
    /**
     * An entry whose referent was cleared, or that wraps a null icon, reads as a miss.
     */
    private static HashMap<Integer, SoftReference<Icon>>   s_SoftCache     = new HashMap<>();
    /**
     * A key may sit in several source maps; raw bytes beat a file, and a file beats a resource
     * path.
     */
    private static HashMap<Integer, byte [] >              s_RawImageData  = new HashMap<>();
    private static HashMap<Integer, File>                  s_FileMap       = new HashMap<>();
    /**
     * Resource keys are the path's hashCode, which is how getIcon and registerResourceString reach
     * the same key for the same path.
     */
    private static HashMap<Integer, String>                s_ResourceMap   = new HashMap<>();

    // *************************************************************************
    // ****** Image cache interface
    // *************************************************************************

    public static synchronized Icon getCachedImage(int key)
    {
        Icon img = getIconIfCached(key);

        // Make sure to reload if it has been purged.
        if (img == null)
            img = reloadImage(key);
        return img;
    }

    /**
     * Builds a fresh icon without touching the soft cache, so the caller gets an instance of its
     * own. Unlike reloadImage, a file whose URL cannot be formed falls through to the resource
     * path.
     */
    static synchronized Icon createPrivateCopy(int key)
    {
        // Candidates for loading, in order, are:
        // 1. Raw data
        // 2. File
        // 3. Resource

        byte [] rawBytes = s_RawImageData.get(key);
        if (rawBytes != null)
            return createIconFromData(Integer.toString(key), rawBytes);

        File fileSource = s_FileMap.get(key);
        if (fileSource != null)
        {
            try
            {
                return createIconFromURL(FileUtilities.toURL(fileSource));
            }
            catch (MalformedURLException mexc)
            {
                Debug.caught(mexc);
            }
        }


        // This is tricker. First, try with PSEResource, and if that doesn't work,
        // try with the class loader.
        String resource = s_ResourceMap.get(key);
        if (resource != null)
        {
            URL url = null;
            url = PSEResource.getInstance().getResource(resource);
            if (url == null)
                url = ImageCache.class.getClassLoader().getResource(resource);
            if (url != null)
                return createIconFromURL(url);
        }

        // If all else failed, we're out of luck.
        return null;
    }

    /**
     * A path that neither PSEResource nor the class loader can find yields null and is not
     * registered, so each later call retries the lookup.
     */
    public static synchronized Icon getIcon(String path)
    {
        if (null == path) throw new NullPointerException();

        // Calculate the key for this resource path.
        int key = path.hashCode();

        // Return it right away if it has been registered.
        Icon icon = getIconIfCached(key);
        if (icon == null)
            // Try to reload image if it has been purged.
            icon = primeResourceImage(key, path);
        return icon;
    }

    /** Is like getIcon, but returns java.awt.Image. */
    public static synchronized Image getImage(String path)
    {
        if (null == path) throw new NullPointerException();

        // This will not work unless the icon is image-based.
        Icon icon = getIcon(path);
        // Any other Icon kind, or a path that cannot be loaded, yields null.
        if (icon instanceof ImageIcon)
            return ImageIcon.class.cast(icon).getImage();

        return null;
    }

    public static synchronized boolean isResource(int key)
    {
        return s_ResourceMap.containsKey(key);
    }

    // Returns null if key does not represent a resource.
    public static synchronized String getResourceKey(int key)
    {
        return s_ResourceMap.get(key);
    }

    /**
     * Raw data is served from memory and a file is opened fresh; the caller owns the returned
     * stream. Resource-only keys have neither source and throw.
     */
    public static synchronized InputStream getInputStream(int key) throws FileNotFoundException
    {
        byte [] data = s_RawImageData.get(key);
        if (data != null)
            return new ByteArrayInputStream(data);

        File f = s_FileMap.get(key);
        if (f != null)
            return new FileInputStream(f);

        throw new FileNotFoundException("CachedIcon.getBackingFile: File corresponding to cached image was not found");
    }

    /**
     * The register methods only record where an image comes from; nothing is decoded until a
     * lookup or createPrivateCopy asks for it.
     */
    static synchronized void registerByteArray(int key, byte [] imageData)
    {
        s_RawImageData.put(key, imageData);
    }

    static synchronized void registerBackingFile(int key, File imageFile)
    {
        s_FileMap.put(key, imageFile);
    }

    static synchronized void registerResourceString(String path)
    {
        s_ResourceMap.put(path.hashCode(), path);
    }

    // *************************************************************************
    // ****** Resource priming interface
    // *************************************************************************

    private static synchronized Icon primeByteArrayImage(int key, byte [] imageData)
    {
        // The byte array is stored by reference, so later changes by the caller show up in future
        // reloads.
        Icon result = getIconIfCached(key);
        if (result == null)
        {
            result = createIconFromData(Integer.toString(key), imageData);

            s_RawImageData.put(key, imageData);
            s_SoftCache.put(key, new SoftReference<Icon>(result, s_RefQueue));
        }

        return result;
    }

    static synchronized Icon primeFileBackedImage(int key, File imageFile)
    {
        Icon result = getIconIfCached(key);
        if (result == null)
        {
            try
            {
                result = createIconFromURL(FileUtilities.toURL(imageFile));
            }
            catch (MalformedURLException e)
            {
                Debug.caught(e);
            }

            s_FileMap.put(key, imageFile);
            // If the URL could not be formed, a reference to null is cached; lookups read it as a
            // miss, so each later access retries the load.
            s_SoftCache.put(key, new SoftReference<Icon>(result, s_RefQueue));
        }
        return result;
    }

    private static synchronized Icon primeResourceImage(int key, String resourceKey)
    {
        // Icon already cached?
        Icon result = getIconIfCached(key);
        if (null != result) return result;

        // Get a URL and create the image. First try with the resource API.
        URL url = PSEResource.getInstance().getResource(resourceKey);
        if (url == null)
            url = ImageCache.class.getClassLoader().getResource(resourceKey);

        // Load the image.
        if (null == url) return null;
        // A failed decode gives null, yet the resource is still registered and cached, so later
        // calls retry from the same path.
        result = createIconFromURL(url);

        // Register the resource key and then cache it.
        s_ResourceMap.put(key, resourceKey);
        s_SoftCache.put(key, new SoftReference<Icon>(result, s_RefQueue));

        return result;
    }


    // *************************************************************************
    // ****** Cache handler
    // *************************************************************************

    private static synchronized Icon getIconIfCached(int key)
    {
        Icon icon = null;
        SoftReference<Icon> sr = s_SoftCache.get(key);
        if (sr != null)
            icon = sr.get();
        // This is the only place purging runs, so cleared entries are dropped lazily on access.
        cleanUpSoftReferences();
        return icon;
    }

    /**
     * Only the highest-priority source is tried: a file-backed key whose load fails returns null
     * even if a resource path is also registered.
     */
    private static synchronized Icon reloadImage(int key)
    {
        // Candidates for reloading, in order, are:
        // 1. Raw data
        // 2. File
        // 3. Resource

        byte [] rawBytes = s_RawImageData.get(key);
        if (rawBytes != null)
            return primeByteArrayImage(key, rawBytes);

        File fileSource = s_FileMap.get(key);
        if (fileSource != null)
            return primeFileBackedImage(key, fileSource);

        String resource = s_ResourceMap.get(key);
        if (resource != null)
            return primeResourceImage(key, resource);

        // If all else failed, we're out of luck.
        return null;
    }

    private static synchronized void cleanUpSoftReferences()
    {
        ArrayList<Integer> toDelete = null;
        Reference<? extends Icon> sr;
        // Each polled reference is matched by identity, so an entry already replaced by a newer
        // reference for the same key survives. Keys are collected and removed after the scan
        // because removing during keySet iteration would throw ConcurrentModificationException.
        while ((sr = s_RefQueue.poll()) != null)
        {
            Iterator<Integer> iter = s_SoftCache.keySet().iterator();
            while (iter.hasNext())
            {
                Integer key = iter.next();
                if (s_SoftCache.get(key) == sr)
                {
                    if (toDelete == null)
                        toDelete = new ArrayList<>();
                    toDelete.add(key);
                }
            }
        }
        if (toDelete != null)
        {
            for (Integer key : toDelete)
                s_SoftCache.remove(key);
        }
    }

    // *************************************************************************
    // ****** Icon construction
    // *************************************************************************

    private static Icon createIconFromData(String path, byte [] imageData)
    {
        // Parsing consumes the stream, so the sniff and SVGIcon each get their own
        // ByteArrayInputStream over the same bytes.
        if (isSVGData(new ByteArrayInputStream(imageData)))
        {
            try
            {
                return new SVGIcon(path, new ByteArrayInputStream(imageData));
            }
            catch (Exception exc)
            {
                Debug.caught(exc);
                return null;
            }
        }
        else
            return new ImageIcon(imageData);
    }

    private static Icon createIconFromURL(URL url)
    {
        InputStream input = null;
        try
        {
            // This stream serves only to sniff the format; both constructors are handed the URL
            // instead.
            input = url.openStream();
            if (isSVGData(input))
                return new SVGIcon(url.toString());
            else
                return new ImageIcon(url);
        }
        catch (Exception exc)
        {
            Debug.caught(exc);
            return null;
        }
        finally
        {
            FileUtilities.close(new Closeable[] { input });
        }
    }

    private static boolean isSVGData(InputStream input)
    {
        // Read a XML document. If the name of the root element is "svg", then
        // assume that this is an SVG document.
        XMLDocumentReader reader = new XMLDocumentReader();
        try
        {
            XMLUtilities.createSAXParser(true).parse(input, reader);
        }
        catch (Exception exc)     { /** Ignored. */ }
        // Parse exceptions are swallowed, so the answer rests on the root name the reader
        // recorded; calling equals on the constant copes with a null root.
        return SVG_ROOT_TAG.equals(reader.getRoot());
    }

}
