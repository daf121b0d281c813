/*
 * Shows a modal dialog where the user checks variables of a case project in a tree, edits custom
 * ranges per domain in a table, and exports the checked variables to CSV. Settings exist in two
 * copies: the project settings, held in a static cache keyed by project, and a temporary working
 * copy that the GUI edits. Apply, export and save copy the working copy into the cache, while
 * revert and load copy the cache into the working copy and rebuild the GUI. Selecting tree nodes
 * starts an UpdateThread that rebuilds the range table off the event dispatch thread and disables
 * toolbar controls meanwhile; a newer update flags and joins the previous one first. Every close
 * goes through doClose, which offers to apply pending changes.
 */
package valviza.casekit.exporttocsv;

import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.Domain;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Group;
import valviza.commonkit.views.FocusAwareTreeCellRenderer;
import valviza.commonkit.views.SessionView;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.FocusTraversalUtil;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.ProgressDialog;
import valviza.util.gui.WindowsStyleFileChooser;
import valviza.util.gui.checktree.CheckTreeNode;
import valviza.util.gui.checktree.CheckTreeTogglePathListener;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLResolver;
import valviza.util.xml.XMLUtilities;

/**
 * Contains a dialog used to export to CSV.
 */
public class ExportToCSVDialog extends JDialog {
    /**
     * Package-visible; also used as the title of the confirmation and error prompts raised here.
     */
    static final String TITLE = "Export to CSV";
	private static final String LOAD_SETTINGS_TITLE = "Load settings";
	private static final String SAVE_SETTINGS_TITLE = "Save settings";
    private static final double SPLIT_PANE_RESIZE_WEIGHT = 0.5;
	/**
	 * Index of the only editable and selectable column in the range table; columns 0 and 1 hold
	 * the domain name and maximum range, as built by getTableColumnNames and getTableData.
	 */
	private static final int CUSTOM_RANGE_COLUMN = 2;
	/**
	 * Keys without a character that the range table still processes; every other non-character key
	 * event is dropped by shouldProcessKeyEvent.
	 */
	private static final int[] ACCEPTED_KEYS_IN_TABLE = new int[] { KeyEvent.VK_F2, KeyEvent.VK_UP, KeyEvent.VK_DOWN, 
		KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN };
	
	/**
	 * Last directory chosen for an export; static, so it carries over to later instances of the
	 * dialog, and null until the first export.
	 */
	private static File m_ExportDir;

	/**
	 * Last directory used to load or save settings, shared the same way as m_ExportDir.
	 */
	private static File m_SettingsDir;

	/**
	 * One cache shared by every instance of the dialog, so applied settings outlive the dialog.
	 */
	private static final CachedExportToCSVSettings s_CachedExportToCSVSettings = 
		new CachedExportToCSVSettings();	// Map from CaseProject to ExportToCSVSettings.



	private JSplitPane m_SplitPane;
	private ExportToCSVTreePanel m_TreePanel;
	private CaseProject m_Project;
    /**
     * Working copy edited by the GUI; compared with the project settings to decide whether Apply
     * and Revert are enabled and which tree nodes are drawn bold.
     */
    private ExportToCSVSettings m_TempSettings;
	/**
	 * Variables whose domains the range table shows; replaced on the event dispatch thread at the
	 * end of each table update, together with the domain list and row map.
	 */
	private List<VariableResultsEntity> m_SelectedVars;
	private JScrollPane m_ScrollableTable;
    private RangeTable m_RangeTable;
	private JCheckBox m_GroupVariablesCheckBox;
    private JButton m_ExportButton;
    private JButton m_ApplyButton;
    private JButton m_RevertButton;
    private JButton m_LoadSettingsButton;
    private JButton m_SaveSettingsButton;
	/**
	 * Cleared while the dialog sets the tree selection itself, so the tree listeners ignore that
	 * change.
	 */
	private boolean m_ActOnTreeEvent = true;
	/**
	 * Tree selection at the last accepted update; put back when a selection change is rejected
	 * because the range being edited is invalid.
	 */
	private TreePath[] m_PreSelectionPaths;
	/**
	 * Thread of the latest table rebuild, or null before the first; flagged and joined before
	 * another starts and when the dialog is disposed.
	 */
	private UpdateThread m_UpdateThread;
	/**
	 * Maps each merged domain shown to its table row, so an edit in a row can be written back to
	 * every selected variable that has that domain.
	 */
	private HashMap<MergedDomain,Integer> m_DomainRowMap;


	/**
     * Creates a new instance of ExportToCSVDialog.
	 * 
	 * @param parent the parent window.
	 * @param project the case project.
	 */
	public ExportToCSVDialog(final Window parent, final CaseProject project) {
		// Uses the default modality type, so showing the dialog blocks the caller until it is
		// disposed.
		super(parent, TITLE, DEFAULT_MODALITY_TYPE);

		// Calls super directly because the override below throws; window closing reaches doClose
		// through MyWindowAdapter instead.
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);	// We need to ask the user for confirmation.

		m_Project = project;

		// Take deep copy of project settings
		copySettingsToTemp(false);
		
		// Opens over the whole area of the parent window.
		setBounds(parent.getBounds());
		setLayout(new BorderLayout());

		// With user selection not ignored: if the project is not active in the session, variables
		// under active grains start checked; otherwise the selection stored in the project
		// settings decides.
		CheckTreeNode projectTree = toCheckTreeNode(project, false);

		// The range table built here reads the working copy in its constructor, which is why
		// copySettingsToTemp runs before it.
		add(createSplitPane(projectTree));
		// The buttons exist only from here on, which is why updateApplyAndRevertButtonState
		// tolerates null buttons during the earlier copySettingsToTemp call.
		add(createToolBar(), BorderLayout.NORTH);
		
