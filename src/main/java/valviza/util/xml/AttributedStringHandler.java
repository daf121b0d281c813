package valviza.util.xml;

import java.awt.font.TextAttribute;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.util.StringUtils;

/**
 *  <p>Handles reading and writing XML representation of attributed strings.  Only limited set of attributes are supported right
 *  now: font family, size, bold, italic and underline.</p>
 *
 *  <p>For reading the XML, this class is an {@link XMLHandlerDelegate} to the main {@link org.xml.sax.XMLReader}.  When
 *  delegated to, reading of the attributed string will be handled.  Construct this class, and then pass it as a delegate
 *  to the instance of {@link DelegatingHandler}.  Then, after reading is complete, you can retrieve the attributed string
 *  by using the {@link #get} method.</p>
 *
 *  <p>For writing the XML, use the static {@link #writeXML} method.</p>
 */

public class AttributedStringHandler implements XMLHandlerDelegate
{
  // Constants for XML.

  private static final String PARA_TAG      = "span";
  private static final String FAMILY_ATTR   = "family";    // Font family.
  private static final String SIZE_ATTR     = "size";      // Font size.
  private static final String BOLD_ATTR     = "bold";      // Is bold?
  private static final String ITALIC_ATTR   = "italic";    // Is italic?
  private static final String UNDERLINE_ATTR
                                            = "underline"; // Is underlined?

  // Current set of attributes for text.

  private Map<AttributedCharacterIterator.Attribute,Object> m_CurrentAttributes = new HashMap<>();

  // Pair of values that store the state of a run, i.e., where the current run started, and whether text is being read.

  private int m_RunOffset;

  private boolean m_InText;

  // Text string and run attributes.

  private StringBuilder m_Buffer     = new StringBuilder();
  /**
   * One entry per span that held text. Each covers [start, end) of m_Buffer and carries its own
   * attribute snapshot. Runs are contiguous and never overlap, because push() always starts the
   * next run where the last one ended.
   */
  private List<RunAttributes> m_RunAttributes = new ArrayList<>();

  // Class for storing run information.

  private static class RunAttributes
  {
    public final int start;
    public final int end;
    public final Map<AttributedCharacterIterator.Attribute,Object> attributes;

    //******************************************************************************************************************
    public RunAttributes(
      int                                   start,
      int                                   end,
      Map<AttributedCharacterIterator.Attribute,Object> attribs
    )
    {
      this.start      = start;
      this.end        = end;
      // Copied so that later put/clear calls on m_CurrentAttributes cannot change a run that was
      // already recorded.
      attributes = Collections.unmodifiableMap(new HashMap<>(attribs));
    }
  }

  //**************************************************************************************************************
  /**
   *  Initializes the handler for reading the attributed string.
   */

  public AttributedStringHandler()
  {
    // Starts from an empty buffer, run offset zero and no current attributes.
    reset();
  }

  //**********************************************************************************************************************
  /**
   *  Writes part of an XML file to represent the given attributed string.
   *
   *  @param  writer          Write to this file.
   *  @param  text            Write an XML representation of this attributed string.
   *
   *  @throws IOException     If an I/O error occurs.
   */

  public static void writeXML(
    PSEXMLWriter          writer,
    AttributedString      text
  )
    throws IOException
  {
    StringBuilder buffer = new StringBuilder();
    AttributedCharacterIterator ii = text.getIterator();

    // Each attribute run becomes one span element carrying that run's attributes. An empty string
    // writes no elements at all.
    while (ii.getIndex() < ii.getEndIndex()) {
      AttributesImpl attrs = getAttributes(ii.getAttributes());
      int runlimit = ii.getRunLimit();

      buffer.setLength(0);
      // The run length is known here, for example 7 for a run from index 3 to limit 10.
      buffer.ensureCapacity(runlimit - ii.getIndex());
      // After this loop the iterator sits at runlimit, which is the first character of the next
      // run.
      while (ii.getIndex() != runlimit) {
        buffer.append(ii.current());
        ii.next();
      }
      writer.writeElement(PARA_TAG, attrs, buffer.toString());
    }
  }

  //**************************************************************************************************************
  /**
   *  Resets the handler to begin reading a new sequence.
   */

  public void reset()
  {
    m_RunOffset = 0;
    m_InText = false;
    m_Buffer.setLength(0);
    m_CurrentAttributes.clear();
    m_RunAttributes.clear();
  }

  //**************************************************************************************************************
  /**
   *  Returns the attributed string that was read.
   *
   *  @return        Attributed strong.
   */

