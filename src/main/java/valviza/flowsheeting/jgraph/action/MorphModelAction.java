/*
 * Lets the user switch the MODEL used by the selected UNITs, provided they share one model type.
 * The action enables itself only for a writable flowsheet whose selected units have the same model
 * type, ignoring case. When fired, it creates one SelectModelDialog on first use and reuses it,
 * handing it the current selection. In the dialog, the radio buttons pick a Similarity mode,
 * ModelComboModel fills the combo with the names of session models that EquivalenceChecker
 * accepts, and OK calls doMorph. doMorph runs inside a compound edit and then reselects the units
 * by name.
 */
package valviza.flowsheeting.jgraph.action;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import valviza.commonkit.models.Session;
import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ModelReference;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.util.ResolutionChecker;
import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.ServiceLocator;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.DialogUtilities;

public class MorphModelAction extends AbstractListeningFlowsheetAction
{
    /**
     * Candidate filter modes; each label is both the radio button's text and the action command
     * that SelectModelDialog.actionPerformed compares against.
     */
    private enum Similarity
    {
        PORTS( "MODELs with exactly the same port structure" ),
        CONNECTIVITY( "MODELs with port structure matching current connectivity" ),
        ALL( "All MODELs" );

        private final String m_Command;

        Similarity( String command )
        {
            m_Command = command;
        }

        public String getCommand()
        {
            return m_Command;
        }
    }

    /**
     * Decides whether a model may replace the first unit's default model. It first rejects the
     * model already referenced, the flowsheet itself and any model the project's ResolutionChecker
     * refuses, then applies the chosen mode.
     */
    private class EquivalenceChecker implements Predicate<ModelEntity>
    {
        private final Similarity m_SelectMode;
        private final List<UnitElement> m_Units;
        private final ModelReference m_Reference;
        private final ResolutionChecker m_ResolutionChecker;
        private TreeSet<PortElement> m_ConnectedPorts = null;

        public EquivalenceChecker( List<UnitElement> units, Similarity similarity )
        {
            // Precondition: at least one unit, since the first unit's reference is the basis for
            // PORTS comparison; ModelComboModel.init never builds a checker for a null or empty
            // list.
            assert units.size() > 0;

            m_Units = units;
            m_Reference = m_Units.get( 0 ).getDefaultModelReference();
            m_SelectMode = similarity;
            m_ResolutionChecker = new ResolutionChecker( ( ( ModelEntity ) getUI().getFlowsheet() ).getProject() );

            // Connected ports are gathered once here, so apply, which runs per candidate model,
            // does not rescan every connection.
            if( m_SelectMode == Similarity.CONNECTIVITY )
            {
                m_ConnectedPorts = getConnectedPortsOnAllUnits( m_Units );
            }
        }

        /**
         * For each connection and each unit, adds the port at the end touching that unit; the
         * else-if means a connection joining two ports of one unit adds only its first end. Ports
         * that compare equal collapse to one TreeSet entry.
         */
        private TreeSet<PortElement> getConnectedPortsOnAllUnits( List<UnitElement> units )
        {
            TreeSet<PortElement> result = new TreeSet<>();

            for( FsConnection conn : getUI().getFlowsheet().getConnections() )
            {
                Pair<FsConnection.FsPoint,FsConnection.FsPoint> pts = conn.getEndPoints();

                for( UnitElement unit : units )
                {
                    if( unit.equals( pts.first.m_Connectable ) )
                    {
                        result.add( ( PortElement ) pts.first.m_Connectable.getPort( pts.first.m_Port ) );
                    }
                    else if( unit.equals( pts.second.m_Connectable ) )
                    {
                        result.add( ( PortElement ) pts.second.m_Connectable.getPort( pts.second.m_Port ) );
                    }
                }
            }

            return( result );
        }

