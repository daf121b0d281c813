/*
 * Builds one VarianceModel from a VarianceModel XML element, picking the class from the Type
 * attribute: ConstantVariance and ConstantRelativeVariance take Omega, Heteroscedastic takes Omega
 * and Gamma, and Linear takes Alpha and Beta. Each builder seeds m_Parameters with its required
 * names mapped to the PARAM_NOT_SET sentinel, then fillParameters reads each child's Reference
 * attribute, parses its value and bounds, and replaces the sentinel. Failures return null and
 * leave a message that getLastError reports right after the failed call. State lives in the
 * instance between steps, so one instance must not serve two calls at once.
 */
package valviza.casekit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;

import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

import valviza.gpromskit.models.mv.ConstantRelativeVarianceModel;
import valviza.gpromskit.models.mv.ConstantVarianceModel;
import valviza.gpromskit.models.mv.HeteroscedasticModel;
import valviza.gpromskit.models.mv.LinearVarianceModel;
import valviza.gpromskit.models.mv.VarianceModel;
import valviza.util.xml.XMLUtilities;

class XmlReportVarianceModelExtractor {
    static final String ALPHA = "Alpha";
    static final String BETA = "Beta";
    static final String OMEGA = "Omega";
    static final String GAMMA = "Gamma";
    static final String CONSTANT_VARIANCE_TYPE = "ConstantVariance";
    static final String CONSTANT_RELATIVE_VARIANCE_TYPE = "ConstantRelativeVariance";
    static final String HETEROSCEDASTIC_TYPE = "Heteroscedastic";
    static final String LINEAR_TYPE = "Linear";
    static final String TYPE_ATTR = "Type";
    static final String REFERENCE_ATTR = "Reference";
    static final String VARIANCE_MODEL_TAG = "VarianceModel";
    static final String PARAMETER_TAG = "Parameter";
    static final String VALUE_TAG = "Value";
    static final String LOWER_BOUND_TAG = "LowerBound";
    static final String UPPER_BOUND_TAG = "UpperBound";
    static final String TYPE_TAG = "Type";
    static final String BOUND_TYPE_ACTIVE = "Active";
    static final String BOUND_TYPE_INACTIVE = "Inactive";
    
    /**
     * Sentinel for a required parameter not yet read; VarianceModelParameter does not override
     * equals, so the equals and containsValue checks match only this exact instance.
     */
    private static final VarianceModelParameter PARAM_NOT_SET =
            new VarianceModelParameter(Double.NaN, Double.NaN, false, Double.NaN, false);
    
    private String m_LastError;
    /**
     * Maps each reference name to parameter data for the model being read; cleared at the start of
     * every createFromXmlElement.
     */
    private Map<String,VarianceModelParameter> m_Parameters = Maps.newHashMap();
    
    @VisibleForTesting
    static class VarianceModelParameter {
        public final double value;
        public final double lowerBound;
        public final boolean isLowerBoundHit;
        public final double upperBound;
        public final boolean isUpperBoundHit;
        
        VarianceModelParameter(double value, double lb, boolean isLbHit, 
                double ub, boolean isUbHit) {
            this.value = value;
            this.lowerBound = lb;
            this.upperBound = ub;
            this.isLowerBoundHit = isLbHit;
            this.isUpperBoundHit = isUbHit;
        }
        
        /**
         * A parameter counts as fixed only when both bounds are active; one active bound alone
         * leaves it free.
         */
        boolean isFixed() {
            return isLowerBoundHit && isUpperBoundHit;
        }
    }

    public VarianceModel createFromXmlElement(Element varianceModelElement) {
        // Reset so an error or parameter from an earlier call cannot leak into this one.
        m_LastError = null;
        m_Parameters.clear();
        
        Attr typeAttr = (Attr) varianceModelElement.getAttributes().getNamedItem(TYPE_ATTR);
        String type = typeAttr.getValue();
        
        if (CONSTANT_VARIANCE_TYPE.equals(type)) {
            return configureConstantOrConstantRelativeVariance(varianceModelElement, 
                    new ConstantVarianceModel());
        } else if (CONSTANT_RELATIVE_VARIANCE_TYPE.equals(type)) {
            return configureConstantOrConstantRelativeVariance(varianceModelElement, 
                    new ConstantRelativeVarianceModel());
        } else if (HETEROSCEDASTIC_TYPE.equals(type)) {
            return createHeteroscedastic(varianceModelElement);
        } else if (LINEAR_TYPE.equals(type)) {
            return createLinear(varianceModelElement);
        } else {
            // Any unrecognized Type string yields null, with the type quoted in the error.
            m_LastError = "unknown variance model \"" + type + "\"";
            return null;
        }
    }

    /**
     * ConstantRelativeVarianceModel is passed in as a ConstantVarianceModel, so both types share
     * this Omega-only setup.
     */
    private VarianceModel configureConstantOrConstantRelativeVariance(
            Element varianceModelElement, ConstantVarianceModel vm) {
        
        m_Parameters.put(OMEGA, PARAM_NOT_SET);
        
        if (!fillParameters(varianceModelElement)) {
            return null;
        }
        
        VarianceModelParameter param = m_Parameters.get(OMEGA);
        vm.setOmega(param.value, param.lowerBound, param.upperBound);
        vm.setOmegaFixed(param.isFixed());
        
        return vm;
    }

