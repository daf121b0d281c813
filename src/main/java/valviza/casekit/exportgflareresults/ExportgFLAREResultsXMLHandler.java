package valviza.casekit.exportgflareresults;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.casekit.exporttocsv.ExportToCSVUtil;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.GrainUtilities;
import valviza.util.xml.DelegatingHandler;

/**
 * Class providing the XMLHandler for dealing with gFLARE results export
 * settings, namely the XML text with the models and data to export.
 *
 */
class ExportgFLAREResultsXMLHandler extends DelegatingHandler {
  /**
   * These must equal the element names in the settings XML.
   */
  private static final String MODEL_TAG = "Model";
  private static final String ALIAS_MODELS_TAG = "AliasModels";
  private static final String ALIAS_MODEL_TAG = "AliasModel";
  private static final String VARIABLE_TAG = "Variable";

  private final CaseProject m_Project;
  private final ExportgFLAREResults m_ExportgFlareResults;
  /**
   * This is the model that the alias and variable elements currently being parsed belong to.
   */
  private ExportgFLAREModelResults m_CrntExportgFlareModelResults = null;

  private Map<String, VariableResultsEntity> m_VarMap = new HashMap<String, VariableResultsEntity>();

  /**
   * Creates the helper that parses the XML definition of the export settings.
   * 
   * @param project The <code>CaseProject</code> to export.
   * @param expResults The <code>ExportgFLAREResults</code> for this project.
   */
  public ExportgFLAREResultsXMLHandler(CaseProject project, ExportgFLAREResults expResults) {
    m_Project = project;
    m_ExportgFlareResults = expResults;
    populateVarMap();
  }

  /**
   * Populate map from path names to the corresponding variables.
   */
  private void populateVarMap() {
    List<VariableResultsEntity> vars = GrainUtilities.getDescendants(m_Project, VariableResultsEntity.class);

    for (VariableResultsEntity var : vars) {
      m_VarMap.put(ExportToCSVUtil.getPath(var).toUpperCase(), var);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see valviza.util.xml.DelegatingHandler#undelegatedStartElement(java
   * .lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs) throws SAXException {
    // Model elements are handled by a fresh ModelXMLHandler.
    addDelegate(MODEL_TAG, new ModelXMLHandler());
  }

  /*
   * (non-Javadoc)
   * 
   * @see valviza.util.xml.DelegatingHandler#undelegatedEndElement(java.lang
   * .String, java.lang.String, java.lang.String)
   */
  @Override
  public void undelegatedEndElement(String uri, String local, String qName) throws SAXException {
  }

  /**
   * Class implementing the XML delegate handler for a <code>Model</code>
   * element.
   * 
   *
   */
  private class ModelXMLHandler extends DelegatingHandler {
    /*
     * (non-Javadoc)
     * 
     * @see
     * valviza.util.xml.DelegatingHandler#startDelegation(java.lang.String,
     * java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
      // A missing name gives null from SAX, which makes the model results constructor throw
      // NullPointerException.
      String modelName = attrs.getValue("name");
      // This must precede its alias and variable children, which add to this current model. A
      // repeated model name replaces the earlier one.
      m_CrntExportgFlareModelResults = m_ExportgFlareResults.addModelToExport(modelName);

      // Alias and variable handlers are registered per Model, so they add only to the model just
      // created.
      addDelegate(ALIAS_MODELS_TAG, new AliasModelsXMLHandler());
      addDelegate(VARIABLE_TAG, new VariableXMLHandler());
    }
  }

  /**
   * Class implementing the XML delegate handler for a <code>AliasModels</code>
   * element.
   * 
   *
   */
  private class AliasModelsXMLHandler extends DelegatingHandler {
    /*
     * (non-Javadoc)
     * 
     * @see
     * valviza.util.xml.DelegatingHandler#startDelegation(java.lang.String,
     * java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
      // Each AliasModel inside AliasModels adds one alias to the current model.
      addDelegate(ALIAS_MODEL_TAG, new AliasModelXMLHandler());
    }
  }

  /**
   * Class implementing the XML delegate handler for a <code>AliasModel</code>
   * element.
   * 
   *
   */
  private class AliasModelXMLHandler extends DelegatingHandler {
    /*
     * (non-Javadoc)
     * 
     * @see
     * valviza.util.xml.DelegatingHandler#startDelegation(java.lang.String,
     * java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
      String name = attrs.getValue("name");
      // A null name is kept but never matches, since equalsIgnoreCase(null) is false.
      m_CrntExportgFlareModelResults.addAliasModelToExport(name);
    }
  }

  /**
   * Class implementing the XML delegate handler for a <code>Variable</code>
   * element.
   * 
   */
  private class VariableXMLHandler extends DelegatingHandler {
    /*
     * (non-Javadoc)
     * 
     * @see
     * valviza.util.xml.DelegatingHandler#startDelegation(java.lang.String,
     * java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startDelegation(String uri, String local, String qName, Attributes attrs) throws SAXException {
      String name = attrs.getValue("name");
      // The name is relative to the matched unit path and compared case-insensitively. Repeats
      // collapse in the name set.
      m_CrntExportgFlareModelResults.addVariableToExport(name);
    }
  }
}