        @Override
        public boolean apply( ModelEntity model )
        {
            if( m_Reference.resolveModel() == model || getUI().getFlowsheet() == model || !m_ResolutionChecker.apply( model ) )
            {
                return( false );
            }

            switch( m_SelectMode )
            {
            case PORTS:
                return( comparePorts( m_Reference, model ) );

            // Each currently connected port needs a same-named port with equal key members;
            // unconnected extra ports are ignored, so units with connected ports in and out accept
            // a model with in, out and vent if in and out match.
            case CONNECTIVITY:
                for( PortElement p1 : m_ConnectedPorts )
                {
                    PortElement p2 = model.getPort( p1.getName() );
                    if( p2 == null || !p1.keyMembersEqual( p2 ) )
                    {
                        return( false );
                    }
                }

                return( true );

            // ALL accepts any model that passed the exclusions above.
            default:
                return( true );
            }
        }
    }

    /**
     * Holds candidate names as Strings; the selected item is kept separately and need not be one
     * of the candidates.
     */
    private class ModelComboModel extends AbstractListModel implements ComboBoxModel
    {
        private Object m_Selected = null;
        private String[] m_Candidates = new String[0];

        @Override
        public int getSize()
        {
            return( m_Candidates.length );
        }

        @Override
        public Object getElementAt( int index )
        {
            return( m_Candidates[index] );
        }

        @Override
        public void setSelectedItem( Object item )
        {
            m_Selected = item;
        }

        @Override
        public Object getSelectedItem()
        {
            return( m_Selected );
        }

        public void init( List<UnitElement> units, Similarity similarity )
        {
            // The old list is emptied and the removal announced first, so stale names disappear
            // even when the new unit list is null or empty.
            int count = m_Candidates.length;
            m_Candidates = new String[0];
            fireIntervalRemoved( this, 0, count );

            if( units == null || units.isEmpty() )
            {
                m_Selected = null;
            }
            else
            {
                // The current model's name is the fallback selection; it is null when the first
                // unit's default model does not resolve.
                ModelEntity model = units.get( 0 ).resolveDefaultModel();

                String toSelect = ( model == null ) ? null : model.getName();

                List<ModelEntity> candidates = ServiceLocator.get( Session.class ).getMatchingDescendants(
                        ModelEntity.class, new EquivalenceChecker( units, similarity ) );

                // The TreeSet drops duplicate names and orders them with the case-sensitive
                // AlphaNumericComparator.
                TreeSet<String> candidateNames = new TreeSet<>( AlphaNumericComparator.CASE_MATTERS );
                for( ModelEntity modelEntity : candidates )
                {
                    candidateNames.add( modelEntity.getName() );

                }

                m_Candidates = candidateNames.toArray( new String[candidateNames.size()] );

                // Preselect the longest candidate name, if it is longer
                // than the name of the current model.
                int longest = ( toSelect == null ) ? -1 : toSelect.length();
                // Example: current name PUMP (4) with candidates PUMP_A (6) and VALVE (5) selects
                // PUMP_A; the strict > keeps the earlier candidate on ties, and with a null
                // current name the longest candidate is always chosen.
                int longestIndex = -1;
                for( int index = 0; index != m_Candidates.length; ++index )
                {
                    if( m_Candidates[index].length() > longest )
                    {
                        longest = m_Candidates[index].length();
                        longestIndex = index;
                    }
                }
                if( longestIndex > -1 )
                {
                    toSelect = m_Candidates[longestIndex];
                }

                // Selection is set before the add event, so listeners enabling OK already see it.
                m_Selected = toSelect;
                fireIntervalAdded( this, 0, m_Candidates.length );
            }
        }
    }

    /**
     * Reused across invocations; m_Units holds the units only while the dialog is in use and is
     * reset when it is hidden.
     */
    private class SelectModelDialog extends JDialog implements ActionListener
    {
        private List<UnitElement> m_Units;
        private ModelComboModel m_SelectComboModel;
        private JRadioButton m_SelectSame;
        private JRadioButton m_SelectSimilar;
        private JRadioButton m_SelectAll;
        private JComboBox m_SelectCombo;
        private JButton m_OKButton;

        public SelectModelDialog( Window parent )
        {
            // DEFAULT_MODALITY_TYPE is application-modal, so setVisible in morphUnits blocks until
            // the dialog closes.
            super( parent, SELECT_DIALOG_TITLE_PREFIX, JDialog.DEFAULT_MODALITY_TYPE );

            m_Units = null;
            m_SelectComboModel = new ModelComboModel();
            m_SelectSame = new JRadioButton( Similarity.PORTS.getCommand() );
            m_SelectSimilar = new JRadioButton( Similarity.CONNECTIVITY.getCommand() );
            m_SelectAll = new JRadioButton( Similarity.ALL.getCommand() );
            m_SelectCombo = new JComboBox( m_SelectComboModel );

            init();
        }

