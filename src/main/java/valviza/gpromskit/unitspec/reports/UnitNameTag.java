package valviza.gpromskit.unitspec.reports;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import valviza.casekit.models.ProcessUnit;

/**
 * This class will replace the PMA_UNIT tag
 * with the unit's name.
 */
public class UnitNameTag extends AbstractReportTagHandler{

    private final static String DEFAULT_NAME = "<unit name>";
    private final static String DEFAULT_PATH = "<unit path>";
    private final static String DEFAULT_CONTAINER = "<container path>";

    private final static String PATH_TAG = "path";
    private final static String FULL_PATH_ATTR = "full";
    private final static String CONTAINER_PATH_ATTR = "container";

    public UnitNameTag(ModelReport report) {
        super( report );
    }

    /**
     * The path attribute selects the output. "full" gives the unit path, "container" gives the
     * part of that path before the last dot, and any other value gives the name.
     */
    public Node expandTag(Document doc, Element elem, int tIndex, float time) throws DOMException {

        // The path tag is allowed to have an attribute which selects
        // the type of path that should be substituted
        String pathType = elem.getAttribute( PATH_TAG );

        ProcessUnit unit = getUnit();

        // With no unit, a placeholder matching the requested path type is written instead.
        if( unit == null ){
            if( FULL_PATH_ATTR.equals( pathType ) ){
                return createTextNode(DEFAULT_PATH, doc, elem);
            }
            else if( CONTAINER_PATH_ATTR.equals( pathType ) ){
                return createTextNode(DEFAULT_CONTAINER, doc, elem);
            }
            else {
                return createTextNode(DEFAULT_NAME, doc, elem);
            }
        }
        else {

            // If we are a slice of an array, we make a note of its name
            // and then try to get the name of the array
            ProcessUnit base = unit;
            // Climbs while the parent is an array or slice unit, so base ends at the outermost
            // such ancestor. It stops at the first parent that is neither.
            while( base.getParent() instanceof ProcessUnit ){

                ProcessUnit parent = ((ProcessUnit)base.getParent());
                if (parent.isArrayOrSlice()) {
                    base = parent;
                }
                else {
                    break;
                }
            }
            String name;
            if( FULL_PATH_ATTR.equals(pathType) ){
                name = base.getUnitPath();
             }
            else if( CONTAINER_PATH_ATTR.equals(pathType) ){
                name = getContainer(base.getUnitPath());
            }
            else {
                name = base.getName();
            }
            // For a slice, the slice's own name is appended to the array's name or path. The
            // container form names only the enclosing path, so it gets no suffix.
            if( base != unit && !CONTAINER_PATH_ATTR.equals(pathType) ){
                name += unit.getName();
            }
            return createTextNode(name, doc, elem);
        }
    }

    /**
     * Example: "A.B.C" gives "A.B". A path with no dot gives an empty string.
     */
    private static String getContainer(String path) {
        int index = path.lastIndexOf('.');
        if (index == -1) {
            return "";
        }
        else {
            return path.substring(0, index);
        }
    }

}
