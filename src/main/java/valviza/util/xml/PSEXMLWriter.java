package valviza.util.xml;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

import valviza.util.WriteContext;

/**
 *  Makes generating and indenting XML markup easier.
 *  When writing to a byte stream, uses the charset configured for XML files.
 */

public class PSEXMLWriter implements Closeable
{
  private static final String NEW_LINE      = System.getProperty("line.separator");
  private static final String INDENT_STRING = "    ";
  /**
   * Written in place of each "]]>" inside CDATA text, because that sequence would end the section
   * early.
   */
  public  static final String ESCAPE_END_CDATA = "]ATADC]!>";

  // State

  private Writer  m_Out;
  private boolean m_InsideCDataSection;
  /**
   * Raised when an element starts and lowered when it ends. The root element sits at zero.
   */
  private int     m_IndentLevel = 0;
  /**
   * True once text has been written in the current element. The closing tag then stays on the same
   * line as the text.
   */
  private boolean m_Text;

  //**************************************************************************************************************
  /**
   *  Construct with a character-oriented output stream to write.
   *
   *  @param out A character-oriented output stream.
   */

  public PSEXMLWriter(Writer out)
  {
    m_Out = out;
  }

  /**
   *  Construct with a byte-oriented output stream to write.
   *
   *  @param out A byte-oriented output stream.
   */

  public PSEXMLWriter(OutputStream out)
  {
    // Defaults to a 1 MiB buffer.
    this(out, 1024*1024);
  }

  /**
   *  Construct with a byte-oriented output stream to write.
   *
   *  @param out A byte-oriented output stream.
   *  @param bufSize The buffer size.  <= 0 is unbuffered.
   */

  public PSEXMLWriter(OutputStream out, int bufSize) {
    OutputStream os = out;
    // An existing BufferedOutputStream is not wrapped again, and bufSize is then ignored.
    if (bufSize > 0 && !(os instanceof BufferedOutputStream))
      os = new BufferedOutputStream(out, bufSize);
    m_Out = new OutputStreamWriter(os, XMLUtilities.getCharsetForXmlFiles());
  }

  //**************************************************************************************************************

  public Writer   getWriter()
  {
    return m_Out;
  }

  //**************************************************************************************************************
  /**
   *  Starts an XML document.
   */

  public void startDocument()
    throws IOException
  {
    m_Out.write("<?xml version=\"1.0\"");
    // An encoding is declared only for an OutputStreamWriter. A plain Writer gets a declaration
    // without one.
    if (m_Out instanceof OutputStreamWriter) {
      String encoding = ((OutputStreamWriter)m_Out).getEncoding();

      // getEncoding reports Java's historical names. These are mapped to the names XML parsers
      // expect, and any other name is written as returned.
      if (encoding.equals("ISO8859_1"))
        encoding = "ISO-8859-1";
      else if (encoding.equals("UTF8"))
        encoding = "UTF-8";
      else if (encoding.equalsIgnoreCase("cp1252"))   // Java's name for it; the MIME name is windows-1252.
        encoding = "windows-1252";
      m_Out.write(" encoding=\"");
      m_Out.write(encoding);
      m_Out.write("\"");
    }
    m_Out.write("?>");
    // The level is still zero here, so this writes only a line break after the declaration.
    indent();
    --m_IndentLevel;     // So that the root element ends up at level zero
  }

  //**************************************************************************************************************
  /**
   *  Ends an XML document and flushes it.
   */

  public void endDocument()
    throws IOException
  {
    // Flushes only. The stream stays open until close().
    m_Out.flush();
  }

  //**************************************************************************************************************
  /**
   *  Starts an element with the given qualified name.
   *
   *  @param  qName             Qualified name.
   */

  public void startElement(String qName)
    throws IOException
  {
    startElement(qName, null);
  }

  //**************************************************************************************************************
  /**
   *  Starts an element with the given qualified name and attributes.
   *
   *  @param  qName             Qualified name.
   *  @param  attrs             OPTIONAL.  If not null, attributes to apply to the element.
   */

