/*
 * Configurable task for exporting a whole Project in a form a named product can read, tied to a
 * given core version. The enabled state comes entirely from an injected EnableOnGrain rule. The
 * descriptions and createExportData expect that rule to leave only a single-Project selection.
 * Case or project wording and file types are chosen from Project.isCaseProject(). The rule,
 * product name and core version must be non-null, but the four file types are passed through
 * unchecked and may be null.
 */
package valviza.export;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.util.FileType;

public class BaseProjectExportTask implements ProjectExportTask {

	private final EnableOnGrain m_EnableOnGrain;
	private final String m_ProductName;
	private final String m_CoreVersion;
	private final FileType m_ProjectFileType;
	private final FileType m_ProtectedProjectFileType;
	private final FileType m_CaseFileType;
	private final FileType m_ProtectedCaseFileType;

	/**
	 * See the various providers of File Types in {@link FileType}.
	 */
	public BaseProjectExportTask(EnableOnGrain enableOnGrain, String productName, String coreVersion,
			FileType projectFileType, FileType protectedProjectFileType, FileType caseFileType,
			FileType protectedCaseFileType) {
		super();
		// Fails fast on the values used to build descriptions; the file types below get no null
		// check.
		m_EnableOnGrain = Preconditions.checkNotNull(enableOnGrain);
		m_ProductName = Preconditions.checkNotNull(productName);
		m_CoreVersion = Preconditions.checkNotNull(coreVersion);
		m_ProjectFileType = projectFileType;
		m_ProtectedProjectFileType = protectedProjectFileType;
		m_CaseFileType = caseFileType;
		m_ProtectedCaseFileType = protectedCaseFileType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see valviza.export.GrainExportTask#getEnabledState(valviza.commonkit.models.Grain[])
	 */
	@Override
	public EnabledState getEnabledState(Grain[] grains) {
		// Delegates entirely, so which selections show this task depends only on the supplied
		// rule.
		return m_EnableOnGrain.getEnabledState(grains);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see valviza.export.GrainExportTask#getShortDescription(valviza.commonkit.models.Grain[])
	 */
	@Override
	public String getShortDescription(Grain[] grains) {
		return getSourceGrainDescription(grains) + " file for " + m_ProductName;
	}

	/**
	 * Throws for anything other than a single Project, because descriptions are only expected for
	 * selections the enable rule has made visible.
	 */
	private String getSourceGrainDescription(Grain[] grains) {
		if (null != grains && 1 == grains.length && grains[0] instanceof Project) {
			Project project = (Project) grains[0];
			return project.isCaseProject() ? "Case" : "Project";
		} else {
			throw new IllegalStateException("This exporter should be hidden");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see valviza.export.GrainExportTask#getLongDescription(valviza.commonkit.models.Grain[])
	 */
	@Override
	public String getLongDescription(Grain[] grains) {
		// The text uses HTML breaks and tags, matching the other long descriptions.
		final String htmlNewLine = "<br>\n";
		StringBuilder longDescriptionBuilder = new StringBuilder();
		longDescriptionBuilder
			.append("Exports the selected ").append(getSourceGrainDescription(grains))
			.append(" in a format compatible with ").append(m_ProductName).append(".").append(htmlNewLine).append(htmlNewLine)
			.append("<strong>NOTE:</strong> ").append("Compatible ").append(m_ProductName)
			.append(" versions must use gPROMS-core ").append(getMajorMinorCoreVersion()).append(" or later.");
		return longDescriptionBuilder.toString();
	}

	private String getMajorMinorCoreVersion() {
		final String[] tokens = m_CoreVersion.split("\\.");
		if(3 != tokens.length) {
			return m_CoreVersion;
		}
		return tokens[0] + "." + tokens[1];
	}

	@Override
	public String getProductName() {
		return m_ProductName;
	}

	@Override
	public String getCoreVersion() {
		return m_CoreVersion;
	}

	@Override
	public ProjectExportData createExportData(Grain[] grains) {
		// Only the first element is examined. A null or empty array fails on the index access
		// itself rather than with this exception.
		if (!(grains[0] instanceof Project)) {
			// should never get here when selections are handled correctly
			throw new IllegalArgumentException();
		}
		Project p = (Project)grains[0];
		// A case project gets the case file types and any other project gets the project types,
		// chosen separately for the plain and the protected form.
		return new ProjectExportData(
				getProductName(),
				getCoreVersion(),
				p,
				p.isCaseProject() ? m_CaseFileType : m_ProjectFileType,
				p.isCaseProject() ? m_ProtectedCaseFileType : m_ProtectedProjectFileType);
	}

}