		DialogUtilities.registerEscapeAction(this, new MyCloseActionListener());
		addWindowListener(new MyWindowAdapter());
		// The remaining set-up runs in componentShown, once the dialog is visible.
		addComponentListener(new MyComponentAdapter());
	}

	
	/**
	 * Sets the tab order over the toolbar, tree, table and checkbox; it must run again whenever
	 * the tree panel is replaced, because the new tree is a different component.
	 */
	private void initFocusTraversal() {

		JComponent[] comps = new JComponent[] { m_ExportButton, m_ApplyButton, m_RevertButton,
				m_LoadSettingsButton, m_SaveSettingsButton, m_TreePanel.getTree(), m_RangeTable,
				m_GroupVariablesCheckBox };

        FocusTraversalUtil.initFocusTraversal(comps);
	}


    @Override
    public void setDefaultCloseOperation(int operation) {
        // Closing behaviour is fixed to DO_NOTHING_ON_CLOSE in the constructor; any later change
        // is refused, so closes keep going through doClose.
        throw new UnsupportedOperationException();
    }
    
	private ExportToCSVSettings getTempSettings() {
        return m_TempSettings;
    }


	private ExportToCSVSettings getProjectSettings() {
        // Read from the static cache on each call, so it reflects replacements made by doApply and
        // by loading settings.
        return s_CachedExportToCSVSettings.getProjectSettings(m_Project);
    }
	
	/**
	 * Discards edits by replacing the working copy with a deep copy of the project settings; the
	 * two are then equal, so Apply and Revert are disabled without comparing. The GUI rebuild is
	 * skipped during construction, when the components do not exist yet.
	 */
	private void copySettingsToTemp(boolean updateGUI) {

	    m_TempSettings = ExportToCSVSettings.deepCopy(getProjectSettings());

        updateApplyAndRevertButtonState(false);

        if (updateGUI) {
            updateGUIToMatchProjectSettings();
        }
    }
	
	/**
	 * Builds the check tree recursively, keeping only branches that lead to at least one
	 * VariableResultsEntity, which is always a leaf; returns null for a grain with no such
	 * descendant. For example, a group holding one variable and one empty subgroup yields a node
	 * with a single child.
	 */
	private CheckTreeNode toCheckTreeNode(Grain grain, boolean ignoreUserSelection) {

		CheckTreeNode node = null;

		if (grain instanceof VariableResultsEntity) {

			node = new CheckTreeNode(grain);
			node.setChecked(mustCheckNode(grain, ignoreUserSelection));

		} else {

		    Enumeration<Grain> children = grain.children();

			while (children.hasMoreElements()) {

				Grain child = children.nextElement();
				CheckTreeNode childNode = toCheckTreeNode(child, ignoreUserSelection);

				if (childNode != null) {
					if (node == null) {
						node = new CheckTreeNode(grain);
						// Inner nodes start unchecked; only variables get a computed initial
						// state.
						node.setChecked(false);
					}
					node.add(childNode);
				}
			}
		}

		return node;
	}
	
	/**
	 * Only variables can start checked. If the project itself is not active in the session and
	 * user selection is not ignored, a variable starts checked when it or one of its ancestors is
	 * active; otherwise the selected flag stored in the project settings decides.
	 */
	private boolean mustCheckNode(final Grain grain, final boolean ignoreUserSelection) {

		if (!(grain instanceof VariableResultsEntity)) {
			return false;
		}

		if (!ServiceLocator.get(SessionView.class).getActiveGrains().isActive(m_Project) &&
				!ignoreUserSelection) {
			return ServiceLocator.get(SessionView.class).getActiveGrains().isActiveOrHasActiveAncestor(grain);
		}

		return getProjectSettings().isSelected(ExportToCSVUtil.getPath((VariableResultsEntity) grain));
	}
    
    
    /**
     * Tree on the left, range table on the right, with extra width shared equally between them.
     */
    private JSplitPane createSplitPane(CheckTreeNode tree) {
    
    	JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createProjectTreePanel(tree),
    		createScrollableRangeTable());
    
    	splitPane.setOneTouchExpandable(true);
    	splitPane.setResizeWeight(SPLIT_PANE_RESIZE_WEIGHT);
    
    	return m_SplitPane = splitPane;
    }


	private JScrollPane createScrollableRangeTable() {

		JScrollPane scrollPane = new JScrollPane(createRangeTable());

		scrollPane.setFocusable(true);

		// One scroll-arrow step moves 20 pixels.
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.setWheelScrollingEnabled(true);

		return m_ScrollableTable = scrollPane;
	}


	/**
	 * Also called when settings are reverted or loaded; the returned panel then replaces the old
	 * one and m_TreePanel points at the new tree.
	 */
	private ExportToCSVTreePanel createProjectTreePanel(CheckTreeNode tree) {

        TreeCellRenderer tcr = getProjectTreeCellRenderer();
        
        ExportToCSVTreePanel treePanel = new ExportToCSVTreePanel(tree, tcr);
        
        treePanel.getTree().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {

				// Skips the change made by the restore below.
				if (!m_ActOnTreeEvent) {
					return;
				}

				// An invalid value in an open editor blocks the change: the previous selection is
				// put back with events suppressed, so the invalid range stays in view for
				// correction.
				if (!validateRangeTable()) {
					m_ActOnTreeEvent = false;
					m_TreePanel.getTree().setSelectionPaths(m_PreSelectionPaths);
					m_ActOnTreeEvent = true;
					return;
				}

				// Rebuilds the table for the new selection in the background, then records this
				// selection as the one to put back later.
				updateRangeTableInThread();
				updatePreviousSelectionPaths();
				m_TreePanel.getTree().requestFocusInWindow();
            }
        });

        // Checking or unchecking a path leaves the table alone; it rewrites the selected flags in
        // the working copy and enables Export only while something is checked.
        treePanel.getCheckTreeManager().setToggleTreePathListener(new CheckTreeTogglePathListener() {
			public void pathToggled() {

				if (!m_ActOnTreeEvent) {
					return;
				}

				storeSelection();
				updateExportButtonState();
            }
		});

        return m_TreePanel = treePanel;
    }


	private void updatePreviousSelectionPaths() {

		m_PreSelectionPaths = m_TreePanel.getTree().getSelectionPaths();
	}
    
    
    private void updateExportButtonState() {
        
		boolean exportEnabled = m_TreePanel.isAnythingChecked();

		m_ExportButton.setEnabled(exportEnabled);
    }
	
	
	/**
	 * Enables Apply and Revert exactly when the working copy differs from the project settings by
	 * equals.
	 */
	private void updateApplyAndRevertButtonState() {

		boolean enable = !getTempSettings().equals(getProjectSettings());
		
		updateApplyAndRevertButtonState(enable);
    }

	
	/**
	 * The null checks cover calls made before the toolbar is built.
	 */
	private void updateApplyAndRevertButtonState(boolean enable) {

		if (m_ApplyButton != null) {
			m_ApplyButton.setEnabled(enable);
		}
		if (m_RevertButton != null) {
			m_RevertButton.setEnabled(enable);
		}
    }

	
	/**
	 * Must run on the event dispatch thread. A running update is flagged and joined first, so at
	 * most one update thread works on the table at a time, and this thread waits until the old one
	 * has stopped.
	 */
	private void updateRangeTableInThread() {

		ExportToCSVUtil.errorIfNotEventDispatchThread();
		
		if (m_UpdateThread != null) {
			m_UpdateThread.interruptUpdate();
		}

		// Controls disabled while the update runs; the tree stays usable so a further selection
		// change can supersede the update.
		Component[] compsToDisable = new Component[] { m_GroupVariablesCheckBox, 
				m_ExportButton, m_ApplyButton, m_RevertButton, m_LoadSettingsButton,
				m_SaveSettingsButton };

		m_UpdateThread = new UpdateThread(compsToDisable);
		m_UpdateThread.start();
	}


	/**
	 * Runs on the update thread in three steps. On the event dispatch thread it shows an
	 * "Updating..." placeholder and snapshots the variables selected in the tree plus a deep copy
	 * of the working settings. Off that thread it computes the table data. Back on it, it shows
	 * the table, or a hint when nothing is selected. The divider location is saved and restored
	 * around each component swap so it stays where the user left it.
	 */
	private void updateRangeTable(final InterruptReporter interruptReporter) throws InterruptedException {

		InterruptReporter.checkForInterrupt(interruptReporter);
		
		// One-element arrays let the anonymous runnable hand values back to this thread.
		final List<VariableResultsEntity>[] selectedVarsHolder = new List[1];
		final ExportToCSVSettings[] tempSettingsHolder = new ExportToCSVSettings[1];
		final boolean[] complete = new boolean[] { false };

		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
			public void run() {

				int dividerLocation = m_SplitPane.getDividerLocation();
				JPanel panel = new JPanel();
				panel.add(new JLabel("Updating..."));
				m_SplitPane.setRightComponent(panel);
				m_SplitPane.setDividerLocation(dividerLocation);

				selectedVarsHolder[0] = m_TreePanel.getSelectedUserObjects(VariableResultsEntity.class);
				tempSettingsHolder[0] = ExportToCSVSettings.deepCopy(getTempSettings());	// The worker thread uses a copy
				complete[0] = true;
			}
		});

		// Polls every 10 ms until the snapshot is taken, checking for interruption so a
		// superseding update does not have to wait for it.
		while (!complete[0]) {
			InterruptReporter.checkForInterrupt(interruptReporter);
			Thread.sleep(10);
		}
		
		// The costly part runs here, off the event dispatch thread and on the snapshot; updateData
		// queues the installation of its result.
		m_RangeTable.updateData(interruptReporter, selectedVarsHolder[0], tempSettingsHolder[0]);
		
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
			public void run() {
				
				int dividerLocation = m_SplitPane.getDividerLocation();
				
				// m_SelectedVars was set by the runnable updateData queued just before this one.
				if (m_SelectedVars.isEmpty()) {
					JPanel panel = new JPanel();
					panel.add(new JLabel("Select one or more variables to show settings."));
					m_SplitPane.setRightComponent(panel);
				} else {
					m_SplitPane.setRightComponent(m_ScrollableTable);
				}
				
				m_SplitPane.setDividerLocation(dividerLocation);
			}
		});
		
	}
	
	
	private RangeTable createRangeTable() {

		RangeTable table = new RangeTable();

		return m_RangeTable = table;
	}
	
	
	/**
	 * Walks every node in preorder and marks it dirty when its subtree holds a variable whose
	 * ranges differ between the working and project settings. nodeChanged fires only when the flag
	 * changes, so only those rows are redrawn bold or plain. Shows the wait cursor meanwhile.
	 */
	private void updateDirtyIndicators() {

        Cursor cursor = setWaitCursor();

        try {

        	DefaultTreeModel model = (DefaultTreeModel) m_TreePanel.getTree().getModel();
        	CheckTreeNode root = (CheckTreeNode) model.getRoot();

        	Enumeration<CheckTreeNode> en =  root.preorderEnumeration();
        	while (en.hasMoreElements()) {
        		CheckTreeNode node = en.nextElement();

        		Boolean wasDirty = node.getDirty();

        		boolean dirty = isDirty(node);
        		// A null flag means the node was never checked, so the first pass always sets it.
        		if (wasDirty == null || dirty != wasDirty) {
        			node.setDirty(dirty);
        			model.nodeChanged(node);
        		}
        	}
        } finally {
            setCursor(cursor);
        }
    }


	/**
	 * Column order must match the rows built by getTableData.
	 */
	private static Vector<String> getTableColumnNames() {

		Vector<String> v = new Vector<String>();

		v.add("Domain");
		v.add("Max Range");
		v.add("Custom Range");

		return v;
	}


	/**
	 * Builds one row per merged domain in list order: name, maximum range and the custom range the
	 * selected variables share. Each domain's row index is recorded as the row count before its
	 * row is added, so the first domain maps to row 0.
	 */
	private static Vector<Vector<Object>> getTableData(List<MergedDomain> mergedDomains, 
			final InterruptReporter interruptReporter,
    		HashMap<MergedDomain,Integer> domainRowMap, 
    		List<VariableResultsEntity> selectedVars,
    		ExportToCSVSettings settings) throws InterruptedException {

    	Vector<Vector<Object>> data = new Vector<Vector<Object>>();

    	for (MergedDomain mDomain : mergedDomains) {
    		
    		InterruptReporter.checkForInterrupt(interruptReporter);
    		
    		Vector<Object> row = new Vector<Object>();

    		String domainName = mDomain.getName(true);
    		row.add(domainName);

    		Domain domain = mDomain.getDomain();

    		// Max. range
    		row.add(ExportToCSVUtil.getMaxRange(domain));

    		// Custom range
            row.add(getCustomRange(mDomain, interruptReporter, selectedVars, settings));
            
            domainRowMap.put(mDomain, data.size());
            data.add(row);
    	}

    	return data;
    }


    /**
     * Returns the range on which all selected variables containing this domain agree,
     * "<different>" as soon as two disagree, and an empty string when none contains the domain. A
     * missing range counts as empty, so one variable with no range and one with any non-empty
     * range give "<different>".
     */
    private static String getCustomRange(MergedDomain mDomain, final InterruptReporter interruptReporter,
			List<VariableResultsEntity> selectedVars, ExportToCSVSettings settings) throws InterruptedException {

		String commonRange = null;
		boolean different = false;
    	
    	for (VariableResultsEntity var : selectedVars) {

    		InterruptReporter.checkForInterrupt(interruptReporter);

    		if (!ExportToCSVUtil.getMergedDomains(var).contains(mDomain)) {
    			continue;
    		}

    		// Ranges are stored under the variable path and the position of the domain in that
    		// variable, found from the domain's name and occurrence index.
    		String thisRange = settings.getRange(ExportToCSVUtil.getPath(var), 
    				ExportToCSVUtil.indexOfDomain(var, mDomain.getName(false), mDomain.getOccurIndex()));

    		if (thisRange == null) {
    			thisRange = "";
    		}

    		if (commonRange != null && !commonRange.equals(thisRange)) {
    			different = true;
    			break;
    		}

			commonRange = thisRange;
    	}

		if (different) {
			return "<different>";
		}
		
		if (commonRange != null) {
			return commonRange;
		}
		
		return "";
	}
    
    
	/**
	 * Writes the custom range column back into the working copy: each merged domain of each shown
	 * variable that has a row gets that row's trimmed text, stored under the domain's index in the
	 * variable's list. An empty cell stores an empty range. It ends by refreshing Apply, Revert
	 * and the bold tree markers.
	 */
	private void storeVariableSettingsShown() {

    	if (m_RangeTable == null) {
    		return;	// Catch before initialisation completes
    	}

		// Commits any edit in progress so its value is in the model before the cells are read.
		if (m_RangeTable.getCellEditor() != null) {
			m_RangeTable.getCellEditor().stopCellEditing();
		}

    	for (VariableResultsEntity var : m_SelectedVars) {

    		String varPath = ExportToCSVUtil.getPath(var);

    		if (varPath == null) {
    			continue;
    		}

    		List<MergedDomain> mergedDomains = ExportToCSVUtil.getMergedDomains(var);

	    	// The list index i is the key under which this domain's range is stored for the
	    	// variable.
	    	for (int i = 0; i < mergedDomains.size(); i++) {

	    		MergedDomain mergedDomain = mergedDomains.get(i);

	    		Integer row = m_DomainRowMap.get(mergedDomain);

	    		if (row != null) {

		    		Object value = m_RangeTable.getValueAt(row, CUSTOM_RANGE_COLUMN);

		    		String rangeStr = "";

		    		if (value != null) {
		    			rangeStr = value.toString().trim();
		    		}

		    		// "<different>" is the placeholder from getCustomRange; storing it would
		    		// overwrite every variable's own range with it.
		    		if (!rangeStr.equalsIgnoreCase("<different>")) {
			    		getTempSettings().setRange(varPath, i, rangeStr);
		    		}
	    		}
	    	}
    	}

    	updateApplyAndRevertButtonState();
		updateDirtyIndicators();
	}


	/**
	 * Also creates the group checkbox and every button, so it must run before anything that
	 * enables, disables or focuses them.
	 */
	private JToolBar createToolBar() {

		JToolBar toolBar = new JToolBar();
		toolBar.setLayout(new BorderLayout());
		toolBar.setFloatable(false);

		String[] labels1 = { "&Export...", "&Apply", "&Revert" };
		String[] labels2 = { "&Load settings...", "&Save settings..." };

		JButton[] buttons1 = DialogUtilities.createButtons(labels1);
		JButton[] buttons2 = DialogUtilities.createButtons(labels2);

		JPanel panel = new JPanel();
		
		panel.add(createGroupVariablesCheckBox());
		panel.add(createDefaultSeparator());
		panel.add(initExportButton(buttons1[0]));
		panel.add(initApplyButton(buttons1[1]));
		panel.add(initRevertButton(buttons1[2]));
		panel.add(createDefaultSeparator());
		panel.add(initLoadSettingsButton(buttons2[0]));
		panel.add(initSaveSettingsButton(buttons2[1]));

		// Placed at the leading edge so the controls stay together at the start of the toolbar.
		toolBar.add(panel, BorderLayout.BEFORE_LINE_BEGINS);

		return toolBar;
	}

	
	/**
	 * Thin vertical divider, 4 by 20 pixels, placed between groups of controls.
	 */
	private static JSeparator createDefaultSeparator() {

        JSeparator result = new JSeparator(JSeparator.VERTICAL);                
        result.setPreferredSize(new Dimension(4, 20));
        return result;
	}

	
	private JButton initExportButton(JButton button) {

		button.addActionListener(new ExportAction());
		
		return m_ExportButton = button;
	}

	
	/**
	 * Starts from the working copy, and toggling it writes straight back into it; the range table
	 * does not depend on it and is not rebuilt.
	 */
	private JCheckBox createGroupVariablesCheckBox() {

		JCheckBox checkBox = new JCheckBox("Group variables");

		checkBox.setSelected(getTempSettings().isGroupVariables());
		
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getTempSettings().setGroupVariables(m_GroupVariablesCheckBox.isSelected());
                updateApplyAndRevertButtonState();
            }
        });

        return m_GroupVariablesCheckBox = checkBox;
	}


	private JButton initLoadSettingsButton(JButton button) {
		
		button.addActionListener(new LoadSettingsAction());

		return m_LoadSettingsButton = button;
	}


	private JButton initSaveSettingsButton(JButton button) {
		
		button.addActionListener(new SaveSettingsAction());

		return m_SaveSettingsButton = button;
	}


	/**
	 * Starts disabled because at construction the working and project settings are equal.
	 */
	private JButton initApplyButton(JButton button) {
		
		button.addActionListener(new ApplyAction());
        button.setEnabled(false);

        return m_ApplyButton = button;
	}


	/**
	 * Starts disabled for the same reason as Apply.
	 */
	private JButton initRevertButton(JButton button) {
		
		button.addActionListener(new RevertAction());
        button.setEnabled(false);

        return m_RevertButton = button;
	}
    
    
    /**
     * Draws groups with their open or closed folder icon, following expansion, other grains with
     * their own icon, and dirty nodes in bold. The style is set back to plain for clean nodes
     * because the same renderer draws every row.
     */
    private TreeCellRenderer getProjectTreeCellRenderer() {

    	return new FocusAwareTreeCellRenderer() {

        	@Override
        	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
        			boolean expanded, boolean leaf, int row, boolean isFocused) {

                // This will update the components like foreground and background
        		Component comp = super.getTreeCellRendererComponent(tree, value, isSelected, 
        	                expanded, leaf, row, isFocused);

                // Designed for JLabel tree cell editors
                if ((comp instanceof JLabel) && (value instanceof CheckTreeNode)) {

                    CheckTreeNode node = (CheckTreeNode) value;
                    Icon icon = null;
                    Object userObject = node.getUserObject();	
                    
					if (userObject instanceof Group) {
					    Group group = (Group) userObject;
						icon = group.getFolderIcon(expanded);
					}

                    if (icon == null && userObject instanceof Grain) {
                    	icon = ((Grain) userObject).getIcon();
                    }

                    if (icon != null) {
                        setIcon(icon);
                    }
                    
                    Font f = getFont(); 
                    
                    int newStyle = Font.PLAIN;
                    
                    if (node.getDirty() != null && node.getDirty()) {
                    	newStyle = Font.BOLD;
                    }
                    
                    if (newStyle != f.getStyle()) {
                    	setFont(f.deriveFont(newStyle));
                    }
                }

                return comp;
        	}	
        };
    }


    /**
     * A leaf holds a VariableResultsEntity, since toCheckTreeNode ends every branch with a
     * variable; an inner node is dirty as soon as one child is dirty.
     */
    private boolean isDirty(CheckTreeNode node) {
    	
    	if (node.getChildCount() == 0) {
    		return isDirty((VariableResultsEntity)node.getUserObject());
    	}

    	boolean dirty = false;
    	
    	for (int i = 0; i < node.getChildCount(); i++) {
    		
    		dirty = isDirty(node.getChildAt(i));
    		
    		if (dirty) {
    			break;	// Exit early if possible
    		}
    	}
    	
		return dirty;
	}
    
    
    /**
     * Compares currently selected settings to those stored viz. the project settings.
     * 
     * @param var a variable.
     * @return true if variable settings different.
     */
    private boolean isDirty(VariableResultsEntity var) {

		// Both maps are looked up by the uppercased path.
		String varPath = ExportToCSVUtil.getPath(var).toUpperCase();
		ExportToCSVVariableSettings varSettings1 = getTempSettings()
				.getVariableSettingsMap().get(varPath);
		ExportToCSVVariableSettings varSettings2 = getProjectSettings()
				.getVariableSettingsMap().get(varPath);

		if (varSettings1 == null && varSettings2 == null) {
			return false;
		}
		
		// With settings on one side only, the variable is dirty only if that side has ranges, so
		// an empty range map on one side counts as clean.
		if (varSettings1 == null) {
			return varSettings2.getRangeMap().size() > 0;
		}
		
		if (varSettings2 == null) {
			return varSettings1.getRangeMap().size() > 0;
		}

		Map<Integer,String> rangeMap1 = varSettings1.getRangeMap();
		Map<Integer,String> rangeMap2 = varSettings2.getRangeMap();

		return !rangeMap1.equals(rangeMap2);
    }


	/**
	 * Clears the selected flag of every variable in the project, then sets it on the checked ones,
	 * so unchecked variables are recorded as unselected too.
	 */
	private void storeSelection() {

		storeSelection(m_TreePanel.getCheckedVariables());
	}
	
	
	private void storeSelection(List<VariableResultsEntity> vars) {
		
		for (VariableResultsEntity var : GrainUtilities.getDescendants(m_Project, VariableResultsEntity.class)) {
			getTempSettings().setSelected(ExportToCSVUtil.getPath(var), false);
		}

		for (VariableResultsEntity var : vars) {
			getTempSettings().setSelected(ExportToCSVUtil.getPath(var), true);
		}
		
		updateApplyAndRevertButtonState();
	}
    
    
    /**
     * Rebuilds the GUI from the project settings after a revert or load: the checkbox, a new tree
     * built from the stored selection without regard to session activeness, then the table. Focus
     * is saved and restored; focus that was on the discarded tree moves to the new one.
     */
    private void updateGUIToMatchProjectSettings() {

    	Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

		m_GroupVariablesCheckBox.setSelected(getProjectSettings().isGroupVariables());

		boolean ignoreActiveness = true;
		CheckTreeNode projectTree = toCheckTreeNode(m_Project, ignoreActiveness);
		
		ExportToCSVTreePanel treePanel = createProjectTreePanel(projectTree);
		
		int dividerLocation = m_SplitPane.getDividerLocation();
		m_SplitPane.setLeftComponent(treePanel);
		m_SplitPane.setDividerLocation(dividerLocation);
        
		initFocusTraversal();	// Has to be after the above is performed as new components are
								// created and override the focus traversal initialisation.
		
		if (focusOwner instanceof JTree) {
			m_TreePanel.getTree().requestFocusInWindow();
		} else if (focusOwner != null) {
			focusOwner.requestFocusInWindow();
		}

		updateRangeTableInThread();
		updatePreviousSelectionPaths();
		updateExportButtonState();
	}
	
	
	/**
	 * With Apply disabled there is nothing pending, so the dialog closes at once. Otherwise Yes
	 * validates, applies and closes, but stays open if a range is invalid; No closes without
	 * applying; Cancel or dismissing the prompt keeps it open.
	 */
	private void doClose() {

		// Nothing to apply: close straight away
		if (!m_ApplyButton.isEnabled()) {
			dispose();
			return;
		}
		
		int answer = PSEOptionPane.showConfirmDialog(this, "Apply changes?", 
				TITLE, JOptionPane.YES_NO_CANCEL_OPTION, 
				JOptionPane.WARNING_MESSAGE);

	    if (answer == JOptionPane.YES_OPTION) {
		    if (validateRangeTable()) {
		    	doApply();
			} else {
				return;
			}
	    }

	    if (answer == JOptionPane.YES_OPTION || answer == JOptionPane.NO_OPTION) {
	    	dispose();
	    }
	}
	

	/**
	 * Three-column table of the merged domains of the variables selected in the tree, where only
	 * the custom range column can be selected or edited; each finished edit is written to the
	 * working copy.
	 */
	@SuppressWarnings("unchecked")
    private class RangeTable extends PSETable {

		/**
		 * Domains in row order, so row n shows domain n, which getCellEditor relies on.
		 */
		private List<MergedDomain> m_MergedDomains;


		public RangeTable() {
			
			// Keeps an edit open when focus leaves the table, so validateRangeTable can still find
			// and report an invalid value.
			putClientProperty("terminateEditOnFocusLost", Boolean.FALSE);

			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			setColumnSelectionAllowed(false);
		    setRowSelectionAllowed(true);
		    
			setSemiTransparentSelection(true);
			setSurrendersFocusOnKeystroke(true);
						
			updateDataNoExceptions();

			// Clears the custom range of the selected rows
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false), "delete");
			// Nulls the custom range of each selected row, then writes all shown ranges back,
			// which stores a null cell as an empty range.
			getActionMap().put("delete", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					int[] rows = getSelectedRows();
					for (int row : rows) {
						setValueAt(null, row, 2);
					}
					storeVariableSettingsShown();
				}
			});
	
	    	// Fixing the column lead at the custom range column keeps the focused cell, and
	    	// therefore editing, on that column.
	    	getColumnModel().setSelectionModel(new DefaultListSelectionModel() {
	    		public int getLeadSelectionIndex() {
	    			return CUSTOM_RANGE_COLUMN;
	    		}
	    	});
	 
	        // Repaint so that the selection colour follows the focus
	    	addFocusListener(new FocusListener() {
	    			public void focusGained(FocusEvent e) {
	    				((Component) e.getSource()).repaint();
	    			}
					public void focusLost(FocusEvent e) {
						((Component) e.getSource()).repaint();
					}
	    		}
	    	);
	
			// Pressing the Custom Range header selects all rows; the cursor check skips presses
			// where the header shows its column-resize cursor.
			getTableHeader().addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {

					if (!isFocusOwner()) {
						requestFocusInWindow();
					}

					int columnIndex = getColumnModel().getColumnIndexAtX(e.getX());
					int cursorType = getTableHeader().getCursor().getType();
					
					if (columnIndex == CUSTOM_RANGE_COLUMN && cursorType == Cursor.DEFAULT_CURSOR) {
						selectAll();
					}
				}
			});
		}
		
		
		/**
		 * Read-only cells are drawn on a darker background; selected editable cells use the
		 * selection colours only while the table has focus and light grey otherwise.
		 */
		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

			// This must be called BEFORE setting custom properties
			Component comp = super.prepareRenderer(renderer, row, column);

			if (!(comp instanceof JComponent)) {
				return comp;
			}

			JComponent jComp = (JComponent) comp;

			if (!super.isCellEditable(row, column)) {
				jComp.setForeground(getForeground());
                jComp.setBackground(getBackground().darker());
			} else if (isCellSelected(row, column)) {
				if (isFocusOwner()) {
				    jComp.setForeground(getSelectionForeground());
					jComp.setBackground(getSelectionBackground());
				} else {
					jComp.setForeground(getForeground());
					jComp.setBackground(Color.LIGHT_GRAY);
				}
			} else {
			    jComp.setForeground(getForeground());
                jComp.setBackground(getBackground());
			}
			
			return comp;
		}


		/**
		 * Stored after the super call, by which point the edited value is in the model.
		 */
		public void editingStopped(ChangeEvent e) {

            super.editingStopped(e);
            storeVariableSettingsShown();
		}


		/**
		 * Refuses selection in other columns, so clicks and key moves there leave the selection
		 * unchanged.
		 */
		@Override
		public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

			if (columnIndex != CUSTOM_RANGE_COLUMN) {
				return;
			}

			super.changeSelection(rowIndex, columnIndex, toggle, extend);
		}


		/**
		 * Creates a fresh editor for each edit, bound to that row's domain so the value can be
		 * checked against it.
		 */
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			
			return new ValueRangeCellEditor(m_MergedDomains.get(row).getDomain());
		}

		
        /**
         * Escape asks to close the dialog instead of reaching the table's own handling; only the
         * press acts, and the release is dropped as well.
         */
        @Override
        protected void processKeyEvent(KeyEvent e) {
            
        	if (!shouldProcessKeyEvent(e)) {
        		return;
        	}

			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (e.getID() == KeyEvent.KEY_PRESSED) {
		    		doClose();
		    	}
		    	return;
			}

        	super.processKeyEvent(e);
        }


        /**
         * Called from processKeyEvent. If returning false, processKeyEvent will return immediately.
         * 
         * @param e a KeyEvent.
         * @return true if the KeyEvent must be processed.
         */
        protected boolean shouldProcessKeyEvent(KeyEvent e) {

        	// Events that carry a character always pass, so typing starts an edit; the rest pass
        	// only when listed in ACCEPTED_KEYS_IN_TABLE, which drops, for example, the left and
        	// right arrows.
        	if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
        		return true;
        	}

        	int keyCode = e.getKeyCode();

        	boolean acceptableKey = false;
        	
        	for (int acceptableKeyCode : ACCEPTED_KEYS_IN_TABLE) {
            	if (keyCode == acceptableKeyCode) {
            		acceptableKey = true;
            		break;
            	}        		
        	}

        	return acceptableKey;
        }


		/**
		 * Updates the table data, reporting an interruption as an error.
		 */
		public void updateDataNoExceptions() {

			try {
				updateData(null, m_SelectedVars, getTempSettings());
			} catch (InterruptedException e) {
				ErrorService.error(e);
			} 
		}


    	/**
    	 * Computes the merged domains and rows on the calling thread, then on the event dispatch
    	 * thread publishes the selection, domain list and row map together with a new model, so
    	 * all of them describe the same table. The first row's custom range cell is then selected,
    	 * if there is one.
    	 */
    	public void updateData(InterruptReporter interruptReporter, 
    			final List<VariableResultsEntity> selectedVars, ExportToCSVSettings tempSettings) 
    		throws InterruptedException {

    		final List<MergedDomain> mergedDomains = ExportToCSVUtil.getMergedDomains(selectedVars, interruptReporter);
    		
    		final HashMap<MergedDomain,Integer> domainRowMap = new HashMap<MergedDomain,Integer>();

    		final Vector<Vector<Object>> data = getTableData(mergedDomains, interruptReporter, 
    				domainRowMap, selectedVars, tempSettings);

			PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
				public void run() {
					
					m_SelectedVars = selectedVars;
					m_MergedDomains = mergedDomains;
					m_DomainRowMap = domainRowMap;
					RangeTable.this.setModel(new DefaultTableModel(data, getTableColumnNames()) {
						public boolean isCellEditable(int row, int column) {
							return column == CUSTOM_RANGE_COLUMN;
						}
						public Class getColumnClass(int columnIndex) {
							return columnIndex == CUSTOM_RANGE_COLUMN ? String.class : Object.class;
						}
					});

					if (RangeTable.this.getRowCount() > 0) {
						RangeTable.this.setRowSelectionInterval(0, 0);
						RangeTable.this.setColumnSelectionInterval(CUSTOM_RANGE_COLUMN, CUSTOM_RANGE_COLUMN);
					}
				}
			});
    	}
    }
	

	/**
	 * Closes the dialog when the user presses escape.
	 */
	private class MyCloseActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			doClose();
		}
	}


	/**
	 * Closes the dialog when the user closes the window.
	 */
	private class MyWindowAdapter extends WindowAdapter {

		public void windowClosing(WindowEvent e) {
			doClose();
		}
	}


	/**
	 * Runs set-up each time the dialog is shown: focus order, focus on Export, recording the
	 * initial check state in the working copy and the first table update, all under the wait
	 * cursor.
	 */
	private class MyComponentAdapter extends ComponentAdapter {

		 @Override
		 public void componentShown(ComponentEvent e) {

			Cursor cursor = setWaitCursor();	// <== Hourglass cursor (will restore on return)

			try {

				initFocusTraversal();
				m_ExportButton.requestFocusInWindow();
				// Recording the initial checks can make the working copy differ from the project
				// settings, for example when they came from session activeness, and that enables
				// Apply.
				storeSelection();
				updateRangeTableInThread();
				updatePreviousSelectionPaths();
				updateExportButtonState();
				
			} finally {
				setCursor(cursor);
			}
		}
	}


	/**
	 * Validates any open edit, checks the row count, asks for a target file and, when grouping
	 * yields two or more groups, confirms the numbered file range; it then exports on a new thread
	 * while a progress dialog is shown.
	 */
	private class ExportAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			if (!validateRangeTable()) {
				return;
			}

			List<VariableResultsEntity> vars = m_TreePanel.getCheckedVariables();

			// A negative total is treated as more rows than Integer.MAX_VALUE.
			int totalRows = ExportToCSVUtil.computeTotalRows(vars, getTempSettings());
			
			if (totalRows < 0) {
				ExportToCSVUtil.showMessageDialog(ExportToCSVDialog.this, "Number of rows of data to be " +
						"exported exceeds the maximum of " + Integer.MAX_VALUE + ".", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			Collection<List<VariableResultsEntity>> groups = null;

			if (m_GroupVariablesCheckBox.isSelected()) {
				groups = ExportToCSVUtil.groupVariables(vars);
			}
			
			// -1 when grouping is off. With two or more groups one file per group is written, so
			// the chooser's own replace prompt is turned off and a prompt for the whole numbered
			// range is shown instead.
			int numGroups = groups == null ? -1 : groups.size();

			WindowsStyleFileChooser fc = WindowsStyleFileChooser.createFileChooser(true);

	        fc.setDialogTitle(getTitle());
	        fc.setCurrentDirectory(m_ExportDir);
			fc.setConfirmReplace(numGroups < 2);

	        fc.setFileFilter(new FileNameExtensionFilter(".csv", "csv"));
	        fc.setAcceptAllFileFilterUsed(false);
	        
	        fc.setSelectedFile(new File(ExportToCSVUtil.getDefaultFileName(vars, groups)));

	        int state = fc.showSaveDialog(ExportToCSVDialog.this);

	        if (state != JFileChooser.APPROVE_OPTION) {
	            return;
	        }

            File file = fc.getSelectedFileEx();
            m_ExportDir = file.getParentFile();
			String filePath = file.getPath();
			
			if (numGroups > 1) {
				assert groups != null;
				if (!getUserConfirmationWritingToMultipleFiles(filePath, numGroups)) {
					return;
				}
			}

			// The progress total is the row count computed above; on successful completion the
			// working copy is applied to the project on the event dispatch thread.
			ProgressDialog progressDialog = new ProgressDialog(ExportToCSVDialog.this, "Progress...", 
					"Exporting to CSV...", totalRows, true, false) {
				public void reportSuccessfulCompletion() {
					PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
						public void run() {
							ExportToCSVDialog.this.doApply();
						}
					});
				}
			};
			
			new Thread(new ExportToCSVRunnable(filePath, vars, groups, getTempSettings(), progressDialog, 
					  ExportToCSVDialog.this)).start();
			progressDialog.show();
		}


		/**
		 * Names the first and last numbered files, for example the names for indexes 1 and 3 when
		 * there are 3 groups, and adds an overwrite warning when any file in that range already
		 * exists.
		 */
		private boolean getUserConfirmationWritingToMultipleFiles(String filePath, int numGroups) {

			String fromFile = ExportToCSVUtil.getFileName(ExportToCSVUtil.getIndexedFilePath(filePath, 1));
			String toFile = ExportToCSVUtil.getFileName(ExportToCSVUtil.getIndexedFilePath(filePath, numGroups));
			String filePaths = "'" + fromFile + "'" + "..." + "'" + toFile + "'";
			String existingFilesMsg = "";

			if (ExportToCSVUtil.indexedFileExistsInRange(filePath, numGroups)) {
				existingFilesMsg = " Existing files within this range will be overwritten.";
			}

			int answer = PSEOptionPane.showConfirmDialog(ExportToCSVDialog.this, "About to create files " +
					filePaths + ". " + existingFilesMsg + " Continue?", TITLE, 
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

			return answer == JOptionPane.OK_OPTION;
		}
	}
    

	/**
	 * This gives the user a prompt for a settings file.
	 */
	private class LoadSettingsAction implements ActionListener {
		
		/**
		 * Reads the chosen file whole, validates it, and parses it into a deep copy of the project
		 * settings; only after parsing and any accepted warnings does the copy replace the project
		 * settings. Read and parse errors are shown to the user and leave every setting as it was.
		 */
		public void actionPerformed(ActionEvent e) {
		
			WindowsStyleFileChooser fc = WindowsStyleFileChooser.createFileChooser(false);

	        fc.setDialogTitle(LOAD_SETTINGS_TITLE);
	        fc.setCurrentDirectory(m_SettingsDir);
			fc.setConfirmReplace(false);
			
	        FileFilter fileFilter = new FileNameExtensionFilter(".xml", "xml");
	        
	        fc.setFileFilter(fileFilter);
	        fc.setAcceptAllFileFilterUsed(false);
	        
            int state = fc.showOpenDialog(ExportToCSVDialog.this);

	        if (state != JFileChooser.APPROVE_OPTION) {
	            return;
	        }

	        File file = fc.getSelectedFileEx();
	        m_SettingsDir = file.getParentFile();
	        
	        Cursor cursor = setWaitCursor();
			
			try {

	            String xml = FileUtilities.read(file, -1);

				XMLUtilities.validateXML(xml, "ExportToCSV");
				
				List<String> warnings = new ArrayList<String>();
				// The handler writes into a copy of the project settings. Once accepted, the copy
				// replaces the project settings and copySettingsToTemp brings the temp copy and
				// the GUI into line with them.
				ExportToCSVSettings loadedSettings = ExportToCSVSettings.deepCopy(getProjectSettings());
				XMLReader xmlReader = XMLUtilities.createXMLReader((EntityResolver) ServiceLocator.get(XMLResolver.class), 
						new ExportToCSVXMLHandler(m_Project, warnings, loadedSettings));
				xmlReader.parse(new InputSource(new StringReader(xml)));
				
	            // If there are any warnings then notify the user
	            if (warnings.size() > 0 && PSEOptionPane.CONTINUE_OPTION != PSEOptionPane.showWarningsDialog(ExportToCSVDialog.this, 
	            		LOAD_SETTINGS_TITLE, "Some of the settings cannot be respected:", 
	            		warnings, PSEOptionPane.CONTINUE_CANCEL_OPTION)) {
	                // If the user declines the warnings, the loaded settings are discarded.
	                return;
	            }

				s_CachedExportToCSVSettings.replace(m_Project, loadedSettings);
				copySettingsToTemp(true);
			
			} catch (SAXException ex) {
				PSEOptionPane.showMessageDialog(ExportToCSVDialog.this, ex.getMessage(), LOAD_SETTINGS_TITLE, JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				PSEOptionPane.showMessageDialog(ExportToCSVDialog.this, ex.getMessage(), LOAD_SETTINGS_TITLE, JOptionPane.ERROR_MESSAGE);
			} finally {
				setCursor(cursor);
			}
		}
	}


	/**
	 * This saves the settings into a file.
	 */
	private class SaveSettingsAction implements ActionListener {
		
		/**
		 * Validates any open edit first so the file holds the latest ranges, then writes the
		 * working copy as XML.
		 */
		public void actionPerformed(ActionEvent e) {
			
			if (!validateRangeTable()) {
				return;
			}

			WindowsStyleFileChooser fc = WindowsStyleFileChooser.createFileChooser(true);
			
	        fc.setDialogTitle(SAVE_SETTINGS_TITLE);
			fc.setCurrentDirectory(m_SettingsDir);
			fc.setConfirmReplace(true);
			
	        FileFilter fileFilter = new FileNameExtensionFilter(".xml", "xml");
	        
			fc.setFileFilter(fileFilter);
	        fc.setAcceptAllFileFilterUsed(false);
	        
			fc.setSelectedFile(new File("Export_to_CSV_settings(" + m_Project.getName() + ").xml"));
			
	        int state = fc.showSaveDialog(ExportToCSVDialog.this);
	        
	        if (state != JFileChooser.APPROVE_OPTION) {
	            return;
	        }

	        File file = fc.getSelectedFileEx();
	        m_SettingsDir = file.getParentFile();
	        
	        try {

	            FileWriter fw = null;
	            
	            try {
	                fw = new FileWriter(file);

					PSEXMLWriter xmlWriter = new PSEXMLWriter(fw);
					xmlWriter.startDocument();

					ExportToCSVXMLUtil.writeXML(xmlWriter, getTempSettings(), m_Project);

					xmlWriter.endDocument();

					// Applied only once the whole document has been written without an exception.
					doApply();
	            } finally {
	                if (fw != null) {
	                    fw.close();
	                }
	            }
			} catch (IOException ex) {
				PSEOptionPane.showMessageDialog(ExportToCSVDialog.this, ex.getMessage(), SAVE_SETTINGS_TITLE, JOptionPane.ERROR_MESSAGE);
			}
		}
	}


    private class ApplyAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {

			if (!validateRangeTable()) {
				return;
			}

            doApply();
        }

    }


    /**
     * Stores a deep copy, so later edits of the working copy stay out of the project settings; the
     * two are then equal, so Apply and Revert are disabled and the bold markers are cleared.
     */
    private void doApply() {

    	s_CachedExportToCSVSettings.replace(m_Project, ExportToCSVSettings.deepCopy(m_TempSettings));
        updateApplyAndRevertButtonState(false);
		updateDirtyIndicators();
    }


    private class RevertAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            Cursor cursor = setWaitCursor();

            try {
				copySettingsToTemp(true);
            } finally {
                setCursor(cursor);
            }
        }
    }


	/**
	 * Tries to commit an open edit; if the editor refuses, focus goes back to it, an error names
	 * the editor's value, and false tells the caller to abort.
	 */
	private boolean validateRangeTable() {

		if (m_RangeTable.getCellEditor() != null && !m_RangeTable.getCellEditor().stopCellEditing()) {
			ValueRangeCellEditor cellEditor = (ValueRangeCellEditor) m_RangeTable.getCellEditor();
			cellEditor.getComponent().requestFocusInWindow();
			JOptionPane.showMessageDialog(ExportToCSVDialog.this, 
					"Invalid range: " + cellEditor.getSuperValue(), TITLE, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	
    /**
     * Returns the previous cursor so callers can restore it in a finally block.
     */
    private Cursor setWaitCursor() {

        Cursor oldCursor = getCursor();

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        return oldCursor;
    }

    
    /**
     * Stops any running table update before the window is released.
     */
    @Override
    public void dispose() {
    	
    	try {
			if (m_UpdateThread != null) {
				m_UpdateThread.interruptUpdate();
			}
		} finally {
			super.dispose();	// Called even if the above throws
		}
    }


	/**
	 * Rebuilds the range table once: disables the given controls, runs updateRangeTable with its
	 * own InterruptReporter, and always re-enables them and refreshes Export, Apply and Revert,
	 * however the update ended.
	 */
	private class UpdateThread extends Thread {

		private InterruptReporter m_InterruptReporter = new InterruptReporter();
		private Component[] m_CompsToDisable;


		public UpdateThread(Component[] compsToDisable) {
			
			m_CompsToDisable = compsToDisable;
		}
		

		public void run() {

			PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
				public void run() {
					for (Component comp : m_CompsToDisable) {
						comp.setEnabled(false);	// Need to prevent pressing of comps while updating
					}
				}
			});

			try {
				updateRangeTable(m_InterruptReporter);
			} catch (InterruptedException e) {
				// Can ignore this as this thread needs to be terminated for a new one to start 
			} catch (Throwable t) {
				ErrorService.error(t);
			} finally {
				PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
					public void run() {
						for (Component comp : m_CompsToDisable) {
							comp.setEnabled(true);
						}
						updateExportButtonState();
						updateApplyAndRevertButtonState();
					}
				});
			}
		}

		
		/**
		 * Sets the flag that updateRangeTable polls, rather than calling Thread.interrupt, then
		 * waits for the thread to finish.
		 */
		public void interruptUpdate() {
		
			m_InterruptReporter.setInterrupted(true);

			try {
				join();
			} catch (InterruptedException e) {
				ErrorService.error(e);
			}
		}
	}
}
