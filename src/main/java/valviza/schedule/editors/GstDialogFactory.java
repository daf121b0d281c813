/*
 * Decides, for each schedule task type, which editor panels a task gets, and builds the editor
 * dialog from them. createDialog looks the type up in getPanelOptions and builds the AdvancedPanel
 * first, from the task's text and the parser rule for its type. It then builds the simple panel,
 * which may take the advanced panel's parsed task and document. If neither panel could be built,
 * it tries an advanced panel once more. SHOW_ADVANCED_OPTION is the one shared setting; it decides
 * whether USER_PREFERENCE types get the simple panel or the advanced one.
 */
package valviza.schedule.editors;

import java.awt.Window;

import javax.swing.BorderFactory;

import valviza.gpparser.LanguageUtilities;
import valviza.schedule.GstTaskType;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstAbstractTask;
import valviza.schedule.model.GstAssignmentTask;
import valviza.schedule.model.GstContinueTask;
import valviza.schedule.model.GstIfTask;
import valviza.schedule.model.GstMessageTask;
import valviza.schedule.model.GstMonitorTask;
import valviza.schedule.model.GstPredefinedTask;
import valviza.schedule.model.GstReassignTask;
import valviza.schedule.model.GstReinitialTask;
import valviza.schedule.model.GstReplaceTask;
import valviza.schedule.model.GstResetResultsTask;
import valviza.schedule.model.GstRestoreTask;
import valviza.schedule.model.GstSaveTask;
import valviza.schedule.model.GstSwitchTask;
import valviza.schedule.model.GstWhileTask;
import valviza.schedule.model.ScheduleParserUtils;
import valviza.util.Debug;

public class GstDialogFactory
{
  /**
   * True for every type except the four NONE types (SCHEDULE, SEQUENCE, PARALLEL, STOP) and any
   * type getPanelOptions does not list, since those also map to NONE.
   */
  public static boolean hasDialog( GstTaskType taskType )
  {
    return getPanelOptions( taskType ) != PanelOptions.NONE;
  }

  public static GstDialog createDialog( ScheduleEditContext context, Window parentWindow, GstAbstractTask task )
  {
    final GstTaskType taskType = task.getTaskType();

    //---- Required precondition:  factory was asked for dialog
    if ( getPanelOptions( taskType ) == PanelOptions.NONE )
    {
      // Callers that skip hasDialog get null here for NONE types and must handle it.
      return null;
    }

    //---- Create requested panels
    AdvancedPanel advanced = null;
    // The advanced panel is built before the simple one because createSimplePanel may use its
    // parsed task, and for PREDEFINED its document.
    if ( needsAdvancedPanel( taskType ) )
    {
      advanced = createAdvancedPanel( context, task );
    }

    GstPanel simple = null;
    if ( needsSimplePanel( taskType ) )
    {
      // This can still be null, for example when InvocationPanel.create finds that the task's
      // arguments do not match the task's parameters.
      simple = createSimplePanel( context, advanced, task );
    }

    //---- Conditional fallback
    if ( simple == null && advanced == null )
    {
      // The retry only helps types that did not ask for an advanced panel; if the type has no
      // parser rule it returns null again.
      advanced = createAdvancedPanel( context, task );
    }

    // The last argument is what the type asks for, not whether a simple panel was built, so it
    // stays true when the advanced fallback replaced a failed simple panel.
    return new GstDialog( parentWindow, getTitle( taskType ), context, simple, advanced, needsSimplePanel( taskType ) );
  }

  static AdvancedPanel createAdvancedPanel( ScheduleEditContext context, GstAbstractTask task )
  {
    // A type with no parser rule cannot be edited as text, so no advanced panel is made.
    final String parserRule = ScheduleParserUtils.getParseRuleForType( task.getTaskType() );
    if ( parserRule == null )
    {
      return null;
    }

    //---- Get text of task unindented
    final String text = LanguageUtilities.shiftIndentationTo( task.getStringRepresentation(), 0 );

    // The task's text is shifted to indentation 0 so the editor shows it flush left, however
    // deeply the task is nested.
    return new AdvancedPanel( context, text, parserRule );
  }

  static boolean needsAdvancedPanel( GstTaskType taskType )
  {
    final PanelOptions po = getPanelOptions( taskType );
    // With SHOW_ADVANCED_OPTION false, only ADVANCED and DUAL types get an advanced panel.
    return (po == PanelOptions.ADVANCED)         // Always needs advanced panel
      || (po == PanelOptions.DUAL)
      || (po == PanelOptions.USER_PREFERENCE && SHOW_ADVANCED_OPTION);
  }

  private static String getTitle( GstTaskType taskType )
  {
    if ( taskType == GstTaskType.ASSIGNMENT )
    {
      return "Local variable assignment editor";
    }
    else
    {
      // The upper-cased keyword is followed by " task editor"; assignments have no keyword-based
      // title and get a fixed one instead.
      return taskType.getKeyword().toUpperCase() + " task editor";
    }
  }

  /**
   * Setting this to true would move every USER_PREFERENCE type from a simple-only dialog to an
   * advanced-only one, since the two needs* methods test it with opposite signs.
   */
  private static final boolean SHOW_ADVANCED_OPTION = false;

