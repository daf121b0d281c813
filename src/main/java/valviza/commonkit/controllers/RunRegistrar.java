package valviza.commonkit.controllers;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.CaseSettings;
import valviza.gpromskit.models.ActivityEntity;

/**
 * Registrar for previous runs that will be used for populating menus to quick launch a
 * previous run.
 */
public class RunRegistrar {
    /**
     * Upper bound on the size of the run list.
     */
    public static final int MAX_RUN_RECORDS = 9;

    public static final class RunRecord {
        public String projectName;
        public String activityName;
        public CaseSettings caseSettings;
        public Icon icon;

        public RunRecord(CaseProject p, ActivityEntity activity) {
            this.projectName = p.getSourceProjectName();
            this.activityName = p.getActivityName();
            // A new CaseSettings built from the project's settings is stored, not the project's
            // own instance.
            this.caseSettings = new CaseSettings(p.getSettings());
            this.icon = activity.getBaseIcon();
        }

        /**
         * Compare project name + activity name + ActivityType
         *
         * @return true if these are same activity
         */
        public boolean isSameActivity(RunRecord rr) {
            // Activity types are compared with ==. Names are compared null-safely.
            return caseSettings.getActivityType() == rr.caseSettings.getActivityType()
                    && Objects.equal(projectName, rr.projectName)
                    && Objects.equal(activityName, rr.activityName);
        }
    }

    /**
     * Returns a list of upto 9 previous runs in reverse order of activity i.e. most
     * recent at the head of the list.
     */
    public List<RunRecord> getPreviousRuns() {
        // The live internal list, most recent first.
        return m_PreviousRuns;
    }

    /**
     * Insert a Run at head of record set. Ensure no more than 9 recent runs in Set.
     */
    public void addRunRecord(CaseProject p, ActivityEntity activity) {
        // The new record goes to index 0, then equal records from index 1 onward are dropped. A
        // rerun therefore moves to the front instead of appearing twice.
        RunRecord rr = new RunRecord(p, activity);
	    /*
	     * Insert at head
	     */
        m_PreviousRuns.add(0, rr);
	    /*
	     * Remove duplicates of activity : same activity name + project name + activity
	     * type.
	     */
        for (int i = 1; i < m_PreviousRuns.size(); ) {
            if (m_PreviousRuns.get(i).isSameActivity(rr)) {
                // Do not advance i here, because removing an entry shifts the next one into index
                // i.
                m_PreviousRuns.remove(i);
            } else {
                i++;
            }
        }
	    /*
	     * Limit list
	     */
        while (m_PreviousRuns.size() > MAX_RUN_RECORDS) {
            // Trims from the tail; for example, 10 entries lose index 9, leaving 9.
            m_PreviousRuns.remove(MAX_RUN_RECORDS);
        }
    }

    ArrayList<RunRecord> m_PreviousRuns = new ArrayList<RunRecord>();
}
