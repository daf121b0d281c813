package valviza.gpromskit.models.mv;

import java.io.PrintWriter;

/**
 * 
 * ControlVariable class defines the gPROMS-like model validation 
 * control variable.
 *
 */
public abstract class ControlVariable extends Variable {

	/**
	 * These codes follow the order of CONTROL_TYPES. For example,
	 * CONTROL_TYPES[CTK_PIECEWISE_LINEAR] is "Piecewise-linear".
	 */
	public static final int CTK_TIME_INVARIANT = 0;
	public static final int CTK_PIECEWISE_CONSTANT = 1;
	public static final int CTK_PIECEWISE_LINEAR = 2;
	
	public static final String TIME_INVARIANT_KEYWORD = "TIME_INVARIANT";
	public static final String PIECEWISE_CONSTANT_KEYWORD = "PIECEWISE_CONSTANT";
	public static final String PIECEWISE_LINEAR_KEYWORD = "PIECEWISE_LINEAR";
	
	public static final String TIME_INVARIANT_STRING = "Time-invariant";
	public static final String PIECEWISE_CONSTANT_STRING = "Piecewise-constant";
	public static final String PIECEWISE_LINEAR_STRING = "Piecewise-linear";
	
	public static final String CONTROL_TYPES[] = new String[] {
		TIME_INVARIANT_STRING,
		PIECEWISE_CONSTANT_STRING,
		PIECEWISE_LINEAR_STRING
	};
	
	public ControlVariable()
	{
		this("CONTROL");
	}
	
	public ControlVariable(String name)
	{
		super(name);
	}

	/**
	 * Returns "<unknown>" unless a subclass overrides it.
	 */
	public String getType()
	{
		return "<unknown>";
	}
	
	@Override
	public String toString()
	{
		return getText(256);
	}
	
	/**
	 * Prints this control variable.
	 * 
	 * @param pw The writer to print to
	 * @param extended Whether to print the extended form
	 */
	abstract void printText(PrintWriter pw, boolean extended);

	/**
	 * Converts this variable to a new control type
	 * 
	 * @param str The control type
	 * @param cpCount The number of control intervals
	 * @return A control variable with new type
	 */
	
	ControlVariable toControl(String str, int cpCount)
	{
		// Ignores both arguments and returns this variable unchanged. A subclass that can change
		// type must override it.
		return this;
	}
	
}
