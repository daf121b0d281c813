package valviza.gpromskit.unitspec.reports.plot.enums;

/**
 * The symbol shape.
 */
public enum SymbolShape
{
	/** do not render a symbol */
	NONE,
	/** dot */
	DOT,
	/** box */
	BOX,
	/** triangle */
	TRIANGLE,
	/** diamond */
	DIAMOND,
	/** star */
	STAR,
	/** vertical line */
	VERTICAL_LINE,
	/** horizontal line */
	HORIZONTAL_LINE,
	/** cross */
	CROSS,
	/** circle */
	CIRCLE,
	/** square */
	SQUARE;
}
