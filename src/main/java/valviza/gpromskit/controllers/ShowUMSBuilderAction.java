/*
 * Opens a modal wizard for editing the UMS of a writable ModelEntity. When the wizard closes, the
 * builder is finalised and the model is asked to write the UMS back to the entity. A validation
 * failure is shown in an error dialog, and any other failure goes to ErrorService.
 */
package valviza.gpromskit.controllers;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.exolab.castor.xml.ValidationException;
import org.pietschy.wizard.ButtonBar;
import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardAdapter;
import org.pietschy.wizard.WizardEvent;

import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.builder.DefaultUMSBuilderModel;
import valviza.gpromskit.unitspec.builder.UMSBuilder;
import valviza.gpromskit.unitspec.builder.UMSBuilderModel;
import valviza.gpromskit.unitspec.builder.UMSButtonBar;
import valviza.util.ErrorService;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

public class ShowUMSBuilderAction extends AbstractAction {
    private static final String LABEL = "Edit specification...";
    
    private ModelEntity m_Model;
    
    public ShowUMSBuilderAction(ModelEntity model) {
        super(LABEL);
        m_Model = model;
    }
    
    public void actionPerformed(ActionEvent evt) {
        // Throws IllegalStateException for a read-only entity, before any builder or wizard is
        // created.
        Preconditions.checkState(m_Model.isWritable());
        final UMSBuilderModel builderModel = new DefaultUMSBuilderModel(m_Model);
        
        final UMSBuilder builder = new UMSBuilder(builderModel);
        
        // Wizard is subclassed only to supply a UMSButtonBar bound to the same builder model.
        Wizard wizard = new Wizard(builder) {
            protected ButtonBar createButtonBar() {
                return new UMSButtonBar(this, builderModel);
            }
        };
        wizard.setDefaultExitMode(2);
        
        wizard.addWizardListener(new WizardAdapter() {
            // The builder is finalised before the write-back, so updateUmsOfModelEntity sees the
            // finished specification.
            public void wizardClosed(WizardEvent wizEvent) {
                builder.finaliseUMS();
                attemptToSetModelUMSText(builderModel);
            }
        });
        
        // The last argument makes the dialog modal, with the window found for a null component as
        // its parent.
        wizard.showInDialog(
            "Public Model Interface Builder", DialogUtilities.getWindowForComponent(null), true);
    }
        
    /**
     * Errors are reported here and never rethrown, so closing the wizard always completes even
     * when the UMS cannot be set.
     */
    private void attemptToSetModelUMSText(UMSBuilderModel umsBuilderModel) {
        try {
            umsBuilderModel.updateUmsOfModelEntity();
        } catch (ValidationException exc) {
            PSEOptionPane.showErrorDialog(null, "UMS Validation Error", 
                    "The UMS is invalid and consequently cannot be set.", exc.getMessage());
        } catch (Exception exc) {
            ErrorService.error("An error occurred setting the new UMS", exc);
        }
    }
}
