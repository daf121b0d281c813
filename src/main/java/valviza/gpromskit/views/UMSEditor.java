/*
 * A Swing panel for editing a model entity's UMS document as XML text, with completion, clipboard,
 * find/replace and goto actions for menus, and buttons for a builder and two previews. Each
 * document change updates the preview actions' enabled state through a UMSActionEnabler and
 * restarts a one-shot timer that asks the model to revalidate its UMS later. A public-interface
 * listener on the model rebuilds a problems strip from the model's UMS problems until detach
 * removes it. A static flag shared by all instances makes the syntax-change notification fire
 * once, the first time any editor is shown with non-empty text.
 */
package valviza.gpromskit.views;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;

import org.netbeans.editor.BaseTextUI;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtKit;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.views.FrozenLafEditorPane;
import valviza.commonkit.views.TextEditorPanel;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.controllers.PreviewReportAction;
import valviza.gpromskit.controllers.PreviewUsDialogAction;
import valviza.gpromskit.controllers.ShowUMSBuilderAction;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PublicInterfaceChangeEvent;
import valviza.gpromskit.models.PublicInterfaceListener;
import valviza.gpromskit.unitspec.ModelEntityUSPreviewDataProvider;
import valviza.gpromskit.unitspec.USPreviewDataProvider;
import valviza.notification.NotificationService;
import valviza.util.Problem;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.HyperlinkButtonFactory;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.ProblemReportBuilder;

public class UMSEditor extends JPanel
{
    private JEditorPane                   m_Editor;
    
    private ModelEntity               m_Model;

    /**
     * Holds the kit's cut, copy and paste actions, in the kit's order, followed by find/replace
     * and goto; returned as is by getActions.
     */
    private Action[]                      m_Actions;
    
    /**
     * Strip above the buttons that shows the first problem and a link to the rest; it is hidden
     * when there are no problems.
     */
    private final JPanel m_ProblemsPanel = new JPanel();
    
    private AbstractAction m_ShowUMSBuilderAction;
    
    private PublicInterfaceListener m_ModelListener;
                                                                    
    /**
     * Static, so once any editor has sent the warning, no other editor in the same JVM sends it
     * again.
     */
    private static boolean s_AttributeCapitalisationWarningShown = false;
    public static final String            GREATER_THAN = "*G*T*;";
    public static final String            LESS_THAN = "*L*T*;";

