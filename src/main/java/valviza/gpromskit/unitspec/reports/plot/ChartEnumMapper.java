package valviza.gpromskit.unitspec.reports.plot;

import java.util.EnumMap;
import java.util.Map;

import valviza.gpromskit.unitspec.reports.plot.enums.LabelRotation;
import valviza.gpromskit.unitspec.reports.plot.enums.Legend3DStyle;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendAnchor;
import valviza.gpromskit.unitspec.reports.plot.enums.LegendOrientation;
import valviza.gpromskit.unitspec.reports.plot.enums.LinePattern;
import valviza.gpromskit.unitspec.reports.plot.enums.SymbolShape;
import valviza.util.MapUtils;

/**
 * Translates descriptor enums into the integer constants JClass expects. All maps are built once
 * at class load and only read afterwards.
 */
public class ChartEnumMapper {

	/**
	 * Maps {@link LinePattern}s to a JClass line pattern.
	 * Each enum constant is mapped to its equivalent option in JClass.
	 * The mappings must remain constant for correct application
	 * of the descriptor format definitions.
	 */
	private static final Map<LinePattern, Integer> s_LinePatternMap = createLinePatternMap();
	
	/**
	 * Maps {@link SymbolShape}s to a JClass symbol shape.
	 * Each enum constant is mapped to its equivalent option in JClass.
	 * The mappings must remain constant for correct application
	 * of the descriptor format definitions.
	 */
	private static final Map<SymbolShape, Integer> s_SymbolShapeMap = createSymbolShapeMap();
	
	/**
	 * Maps {@link LabelRotation}s to a JClass label rotation.
	 * Each enum constant is mapped to its equivalent option in JClass.
	 * The mappings must remain constant for correct application
	 * of the descriptor format definitions.
	 */
	private static final Map<LabelRotation, Integer> s_LabelRotationMap = createLabelRotationMap();
	
	/**
	 * Maps {@link LegendAnchor}s to a JClass legend anchor.
	 * Each enum constant is mapped to its equivalent option in JClass.
	 * The mappings must remain constant for correct application
	 * of the descriptor format definitions.
	 */
	private static final Map<LegendAnchor, Integer> s_LegendAnchorMap = createLegendAnchorMap();
	
	/**
	 * Maps {@link LegendOrientation}s to a JClass legend orientation.
	 * Each enum constant is mapped to its equivalent option in JClass.
	 * The mappings must remain constant for correct application
	 * of the descriptor format definitions.
	 */
	private static final Map<LegendOrientation, Integer> s_LegendOrientationMap = createLegendOrientationMap();
	
	/**
	 * Maps {@link Legend3DStyle}s to a JClass 3D legend style.
	 * Each enum constant is mapped to its equivalent option in JClass.
	 * The mappings must remain constant for correct application
	 * of the descriptor format definitions.
	 */
	private static final Map<Legend3DStyle, Integer> s_Legend3DStyleMap = createLegend3DStyleMap();

	/**
	 * Has no completeness assertion because DOTTED is deliberately left unmapped and rejected in
	 * toJCLinePattern.
	 */
	private static Map<LinePattern, Integer> createLinePatternMap() {
		Map<LinePattern, Integer> m = new EnumMap<LinePattern, Integer>(LinePattern.class);
		
		m.put(LinePattern.NONE, 0);
		m.put(LinePattern.SOLID, 1);
		m.put(LinePattern.LONG_DASH, 2);
		m.put(LinePattern.SHORT_DASH, 3);
		m.put(LinePattern.LSL_DASH, 4);
		m.put(LinePattern.DASH_DOT, 5);
		
		return m;
	}
	
	private static Map<SymbolShape, Integer> createSymbolShapeMap() {
		Map<SymbolShape, Integer> m = new EnumMap<SymbolShape, Integer>(SymbolShape.class);
		
		m.put(SymbolShape.NONE, 0);
		m.put(SymbolShape.DOT, 1);
		m.put(SymbolShape.BOX, 2);
		m.put(SymbolShape.TRIANGLE, 3);
		m.put(SymbolShape.DIAMOND, 4);
		m.put(SymbolShape.STAR, 5);
		m.put(SymbolShape.VERTICAL_LINE, 6);
		m.put(SymbolShape.HORIZONTAL_LINE, 7);
		m.put(SymbolShape.CROSS, 8);
		m.put(SymbolShape.CIRCLE, 9);
		m.put(SymbolShape.SQUARE, 10);
		
		// Runs only with assertions enabled. A new enum constant without a mapping then fails at
		// class load; otherwise the lookup later yields null.
		assert MapUtils.hasAllEnumValuesMapped(m, SymbolShape.class);
		
		return m;
	}
	
	private static Map<LabelRotation, Integer> createLabelRotationMap() {
		Map<LabelRotation, Integer> m = new EnumMap<LabelRotation, Integer>(LabelRotation.class);
		
		m.put(LabelRotation.ROT_0, 0);
		m.put(LabelRotation.ROT_90, 3); // 90 and 270 are deliberately swapped
		m.put(LabelRotation.ROT_180, 2);
		m.put(LabelRotation.ROT_270, 1);
		
		assert MapUtils.hasAllEnumValuesMapped(m, LabelRotation.class);
		
		return m;
	}
	
	
	private static Map<LegendAnchor, Integer> createLegendAnchorMap() {
		Map<LegendAnchor, Integer> m = new EnumMap<LegendAnchor, Integer>(LegendAnchor.class);
		
		// Corner values combine side values: TOP_LEFT 18 is TOP 16 plus LEFT 2, and BOTTOM_RIGHT
		// 33 is BOTTOM 32 plus RIGHT 1.
		m.put(LegendAnchor.BOTTOM, 32);
		m.put(LegendAnchor.BOTTOM_LEFT, 34);
		m.put(LegendAnchor.BOTTOM_RIGHT, 33);
		m.put(LegendAnchor.TOP, 16);
		m.put(LegendAnchor.TOP_LEFT, 18);
		m.put(LegendAnchor.TOP_RIGHT, 17);
		m.put(LegendAnchor.RIGHT, 1);
		m.put(LegendAnchor.LEFT, 2);
		
		assert MapUtils.hasAllEnumValuesMapped(m, LegendAnchor.class);
		
		return m;
	}
	
