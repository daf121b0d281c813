/*
 * Wizard step that edits the logos and panel background colours of the unit specification under
 * construction. initStep must run first: it wraps each stored Logo in a LogoEntry, loads the
 * entries into LogoTableModel, and builds the table, the import and remove buttons and two
 * BrandingPanel previews. Table cell edits change the shared Logo objects directly, while import
 * and remove update both the builder model and the table model. Every table model event triggers
 * updatePreviews, which rebuilds both previews from the table rows and the model's Background
 * entries. The background checkboxes and colour choosers write through setColour.
 */
package valviza.gpromskit.unitspec.builder;

import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import valviza.commonkit.models.FileLocationsPreferences;
import valviza.gpromskit.unitspec.BrandingPanel;
import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.WritableUms;
import valviza.gpromskit.unitspec.gen.Background;
import valviza.gpromskit.unitspec.gen.Logo;
import valviza.gpromskit.unitspec.gen.types.Direction;
import valviza.gpromskit.unitspec.gen.types.VerticalAlignment;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.ImageBrowser;
import valviza.util.gui.PSEBox;
import valviza.util.gui.PSEColourChooser;
import valviza.util.gui.PSEComboBoxCellEditor;

/**
 * Allows the user to specify images and background colours to display on the top
 * and bottom ('logo') panels. Any number of images can be specified, and they can
 * be placed on the top or bottom panel in one of several positions. Uses previews
 * of both top and bottom to show layout.
 *
 */
public class BrandingStep extends UMSBuilderStep implements ActionListener
{


    /**
     * Wraps a logo element and its image for display in the logo table.
     */
    private static final class LogoEntry
    {
        /**
         * The icon is looked up from the logo id, which addImage sets to the imported icon's hash
         * code.
         */
        private final CachedIcon m_Image;
        private final Logo m_Logo;

        public LogoEntry( Logo logo )
        {
            m_Image = CachedIcon.createHashReferenceOnly( logo.getId() );
            m_Logo = logo;
        }

        public boolean isTop()
        {
            // Any panel value other than BOTTOM, null included, counts as the top panel.
            return m_Logo.getPanel() != VerticalAlignment.BOTTOM;
        }

        public void setTop( boolean isTop )
        {
            m_Logo.setPanel( isTop ? VerticalAlignment.TOP : VerticalAlignment.BOTTOM );
        }

        public Direction getAlignment()
        {
            return m_Logo.getAlign();
        }

        public void setAlignment( Direction align )
        {
            m_Logo.setAlign( align );
        }

        public Logo getLogo()
        {
            return m_Logo;
        }
    }

    /**
     * Manages the data for the logo table, i.e the list of logo images and their alignment
     * on the panels.
     */
    private static final class LogoTableModel extends AbstractTableModel
    {
        /**
         * List position is the table row index used by getValueAt, setValueAt and removeRow.
         */
        private List<LogoEntry> m_LogoData = new ArrayList<LogoEntry>();

        public List<LogoEntry> data()
        {
            // Read-only view; changes must go through addEntry or removeRow so that table events
            // fire.
            return Collections.unmodifiableList( m_LogoData );
        }

        @Override
        public String getColumnName( int column )
        {
            return COLUMNS[ column ];
        }

        @Override
        public int getColumnCount()
        {
            return COLUMNS.length;
        }

        public int getRowCount()
        {
            return m_LogoData.size();
        }

        @Override
        public boolean isCellEditable( int rowIndex, int columnIndex )
        {
            // The image column 0 is display-only; the panel and position columns use combo
            // editors.
            return columnIndex == 1 || columnIndex == 2;
        }

        public Object getValueAt( int rowIndex, int columnIndex )
        {
            LogoEntry entry = m_LogoData.get( rowIndex );
            switch( columnIndex )
            {
                case 0:  return entry.m_Image;
                // These padded labels are the same strings the panel combo editor offers, so
                // setValueAt can compare against them.
                case 1:  return entry.isTop() ? PANELS[ 0 ] : PANELS[ 1 ];
                case 2:  return getDirectionDisplayName( entry.getAlignment() );
                default:  throw new IllegalArgumentException();
            }
        }

