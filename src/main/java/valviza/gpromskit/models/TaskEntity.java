/*
 * Represents a task model entity whose text is parsed and edited through a TaskEntityManipulator.
 * getFullAST, getScheduleAST and setScheduleText all go through it, and the schedule is the
 * KW_schedule section of the parsed tree. The class also offers the task itself and its path for
 * drag and drop. It exposes a palette-visibility property whose changes mark the entity modified
 * and fire a property change, and it takes its default editor tab from user preferences.
 */
package valviza.gpromskit.models;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.GrainTab;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.manipulator.TaskEntityManipulator;
import valviza.userprefs.UserPreferencesLocator;

public class TaskEntity extends AbstractMajorEntity implements ScheduleEntity {

  public static final DataFlavor TASK_DATAFLAVOR = new DataFlavor("model/x-gproms-taskentity", "Task Data");
  public static final DataFlavor TASKPATH_DATAFLAVOR =
      new DataFlavor("model/x-gproms-taskentitypath", "Task Path Data");
  
  public static final String KERNEL_MESSAGE_TYPE = "TASK";
  public static final MajorEntityKind MEK = MajorEntityKind.MNK_TASK;
  public static final String DEFAULT_TAB_PREFERENCE = "task.defaultTab";

  private boolean m_DisplayInPalette = true;

  /**
   * Parses the task text and rewrites its sections; getFullAST and setScheduleText both delegate
   * to it.
   */
  TaskEntityManipulator m_Manipulator = new TaskEntityManipulator(this);

  public TaskEntity(IMajorEntity taskRef) {
    super(taskRef);
  }

  public TaskEntity(String entityName) {
    super(entityName);
  }

  @Override
  public MajorEntityKind getMEK() {
    return MEK;
  }

  @Override
  public String getDefaultTab() {
    // A stored tab key is used only if GrainTab recognises it. An empty or unknown key falls back
    // to the language tab.
    String tabKey = UserPreferencesLocator.get().getString(DEFAULT_TAB_PREFERENCE, "");
    if (GrainTab.getTab(tabKey) != null) {
      return tabKey;
    } else {
      return GrainTab.LANGUAGE.getKey();
    }
  }

  @Override
  public void export(PrintWriter out) {
    exportNormal(out, "TASK");
  }

  @Override
  public ASTWithOffset getFullAST() throws ParseFailedException {
    return m_Manipulator.parse();
  }

  @Override
  protected void getTransferDataFlavors(List<DataFlavor> flavorsList) {
    super.getTransferDataFlavors(flavorsList);

    // add the dataflavors supported by tasks
    flavorsList.add(TASK_DATAFLAVOR);
    flavorsList.add(TASKPATH_DATAFLAVOR);
  }

  /**
   * Handles the task flavors and passes all others to the superclass.
   */
  @Override
  protected Object getTransferDataForFlavor(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException {
    // The task flavor hands over the entity object itself. The task-path flavor reuses the grain
    // path data, so it yields the same value as GRAINPATH_DATAFLAVOR.
    if (flavor.equals(TASK_DATAFLAVOR)) {
      return this;
    } else if (flavor.equals(TASKPATH_DATAFLAVOR)) {
      // the task path is provided as the grain path data
      return super.getTransferDataForFlavor(Grain.GRAINPATH_DATAFLAVOR);
    } else {
      return super.getTransferDataForFlavor(flavor);
    }
  }

  @Override
  protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList) {
    super.getPropertyInfo(propertiesList);

    try {
      // The getter and setter named here are the palette methods defined below. An
      // IntrospectionException is rethrown unchecked instead of being logged.
      propertiesList.add(new GrainPropertyDescriptor("Show in palette", getClass(),
          "isDisplayedInPalette", "setDisplayedInPalette", "DisplayedInPalette",
          true, true));
    } catch (IntrospectionException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ASTWithOffset getScheduleAST() throws ParseFailedException {
    ASTWithOffset topAST = getFullAST();
    // A null full tree means there is nothing to search, so null is returned before getFirstChild
    // is touched. Otherwise the schedule node is found among the top node's children.
    if (topAST == null) {
      return null;
    }
    // 116 is the token type of the SCHEDULE section
    return ASTUtils.findSiblingByType(topAST.getFirstChild(), GpromsTokenTypes.KW_schedule);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int setScheduleText(final String newContent) throws ParseFailedException {
    // Replaces the SCHEDULE section through the manipulator. The last argument labels the edit,
    // and the returned int is whatever setSection returns.
    return m_Manipulator.setSection(GpromsTokenTypes.KW_schedule, newContent, "edit SCHEDULE");
  }

  /**
   * {@inheritDoc}
   *
   * <p>For tasks allow assignments to variables.</p>
   */
  @Override
  public boolean isSupportingVariableAssignment() {
    return true;
  }

  // Simple access methods

  public boolean isDisplayedInPalette() {
    return m_DisplayInPalette;
  }

  public void setDisplayedInPalette(boolean displayed) {
    // Only a real change marks the entity modified without reparsing and fires the event. The old
    // value passed is the negation of the new one, which holds because a changed boolean has
    // flipped.
    if(m_DisplayInPalette != displayed) {
      m_DisplayInPalette = displayed;
      setModifiedWithoutParse();
      firePropertyChange("pse.grain.DisplayInPalette", !m_DisplayInPalette, m_DisplayInPalette);
    }
  }

}
