/*
 * Names the PMA_TABLE element, its HeaderFont, BodyFont and Attribute children, and the attributes
 * read from them; PMATableHandler uses them through a static import. The strings are matched
 * exactly against element local names and attribute names, so changing one changes the XML that is
 * accepted.
 */
package valviza.gpromskit.unitspec.reports;

public interface PMATableTagsAndAttributes
{
   public static final String PMA_TABLE_TAG = "PMA_TABLE";

   public static final String HEADER_FONT_TAG = "HeaderFont";
   public static final String BODY_FONT_TAG = "BodyFont";
   public static final String ATTRIBUTE_TAG = "Attribute";

   public static final String PMAS_TO_DISPLAY_ATTR = "pmas";
   public static final String BORDER_ATTR = "border";
   public static final String LINE_THICKNESS_ATTR = "lineThickness";
   public static final String CELL_SPACING_ATTR = "cellspacing";
   public static final String DISPLAY_UNITS_ATTR = "units";
   public static final String TABLE_ALIGN_ATTR = "tableAlign";
   public static final String HEADER_ALIGN_ATTR = "headerAlign";
   public static final String PMA_NAMES_ALIGN_ATTR = "pmaNamesAlign";
   public static final String PMA_VALUES_ALIGN_ATTR = "pmaValuesAlign";
   public static final String UNITS_ALIGN_ATTR = "unitsAlign";
   /**
    * The Java constant names spell COLOUR, while the XML attribute names spell Color.
    */
   public static final String ALT_BGCOLOUR_MODE_ATTR = "altBGColorMode";
   public static final String ALT_BGCOLOUR_ATTR = "altBGColor";
   public static final String PMA_COL_TITLE_ATTR = "pmaColTitle";
   public static final String VALUE_TITLE_ATTR = "valueTitle";
   public static final String UNITS_TITLE_ATTR = "unitsTitle";
   public static final String NUMBER_FORMAT_ATTR = "numberFormat";
   public static final String ID_ATTR = "id";

}
