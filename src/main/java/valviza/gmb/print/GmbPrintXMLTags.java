package valviza.gmb.print;

/**
 * XML tags and attributes for print selection nodes are constants in this
 * interface.
 */
public interface GmbPrintXMLTags
{
   /**
    * The writer and both read handlers share these names, so a change breaks reading of files
    * already saved.
    */
   static final String PRINT_SELECTION_TAG = "PrintSelection";
   static final String NODE_TAG = "Node";
   static final String VIEW_TAG = "View";
   static final String NAME_ATTR = "name";
   static final String KEY_ATTR = "key";
   static final String TYPE_ATTR = "type";
   static final String TYPE_GRAIN_VALUE = "grain";
   static final String TYPE_VIEW_VALUE = "view";
}
