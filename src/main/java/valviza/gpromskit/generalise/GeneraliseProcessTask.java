/*
 * For each process, finds the simple assignments that set a PMA of some unit, stores each value in
 * that unit's specification, and can then remove the assignment from the process.
 * getPMAAssignments walks the parameter, input and selector sections, each under its own root
 * context. checkAssignment recurses through WITHIN and FOR blocks with contexts that extend the
 * path, and getPMASetting follows that path down the unit hierarchy until it names a PMA. Progress
 * goes to the StatusPanel throughout, and the process text is refreshed after removals.
 */
package valviza.gpromskit.generalise;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.gPROMS.IAssignment;
import valviza.gPROMS.IAssignmentPackage.AssignmentKind;
import valviza.gPROMS.IForAssignment;
import valviza.gPROMS.IForAssignmentHelper;
import valviza.gPROMS.IProcessEntity;
import valviza.gPROMS.IProcessEntityHelper;
import valviza.gPROMS.ISimpleAssignmentHelper;
import valviza.gPROMS.IWithinAssignment;
import valviza.gPROMS.IWithinAssignmentHelper;
import valviza.gPROMS.SPathElement;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.PmaReferenceUomResolver;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.ScalarPMAValue;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;

/**
 * Runnable class that executes the process import specification task.
 */
public class GeneraliseProcessTask implements Runnable
{
  private static final String DESCRIPTION = "Import specifications from process(es): ";
  private List<ProcessEntity> m_Processes;
  /**
   * Last filter applied to each found setting; the single-process constructor passes ACCEPT_ALL.
   */
  private Predicate<PMASettingData> m_Predicate;
  /**
   * When true and the process is writable, matched assignments are removed and the process text is
   * rewritten.
   */
  private boolean m_UpdateProcess;
  private final String m_Description;
  
  private static final Predicate<PMASettingData> ACCEPT_ALL = Predicates.alwaysTrue();
  
  public GeneraliseProcessTask(ProcessEntity process, boolean updateProcess)
  {
    this(Collections.singletonList(process), updateProcess, ACCEPT_ALL);
  }

  public GeneraliseProcessTask(Collection<ProcessEntity> processes, boolean updateProcess, Predicate<PMASettingData> checker)
  {
    m_Description = DESCRIPTION + getProcessNames(processes);
    m_Processes = new ArrayList<ProcessEntity>(processes);
    m_Predicate = checker;
    m_UpdateProcess =updateProcess;
  }

  /**
   * The progress bar is completed in finally, so it closes even if an exception aborts a later
   * process.
   */
  public void run()
  {
    ServiceLocator.get(StatusPanel.class).initProgressBar("Importing specifications from process...");
    try {
      for (ProcessEntity process : m_Processes)
        processProcess(process);
    }
    finally {
      ServiceLocator.get(StatusPanel.class).completed();
    }
  }

