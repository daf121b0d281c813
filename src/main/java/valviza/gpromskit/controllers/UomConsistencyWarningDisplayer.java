package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.awt.Window;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.models.ProcessEntity;
import valviza.schedule.GstTaskType;
import valviza.schedule.model.ScheduleParser;
import valviza.util.PSEResource;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEBox;
import valviza.util.gui.PSEOptionPane;

public class UomConsistencyWarningDisplayer
{
   private static final String DIALOG_TITLE = "Units of measurement consistency";

   @VisibleForTesting
   static final String EXPERIMENT_DESIGN_EDITORS = "'Design of Experiments', 'Experiment performed' and 'Experiment to be designed' editors";
   @VisibleForTesting
   static final String OPTIMISATION_EDITORS = "'Optimisation' editor";
   @VisibleForTesting
   static final String PARAMETER_ESTIMATION_EDITORS = "'Parameter Estimation' and 'Experiment performed' editors";
   @VisibleForTesting
   static final String SIMULATION_EDITORS = "SCHEDULE section of the 'gPROMS language' tab in Process and Task entities";
   /**
    * The 500px body width makes the HTML text wrap instead of widening the dialog.
    */
   @VisibleForTesting
   static final String WARNING_MESSAGE = "<html><body style=\"width: 500px\">" +
         "<p>The activity '%s' that is about to be executed contains numerical specifications in the %s. " +
         "Their units of measurement are not necessarily the same as on the corresponding flowsheets in specification dialogs, tables or reports.%s</p>" +
         "<br>" +
         "<p>In order to verify the units of measurement that are in use, please hover over the variable name in the editor in question or the gPROMS language editor; " +
         "a tooltip will then display the unit of measurement among other information about the variable.</p>" +
         "</body></html>";
   @VisibleForTesting
   static final String SIMULATION_ONLY_PAR_ONE_SUFFIX = " This also applies to GET and SEND statements in SCHEDULEs.";

   private static final String DISMISS_CHECKBOX_TEXT = "Do not show this message again for %s activities for the remainder of this session";

   /**
    * This set is static, so dismissals are shared by all instances and last for the rest of the
    * session. Nothing here ever clears it.
    */
   private static final EnumSet<ActivityType> s_IgnoredActivityTypes = EnumSet.noneOf(ActivityType.class);

   private static final EnumSet<GstTaskType> WARNING_TRIGGERING_TASKS = EnumSet.of(GstTaskType.GET, GstTaskType.REASSIGN,
         GstTaskType.REINITIAL, GstTaskType.REPLACE, GstTaskType.PREDEFINED, GstTaskType.SEND);


   private final Window m_Parent;
   private final ActivityEntity m_Activity;

   /**
    * @param parent the parent of the warning dialog that may be displayed
    * @param activity the activity that is about to be executed, must not be {@code null}
    */
   public UomConsistencyWarningDisplayer(Window parent, ActivityEntity activity)
   {
      m_Parent = parent;
      // Fails fast on a null activity, since every other method reads it.
      m_Activity = Preconditions.checkNotNull(activity);
   }

   /**
    * Displays the warning notifying the user that the unit of measurement used
    * in gProms models executed during the activity does not necessarily match
    * those shown in model dialogs and other views of the project. If the user
    * confirms this dialog the activity should continue. If the user doesn't
    * confirm this dialog the activity should be aborted.
    * <p>
    * The dialog may be automatically not displayed at all based on the current
    * unit of measurement settings and/or whether the user has chosen to ignore such
    * warnings during this session. In these cases, this method always returns
    * {@code true}.
    *
    * @return {@code true} iff the user confirmed the dialog or the dialog is not
    * currently appropriate to be displayed, {@code false} if the user doesn't
    * confirm the dialog, thus wishing the activity to be aborted
    */
   public boolean displayWarningIfNecessary()
   {
      if (!shouldDisplayDialog())
         return true;

      DialogResult dialogResult = showDialog();

      // Dismissal is recorded even when the user pressed Cancel. The type stays silenced while
      // this call still returns false.
      if (dialogResult.dismiss)
         s_IgnoredActivityTypes.add(m_Activity.getActivityType());

      return dialogResult.ok;
   }

