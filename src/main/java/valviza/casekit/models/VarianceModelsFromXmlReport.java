/*
 * Holds variance models read from an XML report, keyed first by experiment name and then by
 * measured variable. Writers name a variable by string, and a new MeasureVariable carrying that
 * name is built on every save, so lookups through getVarianceModel depend on how
 * ExperimentPerformed matches variables.
 */
package valviza.casekit.models;

import com.google.common.collect.Maps;

import java.util.Map;

import valviza.gpromskit.models.mv.ExperimentPerformed;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.gpromskit.models.mv.VarianceModel;

public class VarianceModelsFromXmlReport {

    /**
     * Maps each experiment name to its store; an entry is created on the first save for that name
     * and never removed here.
     */
    private Map<String, ExperimentPerformed> m_Experiments = Maps.newHashMap();
    
    public VarianceModel getVarianceModel(String experimentName, MeasureVariable variable) {
        ExperimentPerformed experiment = m_Experiments.get(experimentName);
        // An unknown experiment yields null rather than an empty result.
        if (experiment == null) {
            return null;
        }
        
        return experiment.getVarianceForMeasurement(variable);
    }

    public void saveVarianceModel(String experimentName, String variableName, VarianceModel varianceModel) {
        MeasureVariable measureVariable = new MeasureVariable();
        measureVariable.setName(variableName);
        
        ExperimentPerformed experiment = m_Experiments.get(experimentName);
        if (experiment == null) {
            experiment = new ExperimentPerformed();
            m_Experiments.put(experimentName, experiment);
        }
        
        experiment.setVarianceForMeasurement(measureVariable, varianceModel, false);
    }

}