    private boolean fillParameters(Element varianceModelElement) {
        // Every child element is taken as a parameter and must carry a Reference attribute; the
        // tag name itself is not checked.
        for (Element e : XMLUtilities.asElementIterable(varianceModelElement.getChildNodes())) {
            Attr refAttr = (Attr) e.getAttributes().getNamedItem(REFERENCE_ATTR);
            String ref = refAttr.getValue();

            VarianceModelParameter param = m_Parameters.get(ref);
            // A reference the builder did not seed maps to null, and one already read maps to real
            // data; both differ from the sentinel and fail. For Linear, a child with Reference
            // Omega finds null and fails, and a second Alpha child finds the first Alpha's data
            // and fails.
            if (!PARAM_NOT_SET.equals(param)) {
                // either <Parameter Reference=ref> tags are invalid or there're two parameters 
                // with specified reference
                m_LastError = "Invalid or duplicated parameter (\"" + ref + "\")";
                return false;
            }
            
            param = getParameterData(e);
            if (null == param) {
                return false;
            }
            
            m_Parameters.put(ref, param);
        }
        
        // Catches required names that had no child element; a Heteroscedastic model listing only
        // Omega leaves Gamma as the sentinel and fails.
        return areAllRequiredParamtersSet();
    }

    private boolean areAllRequiredParamtersSet() {
        if (m_Parameters.containsValue(PARAM_NOT_SET)) {
            m_LastError = "one or more required parameters not set";
            return false;
        }
        
        return true;
    }

    private VarianceModel createHeteroscedastic(Element varianceModelElement) {
        HeteroscedasticModel hvm = new HeteroscedasticModel();
        
        m_Parameters.put(OMEGA, PARAM_NOT_SET);
        m_Parameters.put(GAMMA, PARAM_NOT_SET);
        
        if (!fillParameters(varianceModelElement)) {
            return null;
        }
        
        VarianceModelParameter param = m_Parameters.get(OMEGA);
        hvm.setOmega(param.value, param.lowerBound, param.upperBound);
        hvm.setOmegaFixed(param.isFixed());
        
        param = m_Parameters.get(GAMMA);
        hvm.setGamma(param.value, param.lowerBound, param.upperBound);
        hvm.setGammaFixed(param.isFixed());
        
        return hvm;
    }

    private VarianceModel createLinear(Element varianceModelElement) {
        LinearVarianceModel lvm = new LinearVarianceModel();
        
        m_Parameters.put(ALPHA, PARAM_NOT_SET);
        m_Parameters.put(BETA, PARAM_NOT_SET);
        
        if (!fillParameters(varianceModelElement)) {
            return null;
        }
        
        VarianceModelParameter param = m_Parameters.get(ALPHA);
        lvm.setAlpha(param.value, param.lowerBound, param.upperBound);
        lvm.setAlphaFixed(param.isFixed());
        
        param = m_Parameters.get(BETA);
        lvm.setBeta(param.value, param.lowerBound, param.upperBound);
        lvm.setBetaFixed(param.isFixed());   
        
        return lvm;
    }

    /**
     * Reads the Value, LowerBound and UpperBound children and ignores other tags; a repeated tag
     * overwrites the earlier one.
     */
    private VarianceModelParameter getParameterData(Element parameterElement) {
        double value = Double.NaN;
        double lowerBound = Double.NaN;
        double upperBound = Double.NaN;
        boolean isLowerBoundHit = false;
        boolean isUpperBoundHit = false;
        
        for (Element e : XMLUtilities.asElementIterable(parameterElement.getChildNodes())) {
            final String nodeName = e.getNodeName();
            
            if (VALUE_TAG.equals(nodeName)) {
                // Non-numeric text throws NumberFormatException, which leaves createFromXmlElement
                // without setting m_LastError; the text NaN parses and is then rejected below.
                value = Double.parseDouble(e.getTextContent());
            } else if (LOWER_BOUND_TAG.equals(nodeName)) {
                lowerBound = getValueFromChildNodeOrNanIfNotFound(e);
                isLowerBoundHit = isActive(e);
            } else if (UPPER_BOUND_TAG.equals(nodeName)) {
                upperBound = getValueFromChildNodeOrNanIfNotFound(e);
                isUpperBoundHit = isActive(e);
            }
        }
        
        // All three numbers are required, so a bound without a Value child fails here; a bound
        // without a Type child is allowed and counts as not hit.
        if (  Double.isNaN(value) || 
              Double.isNaN(lowerBound) || 
              Double.isNaN(upperBound) ) {
            
            m_LastError = "failed to extract variance model parameter value, lower bound or upper bound (not a number)";
            return null;
        }
        
        return new VarianceModelParameter(value, lowerBound, isLowerBoundHit, upperBound, isUpperBoundHit);
    }

    private double getValueFromChildNodeOrNanIfNotFound(Element elementWithValueChildNode) {
        // only the first child node named "Value" is used
        for (Element e : XMLUtilities.getChildrenByTag(elementWithValueChildNode, VALUE_TAG)) {
            // Returns on the first Value child; later ones are ignored.
            return Double.parseDouble(e.getTextContent());
        }
        
        return Double.NaN;
    }

    private boolean isActive(Element elementWithValueChildNode) {
        // only the first child node named "Type" is used
        for (Element e : XMLUtilities.getChildrenByTag(elementWithValueChildNode, TYPE_TAG)) {
            // Only the exact, case-sensitive text Active with no surrounding whitespace counts;
            // Inactive or any other text gives false.
            return BOUND_TYPE_ACTIVE.equals(e.getTextContent());
        }
        
        return false;
    }

    /**
     * Null after a successful call; after a failure, the reason from the most recent call.
     */
    public String getLastError() {
        return m_LastError;
    }

}
