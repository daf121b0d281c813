/*
 * Holds a colour string and a VerticalAlignment panel value as a Castor-bound bean that can be
 * read from and written to XML. Every setter stores the new value and then reports the old and new
 * values to registered PropertyChangeListeners, under the field name with its leading underscore,
 * such as "_colour". Validation and marshalling both hand the whole object to Castor, which
 * applies the rules it holds for this class; isValid is the non-throwing form of validate.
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

import valviza.gpromskit.unitspec.gen.types.VerticalAlignment;

/**
 * Castor-bound background colour of one branding panel (top or bottom) of the unit specification
 * dialog. The colour is held as text, e.g. "#FFFFFF".
 */
public class Background implements Serializable {

    /**
     * Colour of the panel background.
     */
    private String _colour;

    /**
     * Panel the colour applies to.
     */
    private VerticalAlignment _panel;

    /**
     * Registered listeners, called in the order they were added; the same listener added twice is
     * called twice for every change.
     */
    private Vector propertyChangeListeners;

    public Background() {
        super();
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    public String getColour() {
        return this._colour;
    }

    public VerticalAlignment getPanel() {
        return this._panel;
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
        // Returns quietly when there is no listener list yet.
        if (propertyChangeListeners == null) {
            return;
        }
        // One event is built and shared by all listeners. It is sent even when the old and new
        // values are equal, because the listeners are called directly rather than through
        // PropertyChangeSupport.
        final PropertyChangeEvent event = new PropertyChangeEvent(this, fieldName, oldValue, newValue);
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    public boolean removePropertyChangeListener(final PropertyChangeListener pcl) {
        // Removes only the first registration of the listener and returns false when it was not
        // registered.
        return propertyChangeListeners.removeElement(pcl);
    }

    public void setColour(final String colour) {
        final Object oldColour = this._colour;
        this._colour = colour;
        this.notifyPropertyChangeListeners("_colour", oldColour, this._colour);
    }

    public void setPanel(final VerticalAlignment panel) {
        final Object oldPanel = this._panel;
        this._panel = panel;
        this.notifyPropertyChangeListeners("_panel", oldPanel, this._panel);
    }

    public static Object unmarshalBackground(final Reader reader) throws MarshalException, ValidationException {
        // The result is typed Object, so callers cast it back to Background.
        return (Background) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.Background.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }

}
