/*
 * Turns fixed attribute strings from plot XML into the matching plot enum constants. Seven static
 * lookup tables are filled once, when the class is initialised. After that they are only read.
 * Each public parse method passes its input and its table to one generic lookup. That lookup
 * returns null for a null input and throws IllegalArgumentException for any string that is not a
 * key. Default values are applied by the callers before they get here, as Legend3DHandler does
 * with "continuous".
 */
package valviza.gpromskit.unitspec.reports.plot;

import java.util.HashMap;
import java.util.Map;

import valviza.gpromskit.unitspec.reports.plot.enums.LabelRotation;
import valviza.gpromskit.unitspec.reports.plot.enums.Legend3DStyle;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendAnchor;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendOrientation;
import valviza.gpromskit.unitspec.reports.plot.enums.LinePattern;
import valviza.gpromskit.unitspec.reports.plot.enums.SymbolShape;
import valviza.gpromskit.unitspec.reports.plot.enums.YAxisOrientation;

/**
 * <p>This class parses strings into enums associated with
 * plotting. It is thread-safe as only read-only data is used.</p>
 *
 */
public class PlotXMLEnumParser
{
	/**
	 * Keys are the exact, case-sensitive strings that appear in the XML. A value with different
	 * case or extra whitespace is not found and causes an exception.
	 */
	private static final Map<String, LabelRotation> m_LabelRotationMap;
	private static final Map<String, Legend3DStyle> m_Legend3DStyleMap;
	private static final Map<String, LegendAnchor> m_LegendAnchorMap;
	private static final Map<String, LegendOrientation> m_LegendOrientationMap;
	private static final Map<String, LinePattern> m_LinePatternMap;
	private static final Map<String, SymbolShape> m_SymbolShapeMap;
	private static final Map<String, YAxisOrientation> m_YAxisOrientationMap;

	/**
	 * Runs once, on the class's first use. Each factory builds and returns its own new HashMap, so
	 * the tables never share entries.
	 */
	static
	{
		m_LabelRotationMap = createLabelRotationMap();
		m_Legend3DStyleMap = createLegend3DStyleMap();
		m_LegendAnchorMap = createLegendAnchorMap();
		m_LegendOrientationMap = createLegendOrientationMap();
		m_LinePatternMap = createLinePatternMap();
		m_SymbolShapeMap = createSymbolShapeMap();
		m_YAxisOrientationMap = createYAxisOrientationMap();
	}

	private static Map<String, LabelRotation> createLabelRotationMap()
	{
		Map<String, LabelRotation> m = new HashMap<>();

		// Keys are whole-degree strings only. "90" maps to ROT_90, but "90.0" or "360" is not
		// found and throws.
		m.put("0", LabelRotation.ROT_0);
		m.put("90", LabelRotation.ROT_90);
		m.put("180", LabelRotation.ROT_180);
		m.put("270", LabelRotation.ROT_270);

		return m;
	}

	private static Map<String, Legend3DStyle> createLegend3DStyleMap()
	{
		Map<String, Legend3DStyle> m = new HashMap<>();

		// Legend3DHandler supplies "continuous" when the style attribute is missing, so a legend
		// without a style comes out as CONTINUOUS instead of null.
		m.put("stepped", Legend3DStyle.STEPPED);
		m.put("continuous", Legend3DStyle.CONTINUOUS);

		return m;
	}

	private static Map<String, LegendAnchor> createLegendAnchorMap()
	{
		Map<String, LegendAnchor> m = new HashMap<>();

		// Keys use camelCase, as in "topRight". Forms such as "top-right" or "TopRight" throw.
		m.put("top", LegendAnchor.TOP);
		m.put("topRight", LegendAnchor.TOP_RIGHT);
		m.put("right", LegendAnchor.RIGHT);
		m.put("bottomRight", LegendAnchor.BOTTOM_RIGHT);
		m.put("bottom", LegendAnchor.BOTTOM);
		m.put("bottomLeft", LegendAnchor.BOTTOM_LEFT);
		m.put("left", LegendAnchor.LEFT);
		m.put("topLeft", LegendAnchor.TOP_LEFT);

		return m;
	}

