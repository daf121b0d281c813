/*
 * Model entity for an experiment-design activity, which holds both performed experiments and
 * experiments still to be designed. It fixes the kind, extension and encoding, opens on the
 * experiments tab, and builds an ExperimentDesign from the server object's design criterion, both
 * experiment kinds, parameter sets and measurement groups. Name resolution goes through the owning
 * project. resolveExperimentProcesses fills one process name per experiment, designed experiments
 * first and then performed ones, and reports whether all of them resolved.
 * getDefaultMonitorVariables merges variable names from both experiment kinds into one sorted set.
 */
package valviza.gpromskit.models;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainTab;
import valviza.gPROMS.ExperimentKind;
import valviza.gPROMS.IExperimentDesignEntity;
import valviza.gPROMS.IExperimentDesignEntityHelper;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.ConstraintVariable;
import valviza.gpromskit.models.mv.ControlVariable;
import valviza.gpromskit.models.mv.ExperimentDesign;
import valviza.gpromskit.models.mv.ExperimentPerformed;
import valviza.gpromskit.models.mv.ExperimentToBeDesigned;
import valviza.gpromskit.models.mv.IgnorableName;
import valviza.gpromskit.models.mv.InitialVariable;
import valviza.gpromskit.models.mv.MeasureVariable;
import valviza.util.FileType;
import valviza.util.StringUtils;

/**
 * This entity represents files created by the "Experiment Design" activity in
 * gPROMS.
 */
public class ExperimentDesignEntity extends AbstractModelValidationEntity
{
  public static final MajorEntityKind MEK = MajorEntityKind.MNK_EXPERIMENT_DESIGN;
  
  public ExperimentDesignEntity(IMajorEntity entityRef)
  {
    super(entityRef);
    init();
  }
  
