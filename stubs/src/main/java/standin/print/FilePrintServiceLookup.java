/* Stand-in for the machine's printer list: makes the file printer (FilePrintService) known to
 * javax.print.PrintServiceLookup, registered in META-INF/services. */
package standin.print;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;

/**
 * Lists the one file printer, which is also the default printer.
 */
public class FilePrintServiceLookup extends PrintServiceLookup
{
    private static final PrintService SERVICE = new FilePrintService();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
    {
        if (flavor != null && !SERVICE.isDocFlavorSupported(flavor))
            return new PrintService[0];
        if (attributes != null) {
            for (Attribute a : attributes.toArray()) {
                if (!SERVICE.isAttributeValueSupported(a, flavor, attributes))
                    return new PrintService[0];
            }
        }
        return new PrintService[] { SERVICE };
    }

    @Override
    public PrintService[] getPrintServices()
    {
        return new PrintService[] { SERVICE };
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
    {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService()
    {
        // The default is always this file printer, never a printer chosen in the system settings,
        // and never null as on a machine with no printers.
        return SERVICE;
    }
}
