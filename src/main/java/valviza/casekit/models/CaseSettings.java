/*
 * Holds the options for one case run: its id and name, activity type, reporting interval and
 * regularity, what output to include, and licence, export-directory, auto-update and
 * initialisation flags. The private constructor seeds values from GpromsPreferences and is used
 * only to build the shared static template s_LastSettings. New cases are copied from that template
 * by newFromLastUsed, or from another case by newCopyChangingId. Both factories overwrite the id
 * and set the case name to the same id. The copy constructor does not carry the three "Enabled"
 * flags, so every copy starts with them false until a caller sets them.
 */
package valviza.casekit.models;

import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.GpromsPreferences;
import valviza.util.Debug;

public class CaseSettings
{
	/**
	 * Only the field initialiser uses this value; both constructors assign m_ReportingInterval
	 * again, so it is replaced whenever an instance is built.
	 */
	static public final double DEFAULT_REPORTING_INTERVAL = 10.0;
	
	/**
	 * Each constant carries display text, which toString returns instead of the constant name.
	 */
	public enum ReportingRegularity
	{
		FINAL("Final results"),
		MAJOR("Major iterations"),
		ALL("Every step");
		
		private String m_Text;
		
		private ReportingRegularity(String text)
		{
			m_Text = text;
		}
		
		@Override
		public String toString()
		{
			return m_Text;
		}
		
		/**
		 * Accepts either the constant name or the display text, so "MAJOR" and "Major iterations"
		 * both give MAJOR. Any other input, null included, falls through to FINAL without a
		 * warning.
		 */
		public static ReportingRegularity fromString(String str)
		{
			for(ReportingRegularity val : ReportingRegularity.values())
			{
				if(val.name().equals(str) || val.toString().equals(str))
				{
					return val;
				}
			}
			return FINAL;
		}
	}
	
	// must be subset of above
	static public final ReportingRegularity[] OPTIMISATION_ITERATION_OPTIONS = {ReportingRegularity.MAJOR, ReportingRegularity.ALL}; 
	
	public enum InitialisationProcedureOption
	{
		OFF("Ignore"),
		ON("Execute"),
		ONLY("Run only (not the main activity)");
		
		private String m_Text;
		
		private InitialisationProcedureOption(String text)
		{
			m_Text = text;
		}

		@Override
		public String toString()
		{
			return m_Text;
		}
		
		public final static InitialisationProcedureOption getDefault()
		{
			return InitialisationProcedureOption.ON;
		}
		
		/**
		 * Unlike ReportingRegularity.fromString, this matches constant names only, so the display
		 * text "Execute" is not recognised. It logs a warning and returns ON; null does the same.
		 */
		public static InitialisationProcedureOption fromString(String str)
		{
			for(InitialisationProcedureOption val : InitialisationProcedureOption.values())
			{
				if(val.name().equals(str))
				{
					return val;
				}
			}
			Debug.warn("Unrecognised InitialisationProcedureOption: "+str);
			return getDefault();
		}
		
		/**
		 * Returns the constant names in declaration order, {"OFF", "ON", "ONLY"}, which is the
		 * form fromString accepts.
		 */
		public static String[] names()
		{
			String[] result = new String[values().length];
			int i = 0;
			for(InitialisationProcedureOption val : values())
			{
				result[i++] = val.name();
			}
			return result;
		}
	}

	private String m_UniqueId;
	private String m_CaseName;
	private boolean m_UseSteadyStateInitCond = false;
	private boolean m_UseSteadyStateInitCondEnabled = false;
	private boolean m_IgnoreSchedule = false;
	private boolean m_IncludeEntities;
	private boolean m_IncludeInput;
	private boolean m_IncludeResults;
	private boolean m_ReleaseLicense;
	private boolean m_RetainExportDir;
	private boolean m_AutoUpdate;
	private boolean m_AutoUpdateControlEnabled;
	private ActivityType m_Activity;
	private boolean m_SendResultsToGrms;
	private double m_ReportingInterval = DEFAULT_REPORTING_INTERVAL;
	private ReportingRegularity m_ReportingRegularity;
	private boolean m_DeletePrevious;
	private InitialisationProcedureOption m_PerformInitialProcedure=InitialisationProcedureOption.getDefault();
	/**
	 * The three "Enabled" flags are kept apart from the values they go with and are never copied,
	 * so each new copy starts with them false.
	 */
	private boolean m_PerformInitialProcedureEnabled=false;
	