  public ExperimentDesignEntity(String name)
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
    return FileType.GED.getExtension();
  }
  
  @Override
  public Charset getEncodingForExport()
  {
    return FileType.GED.getEncodingCharset();
  }

  public final ExperimentToDesignEntity resolveExperimentToBeDesigned(String exptName)
  {
    // Stays null when the entity has no project or the name resolves to nothing.
    ExperimentToDesignEntity result = null;
    AbstractGpromsProject project = (AbstractGpromsProject)this.getProject();
    if (project != null) {
      result = GrainReference.resolve(project, exptName, ExperimentToDesignEntity.class);
    }    
    return result;
  }
  
  public List<ExperimentToDesignEntity> resolveExperimentsToBeDesigned(Collection<IgnorableName> expts)
  {
    ArrayList<ExperimentToDesignEntity> results = new ArrayList<>();
    for (IgnorableName name : expts) {
      // Ignored names are skipped and unresolved ones are dropped, so the result can be shorter
      // than the input, and its indexes do not line up with it.
      if (name.isIgnored()) {
        continue;
      }
      ExperimentToDesignEntity expt = this.resolveExperimentToBeDesigned(name.getName());
      if (expt != null) {
        results.add(expt);
      }
    }
    
    return results;
  }
  
  @Override
  boolean resolveExperimentProcesses(List<String> procNames)
  {
    // Cleared first so that entries follow the experiments in order: designed experiments first,
    // then performed ones appended by the second call.
    procNames.clear();
    
    // ExperimentToBeDesigned[i] uses its selected process, or this entity's name if none is selected.
    boolean flag1 = this.resolveExperimentToBeDesignedProcesses(procNames);
    
    // Both resolutions always run, because flag2 is computed before the && is applied, so the list
    // is complete even when the first resolution fails.
    boolean flag2 = this.resolvePerformedExperimentProcesses(procNames);
    return flag1 && flag2;
  }
  
  private boolean resolveExperimentToBeDesignedProcesses(List<String> procNames)
  {
    boolean resolved = true;

    AbstractGpromsProject project = (AbstractGpromsProject) this.getProject();
    // With no project nothing is added, and the result stays true.
    if (project != null) {
      for (IgnorableName ignorableName : this.getExperimentDesign().getExperimentsToBeDesigned()) {
        // Ignored names are still resolved here; being ignored matters only when the experiment
        // cannot be found.
        ExperimentToDesignEntity exptEntity = GrainReference.resolve(project, ignorableName.getName(), ExperimentToDesignEntity.class);
        if (exptEntity != null) {
          String name = exptEntity.getExperiment().getProcessName();
          // A null or empty process name falls back to this entity's own name, so a design named
          // Des1 with no selected process adds Des1.
          if ((name == null) || (name.length() == 0)) {
            procNames.add(this.getName());
          } else if (StringUtils.isValidIdentifierAfterTrim(name)) {
            procNames.add(name);
          } else {
            // Null keeps this experiment's slot so later entries stay aligned, and it marks the
            // result as failed.
            procNames.add(null);
            resolved = false;
          }
        } else {
          // A missing experiment keeps its slot as null but fails the result only when it is not
          // ignored, so an ignored missing experiment still lets resolution succeed.
          procNames.add(null);
          if (!ignorableName.isIgnored()) {
            resolved = false;
          }
        }
      }
    }
    return resolved;
  }

  public ExperimentDesign getExperimentDesign()
  {
    return (ExperimentDesign) getModelValidation();
  }

  /**
   * Each call builds a fresh ExperimentDesign; performed and to-be-designed experiments come from
   * the same query split by ExperimentKind, and the server object is checked only by the
   * assertions.
   */
  @Override
  protected synchronized AbstractModelValidation getServerData()
  {
    ExperimentDesign ed = new ExperimentDesign();
    IMajorEntity majorEntity = this.getServerObject();
    assert majorEntity != null;
    IExperimentDesignEntity desEntity = IExperimentDesignEntityHelper.narrow(majorEntity);
    assert desEntity != null;
    
    ed.setDesignCriterion(desEntity.GetDesignCriterionKind());
    ed.addPerformedExperiments(desEntity.GetAllExperiments(ExperimentKind.EMK_PERFORMED));
    ed.addExperimentsToBeDesigned(desEntity.GetAllExperiments(ExperimentKind.EMK_TO_BE_DESIGNED));
    ed.addEstimateGroups(desEntity.GetAllParameterSets());
    ed.addMeasureGroups(desEntity.GetAllMeasurementGroups());
    
    return ed;
  }

  @Override
  public ActivityType getActivityType()
  {
    return ActivityType.EXPERIMENT_DESIGN;
  }

  @Override
  public ProcessEntity getProcessForActivity()
  {
    return getActiveProcessNoExceptions();
  }

  @Override
  public String[] getDefaultMonitorVariables(ProcessEntity process)
  {
    // The set is sorted and holds no duplicates, so a variable named in both a designed and a
    // performed experiment appears once.
    TreeSet<String> results = new TreeSet<>();
    ExperimentDesign ed = getExperimentDesign();
    List<IgnorableName> etbds = ed.getExperimentsToBeDesigned();
    // Ignored or unresolvable experiments to be designed contribute no names.
    List<ExperimentToDesignEntity> etbdEntities = resolveExperimentsToBeDesigned(etbds);
    for (ExperimentToDesignEntity entity : etbdEntities) {
      ExperimentToBeDesigned exptData = entity.getExperiment();
      for (MeasureVariable variable : exptData.getMeasurements()) {
        results.add(variable.getName());
      }
      for (InitialVariable variable : exptData.getInitialVariables()) {
        results.add(variable.getName());
      }
      for (ControlVariable variable : exptData.getControls()) {
        results.add(variable.getName());
      }
      // Experiments to be designed also contribute interior-point and end-point constraint names,
      // which performed experiments do not.
      for (ConstraintVariable variable : exptData.getInteriorPointConstraints()) {
        results.add(variable.getName());
      }
      for (ConstraintVariable variable : exptData.getEndPointConstraints()) {
        results.add(variable.getName());
      }
    }
    // Performed experiments contribute the same three variable groups as in an estimation.
    List<IgnorableName> pes = ed.getPerformedExperiments();
    for (ExperimentPerformedEntity entity : this.resolvePerformedExperiments(pes)) {
      ExperimentPerformed exptData = entity.getExperiment();
      for (MeasureVariable variable : exptData.getMeasurements()) {
        results.add(variable.getName());
      }
      for (InitialVariable variable : exptData.getInitialVariables()) {
        results.add(variable.getName());
      }
      for (ControlVariable variable : exptData.getControls()) {
        results.add(variable.getName());
      }
    }


    return results.toArray(new String[results.size()]);
  }

}
