/*
 * Immutable holder for the case project a CSV export reads from; construction refuses a null
 * project.
 */
package valviza.exporters;

import valviza.casekit.models.CaseProject;

public class CSVExportData {
	private final CaseProject m_SourceCaseProject;

	public CSVExportData(CaseProject sourceCaseProject) {
		if (null == sourceCaseProject) {
			throw new NullPointerException();
		}

		m_SourceCaseProject = sourceCaseProject;
	}

	public CaseProject getSourceCaseProject() {
		return m_SourceCaseProject;
	}
}
