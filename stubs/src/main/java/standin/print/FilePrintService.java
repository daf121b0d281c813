/* Stand-in for a printer installed on the machine: a print service that the JDK's 2D printer job
 * writes as PostScript into a file (by default print.ps in the user's home) instead of a spooler. */
package standin.print;

import java.io.File;
import java.util.Arrays;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.event.PrintServiceAttributeListener;

/**
 * A PostScript printer whose output is a file: it offers the 2D (service formatted) flavours, so
 * a java.awt.print.PrinterJob accepts it, and its default {@link Destination} is the file the job
 * writes. Media are the common ISO and North American paper sizes.
 */
public class FilePrintService implements PrintService
{
    /** The name the printer is listed under. */
    public static final String NAME = "PostScript file";

    private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE,
            DocFlavor.SERVICE_FORMATTED.PRINTABLE };

    private static final MediaSizeName[] MEDIA = { MediaSizeName.ISO_A3, MediaSizeName.ISO_A4,
            MediaSizeName.ISO_A5, MediaSizeName.NA_LETTER, MediaSizeName.NA_LEGAL };

    private static final OrientationRequested[] ORIENTATIONS = { OrientationRequested.PORTRAIT,
            OrientationRequested.LANDSCAPE, OrientationRequested.REVERSE_LANDSCAPE };

    private static final Class<?>[] CATEGORIES = { Media.class, OrientationRequested.class, Copies.class,
            Destination.class, JobName.class, PageRanges.class, SheetCollate.class };

    /** @return the file printed to: system property valviza.printFile, else print.ps in the home */
    public static File getOutputFile()
    {
        String path = System.getProperty("valviza.printFile");
        return path != null ? new File(path) : new File(System.getProperty("user.home"), "print.ps");
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public DocPrintJob createPrintJob()
    {
        // A javax.print job for the same file, through the JDK's PostScript stream service
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
        try {
            return factories[0].getPrintService(new java.io.FileOutputStream(getOutputFile())).createPrintJob();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot write " + getOutputFile(), e);
        }
    }

    @Override
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
    {
        // the attributes never change
    }

    @Override
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
    {
    }

    @Override
    public PrintServiceAttributeSet getAttributes()
    {
        // Each call builds a new, modifiable set, where the PrintService contract gives an
        // unmodifiable snapshot, so a caller's changes are silently lost instead of rejected.
        PrintServiceAttributeSet set = new HashPrintServiceAttributeSet();
        set.add(new PrinterName(NAME, null));
        set.add(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
        set.add(ColorSupported.SUPPORTED);
        return set;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
    {
        return (T) getAttributes().get(category);
    }

    @Override
    public DocFlavor[] getSupportedDocFlavors()
    {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDocFlavorSupported(DocFlavor flavor)
    {
        return Arrays.asList(FLAVORS).contains(flavor);
    }

    @Override
    public Class<?>[] getSupportedAttributeCategories()
    {
        return CATEGORIES.clone();
    }

    @Override
    public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
    {
        return Arrays.asList(CATEGORIES).contains(category);
    }

    @Override
    public Object getDefaultAttributeValue(Class<? extends Attribute> category)
    {
        if (category == Media.class)
            return MediaSizeName.ISO_A4;
        if (category == OrientationRequested.class)
            return OrientationRequested.PORTRAIT;
        if (category == Copies.class)
            return new Copies(1);
        if (category == Destination.class)
            return new Destination(getOutputFile().toURI());
        if (category == JobName.class)
            return new JobName("print", null);
        if (category == PageRanges.class)
            return new PageRanges(1, Integer.MAX_VALUE);
        if (category == SheetCollate.class)
            return SheetCollate.UNCOLLATED;
        return null;
    }

    @Override
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
            AttributeSet attributes)
    {
        // The flavor and attributes arguments are ignored, so every flavour gets the same values,
        // where the PrintService contract throws IllegalArgumentException for a flavour the
        // service does not support.
        if (category == Media.class)
            return MEDIA.clone();
        if (category == OrientationRequested.class)
            return ORIENTATIONS.clone();
        if (category == Copies.class)
            return new CopiesSupported(1, 999);
        if (category == PageRanges.class)
            return new PageRanges[] { new PageRanges(1, Integer.MAX_VALUE) };
        if (category == SheetCollate.class)
            return new SheetCollate[] { SheetCollate.UNCOLLATED, SheetCollate.COLLATED };
        if (isAttributeCategorySupported(category))
            return getDefaultAttributeValue(category);
        return null;
    }

    @Override
    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes)
    {
        // An unsupported flavour gives false here, where the PrintService contract throws
        // IllegalArgumentException; so getUnsupportedAttributes also returns every given attribute
        // for such a flavour instead of throwing.
        if (flavor != null && !isDocFlavorSupported(flavor))
            return false;
        Class<? extends Attribute> category = attrval.getCategory();
        if (category == Media.class)
            return Arrays.asList(MEDIA).contains(attrval);
        if (category == OrientationRequested.class)
            return Arrays.asList(ORIENTATIONS).contains(attrval);
        if (category == Copies.class)
            return ((Copies) attrval).getValue() <= 999;
        if (category == Destination.class)
            return "file".equals(((Destination) attrval).getURI().getScheme());
        return isAttributeCategorySupported(category);
    }

    @Override
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
    {
        AttributeSet unsupported = new HashAttributeSet();
        if (attributes != null) {
            for (Attribute a : attributes.toArray()) {
                if (!isAttributeValueSupported(a, flavor, attributes))
                    unsupported.add(a);
            }
        }
        return unsupported.isEmpty() ? null : unsupported;
    }

    @Override
    public ServiceUIFactory getServiceUIFactory()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return NAME;
    }
}
