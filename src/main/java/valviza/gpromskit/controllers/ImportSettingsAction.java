package valviza.gpromskit.controllers;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.valviza.swing.tree.PSETree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.generalise.GeneraliseProcessTask;
import valviza.gpromskit.generalise.PMASettingData;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.util.ProjectTypeChecker;
import valviza.gpromskit.views.FilteredProjectTreePanel;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.checktree.CheckTreeSelectionModel;

/**
 * Lets the user pick PROCESS entities and hands them, with the remove flag and a unit filter for
 * the active model, to a GeneraliseProcessTask run in the background.
 */
public class ImportSettingsAction extends AbstractActiveGrainAction
{
	private static final String IMPORT_SETTINGS = "importSettings";
	
	/**
	 * Predicate class accepting settings whose unit belongs to the given units.
	 */
	public static class UnitChecker implements Predicate<PMASettingData>
	{
		private Set<UnitElement> m_Units;
		
		public UnitChecker(Collection<UnitElement> units)
		{
			// The units are copied into a set, so later changes to the passed collection do not
			// affect the checker; contains relies on UnitElement equality.
			m_Units = new HashSet<UnitElement>(units);
		}
		
		public boolean apply(PMASettingData data)
		{
			return m_Units.contains(data.unit);
		}
	}
	
	/**
	 * Predicate class to check if a grain refers to a project X-ref'd to the given project.
	 */
	public static class CheckXRefs implements Predicate<Grain>
	{
		private Project m_Project;
		private Set<Project> m_XRefs;
		
		public CheckXRefs(AbstractGpromsProject project)
		{
			m_Project = project;
			// The search tree is held as a set so apply is a membership test; the project itself
			// is matched separately by identity.
			m_XRefs = new HashSet<Project>(Arrays.asList(project.getProjectSearchTree()));
		}
		
		public boolean apply(Grain g)
		{
			// Predicates.and stops at the first false, so in getUserSettings only grains that
			// passed the project type check reach this cast.
			AbstractGpromsProject project = (AbstractGpromsProject)g.getProject();
			return (project == m_Project ||m_XRefs.contains(project));
		}
	}

	public ImportSettingsAction()
	{
		super(IMPORT_SETTINGS);
	}

	public void actionPerformed(ActionEvent evt)
	{
		Grain g = ServiceLocator.get(SessionView.class).getActiveGrains().first();
		
		// Model entity has been validated before now so a sanity check will suffice.
		ErrorService.errorIfFalse(g instanceof ModelEntity);
		// These checks repeat the rule in selectionChanged, which enables the action only for one
		// writable ModelEntity.
		ErrorService.errorIfFalse(g.isWritable());
		
		ModelEntity model = (ModelEntity) g;
		
		if(model.getUnitCount() == 0) return; // Nothing to import into a model without units.
		
		Pair<List<ProcessEntity>, Boolean> settings = getUserSettings(model);
		
		// no suitable processes or the user cancelled the dialog.
		if(settings == null) return;
		
		// The task uses this to keep only settings whose unit belongs to this model.
		UnitChecker checker = new UnitChecker(model.getUnits());
				
		GeneraliseProcessTask task = new GeneraliseProcessTask(
				settings.first, settings.second, checker
				);
		
		BackgroundTaskManager.getInstance().addTask(task.getDescription(), task);
	}
	