  public AttributedString get()
  {
    // The text is built first so that every recorded run's range lies inside it. addAttributes
    // rejects empty ranges, and push() never records one.
    AttributedString result = new AttributedString(m_Buffer.toString());

    for (RunAttributes run : m_RunAttributes)
      result.addAttributes(run.attributes, run.start, run.end);

    return result;
  }

  //**************************************************************************************************************
  // Implementation of methods from XMLHandlerDelegate.

  public void startDelegation(String uri, String local, String qName, Attributes attrs)
    throws SAXException
  {
    reset();
  }

  public void endDelegation(String uri, String local, String qName)
    throws SAXException
  {
    // Records any text still pending after the last span closed.
    push();
  }

  public void startElement(String uri, String local, String qName, Attributes attrs)
    throws SAXException
  {
    // A missing or unparseable value leaves that key out. For bold, italic and underline only a
    // true value adds the attribute, and false is the same as absent.
    if (qName.equals(PARA_TAG)) {
      String  family = attrs.getValue(FAMILY_ATTR);
      Float   size = StringUtils.parseFloatNoThrow(attrs.getValue(SIZE_ATTR));
      Boolean bold = StringUtils.parseBooleanNoThrow(attrs.getValue(BOLD_ATTR));
      Boolean italic = StringUtils.parseBooleanNoThrow(attrs.getValue(ITALIC_ATTR));
      Boolean underline = StringUtils.parseBooleanNoThrow(attrs.getValue(UNDERLINE_ATTR));

      if (family != null)
        m_CurrentAttributes.put(TextAttribute.FAMILY, family);
      if (size != null)
        m_CurrentAttributes.put(TextAttribute.SIZE, size);
      if (Boolean.TRUE.equals(bold))
        m_CurrentAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
      if (Boolean.TRUE.equals(italic))
        m_CurrentAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
      if (Boolean.TRUE.equals(underline))
        m_CurrentAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      // Text is collected only while inside a span, so text between spans is dropped.
      m_InText = true;
    }
  }

  public void endElement(String uri, String local, String qName)
    throws SAXException
  {
    if (qName.equals(PARA_TAG)) {
      // push() must come before clear() so the run gets this span's attributes. Clearing stops
      // them leaking into the next span.
      push();
      m_InText = false;
      m_CurrentAttributes.clear();
    }
  }

  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    if (m_InText)
      m_Buffer.append(ch, start, length);
    // If not in tag, ignore text.
  }

  public void startCDATA()
    throws SAXException
  {
  }

  public void endCDATA()
    throws SAXException
  {
  }

  //**************************************************************************************************************
  protected void push()
  {
    // A span with no text adds no run, and the offset stays where it was.
    if (m_RunOffset < m_Buffer.length()) {
      m_RunAttributes.add(new RunAttributes(m_RunOffset, m_Buffer.length(), m_CurrentAttributes));
      m_RunOffset = m_Buffer.length();
    }
  }

  //**************************************************************************************************************
  protected static AttributesImpl getAttributes(
    Map<AttributedCharacterIterator.Attribute,Object> attributes
  )
  {
    // Only family, size, weight, posture and underline are written, and any other attribute is
    // dropped. Bold is written for any weight of 1.5 or more, but reading back always gives
    // WEIGHT_BOLD. So a semibold run (1.5) comes back as bold (2.0).
    AttributesImpl attrs = new AttributesImpl();

    for (Map.Entry<AttributedCharacterIterator.Attribute,Object> entry : attributes.entrySet()) {
      if (entry.getKey() == TextAttribute.FAMILY)
        PSEXMLWriter.addAttr(attrs, FAMILY_ATTR, (String)entry.getValue());
      else if (entry.getKey() == TextAttribute.SIZE) {
        // Throws ClassCastException if a size value is not a Number.
        Number size = Number.class.cast(entry.getValue());
        PSEXMLWriter.addAttr(attrs, SIZE_ATTR, size.floatValue());
      } else if (entry.getKey() == TextAttribute.WEIGHT) {
        if (Number.class.cast(entry.getValue()).floatValue() >= 1.5)
          PSEXMLWriter.addAttr(attrs, BOLD_ATTR, true);
      } else if (entry.getKey() == TextAttribute.POSTURE) {
        // Only exactly POSTURE_OBLIQUE counts as italic. Other posture values are not written.
        if (entry.getValue().equals(TextAttribute.POSTURE_OBLIQUE))
          PSEXMLWriter.addAttr(attrs, ITALIC_ATTR, true);
      } else if (entry.getKey() == TextAttribute.UNDERLINE) {
        if (entry.getValue().equals(TextAttribute.UNDERLINE_ON))
          PSEXMLWriter.addAttr(attrs, UNDERLINE_ATTR, true);
      }
    }
    return attrs;
  }
}
