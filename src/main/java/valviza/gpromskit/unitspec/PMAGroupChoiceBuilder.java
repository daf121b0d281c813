package valviza.gpromskit.unitspec;

import java.util.Arrays;

import valviza.gpromskit.unitspec.gen.PMAGroupChoice;

/**
 * A simple builder class for creating new PMAGroupChoice instances.
 *
 */
public final class PMAGroupChoiceBuilder
{
	/**
	 * Shared zero-length array, so a builder whose options are never set still yields an empty
	 * option list rather than null. Sharing it is harmless because a zero-length array has no
	 * elements to change.
	 */
	private static final String[] EMPTY_OPTION_ARRAY = new String[0];

	private String m_Name;
	private boolean m_AllowNone;
	/**
	 * Records whether allowNone() was called, so build() can leave the PMAGroupChoice default in
	 * place instead of forcing false.
	 */
	private boolean m_HasAllowNone;
	private String m_DefaultOption;
	private String m_Label;
	private String m_Tab;
	private int m_Location;
	/**
	 * Records whether location() was called, so an unset location keeps the PMAGroupChoice
	 * default. Note that 0 is a real location, not "unset".
	 */
	private boolean m_HasLocation;
	private String m_Pma;
	private String[] m_Options;
	
	/**
	 * Creates a new PMAGroupChoice builder.
	 */
	public PMAGroupChoiceBuilder()
	{
		m_Options = EMPTY_OPTION_ARRAY;
	}
	
	/**
	 * Creates a new PMAGroupChoice builder.
	 * 
	 * @param name  The name used to initialise the new builder.
	 */
	public PMAGroupChoiceBuilder(final String name)
	{
		m_Name = name;
		m_Options = EMPTY_OPTION_ARRAY;
	}

	/**
	 * Sets the name for the PMAGroupChoice.
	 * 
	 * @param name  The new name for the PMAGroupChoice.
	 * @return      The same builder instance as the method was invoked on.
	 */
	public PMAGroupChoiceBuilder name(final String name)
	{
		m_Name = name;
		return this;
	}
	
	/**
	 * Sets whether to allow none for the PMAGroupChoice.
	 * 
	 * @param allowNone  True if no selection can be allowed, false otherwise.
	 * @return           The same builder instance as the method was invoked on.
	 */
	public PMAGroupChoiceBuilder allowNone(final boolean allowNone)
	{
		m_AllowNone = allowNone;
		m_HasAllowNone = true;
		return this;
	}

	/**
	 * Sets the default option for the PMAGroupChoice.
	 * 
	 * @param defaultOption  The default option for the PMAGroupChoice.
	 * @return               The same builder instance as the method was invoked on.
	 */
	public PMAGroupChoiceBuilder defaultOption(final String defaultOption)
	{
		m_DefaultOption = defaultOption;
		return this;
	}

	/**
	 * Sets the label for the PMAGroupChoice.
	 * 
	 * @param label  The label for the PMAGroupChoice.
	 * @return       The same builder instance as the method was invoked on.
	 */
	public PMAGroupChoiceBuilder label(final String label)
	{
		m_Label = label;
		return this;
	}

	/**
	 * Sets the options for the PMAGroupChoice.
	 * 
	 * @param options  The options for the PMAGroupChoice.
	 * @return         The same builder instance as the method was invoked on.
	 */
	public PMAGroupChoiceBuilder options(final String... options)
	{
		// Copied so later changes to the caller's array do not reach this builder. A null array
		// argument throws NullPointerException here.
		m_Options = Arrays.copyOf(options,  options.length);
		return this;
	}
	
	/**
	 * Sets the PMA reference for the PMAGroupChoice.
	 * 
	 * @param pma  The PMA reference for the PMAGroupChoice.
	 * @return     The same builder instance as the method was invoked on.
	 */
	public PMAGroupChoiceBuilder pma(final String pma)
	{
		m_Pma = pma;
		return this;
	}

	/**
	 * Sets the tab for the PMAGroupChoice.
	 * 
	 * @param tab  The tab for the PMAGroupChoice.
	 * @return     The same builder instance as the method was invoked on.
	 */
	public PMAGroupChoiceBuilder tab(final String tab)
	{
		m_Tab = tab;
		return this;
	}
	
	/**
	 * Sets the location for the PMAGroupChoice.
	 * 
	 * @param location  The location for the PMAGroupChoice.
	 * @return          The same builder instance as the method was invoked on.
	 */
	public PMAGroupChoiceBuilder location(final int location)
	{
		m_Location = location;
		m_HasLocation = true;
		return this;
	}
	
	/**
	 * Constructs a new PMAGroupChoice instance.
	 * 
	 * @return  The newly constructed PMAGroupChoice instance.
	 */
	public PMAGroupChoice build()
	{
		// Create
		PMAGroupChoice pmaGroupChoice = new PMAGroupChoice();
		
		// Initialise
		pmaGroupChoice.setName(m_Name);
		// Applied only when set explicitly. Otherwise the generated default is kept.
		if (m_HasAllowNone)
		{
			pmaGroupChoice.setAllowNone(m_AllowNone);	
		}
		pmaGroupChoice.setDefaultOption(m_DefaultOption);
		pmaGroupChoice.setLabel(m_Label);
		pmaGroupChoice.setTab(m_Tab);
		if (m_HasLocation)
		{
			pmaGroupChoice.setLocation(m_Location);
		}
		pmaGroupChoice.setPma(m_Pma);
		// Copied again so each built instance owns its array, and the builder can be reused
		// without instances sharing options.
		pmaGroupChoice.setOption(Arrays.copyOf(m_Options, m_Options.length));
		
		// Return
		return pmaGroupChoice;
		
	} // Method: build
		
} // Class: PMAGroupChoiceBuilder