        public void morphUnits( List<UnitElement> units )
        {
            m_Units = units;

            if( m_Units.isEmpty() )
            {
                return;
            }

            // Repopulates for the new units under whichever radio button is still selected from
            // the last use.
            initSelection();

            setTitle( SELECT_DIALOG_TITLE_PREFIX + units.get( 0 ).getName() );
            setVisible( true );
            // Runs after the modal dialog closes; Swing recreates the native resources when it is
            // shown again, so the instance remains reusable.
            dispose();
        }

        @Override
        public void actionPerformed( ActionEvent evt )
        {
            if( evt.getActionCommand().equals( CANCEL_CMD ) )
            {
                dispose();
            }
            else if( evt.getActionCommand().equals( OK_CMD ) )
            {
                // Selection may be the current model's name rather than a candidate; in that case
                // the name check below skips the morph.
                String selection = ( String ) m_SelectComboModel.getSelectedItem();
                ModelEntity model = m_Units.get( 0 ).resolveDefaultModel();

                if( model == null || !model.getName().equals( selection ) )
                {
                    try
                    {
                        doMorph( ( ModelEntity ) getUI().getFlowsheet(), m_Units, selection );
                    }
                    catch( ParseFailedException exc )
                    {
                        // Parse failures from doMorph arrive here after its compound edit was
                        // cancelled and are reported through the handler given to the action.
                        m_ParseFailedExceptionHandler.handle( "Cannot Morph Unit", null );
                    }
                }

                dispose();
            }
            else if( evt.getActionCommand().equals( Similarity.PORTS.getCommand() ) ||
                    evt.getActionCommand().equals( Similarity.CONNECTIVITY.getCommand() ) ||
                    evt.getActionCommand().equals( Similarity.ALL.getCommand() ) )
            {
                // Changing the mode reruns the candidate search for the same units.
                initSelection();
            }
            else
            {
                Debug.warn( "Unexpected action event: " + evt );
            }
        }

        private void init()
        {
            // Places the dialog 50 pixels right of and below the owner's top-left corner.
            if( getOwner() != null )
            {
                Point pt = getOwner().getLocation();
                pt.translate( 50, 50 );
                setLocation( pt );
            }

            ButtonGroup group = new ButtonGroup();
            group.add( m_SelectSame );
            group.add( m_SelectSimilar );
            group.add( m_SelectAll );

            // PORTS is the default mode on the first show.
            m_SelectSame.setSelected( true );

            setResizable( false );

            m_SelectCombo.setRenderer( new DefaultListCellRenderer()
            {
                @Override
                public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
                {
                    if( value instanceof ModelEntity )
                    {
                        ModelEntity entity = ( ModelEntity ) value;
                        value = entity.getName().replace( '_', ' ' );
                    }
                    return( super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus ) );
                }
            } );

            // The prototype text only fixes the combo's preferred width, so long candidate names
            // do not resize the non-resizable dialog.
            m_SelectCombo.setPrototypeDisplayValue( "SuperCalafragalisticExpeali9M" );

            m_SelectSame.addActionListener( this );
            m_SelectSimilar.addActionListener( this );
            m_SelectAll.addActionListener( this );

            JPanel borderPanel = new JPanel( new BorderLayout() );
            borderPanel.add( createMainPanel(), BorderLayout.CENTER );
            borderPanel.add( createButtonsPanel(), BorderLayout.SOUTH );
            borderPanel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

            getContentPane().add( borderPanel, BorderLayout.CENTER );

            // On hiding, units are cleared and the combo emptied via initSelection, leaving the
            // combo and OK disabled for the next show.
            addComponentListener( new ComponentAdapter()
            {
                @Override
                public void componentHidden( ComponentEvent evt )
                {
                    m_Units = null;
                    initSelection();
                }
            } );

            this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

            DialogUtilities.registerEscapeAction( this );
        }

