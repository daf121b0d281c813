/*
 * Implements the Close All action, which closes every project in the session or, when the
 * 'libraryProject.showInSession' preference is false, only the non-library ones. The action starts
 * disabled and listens to the session tree model, so insertions, removals and structure changes
 * re-check whether any eligible project remains. A second listener on the same preference switches
 * the label between two resource strings. Firing the action hands the eligible list to
 * ProjectCloseAction.promptToSaveThenCloseInBackground, which asks about saving and then closes.
 */
package valviza.commonkit.controllers;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Closes all projects. Tracks visibility of shared libraries in the session
 * tree via the 'libraryProject.showInSession' preference setting.
 */
public class ProjectCloseAllAction extends AbstractResourceInitialisedAction
    implements TreeModelListener
{
    //- Constructors -------------------------------------------------------/
    /**
     * Constructs the Action from its resource bundle.
     */
    public ProjectCloseAllAction()
    {
        super("projectCloseAll");
        // The constructor never checks the session's projects, so the action stays disabled until
        // the first tree model insert, remove or structure event.
        setEnabled(false);
        ServiceLocator.get(Session.class)
            .getTreeModel().addTreeModelListener(this);
        updateLabel();
        // Keeps the label in step with the preference after construction; the call above sets the
        // initial label.
        listenUponShowLibrariesPreference();
    }

    private void listenUponShowLibrariesPreference()
    {
        UserPreferencesLocator.get().addPropertyChangeListener(
            "libraryProject.showInSession",
                new PropertyChangeListener()
                {
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt)
                    {
                        updateLabel();
                    }
                });
    }

    private void updateLabel()
    {
        // True gives the resource key "projectCloseAllLabel" and false gives
        // "projectCloseProjectsAndCasesLabel".
        String resourceBase = willCloseLibraries()
            ? "projectCloseAll" : "projectCloseProjectsAndCases";
        updateLabel(PSEResource.INSTANCE.getString(resourceBase + "Label"));
    }

    private void updateLabel(final String newLabel)
    {
        putValue(NAME, newLabel);

        // When the register holds an action under the same key, it is relabelled as well so both
        // show the same name; a null lookup is skipped.
        Action wrapper = ServiceLocator.get(ActionRegister.class).get("projectCloseAll");
        if(wrapper != null)
        {
            wrapper.putValue(NAME, newLabel);
        }
    }

    private static boolean willCloseLibraries()
    {
        // If the preference is unset it defaults to false, so library projects are left out of the
        // close.
        return UserPreferencesLocator.get().getBoolean(
            "libraryProject.showInSession", false);
    }

    //- ActionListener implementation --------------------------------------/
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // promptToSaveThenCloseInBackground checks that it runs on the event dispatch thread and
        // throws IllegalStateException otherwise.
        ProjectCloseAction.promptToSaveThenCloseInBackground(getEligibleProjects());
    }

    private static List<Project> getEligibleProjects()
    {
        List<Project> projects = ServiceLocator.get(Session.class).getProjects();
        if(willCloseLibraries())
        {
            // Returns the session's own list unfiltered; the other branch returns a new filtered
            // copy.
            return projects;
        }
        return Lists.newArrayList(Collections2.filter(
            projects, new Predicate<Project>()
            {
                @Override
                public boolean apply(Project project)
                {
                    return !project.isLibraryProject();
                }
            }));
    }

    //- TreeModelListener implementation -----------------------------------/
    @Override
    public void treeNodesChanged(TreeModelEvent e)
    {
        /*  Not relevant */
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e)
    {
        // Model just a single parent (the session).
        setEnabled(! getEligibleProjects().isEmpty());
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e)
    {
        // Model just a single parent (the session).
        setEnabled(! getEligibleProjects().isEmpty());
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e)
    {
        // Model just a single parent (the session).
        setEnabled(! getEligibleProjects().isEmpty());
    }
}
