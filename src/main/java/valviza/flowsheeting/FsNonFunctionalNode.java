package valviza.flowsheeting;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.util.Set;

import valviza.gpromskit.models.ModelEntity;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.XMLHandlerDelegate;

/*A non-functional node in the flowsheet, essentially stuff such as annotations and other junk
 *   which has no semantic meaning in the flowsheet but which we still have to save.
*/
public interface FsNonFunctionalNode extends FsNode
{
    /**
     * As an interface field this is implicitly public static final and shared by every
     * implementation. The second argument is the human-readable name of the flavor.
     */
    DataFlavor NONFUNCTIONAL_FLAVOR = new DataFlavor("model/x-gproms-nonfunctional",  "Flowsheet annotation");

    /**
     * @param handler The handler that creates objects based on created nonfunctionals
     *
     * @return A newly created XML Handler for this node
     */
    XMLHandlerDelegate createXMLHandler(FsNonFunctionalHandler handler);

    /**
     * @return The name of the xml element
     */
    String getXMLTag();

    /**
     * Get all images required by this node, as a collection .
     * @param images Set to collect images
     */
    void getReferencedImages(Set<CachedIcon> images);

    /**
     * Drop a model onto this node at the given point.
     *
     * @param model The model
     * @param point  The point
     * @return boolean True if drop was successfull.
     */
    boolean doModelDrop(ModelEntity model, Point point);

	/**
	 * createXMLHandler receives this callback so that each non-functional read from XML is
	 * reported together with its XML tag and name.
	 */
	public interface FsNonFunctionalHandler
    {
		/** Report to the handler that a NonFunctional has been created
		 */
		void nonFunctionalCreated(FsNonFunctionalNode fn, String xmlTag, String name);
	}
}
