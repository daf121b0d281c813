/*
 * Turns gPROMS parameter-estimation or experiment-design XML into chartable series keyed by
 * "experiment: label". extractData checks the root element, then walks
 * Experiments/Experiment/Measurements/Measurement. Each Measurement goes down one of two paths,
 * depending on whether it has a Name attribute. Both paths fill NaN-initialised Points and flatten
 * them into parallel arrays with toVariableData. Every path writes into the one map m_Data, which
 * extractData returns; a later series with the same key replaces an earlier one.
 */
package valviza.gpromskit.views;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.util.Debug;
import valviza.util.xml.XMLUtilities;

/**
 * Obtains chart plots from gPROMS Estimation/DesignOfExperiments XML documents.
 */
public class MeasurementsGraphXmlDataExtractor {

    /**
     * A point in graph; NaN represents no value.
     */
    private static class Point {
        /**
         * Every field starts as NaN, so a field whose tag was never read or parsed stays NaN and
         * fails the completeness checks below.
         */
        double time = Double.NaN;
        double measVal = Double.NaN;
        double predVal = Double.NaN;
        double stdDev = Double.NaN;

        public Point() {
        }

        public Point(double time) {
            this.time = time;
        }

        /**
         * Estimation points need all four values, measured value included.
         */
        public boolean isComplete() {
            return !Double.isNaN(time) && !Double.isNaN(measVal) && !Double.isNaN(predVal) && !Double.isNaN(stdDev);
        }

        /**
         * Experiment-design points carry no measured value, so measVal is not checked.
         */
        public boolean isCompleteExceptMeasurement() {
            return !Double.isNaN(time) && !Double.isNaN(predVal) && !Double.isNaN(stdDev);
        }

    }

    /**
     * Output map, filled by both extraction paths and returned as is by extractData.
     */
    private final Map<String, MeasurementsGraphPanel.VariableData> m_Data = Maps.newHashMap();
    private final MiaLabelProvider m_LabelProvider;

    private MeasurementsGraphXmlDataExtractor(@Nullable ProcessProvider processProvider) {
        // Without a process provider, toLabel returns raw measurement and variable names
        // unchanged.
        m_LabelProvider = processProvider == null ? null : new MiaLabelProvider(processProvider);
    }

    /**
     * Obtains the data required for charting. This will only work on gPROMS Estimation and DesignofExperiments documents.
     * @param pp the process provider
     * @param dom the xml document to be parsed
     * @return the data for the XML document; if the document was not suitable then null is returned
     */
    public static Map<String, MeasurementsGraphPanel.VariableData> extractData(@Nullable ProcessProvider pp,
            Document dom) {
        Element root = dom.getDocumentElement();
        String nodeName = root.getNodeName();
        // we expect either experiment design or parameter estimation files to contain relevant data
        if (!nodeName.equals("gPROMSParameterEstimation") && !nodeName.equals("gPROMSExperimentDesign")) {
            return null;
        }
        MeasurementsGraphXmlDataExtractor extractor = new MeasurementsGraphXmlDataExtractor(pp);
        extractor.extractExperiments(root);
        return extractor.m_Data;
    }

    private void extractExperiments(Element topNode) {
        for (Element e : XMLUtilities.getChildrenByTag(topNode, "Experiments")) {
            for (Element e2 : XMLUtilities.getChildrenByTag(e, "Experiment")) {
                extractMeasurements(e2);
            }
        }
    }

    private void extractMeasurements(Element exptElement) {
        // An experiment without a Name cannot form a key, so it is reported through Debug and all
        // its measurements are skipped.
        Attr exptNameAttr = (Attr) exptElement.getAttributes().getNamedItem("Name");
        String exptName = exptNameAttr == null ? null : exptNameAttr.getValue();
        if (exptName == null) {
            Debug.unexpected();
            return;
        }
        for (Element e : XMLUtilities.getChildrenByTag(exptElement, "Measurements")) {
            for (Element e2 : XMLUtilities.getChildrenByTag(e, "Measurement")) {
                extractMeasurement(exptName, e2);
            }
        }
    }

    private void extractMeasurement(String exptName, Element measNode) {
        Attr measNameAttr = (Attr) measNode.getAttributes().getNamedItem("Name");
        // The presence of a Name attribute on the Measurement decides the path: estimation
        // documents name the measurement, while experiment-design documents name each variable
        // through SingleMeasurement references.
        if (measNameAttr != null) {
            // parameter estimation
            String measName = measNameAttr.getValue();
            extractPointsFromEstimationData(exptName, measName, measNode);
        } else {
            // design of experiments
            extractPointsFromExperimentDesignData(exptName, measNode);
        }
    }