    public UMSEditor(ModelEntity model)
    {
        super(new BorderLayout());
        m_Model = model;
        m_Editor = new FrozenLafEditorPane();
        // Editability follows the model's writability at construction; setEditable can change it
        // later.
        m_Editor.setEditable(m_Model.isWritable());
        m_Editor.setFont(new Font("Monospaced", Font.PLAIN, 11));
        m_Editor.setContentType("text/xml");
        m_Editor.setDocument(m_Model.getUMSDocument());
        m_Editor.revalidate(); // there's some initialisation to be done
        JComponent area;
        // Modification tracking is switched off while the surrounding component is obtained, and
        // the finally block restores its previous value even if that step throws.
        boolean modEnabled = m_Model.isEnableModified();
        try
        {
            m_Model.enableModified(false);
            // The NetBeans UI supplies its own extended component around the pane; other UIs get a
            // plain scroll pane.
            if (m_Editor.getUI() instanceof BaseTextUI)
            {
                area = Utilities.getEditorUI(m_Editor).getExtComponent();
            }
            else
            {
                area = new JScrollPane(m_Editor);
            }
        }
        finally
        {
            m_Model.enableModified(modEnabled);
        }
        Action[] actions = m_Editor.getEditorKit().getActions();
        ArrayList<Action> actionList = new ArrayList<Action>(5);
        
        // Only the three clipboard actions are kept, each tagged under "Default" with its edit
        // key; every other kit action is dropped.
        for (Action element : actions)
        {
            String name = (String)element.getValue(Action.NAME);
            if (name.equals(DefaultEditorKit.cutAction))
            {
                element.putValue("Default", "editCut");
                actionList.add(element);
            }
            else if (name.equals(DefaultEditorKit.copyAction))
            {
                element.putValue("Default", "editCopy");
                actionList.add(element);
            }
            else if (name.equals(DefaultEditorKit.pasteAction))
            {
                element.putValue("Default", "editPaste");
                actionList.add(element);
            }
        }
        actionList.add(new TextEditorPanel.FindReplaceAction(model));

        // create goto action
        Action action = new ExtKit.GotoAction();
        ActionUtilities.initFromResource("editGoto", action);
        actionList.add(action);

        m_Actions = new Action[actionList.size()];
        actionList.toArray(m_Actions);
        
        // Completion is driven by a query over this model and its project.
        GpromsModelQuery query = new GpromsModelQuery(m_Model, m_Model.getProject());
        CompletionManager manager = new CompletionManager(query);
        manager.attach(m_Editor);
        
        // One provider feeds both preview actions; both are also handed to the enabler, so their
        // enabled state tracks the document.
        USPreviewDataProvider provider = new ModelEntityUSPreviewDataProvider(m_Model);        
        Action showTestUS = new PreviewUsDialogAction(provider);
        Action showTestReport = new PreviewReportAction(provider);
        
        JPanel buttons = new JPanel();
        m_ShowUMSBuilderAction = new ShowUMSBuilderAction(m_Model);
        // The builder button is disabled for read-only models and is not passed to the enabler, so
        // its state stays fixed.
        m_ShowUMSBuilderAction.setEnabled(model.isWritable());        
        buttons.add(new JButton(m_ShowUMSBuilderAction));
        buttons.add(new JButton(showTestUS));
        buttons.add(new JButton(showTestReport));
        
        JPanel buttonsAndErrors = new JPanel(new BorderLayout());
        buttonsAndErrors.add(buttons, BorderLayout.CENTER);
        // initProblemsPanel validates the UMS immediately, so the strip shows the current problems
        // as soon as the editor opens.
        initProblemsPanel();
        buttonsAndErrors.add(m_ProblemsPanel, BorderLayout.NORTH);
        
        add(area, BorderLayout.CENTER);
        add(buttonsAndErrors, BorderLayout.SOUTH);
        startUpdatingProblemsAndActions(model.getUMSDocument(), showTestUS, showTestReport);
        addHierarchyListenerToShowAttributeCapitalisationWarning();
    }
    
    private void startUpdatingProblemsAndActions(final Document document, final Action... actions)
    {
        final Timer timer = createProblemCheckingTimer();
        // Each update re-evaluates the preview actions and restarts the timer, so revalidation
        // runs only after a quiet second: edits at 0.0s, 0.4s and 0.9s give one revalidation at
        // about 1.9s.
        UMSActionEnabler enabler = new UMSActionEnabler(document) {
            protected void update()
            {
                updateActionEnabledState(actions);
                timer.restart();
            }
        };
        enabler.startListening(this);
        
        // Until detach, whenever the public interface changes, the problems strip is rebuilt from
        // the model's UMS problems.
        m_ModelListener = new PublicInterfaceListener() {
            public void publicInterfaceChanged(PublicInterfaceChangeEvent evt)
            {
                updateProblemsPanel(m_Model.getProblems(GrainProblemKind.UMS));
            }
            
        };
        m_Model.addPublicInterfaceListener(m_ModelListener);
    }
    
    /**
     * Removes only the model listener registered in startUpdatingProblemsAndActions.
     */
    public void detach()
    {
        m_Model.removePublicInterfaceListener(m_ModelListener);
    }
    
