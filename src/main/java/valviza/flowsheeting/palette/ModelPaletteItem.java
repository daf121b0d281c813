/*
 * Wraps a model entity as a palette entry whose name, description, icon, visibility and drag data
 * are all read live from the model. Model changes are relayed to palette listeners. The
 * constructor registers the item as both grain listener and property listener on the model, and
 * uninstall undoes both registrations. Renames arrive through grainRenamed, while icon and
 * palette-visibility changes arrive through propertyChange, and each becomes the matching item
 * event. Context actions are rebuilt on every call, so their enabled state reflects the model at
 * that moment.
 */
package valviza.flowsheeting.palette;

import com.google.common.annotations.VisibleForTesting;

import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import valviza.common.swing.palette.AbstractPaletteItem;
import valviza.commonkit.controllers.OpenTabAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.gpromskit.controllers.PreviewReportAction;
import valviza.gpromskit.controllers.PreviewUsDialogAction;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.ShowModelHelpAction;
import valviza.gpromskit.unitspec.gen.types.ModelHelpDisplayType;
import valviza.gpromskit.util.PathMacro;
import valviza.grain.event.GrainIconChangeEvent;
import valviza.grain.event.GrainListener;
import valviza.grain.event.GrainProtectionEvent;
import valviza.grain.event.GrainRenameEvent;
import valviza.grain.event.GrainSystemReadOnlyEvent;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.gui.CachedIcon;

public class ModelPaletteItem extends AbstractPaletteItem implements GrainListener,
      PropertyChangeListener {
   @VisibleForTesting static final String OPEN_INTERFACE_ACTION_TITLE = "Open interface";
   @VisibleForTesting static final String EXTERNAL_SHOW_MODEL_HELP_ACTION_TITLE = "Launch model documentation";
   @VisibleForTesting static final String INTERNAL_SHOW_MODEL_HELP_ACTION_TITLE = "Show model documentation";

   /**
    * The model this item stands for, set once in the constructor; every getter reads from it, so
    * the item shows the model's current state rather than a snapshot.
    */
   private ModelEntity m_Model;

   public ModelPaletteItem(ModelEntity model) {
      m_Model = model;
      m_Model.addGrainListener(this);
      m_Model.addPropertyChangeListener(this);
   }

   @Override
   public void uninstall() {
      m_Model.removeGrainListener(this);
      m_Model.removePropertyChangeListener(this);
   }

   @Override
   public String getName() {
      // Underscores become spaces for display, e.g. a model named Flash_Drum shows as Flash Drum;
      // grainRenamed applies the same mapping so rename events use this displayed form.
      return m_Model.getName().replace('_', ' ');
   }

   @Override
   public String getDescription() {
      // Macro tokens in the model description are replaced using the project's parent directory,
      // recomputed on each call.
      File projectDir = m_Model.getProject().getParentDirectory();
      return PathMacro.replaceAllMacros(projectDir, m_Model.getDescription());
   }

   @Override
   public Transferable getTransferable() {
      // The model itself is the drag payload, so a drop target receives the model entity.
      return m_Model;
   }

   @Override
   public CachedIcon getIcon() {
      return m_Model.getPMIcon();
   }

   @Override
   public boolean isVisible() {
      return m_Model.isDisplayedInPalette();
   }

   public ModelEntity getModel() {
      return m_Model;
   }

   @Override
   public List<Action> getContextActions() {
      List<Action> result = new ArrayList<Action>();
      // The two preview actions and the interface-opening action are always present, in this
      // order; the help action is appended last, only when one exists.
      result.addAll(Arrays.asList(new Action[] {newPreviewSpecAction(), newPreviewReportAction(),
            new OpenTabAction(OPEN_INTERFACE_ACTION_TITLE, m_Model, GrainTab.INTERFACE)}));
      Action showHelpAction = newShowHelpActionIfRelevant();
      if (showHelpAction != null) {
         result.add(showHelpAction);
      }
      return result;
   }

   /**
    * If the action reports a reason the preview cannot be shown, the action is disabled and that
    * reason becomes its tooltip; a null reason leaves it enabled with no tooltip set here.
    */
   private PreviewUsDialogAction newPreviewSpecAction() {
      PreviewUsDialogAction action = new PreviewUsDialogAction(m_Model);
      String error = action.getReasonPreviewCannotBeShown();
      if (error != null) {
         action.setEnabled(false);
         action.putValue(Action.SHORT_DESCRIPTION, error);
      }
      return action;
   }

   /**
    * Same disable-with-tooltip rule as newPreviewSpecAction, applied to the report preview.
    */
   private PreviewReportAction newPreviewReportAction() {
      PreviewReportAction action = new PreviewReportAction(m_Model);
      String error = action.getReasonPreviewCannotBeShown();
      if (error != null) {
         action.setEnabled(false);
         action.putValue(Action.SHORT_DESCRIPTION, error);
      }
      return action;
   }

   /**
    * Returns null when the unit meta specification has no model help, which getContextActions
    * treats as leaving the action out.
    */
   private Action newShowHelpActionIfRelevant() {
      Action showHelpAction = null;
      ReadOnlyUms ums = m_Model.getUnitMetaSpecification();
      if (ums.getModelHelp() != null) {
         // EXTERNAL display picks the launch title; any other display type gets the show title.
         String text = ums.getModelHelp().getDisplay() == ModelHelpDisplayType.EXTERNAL
               ? EXTERNAL_SHOW_MODEL_HELP_ACTION_TITLE
               : INTERNAL_SHOW_MODEL_HELP_ACTION_TITLE;
         showHelpAction = new ShowModelHelpAction(text, m_Model.getProject(), ums.getModelHelp(),
               null, "Preview for");
      }
      return showHelpAction;
   }

   public void grainRenamed(GrainRenameEvent evt) {
      // Both names get the same underscore-to-space mapping as getName, so listeners compare
      // against the names the palette actually shows.
      fireItemNameChange(evt.getOldName().replace('_', ' '), evt.getNewName().replace('_', ' '));
   }

   /**
    * Icon updates reach the palette through the PMIcon property in propertyChange; this grain
    * event fires nothing.
    */
   public void grainIconChange(GrainIconChangeEvent evt) {
   }

   public void grainWritableChange(GrainWritableEvent evt) {
   }

   public void grainScheduledForDeletion(Grain grain) {
   }

   public void grainDeleted(Grain grain) {
   }

   public void propertyChange(PropertyChangeEvent evt) {
      String prop = evt.getPropertyName();
      // Old and new values are cast, so a PMIcon event carrying a value that is not a CachedIcon
      // throws ClassCastException.
      if (prop.equals("PMIcon")) {
         fireItemIconChange(CachedIcon.class.cast(evt.getOldValue()), CachedIcon
               .class.cast(evt.getNewValue()));
      }
      // Relaying this lets the owning group recompute whether it has any visible item.
      if (prop.equals("pse.grain.DisplayInPalette")) {
         fireItemVisibilityChange(Boolean.class.cast(evt.getOldValue()),
               Boolean.class.cast(evt.getNewValue()));
      }
   }

   public void grainProtectionStateChange(GrainProtectionEvent evt) {
   }

   public void grainSystemReadOnlyChange(GrainSystemReadOnlyEvent evt) {
   }

}
