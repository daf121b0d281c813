/*
 * Model entity for a parameter-estimation activity. It fixes the entity kind, file extension and
 * export encoding, and opens on the experiments-and-measurements tab. getServerData builds an
 * Estimation from the server object's experiments, estimated parameter sets and measurement
 * groups, and getEstimation returns the model validation cast to that type.
 * getDefaultMonitorVariables collects the measured, initial and control variable names of the
 * resolved performed experiments into a sorted array without duplicates.
 */
package valviza.gpromskit.models;

import java.nio.charset.Charset;
import java.util.List;
import java.util.TreeSet;

import valviza.commonkit.models.GrainTab;
import valviza.gPROMS.IEstimationEntity;
import valviza.gPROMS.IEstimationEntityHelper;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.ControlVariable;
import valviza.gpromskit.models.mv.Estimation;
import valviza.gpromskit.models.mv.ExperimentPerformed;
import valviza.gpromskit.models.mv.IgnorableName;
import valviza.gpromskit.models.mv.InitialVariable;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.util.FileType;

/**
 * This entity represents files created by the "Estimation" activity in gPROMS.
 */
public class EstimationEntity extends AbstractModelValidationEntity
{
  public static final MajorEntityKind MEK = MajorEntityKind.MNK_ESTIMATION;
  
  public EstimationEntity(IMajorEntity entityRef)
  {
    super(entityRef);
    // Both constructors call init, so the default tab is set whichever way the entity is created.
    init();
  }
  
  public EstimationEntity(String name)
  {
    super(name);
    init();
  }
  
  private void init()
  {
    this.setDefaultTab(GrainTab.EXPERIMENTS_AND_MEASUREMENTS.getKey());
  } 
  
  @Override
  public MajorEntityKind getMEK()
  {
    return MEK;
  }
  
  @Override
  public String getFileExtension()
  {
    return FileType.GEST.getExtension();
  }
  
  @Override
  public Charset getEncodingForExport()
  {
    return FileType.GEST.getEncodingCharset();
  }

  public Estimation getEstimation()
  {
    return (Estimation) getModelValidation();
  }

  /**
   * Each call builds a fresh Estimation; the server object must exist and narrow to an estimation
   * entity, which is checked only by the assertions.
   */
  @Override
  protected synchronized AbstractModelValidation getServerData()
  {
    Estimation est = new Estimation();
    IMajorEntity majorEntity = this.getServerObject();
    assert majorEntity != null;
    IEstimationEntity estEntity = IEstimationEntityHelper.narrow(majorEntity);
    assert estEntity != null;
    
    // The three add calls copy experiments, parameter sets and measurement groups into the new
    // Estimation in that order.
    est.addPerformedExperiments(estEntity.GetAllExperiments());
    est.addEstimateGroups(estEntity.GetAllEstimatedParameterSets());
    est.addMeasureGroups(estEntity.GetAllMeasurementGroups());
    return est;
  }

  @Override
  public ActivityType getActivityType()
  {
    return ActivityType.ESTIMATE;
  }

  @Override
  public ProcessEntity getProcessForActivity()
  {
    // Delegates to the inherited no-exception lookup of the active process rather than resolving
    // one here.
    return getActiveProcessNoExceptions();
  }

  /**
   * The process argument is not consulted; names come only from the performed experiments' own
   * data.
   */
  @Override
  public String[] getDefaultMonitorVariables(ProcessEntity process)
  {
    // The TreeSet drops names shared across experiments and sorts the rest, so two experiments
    // that both measure T yield T once.
    TreeSet<String> results = new TreeSet<>();
    Estimation est = getEstimation();
    List<IgnorableName> pes = est.getPerformedExperiments();
    List<ExperimentPerformedEntity> peEntities = this.resolvePerformedExperiments(pes);
    for (ExperimentPerformedEntity entity : peEntities) {
            ExperimentPerformed exptData = entity.getExperiment();
            List<MeasureVariable> meas = exptData.getMeasurements();
            for (MeasureVariable variable : meas) {
              results.add(variable.getName());
            }
            List<InitialVariable> initialVars = exptData.getInitialVariables();
            for (InitialVariable variable : initialVars) {
              results.add(variable.getName());
            }
            List<ControlVariable> controls = exptData.getControls();
            for (ControlVariable variable : controls) {
              results.add(variable.getName());
            }
    }
    return results.toArray(new String[results.size()]);
  }

}