  static boolean needsSimplePanel( GstTaskType taskType )
  {
    final PanelOptions po = getPanelOptions( taskType );
    return (po == PanelOptions.DUAL)             // Always needs simple panel
      || (po == PanelOptions.SIMPLE)
      || (po == PanelOptions.USER_PREFERENCE && !SHOW_ADVANCED_OPTION);
  }

  /**
   * NONE means no dialog, SIMPLE a form only, DUAL a form plus text, USER_PREFERENCE one of these
   * chosen by SHOW_ADVANCED_OPTION, and ADVANCED the text editor only.
   */
  public enum PanelOptions { NONE, SIMPLE, DUAL, USER_PREFERENCE, ADVANCED }

  static PanelOptions getPanelOptions( GstTaskType taskType )
  {
    switch ( taskType )
    {
      case SCHEDULE:
      case SEQUENCE:
      case PARALLEL:
      case STOP:
        return PanelOptions.NONE;

      case WHILE:
      case IF:
        return PanelOptions.SIMPLE;

      case ASSIGNMENT:
      case PREDEFINED:
      case REASSIGN:
      case SWITCH:
      case REPLACE:
      case REINITIAL:
        return PanelOptions.DUAL;

      case CONTINUE:
      case MESSAGE:
      case MONITOR:
      case SAVE:
      case RESTORE:
      case RESETRESULTS:
        return PanelOptions.USER_PREFERENCE;

      case PAUSE:
      case GET:
      case SEND:
      case SENDMATHINFO:
      case LINEARISE:
      case COMMENT:
        return PanelOptions.ADVANCED;

      default:
        // An unlisted type is reported through Debug and treated as having no dialog.
        Debug.unexpected();
        return PanelOptions.NONE;
    }
  }

  /**
   * Returns null when there is no task or when the type needs no simple panel. Otherwise it casts
   * the task to its model class and builds the matching form. ASSIGNMENT and PREDEFINED are DUAL
   * types, so createDialog has normally built the advanced panel before calling this.
   */
  @SuppressWarnings("fallthrough")
  //-----------------------------------------------------------------------------------------------------------------
  public static GstPanel createSimplePanel( ScheduleEditContext context, AdvancedPanel advanced, GstAbstractTask originalTask )
  //-----------------------------------------------------------------------------------------------------------------
  {
    //---- Required precondition: "original" task is valid to create SIMPLE panel (originalTask may be null)
    if ( originalTask == null )
    {
      return null;
    }

    if ( !needsSimplePanel( originalTask.getTaskType() ) )
    {
      return null;
    }

    //---- Prefer the task parsed by the advanced panel when there is one
    final GstAbstractTask task = ( advanced != null && advanced.getTask() != null ) ? advanced.getTask() : originalTask;

    // The switch uses the type of the task chosen just above, which is the advanced panel's parsed
    // task whenever it has one.
    switch ( task.getTaskType() )
    {
      case WHILE:
        {
          final GstWhileTask whileTask = (GstWhileTask)task;
          final ExpressionPanel panel = new ExpressionPanel( context, whileTask.getConditionText() );
          panel.setBorder( BorderFactory.createTitledBorder( " WHILE this condition is true " ) );
          return panel;
        }

      case IF:
        {
          final GstIfTask ifTask = (GstIfTask)task;
          final ExpressionPanel panel = new ExpressionPanel( context, ifTask.getConditionText() );
          panel.setBorder( BorderFactory.createTitledBorder( " IF this condition is true " ) );
          return panel;
        }

      case ASSIGNMENT:
        assert advanced != null;

        return LocalVarAssignPanel.create( context, (GstAssignmentTask)task );

      case PREDEFINED:
        assert advanced != null;

        final GstPredefinedTask invokeTask = (GstPredefinedTask)task;
        final String taskName = invokeTask.getTaskName();

        // Only an empty, non-null name uses the advanced panel's document. A null name goes to
        // InvocationPanel.create, whose model also falls back to a default model, but that model
        // uses the task's own document.
        if ( taskName != null && taskName.isEmpty() )
        {
          return InvocationPanel.createDefault( context, advanced.getDocument(), invokeTask );
        }
        else
        {
          return InvocationPanel.create( context, invokeTask );
        }

      case REASSIGN:
        return AssignmentListPanel.createAssignmentPanel( context, ((GstReassignTask)task).getAssignmentBlock() );

      case SWITCH:
        return AssignmentListPanel.createSwitchPanel( context, ((GstSwitchTask)task).getAssignmentBlock() );

      case REPLACE:
        return ReplacePanel.create( context, (GstReplaceTask)task );

      case REINITIAL:
        return ReinitialPanel.create( context, (GstReinitialTask)task );

      case CONTINUE:
        return new ContinuePanel( context, (GstContinueTask)task );

      case MESSAGE:
        return new MessagePanel( context, (GstMessageTask)task );

      case MONITOR:
        return new MonitorPanel( context, (GstMonitorTask)task );

      case SAVE:
        return new SavePanel( context, (GstSaveTask)task );

      case RESTORE:
        return RestorePanel.create( context, (GstRestoreTask)task );

      case RESETRESULTS:
        return new ResetResultsPanel( context, (GstResetResultsTask)task );

      default:
        // Every type that needsSimplePanel accepts is listed above, so this is reached only if the
        // type mapping and this switch drift apart.
        throw new IllegalArgumentException();
    }
  }
}
