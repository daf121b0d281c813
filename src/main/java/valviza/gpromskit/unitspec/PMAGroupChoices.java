package valviza.gpromskit.unitspec;

import com.google.common.base.Objects;

import java.util.Arrays;

import valviza.gpromskit.unitspec.gen.PMAGroupChoice;

/**
 * Utility class containing useful methods for the PMAGroupChoice elements.
 *
 */
public class PMAGroupChoices
{
	/**
	 * Constructs a new PMAGroupChoices instance.
	 */
	private PMAGroupChoices()
	{
	}
	
	/**
	 * Determines whether two PMAGroupChoice instances are equal.
	 * 
	 * @param pmaGroupChoice1  The first PMAGroupChoice instance.
	 * @param pmaGroupChoice2  The second PMAGroupChoice instance.
	 * @return                 True if the two PMAGroupChoice instances are equal, false otherwise.
	 */
	public static boolean equals(final PMAGroupChoice pmaGroupChoice1, final PMAGroupChoice pmaGroupChoice2)
	{
		// Options are compared element by element with Arrays.equals, since array equality alone
		// would compare identity. The other fields are compared null-safely with Objects.equal.
		// Neither argument may be null.
		return(
			Objects.equal(pmaGroupChoice1.getAllowNone(), pmaGroupChoice2.getAllowNone())            &&
			Objects.equal(pmaGroupChoice1.getDefaultOption(), pmaGroupChoice2.getDefaultOption())     &&
			Objects.equal(pmaGroupChoice1.getLabel(), pmaGroupChoice2.getLabel())                     &&
			Objects.equal(pmaGroupChoice1.getLocation(), pmaGroupChoice2.getLocation())               &&
			Objects.equal(pmaGroupChoice1.getName(), pmaGroupChoice2.getName())                       &&
		    Arrays.equals(pmaGroupChoice1.getOption(), pmaGroupChoice2.getOption())                   &&
			Objects.equal(pmaGroupChoice1.getPma(), pmaGroupChoice2.getPma())                         &&
			Objects.equal(pmaGroupChoice1.getTab(), pmaGroupChoice2.getTab())
		);
		
	} // Method: equals
	
} // Class: PMAGroupChoices