	private static Map<String, LegendOrientation> createLegendOrientationMap()
	{
		Map<String, LegendOrientation> m = new HashMap<>();

		m.put("horizontal", LegendOrientation.HORIZONTAL);
		m.put("vertical", LegendOrientation.VERTICAL);

		return m;
	}

	private static Map<String, LinePattern> createLinePatternMap()
	{
		Map<String, LinePattern> m = new HashMap<>();

		// "none" is an explicit key here. It yields LinePattern.NONE, which is different from the
		// null returned for a missing value.
		m.put("none", LinePattern.NONE);
		m.put("solid", LinePattern.SOLID);
		m.put("longDash", LinePattern.LONG_DASH);
		m.put("shortDash", LinePattern.SHORT_DASH);
		m.put("lslDash", LinePattern.LSL_DASH);
		m.put("dashDot", LinePattern.DASH_DOT);
		m.put("dotted", LinePattern.DOTTED);

		return m;
	}

	private static Map<String, SymbolShape> createSymbolShapeMap()
	{
		Map<String, SymbolShape> m = new HashMap<>();

		// This table also has a "none" key. Because every enum has its own table, the same string
		// can map to different constants depending on which parse method is called.
		m.put("none", SymbolShape.NONE);
		m.put("dot", SymbolShape.DOT);
		m.put("box", SymbolShape.BOX);
		m.put("triangle", SymbolShape.TRIANGLE);
		m.put("diamond", SymbolShape.DIAMOND);
		m.put("star", SymbolShape.STAR);
		m.put("verticalLine", SymbolShape.VERTICAL_LINE);
		m.put("horizontalLine", SymbolShape.HORIZONTAL_LINE);
		m.put("cross", SymbolShape.CROSS);
		m.put("circle", SymbolShape.CIRCLE);
		m.put("square", SymbolShape.SQUARE);

		return m;
	}

	private static Map<String, YAxisOrientation> createYAxisOrientationMap()
	{
		Map<String, YAxisOrientation> m = new HashMap<>();

		// "y" selects the left axis and "y2" the right axis. Any other text, including "x",
		// throws.
		m.put("y", YAxisOrientation.LEFT);
		m.put("y2", YAxisOrientation.RIGHT);

		return m;
	}

	/**
	 * None of the public methods supplies a default; each one just passes its input straight to
	 * the generic lookup.
	 */
	public static LabelRotation parseLabelRotation(String s)
	{
		return PlotXMLEnumParser.parse(s, m_LabelRotationMap);
	}

	public static Legend3DStyle parseLegend3DStyle(String s)
	{
		return PlotXMLEnumParser.parse(s, m_Legend3DStyleMap);
	}

	public static LegendAnchor parseLegendAnchor(String s)
	{
		return PlotXMLEnumParser.parse(s, m_LegendAnchorMap);
	}

	public static LegendOrientation parseLegendOrientation(String s)
	{
		return PlotXMLEnumParser.parse(s, m_LegendOrientationMap);
	}

	public static LinePattern parseLinePattern(String s)
	{
		return PlotXMLEnumParser.parse(s, m_LinePatternMap);
	}

	public static SymbolShape parseSymbolShape(String s)
	{
		return PlotXMLEnumParser.parse(s, m_SymbolShapeMap);
	}

	public static YAxisOrientation parseYAxisOrientation(String s)
	{
		return PlotXMLEnumParser.parse(s, m_YAxisOrientationMap);
	}

	/**
	 * A null input returns null before any lookup is made. A null therefore reaches the built
	 * object rather than raising an error.
	 */
	private static <T extends Enum<T>> T parse(String s, Map<String, T> map)
	{
		if (s == null)
			return null;

		T result = map.get(s);

		// The exception carries no message and is unchecked, so it is not a SAXException. For
		// example, parseLegendOrientation("diagonal") throws a bare IllegalArgumentException.
		if (result == null)
			throw new IllegalArgumentException();
		else
			return result;
	}
}
