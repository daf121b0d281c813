/*
 * Checks an input-file export request and returns every problem found as errors and warnings,
 * rather than stopping at the first. collateAllValidationProblems runs the checks in a fixed order
 * against the export data, the precomputed dependencies and a password validator, appending to one
 * list, so the list order follows the check order. Whole projects are checked for content,
 * activities skip the protection checks, and other grains are checked for their own protection and
 * their dependencies'. The encryption, location, password and leaked-output checks then run for
 * every grain.
 */
package valviza.export;

import java.util.LinkedList;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.EncryptedExportPasswordValidator;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.Problem;
import valviza.util.Problems;

public class InputFileExportValidator {

    /**
     * Checks only add problems and never remove any. Example: an unprotected model with two
     * protected dependencies, no encryption, a directory set, an empty file name and no
     * dependency-list error yields the dependency error, the encryption error and the missing-name
     * error, in that order.
     */
    public List<Problem> collateAllValidationProblems(InputFileExportData exportData, InputFileExportDependencies exportDependencies, EncryptedExportPasswordValidator passwordValidator) {
        List<Problem> problems = new LinkedList<Problem>();

        // Runs first so that a failure while building the dependency list heads the returned list.
        checkIfErrorsWereReportedWhenComputingDependencyList(exportData, exportDependencies, problems);

        // Export item checks:
        Grain grain = exportData.getSourceGrain();

        // Exactly one branch applies: a project is judged here only on its content, and an
        // activity gets neither protection check.
        if (grain instanceof GpromsProject) {
            checkProjectHasExportableContent((GpromsProject) grain, problems);
        } else if (grainRequiresProtectionChecks(grain)) {
            checkGrainIsNotProtected(exportData, problems);
            checkGrainDoesNotHaveProtectedDependencies(problems, exportData, exportDependencies);
        }

        // Protected content must be exported in encrypted format
        checkProtectedGrainExportedToEncryptedFile(exportData, problems);
        // Unlike the pair above, both encryption checks also run for projects and activities, so a
        // protected activity still needs an encrypted file. A protected non-activity grain
        // exported unencrypted gets both the 'cannot be exported' error and the 'must be
        // encrypted' error.
        checkGrainWithProtectedDependenciesExportedToEncryptedFile(problems, exportData, exportDependencies);

        // Check export location and file name
        checkExportDirectorySpecified(exportData, problems);
        checkInputFileNameSpecified(exportData, problems);

        // Password validation rules:
        checkPasswords(exportData, problems, exportDependencies, passwordValidator);

        // Warnings:
        checkIfEncryptedModelIsLeakingIP(exportData, problems);

        return problems;
    }

    /**
     * Projects never reach this test, because the project branch in the caller is taken first.
     */
    private static boolean grainRequiresProtectionChecks(Grain grain) {
        return !(grain instanceof ActivityEntity); // Exporting an activity does not require any kind of protection checking
    }

    /**
     * Turns a stored dependency-list error into one problem. For a project with protected
     * dependencies it is an error; for a project without them it is a warning that the file will
     * not be valid input; for any other grain it is an error. The stored message starts
     * lower-case, so it reads as the tail of the sentence after the semicolon.
     */
    private static void checkIfErrorsWereReportedWhenComputingDependencyList(InputFileExportData exportData, InputFileExportDependencies exportDependencies, List<Problem> problems) {
        if (exportDependencies.getDependencyListErrorMessage().isEmpty()) {
            // No errors were reported
            return;
        }

        final Grain grain = exportData.getSourceGrain();
        StringBuilder msg = new StringBuilder();

        if (grain instanceof GpromsProject) {
            if (exportDependencies.hasProtectedDependencies()) {
                // ** An unprotected project cannot have protected entities/activities **
                assert grain.isProtected();
                msg.append("Protected project '");
                msg.append(grain.getName());
                msg.append("' cannot be exported; ");
                msg.append(exportDependencies.getDependencyListErrorMessage());

                problems.add(Problems.newError(msg.toString()));
            } else {
                msg.append(getHumanReadableDescriptionForGrain(grain));
                msg.append(" can be exported but the result will not be a valid ");
                msg.append("gPROMS input file; ");
                msg.append(exportDependencies.getDependencyListErrorMessage());

                problems.add(Problems.newWarning(msg.toString()));
            }
        } else {
            msg.append(getHumanReadableDescriptionForGrain(grain));
            msg.append(" cannot be exported with dependencies; ");
            msg.append(exportDependencies.getDependencyListErrorMessage());

            problems.add(Problems.newError(msg.toString()));
        }
    }

    /**
     * Projects read as "Project 'name'"; other grains use their type, so a grain of type Model
     * named Tank gives "Model 'Tank'".
     */
    private static String getHumanReadableDescriptionForGrain(Grain grain) {
        if (grain instanceof GpromsProject) {
            return "Project '" + grain.getName() + "'";
        } else {
            return grain.getType() + " '" + grain.getName() + "'";
        }
    }

    /**
     * Only major entities are counted; a count of zero is reported as an error.
     */
    private static void checkProjectHasExportableContent(GpromsProject project, List<Problem> problems) {
        if (project.getMajorEntityCount() == 0) {
            StringBuilder msg = new StringBuilder();
            msg.append(getHumanReadableDescriptionForGrain(project));
            msg.append(" contains no exportable content.");

            problems.add(Problems.newError(msg.toString()));
        }
    }

