/*
 * Element and attribute names shared by the XML writer and reader of the CSV export settings.
 */
package valviza.casekit.exporttocsv;

public interface ExportToCSVXMLTags {
	
	public static final String EXPORT_TO_CSV_TAG = "ExportToCSV",
							   VARIABLE_TAG = "Variable",
							   DOMAIN_TAG = "Domain",
							   GROUP_ATTR = "group",
							   PATH_ATTR = "path",
							   SELECTED_ATTR = "selected",
							   NAME_ATTR = "name",
							   RANGE_ATTR = "range";
}
