/*
 * Export task for whole projects that names a target product and version and builds export
 * settings.
 */
package valviza.export;

import valviza.commonkit.models.Grain;

public interface ProjectExportTask extends GrainExportTask {

    public String getProductName();

    public String getCoreVersion();

    public ProjectExportData createExportData(Grain[] selectedGrains);

}
