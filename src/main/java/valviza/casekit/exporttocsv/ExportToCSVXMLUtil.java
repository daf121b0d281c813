/*
 * Writes CSV export settings as one ExportToCSV element carrying the group flag. Inside it is a
 * Variable element for each project variable that has settings, in project order rather than map
 * order. A variable without ranges is written as an empty element only when selected, so an
 * unselected one without ranges is left out. A variable with ranges lists every domain in order as
 * a Domain element with its merged name and range, or "" when it has none, which lets the reader
 * pair repeated domain names by position.
 */
package valviza.casekit.exporttocsv;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.util.xml.PSEXMLWriter;

public class ExportToCSVXMLUtil {
	
	public static void writeXML(PSEXMLWriter writer,
								ExportToCSVSettings settings,
								Project project)
	throws IOException {
		if (settings == null)
			return;
		AttributesImpl attrs = new AttributesImpl();
		PSEXMLWriter.addAttr(attrs,
			ExportToCSVXMLTags.GROUP_ATTR, settings.isGroupVariables());
		Map<String,ExportToCSVVariableSettings> varSettingsMap =
			settings.getVariableSettingsMap();
		// With no per-variable settings only the empty root and its group attribute are written.
		if (varSettingsMap.isEmpty()) {
			writer.emptyElement(
				ExportToCSVXMLTags.EXPORT_TO_CSV_TAG, attrs);
		} else {
			writer.startElement(
				ExportToCSVXMLTags.EXPORT_TO_CSV_TAG, attrs);
			List<VariableResultsEntity> vars =
				GrainUtilities.getDescendants(project,
											  VariableResultsEntity.class);
			for (VariableResultsEntity var : vars) {
				// Upper-cased to match the map keys and the reader's lookup.
				String varPath = ExportToCSVUtil.getPath(var).toUpperCase();
				ExportToCSVVariableSettings varSettings =
					varSettingsMap.get(varPath);
				if (varSettings == null)
					continue;
				attrs = new AttributesImpl();
				PSEXMLWriter.addAttr(attrs, ExportToCSVXMLTags.PATH_ATTR,
									 varPath);
				PSEXMLWriter.addAttr(attrs, ExportToCSVXMLTags.SELECTED_ATTR,
									 varSettings.isSelected());
				Map<Integer,String> rangeMap = varSettings.getRangeMap();
				if (rangeMap.isEmpty()) {
					if (varSettings.isSelected()) {
						writer.emptyElement(
							ExportToCSVXMLTags.VARIABLE_TAG, attrs);
					}
					continue;
				}
				writer.startElement(ExportToCSVXMLTags.VARIABLE_TAG, attrs);
				for (int i = 0; i < var.getNoDomains(); i++) {
					attrs = new AttributesImpl();
					PSEXMLWriter.addAttr(
						attrs, ExportToCSVXMLTags.NAME_ATTR,
						ExportToCSVUtil.getMergedDomainName(var.getDomain(i)));
					String range = rangeMap.get(i);
					if (range == null)
						range = "";
					PSEXMLWriter.addAttr(
						attrs, ExportToCSVXMLTags.RANGE_ATTR, range);
					writer.emptyElement(ExportToCSVXMLTags.DOMAIN_TAG, attrs);
				}
				writer.endElement(ExportToCSVXMLTags.VARIABLE_TAG);
			}
			writer.endElement(ExportToCSVXMLTags.EXPORT_TO_CSV_TAG);
		}
	}
}
