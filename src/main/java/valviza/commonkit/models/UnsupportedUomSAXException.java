/*
 * SAX exception for a project whose units of measurement are not supported, with a fixed message
 * for the user.
 */
package valviza.commonkit.models;

import org.xml.sax.SAXException;

public class UnsupportedUomSAXException extends SAXException
{
	public UnsupportedUomSAXException()
	{
		// The product name is read from the resource manager each time one of these is built.
		super(new StringBuilder()
			.append("This project includes units of measurement which are not supported in this version of ")
			.append(IMEResourceManager.INSTANCE.getProductName())
			.append(".\n")
			.append("Please contact support if you require assistance on this issue.")
			.toString());
	}
}