   private boolean shouldDisplayDialog()
   {
      // Metrology must be enabled and the type not dismissed. SIMULATE also needs a triggering
      // task in its schedule, while other types always qualify. The cheap checks come first, so
      // the schedule is parsed only for an undismissed SIMULATE.
      return PSEResource.INSTANCE.getBoolean("enableMetrology") &&
            !s_IgnoredActivityTypes.contains(m_Activity.getActivityType()) &&
            (m_Activity.getActivityType() != ActivityType.SIMULATE || containsWarningTriggeringTasks());
   }

   private boolean containsWarningTriggeringTasks()
   {
      ProcessEntity process = m_Activity.getProcessForActivity();
      ScheduleParser scheduleParser = new ScheduleParser(process.getDocument());

      try
      {
         // Warns only when the schedule contains at least one GET, REASSIGN, REINITIAL, REPLACE,
         // PREDEFINED or SEND task.
         return scheduleParser.containsAnyTaskOfType(process.getScheduleAST(), WARNING_TRIGGERING_TASKS);
      }
      catch (ParseFailedException e)
      {
         // A schedule that cannot be parsed does not trigger the warning
         return false;
      }
   }

   @VisibleForTesting
   protected DialogResult showDialog()
   {
      JCheckBox dismiss =
            new JCheckBox(String.format(DISMISS_CHECKBOX_TEXT, m_Activity.getActivityType().toName().toLowerCase()));

      PSEBox messagePanel = PSEBox.createVerticalBox(0);
      messagePanel.add(DialogUtilities.createMessageArea(formatWarning()));
      messagePanel.add(PSEBox.createVerticalStrut(6));
      messagePanel.add(dismiss);

      // Closing the dialog without pressing OK counts as not confirmed.
      int buttonPressed = PSEOptionPane.showConfirmDialog(m_Parent, messagePanel, DIALOG_TITLE,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

      return new DialogResult(dismiss.isSelected(), buttonPressed == JOptionPane.OK_OPTION);
   }

   @VisibleForTesting
   String formatWarning()
   {
      // The placeholders are the activity name, the editors for its type, and a suffix that is
      // non-empty only for SIMULATE. For example, an OPTIMISE activity named Opt1 yields "The
      // activity 'Opt1' ... in the 'Optimisation' editor." with no trailing sentence.
      return String.format(WARNING_MESSAGE, m_Activity.getName(), getActivityEditors(), getParagraphOneSuffix());
   }

   private String getParagraphOneSuffix()
   {
      return m_Activity.getActivityType() == ActivityType.SIMULATE ? SIMULATION_ONLY_PAR_ONE_SUFFIX : "";
   }

   /**
    * Only ESTIMATE, EXPERIMENT_DESIGN, OPTIMISE and SIMULATE are handled. Any other activity type
    * throws IllegalArgumentException once the dialog is about to be shown.
    */
   private String getActivityEditors()
   {
      switch (m_Activity.getActivityType())
      {
      case ESTIMATE:
         return PARAMETER_ESTIMATION_EDITORS;

      case EXPERIMENT_DESIGN:
         return EXPERIMENT_DESIGN_EDITORS;

      case OPTIMISE:
         return OPTIMISATION_EDITORS;

      case SIMULATE:
         return SIMULATION_EDITORS;

      default:
         throw new IllegalArgumentException();
      }
   }

   /**
    * Both flags are kept because the dismiss choice is honoured whether or not OK was pressed.
    */
   @VisibleForTesting
   static class DialogResult
   {
      public final boolean dismiss;
      public final boolean ok;

      DialogResult(boolean dismiss, boolean ok)
      {
         this.dismiss = dismiss;
         this.ok = ok;
      }
   }
}
