/*
 * Callback interface told when a document entity has been modified.
 */
package valviza.commonkit.models;

import java.util.EventListener;

public interface DocumentEntityListener extends EventListener {
	
    public void entityModified(DocumentEntity e);

}