  protected void processProcess(final ProcessEntity process)
  {
    final IProcessEntity iProcess = IProcessEntityHelper.narrow(process.getServerObject());
    for (PMASettingData pma : getPMAAssignments(process, iProcess))
    {
      ServiceLocator.get(StatusPanel.class).incrementProgress();
      UnitSpecification us = pma.unit.getSpecification();
      // A unit with no specification gets a new one built from its model's UMS. Otherwise the
      // existing one is reconfigured against that UMS with a resolver for reference units.
      if (us == null)
        us = new UnitSpecification(pma.ums);   // the simple case
      else {
        final ModelEntity unitModel = pma.unit.resolveModel(process.getProject());
        ReferenceUomResolver referenceUomResolver = PmaReferenceUomResolver.create(unitModel, process.getProject());

        us.configureForUms(pma.ums, referenceUomResolver);
      }
      String value = ObjectServerUtils.toString(pma.context.getAssignment().GetValues());
      // Strips one pair of surrounding double quotes, so "\"abc\"" becomes abc and "\"\"" becomes
      // empty. A lone quote character is kept because the length must exceed one.
      if ((value.length()>1) && (value.charAt(0)=='"') && (value.charAt(value.length()-1)=='"'))
        value = value.substring(1,value.length()-1);
      us.setValue(pma.id, new ScalarPMAValue(value, null));
      us.setPmaIncluded(pma.id, true);
      // setSpecification stores a copy, so it runs after the value is set; for the unit's own
      // specification it changes nothing.
      pma.unit.setSpecification(us);
      // Removal comes after the value is stored. Removing the last child of a WITHIN or FOR block
      // also removes the block through the context chain.
      if (m_UpdateProcess && process.isWritable())
        pma.context.remove();
    }
    // Runs once all removals are done and hands the text refresh to
    // PSESwingUtilities.invokeLaterIfNotOnEdt.
    if (m_UpdateProcess && process.isWritable())
    {
      PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable(){
        public void run() {
          process.setText(iProcess.GetStringRepresentation());
        }});
    }
  }

  private List<PMASettingData> getPMAAssignments(ProcessEntity process, IProcessEntity iProcess)
  {
    final List<PMASettingData> pmaAssigns = new ArrayList<PMASettingData>();
    // Each section gets its own root so that a removal reaches the matching Remove call on the
    // process.
    RootAssignmentContext root = new RootAssignmentContext(RootAssignmentContext.AssignType.PARAMETER, iProcess);
    for (IAssignment assign : iProcess.GetParameterAssignments()) {
      ServiceLocator.get(StatusPanel.class).incrementProgress();
      checkAssignment(process,root, assign, pmaAssigns);
    }
    root = new RootAssignmentContext(RootAssignmentContext.AssignType.INPUT, iProcess);
    for (IAssignment assign : iProcess.GetInputs()) {
      ServiceLocator.get(StatusPanel.class).incrementProgress();
      checkAssignment(process,root, assign, pmaAssigns);
    }
    root = new RootAssignmentContext(RootAssignmentContext.AssignType.SELECTOR, iProcess);
    for (IAssignment assign : iProcess.GetSelectorAssignments()) {
      ServiceLocator.get(StatusPanel.class).incrementProgress();
      checkAssignment(process, root, assign, pmaAssigns);
    }
    return pmaAssigns;
  }
  
  private void checkAssignment(ProcessEntity process, ContainerContext context, IAssignment assign, 
      List<PMASettingData> assigns)
  {
    // Only simple assignments can yield a setting. WITHIN and FOR recurse under a context carrying
    // their scope, and other kinds are logged and skipped.
    if (assign.GetAssignmentKind() == AssignmentKind.ASK_SIMPLE)
    {
      SimpleAssignmentContext sContext = new SimpleAssignmentContext(context, ISimpleAssignmentHelper.narrow(assign));
      PMASettingData pma = getPMASetting(process.getProject(), process, sContext, 0, sContext.getPath());
      // A setting is kept only if it was resolved, its owning entity is writable and the predicate
      // accepts it.
      if (pma != null && pma.owner.isWritable() && m_Predicate.apply(pma))
        assigns.add(pma);
    }
    else if (assign.GetAssignmentKind() == AssignmentKind.ASK_WITHIN)
    {
      IWithinAssignment wAssign = IWithinAssignmentHelper.narrow(assign);
      WithinAssignmentContext wContext = new WithinAssignmentContext(context, wAssign);
      for (IAssignment inner : wAssign.GetAssignments())
        checkAssignment(process, wContext, inner, assigns);
    }
    else if (assign.GetAssignmentKind() == AssignmentKind.ASK_FOR)
    {
      IForAssignment fAssign = IForAssignmentHelper.narrow(assign);
      ForAssignmentContext fContext = new ForAssignmentContext(context, fAssign);
      for (IAssignment inner : fAssign.GetAssignments())
        checkAssignment(process, fContext, inner, assigns);
    }
    else
      Debug.warn("Unknown assignment kind: "+assign.GetAssignmentKind());
  }

  /**
   * path[index] must name a unit of entity, and the remaining names joined by dots are tried as a
   * PMA ID in that unit's model. If that fails, the search descends into the model at index+1. For
   * example, path R.V.open looks up ID "V.open" in R's model, then unit V there with ID "open". At
   * least two names must remain from index, else null.
   */
  private PMASettingData getPMASetting(Project resolveHead, BaseModelEntity entity, SimpleAssignmentContext context, int index, SPathElement[] path)
  {
    if (path.length < index+2)
      return null;
    UnitElement unit = entity.getUnit(path[index].m_Name);
    if (unit == null)
      return null;
    ModelEntity model = unit.resolveModel(resolveHead);
    // An unresolvable model throws instead of returning null, which ends the whole run.
    if (model == null)
      throw new GeneralisationException("Could not resolve model '"+unit.getModelType()+"'");
    ReadOnlyUms ums = model.getUnitMetaSpecification();
    String id = AssignmentContext.getPathText(path, index+1, path.length);
    if (ums.getPMA(id) != null)
      return new PMASettingData(id, unit, entity, ums, context);
    else
      return getPMASetting(resolveHead, model, context, index+1,path);
  }
  
  /**
   * Joins names with ", " for the description, for example "P1, P2".
   */
  private static String getProcessNames(Collection<ProcessEntity> processes)
  {
    StringBuilder buffer = new StringBuilder();
    for (ProcessEntity process : processes) {
      if (buffer.length() != 0)
        buffer.append(", ");
      buffer.append(process.getName());
    }
    return buffer.toString();
  }
  
  public String getDescription() {
    return m_Description;
  }
}