	/**
	 * Public, mutable and shared by every caller. It is built when the class loads, so it holds
	 * the preference values read at that moment until resetLastUsedSettings replaces it.
	 */
	public static CaseSettings s_LastSettings = new CaseSettings();

	
	
	/**
	 * Copies the current template, then sets the id, the name (both to uniqueId) and the activity.
	 * The template itself is not changed here.
	 */
	public static CaseSettings newFromLastUsed(String uniqueId, ActivityType activity)
	{
		CaseSettings cs = new CaseSettings(s_LastSettings);
		cs.m_UniqueId = uniqueId;
		cs.m_CaseName = uniqueId;
		cs.m_Activity = activity;
		return cs;
		
	}

	/**
	 * Keeps the original's activity and options, but resets the case name to the new id even if
	 * the original had a custom name.
	 */
	public static CaseSettings newCopyChangingId(CaseSettings original, String uniqueId)
	{
		CaseSettings cs = new CaseSettings(original);
		cs.m_UniqueId = uniqueId;
		cs.m_CaseName = uniqueId;
		return cs;
	}
	
	/**
	 * Copies every setting except m_UseSteadyStateInitCondEnabled, m_AutoUpdateControlEnabled and
	 * m_PerformInitialProcedureEnabled, which keep their default of false.
	 */
	public CaseSettings(CaseSettings original)
	{
		super();
		m_CaseName = original.m_CaseName;
		m_UniqueId = original.m_UniqueId;
		m_Activity = original.m_Activity;
		m_ReportingInterval = original.m_ReportingInterval;
		m_IncludeEntities = original.m_IncludeEntities;
		m_IncludeInput = original.m_IncludeInput;
		m_IncludeResults = original.m_IncludeResults;
		m_ReportingRegularity = original.m_ReportingRegularity;
		m_SendResultsToGrms = original.m_SendResultsToGrms;
		m_ReleaseLicense = original.m_ReleaseLicense;
		m_RetainExportDir = original.m_RetainExportDir;
		m_AutoUpdate = original.m_AutoUpdate;
		m_DeletePrevious = original.m_DeletePrevious;
		m_UseSteadyStateInitCond = original.m_UseSteadyStateInitCond;
		m_IgnoreSchedule = original.m_IgnoreSchedule;
		m_PerformInitialProcedure = original.m_PerformInitialProcedure;
	}
	
	/**
	 * The factory methods overwrite the id and name; the other fields come from the current
	 * preferences, except the initialisation option, which uses the enum default ON.
	 */
	private CaseSettings()
	{
		super();
		m_CaseName = "Wombat";
		m_UniqueId = "Wombat";
		m_Activity = ActivityType.SIMULATE;
		m_ReportingInterval = GpromsPreferences.getReportingInterval();
		m_IncludeEntities = GpromsPreferences.getIncludeEntities();
		m_IncludeInput = GpromsPreferences.getIncludeInput();
		m_IncludeResults = GpromsPreferences.getIncludeResults();
		m_ReportingRegularity = GpromsPreferences.getReportingRegularity();
		m_SendResultsToGrms = GpromsPreferences.getSendResultsToGrms();
		m_ReleaseLicense = GpromsPreferences.getReleaseLicence();
		m_RetainExportDir = GpromsPreferences.getRetainExportDir();
		m_AutoUpdate = GpromsPreferences.getAutoUpdate();
		m_DeletePrevious = GpromsPreferences.getDeletePreviousCases();
		m_UseSteadyStateInitCond = GpromsPreferences.getUseSteadyStateInitCond();
		m_IgnoreSchedule = GpromsPreferences.getIgnoreSchedule();
		m_PerformInitialProcedure = InitialisationProcedureOption.getDefault();
	}
	
	public void setReleaseLicense(boolean release)
	{
		m_ReleaseLicense = release;
	}
	
	/**
	 * Zero, negative or NaN input is ignored because the comparison fails, so the previous value
	 * stays. For example, after setReportingInterval(-5) on a fresh template, the preference value
	 * remains.
	 */
	public void setReportingInterval(double interval)
	{
		if(interval > 0)
			m_ReportingInterval = interval;
	}
	