    private void extractPointsFromEstimationData(String exptName, String measName, Element measNode) {
        List<Point> points = Lists.newArrayList();
        for (Element elem : XMLUtilities.getChildrenByTag(measNode, "ExperimentalPoint")) {
            // A fresh point per ExperimentalPoint; a point lacking any of the four values is never
            // added, and one whose number fails to parse is dropped by the catch.
            Point pt = new Point();
            try {
                for (Element child : XMLUtilities.asElementIterable(elem.getChildNodes())) {
                    String nodeName = child.getNodeName();
                    String nodeVal = child.getChildNodes().item(0).getNodeValue();
                    if ("Time".equals(nodeName)) {
                        pt.time = Double.parseDouble(nodeVal);
                    } else if ("MeasuredValue".equals(nodeName)) {
                        pt.measVal = Double.parseDouble(nodeVal);
                    } else if ("PredictedValue".equals(nodeName)) {
                        pt.predVal = Double.parseDouble(nodeVal);
                    } else if ("StandardDeviation".equals(nodeName)) {
                        pt.stdDev = Double.parseDouble(nodeVal);
                    }
                    // Checked after every child so the point is added once, as soon as its fourth
                    // value is seen; children after that are ignored.
                    if (pt.isComplete()) {
                        points.add(pt);
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                // skip point with invalid content
            }
        }
        // One series per Measurement, even when no point was complete; for example, experiment
        // "E1" and measurement "T" give the key "E1: T" with empty arrays.
        m_Data.put(exptName + ": " + toLabel(measName), toVariableData(points, true));
    }

    private String toLabel(String name) {
        return m_LabelProvider == null ? name : m_LabelProvider.getLabelFor(name);
    }

    private void extractPointsFromExperimentDesignData(String exptName, Element measNode) {
        // Groups points by referenced variable name, keeping document order within each variable,
        // so one experiment-design Measurement can produce several series.
        ArrayListMultimap<String, Point> variables = ArrayListMultimap.create();
        for (Element n : XMLUtilities.getChildrenByTag(measNode, "ExperimentalPoint")) {
            NodeList xpChildren = n.getChildNodes();
            // getLength counts every child node, text nodes included, so this only screens out
            // nearly empty points.
            if (xpChildren.getLength() < 3) {
                Debug.unexpected();
                continue;
            }
            Point pt = new Point();
            // Variable name from the most recent SingleMeasurement's Reference attribute; it keys
            // the multimap.
            String refVar = null;
            try {
                for (Element child : XMLUtilities.asElementIterable(xpChildren)) {
                    String xpNodeName = child.getNodeName();
                    String nodeVal = child.getChildNodes().item(0).getNodeValue();
                    if ("Time".equals(xpNodeName)) {
                        // Time must come before the SingleMeasurement elements, because each new
                        // point copies the time as it stands at that moment.
                        pt.time = Double.parseDouble(nodeVal);
                    } else if ("SingleMeasurement".equals(xpNodeName)) {
                        String refValue = child.getAttribute("Reference");
                        if (refValue != null) {
                            refVar = refValue;
                        }
                        // Missing or unparsable values come back as null and become NaN, so such a
                        // measurement is skipped instead of aborting the whole ExperimentalPoint.
                        Double predVal = extractChildDouble("PredictedValue", child);
                        pt.predVal = predVal == null ? Double.NaN : predVal;
                        Double stdDev = extractChildDouble("StandardDeviation", child);
                        pt.stdDev = stdDev == null ? Double.NaN : stdDev;
                        if (pt.isCompleteExceptMeasurement()) {
                            variables.put(refVar, pt);
                        }
                        // create a new point as each measurement must have its own point
                        pt = new Point(pt.time);
                    }
                }
            } catch (NumberFormatException e) {
                // skip point with an invalid format
            }
        }

        // Each referenced variable becomes its own series, with a null measured-value array.
        for (String varName : variables.keySet()) {
            Collection<Point> pts = variables.get(varName);
            m_Data.put(exptName + ": " + toLabel(varName), toVariableData(pts, false));
        }
    }

    /**
     * Copies the points into four arrays of equal length in iteration order, so index i is the
     * same point in every array; three points give arrays of length 3.
     */
    private MeasurementsGraphPanel.VariableData toVariableData(Collection<Point> points, boolean includeMeas) {
        double[] times = new double[points.size()];
        double[] measVals = new double[points.size()];
        double[] predVals = new double[points.size()];
        double[] stdDevs = new double[points.size()];
        int i = 0;
        for (Point p : points) {
            times[i] = p.time;
            measVals[i] = p.measVal;
            predVals[i] = p.predVal;
            stdDevs[i] = p.stdDev;
            i++;
        }
        // Passing null rather than a NaN-filled array marks that the series has no measured values
        // at all.
        return new MeasurementsGraphPanel.VariableData(times, includeMeas ? measVals : null, predVals, stdDevs);
    }

    /**
     * Extracts the numeric value of an element beneath a parent.
     *
     * @param tagName the child's tag name
     * @param parent the parent element
     * @return the value of the child; null if no single child or the nested text element isn't present or valid
     */
    private Double extractChildDouble(String tagName, Element parent) {
        // getElementsByTagName searches all descendants, not only direct children.
        NodeList nodeList = parent.getElementsByTagName(tagName);
        // Zero matches or several matches are both treated as absent.
        if (nodeList.getLength() != 1) {
            return null;
        }
        Node node = nodeList.item(0);
        try {
            // The broad catch also covers an element with no child node, so any malformed value
            // yields null.
            String nodeVal = node.getFirstChild().getNodeValue();
            return Double.parseDouble(nodeVal);
        } catch (Exception e) {
            return null;
        }
    }

}
