/*
 * Chooses and installs the Swing look and feel from a short name ("windows", "swing", "native",
 * "motif", "nimbus") or a full class name. The preference-based updateLookAndFeel uses an override
 * from overrideUserPreference if one is set. Otherwise it reads the "lookAndFeel" preference, and
 * on Windows it may ask once about switching to the Windows look and feel, storing an accepted
 * switch. The no-argument form uses the override or the platform default. Both resolve the name in
 * updateLookAndFeelInternal, which falls back to the cross-platform look and feel on failure and
 * then applies a few UIManager settings.
 */
package valviza.gmb;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import valviza.userprefs.IUserPreferences;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.gui.PSEOptionPane;
import valviza.util.sys.SystemUtils;

public class IMELookAndFeelManager
{
    private static final String LAF_MOTIF   = "motif";
    private static final String LAF_SWING   = "swing";
    private static final String LAF_NATIVE  = "native";
    private static final String LAF_WINDOWS = "windows";
    private static final String LAF_NIMBUS  = "nimbus";

    private static final String LOOK_AND_FEEL_PREFERENCE = "lookAndFeel";
    /** User Preference Name. */
    private static final String NATIVE_LOOK_AND_FEEL_PROMPT_PREFERENCE = "nativeLookAndFeelPrompt";

    /**
     * Starts at the platform default, so the name is never null before the first update call.
     */
    private String m_LookAndFeelName = getDefaultLookAndFeelName();

    /**
     * When non-null, this name beats both preferences and the default in the two updateLookAndFeel
     * methods. It has already gone through sanitizeLAFName.
     */
    private String m_OverrideUserPreferences = null;

    public void overrideUserPreference(final String lookAndFeelName)
    {
        m_OverrideUserPreferences = sanitizeLAFName(lookAndFeelName);
    }

    // Note: this method sets the m_LookAndFeelName but also updates the UI
    public void updateLookAndFeel(IUserPreferences prefs, JFrame frame)
    {
        if (null == m_OverrideUserPreferences) {
            // An unset preference arrives as "", which setLookAndFeelName turns into the platform
            // default. So on Windows an unset preference counts as recommended, and the prompt is
            // skipped.
            setLookAndFeelName(getPreferredLAF(prefs));
    
            if (SystemUtils.IS_OS_WINDOWS && !isUsingRecommendedLAF()) {
               // The default is adopted and stored only when the user accepts. Declining keeps the
               // current name, and the prompt is not shown again later.
               if (promptUserToSwitchToWindowsLAF(prefs, frame)) {
                  setLookAndFeelName(getDefaultLookAndFeelName());
                  setPreferredLAF(prefs, m_LookAndFeelName);
               }
            }
        } else {
            setLookAndFeelName(m_OverrideUserPreferences);
        }

        updateLookAndFeelInternal();
    }

    /**
     * Unlike the preference-based form, this ignores stored preferences and never prompts.
     */
    public void updateLookAndFeel()
    {
        if (null == m_OverrideUserPreferences) {
            setLookAndFeelName(getDefaultLookAndFeelName());
        } else {
            setLookAndFeelName(m_OverrideUserPreferences);
        }

        updateLookAndFeelInternal();
    }

    /**
     * A null name is rejected. An empty name means "use the platform default", which keeps the
     * non-empty assertion in updateLookAndFeelInternal true.
     */
    private void setLookAndFeelName(final String lookAndFeelName)
    {
        if (null == lookAndFeelName) {
            throw new NullPointerException();
        }

        if (lookAndFeelName.isEmpty()) {
          m_LookAndFeelName = getDefaultLookAndFeelName();
        } else {
          m_LookAndFeelName = lookAndFeelName;
        }
    }

    private String getDefaultLookAndFeelName()
    {
        return SystemUtils.IS_OS_WINDOWS ? LAF_WINDOWS : LAF_SWING;
    }

