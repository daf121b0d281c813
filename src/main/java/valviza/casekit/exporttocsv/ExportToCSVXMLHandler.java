/*
 * Reads saved CSV export settings from XML into an ExportToCSVSettings through SAX delegation: the
 * root element resets the settings and sets the group flag, each Variable element is handled by
 * VariableHandler, and its Domain children by a new DomainHandler. Variables are resolved by
 * upper-cased path against a map built from the project's variables when the handler is created.
 * Unknown variables or domains and bad ranges add line-numbered warnings, when a list was given,
 * and are skipped instead of failing the parse.
 */
package valviza.casekit.exporttocsv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.GrainUtilities;
import valviza.util.StringUtils;
import valviza.util.xml.DelegatingHandler;

// Maps between XML and ExportToCSVSettings

public class ExportToCSVXMLHandler extends DelegatingHandler {
	
	private CaseProject m_Project;
	private Map<String,VariableResultsEntity> m_VarMap =
		new HashMap<String,VariableResultsEntity>();
	private List<String> m_Warnings;
	private ExportToCSVSettings m_Settings;
	
	public ExportToCSVXMLHandler(CaseProject project,
								 List<String> warnings,
								 ExportToCSVSettings settings) {
		m_Project = project;
		m_Warnings = warnings;
		m_Settings = settings;
		populateVarMap();
	}
	
	private void populateVarMap() {
		List<VariableResultsEntity> vars =
			GrainUtilities.getDescendants(m_Project,
										  VariableResultsEntity.class);
		for (VariableResultsEntity var : vars) {
			m_VarMap.put(ExportToCSVUtil.getPath(var).toUpperCase(), var);
		}
	}
	
	private ExportToCSVSettings getSettings() {
		return m_Settings;
	}

	private void addWarning(String warning) {
		if (m_Warnings != null) {
			m_Warnings.add("Line " + getDocumentLocator().getLineNumber() +
						   ": " + warning);
		}
	}
	
	public void undelegatedStartElement(String uri, String local,
										String qName, Attributes attrs)
	throws SAXException {
		// Cleared first so values that the document does not mention do not remain from earlier
		// use.
		getSettings().reset();
		boolean group =
			StringUtils.parseBoolean(attrs.getValue(ExportToCSVXMLTags.GROUP_ATTR));
		getSettings().setGroupVariables(group);
		addDelegate(ExportToCSVXMLTags.VARIABLE_TAG, new VariableHandler());
	}
	
	public void undelegatedEndElement(String uri, String local, String qName)
	throws SAXException {
	}

	private class VariableHandler extends DelegatingHandler {
		
		public void startDelegation(String uri, String local,
									String qName, Attributes attrs)
		throws SAXException {
			String varPath = attrs.getValue(ExportToCSVXMLTags.PATH_ATTR).toUpperCase();
			VariableResultsEntity var = m_VarMap.get(varPath);
			if (var == null) {
				addWarning("No such variable \"" + varPath + "\"");
			} else {
				boolean selected =
					StringUtils.parseBoolean(attrs.getValue(ExportToCSVXMLTags.SELECTED_ATTR));
				getSettings().setSelected(ExportToCSVUtil.getPath(var), selected);
			}
			// Registered even for an unknown variable; its domains are then ignored because the
			// handler's variable is null.
			addDelegate(ExportToCSVXMLTags.DOMAIN_TAG, new DomainHandler(var));
		}
	}
	
	private class DomainHandler extends DelegatingHandler {
		
		private VariableResultsEntity m_Var;
		private ObjectCounter<String> m_Counter = new ObjectCounter<String>();
		
		public DomainHandler(VariableResultsEntity var) {
			m_Var = var;
		}
		
		public void startDelegation(String uri, String local,
									String qName, Attributes attrs)
		throws SAXException {
			if (m_Var == null)
				return;
			
			String domainName = attrs.getValue(ExportToCSVXMLTags.NAME_ATTR).toUpperCase();
			// Each Variable element gets a new handler, so repeated domain names are numbered
			// afresh per variable and matched by order of appearance, as indexOfDomain expects.
			int occurIndex = m_Counter.add(domainName);
			int domainIndex =
				ExportToCSVUtil.indexOfDomain(m_Var, domainName, occurIndex);
			if (domainIndex == -1) {
				addWarning("No such domain \"" + domainName + "\"");
				return;
			}
			
			String range = attrs.getValue(ExportToCSVXMLTags.RANGE_ATTR).trim();
			ValueRangeList vrl = null;
			try {
				vrl = new ValueRangeList(range, m_Var.getDomain(domainIndex));
			} catch (BadRangeException e) {
				addWarning("Invalid range \"" + range + "\"");
				return;
			}
			
			// Stores the text produced by the parsed list rather than the raw attribute.
			getSettings().setRange(
				ExportToCSVUtil.getPath(m_Var),
				domainIndex, vrl.toString());
		}
	}
}
