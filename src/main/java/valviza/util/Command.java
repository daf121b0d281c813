package valviza.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * Base class for a command issued from the command line.
 */
public abstract class Command
{
/// Constants
	/// The maximum range of numbers to accept in a command
	private static final int MAX_RANGE = 1000;

/// Member variables
	/// The name of the command
	private String m_Name;
	/// The actual command string
	private String m_Command;
	/// The help for the command
	private String m_Help;
	/// The usage help for the command
	private String m_Usage;

/// Public methods
	// *******************************************************************************************
	/**
	 * Constructor with an empty usage text.
	 * @param name The name of the command   
	 * @param cmd The command string
	 * @param help The help text
	 */
	public Command(String name, String cmd, String help)
	{
		this(name, cmd, help, "");
	}

	// *******************************************************************************************
	/**
	 * Constructor specifying the usage.
	 * @param name The name of the command   
	 * @param cmd The command string
	 * @param help The help text
	 * @param usage The usage text
	 */
	public Command(String name, String cmd, String help, String usage)
	{
		m_Name = name;
		m_Command = cmd;
		m_Help = help;
		m_Usage = usage;
	}

	// *******************************************************************************************
	/// Accessors
	// *******************************************************************************************
	public String getName()
	{
		return m_Name;
	}

	// *******************************************************************************************
	public String getCommand()
	{
		return m_Command;
	}

	// *******************************************************************************************
	public String getHelpText()
	{
		return m_Help;
	}

	// *******************************************************************************************
	public String getUsageText()
	{
		return m_Usage;
	}

	// *******************************************************************************************
	/**
	 * Indicates whether the heading for this command has already been printed. This can be
	 * overridden to produce some specialist help.
	 * @return true if the kernel doesn't have to print the heading text (the text is already
	 *         output)
	 */
	protected boolean kernelPrintsHeading()
	{
		return false;
	}

	// *******************************************************************************************
	/**
	 * Issues the command from the command line
	 * @param args The arguments for the command
	 */
	public abstract void issue(String[] args) throws CommandException;

	// *******************************************************************************************
	/**
	 * Determines whether an option has been used in the parameter list. Parameter is removed from
	 * the list passed in and the array is adjusted accordingly.
	 * 
	 * @param option The option to be searched for
	 * @param params The parameters to be processed.
	 * @return boolean flag indicating whether the options is selected
	 */
	protected static boolean hasOption(String option, String[] params)
	{
		// The scan stops at the first null, because removed entries leave nulls at the tail. Only
		// the first match is removed. For example, {"-a","-b","x"} without "-b" becomes
		// {"-a","x",null}.
		for (int index = 0; index != params.length && params[index] != null; ++index)
		{
			if (params[index].equals(option))
			{
				// Shift all items along and squash the last one
				System.arraycopy(params, index + 1, params, index, params.length - index - 1);
				params[params.length - 1] = null;

				return true;
			}
		}

		return false;
	}

	// *******************************************************************************************
	/**
	 * As method hasOption but doesn't delete item from string list
	 * 
	 * @param option The option to be searched for
	 * @param params The parameters to be processed.
	 * @return boolean flag indicating whether the options is selected
	 */
	protected static boolean hasOptionNoDelete(String option, String[] params)
	{
		// Same null-terminated scan as hasOption, but params is not modified.
		for (int index = 0; index != params.length && params[index] != null; ++index)
		{
			if (params[index].equals(option))
			{
				return true;
			}
		}

		return false;
	}

	// *******************************************************************************************
	/**
	 * Strips and returns the first parameter. The parameter list is shifted down and the array
	 * adjusted accordingly.
	 * @param params The parameters to be processed
	 * @return The first item from the processed parameters or null if there were no parameters left
	 */
	protected static String getNextParameter(String[] params)
	{
		// No parameters?
		if (params.length == 0 || null == params[0])
		{
			// A null first entry means all parameters have already been consumed.
			return null;
		}

		// Return the first item but shift and squash immediately
		String result = params[0];

		// The array length never changes. Consuming an entry shifts the rest left and pads the end
		// with null.
		System.arraycopy(params, 1, params, 0, params.length - 1);
		params[params.length - 1] = null;

		return result;
	}

	// *******************************************************************************************
	/**
	 * Parses an array of parameters, recognising whole integers and ranges of whole integers.
	 * Once an invalid value is encountered, parsing stops and the numbers are returned.
	 * The array is adjusted accordingly.
	 * @param params The parameters to be processed
	 * @return The numbers found in the array, sorted numerically without duplicates or null if an
	 *         unexpectedly large range was encountered.
	 */
	protected static int[] parseNumbers(String[] params)
	{
		// index ends at the first entry that is not a number, which decides how far params is
		// shifted afterwards.
		int index = 0;

		ArrayList<Integer> numbers = new ArrayList<Integer>();

		try
		{
			for (; index != params.length && null != params[index]; ++index)
			{
				// See if this is a range
				int range = params[index].indexOf('-');
				// Requiring range > 0 lets a leading '-' parse as a negative single number. "3-1"
				// and "1-3" give the same range.
				if (range > 0)
				{
					int r1 = Integer.parseInt(params[index].substring(0, range));
					int r2 = Integer.parseInt(params[index].substring(range + 1));

					// Check it's not too big a range
					int count = Math.abs(r1 - r2);
					// count is the difference, so up to MAX_RANGE + 1 numbers are accepted:
					// "1-1001" gives 1001 values. Returning null here leaves params unshifted.
					if (count > MAX_RANGE)
					{
						return null;
					}

					// Add the range by adding each number
					for (int ii = Math.min(r1, r2); ii <= Math.max(r1, r2); ++ii)
					{
						numbers.add(ii);
					}
				}
				else
				{
					// A NumberFormatException from here or from a range ends the loop. The
					// offending entry stays in params as the new first item.
					numbers.add(Integer.valueOf(params[index]));
				}
			}
		}
		catch (NumberFormatException exc)
		{
			// This indicates the end of the numbers
		}

		// Now squash and shift down the array accordingly
		System.arraycopy(params, index, params, 0, params.length - index);
		// Example: {"1","3-5","x",null} stops at index 2 and leaves {"x",null,null,null}.
		Arrays.fill(params, params.length - index, params.length, null);

		// Sort the numbers and then remove duplicates
		Integer prev = null;

		// Sorting makes duplicates adjacent, so comparing each value with the one before it is
		// enough to remove them.
		Collections.sort(numbers);

		Iterator<Integer> ii = numbers.iterator();
		while (ii.hasNext())
		{
			Integer current = ii.next();
			if (current.equals(prev))
			{
				ii.remove();
			}

			prev = current;
		}

		// Turn the array into an array of int
		index = 0;

		// The result is ascending and unique. It is empty when the first parameter is not a
		// number.
		int[] result = new int[numbers.size()];

		ii = numbers.iterator();
		while (ii.hasNext())
		{
			result[index++] = ii.next().intValue();
		}

		return result;
	}
}
