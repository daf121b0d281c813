/*
 * Lists the startup behaviours a user can choose from, each with its own sentence; toString
 * returns that sentence, so anything that renders the value through toString shows it rather than
 * the constant name.
 */
package valviza.commonkit;

import valviza.util.Debug;

public enum StartupWorkspace
{
	PREVIOUS("Open the last used workspace"),
	CLEAN("Show a clean environment"),
	PROMPT("Show the Select Workspace dialog box");
	
	public static final StartupWorkspace DEFAULT = PREVIOUS;
	
	public final String displayText;

	private StartupWorkspace(String displayText)
	{
		this.displayText = displayText;
	}

	@Override
	public String toString()
	{
		return displayText;
	}
	
	/**
	 * Only an exact, case-sensitive constant name matches. Display text, "previous" or null are
	 * logged and give PREVIOUS.
	 */
	public static StartupWorkspace fromName(String name)
	{
		for (StartupWorkspace value : StartupWorkspace.values())
		{
			if (value.name().equals(name))
			{
				return value;
			}
		}
		
		Debug.log("Unrecognised value for StartupWorkspace: " + name);	//$NON-NLS-1$

		return DEFAULT;
	}
}