    private Timer createProblemCheckingTimer()
    {
        // one-shot timer: revalidates the UMS one second after the last edit
        Timer timer = new Timer(1000, new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_Model.revalidateUmsLater(m_Model.getProject());
            }
        });
        timer.setRepeats(false);
        return timer;
    }
    
    private void initProblemsPanel()
    {
        // Two columns, the message filling the width and the link at its preferred width, in one
        // row; the cells are addressed as "0, 0" and "1, 0".
        double[][] tableLayout  = { { TableLayout.FILL, TableLayout.PREFERRED },
                                    { TableLayout.PREFERRED } };
        m_ProblemsPanel.setLayout(new TableLayout(tableLayout));
        DialogUtilities.insetBorder(m_ProblemsPanel, 2, 4, 2, 5);
        updateProblemsPanel(m_Model.validateUms());
    }
    
    private void addHierarchyListenerToShowAttributeCapitalisationWarning()
    {
        addHierarchyListener(new HierarchyListener() {
            
            public void hierarchyChanged(HierarchyEvent e)
            {
                // Acts only when the showing state changed and the panel is now showing, the flag
                // is still clear and the text has non-blank content; setting the flag after
                // notifying stops any repeat.
                if (HierarchyEvent.SHOWING_CHANGED == (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) &&
                        isShowing() && !s_AttributeCapitalisationWarningShown && !m_Editor.getText().trim().isEmpty())
                {
                    NotificationService nots = ServiceLocator.get(NotificationService.class);
                    nots.notify("umsEditorSyntaxChangeWarning");
                    s_AttributeCapitalisationWarningShown = true;
                }
            }
        });
    }
    
    public Action[] getActions()
    {
        return m_Actions;
    }

    public void setEditable(boolean flag)
    {
        if (m_Editor != null) 
        {
            m_Editor.setEditable(flag);
        }
    }
    
    public JEditorPane getEditorPane()
    {
        return m_Editor;
    }
    
    private void updateProblemsPanel(List<Problem> problems)
    {
        // Old content is removed first, so repeated rebuilds never stack labels.
        m_ProblemsPanel.removeAll();
        // An empty list hides the strip and returns without calling revalidate.
        if (problems.isEmpty())
        {
            m_ProblemsPanel.setVisible(false);
            return;
        }
        
        // Only the first problem is shown inline; with three problems the strip shows the first
        // message and a " (2 more problems)" link.
        Problem problemToDisplay = problems.get(0);
        m_ProblemsPanel.add(createProblemLabel(problemToDisplay.getMessage(), problemToDisplay.getSeverity()), "0, 0");
        
        if (problems.size() > 1)
        {
            JButton showMoreProblemsButton =
                    new HyperlinkButtonFactory().createHyperlinkButton(
                            createMoreProblemsButtonText(problems),
                            "Click here for more details",
                            displayProblemsDialogAction(problems));
            m_ProblemsPanel.add(showMoreProblemsButton, "1, 0");
        }
        m_ProblemsPanel.setVisible(true);
        // Revalidating re-lays out the panel because the strip's height may have changed.
        revalidate();
    }

    private ActionListener displayProblemsDialogAction(List<Problem> problems)
    {
        // The report and its scroll pane are built when the strip is rebuilt, so the dialog shows
        // the list as it was then, not at click time.
        String report = new ProblemReportBuilder(problems).getMessage();
        final JScrollPane scrollPane = 
            DialogUtilities.createReadOnlyScrollableHTMLPane(report, 500, 240);
        
        return new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dialog is owned by the editor's window and offers only an OK button.
                PSEOptionPane.showConfirmDialog(
                        DialogUtilities.getWindowForComponent(m_Editor),
                        scrollPane,
                        "Public Model Interface Problems",
                        PSEOptionPane.ONLY_OK_OPTION,
                        PSEOptionPane.WARNING_MESSAGE);
            }
        };
    }

    private String createMoreProblemsButtonText(List<Problem> problems)
    {
        // Counts the problems not shown inline: a list of 2 gives " (1 more problem)", and a list
        // of 4 gives " (3 more problems)".
        int moreProblems = problems.size() - 1;
        StringBuilder buffer = new StringBuilder(" (" + moreProblems + " more problem");
        if (moreProblems > 1)
        {
            buffer.append('s');
        }
        buffer.append(")");
        return buffer.toString();
    }

    private JLabel createProblemLabel(String message, Problem.Severity severity)
    {
        // Only ERROR and WARNING map to an icon; any other severity throws IllegalStateException
        // out of updateProblemsPanel.
        switch (severity)
        {
        case ERROR:
            return createIconMessage(message, "smallErrorIcon");
        case WARNING:
            return createIconMessage(message, "smallWarningIcon");
        default:
            throw new IllegalStateException();
        }
    }
      
    private static JLabel createIconMessage(String errorText, String iconKey)
    {
        JLabel label = new JLabel();
        // The icon is looked up by key in the shared image cache, and the message text sits beside
        // it.
        label.setIcon(ImageCache.getIcon(iconKey));
        label.setText(errorText);
        return label;
    }
    
}
