package valviza.casekit.views;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

import valviza.casekit.models.ActivityExecutionState;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.GpromsEntitySearchObject;
import valviza.casekit.models.GpromsOutputEntity;
import valviza.casekit.models.IActivityExecutionListener;
import valviza.casekit.models.UpdateInterval;
import valviza.commonkit.completion.CompletionQuery;
import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.CompletionUtils;
import valviza.commonkit.controllers.GoToDeclarationAction;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.SearchObject;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.commonkit.views.TableOptionPane;
import valviza.gpparser.LanguageUtilities;
import valviza.gpromskit.completion.GpromsCompletionContext;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.completion.SymbolCategoryFilter;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gserver.FatalKernelException;
import valviza.gserver.KernelException;
import valviza.hmsg.HierarchicalMessagePanel;
import valviza.hmsg.NavigableItem;
import valviza.hmsg.Navigator;
import valviza.notification.NotificationService;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.IntegerRange;
import valviza.util.Pair;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.NameValueTableModel;
import valviza.util.gui.PSEOptionPane;

/**
 * A panel containing the kernel output during execution.
 * 
 */
public class ExecutionOutputPanel extends PopupProviderPanel implements IActivityExecutionListener,
                                                                 Navigator,
                                                                 PropertyChangeListener
{
  /**
   * Pattern matching parsing errors.
   */
  private static final Pattern PARSING_ERROR_PATTERN = Pattern.compile(
        "((?:Error|Warning|\\(Info) in (\\w+|\\w+ \\w+) (\\w+) at line (\\d+) (\\((\\d+)\\))?) ?(:|\\))"
  );

  /**
   * Case-insensitive, so "Block 3" and "BLOCK 3" both match; group 1 is the number.
   */
  private static final Pattern BLOCK_NUMBER_PATTERN = Pattern.compile(
        "block (\\d+)",
        Pattern.CASE_INSENSITIVE
  );

  private static final Pattern EQUATION_NUMBER_PATTERN_1 = Pattern.compile(
        "Eqn\\[(\\d+)\\]"
  );

  private static final Pattern EQUATION_NUMBER_PATTERN_2 = Pattern.compile(
        "[Ee]quation (\\d+)"
  );


  /**
   * The resource key of this panel.
   */
  public static final String RESOURCE_KEY = "gpromsview";

  /**
   * Shared by all panels; updated whenever any panel's spinner changes.
   */
  private static int s_DefaultExpansionLevel = 2;

  /** Menu & tool bar key for kernel write action. */
  public static final String KERNEL_WRITE = "kernelWrite";

  /** Menu & tool bar key for kernel save action. */
  public static final String KERNEL_SAVE = "kernelSave";

  /** Menu & tool bar key for kernel query equation action. */
  public static final String KERNEL_QUERY_EQUATION = "kernelQueryEquation";

  /** Menu & tool bar key for kernel query block action. */
  public static final String KERNEL_QUERY_BLOCK = "kernelQueryBlock";

  /** Menu & tool bar key for kernel query unit action. */
  public static final String KERNEL_QUERY_UNIT = "kernelQueryUnit";

  /** Menu & tool bar key for kernel query variable action. */
  public static final String KERNEL_QUERY_VARIABLE = "kernelQueryVariable";

  private static final String ABORT_MESSAGE = "newbie_abort";

  /** Default min height, in pixels, for the console when visible */
  private static final int SHOW_EXPANSE = 200;

  /** The console display. */
  private final HierarchicalMessagePanel m_Display;

  /** The console output itself: the output is updated directly from this object's GUI store. */
  private final GpromsOutputEntity m_OutputEntity;

  /** The scroll pane used to show the output in. */
  private final JScrollPane m_DisplayPane;
  
  /** The pane holding the console display and the diagnostics console. */
  private final JSplitPane m_OuterPane;

  /** The array of actions applicable to this panel. */
  private Action[] m_OutputActions = null;

  /** The action supporting the kernel write operation. */
  private WriteAction m_WriteAction = new WriteAction();

  /** The action supporting the kernel save operation. */
  private SaveAction m_SaveAction = new SaveAction();

  /** The action supporting the kernel query equation operation. */
  private QueryEquationAction m_QueryEquationAction = new QueryEquationAction();

  /** The action supporting the kernel query unit operation. */
  private QueryUnitAction m_QueryUnitAction = new QueryUnitAction();

  /** The action supporting the kernel query block operation. */
  private QueryBlockAction m_QueryBlockAction = new QueryBlockAction();

  /** The action supporting the kernel query variable operation. */
  private QueryVariableAction m_QueryVariableAction = new QueryVariableAction();

  /** The console's global find action. */
  private FindGlobalAction m_FindGlobalAction = new FindGlobalAction();

  /** The model holding the message expansion level. */
  private SpinnerModel m_GroupExpansion;

  private JPanel m_ControlPanel = null;

  private JPanel m_UpdatePanel = null;

  private final DiagnosticsConsole m_DiagnosticsConsole;

  /** The divider location. -1 for not explicitly set. */
  private int m_DividerLocation = -1;

  /** Flag to indicate whether the kernel has exited or not. */
  private boolean m_KernelTerminated = false;

  /**
   * Shared by the display menu and the path popup, so copying always acts on m_Display.
   */
  private AbstractResourceInitialisedAction m_CopyAction = new AbstractResourceInitialisedAction("editCopy")
  {
    public void actionPerformed(final ActionEvent evt)
    {
      // Create new action event because the old one points to the copy
      TransferHandler.getCopyAction().actionPerformed(new ActionEvent(
            m_Display, ActionEvent.ACTION_PERFORMED, null));
    }
  };

  /** 
   * Spinner model for the expansion level, ranging from 0 to 99.
   */
  private static class ExpansionSpinnerModel extends SpinnerNumberModel
  {
    /**
     * Create the model with the specified initial value.
     */
    public ExpansionSpinnerModel(int initial)
    {
      // Values run from 0 to 99 in steps of 1.
      super(initial, 0, 99, 1);
    }


  }

  /**
   * A clicked identifier in the output. m_FullPath keeps the qualifiers and any indices that
   * precede the identifier.
   */
  private class NavigablePath extends NavigableItem
  {
    private CompletionQuery.NavigableResultItem m_Item;
    private final String m_FullPath;
    
    public NavigablePath(final String fullPath, int start, int end,
          CompletionQuery.NavigableResultItem item)
    {
      super(start, end);
      m_FullPath = fullPath;
      m_Item = item;
    }
    
    public void navigate(MouseEvent evt)
    {
      GoToDeclarationAction.goToDeclaration(m_Item);
      evt.consume();                      
    }
    
    public String getToolTip()
    { 
      Project resolveHead = getCaseQuery(getCase()).getResolveHead();
      return m_Item.getLongInfoText(resolveHead);
    }
      
    public JPopupMenu createPopupMenu()
    {
      JPopupMenu menu = new JPopupMenu(m_Item.getItemText());
          
      class GotoDeclAction extends AbstractAction
      {
        public GotoDeclAction()
        {
          super("Go to declaration");
        }
        
        public void actionPerformed(ActionEvent ae)
        {
          GoToDeclarationAction.goToDeclaration(m_Item);
        }
      } // for Go To Decl menu item

      GotoDeclAction gotoAction = new GotoDeclAction();
      JMenuItem gotoMenuItem = new JMenuItem(gotoAction);
      gotoMenuItem.setFont(gotoMenuItem.getFont().deriveFont(Font.BOLD));
      menu.add(gotoMenuItem);
      
      class QueryPathAction extends AbstractAction
      {
        private final String m_Command;
        public QueryPathAction(String title, String command)
        {
          super(title);
          m_Command = command;
          // Enabled state is fixed when the menu is built; it is not updated while the menu stays
          // open.
          setEnabled(areDiagnosticsAvailableForCase());
        }
        
        public void actionPerformed(ActionEvent ae)
        {
          // Sends the command followed by the full qualified path, for example "qv A(2).T".
          m_DiagnosticsConsole.issueCommand(m_Command+' '+m_FullPath);
        }
      }
      
      switch (m_Item.getCategory())
      {
        case UNIT:
        {
          menu.add(new QueryPathAction("Query UNIT", "qu"));
          break;
        }
        case PORT:
        {
          menu.add(new QueryPathAction("Query PORT", "qu"));
          break;
        }
        case VARIABLE:
        {
          menu.add(new QueryPathAction("Query VARIABLE", "qv"));
          break;
        }
        case SELECTOR:
        {
          menu.add(new QueryPathAction("Query SELECTOR", "qp"));
          break;
        }
        default:
        {
          menu.add(new QueryPathAction("Query path", "qp"));
        }
      }
      
      menu.addSeparator();
      JMenuItem copy = menu.add(m_CopyAction);
      copy.setIcon(null);
      copy.setAccelerator(null);
      
      return menu;   
    }
  } // for NavigablePath

  private class NavigableParsingError extends NavigableItem
  {
    private int m_LineNumber;
    private String m_EntityName;
    private String m_EntityType;
    private int m_EntityLineNumber;
    
    
    public NavigableParsingError(int start, int end, int line,
          String entityName, String entityType, int entityLine)
    {
      super(start, end);
      m_LineNumber = line;
      m_EntityName = entityName;
      m_EntityType = entityType;
      m_EntityLineNumber = entityLine;
    }

    public void navigate(MouseEvent evt)
    {
      doNavigation();
      evt.consume();
    }

    public String getToolTip()
    { return null; }

    public JPopupMenu createPopupMenu()
    {
      JPopupMenu menu = new JPopupMenu("Error in source");

      JMenuItem gotoMenuItem = new JMenuItem(new AbstractAction("Go to line") {
        public void actionPerformed(ActionEvent ae)
        {
          doNavigation();
        }
      });
      gotoMenuItem.setFont(gotoMenuItem.getFont().deriveFont(Font.BOLD));
      menu.add(gotoMenuItem);
      
      return menu;
    }

    private void doNavigation()
    {
      Grain grain = null;
      int lineNumber = -1;
      // A null or "?" entity name switches navigation to the problem description, using the
      // parenthesised line number instead of the entity-relative one.
      if (m_EntityName != null && ! m_EntityName.equals("?"))
      {
        lineNumber = m_EntityLineNumber;
        grain = getCase().getEntityByNameAndType(m_EntityName, m_EntityType);
      }
      else
      {
        lineNumber = m_LineNumber;
        grain = getCase().getProblemDescription();
      }
      if (grain != null)
      {
        GrainView<?> view = ServiceLocator.get(GrainViewManager.class).showView(grain, GrainTab.LANGUAGE);
        if (view instanceof ComponentView)
        {
          ((ComponentView)view).selectLine(lineNumber);
        }
      }
    }      
  }

  public class NavigableBlockNumber extends NavigableItem
  {
    private final int m_BlockNumber;
    
    
    public NavigableBlockNumber(int start, int end, int blockNumber)
    {
      super(start, end);
      m_BlockNumber = blockNumber;
    }

    public JPopupMenu createPopupMenu()
    {
      JPopupMenu menu = new JPopupMenu("Block");
      AbstractAction gotoBlockAction = new AbstractAction("Query block")
      {
        public void actionPerformed(ActionEvent e)
        { doNavigate(); }
      };
      JMenuItem gotoBlock = new JMenuItem(gotoBlockAction);
      gotoBlock.setFont(gotoBlock.getFont().deriveFont(Font.BOLD));
      menu.add(gotoBlock);
      return menu;
    }

    public String getToolTip()
    {
      return "Query the block";
    }

    public void navigate(MouseEvent evt)
    {
      doNavigate();
      evt.consume();
    }

    private void doNavigate()
    {
      m_DiagnosticsConsole.issueCommand("qb "+m_BlockNumber);
    }
  }

  public class NavigableEquationNumber extends NavigableItem
  {
    private final int m_EquationNumber;

    public NavigableEquationNumber(int start, int end, int equationNumber)
    {
      super(start, end);
      m_EquationNumber = equationNumber;
    }

    public JPopupMenu createPopupMenu()
    {
      JPopupMenu menu = new JPopupMenu("Equation");
      AbstractAction gotoEquationAction = new AbstractAction("Query equation")
      {
        public void actionPerformed(ActionEvent e)
        { doNavigate(); }
      };
      JMenuItem gotoBlock = new JMenuItem(gotoEquationAction);
      gotoBlock.setFont(gotoBlock.getFont().deriveFont(Font.BOLD));
      menu.add(gotoBlock);
      return menu;
    }

    public String getToolTip()
    {
      return "Query the equation";
    }

    public void navigate(MouseEvent evt)
    {
      doNavigate();
      evt.consume();
    }

    private void doNavigate()
    {
      m_DiagnosticsConsole.issueCommand("qe "+m_EquationNumber);
    }
  }

  /**
   * Default constructor.
   * @param outputEntity The output from which this panel is built.
   */
  public ExecutionOutputPanel(final GpromsOutputEntity outputEntity)
  {
    super(RESOURCE_KEY);
    
    m_OutputEntity = outputEntity;
    m_Display = new HierarchicalMessagePanel(outputEntity.getStore());
    m_Display.setNavigator(this);
    m_Display.setExpansionLevel(s_DefaultExpansionLevel);
    m_GroupExpansion = new ExpansionSpinnerModel(s_DefaultExpansionLevel);
    m_GroupExpansion.addChangeListener(new ChangeListener()
    {
      public void stateChanged(final ChangeEvent e)
      {
        int level = (Integer)m_GroupExpansion.getValue();
        // The static default is shared across panels, so a change here also sets the initial level
        // of panels created later.
        s_DefaultExpansionLevel = level;
        m_Display.setExpansionLevel(level);
        // m_DiagnosticsConsole is assigned later in the constructor; this runs only on spinner
        // changes, after construction.
        m_DiagnosticsConsole.getDisplay().setExpansionLevel(level);
      }
    });

    m_DisplayPane = new JScrollPane(m_Display);
    // Add an 'end' action.
    m_DisplayPane.getActionMap().put("scrollEnd", new AbstractAction()
    {
      public void actionPerformed(final ActionEvent evt)
      {
        JScrollPane pane = (JScrollPane)evt.getSource();
        JScrollBar bar = pane.getVerticalScrollBar();
        bar.setValue(bar.getMaximum());
      }
    });
    // Repaints the whole view on each scroll instead of blitting.
    m_DisplayPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    // Monitor user-driven vertical scrolling so scroll tracking can be enabled or disabled accordingly.
    m_DisplayPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
    {
      private int m_Previous = -1;
      private static final int FUDGE_FACTOR = 6;


      public void adjustmentValueChanged(final AdjustmentEvent evt)
      {
        switch (evt.getAdjustmentType())
        {
          case AdjustmentEvent.UNIT_INCREMENT:
          case AdjustmentEvent.UNIT_DECREMENT:
          case AdjustmentEvent.BLOCK_INCREMENT:
          case AdjustmentEvent.BLOCK_DECREMENT:
            // Nothing to do as we can't really tell whether the scroll is to the tail or not.
            break;

          // Tracking rules: a slider value more than FUDGE_FACTOR (6) below the previous one means
          // the user scrolled up, so tail tracking stops. A value equal to maximum minus visible
          // amount means the slider is at the bottom, so tracking resumes. Because m_Previous
          // starts at -1, the first TRACK event can never clear tracking.
          case AdjustmentEvent.TRACK:
            // Try and work out if the user has clicked on the scrollbar or dragged the slider, since this is a way of
            // switching on/off scrolling mode. It's not foolproof, since the user could drag the slider to some point
            // and then hit one of the arrows for PageUp...  We'll call it good enough.
          	if (evt.getValue() < (m_Previous - FUDGE_FACTOR))
          	{
              // Clear the tracking tail flag.
          		m_Display.setTrackingTail(false);
          	}
          	else if (evt.getValue() == evt.getAdjustable().getMaximum()-evt.getAdjustable().getVisibleAmount())
          	{
          	  m_Display.setTrackingTail(true);
          	}
          	// Remember the value so the next TRACK event can tell an upward move from a downward
          	// one.
          	m_Previous = evt.getValue();
            break;

          default:
            // Only the five known adjustment types are expected; any other type is reported as an
            // error.
            ErrorService.errorIfFalse(false);
        }
      }
    });

    m_ControlPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = java.awt.GridBagConstraints.WEST;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(0, 0, 0, 8);
    
    m_ControlPanel.add(new JLabel("Show messages to level"), gbc);
    m_ControlPanel.add(new JSpinner(m_GroupExpansion), gbc);
    
    // Update interval selection, initialised from the entity.
    JComboBox updateCombo = new JComboBox(UpdateInterval.values());
    updateCombo.setSelectedItem(outputEntity.getUpdateInterval());
    updateCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        m_OutputEntity.setUpdateInterval((UpdateInterval)updateCombo.getSelectedItem());
      }
    });
    
    JButton updateBtn = new JButton("Update");
    updateBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
      	try
        {
      	  m_OutputEntity.getStore().update();
        }
        catch (IOException exc)
        {
          Debug.caught(exc);
        }
      }
    });
    
    // The update controls exist only for updating entities, and m_UpdatePanel stays null
    // otherwise.
    if (outputEntity.isUpdating())
    {
      m_UpdatePanel = new JPanel(new GridBagLayout());
      m_UpdatePanel.add(new JLabel("and update"), gbc);
      m_UpdatePanel.add(updateCombo, gbc);
      m_UpdatePanel.add(updateBtn, gbc);
            
      m_ControlPanel.add(m_UpdatePanel, gbc);
    }
    // gbc is shared, so these settings apply only to the trailing filler. It takes the spare width
    // so the controls stay left-aligned.
    gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    m_ControlPanel.add(new JPanel(), gbc); // dummy

    m_OuterPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    m_OuterPane.setTopComponent(m_DisplayPane);
    m_DiagnosticsConsole = createDiagnosticsConsole();
    m_OuterPane.setBottomComponent(m_DiagnosticsConsole);
    setLayout(new BorderLayout());
    add(m_OuterPane, BorderLayout.CENTER);
    add(m_ControlPanel, BorderLayout.NORTH);
    
    // Setup menu actions.
    Action displayActions[] = new Action[]
    {
      m_CopyAction,
      new AbstractResourceInitialisedAction("editSelectAll")
      {
        public void actionPerformed(final ActionEvent evt)
        {
          // Create new action event because the old one points to the select all from
          // the display
          HierarchicalMessagePanel.getSelectAllAction().actionPerformed(new ActionEvent(
                m_Display, ActionEvent.ACTION_PERFORMED, null));
        }
      },
      m_FindGlobalAction,
      new AbstractResourceInitialisedAction("groupExpandAll")
      {
        public void actionPerformed(final ActionEvent evt)
        {
          // Create new action event because the old one points to the expand all from
          // the display
          HierarchicalMessagePanel.getExpandAllAction().actionPerformed(new ActionEvent(
                m_Display, ActionEvent.ACTION_PERFORMED, null));
        }
      },
      new AbstractResourceInitialisedAction("groupCollapseAll")
      {
        public void actionPerformed(final ActionEvent evt)
        {
          // Create new action event because the old one points to the collapse all from
          // the display
          HierarchicalMessagePanel.getCollapseAllAction().actionPerformed(new ActionEvent(
                m_Display, ActionEvent.ACTION_PERFORMED, null));
        }
      }
    };

    Action viewActions[] = new Action[]
    {
      m_WriteAction,
      m_SaveAction,
      m_QueryEquationAction,
      m_QueryVariableAction,
      m_QueryUnitAction,
      m_QueryBlockAction
    };
    // Display actions first, then view actions, each in its listed order.
    m_OutputActions = new Action[displayActions.length + viewActions.length];
    System.arraycopy(displayActions, 0, m_OutputActions, 0, displayActions.length);
    System.arraycopy(viewActions, 0, m_OutputActions, displayActions.length, viewActions.length);

    // Set the actions' initial state.
    enableDiagnosticsActions(areDiagnosticsAvailableForCase());

    // Listen to the entity's activity state changes.
    synchronized (this)
    {
      // Reading the released state and adding the listener share this object's lock with the
      // RELEASED/FAILED update in onExecutionStateChanged. The listener is only added while the
      // driver is not yet released.
      m_KernelTerminated = getCase().getExecutionDriver().isReleased();
      if (! m_KernelTerminated)
      {
        getCase().getExecutionDriver().addListener(this);
      }
    }

    addHierarchyListener(new HierarchyListener()
    {
      private boolean m_ShowAbortMessage = false;

      public void hierarchyChanged(final HierarchyEvent e)
      {
        // If this panel has just been shown or hidden then enable or disable updates accordingly.
        if (0 != (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED))
        {
          // Output updates run only while the panel is showing. On show it forces an update and
          // reapplies preferences; on hide it stops listening to preference changes.
          boolean showing = isShowing();
          m_OutputEntity.setUpdatesEnabled(showing);
          if (showing)
          {
            // Do an initial update since the update interval may not yet have expired.
            m_OutputEntity.update();

            updateAllPreferences();
            UserPreferencesLocator.get().addPropertyChangeListener(ExecutionOutputPanel.this);
          }
          else
          {
            UserPreferencesLocator.get().removePropertyChangeListener(ExecutionOutputPanel.this);
            // Do the Newbie 'abort' message here
            if (m_ShowAbortMessage)
            {
              m_ShowAbortMessage = false;
              ServiceLocator.get(NotificationService.class).notify(ABORT_MESSAGE,
                    new String[]{ServiceLocator.get(ProductIdentity.class).getProductName()});
            }
          }
        }
      }
    });

    updateAllPreferences();
  }

  /**
   * Asks the case's execution driver whether diagnostics are available.
   *
   * @return <code>true</code> if diagnostics are available, <code>false</code> otherwise.
   */
  private boolean areDiagnosticsAvailableForCase()
  {
    return getCase().getExecutionDriver().areDiagnosticsAvailable();
  }

  private DiagnosticsConsole createDiagnosticsConsole()
  {
    DiagnosticsConsole diagnosticsConsole = new DiagnosticsConsole(this);
    diagnosticsConsole.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createEmptyBorder(), "Diagnostics console",
          TitledBorder.LEFT, TitledBorder.BELOW_TOP));
    // The console starts disabled and hidden; state changes enable it and toggleDiagnosticsConsole
    // shows it.
    diagnosticsConsole.setEnabled(false);
    diagnosticsConsole.setVisible(false);

    return diagnosticsConsole;
  }

  /**
   * Set the enabled/disabled state of the actions that are only applicable if diagnostics is available.
   * @param enabled <code>true</code> to enable the actions; <code>false</code> to disable them.
   */
  private void enableDiagnosticsActions(final boolean enabled)
  {
    m_WriteAction.setEnabled(enabled);
    m_SaveAction.setEnabled(enabled);
    m_QueryEquationAction.setEnabled(enabled);
    m_QueryVariableAction.setEnabled(enabled);
    m_QueryUnitAction.setEnabled(enabled);
    m_QueryBlockAction.setEnabled(enabled);
  }

  public void propertyChange(final PropertyChangeEvent evt)
  {
    String property = evt.getPropertyName();
    if ("gpromsBackColor".equals(property) ||
        "gpromsFontColor".equals(property) ||
        "exeShowLineNumbers".equals(property))
    {
      updateAllPreferences();
    }

    // Font changes only need a repaint; colour and line-number changes re-apply all preferences.
    if ("gpromsFont".equals(property) ||
        "gpromsFontSize".equals(property))
    {
      m_Display.repaint();
    }
  }

  private void updateAllPreferences()
  {
    IUserPreferences prefs = UserPreferencesLocator.get();
    Color background = prefs.getColor("gpromsBackColor",
                                      ColourUtilities.DEFAULT_BACKGROUND);
    m_Display.setBackground(background);
    m_DisplayPane.getViewport().setBackground(background);

    m_Display.setForeground(prefs.getColor("gpromsFontColor",
                                           ColourUtilities.DEFAULT_FOREGROUND));

    m_Display.showLineNumbers(UserPreferencesLocator.get().getBoolean(
          "exeShowLineNumbers", false));
  }

  /**
   * Gets the component displaying the kernel output.
   * @return The kernel output display.
   */
  public JComponent getDisplay()
  {
    return m_Display;
  }

  /**
   * Sets the vertical 'top-left' point of view for the console. I.e. an x and y adjustment to the console position
   * such that the line with the given line number is centred vertically, if possible.
   * @param lineNumber The line number of the line that is to be centred vertically.
   */
  public void setViewPosition(final int lineNumber)
  {
    if (m_Display.getParent() instanceof JViewport)
    {
      JViewport vport = (JViewport)m_Display.getParent();
      int totalHeight = (int)m_Display.getSize().getHeight();
      int visHeight = (int)vport.getExtentSize().getHeight();
      // Centres the line, then clamps to the scrollable range. With totalHeight 1000 and visHeight
      // 200: y=950 gives 850, clamped to 800; y=50 gives -50, clamped to 0.
      Point p = m_Display.getPointY(lineNumber);
      // Move up so the line is centred if possible.
      p.y -= (visHeight / 2);
      // If we've gone negative, bump down, but not below the bottom.
      p.y = Math.max(0, Math.min(p.y, totalHeight - visHeight));
      vport.setViewPosition(p);
    }
  }

  /**
   * Hides or restores visibility of the diagnostics console.
   */
  public void toggleDiagnosticsConsole()
  {
    int loc = 0;

    // Visibility must be read before it is toggled. Hiding remembers the divider, and showing
    // restores it.
    if (m_DiagnosticsConsole.isVisible())
    {
      m_DividerLocation = m_OuterPane.getDividerLocation();
    }
    else
    {
      if (m_DividerLocation == -1)
      {
        // On the first show, the console gets at least SHOW_EXPANSE (200) px or half the height. A
        // height of 600 gives min(400, 300) = 300, and 300 gives min(100, 150) = 100.
        loc = Math.min(m_OuterPane.getTopComponent().getHeight() - SHOW_EXPANSE,
                       m_OuterPane.getTopComponent().getHeight() / 2);
      }
      else
        loc = m_DividerLocation;
    }

    m_DiagnosticsConsole.setVisible(! m_DiagnosticsConsole.isVisible());
    if (m_DiagnosticsConsole.isVisible())
    {
      // The divider is set only after the console is visible, so the split pane lays out with both
      // components.
      m_OuterPane.setDividerLocation(loc);
    }

    // If we were in tracking mode, scroll to the bottom after the window has been resized and layed out.
    if (m_Display.isTrackingTail())
    {
      // Deferred because the resize and layout happen later; scrolling now would use the old
      // maximum.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          JScrollBar bar = m_DisplayPane.getVerticalScrollBar();
          bar.setValue(bar.getMaximum());
        }
      });
    }
  }

  /**
   * Highlights the specified location within the console
   */
  public void select(final SearchObject selection)
  {
    ErrorService.errorIfFalse(selection instanceof GpromsEntitySearchObject);
    GpromsEntitySearchObject obj = (GpromsEntitySearchObject)selection;
    
    // Draw the cursor for the long time it could take to find the text.
    DialogUtilities.getWindowForComponent(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      // Search objects count lines from 1 while the display counts from 0.
      int lineInView = m_Display.selectText(obj.getLineNumber() - 1, obj.getOffset(), obj.getSearchPattern().length());
      setViewPosition(lineInView);
    }
    catch (BadLocationException ex)
    {
      // There isn't a lot we can do - the line is not on the screen.
      Debug.caught(ex);
    }

    // Restore the cursor.
    DialogUtilities.getWindowForComponent(this).setCursor(Cursor.getDefaultCursor());
  }


  /**
   * Returns the actions applicable to this panel.
   */
  public Action[] getActions()
  {
    return m_OutputActions;
  }

  /**
   * Returns <code>true</code> if the kernel has terminated.
   * @return The flag indicating whether the kernel has terminated or not.
   */
  public synchronized boolean isKernelTerminated()
  {
    return m_KernelTerminated;
  }

  /**
   * Get the action for querying the variable.
   */
  Action getQueryVariableAction()
  { return m_QueryVariableAction; }

  /**
   * Get the action for querying the equation.
   */
  Action getQueryEquationAction()
  { return m_QueryEquationAction; }

  /**
   * Get the action for querying the block.
   */
  Action getQueryBlockAction()
  { return m_QueryBlockAction; }

  /**
   * Get the action for querying the unit.
   */
  Action getQueryUnitAction()
  { return m_QueryUnitAction; }

  /**
   * {@inheritDoc}
   */
  public NavigableItem getNavigableItem(final String text, int offset)
  {
    assert (offset >= 0) && (text.length() >= offset);
    // Parsing errors are offered even without diagnostics. Block and equation numbers are offered
    // only when diagnostics are available, because their actions issue console commands.
    // Identifier paths are tried last.
    NavigableItem peItem = getNavigableError(text, offset);
    if (peItem != null)
      return peItem;
    if (areDiagnosticsAvailableForCase())
    {
      peItem = getNavigableBlock(text, offset);
      if (peItem != null)
        return peItem;
      peItem = getNavigableEquation(text, offset);
      if (peItem != null)
        return peItem;
    }
    
    IntegerRange r = LanguageUtilities.findPathRange(text, offset, true);
    if (r == null)
      return null;
    int start = r.start;
    int end = r.end;
      
    GpromsCompletionQuery query = getSourceQuery();
    if (query == null)
      return null;
    
      // Resolve the identifier to get the tooltip.
    CompletionResultItem item = CompletionUtils.queryIdentifier(query, text, offset);
    if (!(item instanceof CompletionQuery.NavigableResultItem))
      return null;
    CompletionQuery.NavigableResultItem navi =
          CompletionQuery.NavigableResultItem.class.cast(item);
    // The resolved item must name the word under the cursor, ignoring case; otherwise the item is
    // for some other identifier and nothing is offered.
    if (!navi.getItemText().equalsIgnoreCase(text.substring(start, end)))
      return null;
      
    // Fetch the qualified path.    
    String[] pathElements = query.getIdentifierPath(text.substring(0, end));
    // Builds a pattern from the resolved path elements, allowing an optional parenthesised index
    // between elements. For ["A", "B"] it is "A(\(.*\))?.B", which matches both "A.B" and
    // "A(2).B".
    StringBuilder pattern = new StringBuilder();
    for (int i=0; i<pathElements.length; i++)
    {
      if (i != 0)
        pattern.append("(\\(.*\\))?.");
      pattern.append(pathElements[i]);
    }
    Pattern p = Pattern.compile(pattern.toString());
    Matcher m = p.matcher(text);
    boolean found = m.find();
    if (!found)
      return null;
    int pathStart = 0;
    // Keep the start of the last match that begins before the cursor's end, so the path is the one
    // that ends under the cursor and not an earlier use of the same names. For "A.B + A(2).B" with
    // the cursor on the second B, the second match wins and the full path is "A(2).B".
    while (found && m.start() < end)
    {
      pathStart = m.start();
      found = m.find();
    }
    String fullPathText = text.substring(pathStart, end);
    
    return new NavigablePath(fullPathText, start, end, navi);      
  }

  /**
   * Returns the first match whose span contains offset. The start is inclusive and the end
   * exclusive, so for "block 12" at 10..18, offset 18 finds nothing.
   */
  Matcher getMatchingRange(Pattern pattern, String text, int offset)
  {
    Matcher matcher = pattern.matcher(text);
    while (matcher.find())
    {
      if (matcher.start() <= offset && matcher.end() > offset)
      {
        return matcher;
      }
    }
    return null;
  }

  private NavigableItem getNavigableError(String text, int offset)
  {
    // Check if the offset is positioned over a parsing error.
    Matcher matcher = getMatchingRange(PARSING_ERROR_PATTERN, text , offset);
    if (matcher != null)
    {
      int start = -1;
      int end = -1;
      int line = -1;
      int entityLine = -1;
      String entityType;
      String entityName;
      String entityLineNumber;
      String lineNumber;
      int groupCount = matcher.groupCount();
      if (groupCount < 4)
        return null;
      entityType = matcher.group(2);
      entityName = matcher.group(3);
      entityLineNumber = matcher.group(4);
      // The digits inside the optional parentheses.
      lineNumber = matcher.group(6);
      // The clickable span is group 1. If a number fails to parse, for example on int overflow,
      // that line stays -1. The offset test below includes the end, unlike getMatchingRange.
      if (entityLineNumber != null)
      {
        start = matcher.start(1);
        end = matcher.end(1);
      }
      try
      {
        entityLine = Integer.parseInt(entityLineNumber);
        if (lineNumber != null)
        {
          line = Integer.parseInt(lineNumber);
        }
      }
      catch (NumberFormatException nfe) {}

      // Is the offset within the navigable part of the message?
      if (start <= offset && offset <= end)
        return new NavigableParsingError(start, end, line, entityName,
                                         entityType, entityLine);
    }
    return null;
  }

  private Pair<Matcher, Integer> getSingleValueMatch(Pattern pattern, String text, int offset)
  {
    Matcher match = getMatchingRange(pattern, text, offset);
    if (match == null)
      return null;
    assert (match.groupCount() == 1);
    // A digit run too long for an int throws NumberFormatException, for example "block
    // 99999999999", and yields no item.
    try
    {
      String numberString = match.group(1);
      int number = Integer.parseInt(numberString);
      return new Pair(match, number);
    }
    catch (NumberFormatException nfe)
    {
      return null;
    }
  }

  private NavigableItem getNavigableBlock(String text, int offset)
  {
    Pair<Matcher, Integer> pair = getSingleValueMatch(BLOCK_NUMBER_PATTERN, text, offset);
    if (pair == null)
      return null;
    return new NavigableBlockNumber(pair.first.start(), pair.first.end(), pair.second.intValue());
  }

  private NavigableItem getNavigableEquation(String text, int offset)
  {
    // "Eqn[5]" is tried before "equation 5"; the first hit wins.
    Pair<Matcher, Integer> pair = getSingleValueMatch(EQUATION_NUMBER_PATTERN_1, text, offset);
    if (pair == null)
    {
      pair = getSingleValueMatch(EQUATION_NUMBER_PATTERN_2, text, offset);
      if (pair == null)
        return null;
    }
    return new NavigableEquationNumber(pair.first.start(), pair.first.end(), pair.second.intValue());
  }

  /**
   * Return a CompletionQuery that will resolve names within the enclosing
   * case project.
   */
  GpromsCompletionQuery getCaseQuery(CaseProject cProject)
  {
    // Prefers the case project and falls back to the source project, the reverse of
    // getSourceQuery. May return null.
    GpromsCompletionQuery result = getQueryInternal(cProject, cProject);
    if (result == null)
    {
      // Fall back to resolving the activity within the case's source project.
      AbstractGpromsProject project =
          AbstractGpromsProject.class.cast(
          ServiceLocator.get(Session.class).getChildByName(getCase().getSourceProjectName()));
      if (project instanceof GpromsProject)
        result = getQueryInternal(project, cProject);
    }
    return result;
  }

  /**
   * Return a CompletionQuery that will resolve names within the enclosing
   * source project.
   */
  GpromsCompletionQuery getSourceQuery()
  {
    // Prefers the source project and falls back to the case project. May return null.
    GpromsCompletionQuery result = null;
    CaseProject cProject = getCase();
    // Try to resolve within the activity's project first.
    AbstractGpromsProject project =
        AbstractGpromsProject.class.cast(
        ServiceLocator.get(Session.class).getChildByName(cProject.getSourceProjectName()));
    if (project instanceof GpromsProject)
    {
      result = getQueryInternal(project, cProject);
    }

    // Failing that use the case project itself.
    if (result == null)
      result = getQueryInternal(cProject, cProject);

    return result;
  }

  private GpromsCompletionQuery getQueryInternal(
                                 AbstractGpromsProject origProj,
                                 CaseProject caseProj)
  {
    // Resolve the activity within the original project first, falling back
    // to the case project, and build the query from the activity's process.
    Class<? extends ActivityEntity> type;
    // With no activity type set, the activity is looked up as a process.
    if (caseProj.getActivityType() == null)
      type = ProcessEntity.class;
    else
      type = caseProj.getActivityType().toClass();

    GrainReference ref =
        GrainReference.createInstance(origProj,
                                      caseProj.getActivityName(),
                                      type);

    ActivityEntity ae = ActivityEntity.class.
        cast(origProj.resolveGrain(ref));
    // A retry in the case project is made only when origProj is a different project.
    if ((ae == null) && (origProj != caseProj))
    {
      ref = GrainReference.createInstance(caseProj,
                                          caseProj.getActivityName(),
                                          type);
      ae = ActivityEntity.class.
          cast(caseProj.resolveGrain(ref));
    }
    if (ae == null)
      return null;

    ProcessEntity process = ae.getProcessForActivity();
    if (process == null)
      return null;

    // The query resolves names in the activity's process, in the general context, without
    // keywords.
    GpromsCompletionQuery result = new GpromsModelQuery(process);
    result.setContext(GpromsCompletionContext.GENERAL);
    // Ignore keywords.
    result.setFilter(GpromsCompletionQuery.EXCLUDE_KEYWORDS_FILTER);
    return result;
  }

  /**
   * {@inheritDoc}
   * May enable or disable the diagnostics actions in response to the diagnostics state change.
   */
  public void onExecutionStateChanged(ActivityExecutionState oldState, ActivityExecutionState newState)
  {
    // Actions and console follow every state change, and the console is enabled or disabled even
    // while hidden.
    boolean diagnosticsAvailable = newState.areDiagnosticsAvailable();
    enableDiagnosticsActions(diagnosticsAvailable);
    // The console needs to be enabled and disabled now, even when it's hidden.
    enableDiagnosticsConsole(diagnosticsAvailable);

    // Once released, hide the console and the update controls.
    if (newState == ActivityExecutionState.RELEASED)
    {
      // On release the console and update controls are hidden, and the control panel is validated
      // so its layout reflects this.
      m_DiagnosticsConsole.setVisible(false);
      if (m_UpdatePanel != null)
        m_UpdatePanel.setVisible(false);
      m_ControlPanel.validate();
    }

    // Remember that the kernel has terminated.
    if ((newState == ActivityExecutionState.RELEASED) ||
        (newState == ActivityExecutionState.FAILED))
    {
      // Both RELEASED and FAILED count as terminated; the write is under the same lock as
      // isKernelTerminated().
      synchronized (this)
      {
        m_KernelTerminated = true;
      }
    }
  }

  /**
   * Enable or disable the diagnostics console. It is possible to disable it even if it is not visible.
   * @param enable <code>true</code> to enable the console; <code>false</code> to disable it.
   */
  private void enableDiagnosticsConsole(final boolean enable)
  {
    // Focus moves to the console only when it becomes usable and is visible.
    m_DiagnosticsConsole.setEnabled(enable);

    // If the console is visible and it can now be used then request focus on it.
    if (enable && m_DiagnosticsConsole.isVisible())
      m_DiagnosticsConsole.requestFocusInWindow();
  }

  /**
   * {@inheritDoc}
   * Ignored.
   */
  public void onExecutionImportedFileEntity(FileEntity fe, boolean doOpen)
  {}


  // Functionality shared by the "additional" actions
  private abstract class YetAnotherAbstractAction extends AbstractResourceInitialisedAction
  {
    /**
     * One model per action instance, so values entered last time are the defaults next time.
     */
    protected NameValueTableModel tm = new NameValueTableModel();

    /**
     * Standard constructor,
     */
    public YetAnotherAbstractAction(String key)
    {
      super(key);
    }
    
    /**
     * Displays the parameters for the action and runs it
     */
    @Override
    public void actionPerformed(final ActionEvent evt)
    {
      String messageText;
      String s;
      do   // While we're not happy with what the user has entered
      {
        // The action name must end with a three-character ellipsis, which is stripped. "Write..."
        // becomes the heading "Write:". A name shorter than three characters would throw.
        messageText = getValue("Name").toString();
        // We want to get rid of the ellipsis ...
        messageText = messageText.substring(0, messageText.length()-3);
        messageText = messageText+':';
        String title = getCase().toString();

        TableOptionPane panel = new TableOptionPane(createBoldLabel(messageText), tm, JOptionPane.PLAIN_MESSAGE);
        CompletionQuery query = getCompletionQuery();
        // Completion applies only to row 0, the first field added by the subclass.
        if (query != null)
          panel.addCompletionQueryToRow(0, query);
        JDialog dialog = panel.createDialog(getParent(), title);
        dialog.setResizable(true);
        dialog.pack();
        dialog.setVisible(true);

        int buttonIndex = panel.getValue();
        int OK_INDEX = 0;
        // Only the first button (index 0) proceeds; any other result abandons the action.
        if (buttonIndex != OK_INDEX)
          return;
        s = validate();
        if (s == null)
        {
          // Fatal kernel errors show no dialog here. Other KernelExceptions are shown with the
          // action name and message.
          try
          {
            runMethod();
          }
          catch (FatalKernelException ex)
          {
            ; // ignored
          }
          catch (KernelException ex)
          {
            PSEOptionPane.showMessageDialog(getParent(),
                                            getValue(Action.NAME) + "\n" + ex.getMessage(),
                                            getCase().toString(),
                                            JOptionPane.ERROR_MESSAGE);
          }
          return;
        }
      }
      // The dialog is shown again with the same table model, so the user's entries persist, for as
      // long as the user answers OK to the validation error. Cancel ends the loop.
      while (PSEOptionPane.showConfirmDialog(getParent(), messageText + '\n' + s, getCase().toString(),
                                             JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE)
             == JOptionPane.OK_OPTION);
    }
    
    private JLabel createBoldLabel(String messageText)
    {
      JLabel heading = new JLabel(messageText);
      heading.setFont(heading.getFont().deriveFont(Font.BOLD));
      DialogUtilities.insetBorder(heading, 0, 2, 4, 0);
      return heading;
    }
    
    protected CompletionQuery getCompletionQuery()
    { return null; }
    
    protected String validate()
    { return null; }
    
    protected abstract void runMethod() throws KernelException;
  } // YetAnotherAbstractAction


  private class WriteAction extends YetAnotherAbstractAction
  {
    private static final String NAME_FIELD = "Name";
    private static final String VERBOSE_FIELD = "Verbose";
    private static final String EDIT_FIELD = "Open created entity";

    public WriteAction()
    {
      super(KERNEL_WRITE);

      this.tm.addRow(NAME_FIELD, "ProblemReport", true);
      this.tm.addRow(VERBOSE_FIELD, Boolean.FALSE, true);
      this.tm.addRow(EDIT_FIELD, true, true);
    }
    
    protected String validate()
    {
      String name = this.tm.getString(NAME_FIELD);
      if (! GrainUtilities.isValidName(ModelEntity.class, name))
        return "'" + name + "' is not a valid name.\n" +
               "The name should start with a letter followed by\n" +
               "letters, digits or the '_' character.";
      else
        return null;
    }

    protected void runMethod() throws KernelException
    {
      String name = this.tm.getString(NAME_FIELD);
      boolean verbose = this.tm.getBoolean(VERBOSE_FIELD);
      boolean edit = this.tm.getBoolean(EDIT_FIELD);

      // For example, with Verbose and Open both ticked: "write -v -e ProblemReport".
      m_DiagnosticsConsole.issueCommand("write "+(verbose?"-v ":"")+(edit ? "-e " : "")+name);
    }
  }


  private class SaveAction extends YetAnotherAbstractAction
  {
    private static final String NAME_FIELD = "Name";
    private static final String INPUT_FIELD = "Input";
    private static final String ALGEBRAIC_FIELD = "Algebraic";
    private static final String STATE_FIELD = "State";
    private static final String EDIT_FIELD = "Open created entity";

    public SaveAction()
    {
      super(KERNEL_SAVE);

      this.tm.addRow(NAME_FIELD, "NewSavedVariableSet", true);
      this.tm.addRow(INPUT_FIELD, Boolean.TRUE, true);
      this.tm.addRow(ALGEBRAIC_FIELD, Boolean.TRUE, true);
      this.tm.addRow(STATE_FIELD, Boolean.TRUE, true);
      this.tm.addRow(EDIT_FIELD, true, true);
    }
    
    protected String validate()
    {
      String name = this.tm.getString(NAME_FIELD);
      if (! GrainUtilities.isValidName(ModelEntity.class, name))
        return "'" + name + "' is not a valid name.\n" +
               "The name should start with a letter followed by\n" +
               "letters, digits or the '_' character.";
      else
        return null;
    }

    protected void runMethod() throws KernelException
    {
      String name = this.tm.getString(NAME_FIELD);
      boolean input = this.tm.getBoolean(INPUT_FIELD);
      boolean algebraic = this.tm.getBoolean(ALGEBRAIC_FIELD);
      boolean state = this.tm.getBoolean(STATE_FIELD);
      boolean edit = this.tm.getBoolean(EDIT_FIELD);

      // Each variable category adds a flag only when it is unchecked. With the defaults the
      // command is "save -e NewSavedVariableSet"; unchecking State gives "save -s -e
      // NewSavedVariableSet".
      m_DiagnosticsConsole.issueCommand("save " +
            (input ? "" : "-i ") +
            (algebraic ? "" : "-a ") +
            (state ? "" : "-s ") +
            (edit ? "-e " : "") +
            name);
    }
  }


  private class QueryEquationAction extends YetAnotherAbstractAction
  {
    private static final String FIELD = "Equation number";

    public QueryEquationAction()
    {
      super(KERNEL_QUERY_EQUATION);

      this.tm.addRow(FIELD, 1, true);
    }
    
    /**
     * Only positive numbers are sent; 0 and negatives reopen the dialog.
     */
    protected String validate()
    {
      int equationNo = this.tm.getInt(FIELD);
      if (equationNo <= 0)
        return "" + equationNo + " is not a valid Equation Number.\n" +
               "The Equation Number should be a +ve integer.";
      else
        return null;
    }

    protected void runMethod() throws KernelException
    {
      m_DiagnosticsConsole.issueCommand("qe "+this.tm.getInt(FIELD));
    }
  }


  private class QueryUnitAction extends YetAnotherAbstractAction
  {
    private static final String FIELD = "Unit path";

    public QueryUnitAction()
    {
      super(KERNEL_QUERY_UNIT);

      this.tm.addRow(FIELD, "", true);
    }
    
    protected CompletionQuery getCompletionQuery()
    {
      GpromsCompletionQuery query = getCaseQuery(getCase());
      if (query != null)
        query.setFilter(SymbolCategoryFilter.createUnitAndPortFilter());
      return query;
    }

    /**
     * No validate() override, so an empty path is sent as "qu ".
     */
    protected void runMethod() throws KernelException
    {
      m_DiagnosticsConsole.issueCommand("qu "+this.tm.getString(FIELD));
    }
  }


  private class QueryBlockAction extends YetAnotherAbstractAction
  {
    private static final String BLOCK_NUMBER_FIELD = "Block number";
    private static final String BRIEF_FIELD = "Brief";

    public QueryBlockAction()
    {
      super(KERNEL_QUERY_BLOCK);

      this.tm.addRow(BLOCK_NUMBER_FIELD, 1, true);
      this.tm.addRow(BRIEF_FIELD, Boolean.FALSE, true);
    }
    
    protected String validate()
    {
      int blockNo = this.tm.getInt(BLOCK_NUMBER_FIELD);
      if (blockNo <= 0)
        return "" + blockNo + " is not a valid Block Number.\n" +
               "The Block Number should be a +ve integer.";
      else
        return null;
    }

    protected void runMethod() throws KernelException
    {
      int blockNo = this.tm.getInt(BLOCK_NUMBER_FIELD);
      boolean brief = this.tm.getBoolean(BRIEF_FIELD);

      // For example, block 5 with Brief ticked: "qb -b 5".
      m_DiagnosticsConsole.issueCommand("qb "+(brief?"-b ":"")+blockNo);
    }
  }


  private class QueryVariableAction extends YetAnotherAbstractAction
  {
    private static final String FIELD = "Variable number or path";

    public QueryVariableAction()
    {
      super(KERNEL_QUERY_VARIABLE);

      this.tm.addRow(FIELD, "", true);
    }
    
    protected CompletionQuery getCompletionQuery()
    {
      GpromsCompletionQuery query = getCaseQuery(getCase());
      if (query != null)
        query.setFilter(SymbolCategoryFilter.createVariableFilter());
      return query;
    }

    protected String validate()
    {
      String var = this.tm.getString(FIELD);
      // Rejects only the empty string; the text is otherwise sent as typed.
      if (var.isEmpty())
        return "Please enter a variable index or path";
      else
        return null;
    }

    protected void runMethod() throws KernelException
    {
      String var = this.tm.getString(FIELD);
      m_DiagnosticsConsole.issueCommand("qv "+var);
    }
  }


  private static class FindGlobalAction extends AbstractResourceInitialisedAction
  {
    public FindGlobalAction()
    {
      super("editFind");
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
      // Start a search through the main frame's search/replace panel.
      ServiceLocator.get(AbstractMainFrame.class).getSearchReplacePanel().startSearch();
    }
  } // FindGlobalAction


  /**
   * Returns the output entity from which this panel was primarily built
   * @return The output entity.
   */
  GpromsOutputEntity getOutputEntity()
  {
    return m_OutputEntity;
  }

  /**
   * Returns the case project for this trace.
   */
  public CaseProject getCase()
  {
    // Class.cast throws ClassCastException if the entity's project is not a CaseProject.
    return CaseProject.class.cast(m_OutputEntity.getProject());
  }

}
