package valviza.schedule.model;

/**
 * The types of variables handled by SAVE/RESTORE
 */
public enum SaveRestoreTypes
{
    /**
     * Input (non-differential, non-algebraic) variables
     */
    INPUT("input", "input", 1),
    
    /**
     * Algebraic variables
     */
    ALGEBRAIC("algebraic", "algebraic", 2),
    
    /**
     * State (differential) variables
     */
    DIFFERENTIAL("state (differential)", "state", 4);

    /**
     * The display name of the type
     */
    private final String m_DisplayName;
    
    /**
     * The default SCHEDULE language text
     */
    private final String m_DefaultLanguage;

    /**
     * The flag bit for this type
     */
    private final int m_FlagValue;
    
    /**
     * Constructs an instance
     * 
     * @param displayName the display name of the type
     * @param defaultLanguage the default text
     * @param flagValue the flag value
     */
    private SaveRestoreTypes(final String displayName,
                             final String defaultLanguage,
                             final int flagValue)
    {
        m_DisplayName = displayName;
        // The default text can differ from the display name: DIFFERENTIAL displays as "state
        // (differential)" but defaults to "state".
        m_DefaultLanguage = defaultLanguage;
        // Flag values are distinct bits (1, 2, 4), so several types combine into one int, e.g.
        // INPUT with DIFFERENTIAL gives 5. A new type needs the next unused bit, 8.
        m_FlagValue = flagValue;
    }
    
    /**
     * Gets the display name
     * 
     * @return the display name
     */
    public String getDisplayName()
    {
        return m_DisplayName;
    }

    /**
     * Gets the default text language
     * 
     * @return the default text language
     */
    public String getDefaultLanguage()
    {
        return m_DefaultLanguage;
    }
    
    /**
     * Gets the flag value
     * 
     * @return the flag value
     */
    public int getFlagValue()
    {
        return m_FlagValue;
    }
}
