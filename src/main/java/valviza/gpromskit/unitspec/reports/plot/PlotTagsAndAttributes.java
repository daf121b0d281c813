/*
 * Holds the XML element and attribute names that the plot handlers look for while parsing a plot
 * description. Element names come first, then attribute names. The handlers compare these values
 * against the SAX local name or attribute name with exact, case-sensitive matching.
 */
package valviza.gpromskit.unitspec.reports.plot;

/**
 * This interface provides constants for the names of XML tags and attributes that are
 * used by the plot library.
 *
 */
public interface PlotTagsAndAttributes
{
	/**
	 * Element names are checked with String.equals on the local name. For example, an element
	 * written as "plot3d" does not match PLOT3D_TAG, so Plot3DHandler ignores it.
	 */
	public static final String PLOT2D_TAG = "Plot2D";
	public static final String PLOT3D_TAG = "Plot3D";
	public static final String AXES_TAG = "Axes";
	public static final String AXIS_TAG = "Axis";
	public static final String HEADER_TAG = "Header";
	public static final String FOOTER_TAG = "Footer";
	public static final String LEGEND_TAG = "Legend";
	public static final String ROTATION_TAG = "Rotation";
	public static final String FONT_TAG = "Font";
	public static final String LABEL_FONT_TAG = "LabelFont";
	public static final String NUMBER_FONT_TAG = "NumberFont";
	public static final String LINE_TAG = "Line";
	public static final String GRID_TAG = "Grid";
	public static final String SURFACE_TAG = "Surface";

	/**
	 * Plot3DHandler reads width and height with Integer.parseInt and falls back to "600" and "400"
	 * when they are absent.
	 */
	public static final String WIDTH_ATTR = "width";
	public static final String HEIGHT_ATTR = "height";
	public static final String VERSION_ATTR = "version";
	public static final String BORDER_ATTR = "border";
	public static final String ID_ATTR = "id";
	public static final String ID_Y_ATTR = "idY";
	public static final String ID_X_ATTR = "idX";
	public static final String LABEL_ATTR = "label";
	public static final String AXIS_ATTR = "axis";
	public static final String PATTERN_ATTR = "pattern";
	/**
	 * The XML attribute is spelled "color", even though the constant names use COLOUR.
	 */
	public static final String COLOUR_ATTR = "color";
	public static final String SYMBOL_SHAPE_ATTR = "symbolShape";
	public static final String SYMBOL_COLOUR_ATTR = "symbolColor";
	public static final String SYMBOL_SIZE_ATTR = "symbolSize";
	public static final String SHOW_ATTR = "show";
	public static final String LOG_ATTR = "log";
	public static final String MIN_ATTR = "min";
	public static final String MAX_ATTR = "max";
	public static final String INCREMENT_ATTR = "increment";
	public static final String ANCHOR_ATTR = "anchor";
	/**
	 * One attribute name serves two elements. On an Axis inside Plot3D it must be x, y or z, and
	 * on a Legend it is looked up in PlotXMLEnumParser's orientation table.
	 */
	public static final String ORIENTATION_ATTR = "orientation";
	public static final String NAME_ATTR = "name";
	public static final String SIZE_ATTR = "size";
	public static final String STYLE_ATTR = "style";
	public static final String FIX_SYMBOL_SIZE_ATTR = "fixSymbolSize";
	public static final String ORIGIN_ATTR = "origin";
	public static final String NUMBERING_ATTR = "numbering";
	public static final String TICKS_ATTR = "ticks";
	public static final String PRECISION_ATTR = "precision";
	public static final String LABEL_ROTATION_ATTR = "labelRotation";

	public static final String TRANSFORM_ATTR = "transform";

	/**
	 * SurfaceHandler treats each of these four flags as "true" when the attribute is missing.
	 */
	public static final String MESH_ATTR = "mesh";
	public static final String SHADE_ATTR = "shade";
	public static final String CONTOURS_ATTR = "contours";
	public static final String ZONES_ATTR = "zones";

	/**
	 * Rotation angles default to "0.0" and are read with Double.parseDouble.
	 */
	public static final String X_ATTR = "x";
	public static final String Y_ATTR = "y";
	public static final String Z_ATTR = "z";

	/**
	 * Axis scale defaults to "1.0" when it is not given.
	 */
	public static final String SCALE_ATTR = "scale";
}