    private static void checkGrainIsNotProtected(InputFileExportData exportData, List<Problem> problems) {
        Grain grain = exportData.getSourceGrain();

        if (grain.isProtected()) {
            StringBuilder msg = new StringBuilder();
            msg.append("A protected ");
            msg.append(grain instanceof GpromsProject ? "project" : grain.getType());
            msg.append(" cannot be exported.");

            problems.add(Problems.newError(msg.toString()));
        }
    }

    private static void checkGrainDoesNotHaveProtectedDependencies(List<Problem> problems, InputFileExportData exportData, InputFileExportDependencies exportDependencies) {
        if (exportDependencies.hasProtectedDependencies()) {
            StringBuilder msg = new StringBuilder();
            msg.append(getHumanReadableDescriptionForGrain(exportData.getSourceGrain()));
            msg.append(" depends on the following protected entities and thus cannot be exported with dependencies:\n");

            appendDependencyList(msg, exportDependencies);

            problems.add(Problems.newError(msg.toString()));
        }
    }

    /**
     * Lists at most five protected dependencies, one per line as "* TYPE name", then one summary
     * line for the rest. With seven protected grains, the first five are written, the sixth pass
     * computes 7 - 5 = 2, appends "* 2 others ..." and stops the loop; with six the summary is "*
     * 1 other ...". The summary line has no trailing newline.
     */
    private static void appendDependencyList(StringBuilder msg, InputFileExportDependencies exportDependencies) {
        final int maxItems = 5;
        int counter = 0;

        for (Grain g : exportDependencies.getProtectedDependencyList()) {
            // Pre-increment makes counter the 1-based position of g, so items 1 to 5 are printed
            // and item 6 triggers the summary.
            if (++counter <= maxItems) {
                msg.append("* ");
                msg.append(g.getType().toUpperCase());
                msg.append(" ");
                msg.append(g.getName());
                msg.append("\n");
            } else {
                int remainingItems = exportDependencies.getProtectedDependencyList().size() - maxItems;

                msg.append("* ");
                msg.append(remainingItems);

                if (1 == remainingItems) {
                    msg.append(" other ...");
                } else {
                    msg.append(" others ...");
                }

                break;
            }
        }
    }

    /**
     * Applies to every grain kind, projects and activities included.
     */
    private static void checkProtectedGrainExportedToEncryptedFile(InputFileExportData exportData, List<Problem> problems) {
        if (exportData.getSourceGrain().isProtected()) {
            if (!exportData.isEncrypted()) {
                StringBuilder msg = new StringBuilder();
                msg.append(getHumanReadableDescriptionForGrain(exportData.getSourceGrain()));
                msg.append(" is protected and must be exported in encrypted format.");

                problems.add(Problems.newError(msg.toString()));
            }
        }
    }

    /**
     * Builds the same five-item list as the dependency check, so a non-project, non-activity grain
     * with protected dependencies and no encryption gets the list twice, once in each error.
     */
    private static void checkGrainWithProtectedDependenciesExportedToEncryptedFile(List<Problem> problems, InputFileExportData exportData, InputFileExportDependencies exportDependencies) {
        if (exportDependencies.hasProtectedDependencies()) {
            if (!exportData.isEncrypted()) {
                StringBuilder msg = new StringBuilder();
                msg.append(getHumanReadableDescriptionForGrain(exportData.getSourceGrain()));
                msg.append(" depends on the following protected entities and must be exported in encrypted format:\n");

                appendDependencyList(msg, exportDependencies);

                problems.add(Problems.newError(msg.toString()));
            }
        }
    }

    /**
     * Only the empty string is reported; the name is not trimmed, so a name made of spaces passes.
     */
    private static void checkExportDirectorySpecified(InputFileExportData exportData, List<Problem> problems) {
        if (exportData.getExportDirectoryName().isEmpty()) {
            problems.add(Problems.newError("No export directory specified."));
        }
    }

    private static void checkInputFileNameSpecified(InputFileExportData exportData, List<Problem> problems) {
        if (exportData.getInputFileName().isEmpty()) {
            problems.add(Problems.newError("No gPROMS input file name specified."));
        }
    }

    /**
     * Copies both passwords into the given validator, tells it whether protected dependencies
     * exist, then adds whatever it reports. That flag comes from the dependencies alone, so a
     * protected source grain with no protected dependencies passes false. Unencrypted exports skip
     * the check entirely, so any passwords left in the data are ignored.
     */
    private static void checkPasswords(InputFileExportData exportData, List<Problem> problems, InputFileExportDependencies exportDependencies, EncryptedExportPasswordValidator passwordValidator) {
        // Passwords are validated only for encrypted exports

        if (exportData.isEncrypted()) {
            passwordValidator.setEncryptionPassword(exportData.getEncryptionPassword());
            passwordValidator.setDecryptionPassword(exportData.getDecryptionPassword());

            passwordValidator.setValidateForProtectedContent(exportDependencies.hasProtectedDependencies());

            problems.addAll(passwordValidator.validate());
        }
    }

    /**
     * A warning, not an error: encrypted exports with visible output are still allowed, and
     * unencrypted exports never get this warning.
     */
    private static void checkIfEncryptedModelIsLeakingIP(InputFileExportData exportData, List<Problem> problems) {
        if (exportData.isEncrypted() && !exportData.isHideOutput()) {
            problems.add(Problems.newWarning("Having the output diagnostics visible to the end-user may potentially leak some details of the model's implementation."));
        }
    }

}
