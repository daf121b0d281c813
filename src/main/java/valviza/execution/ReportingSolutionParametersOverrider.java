package valviza.execution;

import java.util.HashSet;

import valviza.casekit.models.CaseSettings;
import valviza.casekit.models.GrmsManager;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gserver.KernelException;
import valviza.gserver.KernelProcess;
import valviza.util.ServiceLocator;

public class ReportingSolutionParametersOverrider {

    private final String m_CaseProjectName;

    private final ActivityEntity m_ExecutingActivity;
    private final ProcessEntity m_ExecutingProcess;
    private final CaseSettings m_ExecutionSettings;
    private final KernelProcess m_KernelProcess;

    public ReportingSolutionParametersOverrider(
            String caseProjectName,
            ActivityEntity executingActivity,
            ProcessEntity executingProcess,
            CaseSettings executionSettings,
            KernelProcess kernelProcess) {

        m_CaseProjectName = caseProjectName;
        m_ExecutingActivity = executingActivity;
        m_ExecutingProcess = executingProcess;
        m_ExecutionSettings = executionSettings;
        m_KernelProcess = kernelProcess;

    }

    /**
     * includeResults takes precedence over sendResultsToGrms. If neither is set, gRMS is switched
     * off. The reporting interval is overridden in every case unless it is NaN.
     */
    public void override() throws KernelException {

        if (m_ExecutionSettings.includeResults()) {

            // Override gRMS interface with value to send results
            // directly to gRMS interface at 127.0.0.1
            overrideSolutionParameters(
                    "gRMS",
                    m_CaseProjectName
                    + " -port " + ServiceLocator.get(GrmsManager.class).getPort()
                    + " -host " + "127.0.0.1");

        } else if (m_ExecutionSettings.sendResultsToGrms()) {

            // Override gRMS interface with value to send results
            // to gRMS instance on the network somewhere
            overrideSolutionParameters(
                    "gRMS",
                    m_CaseProjectName
                    + " -port " + ServiceLocator.get(GrmsManager.class).getExternalPort()
                    + " -host " + ServiceLocator.get(GrmsManager.class).getExternalHost());

        } else {

            // Switch off any possibility of sending to gRMS
            overrideSolutionParameters("gRMS", "OFF");
        }

        if (m_ExecutionSettings.includeResults() || m_ExecutionSettings.sendResultsToGrms()) {
            // Ensure the right variables are reported to GRMS
            String[] monitorList = m_ExecutingProcess.getMonitoredVariables();

            // Default monitor patterns are only sent when the process monitors nothing. Explicit
            // process settings are left as they are.
            if (monitorList.length == 0) {
                // Nothing monitored, so use the activity's default monitor
                // variables, passing only unique patterns
                monitorList = m_ExecutingActivity.getDefaultMonitorVariables(m_ExecutingProcess);

                // Sanitise the monitorList so we get 1D/2D/3D array elements 
                // specified rather than explicit indices
                HashSet<String> sanitised = new HashSet<String>();
                // The HashSet drops duplicates, so indices that collapse to the same wildcard
                // pattern are sent once. The ADD order is not fixed.
                for (String monitorVar : monitorList) {
                    sanitised.add(sanitiseMonitorString(monitorVar));
                }

                if (!sanitised.isEmpty()) {

                    // Clear out any previous monitor patterns
                    overrideSolutionParameters("MonitorPatterns_CLEAR", "");
                    for (String pattern : sanitised) {
                        overrideSolutionParameters("MonitorPatterns_ADD", pattern);

                    }
                }
            }

            if (m_ExecutionSettings.isShowingReportingIterations()) {
                // Sent as the lower-cased enum constant name.
                String ri = m_ExecutionSettings.getReportingRegularity().name().toLowerCase();
                overrideSolutionParameters("ReportingIterations", ri);
            }

        }

        double reportingInterval = m_ExecutionSettings.getReportingInterval();
        // An infinite reporting interval is passed on as -1
        if (Double.isInfinite(reportingInterval)) {
            reportingInterval = -1d;
        }

        // A NaN interval leaves the kernel's ReportingInterval untouched.
        if (!Double.isNaN(reportingInterval)) {
            overrideSolutionParameters("ReportingInterval", "" + reportingInterval);
        }

    }

    private void overrideSolutionParameters(String path, String value) throws KernelException {
        m_KernelProcess.overrideSolutionParameters(path, value);
    }

    /**
     * Replaces the indices of the last bracketed group with wildcards, one per comma-separated
     * part. For example, "A.B(1,2)" becomes "A.B(*,*)". The scan runs from the end of the string.
     * A dot reached with all brackets closed ends the scan with the path unchanged, so "A(1).B" is
     * returned as is.
     */
    private static String sanitiseMonitorString(String monitorPath) {

        int parCount = 0;
        for (int i = monitorPath.length() - 1; i >= 0; --i) {
            char ch = monitorPath.charAt(i);
            if (ch == ')') {
                ++parCount;
                continue;
            } else if (ch == '(') {
                --parCount;
                if (parCount == 0) {

                    StringBuilder result = new StringBuilder();
                    result.append(monitorPath.substring(0, i));
                    // The part count is the number of comma-separated pieces from the opening
                    // bracket to the end of the string. "(1,2,3)" gives 3.
                    int arrayCount = monitorPath.substring(i, monitorPath.length()).split("\\,").length;
                    result.append('(');
                    for (int j = 0; j < arrayCount; ++j) {
                        if (j != 0) {
                            result.append(',');
                        }
                        result.append('*');
                    }
                    result.append(')');

                    return result.toString();
                }
            } else if (ch == '.' && parCount == 0) {
                // Hit a full stop with all brackets closed which means no array indexing
                // left to deal with, so we can just use the path unchanged
                return monitorPath;
            }
        }

        // Reached start of string, so we can return the full path
        return monitorPath;

    }
}
