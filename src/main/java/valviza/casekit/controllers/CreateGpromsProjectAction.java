/*
 * Builds a new gPROMS project from the active case project's original entities, and keeps the
 * action enabled only when that is possible. actionPerformed offers a unique default name, asks
 * the user for one, then hands creation to a background task. createGpromsProject registers the
 * empty project in the session, copies the group's descendants into it on the Swing event thread
 * and drives a progress bar, then optionally gives the project a file location. The enabled state
 * is recomputed when the grain changes, when its protection changes, and when session tree nodes
 * are inserted or removed. It is enabled only for an unprotected case project whose "Original
 * Entities" group contains the processes group.
 */
package valviza.casekit.controllers;

import com.google.common.annotations.VisibleForTesting;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.FileLocationsPreferences;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.GpromsProjectKit;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.GroupDescriptor;
import valviza.gpromskit.models.ModelEntity;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainProtectionEvent;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;

/**
 * Create a new {@link GpromsProject} from the provided Case Project.
 *
 * Enabled only when the case is not protected and its original entities include processes.
 */
public class CreateGpromsProjectAction extends AbstractActiveGrainAction implements TreeModelListener {

	/**
	 * Singleton holder.
	 */
	private static class LazyHolder {

		/**
		 * The instance.
		 */
		private static final CreateGpromsProjectAction INSTANCE = new CreateGpromsProjectAction();
	}

	/**
	 * Retrieve the singleton instance of this class.
	 *
	 * @return the instance.
	 */
	public static CreateGpromsProjectAction getInstance() {
		// LazyHolder is initialised on the first call only, so the single instance, and its
		// listener registration with the session tree, is created once and lazily under the JVM's
		// class-initialisation rules.
		return LazyHolder.INSTANCE;
	}

