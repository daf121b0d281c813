/*
 * Shows a model's help content when triggered. Path macros in the content are first expanded
 * against the project's parent directory. The help's display type then decides whether the result
 * is opened as a URL in the desktop's browser or shown in a fixed-size HTML dialog. Bad URLs are
 * only logged.
 */
package valviza.gpromskit.unitspec;

import com.valviza.swing.desktop.DesktopIntegration;
import com.valviza.swing.desktop.DesktopIntegrationErrorReporter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.AbstractAction;

import valviza.commonkit.models.Project;
import valviza.commonkit.views.SimpleHTMLDialog;
import valviza.gpromskit.unitspec.gen.ModelHelp;
import valviza.gpromskit.unitspec.gen.types.ModelHelpDisplayType;
import valviza.gpromskit.util.PathMacro;
import valviza.util.Debug;
import valviza.util.NetUtils;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.DialogUtilities;

/**
 * Displays the documentation provided with a Model, either in an
 * external browser, or in a simple html viewer. 
 */
public class ShowModelHelpAction extends AbstractAction {

    private final ModelHelp m_ModelHelp;
    private final Project m_Project;
    private final Component m_DialogParent;
    private final String m_DialogTitle;
    private final DesktopIntegrationErrorReporter m_ErrorReporter;

    public ShowModelHelpAction(String actionName, Project project, ModelHelp modelHelp,
            Component dialogParent, String dialogTitle) {
        super(actionName);

        // Project and title are checked up front because they are used only later, when the action
        // runs; modelHelp is dereferenced just below, so a null one fails there too.
        if (project == null) throw new NullPointerException();
        if (dialogTitle == null) throw new NullPointerException();

        m_Project = project;
        m_ModelHelp = modelHelp;
        m_DialogParent = dialogParent;
        m_DialogTitle = dialogTitle;

        String tip =  "Displays the documentation provided with this Model";
        if (modelHelp.getDisplay() == ModelHelpDisplayType.EXTERNAL)
            tip +=  " (opens in an external application)";
        putValue(SHORT_DESCRIPTION, tip);

        // Handed to every browseTo call below, labelled with the text model help.
        m_ErrorReporter =
                new DesktopIntegrationErrorReporter("model help");
    }

    @Override public void actionPerformed(ActionEvent e) {
        doAction();
    }

    public void doAction() {
        String helpText = PathMacro.replaceAllMacros(m_Project.getParentDirectory(), m_ModelHelp.getContent());
        if (m_ModelHelp.getDisplay() == ModelHelpDisplayType.EXTERNAL)
            openUrlInExternalViewer(helpText);
        else
            displayInternalHelpViewer(helpText);
    }

    private void openUrlInExternalViewer(String url) {
        try {
            // The content must form a valid URL once macros are expanded; a malformed one is
            // logged and nothing opens, with no message to the user.
            URI uri = NetUtils.toURI(new URL(url));
            ServiceLocator.get(DesktopIntegration.class).browseTo(uri, m_ErrorReporter);

        } catch (MalformedURLException exc) {
            Debug.log("Invalid URL: " + url, exc);
        }

    }

    private void displayInternalHelpViewer(String helpText) {
        Window window = DialogUtilities.getWindowForComponent(m_DialogParent);
        // Escaped HTML tags in the content are unescaped before display, and the dialog's owner
        // window comes from the parent component, sized 500 by 450.
        SimpleHTMLDialog dialog = new SimpleHTMLDialog(window, m_DialogTitle,
                StringUtils.unescapeHTMLTags(helpText), new Dimension(500, 450));
        dialog.setVisible(true);        
    }
}
