/*
 * Reads one saved variable set element with a SAX state machine, keeping the Description text in
 * memory and streaming the Body text into a backing file that the entity creates. The opening
 * SavedVariableSet tag must come first, because it opens the writer that later Body text is
 * written to. Each start tag picks the state, characters() routes text by that state, and the
 * closing SavedVariableSet tag hands the description to the entity, closes the writer and reports
 * the read as finished.
 */
package valviza.sax.old;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.util.Debug;

//======================================================================
public class SavedVariableSetSAXHandler extends SAXHandler
//======================================================================
{
    /**
     * Grows across however many characters() calls the parser makes for the Description text, and
     * is read only once, when the entity closes.
     */
    private StringBuffer m_Description = new StringBuffer();
    private SavedVariableSetEntity m_Entity = null;
    /**
     * Null until the SavedVariableSet start tag opens it over the entity's backing file, and
     * closed again at the matching end tag.
     */
    private BufferedWriter m_Output = null;

    /**
     * Text is kept only in DESCRIPTION and BODY. In UNKNOWN or IN_ENTITY, text such as whitespace
     * between elements is dropped.
     */
    private static final int STATE_UNKNOWN     = 0;
    private static final int STATE_IN_ENTITY   = 1;
    private static final int STATE_DESCRIPTION = 2;
    private static final int STATE_BODY        = 3;

    private int m_State = STATE_UNKNOWN;
    private static final String TAG = "SavedVariableSet";

    //--------------------------------------------------------------
    public SavedVariableSetSAXHandler(SavedVariableSetEntity entity)
    //--------------------------------------------------------------
    {
        m_Entity = entity;
    }

    //--------------------------------------------------
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
    //--------------------------------------------------
    {
        // Any element other than the three known names aborts the parse with a SAXException.
        if (qName.equals(TAG))
        {
            m_State = STATE_IN_ENTITY;
            try
            {
                // The writer uses the platform default charset, because OutputStreamWriter is
                // given none.
                m_Output = new BufferedWriter(new OutputStreamWriter(m_Entity.createBackingFile()));
            }
            catch (IOException exc)
            {
                throw new SAXException("Could not create temporary file for saved variable set: " + exc.toString());
            }
        }
        else if (qName.equals("Description"))
            m_State = STATE_DESCRIPTION;
        else if (qName.equals("Body"))
            m_State = STATE_BODY;
        else
            throw new SAXException("Unrecognised element \"<" + qName + ">\".");
    }

    //--------------------------------------------------
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    //--------------------------------------------------
    {
        // Only the root end tag finishes the entity. A child end tag just returns the state to
        // IN_ENTITY below.
        if(TAG.equals(qName))
        {
            m_Entity.setDescription(m_Description.toString());

            try
            {
                m_Output.close();
            }
            catch (IOException exc)
            {
                // A failed close is only logged, so fileReadFinished is still called.
                Debug.caught(exc);
            }

            m_Entity.fileReadFinished(TAG);
        }
        // Going back to IN_ENTITY after any end tag means text between and after child elements is
        // not appended to the description or body.
        m_State = STATE_IN_ENTITY;
    }

    //--------------------------------------------------
    public void characters(char[] buf, int offset, int len) throws SAXException
    //--------------------------------------------------
    {
        // The parser may split one text node into several calls, so each state appends and never
        // replaces.
        switch (m_State)
        {
        case STATE_DESCRIPTION:
            m_Description.append(buf, offset, len);
            break;
        case STATE_BODY:
            try
            {
                m_Output.write(buf, offset, len);
            }
            catch (IOException exc)
            {
                throw new SAXException("Could not write saved variable set to temporary file: " + exc.toString());
            }
            break;
        }
    }
}
