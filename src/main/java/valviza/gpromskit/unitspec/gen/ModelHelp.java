/*
 * Carries a help content string and a ModelHelpDisplayType choice as a Castor-bound bean, starting
 * with empty content and the Internal display. Setters update the field and then notify registered
 * PropertyChangeListeners with the old and new values. XML reading, writing and validation are all
 * delegated to Castor for the whole object.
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

import valviza.gpromskit.unitspec.gen.types.ModelHelpDisplayType;

/**
 * Castor-bound model help. The content is HTML text shown inside the application, or a URL opened
 * externally when the display is External. The display defaults to Internal.
 */
public class ModelHelp implements Serializable {

    /**
     * Help text or URL.
     */
    private String _content = "";

    /**
     * How the help content is shown.
     */
    private ModelHelpDisplayType _display = ModelHelpDisplayType.valueOf("Internal");

    private Vector propertyChangeListeners;

    public ModelHelp() {
        super();
        // These setters run before the listener list exists, so notifyPropertyChangeListeners sees
        // null and returns without firing. They set the same values the field initialisers already
        // gave, so the object starts with content "" and display Internal either way.
        setContent("");
        setDisplay(ModelHelpDisplayType.valueOf("Internal"));
        // Created last; moving it above the setters would make them fire events into an empty
        // list, which changes nothing visible.
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    public String getContent() {
        return this._content;
    }

    public ModelHelpDisplayType getDisplay() {
        return this._display;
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
        // This guard is reached during construction, as traced at the setter calls in the
        // constructor.
        if (propertyChangeListeners == null) {
            return;
        }
        final PropertyChangeEvent event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        return propertyChangeListeners.removeElement(pcl);
    }

    /**
     * Null is stored as given; the empty-string default only applies until a setter replaces it.
     */
    public void setContent(final String content) {
        final Object oldContent = this._content;
        this._content = content;
        this.notifyPropertyChangeListeners("_content", oldContent, this._content);
    }

    public void setDisplay(final ModelHelpDisplayType display) {
        final Object oldDisplay = this._display;
        this._display = display;
        this.notifyPropertyChangeListeners("_display", oldDisplay, this._display);
    }

    /**
     * Returned as Object; callers cast it back to ModelHelp.
     */
    public static Object unmarshalModelHelp(final Reader reader) throws MarshalException, ValidationException {
        return (ModelHelp) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.ModelHelp.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
