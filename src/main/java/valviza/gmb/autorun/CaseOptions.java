/*
 * Holds optional case attributes for autorun, where null means not set, and turns them into case
 * settings. updateOptions merges another set in, either overwriting or only filling gaps, and a
 * null never clears a set value. getCaseSettings folds several option sets given in precedence
 * order, taking the first non-null value per attribute. It applies those values onto the last-used
 * autorun settings for the activity type, or returns null when nothing is set.
 */
package valviza.gmb.autorun;

import valviza.casekit.models.CaseSettings;
import valviza.gpromskit.models.ActivityType;

/**
 * Represents attributes/options associated with a case
 *
 */
class CaseOptions {

    /**
     * These are attribute labels used by toString. PERFORM_IP_ONLY and PERFORM_IP_AUTOLINK are the
     * recognised values of the initial procedure option.
     */
    static final String ATTR_INCLUDE_TRAJECTORY = "@includetrajectory";
    static final String ATTR_RETAIN_DIR = "@retaindir";
    static final String ATTR_RELEASE_LICENSE = "@releaselicense";
    static final String ATTR_REPORTING_INTERVAL = "@reportinginterval";
    static final String ATTR_PERFORM_IP = "@performip";
    static final String PERFORM_IP_ONLY = "only";
    static final String PERFORM_IP_AUTOLINK = "autolink";
    /**
     * Each field is null when unset, and only non-null values are applied or merged.
     */
    private Boolean m_IncludeTrajectory = null;
    private Boolean m_RetainDir = null;
    private Boolean m_ReleaseLicense = null;
    private Double m_ReportingInterval = null;
    private String m_IPOption = null;

    Boolean getIncludeTrajectory() {
        return m_IncludeTrajectory;
    }

    void setIncludeTrajectory( Boolean includeTrajectory ) {
        m_IncludeTrajectory = includeTrajectory;
    }

    Boolean getRetainDir() {
        return m_RetainDir;
    }

    void setRetainDir( Boolean retainDir ) {
        m_RetainDir = retainDir;
    }

    Boolean getReleaseLicense() {
        return m_ReleaseLicense;
    }

    void setReleaseLicense( Boolean releaseLicense ) {
        m_ReleaseLicense = releaseLicense;
    }

    Double getReportingInterval() {
        return m_ReportingInterval;
    }

    void setReportingInterval( Double reportingInterval ) {
        m_ReportingInterval = reportingInterval;
    }

    String getIPOption() {
        return m_IPOption;
    }

    void setIPOption( String ipOption ) {
        m_IPOption = ipOption;
    }

    /**
     * Example: held includeTrajectory is true and incoming is false. With replace true the result
     * is false; with replace false it stays true. A null argument changes nothing.
     */
    void updateOptions( CaseOptions options, boolean replace ) {
        if( options != null ) {
            Boolean incTraj = options.getIncludeTrajectory();
            if( ( incTraj != null ) && ( replace || ( m_IncludeTrajectory == null ) ) ) {
                setIncludeTrajectory( incTraj );
            }
            Boolean retainDir = options.getRetainDir();
            if( ( retainDir != null ) && ( replace || ( m_RetainDir == null ) ) ) {
                setRetainDir( retainDir );
            }
            Boolean releaseLic = options.getReleaseLicense();
            if( ( releaseLic != null ) && ( replace || ( m_ReleaseLicense == null ) ) ) {
                setReleaseLicense( releaseLic );
            }
            Double repItv = options.getReportingInterval();
            if( ( repItv != null ) && ( replace || ( m_ReportingInterval == null ) ) ) {
                setReportingInterval( repItv );
            }
            String ipOption = options.getIPOption();
            if( ( ipOption != null ) && ( replace || ( m_IPOption == null ) ) ) {
                setIPOption( ipOption );
            }
        }
    }

    /**
     * Overwrites every attribute the argument sets.
     */
    void updateOptions( CaseOptions options ) {
        updateOptions( options, true );
    }

    /**
     * Earlier arguments win per attribute. Given task options with retainDir true, and project
     * options with retainDir false and reportingInterval 0.5, the result has retainDir true and
     * reportingInterval 0.5. Null entries are skipped.
     */
    static CaseSettings getCaseSettings( ActivityType activityType, CaseOptions... opts ) {
        Boolean includeTrajectory = null;
        Boolean retainDir = null;
        Boolean releaseLicense = null;
        Double reportingInterval = null;
        String ipOption = null;
        for( CaseOptions co : opts ) {
            if( co == null ) {
                continue;
            }
            if( includeTrajectory == null ) {
                includeTrajectory = co.getIncludeTrajectory();
            }
            if( retainDir == null ) {
                retainDir = co.getRetainDir();
            }
            if( releaseLicense == null ) {
                releaseLicense = co.getReleaseLicense();
            }
            if( reportingInterval == null ) {
                reportingInterval = co.getReportingInterval();
            }
            if( ipOption == null ) {
                ipOption = co.getIPOption();
            }
        }

        //Return null if nothing to update
        if( ( includeTrajectory == null ) && ( retainDir == null ) && ( releaseLicense == null )
                && ( reportingInterval == null ) && ( ipOption == null ) ) {
            // Returned when no option set gives any attribute, even if option objects were passed.
            return null;
        }

        //Get previously used (or global default) case settings
        CaseSettings cs = CaseSettings.newFromLastUsed( "autorun", activityType );

        //Apply attribute values
        if( includeTrajectory != null ) {
            // Only the attributes that were set override the loaded settings; the others keep
            // their last-used values.
            cs.setIncludeResults( includeTrajectory );
        }
        if( retainDir != null ) {
            cs.setRetainExportDir( retainDir );
        }
        if( releaseLicense != null ) {
            cs.setReleaseLicense( releaseLicense );
        }
        if( reportingInterval != null ) {
            cs.setReportingInterval( reportingInterval );
        }
        if( ipOption != null ) {
            // Matched without regard to case. Any other string leaves the loaded initial procedure
            // setting unchanged, though it still makes the method return settings.
            if( ipOption.equalsIgnoreCase( PERFORM_IP_ONLY ) ) {
                cs.setPerformInitialProcedure( CaseSettings.InitialisationProcedureOption.ONLY );
            } else if( ipOption.equalsIgnoreCase( PERFORM_IP_AUTOLINK ) ) {
                cs.setPerformInitialProcedure( CaseSettings.InitialisationProcedureOption.ON );
            }
        }
        return cs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append( '<' );
        sb.append( ATTR_INCLUDE_TRAJECTORY );
        sb.append( "=" );
        sb.append( m_IncludeTrajectory );
        sb.append( ", " );
        sb.append( ATTR_RETAIN_DIR );
        sb.append( "=" );
        sb.append( m_RetainDir );
        sb.append( ", " );
        sb.append( ATTR_RELEASE_LICENSE );
        sb.append( "=" );
        sb.append( m_ReleaseLicense );
        sb.append( ", " );
        sb.append( ATTR_REPORTING_INTERVAL );
        sb.append( "=" );
        sb.append( m_ReportingInterval );
        sb.append( '>' );
        return sb.toString();
    }
}
