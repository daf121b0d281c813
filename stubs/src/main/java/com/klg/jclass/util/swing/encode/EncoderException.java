/* Stand-in for the unserved commercial image encoding library (com.klg.jclass.util.swing.encode):
 * an image that could not be encoded. */
package com.klg.jclass.util.swing.encode;

public class EncoderException extends Exception
{
	public EncoderException(String message)
	{
		super(message);
	}
}
