/*
 * Contract for objects that write themselves through a PSEXMLWriter, possibly throwing
 * IOException.
 */
package valviza.util.xml;

import java.io.IOException;

import valviza.util.WriteContext;

public interface XMLWritable
{
    void writeXML(PSEXMLWriter w, WriteContext context) throws IOException;
}
