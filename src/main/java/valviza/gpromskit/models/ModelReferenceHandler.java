/*
 * Reads one ModelReference element into a shared ModelReference and hands it to the subclass
 * through modelReferenceRead. The opening tag supplies the model name and icon key, and
 * ModelReference.createInstance provides the reference. A delegate adds nested Port elements to
 * the reference's port cache, and endDelegation clears the current reference.
 */
package valviza.gpromskit.models;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.Project;
import valviza.util.Debug;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.DelegatingHandler;

/**
 * Abstract class handling XML elements that represenent a model reference.
 * (a reference to a linked model).
 * Subclasses handle the read information. 
 *
 */
public abstract class ModelReferenceHandler extends DelegatingHandler {
    /**
     * These element and attribute names match the ones ModelReference.writeXML writes.
     */
    public static final String MODEL_REFERENCE_TAG = "ModelReference";
    public static final String MODEL_NAME_ATTR = "model";
    public static final String ICON_ATTR = "icon";
    
    private final Project m_Project;
    
    /**
     * The reference being filled; it is non-null only between startDelegation and endDelegation.
     */
    private ModelReference m_ModelRef = null;
    
    /**
     * Instantiates a new ModelReferenceHandler. 
     */
    public ModelReferenceHandler(final Project project) {
        m_Project = project;
    }

    public void startDelegation(final String uri, final String local, final String qName, final Attributes attrs)
        throws SAXException {

        final int version = getVersion(attrs);
        // Only format versions up to 1 are read; a newer element stops parsing with
        // IncompatibleVersionException.
        if (version > 1)
                throw new IncompatibleVersionException("Model Entity", 1, version);

        final String modelName = attrs.getValue(MODEL_NAME_ATTR);
        // parseInt throws NumberFormatException when the icon attribute is missing or is not a
        // number.
        final int iconId = Integer.parseInt(attrs.getValue(ICON_ATTR));
        
        CachedIcon cii = null;
        // 0 means no icon, matching what writeXML writes for a missing icon.
        if (iconId != 0) {
            cii = CachedIcon.createHashReferenceOnly(iconId);
            if (Debug.isDebugging() && !cii.isValid()) {
                Debug.warn("Image referenced by hash code is not found in cache.\n" +
                        "This may indicate an error when writing the Project File");
            }
        }
        
        // May return an existing reference for this project and name, in which case the icon read
        // here is not used.
        m_ModelRef = ModelReference.createInstance(m_Project, modelName, cii);
        
        // read ports in cache
        addDelegate("Port", new PortHandler () {
            // Each parsed port goes into the reference's cache; after endDelegation, the null
            // check only logs.
            protected void portRead(PortElement port, String layer) {
                if (m_ModelRef == null)
                    Debug.log("Error adding port to ModelReference");
                else
                    m_ModelRef.insertCachedPort(port);
            }
        });

        // Called while the opening tag is handled, so the nested ports may not be in the reference
        // yet.
        modelReferenceRead(m_ModelRef);
    }
    
    protected abstract void modelReferenceRead(ModelReference mref) throws SAXException;
    
    public void endDelegation(final String uri, final String local, final String qName) {
        m_ModelRef = null;
    }

}