	/**
	 * Gets the user setting tree to chose the processes entities to import the specs from and if the imported settings are to
	 * be removed from the processes.
	 * @param model the model entity which the UMS settings should be imported to.
	 * @return the user settings, null if either there are no suitable processes or the dialog was not confirmed.
	 */
	public static Pair<List<ProcessEntity>, Boolean> getUserSettings(ModelEntity model)
	{
		AbstractGpromsProject project = (AbstractGpromsProject)model.getProject();
		
		final FilteredProjectTreePanel<ProcessEntity> treePanel = new FilteredProjectTreePanel<ProcessEntity>(
				ProcessEntity.class,
				Predicates.and(
					new Predicate<Grain>(){
						public boolean apply(Grain grain)
						{
							// This predicate runs first in the and, so its cast relies on the
							// panel offering only ProcessEntity grains; processes already
							// including specifications are excluded.
							return !((ProcessEntity)grain).isIncludingSpecifications();
						}
					}, 
					new ProjectTypeChecker(GpromsProject.class),
					new CheckXRefs(project)
				)
		);
		
		try
		{
			PSETree tree = treePanel.getTree();
			tree.expandAll(true);
			
			// Nothing to choose from.
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
			// An empty root means the filter left no process, and null is returned just as for a
			// cancelled dialog.
			if(tree.getModel().getChildCount(root) == 0)
			{
				PSEOptionPane.showMessageDialog(
						DialogUtilities.getWindowForComponent(null),
						"There are no processes available to import specifications from.",
						"No suitable processes."
				);
				return null;
			}
			
			// Add a checkbox 					
			JCheckBox update = new JCheckBox("<HTML>Remove imported specifications from the PROCESS(es).</HTML>");
			update.setIconTextGap(12);
			update.setVerticalTextPosition(JLabel.CENTER);
			// Removal from the processes is the default.
			update.setSelected(true);
			
			DialogUtilities.insetBorder(update, 0, 0, 0, 0);		
	
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			
			JTextArea instructions = DialogUtilities.createMultiLineLabel(
					"Select processes to import specifications from, using the check boxes below:"
			);
			
			DialogUtilities.insetBorder(instructions, 0, 0, 8, 0);
			mainPanel.add(instructions, BorderLayout.NORTH);
			
			mainPanel.add(treePanel, BorderLayout.CENTER);
			mainPanel.add(update, BorderLayout.SOUTH);
			mainPanel.setPreferredSize(new Dimension(400, 300));
				
			JOptionPane op = PSEOptionPane.createConfirmPane( mainPanel, JOptionPane.OK_CANCEL_OPTION );
			Object[] options = op.getOptions();
			// OK stays disabled until a process is checked, so a confirmed dialog yields a
			// non-empty list; without a JButton there is no such guard and the list may be empty.
			if( options[0] instanceof JButton ) 
			{
				final JButton okBtn = (JButton)options[ 0 ];
				okBtn.setEnabled( false );
				
				final CheckTreeSelectionModel selectionModel = treePanel.getCheckTreeManager().getSelectionModel();
				selectionModel.addTreeSelectionListener( new TreeSelectionListener(){

					@Override
					public void valueChanged(TreeSelectionEvent e)
					{
						okBtn.setEnabled(!selectionModel.isSelectionEmpty());
					}
				
				});
			}
					
			JDialog dlg = PSEOptionPane.createDialog(
					DialogUtilities.getWindowForComponent(null),
					"Select processes", op
			);
			
			tree.requestFocus(true);
				
			int option = PSEOptionPane.displayDialog( dlg, op );
			
			if(option != JOptionPane.OK_OPTION) return null;
			
			return new Pair<List<ProcessEntity>, Boolean>(
					new ArrayList<ProcessEntity>(treePanel.getSelectedGrains()),
					update.isSelected()
			);
		}
		finally
		{
			// Unregisters the panel on every exit, including the early return and any exception.
			treePanel.unregister();
		}
	}
	
	/** 
	 * We need to give feedback for the enable state. This is dependant on the active grains in the
	 * session only.
	 *
	 * @param oldGrains the old set of active grains (ignored).
	 * @param newGrains the new set of active grains.
	 */
	protected void selectionChanged( List<Grain> oldGrains, List<Grain> newGrains )
	{
		// Enabled only for exactly one writable ModelEntity, which actionPerformed depends on.
		setEnabled(
				newGrains.size() == 1 && newGrains.get(0) instanceof ModelEntity && newGrains.get(0).isWritable()
		);
	}
}
