/*
 * Holds the context needed to turn a dataset id into a DataSetDescriptor: model entity, process
 * unit, PublicModelAttribute map, time and whether non-PMA entries are allowed. parseDSD passes
 * the id and plot dimension count, together with these stored values, to the descriptor's
 * constructor. That constructor may throw InvalidDataSetException.
 */
package valviza.gpromskit.unitspec.reports.plot;

import java.util.Map;

import valviza.casekit.models.ProcessUnit;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

/**
 * Parses a dataset description.
 */
public class DataSetParser {

  private final ModelEntity m_Model;
  private final ProcessUnit m_ProcessUnit;
  private final Map <String, PublicModelAttribute> m_PMAs;
  private final float             m_Time;
  private final boolean           m_AllowNonPMAs;

  public DataSetParser(ModelEntity model,
                        ProcessUnit processUnit,
                        Map <String, PublicModelAttribute> pmas,
                        float time,
                        boolean allowNonPMAs){
    m_Model = model;
    m_ProcessUnit = processUnit;
    m_PMAs = pmas;
    m_Time = time;
    m_AllowNonPMAs = allowNonPMAs;
  }


  public DataSetDescriptor parseDSD(String id, int plotDimensions) throws InvalidDataSetException {
    // A null id returns null without building anything, so callers must be ready for a null
    // descriptor.
    if( id == null ){
      return null;
    }
    else {
      return new DataSetDescriptor(  id, m_Model, m_ProcessUnit,
                                    m_PMAs, plotDimensions, m_AllowNonPMAs, m_Time);
    }
  }

}
