/*
 * Export task that writes the selected grain's raw content to a file with that grain's own
 * extension. It is enabled for one unprotected exportable grain, disabled if that grain is
 * protected, and hidden otherwise. The descriptions use the same single selection to name either a
 * language text fragment or a typed file.
 */
package valviza.export;

import valviza.commonkit.models.ExportableGrain;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.AbstractFileMajorEntity;
import valviza.gpromskit.models.MajorEntity;

public class RawFileExportTask implements GrainExportTask {

    @Override
    public String getShortDescription(Grain[] grains) {
        String retval = "Raw data file";

        if (null != grains && grains.length == 1) {
            final ExportableGrain g = (ExportableGrain) grains[0];

            // Major entities that are not file-backed get the fragment label; any other exportable
            // grain is named by type and extension, so type Data with extension csv gives "Data
            // (csv) file".
            if (g instanceof MajorEntity && !(g instanceof AbstractFileMajorEntity)) {
                retval = "gPROMS language text fragment";
            } else {
                retval = g.getType() + " (" + g.getFileExtension() + ") file";
            }
        }

        return retval;
    }

    @Override
    public String getLongDescription(Grain[] grains) {
        String retval = "Exports a raw data file.";

        if (null != grains && grains.length == 1) {
            final ExportableGrain g = (ExportableGrain) grains[0];
            final String fileExtension = g.getFileExtension();
            final String type = g.getType().toUpperCase();

            // Here every major entity, file-backed ones included, is described as raw gPROMS
            // language, unlike in the short description.
            if (g instanceof MajorEntity) {
                retval = "Exports the raw gPROMS language of this " + type + " to a " + fileExtension + " file.";
            } else {
                retval = "Exports the raw content of this " + type + " to a " + fileExtension + " file.";
            }
        }

        return retval;
    }

    @Override
    public GrainExportTask.EnabledState getEnabledState(Grain[] grains) {
        if (null != grains && grains.length == 1) {
            final Grain g = grains[0];

            if (g instanceof ExportableGrain) {
                // Protected exportable grains stay visible but disabled.
                return g.isProtected() ? GrainExportTask.EnabledState.DISABLED : GrainExportTask.EnabledState.ENABLED;
            }
        }

        return GrainExportTask.EnabledState.HIDDEN;
    }

}