        @Override
        public void setValueAt( Object aValue, int rowIndex, int columnIndex )
        {
            if ( columnIndex >= 1 && columnIndex <= 2 )
            {
                // Panel location or position
                LogoEntry entry = m_LogoData.get( rowIndex );
                if ( columnIndex == 1 )
                    entry.setTop( PANELS[ 0 ].equals( aValue ) );
                else
                {
                    // The alignment combo supplies one of DIRECTION_NAMES; an unmatched string
                    // throws IllegalArgumentException.
                    Direction alignment = getDirectionFromDisplayName( (String) aValue );
                    entry.setAlignment( alignment );
                }

                // This event reaches the listener added in initStep, which redraws the previews.
                fireTableCellUpdated( rowIndex, columnIndex );
            }
            else Debug.unexpected();
        }

        public void addEntry( LogoEntry entry )
        {
            // Record the insertion position:
            int row = m_LogoData.size();

            // Add the entry to the model storage:
            m_LogoData.add( entry );

            // Notify any listeners of the table change:
            fireTableRowsInserted( row, row );
        }

        public void removeRow( int index )
        {
            m_LogoData.remove( index );
            fireTableRowsDeleted( index, index );
        }

        private Direction getDirectionFromDisplayName( String aValue )
        {
            // DIRECTION_NAMES and DIRECTIONS are parallel arrays, so index 2 pairs " Top-centre"
            // with NORTH.
            for ( int i = 0; i < DIRECTION_NAMES.length; i++ )
            {
                if ( DIRECTION_NAMES[ i ].equals( aValue ) )
                    return DIRECTIONS[ i ];
            }

            throw new IllegalArgumentException();
        }

        private String getDirectionDisplayName( Direction aValue )
        {
            for ( int i = 0; i < DIRECTIONS.length; i++ )
            {
                // Matching is by reference; a null Direction, or any Direction outside the five
                // listed, throws IllegalArgumentException.
                if ( DIRECTIONS[ i ] == aValue )
                    return DIRECTION_NAMES[ i ];
            }

            throw new IllegalArgumentException();
        }
    }

    private static final String TITLE = "Custom graphics";
    private static final String DESCRIPTION = "Specify custom graphics to be shown in the unit specification dialog.";

    /**
     * Column order here fixes the column indexes used throughout LogoTableModel and initStep.
     */
    private static final String[] COLUMNS = { "Image", "Panel", "Position" };
    private static final String[] PANELS = { " Top Panel", " Bottom Panel" };
    private static final String[] DIRECTION_NAMES = { " Left", " Top-left",
                                                      " Top-centre", " Top-right",
                                                      " Right" };
    private static final Direction[] DIRECTIONS = new Direction[] { Direction.WEST,
                                                                    Direction.NORTHWEST,
                                                                    Direction.NORTH,
                                                                    Direction.NORTHEAST,
                                                                    Direction.EAST };

    private static final String TOP_PANEL_HEADING = "Top panel preview";
    private static final String BOTTOM_PANEL_HEADING = "Bottom panel preview";

    private static final String REMOVE_IMAGE_COMMAND = "Remove image";
    private static final String IMPORT_IMAGE_COMMAND = "Import image...";

    /**
     * TABLE_HEIGHT is the fixed height of the first layout row; MAX_ROW_HEIGHT caps table rows, so
     * a 120-pixel icon gets an 80-pixel row.
     */
    private static final int TABLE_HEIGHT = 200;
    private static final int MAX_ROW_HEIGHT = 80;

    /**
     * This is static so that when the user enters one directory for importing images
     * it will be remembered next time.
     */
    private static ImageBrowser s_Chooser = new ImageBrowser( ServiceLocator.get(FileLocationsPreferences.class ).getTransformedDefaultDirectory() );


    private final BrandingPanel m_TopPreview = new BrandingPanel( SwingConstants.NORTH );
    private final BrandingPanel m_BottomPreview = new BrandingPanel( SwingConstants.SOUTH );
    /**
     * Stays null until initStep builds the table model.
     */
    private LogoTableModel m_Model = null;
    private PSETable m_LogoTable;


    public BrandingStep( UMSBuilderModel builderModel )
    {
        super( TITLE, DESCRIPTION, builderModel );
    }

    /**
     * The button labels are used as action commands, so commands are matched against those same
     * constants.
     */
    public void actionPerformed( ActionEvent evt )
    {
        String cmd = evt.getActionCommand();

        if ( IMPORT_IMAGE_COMMAND.equals( cmd ) )
        {
            addImage();
        }
        else if ( REMOVE_IMAGE_COMMAND.equals( cmd ) )
        {
            removeImage();
        }
        else
        {
            Debug.unexpected();
        }
    }

