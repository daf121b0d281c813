/*
 * Provides a find dialog over a flowsheet panel's units, ports and connections. The typed search
 * text is turned into a regular expression and matched against each item's name or type, and the
 * matches are listed with the matched characters drawn in bold. Selecting rows selects those
 * elements on the panel and zooms to them after a short timer, so the view follows the list as the
 * user browses. The viewport position, scale and selection are captured when the dialog is built:
 * OK keeps the navigated view, while Cancel, closing the window or the panel ceasing to show
 * restores them. The searchable items are rebuilt whenever the flowsheet contents change, and the
 * last dialog bounds and the name/type choice live in static fields that later dialogs reuse.
 */
package valviza.gpromskit.flowsheeting;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valviza.flowsheeting.FsConnection;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsPort;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.PortElementPort;
import valviza.gpromskit.models.UnitElement;
import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.ColouredTextBuilder;
import valviza.util.gui.DialogUtilities;

/**
 * Acts as its own listener for the buttons, for showing changes of itself and of the flowsheet
 * panel, for edits to the search field and for list selection changes.
 */
public final class FlowsheetFindDialog extends JDialog implements ActionListener,
                                                                  HierarchyListener,
                                                                  DocumentListener,
                                                                  ListSelectionListener {
    /**
     * Draws one result row as the name, then a dash, then the type, showing in bold each regex
     * capture group that took part in the match.
     */
    static final class MatchRenderer extends JLabel implements ListCellRenderer {
        /**
         * Matchers for the row being rendered; set on every call to getListCellRendererComponent
         * and read later in paintComponent.
         */
        private Matcher m_NameMatcher;
        private Matcher m_TypeMatcher;
        /**
         * Whether the row being painted is selected; the type text is dimmed only when it is not.
         */
        private boolean m_IsSelected;
        private Font m_Font;
        private Font m_BoldFont;

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            setMatchersFromValue(value);
            // Non-empty text keeps the label's preferred height at one text line even when the
            // name is empty; paintComponent draws the real text itself.
            setText("M");  // in case text is empty
            m_IsSelected = isSelected;

            final Color bg = list.getBackground();

            final Color fg = list.getForeground();

            if (isSelected) {
                final Color selBG = list.getSelectionBackground();
                final Color selFG = list.getSelectionForeground();

                if (list.hasFocus()) {
                    setBackground(selBG);
                    setForeground(selFG);
                } else {
                    // When the list lacks focus, a selected row gets a grey tint blended toward
                    // the selection background, with a foreground chosen to contrast with that
                    // blend.
                    Color col = ColourUtilities.midColor(bg, Color.LIGHT_GRAY, 128); // make light grey
                    col = ColourUtilities.midColor(col, selBG, 224);
                    setBackground(col);
                    setForeground(ColourUtilities.getAutoForeground(col));
                }
            } else {
                setBackground(bg);
                setForeground(fg);
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            return this;
        }

        private void setMatchersFromValue(Object value) {
            ResultItem resultItem = (ResultItem) value;
            m_NameMatcher = resultItem.getMatches().first;
            m_TypeMatcher = resultItem.getMatches().second;
        }

        /**
         * Keeps plain and bold variants of the list font for the text builder; the bold one styles
         * matched groups.
         */
        @Override
        public void setFont(Font font) {
            m_Font = font.deriveFont(Font.PLAIN);
            m_BoldFont = font.deriveFont(Font.BOLD);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // this prevents any text being painted, but fills opacity
            final String str = getText();
            // Blanking the text lets the label paint only its opaque background and border; the
            // text is then put back so getText still returns it.
            setText("");
            super.paintComponent(g);
            setText(str);

            ColouredTextBuilder textPainter = new ColouredTextBuilder(m_Font, getForeground());

            addTextWithMatchesInBold(textPainter, m_NameMatcher); // name with matched parts in bold

            if (m_TypeMatcher != null) { // type is appended after the name
                if (!m_IsSelected) {
                    // lighter colour for the type unless selected
                    Color typeColour = ColourUtilities.midColor(getForeground(), getBackground());
                    textPainter.setColour(typeColour);
                }

                addText(textPainter, " - ");
                addTextWithMatchesInBold(textPainter, m_TypeMatcher);
            }

            // Text is drawn on a copy of the graphics context, which is disposed afterwards, so
            // the caller's context is left unchanged.
            Graphics2D g2D = (Graphics2D) g.create();
            textPainter.drawVerticallyCentred(g2D, this, getInsets().left);
            g2D.dispose();
        }

        /**
         * Wraps plain text in a matcher of the groupless catch-all pattern so it goes through the
         * same drawing path, entirely in the normal font.
         */
        private void addText(ColouredTextBuilder textPainter,
                             String text) {
            Matcher matcher = PATTERN_ALL.matcher(text);
            matcher.matches();
            addTextWithMatchesInBold(textPainter, matcher);
        }

        /**
         * Walks the capture groups in order and skips any group that took no part in the match,
         * since its start is -1. The text before each participating group is appended plain and
         * the group itself bold. Offsets assume participating groups appear left to right, as
         * buildRegEx yields at most one per search character. Example: ([fF])([oO]).* on Foo gives
         * F bold, o bold, then the trailing o plain.
         */
        private void addTextWithMatchesInBold(ColouredTextBuilder textPainter,
                                              MatchResult matcher) {
            int beg;
            int end;
            final String str = matcher.group();
            int offset = 0;

            for (int i = 1; i <= matcher.groupCount(); i++) {
                beg = matcher.start(i);

                if (beg >= 0) {
                    end = matcher.end(i); // end of matched group
                    textPainter.append(str.substring(offset, beg));
                    textPainter.append(str.substring(beg, end), m_BoldFont);
                    offset = end; // continue after the matched group
                }
            }

            // put on the end
            textPainter.append(str.substring(offset));
        }
    }

    /**
     * A searchable flowsheet element, with the name and type that are matched against and the info
     * text shown below the list; all four are required to be non-null.
     */
    public static final class Item implements Comparable<Item> {
        public final FsElement m_FSElement;
        public final String m_Name;
        public final String m_Type;
        public final String m_Info;

        public Item(FsElement element,
                    String name,
                    String type,
                    String info) {
            m_FSElement = Preconditions.checkNotNull(element);
            m_Name = Preconditions.checkNotNull(name);
            m_Type = Preconditions.checkNotNull(type);
            m_Info = Preconditions.checkNotNull(info);
        }

        /**
         * Orders by name, then by type, using the case-sensitive alphanumeric comparator. The
         * master TreeSet relies on this order, so items with equal name and type count as one and
         * only the first added is kept.
         */
        @Override
        public int compareTo(Item other) {
            int nCompare = AlphaNumericComparator.CASE_MATTERS.compare(m_Name, other.m_Name);

            if (nCompare == 0) {
                return AlphaNumericComparator.CASE_MATTERS.compare(m_Type, other.m_Type);
            } else {
                return nCompare;
            }
        }
    }

    /**
     * Also compared with the button action command in actionPerformed.
     */
    private static final String SELECT_ALL = "Select &all";
    /**
     * Matches any text; its matchers have no groups, so text run through them is drawn without
     * bold parts.
     */
    private static final Pattern PATTERN_ALL = Pattern.compile(".*");
    /**
     * Bounds of the last closed dialog, reused by the next one; null until a dialog has been
     * closed through OK or cancel.
     */
    private static Rectangle s_Bounds = null;
    /**
     * Search mode shared by all dialogs: true matches names, false matches types.
     */
    private static boolean s_SearchNames = true;
    private final AbstractFlowsheetPanel m_FlowsheetUI;
    private final JTextField m_SearchField;
    private final JList m_ResultList;
    /**
     * Every searchable item in sorted order; rebuilt when the flowsheet contents change.
     */
    private Set<Item> m_AllItems;
    private final JLabel m_InfoField;
    /**
     * Set while the list is refiltered so the selection events this causes do not move the
     * flowsheet view.
     */
    private boolean m_SupressNavigate = false;
    /**
     * Viewport position, scale and selection captured at construction and restored on cancel; the
     * position stays null when the panel has no viewport.
     */
    private Point m_OriginalLocation = null;
    private double m_OriginalScale = 1d;
    private Collection<FsElement> m_OriginalSelection;
    /**
     * Pending navigation; replaced on each new selection so that only the latest one is applied.
     */
    private Timer m_Timer;
    /**
     * Numbers unnamed connections; reset on each rebuild so the numbering starts again from 1.
     */
    private int m_UnnamedCount;

    public FlowsheetFindDialog(Window window,
                               AbstractFlowsheetPanel fs) {
        super(window, "Topology Quick Find");
        m_FlowsheetUI = fs;

        // The view state must be captured before anything in the dialog can navigate the panel.
        storeOriginalState();
        m_AllItems = buildMasterSearchList(m_FlowsheetUI.getFlowsheet().getElements());

        JLabel instruct = createInstructionLabel();
        m_SearchField = createSearchField();

        JLabel searchTypeLabel = createSearchTypeLabel();
        JComboBox searchOption = createSearchOptionCombo();

        JLabel matchesLabel = createMatchesLabel();
        m_ResultList = createResultList();
        m_InfoField = createTypeField();

        JPanel buttonPanel = createButtonPanel();
        JScrollPane scroll = new JScrollPane(m_ResultList);
        scroll.setPreferredSize(new Dimension(220, 220));

        instruct.setLabelFor(m_SearchField);
        matchesLabel.setLabelFor(m_ResultList);
        searchTypeLabel.setLabelFor(searchOption);

        int gap = 8;

        // Seven columns and fifteen rows alternate gaps and content. Row 1 holds the mode label
        // and combo in columns 1 and 3, and the other content rows span columns 1 to 5. Row 9 is
        // the only filling row, so any extra height goes to the result list.
        LayoutManager layout = new TableLayout(new double[][]{
            {gap, TableLayout.PREFERRED, gap, TableLayout.PREFERRED, gap, TableLayout.FILL, gap},
            {gap, TableLayout.PREFERRED, gap, TableLayout.PREFERRED, 4, TableLayout.PREFERRED, gap, TableLayout.PREFERRED, 2, TableLayout.FILL, gap, TableLayout.PREFERRED, gap + 2, TableLayout.PREFERRED, gap + 2}
        });

        Container pane = getContentPane();
        pane.setLayout(layout);
        // Constraints read column, row, then end column, end row; the mode selector sits in row 1,
        // above the instruction in row 3.
        pane.add(instruct, "1, 3, 5, 3");
        pane.add(searchTypeLabel, "1, 1");
        pane.add(searchOption, "3, 1");

        pane.add(m_SearchField, "1, 5, 5, 5");
        pane.add(matchesLabel, "1, 7, 5, 7");
        pane.add(scroll, "1, 9, 5, 9");
        pane.add(m_InfoField, "1,11, 5,11");
        pane.add(buttonPanel, "1,13, 5,13");

        // Empty search text builds the pattern .*, so every item is listed. This must run after
        // the info field exists, because the selection changes made here reach valueChanged.
        filterListNoNavigate();
        addWindowListeners();
        // pack sets the default size; bounds saved by an earlier dialog then replace both size and
        // position.
        pack();
        setInitialBounds();
    }

    private JLabel createSearchTypeLabel() {
        JLabel searchLabel = new JLabel("Find by");
        searchLabel.setDisplayedMnemonic('F');
        return searchLabel;
    }

    private JLabel createMatchesLabel() {
        JLabel matchesLabel = new JLabel("Matches:");
        matchesLabel.setDisplayedMnemonic('M');
        return matchesLabel;
    }

    /**
     * Maps units to their model type, port elements to their contents, and connections to the
     * contents of the port at their first end point. Any other element kind is left out.
     */
    private Set<Item> buildMasterSearchList(List<FsElement> elements) {
        m_UnnamedCount = 0;
        Set<Item> allItems = new TreeSet<Item>();

        for (FsElement element : elements) {
            Item item;

            if (element instanceof UnitElement) {
                UnitElement unit = (UnitElement) element;
                String info = "MODEL: " + unit.getModelType();
                item = new Item(element, unit.getName(), unit.getModelType(), info);
            } else if (element instanceof PortElement) {
                PortElement port = (PortElement) element;
                String info = "CONNECTION_TYPE: " + port.getContents();
                item = new Item(element, port.getName(), port.getContents(), info);
            } else if (element instanceof FsConnection) {
                FsConnection connection = (FsConnection) element;
                FsConnection.FsPoint point = connection.getEndPoints().first;
                FsPort port = point.m_Connectable.getPort(point.m_Port);
                String type = getContents(port);
                String info;
                String name = connection.getName();

                // Unnamed connections get a sequential placeholder so they can still be found; for
                // example, the second one seen becomes [Unnamed_Connection_2].
                if (name.isEmpty()) {
                    name = "[Unnamed_Connection_" + (++m_UnnamedCount) + "]";
                    info = "CONNECTION: <unnamed>";
                } else {
                    info = "CONNECTION: " + name;
                }

                item = new Item(element, name, type, info);
            } else {
                continue; // skip to next item
            }

            allItems.add(item);
        }

        return allItems;
    }

    /**
     * Returns the contents for the two port kinds handled here. Any other kind trips the assertion
     * when assertions are enabled and otherwise yields an empty type.
     */
    private static String getContents(FsPort port) {
        if (port instanceof PortElement) {
            return ((PortElement) port).getContents();
        } else if (port instanceof PortElementPort) {
            return ((PortElementPort) port).getContents();
        }

        assert false;
        return "";
    }

    private JLabel createInstructionLabel() {
        JLabel instruct = new JLabel("<html><u>E</u>nter prefix or pattern (*, ? or <b>C</b>amel<b>C</b>ase)</html>");
        instruct.setDisplayedMnemonic('E');
        return instruct;
    }

    private JTextField createSearchField() {
        JTextField result = new JTextField();
        result.getDocument().addDocumentListener(this);

        // down key should move to list
        result.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The down arrow selects the first match, if there is one, and moves focus to the
                // list; consuming the event keeps the text field from acting on it as well.
                if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    if (m_ResultList.getModel().getSize() > 0) {
                        m_ResultList.setSelectedIndex(0);
                    }

                    m_ResultList.requestFocusInWindow();
                    e.consume();
                }
            }
        });

        return result;
    }

    private JComboBox createSearchOptionCombo() {
        final JComboBox combo = new JComboBox(new String[]{"name", "type"});
        // Starts from the shared mode; a change updates it for later dialogs too, then refilters
        // the current text.
        combo.setSelectedIndex(s_SearchNames ? 0 : 1);
        combo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                s_SearchNames = (combo.getSelectedIndex() == 0);
                filterListNoNavigate();
            }
        });
        return combo;
    }

    private JList createResultList() {
        JList list = new JList();
        list.setCellRenderer(new MatchRenderer());

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click on a row picks that row and closes as OK; the index check skips
                // clicks that do not land on a row.
                if (e.getClickCount() == 2) {
                    int index = m_ResultList.locationToIndex(e.getPoint());

                    if ((index >= 0) && (index < m_ResultList.getModel().getSize())) {
                        m_ResultList.setSelectedIndex(index);
                        okDialog();
                    }
                }
            }
        });

        list.addListSelectionListener(this);
        return list;
    }

    private JLabel createTypeField() {
        JLabel typeInfo = new JLabel();
        // Info text is drawn in a colour halfway to the background so it reads as secondary.
        typeInfo.setForeground(ColourUtilities.midColor(typeInfo.getForeground(), typeInfo.getBackground()));
        return typeInfo;
    }

    private JPanel createButtonPanel() {
        // Lays the buttons out as Select all, then a gap, then OK and Cancel pushed to the right
        // by the glue.
        JButton[] buttons = DialogUtilities.createButtons(new String[]{SELECT_ALL, "OK", "Cancel"});

        for (JButton btn : buttons) {
            btn.addActionListener(this);
        }

        JPanel buttonPanel = DialogUtilities.createCustomButtonPanel(0, 0);
        buttonPanel.add(buttons[0]);
        buttonPanel.add(Box.createHorizontalStrut(12));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(buttons[1]);
        buttonPanel.add(Box.createHorizontalStrut(6));
        buttonPanel.add(buttons[2]);

        DialogUtilities.registerEscapeAction(this, this);
        // OK is the default button, so pressing Enter confirms.
        getRootPane().setDefaultButton(buttons[1]);

        return buttonPanel;
    }

    private void addWindowListeners() {
        // Any change to the flowsheet contents rebuilds the items and refilters, so deleted
        // elements leave the list and new ones join it.
        final FlowsheetAdapter flowsheetListener = new FlowsheetAdapter() {
            public void flowsheetContentsChange(FlowsheetContentsEvent evt) {
                m_AllItems = buildMasterSearchList(m_FlowsheetUI.getFlowsheet().getElements());
                filterListNoNavigate();
            }
        };

        // Because closing is set to do nothing, the window's close box goes through cancelDialog,
        // which restores the view and disposes. Disposal then fires windowClosed, which detaches
        // the listeners added here.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelDialog();
            }

            @Override
            public void windowClosed(WindowEvent evt) {
                m_FlowsheetUI.removeHierarchyListener(FlowsheetFindDialog.this);
                m_FlowsheetUI.getFlowsheet().removeFlowsheetListener(flowsheetListener);
            }
        });

        m_FlowsheetUI.getFlowsheet().addFlowsheetListener(flowsheetListener);
        m_FlowsheetUI.addHierarchyListener(this);
        // Listening to itself catches the dialog's first showing, so focus can be placed in the
        // search field.
        addHierarchyListener(this);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * The first dialog opens 20 pixels right of and below the panel's top-left corner on screen,
     * which requires the panel to be showing. Later dialogs take the saved bounds.
     */
    private void setInitialBounds() {
        if (s_Bounds == null) {
            Point loc = m_FlowsheetUI.getLocationOnScreen();
            loc.x += 20;
            loc.y += 20;
            setLocation(loc);
        } else {
            setBounds(s_Bounds);
        }
    }

    /**
     * Both the row-0 selection in rebuildList and the clearSelection that follows fire
     * valueChanged while the flag is set. The view therefore does not move, and the info field
     * ends up empty.
     */
    protected void filterListNoNavigate() {
        m_SupressNavigate = true;
        filterList();
        m_ResultList.clearSelection(); // avoids a selection nav event
        m_SupressNavigate = false; // back to normal
    }

    /**
     * An invalid pattern leaves the previous results in place and only logs the message.
     */
    private void filterList() {
        try {
            String regex = buildRegEx(m_SearchField.getText());
            Pattern pattern = Pattern.compile(regex);
            rebuildList(pattern);
        } catch (PatternSyntaxException e) {
            Debug.log(e.getMessage());
        }
    }

    /**
     * Converts the search text into a regex that must match the whole name or type, so the text
     * acts as a prefix. Each letter, digit or underscore becomes a capture group, which the
     * renderer can bold. Example: fB gives
     * ([fF])(?:[\p{Lower}]+(B)|[\p{Alnum}]*_+([Bb])|([Bb])).*, which matches fooBar with f and B
     * bold, foo_bar with f and b bold, and fbx through the last alternative.
     */
    private String buildRegEx(String searchText) {
        StringBuilder sb = new StringBuilder();

        for (int index = 0; index < searchText.length(); index++) {
            char ch = searchText.charAt(index);

            if (ch == '*') {
                sb.append(".*?"); // reluctant quantifier avoids aggressive '*' behaviour
            } else if (ch == '?') {
                sb.append("."); // any character
            } else if (ch == '_' || Character.isLowerCase(ch)) { // match either case for given lower case or explicit '_'
                char upp = Character.toUpperCase(ch);
                sb.append("([").append(ch).append(upp).append("])");
            } else if (Character.isDigit(ch) || Character.isUpperCase(ch)) { // find whole word for given digit or upper case
                char low = Character.toLowerCase(ch);

                if (index == 0) { // for first character search whole and any camel-case versions
                    sb.append("([").append(low).append(ch).append("])");
                } else { // handle upper-case start of word sequences in middle or end of the search term
                    sb.append("(?:")
                    .append("[\\p{Lower}]+(").append(ch).append(")")
                    .append("|[\\p{Alnum}]*_+([").append(ch).append(low).append("])")
                    .append("|([").append(ch).append(low).append("]))");
                }
            } else {
                sb.append("\\").append(ch); // escape any other explicit symbols for regex
            }
        }

        sb.append(".*"); // match anything after the search term
        return sb.toString();
    }

    /**
     * JList ignores the row-0 selection when the model is empty. invalidate and validate lay the
     * dialog out again after the model swap.
     */
    private void rebuildList(Pattern pattern) {
        DefaultListModel model;

        if (s_SearchNames) {
            model = buildNameMatches(pattern);
        } else {
            model = buildTypeMatches(pattern);
        }

        m_ResultList.setModel(model);
        m_ResultList.setSelectedIndex(0);
        invalidate();
        validate();
    }

    /**
     * Keeps the items whose whole name matches. The name matcher is paired with a groupless
     * matcher over the type, so the renderer has one matcher for each part and bolds only the
     * name.
     */
    private DefaultListModel buildNameMatches(Pattern pattern) {
        DefaultListModel model = new DefaultListModel();

        for (Item item : m_AllItems) {
            Matcher m = pattern.matcher(item.m_Name);

            if (m.matches()) {
                Matcher allMatcher = PATTERN_ALL.matcher(item.m_Type);
                allMatcher.matches();
                model.addElement(new ResultItem(item, Pair.of(m, allMatcher)));
            }

        }

        return model;
    }

    /**
     * Mirror of buildNameMatches: here the type carries the match groups and the name is drawn
     * plain, with the pair still ordered name then type.
     */
    private DefaultListModel buildTypeMatches(Pattern pattern) {
        DefaultListModel model = new DefaultListModel();

        for (Item item : m_AllItems) {
            Matcher m = pattern.matcher(item.m_Type);

            if (m.matches()) {
                Matcher allMatcher = PATTERN_ALL.matcher(item.m_Name);
                allMatcher.matches();
                model.addElement(new ResultItem(item, Pair.of(allMatcher, m)));
            }

        }

        return model;
    }

    /**
     * Stops any pending navigation before scheduling the new one, so rapid selection changes apply
     * only the last. A single element is applied after 1 ms and several after 300 ms, so multi-row
     * changes that arrive within 300 ms of each other end in one zoom.
     */
    private void navigateToResult() {
        final Item[] items = getSelectedItems();

        if (items.length == 0) {
            return;
        }

        final List<FsElement> nodes = new ArrayList<FsElement>(items.length);

        for (Item item : items) {
            nodes.add(item.m_FSElement);
        }

        if (m_Timer != null) {
            m_Timer.stop();
        }

        final int delay;
        // post the location change
        delay = (nodes.size() == 1) ? 1 : 300; // 1ms for single- 300ms for multiple selections
        m_Timer = new Timer(delay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs on the event thread once the delay passes: the panel selects the elements
                // and zooms to them, and the finished timer is dropped.
                m_FlowsheetUI.setSelectedItems(nodes);
                m_FlowsheetUI.zoomToSelection();
                m_Timer = null;
            }
        });

        m_Timer.setRepeats(false);
        m_Timer.restart();
    }

    /**
     * Maps the selected rows back to their items in ascending row order; the array is empty when
     * nothing is selected.
     */
    private Item[] getSelectedItems() {
        final int[] indices = m_ResultList.getSelectedIndices();
        final Item[] result = new Item[indices.length];

        for (int i = 0; i < indices.length; i++) {
            ResultItem resultItem = (ResultItem) m_ResultList.getModel().getElementAt(indices[i]);
            result[i] = resultItem.getResultItem();
        }

        return result;
    }

    /**
     * Saves the bounds for the next dialog and schedules navigation to the current selection. The
     * timer is not stopped by disposal, so the view change lands after the dialog is gone.
     */
    protected void okDialog() {
        s_Bounds = getBounds();

        // position where user pointed is retained- unless cancel is hit
        navigateToResult();
        setVisible(false);
        dispose();
    }

    /**
     * Restores the view captured at construction, undoing any navigation done while browsing.
     */
    protected void cancelDialog() {
        s_Bounds = getBounds();

        returnToOriginalState();
        setVisible(false);
        dispose();
    }

    /**
     * Without a viewport only the selection is saved, and the location stays null, so restoring
     * skips scale and position.
     */
    private void storeOriginalState() {
        JViewport viewport = m_FlowsheetUI.getGraphViewport();

        if (viewport != null) {
            m_OriginalLocation = viewport.getViewPosition();
            m_OriginalScale = m_FlowsheetUI.getGraph().getScale();
        }

        m_OriginalSelection = m_FlowsheetUI.getSelectedItems();
    }

    private void returnToOriginalState() {
        if (m_OriginalLocation != null) {
            m_FlowsheetUI.getGraph().setScale(m_OriginalScale);
            m_FlowsheetUI.getGraphViewport().setViewPosition(m_OriginalLocation);
        }

        // Elements removed from the flowsheet while the dialog was open are dropped before
        // reselecting.
        m_OriginalSelection = filterOutMissingElements(m_OriginalSelection);
        m_FlowsheetUI.setSelectedItems(m_OriginalSelection);
    }

    /**
     * Builds a hash set of the current elements so each membership test is a lookup, and returns a
     * new list keeping only the elements still present.
     */
    private List<FsElement> filterOutMissingElements(Collection<FsElement> elems) {
        Set<FsElement> onFlowsheet = Sets.newHashSet(m_FlowsheetUI.getFlowsheet().getElements());
        return Lists.newArrayList(Collections2.filter(elems, Predicates.in(onFlowsheet)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // OK confirms, first selecting row 0 if the list has rows but nothing is selected; Select
        // all selects every row; any other command cancels.
        int resultCount = m_ResultList.getModel().getSize();

        if ("OK".equals(e.getActionCommand())) {
            if ((resultCount > 0) && m_ResultList.getSelectionModel().isSelectionEmpty()) {
                m_ResultList.setSelectedIndex(0);
            }

            okDialog();
        } else if (SELECT_ALL.equals(e.getActionCommand())) {
            if ((e.getModifiers() & KeyEvent.ALT_MASK) != 0) { // use keyboard for selection
                m_ResultList.requestFocus();
            }

            // Selecting the whole range fires valueChanged, which navigates to every match using
            // the longer delay.
            m_ResultList.setSelectionInterval(0, resultCount - 1);
        } else {
            cancelDialog();
        }
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) {
            return; // avoid doing anything with extra event spam
        }

        if (e.getSource() == this) { // very first showing- adjust focus
            if (isShowing()) {
                m_SearchField.requestFocusInWindow();
                // Removing the listener makes focusing the search field a one-time step tied to
                // the dialog's own first showing.
                removeHierarchyListener(this);
            }

            return;
        }

        // Any other showing change comes from the flowsheet panel; once the panel stops showing,
        // the dialog cancels and restores the view.
        assert e.getSource() == m_FlowsheetUI;

        // if not initial showing, root must be hiding
        if (!m_FlowsheetUI.isShowing()) {
            cancelDialog();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Navigation is skipped during refiltering, but the info field is still updated.
        if (!m_SupressNavigate) {
            navigateToResult();
        }

        final Item[] items = getSelectedItems();

        if (items.length == 0) {
            m_InfoField.setText("");
            return;
        }

        // Shows the shared info text when all selected items agree ignoring case, and Different
        // types otherwise. With several rows the count is appended, so three units with equal info
        // show that info followed by (3 selected).
        String type = items[0].m_Info;

        for (Item item : items) {
            if (!item.m_Info.equalsIgnoreCase(type)) {
                type = "Different types";
                break;
            }
        }

        if (items.length > 1) {
            type += " (" + items.length + " selected)";
        }

        m_InfoField.setText(type);
    }

    /**
     * Every edit to the search field refilters without moving the view, leaving the selection
     * cleared.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        filterListNoNavigate();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        filterListNoNavigate();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        filterListNoNavigate();
    }

    /**
     * Pairs a matched item with the name and type matchers that the renderer draws from; the pair
     * is ordered name then type.
     */
    private static final class ResultItem {
        private final Item m_ResultItem;
        private final Pair<Matcher, Matcher> m_Matches;

        public ResultItem(Item m_ResultItem, Pair<Matcher, Matcher> m_Matches) {
            this.m_ResultItem = m_ResultItem;
            this.m_Matches = m_Matches;
        }

        public Item getResultItem() {
            return m_ResultItem;
        }

        public Pair<Matcher, Matcher> getMatches() {
            return m_Matches;
        }

        @Override
        public String toString() {
            return m_Matches.toString();
        }
    }
}