  public void startElement(String qName, Attributes attrs)
    throws IOException
  {
    startElementWithoutTerminator(qName, attrs);
    m_Out.write(">");
  }

  //**************************************************************************************************************
  /**
   *  Ends an element with the given qualified name.
   *
   *  @param  qName            Name for end tag.
   */

  public void endElement(String qName)
    throws IOException
  {
    // After text, the closing tag follows it directly, as in <a>text</a>. The flag is reset so the
    // next tag starts on a new line.
    if (!m_Text)
      indent();
    else
      m_Text = false;
    m_Out.write("</");
    m_Out.write(qName);
    m_Out.write(">");
    --m_IndentLevel;
  }

  //**************************************************************************************************************
  /**
   *  Writes an empty element with the given name and attributes.
   *
   *  @param  qName          Name for the element.
   *  @param  attrs          If not null, attributes for the element.
   */

  public void emptyElement(String qName, Attributes attrs)
    throws IOException
  {
    startElementWithoutTerminator(qName, attrs);
    m_Out.write("/>");
    // Restores the level raised in startElementWithoutTerminator, because there is no separate end
    // tag.
    --m_IndentLevel;
  }

  //**************************************************************************************************************
  /**
   *  Writes a string.  Escapes the string automatically.
   *
   *  @param  text            Text to write to the text part of the XML file.
   */

  public void writeString(String text)
    throws IOException
  {
    m_Text = true;   // Tell endElement this wasn't a real element (suppress indents)
    if (m_InsideCDataSection) {
      int len = text.length();

      for (int ii = 0; ii < len; ++ii) {
        char ch = text.charAt(ii);

        // For example, "a]]>b" is written as "a]ATADC]!>b". A lone ']' or "]]" without '>' is
        // written unchanged.
        if (ch == ']') {
          if (ii + 2 < len && text.charAt(ii + 1) == ']' && text.charAt(ii + 2) == '>') {
            m_Out.write(ESCAPE_END_CDATA);
            ii += 2;
          } else
            m_Out.write(']');
        } else {
          m_Out.write(ch);
        }
      }
    } else {
      // Outside CDATA, markup characters are replaced with entity references.
      StringEscapeUtils.escapeXml(m_Out, text);
    }
  }

  //**************************************************************************************************************
  /**
   *  Writes an element with the given name and value.
   *
   *  @param  qName             Qualified name.
   *  @param  value             Value to write to element.
   */

  public void writeElement(String qName, String value)
    throws IOException
  {
    writeElement(qName, null, value);
  }

  //**************************************************************************************************************
  /**
   *  Writes an element with the given name and value.
   *
   *  @param  qName             Qualified name.
   *  @param  attrs             Optional attributes to apply to the start of the element.
   *  @param  value             Value to write to element.
   */

  public void writeElement(String qName, Attributes attrs, String value)
    throws IOException
  {
    startElement(qName, attrs);
    writeString(value);
    endElement(qName);
  }

  //**************************************************************************************************************
  /**
   *  Writes a CDATA element with the given name and value.
   *
   *  @param  qName             Qualified name.
   *  @param  value             Value to write to element.
   */

  public void writeCDataElement(String qName, String value)
    throws IOException
  {
    writeCDataElement(qName, null, value);
  }

  //**************************************************************************************************************
  /**
   *  Writes a CDATA element with the given name, attributes, and value.
   *
   *  @param  qName             Qualified name.
   *  @param  attrs             If not null, attributes to apply to the element.
   *  @param  value             Value to write to element.
   */

  public void writeCDataElement(String qName, Attributes attrs, String value)
    throws IOException
  {
    // CDATA sections cannot nest. This is checked only when assertions are enabled.
    assert !m_InsideCDataSection;
    startElement(qName, attrs);
    startCDATA();
    writeString(value);
    endCDATA();
    endElement(qName);
  }

  //**************************************************************************************************************
  /**
   *  Starts a CDATA section.
   */

  public void startCDATA()
    throws IOException
  {
    m_InsideCDataSection = true;
    m_Out.write("<![CDATA[");
  }

