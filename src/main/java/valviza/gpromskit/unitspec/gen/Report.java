/*
 * Holds a report's text content plus id and default attributes as a bean that Castor can marshal
 * to and from XML, announcing each setter call to registered PropertyChangeListeners. Content
 * starts as an empty string, while id and default start null.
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

public class Report implements Serializable {

    /**
     * Starts empty, so getContent returns null only after setContent(null).
     */
    private String _content = "";

    private String _id;

    private String _default;

    private Vector propertyChangeListeners;

    /**
     * setContent runs before the listener Vector is created, so notifyPropertyChangeListeners
     * finds null and returns; without that early return this call would throw
     * NullPointerException.
     */
    public Report() {
        super();
        setContent("");
        propertyChangeListeners = new Vector();
    }

    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        propertyChangeListeners.addElement(pcl);
    }

    public String getContent() {
        return this._content;
    }

    public String getDefault() {
        return this._default;
    }

    public String getId() {
        return this._id;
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

    /**
     * The early return covers the constructor's setContent call; after construction every listener
     * receives the same event in registration order.
     */
    protected void notifyPropertyChangeListeners(final String fieldName, final Object oldValue, final Object newValue) {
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

    public void setContent(final String content) {
        final Object oldContent = this._content;
        this._content = content;
        this.notifyPropertyChangeListeners("_content", oldContent, this._content);
    }

    /**
     * Nothing here compares old and new values, so an event fires even when the same value is set
     * again.
     */
    public void setDefault(final String _default) {
        final Object oldDefault = this._default;
        this._default = _default;
        this.notifyPropertyChangeListeners("_default", oldDefault, this._default);
    }

    public void setId(final String id) {
        final Object oldId = this._id;
        this._id = id;
        this.notifyPropertyChangeListeners("_id", oldId, this._id);
    }

    /**
     * Parses XML into a new Report through Castor; bad XML or failed validation surface as the
     * declared exceptions.
     */
    public static Object unmarshalReport(final Reader reader) throws MarshalException, ValidationException {
        return (Report) Unmarshaller.unmarshal(valviza.gpromskit.unitspec.gen.Report.class, reader);
    }

    public void validate() throws ValidationException {
        final Validator validator = new Validator();
        validator.validate(this);
    }
    
}