	public void setSteadyStateInitCond(boolean steadyState)
	{
		m_UseSteadyStateInitCond = steadyState;
	}

	public void setSteadyStateInitCondEnabled(boolean enabled)
	{
		m_UseSteadyStateInitCondEnabled = enabled;
	}


	public void setIgnoreSchedule(boolean flag)
	{
		m_IgnoreSchedule = flag;
	}

	public void setPerformInitialProcedureEnabled(boolean enabled)
	{
		m_PerformInitialProcedureEnabled = enabled;
	}

	public boolean isPerformInitialProcedureEnabled()
	{
		return m_PerformInitialProcedureEnabled;
	}

	public void setPerformInitialProcedure(InitialisationProcedureOption option)
	{
		m_PerformInitialProcedure = option;
	}

	public InitialisationProcedureOption getPerformInitialProcedure()
	{
		return m_PerformInitialProcedure;
	}

	public void enableAutoUpdateControl(boolean enabled)
	{
		m_AutoUpdateControlEnabled = enabled;
	}
	
	public boolean isAutoUpdateControlEnabled()
	{
		return m_AutoUpdateControlEnabled;
	}
	
	public String uniqueId()
	{
		return m_UniqueId;
	}
	
	public String caseName()
	{
		return m_CaseName;
	}
	
	public void setCaseName(String name)
	{
		m_CaseName = name;
	}

	public boolean useSteadyStateInitCond()
	{
		return m_UseSteadyStateInitCond;
	}
	
	public boolean ignoreSchedule()
	{
		return m_IgnoreSchedule;
	}
	
	public boolean useSteadyStateInitCondEnabled()
	{
		return m_UseSteadyStateInitCondEnabled;
	}
	
	public boolean includeEntities()
	{
		return m_IncludeEntities;
	}
	
	public void setIncludeEntities(boolean includeEntities)
	{
		m_IncludeEntities = includeEntities;
	}
	
	public boolean includeInput()
	{
		return m_IncludeInput;
	}
	
	public void setIncludeInput(boolean includeInput)
	{
		m_IncludeInput = includeInput;
	}

	public boolean includeResults()
	{
		return m_IncludeResults;
	}
	
	public void setIncludeResults(boolean includeResults)
	{
		m_IncludeResults = includeResults;
	}
	

	public boolean sendResultsToGrms()
	{
		return m_SendResultsToGrms;
	}
	
	public void setSendResultsToGrms(boolean sendResultsToGrms)
	{
		m_SendResultsToGrms = sendResultsToGrms;
	}
	
	/**
	 * Depends only on the activity, not on the reporting regularity. ESTIMATE, EXPERIMENT_DESIGN
	 * and OPTIMISE give true; any other activity, such as SIMULATE, gives false.
	 */
	public boolean isShowingReportingIterations()
	{
		return     (m_Activity==ActivityType.ESTIMATE)
				|| (m_Activity==ActivityType.EXPERIMENT_DESIGN)
				|| (m_Activity==ActivityType.OPTIMISE);
	}
	
	
	public boolean releaseLicense()
	{
		return m_ReleaseLicense;
	}
	
	public boolean retainExportDir()
	{
		return m_RetainExportDir;
	}
	
	public void setRetainExportDir(boolean retainDir)
	{
		m_RetainExportDir = retainDir;
	}

	public boolean autoUpdate()
	{
		return m_AutoUpdate;
	}
	
	public void setAutoUpdate(boolean autoUpdate)
	{
		m_AutoUpdate = autoUpdate;
	}

	public ActivityType getActivityType()
	{
		return m_Activity;
	}
	
	public double getReportingInterval()
	{
		return m_ReportingInterval;
	}

	public ReportingRegularity getReportingRegularity()
	{
		return m_ReportingRegularity;
	}

	public void setReportingRegularity(ReportingRegularity reportingRegularity)
	{
		this.m_ReportingRegularity = reportingRegularity;
	}

	public boolean isDeletingPreviousCases()
	{
		return m_DeletePrevious;
	}
	
	public void setDeletePrevious(boolean deletePrevious)
	{
		m_DeletePrevious = deletePrevious;
	}

	/**
	 * Builds a new template from the preferences as they are now. Cases already created from the
	 * old template keep their values.
	 */
	public static void resetLastUsedSettings()
	{
		s_LastSettings = new CaseSettings();
	}
	

}
