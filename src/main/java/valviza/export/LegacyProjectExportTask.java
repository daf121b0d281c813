/*
 * Export task that writes the selected project in the format of an older release. It passes the
 * base task an enablement rule object, the product name, a fixed core version and the project and
 * case file types in plain and protected form. The descriptions append that version to the base
 * text and warn that the gPROMS language itself is not converted.
 */
package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.util.FileType;

public class LegacyProjectExportTask extends BaseProjectExportTask {

    public static final String PRODUCT_NAME = "gPROMS ModelBuilder";

    public LegacyProjectExportTask() {
        super(
            new EnableOnSingleGpromsModelBuilderUnprotectedProject(),
            PRODUCT_NAME,
            "3.5",
            FileType.PROJECT,
            FileType.PROJECT_PROTECTED,
            FileType.CASE,
            FileType.CASE_PROTECTED
        );
    }

    @Override
    public String getShortDescription(Grain[] grains) {
        // Appends " v" and the core version held by the base task to the base description.
        return super.getShortDescription(grains) + " v" + getCoreVersion();
    }

    @Override
    public String getLongDescription(Grain[] grains) {
        // The text is HTML: <br> breaks lines and <strong> marks the warning.
        return new StringBuilder()
            .append( "Exports the selected project in a format compatible with " ).append( getProductName() ).append( " v" ).append( getCoreVersion() ).append( ".<br>\n" )
            .append( "<br>\n" )
            .append( "<strong>WARNING!</strong> " )
            .append( "Whilst the exported project will load in v" ).append( getCoreVersion() )
                .append( " the gPROMS language will not be modified. Therefore if any new " )
                .append( "language features have been used the exported project may still contain " )
                .append( "syntax or semantic errors." )
            .toString();
    }

}
