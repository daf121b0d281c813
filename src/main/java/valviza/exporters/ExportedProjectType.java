/*
 * Classifies a project on two flags, case or not and protected or not, into one of four export
 * kinds.
 */
package valviza.exporters;

import valviza.commonkit.models.Project;

public enum ExportedProjectType {
	PROJECT, PROJECT_PROTECTED, CASE, CASE_PROTECTED;

	public static ExportedProjectType getType(Project proj) {
		if (proj.isCaseProject() == true) {
			return proj.isProtected() ? CASE_PROTECTED : CASE;
		} else {
			return proj.isProtected() ? PROJECT_PROTECTED : PROJECT;
		}
	}
}