	private static Map<LegendOrientation, Integer> createLegendOrientationMap() {
		Map<LegendOrientation, Integer> m = new EnumMap<LegendOrientation, Integer>(LegendOrientation.class);
		
		m.put(LegendOrientation.HORIZONTAL, 0);
		m.put(LegendOrientation.VERTICAL, 1);
		
		assert MapUtils.hasAllEnumValuesMapped(m, LegendOrientation.class);
		
		return m;
	}
	
	private static Map<Legend3DStyle, Integer> createLegend3DStyleMap() {
		Map<Legend3DStyle, Integer> m = new EnumMap<Legend3DStyle, Integer>(Legend3DStyle.class);
		
		m.put(Legend3DStyle.CONTINUOUS, 0);
		m.put(Legend3DStyle.STEPPED, 1);
		
		assert MapUtils.hasAllEnumValuesMapped(m, Legend3DStyle.class);
		
		return m;
	}
	
	/**
	 * Maps the line pattern to a JClass line pattern.
	 * 
	 * @param linePattern The pattern to adjust.
	 * @return A JClass line pattern.
	 * @throws NullPointerException If <tt>linePattern</tt> is null.
	 * @throws IllegalArgumentException If the line pattern is {@link LinePattern#DOTTED}, which does not
	 * map to a JClass line pattern.
	 */
	public static int toJCLinePattern(LinePattern linePattern) {		
		// The null check is explicit because EnumMap.get(null) returns null instead of throwing.
		if (linePattern == null) throw new NullPointerException();
		
		// DOTTED is rejected before the lookup, since it has no entry in the map.
		if (LinePattern.DOTTED.equals(linePattern)) {
			throw new IllegalArgumentException("LinePattern#DOTTED does not map to a JClass line pattern.");
		}

		Integer jcLinePattern = s_LinePatternMap.get(linePattern);
		assert jcLinePattern != null;
		
		// With assertions disabled an unmapped pattern fails here as a NullPointerException from
		// unboxing.
		return jcLinePattern.intValue();
	}
	
	/**
	 * Maps the symbol shape to a JClass shape.
	 * 
	 * @param symbolShape The shape to map to a JClass equivalent.
	 * @return The mapped shape.
	 * @throws NullPointerException If <tt>symbolShape</tt> is null.
	 */
	public static Integer toJCSymbolShape(SymbolShape symbolShape) {
		if (symbolShape == null) throw new NullPointerException();
		
		Integer jcSymbolShape = s_SymbolShapeMap.get(symbolShape);
		assert jcSymbolShape != null;
		
		// With assertions disabled an unmapped shape returns null instead of failing.
		return jcSymbolShape;
	}
	
	/**
	 * Maps the label rotation to a JClass rotation.
	 * 
	 * @param labelRotation The rotation to map to a JClass equivalent.
	 * @return The mapped rotation.
	 * @throws NullPointerException If <tt>labelRotation</tt> is null.
	 */
	public static Integer toJCChartTextRotation(LabelRotation labelRotation) {
		if (labelRotation == null) throw new NullPointerException();
		
		Integer jcChartTextRotation = s_LabelRotationMap.get(labelRotation);
		assert jcChartTextRotation != null;
		
		// Values follow the rotation map, where 90 and 270 are swapped.
		return jcChartTextRotation;
	}

	/**
	 * Maps the legend anchor to a JClass anchor.
	 * 
	 * @param anchor The anchor to map to a JClass equivalent.
	 * @return The mapped anchor.
	 * @throws NullPointerException If <tt>anchor</tt> is null.
	 */
	public static Integer toJCLegendAnchor(LegendAnchor anchor) {
		if (anchor == null) throw new NullPointerException();
		
		Integer jcLegendAnchor = s_LegendAnchorMap.get(anchor);
		assert jcLegendAnchor != null;
		
		return jcLegendAnchor;
	}

	/**
	 * Maps the legend orientation to a JClass orientation.
	 * 
	 * @param orientation The orientation to map to a JClass equivalent.
	 * @return The mapped orientation.
	 * @throws NullPointerException If <tt>orientation</tt> is null.
	 */
	public static Integer toJCLegendOrientation(LegendOrientation orientation) {
		if (orientation == null) throw new NullPointerException();
		
		Integer jcLegendOrientation = s_LegendOrientationMap.get(orientation);
		assert jcLegendOrientation != null;
		
		return jcLegendOrientation;
	}

	/**
	 * Maps the 3D legend style to a JClass 3D legend style.
	 * 
	 * @param style The style to map to a JClass equivalent.
	 * @return The mapped style.
	 * @throws NullPointerException If <tt>style</tt> is null.
	 */
	public static Integer toJCLegend3DStyle(Legend3DStyle style) {
		if (style == null) throw new NullPointerException();
		
		Integer jcLegend3DStyle = s_Legend3DStyleMap.get(style);
		assert jcLegend3DStyle != null;
		
		return jcLegend3DStyle;
	}
}
