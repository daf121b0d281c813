/*
 * Imports XOUT files as XML report entities through the shared file-entity import path.
 */
package valviza.importers;

import valviza.gpromskit.models.XMLReportEntity;
import valviza.util.FileType;

public class XMLReportImporter extends AbstractFileEntityImporter<XMLReportEntity>
{

    public XMLReportImporter()
    {
        super(XMLReportEntity.class,FileType.XOUT);
    }
}
