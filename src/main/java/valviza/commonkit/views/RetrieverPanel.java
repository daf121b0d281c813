package valviza.commonkit.views;

import com.valviza.swing.tree.CollapseAllAction;
import com.valviza.swing.tree.ExpandAllSelectedAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.ThreadSafe;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.omg.CORBA.IntHolder;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.commonkit.models.Confirmation;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.SearchMonitor;
import valviza.commonkit.models.SearchObject;
import valviza.commonkit.models.SearchTreeObject;
import valviza.commonkit.models.Session;
import valviza.docking.DockableComponent;
import valviza.docking.DockableFrame;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.InvalidSearchException;
import valviza.util.Problem;
import valviza.util.ServiceLocator;
import valviza.util.SimpleSearcher;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;

/**
* Provides a user interface to the search and replace
* functionality in grains.
 * 
* <p>
* The panel consists of a results tree (SearchTree) with a tool bar that
* allows expansion and collapse of the results tree, and deletion or selection
* of nodes from the results tree, and a search panel for specifying the
* search/replace strings and search options. The search panel is placed east
* of the results tree, or above it when the dockable is in a vertical
* arrangement.
*/
public class RetrieverPanel extends PopupProviderPanel
			     implements PropertyChangeListener {
    
    /**
     * Confirmation instance for manipulating specifications.
     */
    private final Confirmation m_ConfirmationHandler;

    /*
     * Allows a thread to probe the search state.
     */
    @ThreadSafe
    private static final class RetrieverSearchMonitor implements SearchMonitor {
	/**
	 * The flag is volatile because the UI thread sets it and background tasks read it.
	 */
	private volatile boolean m_Running = false;
        
	public void start() {
	    m_Running = true;
	}
	public void stop() {
	    m_Running = false;
	}

        public boolean isRunning() {
            return m_Running;
        }
    }
    
    /*
     * --------------
     * Search Options
     * --------------
     */

    /** Search option: match case.  */
    private JCheckBox m_MatchCaseCB = null;

    /** Search option: match whole words only.  */
    private JCheckBox m_MatchWholeCB = null;

    /** Search option: search entity names.  */
    private JCheckBox m_SearchEntityNamesCB = null;

    /** Search option: search entities.  */
    private JCheckBox m_SearchEntitiesCB = null;

    /** Search option: search entity description comments.  */
    private JCheckBox m_SearchDescriptionsCB = null;

    /** Combo box containing the string to search for.  */
    private JComboBox m_SearchFieldCombo = null;

    /** Combo box containing the string to replace with.  */
    private JComboBox m_ReplaceFieldCombo = null;
    
    /** Search option radiobutton: select this button to search all projects */
    private JRadioButton m_AllProjects = null;
    
    /** Search option radiobutton: select this button to search the selected grains */
    private JRadioButton m_Selected = null;
    
    /** Search option radiobutton: select this button to search the grain in the editor */
    private JRadioButton m_Editor = null;
    
    /**
     * Panel holding the search results tree and its tool bar.
     */
    private JPanel m_TreePanel;
    
    /** Tree displaying the search results. */
    private SearchTree m_SearchTree;
    
    /** Used to allow the searchtree worker Thread to probe the active search status   */
    private final RetrieverSearchMonitor m_SearchMonitor = new RetrieverSearchMonitor();
    
    /** Holds the total number of matches found */
    private int m_NumOfMatches = 0;

    /*
     *--------
     * Labels.  
     *--------
     */

    /** Label for search string. */
    private static final String SEARCH_LABEL = "Search for ";
    
    /** Label for replace string. */
    private static final String REPLACE_LABEL = "Replace with ";
    
    /** Label for Search button. */
    /* TODO: this space is a hack to get the padding on the search button
     * ok. Should use a styles properties file or UIManager settings. */
    private static final String SEARCH_BUTN = " Search ";
    
    /** Label for replace button. */
    private static final String REPLACE_SELECTED_OCCURRENCES = "Replace in selected occurrences";
    
    /** Label for search and replace button. */
    private static final String SEARCH_REPLACE = "Search and Replace";
    
    /** Label for the match case check box. */
    private static final String MATCH_CASE = "Match Case";
    
    /** Label for the match whole text checkbox. */
    private static final String MATCH_WHOLE = "Match Whole Word";
    
    /** Label for the search selected projects radiobutton. */
    private static final String SELECTED_RADIO_LABEL = "Selected";
    
    /** Label for the all projects radiobutton. */
    private static final String ALL_PROJECTS_RADIO_LABEL = "All Projects";
    
    /** Label for the editor radiobutton. */
    private static final String EDITOR_RADIO_LABEL = "Editor";

    /** Label for the radio buttons panel. */
    private static final String SEARCH_FROM_LABEL = "Search in: ";
    
    /** Label for the toolbar panel. */
    private static final String MATCH_LIST_LABEL = "Match List";
    
    /** Label for search entity names. */
    private static final String SEARCH_ENTITY_NAMES = "Search Entity Names";
    
    /** Label for search entities. */
    private static final String SEARCH_ENTITIES = "Search Entities";
    
    /** Label for search entity description comments. */
    private static final String SEARCH_DESCRIPTIONS = "Search Descriptions";
    
    /** Label for the stop button */
    private static final String STOP_BUTTON="Stop"; 
    
    /** Error message to display in message window. */
    private static final String ERROR_NO_PROJECTS = "No projects to search.";
    
    /** Error message to display in message window. */
    private static final String ERROR_NO_PROJECTS_SELECTED = "No projects are selected for searching.";
    
    /** Error message to display in message window. */
    private static final String ERROR_NO_EDITOR_OPEN = "No editors are open to search.";

    /** Error message to display in message window. */
    private static final String ERROR_EMPTY_STRING = "Cannot search for an empty string.";

    /** Prefix to search count node */
    private static final String NUM_OF_MATCHES_MSG = "Number of matches: ";

    /** Prefix to replace count node */
    private static final String NUM_OF_REPLACEMENTS_MSG = "Number of replacements: ";

    /** Message added when protected entities were skipped */
    private static final String PROTECTED_ENTITIES_NOT_SEARCHED_MSG = "Protected entities were not searched.";
    
    /** Message to add to tree if an operation is prematurely aborted */
    private static final String ABORT_MSG = 
	"Search and Replace operation aborted by user.";
    
    /** Last message to add to tree if a replacement does not take place */
    private static final String NOT_ALL_REPLACED_MSG = 
	"Some matches could not be replaced.";

    /** Indicates the number of times 'replace' has occurred*/
    private int m_NumMatchesReplaced = 0;

    /*
     *--------------
     * Easter Egg(s).  
     *--------------
     */

    /** Easter text to enter. */
    private static final String EGG_TEXT = "Who?";
    
    /** Easter egg text to display. */
    final static String EGG_MSG = "The development team";
    
    /** Title of the retriever dockable. */
    public static final String RETRIEVER_TITLE = "Search";

    /** Default width for the retriever. */
    public static final int SEARCH_WIDTH = 800;

    /** Default height for the retriever. */
    public static final int SEARCH_HEIGHT = 210;


    private JButton m_SearchBtn;
    private JButton m_ReplaceSelectedBtn;
    private JButton m_SearchReplaceBtn;    

    private SearchReplaceAction m_SearchReplaceAction;
    private ReplaceAction m_ReplaceAction;

    /** Map of search/replace options */
    private HashMap<String, Boolean> m_SearchOptions = new HashMap<String, Boolean> ();
    
    /** Flag used to indicate that a particular replacement failed to occur */
    private boolean  m_ReplaceFailedWarning;
    
    /** this JComponent contains the last component that had the focus */
    private Component m_PreviousFocusedComponent = null;
    
    private DockableComponent m_Dockable;
    
    private JPanel m_ToolbarPanel;
    private JPanel m_SearchPanel;
    private JToolBar m_ToolBar;
    private JScrollPane m_TreePane;

    /**
     * Constructs the retriever panel.
     * 
     * @param confirmationHandler this is the call back which handles
     * user confirmations to delete specifications.  
     * Contract: must not be null
     */
    public RetrieverPanel(Confirmation confirmationHandler) {
	m_ConfirmationHandler = confirmationHandler;
        setPreferredSize(new Dimension(SEARCH_WIDTH, SEARCH_HEIGHT));
        
        /* Build the search tree UI elements to include a results display 
         * and a toolbar to manipulate the tree. 
	 */
        m_SearchTree = new SearchTree();

        m_TreePane = new JScrollPane(m_SearchTree);
        m_TreePane.setBackground(m_SearchTree.getBackground());
        m_TreePane.setForeground(Color.white);
        m_TreePane.setBackground(Color.white);
        m_TreePane.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	m_SearchTree.addTreeSelectionListener( 
	        	new TreeSelectionListener() {
		            public void valueChanged(TreeSelectionEvent e) {
                        updateButtons();
		            }
	        	});

	m_TreePanel = new JPanel(new BorderLayout());
	m_TreePanel.add(m_TreePane, BorderLayout.CENTER);

        //build the three view control buttons
        m_SearchReplaceAction = new SearchReplaceAction();
        m_SearchBtn = new JButton(SEARCH_BUTN);
        m_SearchBtn.addActionListener(m_SearchReplaceAction);
        m_SearchBtn.setMnemonic(KeyEvent.VK_S);
        m_SearchBtn.setEnabled(false);
    	
        m_ReplaceAction = new ReplaceAction();
        m_ReplaceSelectedBtn = new JButton(REPLACE_SELECTED_OCCURRENCES);
        m_ReplaceSelectedBtn.addActionListener(m_ReplaceAction);
        m_ReplaceSelectedBtn.setEnabled(false);
        m_ReplaceSelectedBtn.setMnemonic(KeyEvent.VK_O);

        m_SearchReplaceBtn = new JButton(SEARCH_REPLACE);
        m_SearchReplaceBtn.addActionListener(m_SearchReplaceAction);
        m_SearchReplaceBtn.setEnabled(false);
	
        m_SearchFieldCombo = new JComboBox(new SearchComboModel());
        m_SearchFieldCombo.setEditable(true);
        m_SearchFieldCombo.setPrototypeDisplayValue(
        "SuperCalafragalisticExpeali9M");

        m_ReplaceFieldCombo = new JComboBox(new SearchComboModel());
        m_ReplaceFieldCombo.setEditable(true);
        m_ReplaceFieldCombo.setPrototypeDisplayValue(
        "SuperCalafragalisticExpeali9M");
        
        JTextComponent searchField = ((JTextComponent) 
                                       m_SearchFieldCombo.getEditor().getEditorComponent());
    	
        JTextComponent replaceField = ((JTextComponent) 
                                        m_ReplaceFieldCombo.getEditor().getEditorComponent());
    	
        searchField.addKeyListener(new SearchReplaceKeyAdapter());
        replaceField.addKeyListener(new SearchReplaceKeyAdapter());
    	
        searchField.getDocument().addDocumentListener(
        			new DocumentListener() {
        			    public void insertUpdate(DocumentEvent e) { updateButtons(); }
        			    public void removeUpdate(DocumentEvent e) { updateButtons(); }
        			    // Attribute changes do not alter the text, so they cannot affect whether
        			    // the search buttons are enabled.
        			    public void changedUpdate(DocumentEvent e) { }
        			});

        // This one constraints object is reused for every panel below, and each field keeps its
        // last value. Every add must set whatever it depends on, such as gridwidth, which is put
        // back to 1 after the spanning button.
        GridBagConstraints gbc = new GridBagConstraints();
        
        /* 
         * Create the panel with search and replace fields in alignment
         */
        JPanel fieldsPanel = new JPanel(new GridBagLayout());
    	
        gbc.fill   = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        gbc.gridx   = 0;
        gbc.gridy   = 0;
        gbc.insets  = new Insets(0,5,0,0);
        gbc.weightx = 0.01;

        JLabel searchLabel = new JLabel(SEARCH_LABEL);
        fieldsPanel.add(searchLabel, gbc);

        JLabel replaceLabel = new JLabel(REPLACE_LABEL);
        gbc.gridy = 1;
        fieldsPanel.add(replaceLabel, gbc);

        gbc.gridx   = 1;
        gbc.gridy   = 0;

        gbc.weightx = 0.1;
        gbc.insets  = new Insets(0, 5, 0, 5);
        gbc.fill    = GridBagConstraints.BOTH;
        
        m_SearchFieldCombo.setPreferredSize(new Dimension(250, 30));
        m_SearchFieldCombo.setMaximumSize(new Dimension(250, 30));
        gbc.insets = new Insets(0, 0, 3, 5);
        fieldsPanel.add(m_SearchFieldCombo, gbc);
    	
        gbc.gridy   = 1;
        m_ReplaceFieldCombo.setPreferredSize(new Dimension(250, 30));
        m_ReplaceFieldCombo.setMaximumSize(new Dimension(250, 30));
        fieldsPanel.add(m_ReplaceFieldCombo, gbc);

        /*
         * Create the buttons panel
         */
        gbc.fill = GridBagConstraints.NONE;
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5,5,5,5);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanel.add(m_SearchBtn,gbc);

        gbc.gridx = 1;
        buttonPanel.add(m_SearchReplaceBtn,gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(0,5,0,5);
        buttonPanel.add(m_ReplaceSelectedBtn,gbc);

        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        
        /*
         * Construct the panel with additional search options (plus
         * radio buttons options)
         */
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        gbc.insets = new Insets(0,5,0,0);
        JLabel searchFromLabel = new JLabel(SEARCH_FROM_LABEL);
        searchFromLabel.setForeground(Color.black);

        m_Selected = new JRadioButton(SELECTED_RADIO_LABEL);
        m_Selected.setMnemonic(KeyEvent.VK_L);

        m_Editor = new JRadioButton(EDITOR_RADIO_LABEL);
        m_Editor.setMnemonic(KeyEvent.VK_E);

        m_AllProjects = new JRadioButton(ALL_PROJECTS_RADIO_LABEL);
        m_AllProjects.setMnemonic(KeyEvent.VK_A);
    	
        // Searching the selected grains is the default scope.
        m_Selected.setSelected(true);
    	
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(m_Editor);
        buttonGroup.add(m_Selected);
        buttonGroup.add(m_AllProjects);

        JPanel searchFromPanel = new JPanel(new FlowLayout());
        searchFromPanel.add(searchFromLabel);
        searchFromPanel.add(m_Editor);
        searchFromPanel.add(m_Selected);
        searchFromPanel.add(m_AllProjects);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        fieldsPanel.add(searchFromPanel, gbc);	

        gbc.fill = GridBagConstraints.NONE;

        /* 
         * Create the check boxes with additional search options
         */
        m_MatchCaseCB = new JCheckBox(MATCH_CASE);
        m_MatchCaseCB.setMnemonic(KeyEvent.VK_C);

        m_MatchWholeCB = new JCheckBox(MATCH_WHOLE);
        m_MatchWholeCB.setMnemonic(KeyEvent.VK_M);

        m_SearchEntityNamesCB = new JCheckBox(SEARCH_ENTITY_NAMES);
        m_SearchEntityNamesCB.setMnemonic(KeyEvent.VK_I);

        m_SearchDescriptionsCB = new JCheckBox(SEARCH_DESCRIPTIONS);
        m_SearchDescriptionsCB.setMnemonic(KeyEvent.VK_D);
        
        m_SearchEntitiesCB = new JCheckBox(SEARCH_ENTITIES);
        m_SearchEntitiesCB.setMnemonic(KeyEvent.VK_R);
        m_SearchEntitiesCB.setSelected(true);

        JPanel checkBoxPanel = new JPanel();
        // The five boxes fill row by row: entities and match case, names and match whole word,
        // then descriptions with an empty cell.
        GridLayout gl = new GridLayout(3, 2);
        gl.setHgap(30);
    	
        checkBoxPanel.setLayout(gl);
        checkBoxPanel.add(m_SearchEntitiesCB);
        checkBoxPanel.add(m_MatchCaseCB);
        checkBoxPanel.add(m_SearchEntityNamesCB);
        checkBoxPanel.add(m_MatchWholeCB);
        checkBoxPanel.add(m_SearchDescriptionsCB);
        
    	
        //add checkbox and radio button panels to optionspanel
        gbc.gridx   = 0;
        gbc.gridy   = 0;
        // A Swing component has only one parent, so adding searchFromPanel here moves it out of
        // fieldsPanel.
        optionsPanel.add(searchFromPanel,gbc);
        gbc.gridy   = 1;
        optionsPanel.add(checkBoxPanel,gbc);
        
        /* 
         * Add the fields, options and buttons panels to the search panel.
         */
        m_SearchPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.BOTH;
        
        m_SearchPanel.add(fieldsPanel, gbc);
        // The size is taken after the labels and combos were added. Components added later do not
        // change it.
        fieldsPanel.setPreferredSize(fieldsPanel.getMinimumSize());

        gbc.gridy = 1;
        gbc.weightx = 0.0;
        m_SearchPanel.add(optionsPanel, gbc);

        gbc.gridy = 2;
        m_SearchPanel.add(buttonPanel,gbc);
        m_SearchPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    	
        // The tool bar actions are bound to m_SearchTree, so the tree must exist before this call.
        m_ToolbarPanel = createTitlePanel();
        
        setLayout(new BorderLayout());
        
        // The layout is built last, after every panel it places exists.
        reorient();
    }
    
    
    /**
     * This creates the panel with the tool bar of the search results tree.
     *
     * @return a panel with the tool bar of the searching 
     * results tree (ie the MatchList)
     */
    public JPanel createTitlePanel() {
        JPanel p = new JPanel(new BorderLayout());
        
        JLabel matchListLabel = new JLabel(MATCH_LIST_LABEL);
        matchListLabel.setForeground( Color.black );
                
        m_ToolBar = new JToolBar();
        m_ToolBar.setFloatable(false);
        m_ToolBar.setOrientation(JToolBar.VERTICAL);

        JButton expandAllBtn = new JButton(new ExpandAllSelectedAction(m_SearchTree));
        JButton collapseAllBtn = new JButton(new CollapseAllAction(m_SearchTree));
        JButton selNextBtn = new JButton(ImageCache.getIcon("selectNextIcon"));
        JButton selPrevBtn = new JButton(ImageCache.getIcon("selectPrevIcon"));
        JButton deleteNodeBtn = new JButton(ImageCache.getIcon("deleteNodeIcon"));
        JButton selAllBtn = new JButton(ImageCache.getIcon("selectAllTreeIcon"));
        
        deleteNodeBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    
                    final TreePath [] paths = m_SearchTree.getSelectionPaths();
                    if(paths == null) {
                        m_SearchTree.addMessageNode(
                            "No nodes selected to delete.",
                            Problem.Severity.ERROR);
                    } else {
                        m_SearchMonitor.start();
                        /*
                         * Change the button label and disable
                         * the 'search' and 'replace' buttons to
                         * indicate that a process is running.
                         */
                        m_SearchBtn.setText(STOP_BUTTON);
                        m_SearchReplaceAction.setEnabled(false);
                        m_ReplaceSelectedBtn.setEnabled(false);

                        validate();
                        repaint();
                        
                        /*
                         * Perform Delete in a background Task
                         */
                        final Runnable task = new Runnable () {
                            public void run() {
                                try {
                                    // Remember the row of the first selected
                                    // node before deletion
                                    int row = m_SearchTree.getRowForPath(paths[0]);
                                    DefaultMutableTreeNode [] nodes = new DefaultMutableTreeNode[paths.length];
                                    for (int i = 0; i < paths.length; i++) {
                                        nodes[i] = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                                    }
                                    m_SearchTree.removeNodes(nodes);
                                    
                                    // Selection returns to the row index of the first deleted
                                    // node, which now holds the node that moved up. If the deleted
                                    // nodes were the last rows, no row is selected.
                                    if( row < m_SearchTree.getRowCount())  {
                                        m_SearchTree.setSelectionRow( row );
                                        m_SearchTree.scrollRowToVisible( row );
                                    }
                                }
                                finally {
                                    /*
                                     * reset the button label and the
                                     * replace and search buttons
                                     */
                                    m_SearchBtn.setText( SEARCH_BUTN );
                                    m_SearchReplaceBtn.setEnabled( true );
                                    // Both buttons are enabled again here whatever their state was
                                    // before the delete.
                                    m_ReplaceSelectedBtn.setEnabled( true );
                                    
                                    m_SearchMonitor.stop();
                                    validate();
                                    repaint();
                                }
                            }
                        };
                        BackgroundTaskManager.getInstance().addTask("Delete search nodes", task);
                    }
                }
            });
        deleteNodeBtn.setToolTipText("Delete selected nodes from search tree");
        
        selPrevBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                final TreePath [] paths = m_SearchTree.getSelectionPaths();
                // With nothing selected, both stepping buttons jump to the first match. Otherwise
                // they step from the last selected path.
                if(paths == null) {
                    m_SearchTree.setFirstSelectedSearchNode();
                } else {
                    DefaultMutableTreeNode lastSelectedNode =
                        (DefaultMutableTreeNode)
                        paths[paths.length-1].getLastPathComponent();
                    m_SearchTree.setPreviousSelectedSearchNode(lastSelectedNode);
                }
                m_SearchTree.locateSelectedNodeInView(false);
            }
        } );
        
        selPrevBtn.setToolTipText( "Select previous match" );
        
        selNextBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                final TreePath [] paths = m_SearchTree.getSelectionPaths();
                if(paths == null) {
                    m_SearchTree.setFirstSelectedSearchNode();
                } else {
                    DefaultMutableTreeNode lastSelectedNode =
                        (DefaultMutableTreeNode)
                        paths[paths.length-1].getLastPathComponent();
                    m_SearchTree.setNextSelectedSearchNode(lastSelectedNode);
                }
                
                m_SearchTree.locateSelectedNodeInView(false);
            }
        } );
        selNextBtn.setToolTipText( "Select next match" );
        
        selAllBtn.addActionListener(new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
                m_SearchTree.selectVisibleMatches();
            }
        });
        
        selAllBtn.setToolTipText("Select all visible replaceable matches in search Tree");
        
        m_ToolBar.add(expandAllBtn);
        m_ToolBar.add(collapseAllBtn);
        m_ToolBar.add(selPrevBtn);
        m_ToolBar.add(selNextBtn);
        m_ToolBar.add(deleteNodeBtn);
        m_ToolBar.add(selAllBtn);

        m_ToolBar.add(Box.createGlue());
        
        p.add(m_ToolBar, BorderLayout.CENTER);
        return p;
    }
    
    /**
     * Lays out the search panel and the results tree depending on the
     * state and docked direction of the dockable.
     */
    private void reorient() {
        // Removing everything first lets this method run repeatedly. It also moves the tool bar
        // panel between the south and west of the tree panel. Removing a component that was never
        // added has no effect.
        this.remove(m_TreePanel);
        m_TreePanel.remove(m_ToolbarPanel);
        
        this.remove(m_SearchPanel);
        // m_Dockable is null until setDockable is called, so the call from the constructor always
        // builds the horizontal layout.
        boolean vertical = m_Dockable != null && 
        m_Dockable.getState() == DockableComponent.STATE_DOCKED &&
        (m_Dockable.getDockedDirection() == SwingConstants.WEST ||
                m_Dockable.getDockedDirection() == SwingConstants.EAST);
        
        if ( vertical ) {
            this.add(m_SearchPanel, BorderLayout.NORTH);
            this.add(m_TreePanel, BorderLayout.CENTER);
            m_TreePanel.add(m_ToolbarPanel, BorderLayout.SOUTH);
        } else {
            this.add(m_TreePanel, BorderLayout.CENTER);
            this.add(m_SearchPanel, BorderLayout.EAST);
            m_TreePanel.add(m_ToolbarPanel, BorderLayout.WEST);
        }
        // When the search panel sits above the tree, the tool bar runs along the bottom and so is
        // laid out horizontally.
        m_ToolBar.setOrientation(vertical ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
        
        invalidate();
        doLayout();
        repaint();
    }
    
    /**
     * all buttons share a common updateButtons method.
     * used for automatically updating the buttons state.
     */
    private void updateButtons() {
        // Any non-empty text, including whitespace only, enables the search buttons.
        if( m_SearchFieldCombo.getEditor().getItem().toString().length() != 0) {
            m_SearchBtn.setEnabled( true );
            m_SearchReplaceBtn.setEnabled( true );
        } else {
            m_SearchBtn.setEnabled( false );
            m_SearchReplaceBtn.setEnabled( false );
        }
        if(m_SearchTree.getSelectionCount() == 0) {
            m_ReplaceSelectedBtn.setEnabled( false );
        }

        boolean replaceable = false;
        DefaultMutableTreeNode [] nodes = m_SearchTree.getSelectedSearchTreeNodes();
        // Replace-selected is enabled only while at least one selected node can be replaced. If
        // the tree returns null, only the zero-selection check above applies.
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i ++) {
                if (m_SearchTree.isReplaceableNode(nodes[i])) {
                    replaceable = true;
                    break;
                }
            }
            // Enable or disable 'Replace in Selected Occurrences Button
            m_ReplaceSelectedBtn.setEnabled( replaceable );
        }
    }
    
    /* 
     * This DefaultComboModel ensures that any string added
     * to a ComboBox model is unique, as the default
     * addElement does not check for duplicates.
     */
    private static class SearchComboModel extends DefaultComboBoxModel {
        /**
         * Values are compared with equals, so searching the same string again does not add a
         * second history entry. New values go at the end of the list.
         */
        public void addElement(Object anObject) {
            
            boolean objectPresent = false;
            for (int i = 0; i < getSize() && !objectPresent; i++) {
                //returns true if an object is already contained 
                if (getElementAt(i).equals(anObject)) {
                    objectPresent = true;
                    break;
                }
            }
            if (!objectPresent) {
                insertElementAt(anObject, getSize());
            }
        }
    }
    
    /**
     * Listen for key events on the replace and search field combo boxes.
     * the <i>ENTER</i> KeyEvent is intercepted, which then converts
     * the key to a SEARCH action.
     */
    
    class SearchReplaceKeyAdapter extends KeyAdapter {
        public void keyPressed(KeyEvent evt) {
            JComponent source = (JComponent) evt.getSource();
            
            if(evt.getKeyCode() == KeyEvent.VK_ENTER){
                /*
                 * traversal policy is to set focus on the Search Button
                 * only if this is where the ENTER key has been pressed.
                 */
                if(evt.getSource().equals(m_SearchFieldCombo)){
                    m_SearchBtn.requestFocus();
                }
                ActionEvent e= new ActionEvent(evt.getSource(), evt.getID(),"Search");
                m_SearchReplaceAction.actionPerformed(e);
                source.requestFocus();
            }
        }
    }

    /*
     * SearchReplaceAction coordinates the search and the
     * search and replace operations.
     */
    private class SearchReplaceAction extends AbstractAction {
        /** the search string in a generic content of search and replace */
        final public static String SEARCH = "search";

        public SearchReplaceAction() {
            super(SEARCH);
        }

    	
        /**
         * Depending on the source of the ActionEvent, a search or a
         * search and replace operation is started. If an operation is
         * running, it is stopped instead.
         */

        public void actionPerformed(ActionEvent evt) {
            // Both buttons share this action. While either button is labelled Stop, a click or
            // ENTER stops the running task instead of starting a new one.
            if(m_SearchBtn.getText().equals(STOP_BUTTON) ||
               m_SearchReplaceBtn.getText().equals(STOP_BUTTON)) {
                m_SearchMonitor.stop();
            } else {
            	
                if (m_SearchFieldCombo.getEditor().getItem() == null) {
                    return;
                }
            	
                String searchText = m_SearchFieldCombo.getEditor().getItem().toString();
                ((DefaultComboBoxModel) 
                    m_SearchFieldCombo.getModel()).addElement(searchText);
                m_SearchFieldCombo.setSelectedItem(searchText);
            	
                String replaceText = null;
                // Pressing ENTER in the replace field passes that field's editor component as the
                // source, so it starts a search and replace. Pressing ENTER in the search field
                // starts a plain search.
                boolean searchReplaceOp = (evt.getSource().equals(m_SearchReplaceBtn) || 
					   evt.getSource().equals(m_ReplaceFieldCombo.getEditor().getEditorComponent() ));
                if( searchReplaceOp &&
                    m_ReplaceFieldCombo.getEditor().getItem() != null){
                    // An empty replace field still gives a non-null string, so the matches are
                    // replaced with nothing. replaceText stays null only for a plain search.
                    replaceText = m_ReplaceFieldCombo.getEditor().getItem().toString();
                    
                    String selected = "selected nodes in the project tree.";
                    if (m_AllProjects.isSelected()) {
                        selected = "all projects in the project tree.";
                    } else if(m_Editor.isSelected()) {
                        selected = "the selected editor.";
                    }
                    
                    int choice =PSEOptionPane.showConfirmDialog(RetrieverPanel.this, 
                            "This will replace all occurrences of '" + searchText + "' " +
                            "for " + selected, "Search and replace",
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    // Cancelling or closing the dialog (anything but OK, which is 0) aborts before
                    // the replace text is added to the history.
                    if( choice!=JOptionPane.OK_OPTION ){
                        return;
                    }
                    ((DefaultComboBoxModel) 
                        m_ReplaceFieldCombo.getModel()).addElement(replaceText);
                    m_ReplaceFieldCombo.setSelectedItem(replaceText);
                }
                
                // This boolean is used to indicate that a replace operation
                // was requested, by pressing the 'Search Replace' button
                // and consequently it should go ahead with the replace
                // of the matches found by the search.
            
                m_SearchOptions.put("searchAndReplace", searchReplaceOp);

                // Now do the actual search and replace operation
        
                doSearchAndReplace(searchText, replaceText);
            }
        }
        
        public void doSearchAndReplace(final String searchText, final String replaceText){
            // resetRetriever rebuilds the other search options but leaves the "searchAndReplace"
            // entry alone. The caller must therefore store that entry before this method is
            // called.
            resetRetriever();

            if(searchText == null || searchText.length() == 0) {
                m_SearchTree.addMessageNode(ERROR_EMPTY_STRING,
                        Problem.Severity.ERROR);
            } else {
                if (replaceText == null) {
                    m_SearchBtn.setText(STOP_BUTTON);
                    m_SearchReplaceBtn.setEnabled(false);
                    m_ReplaceSelectedBtn.setEnabled(false);
                } else {
                    m_SearchReplaceBtn.setText(STOP_BUTTON);
                    m_SearchBtn.setEnabled(false);
                    m_ReplaceSelectedBtn.setEnabled(false);
                }
                /*
                 * Search in a background thread
                 */
                final Runnable task = new Runnable () {
                    public void run() {
                        try {
                            // The monitor is started inside the task, after resetRetriever has
                            // stopped any earlier one.
                            m_SearchMonitor.start();
                            searchAndReplace(searchText, replaceText);
                        }
                        catch(Exception ex) {
                            Debug.caught(ex);
                            PSEOptionPane.showMessageDialog(RetrieverPanel.this,
                                    "Error performing search operation: " +
                                    ex.getMessage(),
                                    "Search Error",
                                    JOptionPane.ERROR_MESSAGE); 
                        }
                        finally {
                            // Whether the search ends normally, is stopped, or fails, both button
                            // labels are restored and the buttons are enabled again according to
                            // the current text and selection.
                            StatusPanel status = ServiceLocator.get(
                                    StatusPanel.class);
                            status.clear();
                            /* reset the button settings for the controls 
                             * including the search and replace all to 
                             * listen to new events. */
                            m_SearchReplaceBtn.setText(SEARCH_REPLACE);
                            m_SearchBtn.setText(SEARCH_BUTN);
                            //flag threads to terminate
                            m_SearchMonitor.stop();

                            updateButtons();
                            
                            doLayout();
                            validate();
                            repaint();
                        }
                    }
                };
                BackgroundTaskManager.getInstance().addTask("Retrieve", task);
            }
        }
    }
    
    /**
     * ReplaceAction class to handle replacement of the selected matched
     * instances.
     */

    private class ReplaceAction extends AbstractAction {
        
        public void actionPerformed(ActionEvent evt) {
	    	
            if (m_ReplaceFieldCombo.getEditor().getItem() == null) {
                return;
            }

            String replaceText = m_ReplaceFieldCombo.getEditor().getItem().toString();
            ((DefaultComboBoxModel) 
                m_ReplaceFieldCombo.getModel()).addElement(replaceText);
            m_ReplaceFieldCombo.setSelectedItem(replaceText);
            // Only the replace-selected button runs the replacement. From any other source, the
            // text is added to the history and nothing else happens.
            boolean replaceSelectedOp = 
                (evt.getSource().equals(m_ReplaceSelectedBtn));
            if( replaceSelectedOp) {
                doReplaceSelected(replaceText);
            }
        }
        
        public void doReplaceSelected(final String replace) {
            final DefaultMutableTreeNode[] searchTreeNodes =
                m_SearchTree.getSelectedSearchTreeNodes();
            
            // Nothing is queued when no search nodes are selected.
            if((searchTreeNodes == null) || (searchTreeNodes.length==0)) {
                return;
            }
            
            final Runnable task = new Runnable () {
                public void run() {
                    // do actual replacement in the UI Thread
                    ReplaceSelected replaceSelected = 
                        new ReplaceSelected(searchTreeNodes, replace);
                    
                    // The tree model is changed only on the UI thread. This background task waits
                    // for that work to finish before it reads the replacement count.
                    PSESwingUtilities.invokeAndWaitNoExceptions(replaceSelected);
                    
                    m_SearchTree.setNextSelectedSearchNode(
                        searchTreeNodes[searchTreeNodes.length-1]);
    	    
                    // Replacements add to the count from the last search and any earlier
                    // replace-selected runs. resetRetriever is the only place that sets it back to
                    // zero.
                    m_NumMatchesReplaced += replaceSelected.getNumReplacements();
    	    
                    // The old count node is removed before the new one is added, so the tree shows
                    // a single replacement count.
                    m_SearchTree.removeMessageNodes(NUM_OF_REPLACEMENTS_MSG);
                    m_SearchTree.addMessageNode(NUM_OF_REPLACEMENTS_MSG + m_NumMatchesReplaced, 
                                                Problem.Severity.INFO);
    	            
                    // Add last message warning if 
                    // any of the replacements were not done.
                    if (isReplaceFailedWarningSet()){
                        // The failure flag is cleared only by resetRetriever. Once one replacement
                        // has failed, this warning is added after every later replace-selected run
                        // until the next search.
                        m_SearchTree.addMessageNode(NOT_ALL_REPLACED_MSG, 
                                Problem.Severity.WARNING);
                    }
                }
            };
            BackgroundTaskManager.getInstance().addTask("ReplaceSelected",task);
        }
    }

    /*
     * Replaces the matches in a series of arbitrary selected search nodes.
     */
    
    private class ReplaceSelected implements Runnable{
        /** Used to collect the total and cumulative replacements for the selected matches */
        private int m_NumReplacements = 0;
        
        /** the nodes containing the matches to be replaced */
        private final DefaultMutableTreeNode[] m_SearchNodes;
        
        /** the new value to replace the matches */
        private final String m_Replace;
        

        // Constructor
        public ReplaceSelected(DefaultMutableTreeNode [] searchNodes,
                               String replace) {
            m_SearchNodes = searchNodes ;
            m_Replace     = replace;
        }
        
        /**
         * Contract: must be called by the UI thread as it updates the TreeModel.
         */
        public void run() {
            // The first node's grain is needed before the loop, so an empty selection must return
            // here.
            if( m_SearchNodes.length < 1) { // Needed for the following code
                return;
            }
            
            // First get the value of the grain from the first node selected
            SearchTreeObject treeObj = 
                ((SearchTreeObject)
                    m_SearchNodes[0].getUserObject());
            
            Grain prevGrain = treeObj.getGrain();
            ArrayList<Grain> grainsCompoundEditStarted = new ArrayList<Grain>();
            if (prevGrain instanceof AbstractDocumentEntity) {
                ((AbstractDocumentEntity)prevGrain).startCompoundEdit();
                grainsCompoundEditStarted.add(prevGrain);
            } 
            try {
                boolean yesToAll = false;
                // for each node selected ...
                for( DefaultMutableTreeNode searchNode : m_SearchNodes) {
                    // The previous grain is taken from the first node before the loop, so on the
                    // first pass it equals the current grain and no second edit is started.
                    ErrorService.errorIfNull(prevGrain);
                    treeObj = (SearchTreeObject) searchNode.getUserObject();
                    Grain currentGrain = treeObj.getGrain();
                    assert currentGrain != null ;
    
                    // A compound edit is started only when the grain differs from the one on the
                    // previous node. Runs of nodes in the same grain therefore share one edit. A
                    // grain that appears again after another grain gets a second edit, which is
                    // also recorded in the list below.
                    if (currentGrain != prevGrain && 
                        currentGrain instanceof AbstractDocumentEntity) {
                        ((AbstractDocumentEntity)currentGrain).startCompoundEdit();
                        grainsCompoundEditStarted.add(currentGrain);
                    } 
                    
                    // Finally, we are ready for replacing in this grain
                    prevGrain = currentGrain;
                    try {
                        m_NumReplacements += 
                            replaceNext(searchNode, m_Replace);
                    } catch ( InvalidSearchException e){
                        setReplaceFailedWarning();
                        String error = 
                            "Could not perform replace operation in '" +
                            currentGrain.getName() +
                            "':\n" + e.getMessage() + "\n\n" +
                            "Would you like to continue with " +
                            "the replace operation?";
                        // After yes-to-all, a failed node is counted as a failed replacement but
                        // the user is not asked again.
                        if (yesToAll) {
                            // we do not prompt the user again
                            continue;
                        }
                        int choice = PSEOptionPane.showConfirmDialog(
                            RetrieverPanel.this, error, "Replace in selected occurrences",
                            PSEOptionPane.YES_YESALL_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                        // Answer 100 switches off prompting for the rest of the nodes. Any other
                        // answer still carries on with the next node, because the loop is never
                        // left here.
                        switch ( choice ) {
                            case PSEOptionPane.YESTOALL_OPTION:
                                yesToAll = true; // no user prompting for the rest ...
                                break;
                            default:
                                break;
                        }
                    }
                }
            } finally {
                // Every edit started above is ended here, once per list entry, even when a
                // replacement throws. The casts hold because only AbstractDocumentEntity grains
                // are added to the list.
                Iterator<Grain> i = grainsCompoundEditStarted.iterator();
                while (i.hasNext()) {
                    AbstractDocumentEntity doc = 
                        (AbstractDocumentEntity) i.next();
                    doc.endCompoundEdit();
                }
            }
        }
        
        public int getNumReplacements() {
            return m_NumReplacements;
        }
    }

    /**
     * Replace the next selected Grain and update the 
     * neccessary search tree node data to reflect the 
     * replace operation.
     * 
     * @param nd search tree node to replace the next match
     * @param replace new value to substitute in as the match
     * @return the number of search occurrences replaced
     */
    private int replaceNext(DefaultMutableTreeNode nd, final String replace) 
            throws InvalidSearchException {
        // A null node means the tree's current selection is used instead. If nothing is selected,
        // nothing is replaced.
        if (nd == null) {
            nd = m_SearchTree.getSelectedNode();
        }
        
        if (nd == null) {
            return 0;
        }
    	
        final DefaultMutableTreeNode node = nd;
        SearchTreeObject treeObj = (SearchTreeObject)node.getUserObject();
        // Don't replace messages in search results
        if (treeObj.getMatches() == null) {
            // Message nodes carry no matches, so selection moves to the first search node and
            // nothing is counted as replaced.
            m_SearchTree.setFirstSelectedSearchNode();
            return 0;
        }
    	
        final SearchObject[] matches = treeObj.getMatches();
        final Grain g = treeObj.getGrain();
        assert g != null ;
        // All matches on the node are assumed to share the first match's pattern, and the array
        // must not be empty. The offset shift below is based on this pattern's length.
        final String searchText = matches[0].getSearchPattern();
        
        class Replacer implements Runnable {
            private int m_NumReplacements = 0;
            private Exception m_Exceptions = null;
            public void run() {
                try {
                    //
                    // All actions on all multiple matches are performed  
                    // within the same compound edit
                    //
                    if (g instanceof AbstractDocumentEntity) {
                        ((AbstractDocumentEntity)g).startCompoundEdit();
                    }
                                
                    m_NumReplacements += g.replaceAll(matches, replace);

                    m_SearchTree.updateSearchNode(node, matches);
                    
                    // The offset shift is the length change per replacement times the number of
                    // replacements. For example, replacing a 3-character pattern with a
                    // 5-character string 4 times gives (5 - 3) * 4 = 8, so later match offsets in
                    // the grain move right by 8. A shorter replacement gives a negative shift.
                    int deltaOffset = (replace.length()- searchText.length())*m_NumReplacements;
		    	
                    m_SearchTree.updateGrainSearchObjects(node, deltaOffset);
                } catch( InvalidSearchException ex) {
                    m_Exceptions = ex;
                } finally {
                    if(  g instanceof AbstractDocumentEntity ) {
                        ((AbstractDocumentEntity)g).endCompoundEdit();
                    }
                }
            }
            public int getNumReplacements() {
                return m_NumReplacements;
            }
            public Exception getExceptions() {
                return m_Exceptions;
            }
        }
        // run the replacement in the UI thread
        Replacer r = new Replacer();
        // The replacement runs on the UI thread. Any InvalidSearchException caught there is
        // rethrown on this thread as a new exception that carries only the message.
        PSESwingUtilities.invokeAndWaitNoExceptions(r);
        if( r.getExceptions() != null) {
            throw new InvalidSearchException(r.getExceptions().getMessage());
        }
        return r.getNumReplacements();
    }
    
    /**
     * Updates the search options with the most current search settings.
     */
    public void updateSearchOptions(){
        // initialise the search options
        //search option is set if the checkbox is selected
        m_SearchOptions.put("searchNames", m_SearchEntityNamesCB.isSelected());
        // Each option key is written on every reset, so it always reflects the check boxes at the
        // moment a search starts.
        m_SearchOptions.put("searchDescriptions", m_SearchDescriptionsCB.isSelected());
        m_SearchOptions.put("searchContents", m_SearchEntitiesCB.isSelected());
        // This option follows a user preference rather than a check box, and defaults to false
        // when the preference is unset.
        m_SearchOptions.put("searchSpecifications", 
                UserPreferencesLocator.get().
                getBoolean("valviza.gpromskit.views.AdvancedPropertyPage.ShowUMSTextEditor", false));
        m_SearchOptions.put("matchCase", m_MatchCaseCB.isSelected());
        m_SearchOptions.put("matchWhole", m_MatchWholeCB.isSelected());
        //search option is set if the radio button is selected
        m_SearchOptions.put("searchSelected", m_Selected.isSelected());
        m_SearchOptions.put("searchEditor", m_Editor.isSelected());
        m_SearchOptions.put("searchAll", m_AllProjects.isSelected());
    }
    
    /**
     * Search constitutes an overal search operation, including
     * searching names, grains, and performing the replacement.
     * 
     * @param searchText corresponds to the search text entered by the user
     * @param replace corresponds to the replacement text entered
     * 		by the user.
     *
     */
    private void searchAndReplace(String searchText, String replace){
         
        // Little easter egg functionality
        if (searchText.equals(EGG_TEXT) && (replace == null || replace.equals(""))) {
            // The extra node is added, but the search still runs normally afterwards.
            DefaultMutableTreeNode node = 
                new DefaultMutableTreeNode(new SearchTreeObject(EGG_MSG, Problem.Severity.INFO));
            m_SearchTree.insert(m_SearchTree.getRoot(), node);
            m_SearchTree.expandPath(node);
        } 

        List<Grain> grains = getGrainsToSearch();
        // The message depends on the scope radio button. An empty list from "all projects" falls
        // through to the generic message.
        if( grains.isEmpty() ) {
            if(m_Editor.isSelected()) {
                m_SearchTree.addMessageNode(ERROR_NO_EDITOR_OPEN,
                                            Problem.Severity.ERROR);
            } else if(m_Selected.isSelected()) {
                m_SearchTree.addMessageNode(ERROR_NO_PROJECTS_SELECTED,
                                            Problem.Severity.ERROR);
            } else {
                m_SearchTree.addMessageNode(ERROR_NO_PROJECTS,
                                            Problem.Severity.ERROR);
            }
            return;
        }
    	
        // Enable and initialise the progress bar
        initialiseStatusBar(grains.size());

        boolean matchWhole = m_MatchWholeCB.isSelected();
        boolean matchCase = m_MatchCaseCB.isSelected();

        SimpleSearcher searcher = new SimpleSearcher(searchText, matchWhole, matchCase);
        
        // iterate over the grains and search their contents,
        // and replace ...
        
        boolean protectedGrainsFound = false;
        for (Grain grain : grains) {
            try {
                // A stop request takes effect between grains. The monitor is also passed to each
                // grain so it can check the same flag.
                if (!isSearchRunning()) {
                    break;
                }
                // Protected grains are neither searched nor counted on the progress bar. They only
                // cause the notice added after the loop.
                if (grain.isProtected()) {
                    protectedGrainsFound = true;
                    continue;
                }
    
    
                IntHolder numReplaced = new IntHolder();
                final Map<Integer, SearchObject[]> searchResults = grain.searchAndReplace(m_SearchOptions,
                                                                                          searcher, replace, 
                                                                                          numReplaced,
                                                                                          m_SearchMonitor,
                                                                                          m_ConfirmationHandler);
                // if parsable grain requires parsing
                if(numReplaced.value > 0 && 
                   grain instanceof ParsableEntity) {
                    // Reparsing is queued on the UI thread. It happens only for parsable grains in
                    // which something was actually replaced.
                    SwingUtilities.invokeLater(new Runnable (){
                        public void run() {
                            ((ParsableEntity)grain).parse(false);
                        }
                    });
    		 
                } 
                m_NumMatchesReplaced += numReplaced.value;
                        
                //-----------
                // Add matches to the search tree and update the number of
                // total matches.
                //----------- 
                //add name matches only if checkbox is selected
                if( m_SearchEntityNamesCB.isSelected() ){
                    // The search results map the search types (Names, Descriptions etc)
                    // to their matches. Check each of these matches and add them to the 
                    // search tree if they returned a non-empty value
                    final SearchObject [] nameMatches = searchResults.get(SearchObject.NAME_TYPE);
                    // The result map is read only for the result types whose check box is ticked.
                    // A missing key and an empty array are both skipped. Each match adds one to
                    // the total.
                    if (nameMatches != null && nameMatches.length != 0){
                        m_SearchTree.addMatches(grain, nameMatches);
                        m_NumOfMatches += nameMatches.length;
                    }
                }
    		
                //add description matches only if checkbox is selected
                if( m_SearchDescriptionsCB.isSelected() ) {
                    final SearchObject [] descMatches = searchResults.get(SearchObject.DESCRIPTION_TYPE);
                    if (descMatches != null && descMatches.length != 0){
                        m_SearchTree.addMatches(grain, descMatches);
                        m_NumOfMatches += descMatches.length;
                    }
                }
    		
                //add specification and entity matches only if checkbox is selected
                if( m_SearchEntitiesCB.isSelected() ){
    		            
                    // Specification and entity matches both depend on the single "Search Entities"
                    // check box.
                    final SearchObject [] specMatches = searchResults.get(SearchObject.SPEC_TYPE);
                    if (specMatches != null && specMatches.length != 0){
                        m_SearchTree.addMatches(grain, specMatches);
                        m_NumOfMatches += specMatches.length;
                    }
    			
                    final SearchObject [] entityMatches = searchResults.get(SearchObject.CONTENT_TYPE);
                    if (entityMatches != null && entityMatches.length != 0){
                        m_SearchTree.addMatches(grain, entityMatches);
                        m_NumOfMatches += entityMatches.length;
                    }
                }
                //Increment the progress bar by one 
                ServiceLocator.get(StatusPanel.class).incrementProgress();
            } catch(InvalidSearchException ex) {
                Debug.caught(ex);
            }
        }
        
        // Mark the progress bar as completed
        if (ServiceLocator.get(StatusPanel.class) != null) {
            ServiceLocator.get(StatusPanel.class).completed();
        }
    	
        // Add the number of hits found so far to the search tree
        // as a message node.
        m_SearchTree.addMessageNode(NUM_OF_MATCHES_MSG + m_NumOfMatches,
                                    Problem.Severity.INFO);

        // The replacement count appears only for search-and-replace runs, because replace is null
        // for a plain search.
        if (replace != null) {
            m_SearchTree.addMessageNode(NUM_OF_REPLACEMENTS_MSG + m_NumMatchesReplaced,
                                        Problem.Severity.INFO);
        }

        if (protectedGrainsFound) {
            m_SearchTree.addMessageNode(PROTECTED_ENTITIES_NOT_SEARCHED_MSG,
                                        Problem.Severity.INFO);
        }
        // Add the 'search aborted by user' if the search was prematurely stopped
        if (!isSearchRunning()) {
            // The monitor is cleared only by a stop request, a reset, or the task's finally block,
            // which runs after this method. If it is not running here, a stop was requested during
            // the loop.
            m_SearchTree.addMessageNode(ABORT_MSG, Problem.Severity.WARNING);
        }

        // Add last message warning if 
        // any of the replacements were not done.
        if (isReplaceFailedWarningSet()){
            m_SearchTree.addMessageNode(NOT_ALL_REPLACED_MSG, Problem.Severity.WARNING);
        }

        //set the first node as the selected one.
        m_SearchTree.setFirstSelectedSearchNode();
    }
    
    /*
     * Returns a List of Grains depending on the settings of the 
     * search options.
     *
     * @return a List of Grains depending on the settings of 
     *	       editor, selected and all projects option.
     */
    private List<Grain> getGrainsToSearch() {
        if ( m_AllProjects.isSelected() ) {
            Session session = ServiceLocator.get(Session.class);
            return ProjectTreeFilter.filterInvisibleGrains(
                    GrainUtilities.getDescendants(session));
        } else if( m_Selected.isSelected()) {
            SessionView view = ServiceLocator.get(SessionView.class);
            // Each selected grain is expanded to its whole subtree before invisible grains are
            // filtered out.
            List<Grain> selectedGrains = view.getActiveGrains().getGrainList();
            List<Grain> grains = new ArrayList<Grain>();
            for (Grain selGrain : selectedGrains){
                Enumeration<Grain> e = selGrain.preorderEnumeration();
                while (e.hasMoreElements()) {
                    Grain g = e.nextElement();
                    // Overlapping selections, such as a grain together with one of its ancestors,
                    // still list each grain only once, in the order it was first reached.
                    if (!grains.contains(g)) {
                        grains.add(g);
                    }
                }
            }
			
            return ProjectTreeFilter.filterInvisibleGrains(grains);
        } else if(m_Editor.isSelected()) {
            AbstractMainFrame main = ServiceLocator.get(AbstractMainFrame.class);
            DockableFrame tmpDF = (DockableFrame) main.getDockingPanel().getDockingDesktop().getSelectedFrame();
            if (tmpDF != null) {
                if (tmpDF.getDockable() != null) {
                    if (tmpDF.getDockable().isVisible()) {
                        GrainViewManager manager = ServiceLocator.get(GrainViewManager.class);
                        List<? extends Grain> activeGrains = manager.getViewForDockable(tmpDF.getDockable()).getViewedGrains();
                        List<Grain> grains = new ArrayList<Grain>();
                        //only the first represents the root in an editor - all others must now be descendants
                        if (!activeGrains.isEmpty()) {
                            // Only the first viewed grain and its preorder descendants are
                            // searched. An editor with no viewed grains gives an empty list.
                            for (Enumeration e = activeGrains.get(0).preorderEnumeration(); e.hasMoreElements(); ) {
                                Grain g = (Grain) e.nextElement();
                                grains.add(g);
                            }
                        }
                        return Collections.unmodifiableList(grains);
                    }
                }
            }
            // No selected frame, a frame without a dockable, or a hidden dockable all give an
            // empty list. The caller reports that as "no editors open".
            return Collections.emptyList();
        }
        // The three radio buttons share one group and one is selected at construction, so this is
        // reached only if every button has been deselected.
        throw new IllegalStateException();
    }
    
    /**
     * Sets up the status bar.	
     * The progress bar is initialised with the total number of
     * Grains which will be searched.
     * 
     * @param numGrains the total number of Grains which will be searched.
     */
    private void initialiseStatusBar(int numGrains){
        //initialise the progress bar only if there is a status panel
        if (ServiceLocator.get(StatusPanel.class)!= null){
            ServiceLocator.get (StatusPanel.class).initProgressBar(0, 
                numGrains,
                "Searching...");
        }
    }
    
    /*
     * check if the search is started or stopped.
     * 
     * @return true if the search is running
     */
    
    public boolean isSearchRunning(){
        return m_SearchMonitor.isRunning();
    }
    
    /** 
     * This method is called by the parent window.
     * 
     * This method is called to clear or set the focus 
     * to one of the two Combos.
     * 
     * @param visible indicates whether this Object 
     * 		is activated or deactivated
     */
    public void manageFocus(boolean visible) {
        JTextField searchField = (JTextField)m_SearchFieldCombo.getEditor().getEditorComponent();
        JTextField replaceField = (JTextField)m_ReplaceFieldCombo.getEditor().getEditorComponent();
        
        if (visible) { //set the focus 
            if ( m_PreviousFocusedComponent != null) {
                m_PreviousFocusedComponent.requestFocus();
            } else {
                searchField.requestFocus();
            }
        } else { // visible is false, thus clear the focus
	
            // The replace field is remembered only if it has focus. Otherwise the search field is
            // remembered, and focus is restored there the next time the panel is shown.
            if(replaceField.hasFocus()) {
                m_PreviousFocusedComponent = replaceField;
            } else {
                m_PreviousFocusedComponent = searchField;
            }
	    
            // clear the focus
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        }
    }
    
    /**
     * Resets the retriever before the 
     * next search is initiated.
     */
    private void resetRetriever(){
        // initialise the search options
        updateSearchOptions();
        //reset the number of matches
        m_NumOfMatches = 0;
        //stop any running search
        m_SearchMonitor.stop();
        // The monitor is stopped before the tree is cleared. The new task starts it again once it
        // begins running.
        m_SearchTree.removeAllNodes();
        //reset the number of matches replaced
        m_NumMatchesReplaced =0;
        m_NumOfMatches = 0;
        // reset the flag for warnings of replacements 
        // which failed to be performed.
        m_ReplaceFailedWarning = false;
    }
    
    public void setReplaceFailedWarning() {
        m_ReplaceFailedWarning = true;
    }

    public boolean isReplaceFailedWarningSet(){
        return m_ReplaceFailedWarning;
    }


    public void setDockable(DockableComponent dockable) {
        if ( m_Dockable != null ) {
            // The listener is removed from the previous dockable so that its state changes no
            // longer trigger reorient. The new dockable must not be null.
            m_Dockable.removePropertyChangeListener("dockableState", this);
        }
        m_Dockable = dockable;
        m_Dockable.addPropertyChangeListener("dockableState", this);
        reorient();
    }

    /**
     * This panel is registered only for "dockableState" changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        reorient();
    }

    /**
     * Contract: must be called in the UI thread
     */
    public void startSearch() {
        //make sure we have a search window
        if (! m_Dockable.isVisible()) {
            m_Dockable.getShowAction().actionPerformed(
                new ActionEvent(this, 0, "Show"));
        }
        //select all text and set the focus to the TextField
        JTextField searchField = (JTextField) 
            m_SearchFieldCombo.getEditor().getEditorComponent();
        searchField.selectAll();
        searchField.requestFocus();
        // Each call switches the scope to the current editor, overriding the user's last radio
        // choice.
        m_Editor.doClick(); //default search Editor
    }
    
    @Override
    public JPopupMenu getComponentPopupMenu() {
        // The dockable is given focus before the popup menu is returned.
        DockableComponent.fireFocus(m_Dockable);
        return super.getComponentPopupMenu();
    }
}
