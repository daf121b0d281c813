/*
 * Applies the final parameter estimates from a parameter-estimation XML report back to the
 * original project. grainChanged records the current grain when it is an XMLReportEntity, and
 * hideFromMenu shows the action only for report types starting with PARAMETERESTIMATION.
 * actionPerformed locates the original entities (only case projects are supported) and reads the
 * results map from the report document. It then lets UpdateCollector ask, through a confirmation
 * dialog with two checkboxes, whether to update model dialog values, future initial guesses, or
 * both. Any ProblemException along this path ends in an "Update failed" error dialog.
 */
package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.OriginalActivityProcessProvider;
import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.util.Problem;
import valviza.util.ProblemException;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.HideableAction;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.Validator;

public class UpdateWithResultsAction extends AbstractActiveGrainAction
   implements HideableAction
{
   /**
    * Single shared instance, because the constructor is private.
    */
   public static final UpdateWithResultsAction INSTANCE = new UpdateWithResultsAction();

   /**
    * This holds the current grain only when it is an XMLReportEntity, and is null otherwise.
    * performAction reads it without a null check.
    */
   private XMLReportEntity m_Entity;

   private UpdateWithResultsAction()
   {
      super("updateWithResults");
   }

   @Override
   protected void grainChanged(Grain grain)
   {
      if (grain instanceof XMLReportEntity)
         m_Entity = (XMLReportEntity)grain;
      else
         m_Entity = null;
   }

   public boolean hideFromMenu()
   {
      if (m_Entity == null)
         return true;

      // A report type such as "PARAMETERESTIMATION_X" shows the action. Any other type, or no
      // report at all, hides it.
      return !m_Entity.getType().startsWith("PARAMETERESTIMATION");
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      JComponent parent = getParentComponent();

      // Only ProblemException is caught, and its problem message becomes the dialog text.
      try
      {
         performAction(parent);
      }
      catch (ProblemException px)
      {
         PSEOptionPane.showErrorDialog(parent,
            "Update failed",
            px.getProblem().getMessage(),
            null);
      }
   }

   private void performAction(JComponent parent) throws ProblemException
   {
      // Original entities are located before the report document is read, so a non-case project
      // fails without parsing results.
      ProcessProvider process = findOriginalEntities();

      Map<String,String> results =
         new EstimationResultReader(m_Entity.getDocument()).getResults();

      UpdateCollector updates = new UpdateCollector(process, results);
      updates.applyChanges(parent);
   }


   @VisibleForTesting
   JComponent getParentComponent()
   {
      GrainViewManager viewMgr = ServiceLocator.get(GrainViewManager.class);
      return viewMgr.getActiveView().getComponent();
   }

   /**
    * Returns the original entities (at the time of estimation)
    *
    * @throws ProblemException if the entities could not be found or are unavailable
    */
   @VisibleForTesting
   ProcessProvider findOriginalEntities() throws ProblemException
   {

      Project project = m_Entity.getProject();

      // Only case projects are searched. Any other project, or a case project whose provider has
      // no root entity, ends in the "Cannot locate original entities" exception.
      if (project.isCaseProject())
      {
         ProcessProvider provider =
            OriginalActivityProcessProvider.forOriginalProject((CaseProject)project);

         if (provider.getRootEntity() != null)
            return provider;
      }

      throw Problems.newErrorException("Cannot locate original entities");
   }

   private static class UpdateCollector
   {
      private final JLabel m_TopLabel =
         new JLabel("Use final estimates of parameters to:");

      private final JCheckBox m_FlowsheetCheckbox =
         new JCheckBox("Update parameter values in model dialogs", true);

      private final JCheckBox m_InitialGuessCheckbox =
         new JCheckBox("Update initial guesses for future parameter estimations", true);

      private final DialogValidationManager m_VM =
         new DialogValidationManager();

      private final FlowsheetUpdater m_FlowsheetUpdater;

      private final EstimationInitialGuessUpdater m_InitialGuessUpdater;

      /**
       * Both updaters are built from the same results map before any dialog is shown. The
       * provider's scope must be an EstimationEntity for the cast to succeed.
       */
      public UpdateCollector(ProcessProvider provider,
         Map<String,String> results)
      {
         m_FlowsheetUpdater = new FlowsheetUpdater(provider, results);


         EstimationEntity entity = (EstimationEntity) provider.getScope();
         m_InitialGuessUpdater =
            new EstimationInitialGuessUpdater(entity, results);
      }

      public void applyChanges(JComponent parent)
      {
         JPanel panel = createConfirmationPanel();

         int choice = PSEOptionPane.showConfirmDialog(parent, panel,
            "Confirm update",
            JOptionPane.OK_CANCEL_OPTION);

         // Cancel or close applies nothing.
         if (choice != JOptionPane.OK_OPTION)
            return;

         // The two updates are independent. With both boxes ticked, the flowsheet update runs
         // before the initial-guess update, and with neither ticked OK changes nothing.
         if (m_FlowsheetCheckbox.isSelected())
            m_FlowsheetUpdater.applyChanges();

         if (m_InitialGuessCheckbox.isSelected())
            m_InitialGuessUpdater.applyChanges();
      }

      private JPanel createConfirmationPanel()
      {
         JPanel result = new JPanel(null);
         // BoxLayout needs its target panel at construction, so the layout is set after the panel
         // is created.
         result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

         result.add(m_TopLabel);
         result.add(m_FlowsheetCheckbox);
         result.add(m_InitialGuessCheckbox);

         // set up validation

         m_VM.attachValidator(m_FlowsheetCheckbox, new Validator()
         {
            public Collection<Problem> getProblems()
            {
               if (m_FlowsheetCheckbox.isSelected())
                  return m_FlowsheetUpdater.getProblems();

               return Problems.none();
            }
         });

         m_VM.attachValidator(m_InitialGuessCheckbox, new Validator()
         {
            public Collection<Problem> getProblems()
            {
               if (m_InitialGuessCheckbox.isSelected())
                  return m_InitialGuessUpdater.getProblems();

               return Problems.none();
            }
         });

         result.add(new JScrollPane(m_VM.createErrorPane()));

         // The panel's preferred size is fixed at 400 by 150 pixels, and the scroll pane holds
         // error lists longer than the space left.
         result.setPreferredSize(new Dimension(400, 150));

         return result;
      }
   }

}