	@VisibleForTesting
	CreateGpromsProjectAction() {
		super("createGpromsProject");
		// The listener stays registered for the object's lifetime; only insert and remove events
		// change anything.
		ServiceLocator.get(Session.class).getTreeModel().addTreeModelListener(this);
		// A protection change re-evaluates the enabled state, since a protected case always
		// disables the action.
		setGrainListener(new GrainAdapter() {
			@Override
			public void grainProtectionStateChange(GrainProtectionEvent evt) {
				updateState(evt.getGrain());
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CaseProject p = (CaseProject)ServiceLocator.get(SessionView.class).getActiveProject();

		// Starts from the case's own name and applies GrainUtilities.getNextName until no session
		// child has that name, so the default offered does not clash with an existing project.
		String initName = p.getName();
		while(ServiceLocator.get(Session.class).getChildByName(initName) != null) {
			initName = GrainUtilities.getNextName(initName);
		}

		String name = (String) PSEOptionPane.showInputDialog(
				DialogUtilities.getWindowForComponent(null),
				"Name of Project",
				"Create " + ServiceLocator.get(ProductIdentity.class).getProductName() + " Project",
				JOptionPane.QUESTION_MESSAGE, null, null, initName);

		// Null means the user cancelled the dialog, so nothing is created.
		if (name == null) {
			return;
		}
		// Passing false for autoURL leaves the new project without a file location.
		doCreateGpromsProject(p, name, false);
	}

	public void doCreateGpromsProject(final CaseProject cp, final String projectName, final boolean autoURL) {
		// Creation runs as a background task; a ProjectCreationException is reported to the user
		// in an error dialog rather than propagated.
		BackgroundTaskManager.getInstance().addTask("Create project from Case", new Runnable() {
			@Override
			public void run() {
				try {
					createGpromsProject(cp, projectName, autoURL);
				} catch (ProjectCreationException ex) {
					PSEOptionPane.showMessageDialog(
							DialogUtilities.getWindowForComponent(null),
							"Could not create new Project.\n" + ex.getMessage(),
							"Create " + ServiceLocator.get(ProductIdentity.class).getProductName() + " Project",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	@VisibleForTesting
	GpromsProject createGpromsProject(CaseProject caseProject, String name, boolean autoURL) throws ProjectCreationException {
		final GpromsProject p = createNewProject(name);
		p.setDisplayEmptyGroups(false);
		// The project joins the session before anything is copied, so it exists there even if
		// later copying steps fail.
		ServiceLocator.get(Session.class).addProject(p);
		Collection<GrainReference> temprefs = new Vector<GrainReference>();

		// Flattened list of every grain below the case's original entity group; both copy passes
		// iterate it.
		List<Grain> kids = getDescendantsInGroup(caseProject.getOriginalEntityGroup());

		// The range is the total number of descendants, while only Entity descendants advance it
		// in the second pass.
		ServiceLocator.get(StatusPanel.class).initProgressBar(0, kids.size(), "Copying into project");
		for (Grain kid : kids) {
			if (kid instanceof ModelEntity) {
				final ModelEntity entity = ModelEntity.class.cast(kid);
				// Each reference copy runs on the Swing event thread, and this background thread
				// waits for it before moving to the next entity.
				PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
					@Override
					public void run() {
						GrainReference ref = GrainReference.createInstance(entity);
						temprefs.add(ref.createCopy(p));
					}
				});
			}
		}

		// Second pass: each Entity is serialised in the copy write context and added to the new
		// project from that XML. A GrainCreationException is only logged, so that entity is
		// skipped and copying continues.
		for (Grain kid : kids) {
			if (kid instanceof Entity) {
				final Entity entity = (Entity) kid;
				PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
					@Override
					public void run() {
						try {
							p.addNewEntity(p, entity.toXMLString(WriteContext.COPY_CONTEXT), false);
						} catch (GrainCreationException ex) {
							Debug.caught(ex);
						}
					}
				});
				ServiceLocator.get(StatusPanel.class).incrementProgress();
			}
		}

		// Runs only after every entity has been added, so these project-wide adjustments see the
		// full content.
		p.setAllProcessDependenciesToLocal();
		p.syncPackageNameForMajorEntities();

		if(autoURL) {
			// If the project has a URL don't change it.
			// If it isn't modified then the project is empty, so there's no point trying to save it.
			if(p.getURL() == null && p.isModified()) {
				String dir = null;
				URL caseUrl = caseProject.getURL();
				if(caseUrl != null) {
					File caseFile = FileUtilities.getDecodedPathAsFile(caseUrl);
					dir = caseFile.getParent();
				}
				if(dir == null || dir.length() == 0) {
					dir = ServiceLocator.get(FileLocationsPreferences.class).getTransformedDefaultDirectory();
				}
				File file = new File(dir, p.getName() + p.getFileType().getExtension());
				// If the URL cannot be built or set, the failure is only logged and the project
				// remains without a location.
				try {
					p.setURL(FileUtilities.toURL(file));
				} catch (MalformedURLException ex) {
					Debug.caught(ex);
				} catch (GrainNamingException ex) {
					Debug.caught(ex);
				}
			}
		}

		// Closes the progress display whether or not a URL was assigned.
		ServiceLocator.get(StatusPanel.class).completed();

		return p;
	}

	@VisibleForTesting
	protected GpromsProject createNewProject(String name) throws ProjectCreationException {
		return GpromsProjectKit.getInstance().createNewProject(name);
	}

	/**
	 * @return the List of descendants in the provided group.
	 */
	@VisibleForTesting
	protected List<Grain> getDescendantsInGroup(Group group) {
		return GrainUtilities.getDescendants(group);
	}

	@Override
	protected void grainChanged(Grain g) {
		//when the grain changes we want to update whether the item should be enabled
		updateState(g);
	}

	/**
	 * Any non-case grain, including null, disables the action.
	 */
	private void updateState(Grain g) {
		if (!(g instanceof CaseProject)) {
			setEnabled(false);
			return;
		}

		CaseProject p = (CaseProject) g;
		// Looked up by this fixed child name, not through getOriginalEntityGroup as used during
		// creation.
		Group originals = (Group) p.getChildByName("Original Entities");
		if (originals == null) {
			setEnabled(false);
			return;
		}

		if (p.isProtected()) {
			setEnabled(false);
		} else {
			setEnabled(originals.hasGroup(GroupDescriptor.PROCESSES.name));
		}
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		//always update state good or bad
		updateState(ServiceLocator.get(SessionView.class).getActiveProject());
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		//always update state good or bad
		updateState(ServiceLocator.get(SessionView.class).getActiveProject());
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
	}

}