        private JPanel createButtonsPanel()
        {
            JPanel buttons = new JPanel();
            // m_OKButton is created here, and initSelection uses it, so init must build this panel
            // before any initSelection call.
            m_OKButton = createButtonAndSetPreferredSize( OK_CMD );
            JButton cancelBtn = createButtonAndSetPreferredSize( CANCEL_CMD );
            buttons.add( m_OKButton );
            buttons.add( cancelBtn );

            return( buttons );
        }

        private Similarity getSelectMode()
        {
            Similarity result;

            if( m_SelectSame.isSelected() )
            {
                result = Similarity.PORTS;
            }
            else if( m_SelectSimilar.isSelected() )
            {
                result = Similarity.CONNECTIVITY;
            }
            else
            {
                result = Similarity.ALL;
            }

            return( result );
        }

        /**
         * Refills the combo model, then enables the combo only when it has entries and OK only
         * when something is selected; the listener repeats the OK check on later model events.
         */
        private void initSelection()
        {
            m_SelectComboModel.init( m_Units, getSelectMode() );

            m_SelectComboModel.addListDataListener( new ListDataListener()
            {
                @Override
                public void intervalAdded( ListDataEvent e )
                {
                    m_OKButton.setEnabled( m_SelectCombo.getSelectedItem() != null );
                }

                @Override
                public void intervalRemoved( ListDataEvent e )
                {
                    m_OKButton.setEnabled( m_SelectCombo.getSelectedItem() != null );
                }

                @Override
                public void contentsChanged( ListDataEvent e )
                {
                    m_OKButton.setEnabled( m_SelectCombo.getSelectedItem() != null );
                }
            } );

            m_SelectCombo.setEnabled( m_SelectComboModel.getSize() > 0 );
            m_OKButton.setEnabled( m_SelectCombo.getSelectedItem() != null );

            // Repacks so the dialog fits its refreshed contents.
            pack();
        }

        /**
         * Rows are the options label, three radio buttons indented to 16, then the selection label
         * beside the combo, which alone fills horizontally; weighty 1.0 on the last row keeps the
         * extra height below it.
         */
        private JPanel createMainPanel()
        {
            JPanel result = new JPanel( new GridBagLayout() );
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets( 8, 8, 8, 8 );
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.gridheight = 1;
            result.add( new JLabel( SELECT_OPTIONS_LABEL ), gbc );

            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            gbc.insets.left = 16;
            gbc.insets.top = 0;
            gbc.insets.bottom = 0;
            result.add( m_SelectSame, gbc );

            gbc.gridy += gbc.gridheight;
            result.add( m_SelectSimilar, gbc );

            gbc.gridy += gbc.gridheight;
            result.add( m_SelectAll, gbc );

            gbc.gridy += gbc.gridheight;
            gbc.insets.top = 16;
            gbc.insets.left = 8;
            gbc.insets.bottom = 24;
            gbc.weightx = 0.0;
            gbc.weighty = 1.0;
            gbc.gridwidth = 1;
            result.add( new JLabel( SELECTION_LABEL ), gbc );

            gbc.gridx += gbc.gridwidth;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            result.add( m_SelectCombo, gbc );

            return( result );
        }