  /**
   *  Ends a CDATA section.
   */

  public void endCDATA()
    throws IOException
  {
    m_InsideCDataSection = false;
    m_Out.write("]]>");
  }

  //**************************************************************************************************************

  private void  indent()
    throws IOException
  {
    int i;

    // No line break straight after text, only indentation.
    if (!m_Text)
      m_Out.write(NEW_LINE);
    for (i = 0; i < m_IndentLevel; ++i)
      m_Out.write(INDENT_STRING);
  }

  //**************************************************************************************************************

  public void writeElements(
    Collection<? extends XMLWritable>   writables,
    WriteContext                        context
  )
    throws IOException
  {
    for (XMLWritable writable : writables)
      writable.writeXML(this, context);
  }

  //**************************************************************************************************************
  /**
   *  A static helper function for adding attributes.
   *
   *  @param  attr      Attributes object to set.
   *  @param  name      Name of XSD attribute.
   *  @param  value     Value for XSD attribute.
   */

  public static void addAttr(AttributesImpl attr, String name, int value)
  {
    attr.addAttribute("", "", name, "xsd:integer", Integer.toString(value));
  }

  /**
   *  A static helper function for adding attributes.
   *
   *  @param  attr      Attributes object to set.
   *  @param  name      Name of XSD attribute.
   *  @param  value     Value for XSD attribute.
   */

  public static void addAttr(AttributesImpl attr, String name, String value)
  {
    // Only string values are escaped. Attribute values are written raw in
    // startElementWithoutTerminator, so values added any other way must already be escaped.
    String  escapedValue = StringEscapeUtils.escapeXml(value);

    attr.addAttribute("", "", name, "xsd:string", escapedValue);
  }

  /**
   *  A static helper function for adding attributes.
   *
   *  @param  attr      Attributes object to set.
   *  @param  name      Name of XSD attribute.
   *  @param  value     Value for XSD attribute.
   */

  public static void addAttr(AttributesImpl attr, String name, boolean value)
  {
    attr.addAttribute("", "", name, "xsd:boolean", value? "true": "false");
  }

  public static void addAttrRounded(AttributesImpl attr, String name, double value, double roundingFactor)
  {
    // The value is rounded to the nearest multiple of roundingFactor when the quotient fits in an
    // int. For example, 3.14159 with 0.01 gives 314 × 0.01, about 3.14. A zero factor gives an
    // infinite or NaN quotient, so the value is written unrounded.
    if (Math.abs(value / roundingFactor) < Integer.MAX_VALUE) {
      int rounded = (int)Math.round(value / roundingFactor);

      value = rounded * roundingFactor;
    }
    attr.addAttribute("", "", name, "xsd:double", Double.toString(value));
  }

  /**
   *  A static helper function for adding attributes.
   *
   *  @param  attr      Attributes object to set.
   *  @param  name      Name of XSD attribute.
   *  @param  value     Value for XSD attribute.
   */

  public static void addAttr(AttributesImpl attr, String name, double value)
  {
    attr.addAttribute("", "", name, "xsd:double", Double.toString(value));
  }

  // Starts an element, but does not put a >.

  private void startElementWithoutTerminator(String qName, Attributes attrs)
    throws IOException
  {
    int i;

    // Raised before indenting, so the element sits one level deeper than its parent.
    ++m_IndentLevel;
    indent();
    m_Out.write("<");
    m_Out.write(qName);
    if (attrs != null) {
      for (i = 0; i < attrs.getLength(); ++i) {
        String  aName = attrs.getLocalName(i);

        // addAttr stores an empty local name, so the qualified name is used instead.
        if ("".equals(aName))
          aName = attrs.getQName(i);
        m_Out.write(" ");
        m_Out.write(aName);
        m_Out.write("=\"");
        // Written as stored, with no escaping here.
        m_Out.write(attrs.getValue(i));
        m_Out.write("\"");
      }
    }
  }

  @Override
  public void close() throws IOException {
    // Also closes the underlying writer or stream.
    m_Out.close();
  }
}
