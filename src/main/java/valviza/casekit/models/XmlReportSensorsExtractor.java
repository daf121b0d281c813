/*
 * Walks a gPROMS parameter estimation report DOM and fills a VarianceModelsFromXmlReport. For
 * every Sensor under each Sensors element of the root, it reads the first VarianceModel through
 * XmlReportVarianceModelExtractor and records that model for each MeasuredVariable, keyed by the
 * element's Experiment attribute and its text. Any problem in any sensor logs a line naming the
 * report and makes extractData return null. Results accumulate in one object per instance, so a
 * second extractData call adds to the same object, and getData exposes it even after a failed run.
 */
package valviza.casekit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.annotation.Nonnull;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import valviza.gpromskit.models.XMLReportEntity;
import valviza.gpromskit.models.mv.VarianceModel;
import valviza.util.Debug;
import valviza.util.xml.XMLUtilities;

public class XmlReportSensorsExtractor {
    private static final String SENSORS_TAG = "Sensors";
    private static final String SENSOR_TAG = "Sensor";
    private static final String MEASURED_VARIABLES_TAG = "MeasuredVariables";
    private static final String MEASURED_VARIABLE_TAG = "MeasuredVariable";
    private static final String EXPERIMENT_ATTR = "Experiment";
    
    private final XMLReportEntity m_ReportEntity;
    private final Document m_ReportDom;
    /**
     * Replaceable in tests; the same instance serves every sensor, since it resets its own state
     * on each call.
     */
    private XmlReportVarianceModelExtractor m_VmExtractor;
    /**
     * Filled in place by extractData, so it may hold partial results after a failed run.
     */
    private VarianceModelsFromXmlReport m_Data;

    public XmlReportSensorsExtractor(@Nonnull XMLReportEntity report, @Nonnull Document dom) {
        m_ReportEntity = Preconditions.checkNotNull(report);
        m_ReportDom = Preconditions.checkNotNull(dom);
        
        m_VmExtractor = new XmlReportVarianceModelExtractor();
        m_Data = new VarianceModelsFromXmlReport();
    }
    
    @VisibleForTesting
    void setVarianceModelExtractor(@Nonnull XmlReportVarianceModelExtractor extractor) {
        m_VmExtractor = extractor;
    }

    public VarianceModelsFromXmlReport extractData() {
        // Rejects documents without a root element or whose root tag is not
        // gPROMSParameterEstimation.
        if (getRoot() == null || !isParameterEstimationReport()) {
            return null;
        }
        
        // iterate over <Sensors> tags
        for (Element e1 : XMLUtilities.getChildrenByTag(getRoot(), SENSORS_TAG)) {
            // iterate over <Sensor> tags
            for (Element e2 : XMLUtilities.getChildrenByTag(e1, SENSOR_TAG)) {
                // One bad sensor discards the whole result: with three sensors where the second
                // lacks a VarianceModel, the first sensor's entries stay in m_Data but null is
                // returned.
                if (!extractSensorData(e2)) {
                    return null;
                }
            }
        }
        
        return m_Data;
    }

    @VisibleForTesting
    boolean isParameterEstimationReport() {
        Element root = getRoot();
        String rootTag = root.getNodeName();
        return "gPROMSParameterEstimation".equals(rootTag);
    }
    
    private Element getRoot() {
        return m_ReportDom.getDocumentElement();
    }

    private boolean extractSensorData(Element sensorElement) {
        VarianceModel varianceModel = null;
        
        // only the first <VarianceModel> tag is used
        for (Element e : XMLUtilities.getChildrenByTag(sensorElement, 
                XmlReportVarianceModelExtractor.VARIANCE_MODEL_TAG)) {
            varianceModel = extractVarianceModel(e);
            break;
        }
        
        // Covers both a sensor with no VarianceModel child and one whose model failed to parse;
        // the second case was already logged with the extractor's error.
        if (null == varianceModel) {
            logProblem("missing variance model");
            return false;
        }
        
        // iterate over <MeasuredVariables> tags
        for (Element e : XMLUtilities.getChildrenByTag(sensorElement, MEASURED_VARIABLES_TAG)) {
            if (!extractMeasuredVariables(e, varianceModel)) {
                return false;
            }
        }
        
        return true;
    }

    private VarianceModel extractVarianceModel(Element varianceModelElement) {
        VarianceModel mv = m_VmExtractor.createFromXmlElement(varianceModelElement);
        if (mv == null) {
            logProblem(Strings.nullToEmpty(m_VmExtractor.getLastError()));
        }
        
        return mv;
    }

    private boolean extractMeasuredVariables(Element measuredVariableElement, 
            VarianceModel varianceModel) {

        // iterate over <MeasuredVariable> tags
        for (Element e : XMLUtilities.getChildrenByTag(measuredVariableElement, MEASURED_VARIABLE_TAG)) {
            Attr experimentAttr = (Attr) e.getAttributes().getNamedItem(
                    XmlReportSensorsExtractor.EXPERIMENT_ATTR);
            String experimentName = experimentAttr.getValue();
            String variableName = e.getTextContent();
            
            // An empty experiment name or empty variable text stops this sensor and, with it, the
            // whole extraction.
            if (Strings.isNullOrEmpty(experimentName)) {
                logProblem("missing experiment name");
                return false;
            }
            
            if (Strings.isNullOrEmpty(variableName)) {
                logProblem("missing variable name");
                return false;
            }
            
            m_Data.saveVarianceModel(experimentName, variableName, varianceModel);
        }
        
        return true;
    }

    private void logProblem(String description) {
        Debug.log(String.format("Failed to extract variance models from XML report \"%s\" (%s)", 
                m_ReportEntity.getName(), description));
    }

    /**
     * Never null, since the constructor creates it.
     */
    @Nonnull
    public VarianceModelsFromXmlReport getData() {
        return m_Data;
    }

}