    private void updateLookAndFeelInternal() 
    {
        assert null != m_LookAndFeelName;
        assert !m_LookAndFeelName.isEmpty();

        // Names match ignoring case. Anything other than the five short names is handed to
        // UIManager as a class name.
        try {
            if (m_LookAndFeelName.equalsIgnoreCase(LAF_NATIVE)) {
                // Set the native look and feel, if available.
                setLookAndFeelInternal(UIManager.getSystemLookAndFeelClassName());
            } else if (m_LookAndFeelName.equalsIgnoreCase(LAF_SWING)) {
                // Set the default (cross-platform) look and feel
                setLookAndFeelInternal(UIManager.getCrossPlatformLookAndFeelClassName());
            } else if (m_LookAndFeelName.equalsIgnoreCase(LAF_WINDOWS)) {
                setLookAndFeelInternal("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } else if (m_LookAndFeelName.equalsIgnoreCase(LAF_MOTIF)) {
                setLookAndFeelInternal("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
            } else if (m_LookAndFeelName.equalsIgnoreCase(LAF_NIMBUS)) {
                // If no installed look and feel is named "Nimbus", nothing is set and no exception
                // occurs. The previous look and feel then stays active while m_LookAndFeelName
                // still reads "nimbus".
                for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
                    if ("Nimbus".equals(laf.getName())) 
                        setLookAndFeelInternal(laf.getClassName());
                }
            } else {
                setLookAndFeelInternal(m_LookAndFeelName);
            }
        } catch (Exception ex) {            
            Debug.log("Error loading desired Look and Feel: " + m_LookAndFeelName + " (Exception " + ex.getMessage() + ')');
   
           try {
                setLookAndFeelInternal(UIManager.getCrossPlatformLookAndFeelClassName());                
                m_LookAndFeelName = LAF_SWING;
            } catch (Exception ex2) {
                ErrorService.error("Could not load Look and Feel");
            }
        }

        // Runs on every path, including the fallback, so these settings apply to whichever look
        // and feel ended up installed.
        customiseLookAndFeel();

        Debug.log("Look and feel = [" + m_LookAndFeelName + ']');
        Debug.log("Look and feel class = [" + UIManager.getLookAndFeel().getClass().getName() + ']');
    }

    private void customiseLookAndFeel() 
    {
        // With consumeEventOnClose false, the click that closes a popup menu is also delivered to
        // the component under it.
        UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
        UIManager.put("SplitPane.border",              BorderFactory.createEmptyBorder());
        UIManager.put("SplitPane.continuousLayout",    Boolean.TRUE);        
    }

    /**
     * Every UIManager.setLookAndFeel call in this class goes through this single package-private
     * method.
     */
    void setLookAndFeelInternal(final String className) throws ClassNotFoundException, 
                                                      InstantiationException, 
                                                      IllegalAccessException, 
                                                      UnsupportedLookAndFeelException        
    {
        UIManager.setLookAndFeel(className);
    }

    /**
     * Returns true only when the user presses OK. The prompt preference is switched off before the
     * dialog appears, even when frame is null, so the question is asked at most once per
     * preference store.
     */
    boolean promptUserToSwitchToWindowsLAF(final IUserPreferences prefs, final JFrame frame)
    {
        if (!prefs.getBoolean(NATIVE_LOOK_AND_FEEL_PROMPT_PREFERENCE, true))
            return false;

        prefs.putBoolean(NATIVE_LOOK_AND_FEEL_PROMPT_PREFERENCE, false);

        if (null == frame)
            return false;
        
        int choice = PSEOptionPane.showConfirmDialog(frame, 
                                      "You are currently not using the recommended Windows look & feel.\n" + 
                                      "We recommend switching to it because it offers better integration with the Windows operating system.\n" +                                      
                                      "Please press 'OK' if you want to switch now.\n" +
                                      "If you press 'Cancel' we will not ask you again but you can use the preferences to switch later.",
                                      "Switch to the Windows look and feel",
                                      JOptionPane.OK_CANCEL_OPTION);

        return JOptionPane.OK_OPTION == choice; 
    }

    /**
     * Off Windows any choice counts as recommended. On Windows only "windows" or "native" count,
     * ignoring case.
     */
    private boolean isUsingRecommendedLAF()
    {
        return !SystemUtils.IS_OS_WINDOWS || 
                       (m_LookAndFeelName.equalsIgnoreCase(LAF_WINDOWS) ||
                        m_LookAndFeelName.equalsIgnoreCase(LAF_NATIVE));
    }

    /**
     * Any other value, including "" and null, is returned unchanged.
     */
    private static String sanitizeLAFName(final String lookAndFeel)
    {
        // Maps the legacy "winlaf" name to "windows"
        if ("winlaf".equalsIgnoreCase(lookAndFeel))
            return LAF_WINDOWS;

        return lookAndFeel;
    }

    public static boolean isWindowsLAFPreferred(final IUserPreferences prefs)
    {
        return LAF_WINDOWS.equalsIgnoreCase(getPreferredLAF(prefs));
    }

    public static boolean isMotifLAFPreferred(final IUserPreferences prefs)
     {
         return LAF_MOTIF.equalsIgnoreCase(getPreferredLAF(prefs));
     }

    public static boolean isSwingLAFPreferred(final IUserPreferences prefs)
    {
        return LAF_SWING.equalsIgnoreCase(getPreferredLAF(prefs));
    }

    public static boolean setWindowsLAFPreferred(final IUserPreferences prefs)
    {
        return setPreferredLAF(prefs, LAF_WINDOWS);
    }

    public static boolean setMotifLAFPreferred(final IUserPreferences prefs)
    {
        return setPreferredLAF(prefs, LAF_MOTIF);
    }

    public static boolean setSwingLAFPreferred(final IUserPreferences prefs)
    {
        return setPreferredLAF(prefs, LAF_SWING);
    }

    /**
     * Stores newLAF exactly as given and reports whether it differs, ignoring case, from the
     * stored value after sanitizing. For example, a stored "winlaf" reads as "windows", so writing
     * "WINDOWS" returns false.
     */
    static boolean setPreferredLAF(final IUserPreferences prefs, final String newLAF)
    {
        if (null == prefs)
            throw new NullPointerException();

        if (null == newLAF)
            throw new NullPointerException();

        final String oldLAF = getPreferredLAF(prefs);

        prefs.putString(LOOK_AND_FEEL_PREFERENCE, newLAF);
        return !newLAF.equalsIgnoreCase(oldLAF);
    }

    /**
     * A missing preference reads as "", so every is...Preferred check returns false for it.
     */
    static String getPreferredLAF(final IUserPreferences prefs)
    {
        if (null == prefs)
            throw new NullPointerException();

        return sanitizeLAFName(prefs.getString(LOOK_AND_FEEL_PREFERENCE, ""));
    }
}
