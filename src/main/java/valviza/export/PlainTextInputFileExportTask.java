/*
 * Export task that offers an unencrypted gPROMS input file for a single project or a single entity
 * of the listed kinds. getEnabledState hides it for any other selection, shows it disabled when
 * that grain is protected and enabled otherwise. The long description fills in the exported
 * content and the supporting files from helpers of the base task.
 */
package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.StreamTypeEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.gpromskit.models.VariableTypeEntity;

public class PlainTextInputFileExportTask extends AbstractInputFileExportTask {

    @Override
    public String getShortDescription(Grain[] grains) {
        return "Unencrypted gPROMS input file";
    }

    @Override
    public GrainExportTask.EnabledState getEnabledState(Grain[] grains) {
        // A null array, an empty one or a multi-selection all hide the task rather than disable
        // it.
        if (null == grains || grains.length != 1) {
            return GrainExportTask.EnabledState.HIDDEN;
        }

        Grain grain = grains[0];

        // Each listed kind gets the same treatment, and grains of any other type fall through to
        // HIDDEN; offering another kind means adding its instanceof here.
        if (grain instanceof GpromsProject ||
            grain instanceof ConnectionTypeEntity ||
            grain instanceof EstimationEntity ||
            grain instanceof ExperimentDesignEntity ||
            grain instanceof ModelEntity ||
            grain instanceof OptimisationEntity ||
            grain instanceof ProcessEntity ||
            grain instanceof StreamTypeEntity ||
            grain instanceof TaskEntity ||
            grain instanceof VariableTypeEntity) {

            // Protected grains stay visible but disabled, as this task writes only unencrypted
            // output.
            return grain.isProtected() ? GrainExportTask.EnabledState.DISABLED : GrainExportTask.EnabledState.ENABLED;
        }

        return GrainExportTask.EnabledState.HIDDEN;
    }

    @Override
    public String getLongDescription(Grain[] grains) {
        // The result is HTML; getExportedContent and getActivitySupportingFiles come from the base
        // task and receive the same selection.
        return new StringBuilder()
                .append("<strong>NOTE:</strong> This facility has few practical uses and is primarily included for historical reasons.")
                .append("<br><br>")
                .append("Exports an unencrypted .gPROMS input file containing ")
                    .append(getExportedContent(grains))
                    .append("<br>")
                    .append("<br>")
                .append("Other supporting files (e.g. ")
                    .append(getActivitySupportingFiles(grains))
                    .append(") will also be exported.")
                .toString();
    }

}