        private JButton createButtonAndSetPreferredSize( String cmd )
        {
            JButton button = new JButton( cmd );
            button.setPreferredSize( DialogUtilities.DEFAULT_BUTTON_SIZE );
            button.addActionListener( this );

            return( button );
        }

    }

    private static final String KEY = "flowsheetMorphModel";
    private static final String SELECT_DIALOG_TITLE_PREFIX = "Changing MODEL for ";
    private static final String OK_CMD = "OK";
    private static final String CANCEL_CMD = "Cancel";
    private static final String SELECTION_LABEL = "Use MODEL";
    private static final String SELECT_OPTIONS_LABEL = "Available options:";

    private ParseFailedExceptionHandler m_ParseFailedExceptionHandler;
    private SelectModelDialog m_SelectionDialog = null;

    /**
     * Starts disabled until a selection change calls updateState.
     */
    public MorphModelAction( FlowsheetUI flowsheetUI, ParseFailedExceptionHandler handler )
    {
        super( KEY, flowsheetUI );
        m_ParseFailedExceptionHandler = handler;
        setEnabled( false );
    }

    @Override
    public void selectionChange( FlowsheetUISelectionEvent evt )
    {
        updateState();
    }

    public void updateState()
    {
        // Requires a non-empty selection of units whose model types match ignoring case, and a
        // writable flowsheet.
        setEnabled( haveSameModel( getSelectedUnits() ) && getUI().getFlowsheet().isWritable() );
    }

    /**
     * An empty list gives false; otherwise every unit's type must equal the first's, ignoring
     * case.
     */
    private static boolean haveSameModel( List<UnitElement> units )
    {
        if( units.isEmpty() )
        {
            return( false );
        }

        String type = units.get( 0 ).getModelType();

        for( UnitElement unit : units )
        {
            if( !type.equalsIgnoreCase( unit.getModelType() ) )
            {
                return( false );
            }
        }

        return( true );
    }

    @Override
    public void actionPerformed( ActionEvent evt )
    {
        // The dialog is built on first use, owned by the window containing the flowsheet UI.
        if( m_SelectionDialog == null )
        {
            m_SelectionDialog = new SelectModelDialog( DialogUtilities.getWindowForComponent( getUI() ) );
        }

        ImmutableList<UnitElement> units = this.getSelectedUnits();

        m_SelectionDialog.morphUnits( units );
    }

    private ImmutableList<UnitElement> getSelectedUnits()
    {
        // Guava copies only the UnitElement items, in selection order, so later selection changes
        // do not alter the list being morphed.
        return ImmutableList.copyOf( Iterables.filter( getUI().getSelectedItems(), UnitElement.class ) );
    }

    /**
     * The clear, morph and reselect form one compound edit. On ParseFailedException the edit is
     * cancelled and the exception rethrown, and the finally block still calls endCompoundEdit. Its
     * label reads "change model for UNIT P1" for one unit and "change model for 3 UNITs" for
     * three.
     */
    public void doMorph( ModelEntity flowsheet, List<UnitElement> units, String newModel ) throws ParseFailedException
    {
        flowsheet.startCompoundEdit();

        try
        {
            // The selection is cleared before morphing and rebuilt afterwards from the flowsheet's
            // units with the same names.
            getUI().setSelectedItems( Collections.emptyList() );
            flowsheet.morphUnit( units, newModel );
            getUI().setSelectedItems( findUpdatedUnits( flowsheet, units ) );
        }
        catch( ParseFailedException e )
        {
            flowsheet.cancelCompoundEdit();
            throw e;
        }
        finally
        {
            String str = ( units.size() == 1 ) ? "change model for UNIT " + units.get( 0 ).getName() : "change model for " + units.size() + " UNITs";
            flowsheet.endCompoundEdit( str );
        }
    }

    private List<UnitElement> findUpdatedUnits( ModelEntity flowsheet, List<UnitElement> units )
    {
        List<UnitElement> newUnits = Lists.newArrayListWithCapacity( units.size() );

        for( UnitElement u : units )
        {
            newUnits.add( flowsheet.getUnit( u.getName() ) );
        }
        return newUnits;
    }

    /**
     * Both port sets are sorted by natural order and compared pairwise: the counts must match, and
     * each pair must be PortElements with equal key members. For example, a reference with ports a
     * and b fails against a model with a, b and c on size; ports comparing equal merge before the
     * count.
     */
    private static boolean comparePorts( ModelReference reference, ModelEntity model )
    {
        TreeSet<FsPort> ports1 = new TreeSet<>( reference.getPorts() );
        TreeSet<FsPort> ports2 = new TreeSet<>( model.getPorts() );

        if( ports1.size() != ports2.size() )
        {
            return( false );
        }

        Iterator<FsPort> i1 = ports1.iterator();
        Iterator<FsPort> i2 = ports2.iterator();
        while( i1.hasNext() )
        {
            FsPort p1 = i1.next();
            FsPort p2 = i2.next();

            if( !( p1 instanceof PortElement ) || !( p2 instanceof PortElement ) )
            {
                return( false );
            }

            PortElement mp1 = ( PortElement ) p1;
            PortElement mp2 = ( PortElement ) p2;

            if( !mp1.keyMembersEqual( mp2 ) )
            {
                return( false );
            }
        }

        return( true );
    }
}