    @Override
    protected void initStep()
    {
        m_Model = new LogoTableModel();

        Logo[] logos = getBuilderModel().getUMSUnderConstruction().getLogo();
        for ( Logo logo : logos )
        {
            // Logos without an alignment are left out of the table, since getDirectionDisplayName
            // would throw on them.
            if ( logo.getAlign() == null )
                Debug.unexpected();
            else
            {
                LogoEntry entry = new LogoEntry( logo );
                m_Model.addEntry( entry );
            }
        }


        m_LogoTable = new PSETable( m_Model );
        m_LogoTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Each row is as tall as its icon up to the cap; for example, a 30-pixel icon gets a
        // 30-pixel row.
        for ( int i = 0; i < m_Model.getRowCount(); i++ )
        {
            int iconHeight = m_Model.data().get( i ).m_Image.getIconHeight();
            m_LogoTable.setRowHeight( i, Math.min( MAX_ROW_HEIGHT, iconHeight ) );
        }

        PSEComboBoxCellEditor panelCombo = new PSEComboBoxCellEditor( PANELS );
        PSEComboBoxCellEditor alignCombo = new PSEComboBoxCellEditor( DIRECTION_NAMES );
        panelCombo.setMaxHeight( 24 );
        alignCombo.setMaxHeight( 24 );

        TableColumnModel tcm = m_LogoTable.getColumnModel();
        // Column 0 returns CachedIcon values, so it needs the table's Icon renderer rather than
        // the default text renderer.
        tcm.getColumn( 0 ).setCellRenderer( m_LogoTable.getDefaultRenderer( Icon.class ) );
        tcm.getColumn( 1 ).setCellEditor( new DefaultCellEditor( panelCombo ) );
        tcm.getColumn( 2 ).setCellEditor( new DefaultCellEditor( alignCombo ) );
        tcm.getColumn( 0 ).setPreferredWidth( 400 );
        tcm.getColumn( 1 ).setPreferredWidth( 100 );
        tcm.getColumn( 2 ).setPreferredWidth( 100 );

        JPanel tablePanel = new JPanel( new BorderLayout() );
        tablePanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEmptyBorder(), "Import and arrange images" ) );
        tablePanel.add( new JScrollPane( m_LogoTable ) );

        final JButton importBtn = new JButton( IMPORT_IMAGE_COMMAND );
        importBtn.addActionListener( this );

        final JButton removeBtn = new JButton( REMOVE_IMAGE_COMMAND );
        // Starts disabled because nothing is selected yet; the selection listener below switches
        // it.
        removeBtn.setEnabled( false );
        removeBtn.addActionListener( this );

        JPanel controlsPanel = DialogUtilities.createHorizontalButtonPanel();
        controlsPanel.add( importBtn );
        controlsPanel.add( PSEBox.createHorizontalStrut( 6 ) );
        controlsPanel.add( removeBtn );
        controlsPanel.add( PSEBox.createHorizontalGlue() );

        // Assume that the default button setup on all platforms is 'Reset All 'Ok' 'Cancel' so add
        // dummy instances of those buttons to preview what it will look like.
        JPanel buttonPanel = createDummyButtonPanel();

        m_BottomPreview.setMainComponent( buttonPanel );
        Box innerPanel = Box.createVerticalBox();
        innerPanel.add( Box.createVerticalGlue() );
        innerPanel.add( m_BottomPreview );
        // Pinning the maximum height to the preferred height lets the vertical glue above take the
        // extra space, keeping the button preview at the bottom.
        m_BottomPreview.setMaximumSize( new Dimension( Integer.MAX_VALUE, m_BottomPreview.getPreferredSize().height ) );

        JPanel topPanel = createPreviewPanel( m_TopPreview, TOP_PANEL_HEADING, true );
        JPanel bottomPanel = createPreviewPanel( innerPanel, BOTTOM_PANEL_HEADING, false );

        // One fill column; rows are the fixed-height table, the controls at preferred height, and
        // the two previews sharing the rest equally.
        double[][] sizes = { { TableLayout.FILL }, { TABLE_HEIGHT, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.FILL } };
        setLayout( new TableLayout( sizes ) );

        add( tablePanel, "0,0" );
        add( controlsPanel, "0,1" );
        add( topPanel, "0,2" );
        add( bottomPanel, "0,3" );

        // An explicit first draw is needed because the rows were loaded before the model listener
        // below was registered.
        updatePreviews();

        m_Model.addTableModelListener( new TableModelListener()
        {
            public void tableChanged( TableModelEvent e )
            {
                updatePreviews();
            }
        } );

        m_LogoTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent e )
            {
                removeBtn.setEnabled( !m_LogoTable.getSelectionModel().isSelectionEmpty() );
            }
        } );
    }

    private JPanel createPreviewPanel( JComponent previewComponent, String title, final boolean top )
    {
        final PSEColourChooser chooser = new PSEColourChooser();

        final JCheckBox check = new JCheckBox( "Use custom background" );
        // The box starts ticked only if the UMS already stores a background for this panel.
        check.setSelected( getBackgroundColour( top ) != null );

        ItemListener myListener = new ItemListener()
        {
            public void itemStateChanged( ItemEvent evt )
            {
                // Both the checkbox and the chooser share this listener: unticking stores null and
                // so removes the background, while ticking or picking a colour stores the
                // chooser's current colour.
                boolean selected = check.isSelected();
                chooser.setEnabled( selected );
                if ( selected )
                    BrandingStep.this.setColour( top, chooser.getColour() );
                else
                    BrandingStep.this.setColour( top, null );

                updatePreviews();
            }
        };

        check.addItemListener( myListener );
        chooser.addItemListener( myListener );

        Color colour = getBackgroundColour( top );
        chooser.setEnabled( colour != null );

        // With no stored colour, the chooser keeps its own default and stays disabled until the
        // box is ticked.
        if ( colour != null )
            chooser.setColour( colour );

        // A 6-pixel spacer column, then the checkbox at bottom-left of the fill row with the
        // chooser below it.
        JPanel sidePanel = new JPanel( new TableLayout( new double[][]{ { 6, TableLayout.PREFERRED }, { TableLayout.FILL, TableLayout.PREFERRED } } ) );
        DialogUtilities.insetBorder( sidePanel, 0, 6, 0, 0 );
        sidePanel.add( check, "1, 0, l, b" );
        sidePanel.add( chooser, "1, 1" );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.setBorder( BorderFactory.createTitledBorder( title ) );

        panel.add( new JScrollPane( previewComponent ), BorderLayout.CENTER );
        panel.add( sidePanel, BorderLayout.EAST );

        return panel;
    }

    private JPanel createDummyButtonPanel()
    {
        // The buttons are disabled and sized like real dialog buttons, so the bottom preview shows
        // the layout without acting on clicks.
        JButton[] dummyBtns = { new JButton( "Reset All" ), new JButton( "OK" ), new JButton( "Cancel" ) };

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );

        for ( JButton btn : dummyBtns )
        {
            btn.setPreferredSize( DialogUtilities.DEFAULT_BUTTON_SIZE );
            btn.setEnabled( false );
            buttonPanel.add( btn );
        }
        return buttonPanel;
    }

    private void updatePreviews()
    {
        // Both previews are rebuilt from scratch on each call, so removed or moved logos disappear
        // without extra bookkeeping.
        m_TopPreview.removeAllLogos();
        m_BottomPreview.removeAllLogos();

        for ( int i = 0; i < m_Model.getRowCount(); i++ )
        {
            LogoEntry entry = m_Model.data().get( i );
            if ( entry.isTop() )
                m_TopPreview.addLogo( entry.getLogo() );
            else
                m_BottomPreview.addLogo( entry.getLogo() );
        }

        // Backgrounds are reset first so that a background removed from the UMS also clears from
        // its preview.
        m_BottomPreview.setLogoBackground( null );
        m_TopPreview.setLogoBackground( null );

        for ( Background bg : getBuilderModel().getUMSUnderConstruction().getBackground() )
        {
            Color colour = ColourUtilities.parse( bg.getColour() );
            if ( bg.getPanel() == VerticalAlignment.BOTTOM )
                m_BottomPreview.setLogoBackground( colour );
            else
            {
                // Any panel other than BOTTOM is drawn on the top preview; a value other than TOP
                // is also reported through Debug.
                if ( bg.getPanel() != VerticalAlignment.TOP )
                    Debug.unexpected();
                m_TopPreview.setLogoBackground( colour );
            }
        }

        m_TopPreview.invalidate();
        m_BottomPreview.invalidate();
        // Revalidating the step lays out again the previews whose logo sets have changed.
        BrandingStep.this.validate();
    }

    /**
     * Prompts the user for an image file to add as a logo.
     * Returns true if successfully added an image, false if not.
     */
    private boolean addImage()
    {
        // Force the current directory to be rescanned:
        s_Chooser.rescanCurrentDirectory();

        // Cancelling the dialog returns false without changing the UMS or the table.
        if ( s_Chooser.showDialog( this ) != JFileChooser.APPROVE_OPTION )
            return false;

        CachedIcon icon = s_Chooser.getCachedIcon();
        // Only a valid icon is added; its hash code becomes the logo id, the key LogoEntry uses to
        // find the image again.
        if ( icon != null && icon.isValid() )
        {
            Logo logo = new Logo();
            logo.setId( icon.hashCode() );
            // New logos start at the right of the top panel.
            logo.setAlign( Direction.EAST );
            logo.setPanel( VerticalAlignment.TOP );

            getBuilderModel().getUMSUnderConstruction().addLogo( logo );
            // addEntry fires a row insertion, which redraws the previews; the new last row's
            // height is then fitted to its icon.
            m_Model.addEntry( new LogoEntry( logo ) );

            int row = m_Model.getRowCount() - 1;
            int iconHeight = m_Model.data().get( row ).m_Image.getIconHeight();
            m_LogoTable.setRowHeight( row, Math.min( MAX_ROW_HEIGHT, iconHeight ) );
            return true;
        }

        return false;
    }

    private void removeImage()
    {
        int selectedIndex = m_LogoTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and then nothing is removed.
        if ( selectedIndex > -1 )
        {
            Logo logo = m_Model.data().get( selectedIndex ).getLogo();
            // The logo is fetched and removed from the UMS before the row is deleted, while the
            // index still points to it.
            getBuilderModel().getUMSUnderConstruction().removeLogo( logo );
            m_Model.removeRow( selectedIndex );

            if ( m_Model.getRowCount() > 0 )
            {
                // The same index stays selected, or the last row when the last was removed;
                // removing row 2 of 3 selects row 1.
                int rowToSelect = Math.min( selectedIndex, m_Model.getRowCount() - 1 );
                m_LogoTable.setSelectionRows( new int[] { rowToSelect } );
            }
        }

        invalidate();
        repaint();
    }

    /**
     * Updates the first background stored for the chosen panel, or removes it when colour is null.
     * If none is stored, a new one is added only for a non-null colour; a null colour with no
     * stored background changes nothing.
     */
    private void setColour( boolean top, Color colour )
    {
        WritableUms ums = getBuilderModel().getUMSUnderConstruction();

        for ( Background bg : ums.getBackground() )
        {
            assert bg.getPanel() == VerticalAlignment.BOTTOM || bg.getPanel() == VerticalAlignment.TOP;
            // The && binds tighter than ||, so this matches a TOP entry when top is set and a
            // BOTTOM entry when it is not.
            if ( top && bg.getPanel() == VerticalAlignment.TOP || !top && bg.getPanel() == VerticalAlignment.BOTTOM )
            {
                if ( colour == null )
                    ums.removeBackground( bg );
                else
                    bg.setColour( ColourUtilities.toString( colour ) );

                // Found the background panel and it is handled.
                return;
            }
        }

        // If we reach this point the colour hasn't been set at all yet, but a valid colour is being specified.
        if ( colour != null )
        {
            assert ums.getBackground().length < 2;
            Background bg = new Background();
            bg.setPanel( top ? VerticalAlignment.TOP : VerticalAlignment.BOTTOM );
            bg.setColour( ColourUtilities.toString( colour ) );
            ums.addBackground( bg );
        }
    }

    /**
     * Returns the first matching background's parsed colour, or null when no background exists for
     * that panel or its colour string is null.
     */
    private Color getBackgroundColour( boolean top )
    {
        ReadableUms ums = getBuilderModel().getUMSUnderConstruction();

        for ( Background bg : ums.getBackground() )
        {
            if ( top && bg.getPanel() == VerticalAlignment.TOP
                        || !top && bg.getPanel() == VerticalAlignment.BOTTOM )
            {
                String colour = bg.getColour();
                return ( colour == null ) ? null : ColourUtilities.parse( colour );
            }
        }

        return null;
    }
}
