/*
 * Builds a one-line text that lists each severity label with its problem count in brackets,
 * separated by commas. The problem list is copied once at construction. getSeveritySummary then
 * counts the problems by severity through Problems.getSeverityCount, labels each count and joins
 * the parts in the order the count map returns them.
 */
package valviza.gpromskit.models;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import valviza.util.Problem;
import valviza.util.Problems;

// builds a summary of problem counts per severity
public class SeveritySummaryBuilder {

  final ImmutableList<? extends Problem> m_Problems;

  private static String getDescriptionForSeverity(Problem.Severity severity) {
    switch(severity) {
      case ERROR: return "Errors";
      case WARNING: return "Warnings";
      case INFO: return "Info";
      // Severities without a label, such as DEBUG, get an empty name, which leaves just " (n)" in
      // the summary.
      default: return "";
    }
  }

  public SeveritySummaryBuilder(List<? extends Problem> problems) {
    m_Problems = ImmutableList.copyOf(problems);
  }

  public String getSeveritySummary() {
    Map<Problem.Severity, Integer> severityCounts =
        Problems.getSeverityCount(m_Problems);

    List<String> severityCountList = Lists.newArrayList();

    for (Map.Entry<Problem.Severity, Integer> entry : severityCounts.entrySet()) {
      severityCountList.add(
          getDescriptionForSeverity(entry.getKey()) + " (" + entry.getValue() + ")");
    }

    return Joiner.on(", ").join(severityCountList).toString();
  }
}
