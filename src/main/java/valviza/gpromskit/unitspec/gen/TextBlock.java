/*
 * Pairs a text with the Section it belongs to, as a bean bound to XML through Castor. Content
 * defaults to an empty string, while the section stays null until it is set, so a fresh block
 * carries no section when validated or marshalled. Each setter fires a property change event, and
 * listeners registered before a change see every later one.
 */
package valviza.gpromskit.unitspec.gen;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

import valviza.gpromskit.unitspec.gen.types.Section;

/**
 * Castor-bound block of text written into one section of the generated unit specification.
 */
public class TextBlock implements Serializable {

    /**
     * Section the text is written into.
     */
    private Section _section;

    /**
     * Text of the block.
     */
    private String _content = "";

    private Vector propertyChangeListeners;

    public TextBlock() {
        super();
        // Calls the setter rather than relying only on the field initializer. Because the
        // listeners are still null here, the notifier returns early and no event is sent.
        setContent("");
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    public String getContent() {
        return this._content;
    }

    public Section getSection() {
        return this._section;
    }

    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(final Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    public void marshal(final ContentHandler handler) throws IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    protected void notifyPropertyChangeListeners(final String fieldName, final Object oldValue, final Object newValue) {
        // Protects the constructor's early setContent call, which is made before
        // propertyChangeListeners is assigned.
        if (propertyChangeListeners == null) {
            return;
        }
        final PropertyChangeEvent event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        // Iterates by index over the live vector, so a listener added or removed during
        // notification changes which listeners the loop reaches.
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    public void setContent(final String content) {
        final Object oldContent = this._content;
        this._content = content;
        this.notifyPropertyChangeListeners("_content", oldContent, this._content);
    }

    /**
     * The old section is captured before assignment so the event carries both values; passing null
     * clears the section and reports null as the new value.
     */
    public void setSection(final Section section) {
        final Object oldSection = this._section;
        this._section = section;
        this.notifyPropertyChangeListeners("_section", oldSection, this._section);
    }

    /**
     * Returns Object even though the value is already cast to TextBlock.
     */
    public static Object unmarshalTextBlock(final Reader reader) throws MarshalException, ValidationException {
        return (TextBlock) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.TextBlock.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
