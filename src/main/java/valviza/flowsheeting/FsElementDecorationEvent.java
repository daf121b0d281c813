package valviza.flowsheeting;

import valviza.util.ErrorService;

/**An Event created by setting a flowsheet decoration
 *
 */
public class FsElementDecorationEvent {

    //Private member data
    //===================
    /**The element.
     */
    private FsElement m_Element = null;
    
    /**The decorationset for the element.
     */
    private FsDecorationSet m_Decorations = null;
    
    
    /**Constructor
     * @param element FsElement
     */
    public FsElementDecorationEvent(FsElement element, FsDecorationSet decs) {
        // Only the element is checked for null; the decoration set is stored as given, so
        // getDecorationSet can return null.
        ErrorService.errorIfNull(element);
		m_Element = element;
        m_Decorations = decs;
    }
    
    
    /**Get the element that issued this change
     * @return FsElement
     */
    public FsElement getFsElement() {
        return m_Element;
    }
    
    /**Get the decoration set that issued this change
     * 
     * @return FsDecorationSet
     */
    public FsDecorationSet getDecorationSet() {
        return m_Decorations;
    }
    
    
}
