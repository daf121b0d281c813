package valviza.commonkit.models;

import com.google.common.base.Preconditions;

import java.util.Hashtable;

import javax.swing.text.EditorKit;

public class EditorKitRegistry {
    /**
     * Hashtable accepts no null keys or values, and a null key in get throws NullPointerException.
     */
    private final Hashtable<String, Class<? extends EditorKit>> m_EditorKits = new Hashtable<String, Class<? extends EditorKit>>(); 

    public EditorKitRegistry() {
    }

    /**
     * Registers an editor kit to be used for this <tt>contentType</tt>.
     * @param contentType the MIME content type that editor kit supports.
     * @param kitClass the class object of the EditorKit class.
     */
    public void registerEditorKit(String contentType, Class<? extends EditorKit> kitClass) {
        // Registering the same content type again replaces the earlier kit class.
        m_EditorKits.put(
                Preconditions.checkNotNull(contentType),
                Preconditions.checkNotNull(kitClass));
    }
    
    /**
     * Creates an EditorKit based on the given <tt>contentType</tt>. If no kit type has
     * been registered for the given <tt>contentType</tt>, a <tt>PlainEditorKit</tt> instance is
     * returned. This also will happen if a valid editor kit for this <tt>contentType</tt>
     * cannot be created. This method always returns a valid editor kit instance -- it does
     * not return null.
     * @param contentType the MIME content type that we want an editor kit for.
     * @return a new editor kit instance for the given <tt>contentType</tt>.
     */
    public EditorKit createEditorKitForContentType(String contentType) {
        // contentType must be non-null, because Hashtable.get throws on a null key. An
        // unregistered type gives PlainEditorKit.
        Class<? extends EditorKit> kitClass = m_EditorKits.get(contentType);
        
        return createEditorKit(kitClass);
    }

    private EditorKit createEditorKit(Class<? extends EditorKit> kitClass) {
        if (kitClass == null) {
            return new PlainEditorKit(); 
        }
        
        // Only instantiation and access failures fall back to PlainEditorKit. Class.newInstance
        // rethrows exceptions from the kit's own constructor, and these are not caught here.
        try {
            return instantiateNewKitFor(kitClass);
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        
        return new PlainEditorKit(); 
    }

    /**
     * Overridable. The default needs an accessible no-argument constructor on the kit class.
     */
    protected EditorKit instantiateNewKitFor(Class<? extends EditorKit> kitClass)
            throws IllegalAccessException, InstantiationException {
        return kitClass.newInstance();
    }
}
