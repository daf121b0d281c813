package valviza.gpromskit.models;

import com.google.common.collect.ImmutableSet;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.SimpleGroup;

/**
 * This enum provides taxonomically valid children
 * for the top-level groups required in a gProms session.
 * The groups' names have been pluralised as they are all sets.
 */
public enum GroupDescriptor {
  /**
   * The declaration order of these constants is the order returned by values().
   */
  VAR_TYPES("Variable Types", "VARIABLE TYPE GROUP", VariableTypeEntity.class),
  STREAM_TYPES("Stream Types", "STREAM TYPE GROUP", StreamTypeEntity.class),
  CONNECTION_TYPES("Connection Types", "CONNECTION TYPE GROUP", ConnectionTypeEntity.class),
  MODELS("Models", "MODEL GROUP", ModelEntity.class),
  TASKS("Tasks", "TASK GROUP", TaskEntity.class),
  PROCESSES("Processes", "PROCESS GROUP", ProcessEntity.class),
  EXPERIMENTS("Experiments", "EXPERIMENTS GROUP", SimpleGroup.class),
  /**
   * EXPERIMENTS must be declared above this constant, because an enum constant cannot refer to a
   * later one in its arguments.
   */
  EXPERIMENTS_PERFORMED(EXPERIMENTS, "... performed", "EXPERIMENTS PERFORMED GROUP", ExperimentPerformedEntity.class),
  EXPERIMENTS_TO_BE_DESIGNED(EXPERIMENTS, "... to be designed", "EXPERIMENTS TO BE DESIGNED GROUP", ExperimentToDesignEntity.class),
  EXPERIMENT_DESIGNS("Experiment Designs", "EXPERIMENT DESIGN GROUP", ExperimentDesignEntity.class),
  ESTIMATIONS("Parameter Estimations", "ESTIMATION GROUP", EstimationEntity.class),
  OPTIMISATIONS("Optimisations", "OPTIMISATION GROUP", OptimisationEntity.class),
  SAVED_VARIABLE_SETS("Saved Variable Sets", "SAVED VARIABLE SET GROUP", SavedVariableSetEntity.class),
  /**
   * This is the only group that permits more than one child class.
   */
  MISCELLANEOUS_FILES("Miscellaneous Files", "MISCELLANEOUS FILES GROUP", MiscFileEntity.class, BinaryFileEntity.class, LinkFileEntity.class, XMLReportEntity.class);

  /**
   * A human-readable name for the group
   */
  public final String name;
  /**
   * A text description of the group's function
   */
  public final String desc;
  /**
   * Null for top-level groups. Only the two EXPERIMENTS sub-groups have a parent.
   */
  public final GroupDescriptor parent;
  /**
   * The permissible immediate children for this group
   */
  public final ImmutableSet<Class<? extends Grain>> children;

  GroupDescriptor(String name, String desc, Class<?>... children) {
    this(null, name, desc, children);
  }

  GroupDescriptor(GroupDescriptor parent, String name, String desc, Class<?>... children) {
    this.name = name;
    this.desc = desc;
    this.parent = parent;
    // The cast is unchecked, so a class that is not a Grain is accepted here without error.
    @SuppressWarnings("unchecked")// children are not checked to be Grain subclasses
                    Class<? extends Grain>[] kids = (Class[]) children;
    // ImmutableSet.copyOf collapses duplicate classes and throws on a null element.
    this.children = ImmutableSet.copyOf(kids);
  }

}
