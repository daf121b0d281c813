/*
 * Builds the "cross references" tab of a gPROMS project's property view. The tab has an ordered
 * list of searched projects, a suggestion combo box for adding to that list, and a check box that
 * switches cross-references off. The list model reads the project's ProjectSearchList array on
 * every access and is refreshed when that property changes. Each list edit builds a new array and
 * writes it back to the project. All three controls are enabled or disabled together as the
 * project's writable status changes.
 */
package valviza.gpromskit.views;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.OrderedList;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.commonkit.views.ViewPanel;
import valviza.gpromskit.models.GpromsProject;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;

public class GpromsProjectPropertiesPanel extends ViewPanel<GpromsProject>
    implements ItemListener
{

    private static final String LIST_CAPTION =
	"Projects searched for cross-references:";
    private static final String SUGGESTION_CAPTION =
	"Add project for cross-reference search:";
    private static final String MENU_TITLE =
	"Searched Projects";
    private static final String DISABLE_CAPTION =
	"Disable cross-references";

    // UI components
    private JComboBox m_Suggestions = null;
    /**
     * Created in the constructor, before m_Suggestions is assigned. isValid reads its model to
     * reject duplicate entries.
     */
    private ProjectSearchList m_ProjectsList;
    private JCheckBox m_DisableCrossReferences =
	new JCheckBox(DISABLE_CAPTION);

    // models
    private ProjectSearchListPossibilitiesComboModel m_ComboModel;

    /**
     * Holds no copy of the list: size and elements come from the grain's current array on each
     * call. The list therefore always shows what the project holds.
     */
    private
    class ProjectSearchListModel extends AbstractListModel
	implements PropertyChangeListener
    {
    
	/**
	 * Registers for the ProjectSearchList property only, so changes to other properties do not
	 * repaint the list.
	 */
	public ProjectSearchListModel() {
	    getGrain().addPropertyChangeListener("ProjectSearchList", this);
	}
    
	public int getSize() {
	    return getGrain().getProjectSearchList().length;
	}
    
	public Object getElementAt(int index) {
	    return getGrain().getProjectSearchList()[index];
	}
    
	/**
	 * Reports the whole range as changed, since any edit may have reordered, added or removed
	 * entries.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
	    fireContentsChanged(getGrain(), 0, getSize());
	}
    
    }

    /**
     * Turns the add, delete and reorder actions of the generic ordered list into new
     * ProjectSearchList arrays on the project. The combo model supplies the candidate names.
     */
    private
    class ProjectSearchList extends OrderedList {
    
	public ProjectSearchList(
	    ProjectSearchListPossibilitiesComboModel comboModel)
	{
	    super
	    (
		new ProjectSearchListModel(),
		comboModel,
		MENU_TITLE,
		SUGGESTION_CAPTION
	    );
	    addDefaultButtons();
	}
    
	/**
	 * An index of -1 appends to the end; any other index inserts before that position. For
	 * example, add(0, "B") on [A] gives [B, A].
	 */
	public void add(int index, Object item) {
	    ArrayList<Object> list = new ArrayList<Object>
		(Arrays.asList(getGrain().getProjectSearchList()));
	    if (index == -1)
		list.add(item);
	    else
		list.add(index, item);

	    String[] projects = new String[list.size()];
	    list.toArray(projects);
	    getGrain().setProjectSearchList(projects);

	    // ugly hack ... don't set the new item as the suggestion
	    if (
		m_Suggestions.getItemCount() > 0 &&
		!m_Suggestions.getItemAt(0).equals(item))
	    {
		m_Suggestions.setSelectedItem(m_Suggestions.getItemAt(0));
	    }
	    else if (m_Suggestions.getItemCount() > 1) {
		// Reached when the first suggestion is the item just added, or when there are no
		// suggestions. The second suggestion is picked instead, and with fewer than two the
		// selection is cleared.
		m_Suggestions.setSelectedItem(m_Suggestions.getItemAt(1));
	    }
	    else {
		m_Suggestions.setSelectedItem(null);
	    }

	    ((ProjectSearchListPossibilitiesComboModel)
		m_Suggestions.getModel()).fireContentsChanged();
	}
    
	public void delete(int[] indices) {
	    ArrayList<String> list = new ArrayList<String>
		(Arrays.asList(getGrain().getProjectSearchList()));
	    // Removes from the last given index back to the first, so removals do not shift the
	    // positions still to be removed. This depends on indices arriving in ascending order: {0,
	    // 2} on [A, B, C] removes C, then A.
	    for (int index = indices.length; index != 0; index--)
		list.remove(indices[index - 1]);

	    String[] projects = new String[list.size()];
	    list.toArray(projects);
	    getGrain().setProjectSearchList(projects);

	    ((ProjectSearchListPossibilitiesComboModel)
		m_Suggestions.getModel()).fireContentsChanged();
	}
    
	/**
	 * Exchanges the two entries in the array the grain returns, then passes that array back to the
	 * setter.
	 */
	public void swap(int i1, int i2) {
	    String[] projects = getGrain().getProjectSearchList();
	    String swap = projects[i1];
	    projects[i1] = projects[i2];
	    projects[i2] = swap;
	    getGrain().setProjectSearchList(projects);
	}
    
	/**
	 * Rejects the empty string, any name already in the list (ignoring case), and the project's
	 * own name. Anything else is accepted only if GrainUtilities accepts it as a GpromsProject
	 * name.
	 */
	protected boolean isValid(Object item) {
	    ErrorService.errorIfFalse(item instanceof String);
	    String project = (String)item;
	    if (project.equals(""))
		return false;

	    ListModel used = m_ProjectsList.getListModel();
	    for (int index = 0; index != used.getSize() ; index++) {
		String name = (String)used.getElementAt(index);
		if (name.equalsIgnoreCase(project))
		    return false;
	    }
	    if (project.equalsIgnoreCase(getGrain().getName()))
		return false;
	    return GrainUtilities.isValidName(GpromsProject.class, project);
	}
    
    }

    public
    GpromsProjectPropertiesPanel(GpromsProject project)
    {
	super(project);

	// model
	m_ComboModel = new ProjectSearchListPossibilitiesComboModel
	    (project, ServiceLocator.get(Session.class));
	// The combo model must exist first, because the list takes it as its source of suggestions.
	m_ProjectsList = new ProjectSearchList(m_ComboModel);

	// create properties panel
	JPanel crossReferencesPanel = new PopupProviderPanel();
	GridBagLayout gridBag = new GridBagLayout();
	crossReferencesPanel.setLayout(gridBag);
	GridBagConstraints c = new GridBagConstraints();
	c.insets = new Insets(4, 4, 0, 0);
	c.gridwidth = 1;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.gridx = 0;
	c.gridy = 3;
	crossReferencesPanel.add(m_DisableCrossReferences, c.clone());
	c.insets = new Insets(10, 10, 10, 10);
	c.gridx = 0;
	c.gridy = 4;
	c.weighty = 0.0;
	crossReferencesPanel.add
	(
	    new JLabel(LIST_CAPTION),
	    c.clone()
	);
	c.gridx = 0;
	c.gridy = 5;
	// Only the list row gets weight and BOTH fill, so it takes up all the spare space. The check
	// box and caption keep their natural size in the top-left corner.
	c.weightx = 1.0;
	c.weighty = 1.0;
	c.fill = GridBagConstraints.BOTH;
	crossReferencesPanel.add(m_ProjectsList, c.clone());
	insertTab(GrainTab.CROSS_REFERENCES, crossReferencesPanel);
	// hack to get a pointer to the combo box
	// without registering as an item listener
	m_Suggestions = m_ProjectsList.getComboBox();
	m_Suggestions.setMaximumRowCount(5);

	// Update the enabled status of the current components
	// when the writable status of the grain changes
	updateEnabled();
	getGrain().addGrainListener
	(
	    new GrainAdapter()
	    {
		public void grainWritableChange(GrainWritableEvent evt) {
		    updateEnabled();
		}
	    }
	);

	// The state is set before the listener is registered, so this first sync does not write back
	// to the project.
	m_DisableCrossReferences.setSelected(!project.isSearchLib());
	// register controller listener
	m_DisableCrossReferences.addItemListener(this);
    }

    /**
     * The check box shows the opposite of the project's search-lib flag: ticked means searching is
     * off.
     */
    public
    void itemStateChanged(ItemEvent e) {
	getGrain().setSearchLib(
			 !m_DisableCrossReferences.isSelected());
    }

    /**
     * Kept separate from the constructor; the owning view calls it once the panel has been built.
     */
    public void startListeningOnHierarchicalChanges() {
	addHierarchyListener(m_ComboModel);
    }

    /**
     * The suggestion box, list and check box all follow the one writable flag.
     */
    private void updateEnabled() {
	boolean enable = getGrain().isWritable();
	m_Suggestions.setEnabled(enable);
	m_ProjectsList.setEnabled(enable);
	m_DisableCrossReferences.setEnabled(enable);
    }

}
