package valviza.flowsheeting;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import valviza.commonkit.models.GrainUtilities;
import valviza.gpromskit.completion.GpromsCompletionContext;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ForIterator;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.util.StringUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.PSEOptionPane;

/**
 * ConnectionDetailsPanel has advanced and basic modes so that connections can be simple
 * or advanced.
 * 
 */
class ConnectionDetailsPanel extends JPanel
{
    /**
     * Shared empty array for connections that have no iterators.
     */
    private final static ForIterator[]      NO_ITERATORS = new ForIterator[0];

    // Anything to do with the model
    private final ModelEntity               m_FSModel;

    // Anything to do with the connection point or points
    private final ConnectionPoint           m_BasePoint1, m_BasePoint2;
    private final UnitConnection            m_EditingConnection;

    // Anything to do with the UI
    private boolean                             m_BlockingError = false;
    private final DialogValidationManager    m_ValidationManager;
    private final JTextField                m_NameField;
    private BasicConnectionPanel            m_BasicPanel = null;
    private AdvancedConnectionPanel         m_AdvancedPanel = null;

    /**
     * Create a selection panel.
     * 
     * @param flowsheetModel Non-null flowsheet model to work on.
     * @param cp1 Non-null description of the first connection point.
     * @param cp2 Non-null description of the second connection point.
     * @param existingConnection The connection being edited, or null.
     * @param blockingError Set to true if there is something which will stop accepting edits
     */
    public ConnectionDetailsPanel(final ModelEntity flowsheetModel,
                        final ConnectionPoint cp1,
                        final ConnectionPoint cp2,
                        final UnitConnection existingConnection,
                        final DialogValidationManager validationManager,
                        boolean blockingError)
    {
        super(new BorderLayout());
        m_FSModel = flowsheetModel;
        m_BasePoint1 = cp1;
        m_BasePoint2 = cp2;
        m_EditingConnection = existingConnection;
        m_ValidationManager = validationManager;
        m_BlockingError = blockingError;

        m_NameField = createNameEditor(existingConnection);
        validationManager.attachValidator(m_NameField,
                new ConnectionNameValidator(m_NameField, existingConnection, flowsheetModel.getConnections()));

        add(createNamePanel(m_NameField, validationManager), BorderLayout.NORTH);
        // Advanced mode is used at start only when editing a connection whose unit or port index
        // came from the advanced editor.
        if (existingConnection != null && (isAdvanced(cp1) || isAdvanced(cp2)))
            displayAdvanced(existingConnection);
        else
            displayBasic();
    }

    /** Create the field (and set its text) */
    private JTextField createNameEditor(UnitConnection existingConnection)
    {
        // Entry is restricted by IdentifierDocument, 30 columns wide. The field is empty for a new
        // connection.
        return new JTextField(new GrainUtilities.IdentifierDocument(),
                    existingConnection == null ? "" : existingConnection.getName(), 30);
    }

    /** True if this point can only make sense in advanced mode */
    private static boolean isAdvanced(ConnectionPoint cp)
    {
        return cp.getUnitIndexInfo().isFromAdvanced() || cp.getPortIndexInfo().isFromAdvanced();
    }

    /** Make the name panel. */
    private JPanel createNamePanel(final JTextField nameField,
                                            DialogValidationManager validation)
    {
        // Columns are a 7 px margin, the label, a 6 px gap and the field. Rows are a 12 px top
        // margin and the content. Cell "1,1" is the label and "3,1" the field.
        final JPanel panel = new JPanel(new TableLayout(new double[][] {
            { 7, TableLayout.PREFERRED, 6, TableLayout.PREFERRED },
            { 12, TableLayout.PREFERRED }
        }));

        panel.add(new JLabel("Name"), "1,1");
        panel.add(nameField, "3,1");

        return panel;
    }

    /** True if the basic panel can handle multiple */
    private boolean allowBasicMultipleConnection()
    {
        return m_BasePoint1.getUnitDimensionCount() <= 1 &&
               m_BasePoint1.getPortDimensionCount() <= 1 &&
               m_BasePoint2.getUnitDimensionCount() <= 1 &&
               m_BasePoint2.getPortDimensionCount() <= 1;
    }

    /** Execute when the 'toggle advanced' button is pressed */
    public void toggleAdvanced()
    {
        if (!isAdvancedMode())
        {
            // basic -> advanced
            final UnitConnection conn;
            // The connection is built from the basic panel before it is removed. A multi-index
            // connection converts to iterators only when every unit and port has at most one
            // dimension; otherwise the advanced editor starts empty. A single-index connection is
            // passed on unchanged.
            if (m_BasicPanel.isShowingMultipleIndexes())
            {
                if (allowBasicMultipleConnection())
                    conn = convertBasicToAdvanced(makeBasicConnection());
                else
                    conn = null;
            }
            else
                conn = makeBasicConnection();

            displayAdvanced(conn);
        }
        else
        {
            // Dirty advanced edits are discarded only after the user confirms. The earlier basic
            // panel is then shown again with its previous values.
            if (m_AdvancedPanel.isDirty())
            {
                final int result = PSEOptionPane.showConfirmDialog(this,
                    "Change to the basic editor?\nChanges made in the advanced editor will be discarded.",
                    "Change editors", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                if (result != JOptionPane.YES_OPTION)
                    return;
            }
            displayBasic();
        }
    }

    /** True if the current mode is advanced */
    public boolean isAdvancedMode()
    {
        return m_AdvancedPanel != null;
    }

    /** Display the advanced panel, based on initial settings 'conn' (maybe null) */
    private void displayAdvanced(UnitConnection conn)
    {
        // Only called while no advanced panel exists. The basic panel is removed from view, but
        // the reference is kept so displayBasic can reuse it.
        assert m_AdvancedPanel == null;
        if (m_BasicPanel != null)
            remove(m_BasicPanel);

        m_AdvancedPanel = createAdvancedPanel(conn);
        if (m_BlockingError)
            m_AdvancedPanel.setEnabled(false);
        add(m_AdvancedPanel, BorderLayout.CENTER);
    }

    /** Show the basic panel, reusing the previous one if there is one */
    private void displayBasic()
    {
        if (m_AdvancedPanel != null)
        {
            remove(m_AdvancedPanel);
            // The advanced panel is disposed before the reference is dropped. A later switch to
            // advanced builds a new one.
            m_AdvancedPanel.dispose();
            m_AdvancedPanel = null;
        }
        
        if (m_BasicPanel == null)
            m_BasicPanel = createBasicPanel();
        add(m_BasicPanel, BorderLayout.CENTER);
    }

    /** True if something is being shown in the lower part of the dialog */
    public boolean isAnyEditorShown()
    {
        // In basic mode m_BasicPanel is always set, because displayBasic creates it.
        return isAdvancedMode() || m_BasicPanel.isAnyEditorShown();
    }

    /** Create (and return) an advanced panel, with settings based on 'existingConn' (can be null) */
    private AdvancedConnectionPanel createAdvancedPanel(final UnitConnection existingConn)
    {
        final AdvancedConnectionPanel result = new AdvancedConnectionPanel(existingConn, m_FSModel,
                                                                m_BasePoint1, m_BasePoint2, m_ValidationManager);
        result.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10)));
        return result;
    }

    /** Create (and return) a basic panel, with settings based on whatever is passed at creation time */
    private BasicConnectionPanel createBasicPanel()
    {
        final ConnectionPointPanel panel1 = createConnectionPointPanel("Port 1", m_BasePoint1);
        final ConnectionPointPanel panel2 = createConnectionPointPanel("Port 2", m_BasePoint2);
        final BasicConnectionPanel result = new BasicConnectionPanel(panel1, panel2,
                                                                     m_ValidationManager, m_BlockingError);

        // The multiple-index display starts on only when editing a connection that is already
        // multiple.
        result.setMultiple(m_EditingConnection != null && m_EditingConnection.isMultiple());
        // Repacks the owning dialog when the basic panel changes size. Inside any other kind of
        // window nothing happens.
        result.setSizeChangeListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                final Window window = DialogUtilities.getWindowForComponent(ConnectionDetailsPanel.this);
                if (window instanceof Dialog)
                {
                    final Dialog dlg = (Dialog)window;
                    dlg.pack();
                }
            }
        });
        return result;
    }

    /**
     * Create a ConnectionPointPanel with all the options we want set up.
     * Unless there is a blocking error, it is added to m_ValidationManager.
     *
     * @param title Title for the panel border.
     * @param basePoint Non-null. The model element and port, and possibly an interface port.
     * The main point of this is to set the initial units and port.
     * @return Non-null panel.
     */
    private ConnectionPointPanel createConnectionPointPanel(final String title,
                                                            final ConnectionPoint basePoint)
    {
        // Only set up the default values if the point is not connected, or in advanced mode
        final boolean setDefaultIndexes = !ConnectionPointPanel.isConnected(basePoint, m_FSModel) ||
                                          isAdvancedMode();
        final ConnectionPointPanel connPointPanel = new ConnectionPointPanel(m_FSModel, basePoint, setDefaultIndexes);

        final TitledBorder bord = new TitledBorder(title);
        bord.setTitleFont(new JLabel().getFont().deriveFont(Font.PLAIN));
        connPointPanel.setBorder(new CompoundBorder(bord, BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        connPointPanel.setFont(new Font("Dialog", Font.PLAIN, 10));
        // With a blocking error the panel is disabled and never registered with the validation
        // manager.
        if (m_BlockingError)
            connPointPanel.setEnabled(false);
        else
            connPointPanel.addValidation(m_ValidationManager);

        final GpromsModelQuery query = new GpromsModelQuery(m_FSModel);
        query.setContext(GpromsCompletionContext.ARRAY_INDEX);
        connPointPanel.addCompletion(query);

        return connPointPanel;
    }

    /** Make a connection, basic or advanced, based on our mode */
    public UnitConnection createConnection()
    {
        return isAdvancedMode() ? makeAdvancedConnection() : makeBasicConnection();
    }

    /** Make a basic connection (causes trouble if called in advanced mode). */
    private UnitConnection makeBasicConnection()
    {
        // Reads from m_BasicPanel, so that panel must exist. After a toggle to advanced it is
        // still set.
        final String u1F = ExpressionUtils.standardiseDiscreteExpression(getConnectionPointPanel1().getUnitFirstExpression());
        final String p1F = ExpressionUtils.standardiseDiscreteExpression(getConnectionPointPanel1().getPortFirstExpression());
        final String u2F = ExpressionUtils.standardiseDiscreteExpression(getConnectionPointPanel2().getUnitFirstExpression());
        final String p2F = ExpressionUtils.standardiseDiscreteExpression(getConnectionPointPanel2().getPortFirstExpression());

        // Only add the LAST stuff if we're not a simple connection
        final String u1L = lastIndex(u1F, getConnectionPointPanel1().getUnitLastExpression());
        final String p1L = lastIndex(p1F, getConnectionPointPanel1().getPortLastExpression());
        final String u2L = lastIndex(u2F, getConnectionPointPanel2().getUnitLastExpression());
        final String p2L = lastIndex(p2F, getConnectionPointPanel2().getPortLastExpression());

        final ConnectionPoint point1 = createBasicConnectionPoint(m_BasePoint1, u1F, u1L, p1F, p1L);
        final ConnectionPoint point2 = createBasicConnectionPoint(m_BasePoint2, u2F, u2L, p2F, p2L);
        return createModifiedConnectionDiscardingColours(point1, point2, NO_ITERATORS);
    }

    /** Pick up Port 1 */
    private ConnectionPointPanel getConnectionPointPanel1()
    {
        return m_BasicPanel.getConnectionPointPanel(BasicConnectionPanel.Point.POINT1);
    }

    /** Pick up Port 2 */
    private ConnectionPointPanel getConnectionPointPanel2()
    {
        return m_BasicPanel.getConnectionPointPanel(BasicConnectionPanel.Point.POINT2);
    }

    /** If the display is multiple, return the last index. */
    private String lastIndex(final String first, String last)
    {
        // Returns null, meaning a single index, unless the basic panel shows multiple indexes and
        // last is non-empty and differs from first. So a range like 2..2 becomes plain index 2.
        if (m_BasicPanel != null && m_BasicPanel.isShowingMultipleIndexes())
        {
            last = ExpressionUtils.standardiseDiscreteExpression(last);
            if (!"".equals(last) && !expressionsIdentical(first, last))
                return last;
        }
        return null;
    }

    /** Create the connection as specified by the advanced panel */
    private UnitConnection makeAdvancedConnection()
    {
        final ForIterator[] iters = m_AdvancedPanel.getIterators();
        
        final String u1 = ExpressionUtils.standardiseDiscreteExpression(m_AdvancedPanel.getUnit1Expr());
        final String u2 = ExpressionUtils.standardiseDiscreteExpression(m_AdvancedPanel.getUnit2Expr());
        final String p1 = ExpressionUtils.standardiseDiscreteExpression(m_AdvancedPanel.getPort1Expr());
        final String p2 = ExpressionUtils.standardiseDiscreteExpression(m_AdvancedPanel.getPort2Expr());

        final ConnectionPoint cp1, cp2;
        // With no iterators, the advanced expressions become basic points with no last index.
        if (iters.length == 0)
        {
            cp1 = createBasicConnectionPoint(m_BasePoint1, u1, null, p1, null);
            cp2 = createBasicConnectionPoint(m_BasePoint2, u2, null, p2, null);
        }
        else
        {
            cp1 = createAdvancedConnectionPoint(m_BasePoint1, u1, p1);
            cp2 = createAdvancedConnectionPoint(m_BasePoint2, u2, p2);
        }

        return createModifiedConnectionDiscardingColours(cp1, cp2, iters);
    }

    /**
     * Make a connection based on the edited settings; if the points are unchanged,
     * the segments of the connection being edited are kept.
     */
    private UnitConnection createModifiedConnectionDiscardingColours(final ConnectionPoint cp1,
                                                            final ConnectionPoint cp2,
                                                            final ForIterator[] iters)
    {
        // The edited connection's segments are kept only when both new points equal its points.
        // Changing either point builds the connection without segments.
        if (m_EditingConnection != null &&
            m_EditingConnection.getPoint1().equals(cp1) && m_EditingConnection.getPoint2().equals(cp2))
        {
            return new UnitConnection(m_NameField.getText(),
                                cp1, cp2, iters, m_EditingConnection.getSegments());
        }
        return new UnitConnection(m_NameField.getText(), cp1, cp2, iters);
    }

    /** Create a connection point from model info */
    private ConnectionPoint createBasicConnectionPoint(final ConnectionPoint basis,
                                                       final String unitFirst,
                                                       final String unitLast,
                                                       final String portFirst,
                                                       final String portLast)
    {
        return basis.isInterfacePort()
            ? ConnectionPoint.createBasic(basis.getInterfacePort(), portFirst, portLast)
            : ConnectionPoint.createBasic(basis.getUnit(), basis.getPortName(), unitFirst, unitLast,
                                portFirst, portLast);
    }

    /** Create a connection point from model info */
    private ConnectionPoint createAdvancedConnectionPoint(final ConnectionPoint basis,
                                                          final String uExpr,
                                                          final String pExpr)
    {
        return basis.isInterfacePort()
            ? ConnectionPoint.createAdvanced(basis.getInterfacePort(), pExpr)
            : ConnectionPoint.createAdvanced(basis.getUnit(), uExpr, basis.getPortName(), pExpr);
    }

    /**
     * Convert the connection uc to an advanced one.
     *
     * @param uc Non-null definition of a connection.
     *
     * @return Non-null connection which matches uc but uses iterators.
     * If uc is not multiple, or cannot be converted to iterators (because it contains
     * string literal stuff), returns uc without change.
     */
    private UnitConnection convertBasicToAdvanced(final UnitConnection uc)
    {
        // Returns uc unchanged when it is not multiple, holds a string-literal index, or has no
        // last index anywhere. Otherwise a fresh identifier becomes a single iterator running from
        // 0.
        if (!uc.isMultiple())
            return uc;

        final ConnectionPoint cp1 = uc.getPoint1(), cp2 = uc.getPoint2();

        final String u1F = cp1.getUnitIndexInfo().getBasicFirst(),
                     u1L = cp1.getUnitIndexInfo().getBasicLast(),
                     p1F = cp1.getPortIndexInfo().getBasicFirst(),
                     p1L = cp1.getPortIndexInfo().getBasicLast();
        final String u2F = cp2.getUnitIndexInfo().getBasicFirst(),
                     u2L = cp2.getUnitIndexInfo().getBasicLast(),
                     p2F = cp2.getPortIndexInfo().getBasicFirst(),
                     p2L = cp2.getPortIndexInfo().getBasicLast();

        if (containsStringLiteral(u1F, u1L, p1F, p1L, u2F, u2L, p2F, p2L))
        {
            // It cannot be advanced. Use the old connection.
            return uc;
        }
        final boolean u1Single = cp1.getUnitIndexInfo().isSingle(),
                      p1Single = cp1.getPortIndexInfo().isSingle(),
                      u2Single = cp2.getUnitIndexInfo().isSingle(),
                      p2Single = cp2.getPortIndexInfo().isSingle();

        if (u1L == null && p1L == null && u2L == null && p2L == null)
            return uc;      // There's no advanced-ness here, so no too-many-indexes

        // This is the formula for locations in the loop - there are a couple of different
        // flavours for the total time this loop loops, depending on whether we have ranges
        // on the first or second port.
        String iterEnd = null;
        // The iterator end is the element count minus one. It comes from side 1 when side 1 has
        // any range, otherwise from side 2. Example: side 1 single, unit 2 range 1..3 and port 2
        // range 2..5 give ((3)-(1)+1)*((5)-(2)+1)-1, which is 3*4-1 = 11, so #0 runs 0..11 for 12
        // connections.
        if (u1Single && p1Single)
            iterEnd = (u2Single ? "" : "((" + emptyToZero(u2L) + ")-(" + emptyToZero(u2F) + ")+1)") +
                      (u2Single || p2Single ? "" : "*") +
                      (p2Single ? "" : "((" + emptyToZero(p2L) + ")-(" + emptyToZero(p2F) + ")+1)") +
                      "-1";
        else
            iterEnd = (u1Single ? "" : "((" + emptyToZero(u1L) + ")-(" + emptyToZero(u1F) + ")+1)") +
                      (u1Single || p1Single ? "" : "*") +
                      (p1Single ? "" : "((" + emptyToZero(p1L) + ")-(" + emptyToZero(p1F) + ")+1)") +
                      "-1";

        iterEnd = ExpressionUtils.simplifyIntegerExpression(iterEnd);
        final ForIterator iter = new ForIterator(m_FSModel.getUnusedIdentifierName(new TreeSet<String>()), "0", iterEnd);

        String[] advIndexes = createAdvancedExprFromBasic(u1F, u1L, p1F, p1L);
        final ConnectionPoint point1 = createAdvancedConnectionPoint(cp1, advIndexes[0], advIndexes[1]);

        advIndexes = createAdvancedExprFromBasic(u2F, u2L, p2F, p2L);
        final ConnectionPoint point2 = createAdvancedConnectionPoint(cp2, advIndexes[0], advIndexes[1]);
        
        return new UnitConnection(m_NameField.getText(), point1, point2, iter);
    }

    /** True if, after splitting the expressions into dimensions, one of them is a string literal */
    private boolean containsStringLiteral(final String... expressionLists)
    {
        for (final String expressionList : expressionLists)
        {
            // Each argument may hold several dimensions, and a string literal in any one of them
            // blocks conversion.
            final String[] expressions = StringUtils.splitDimensions(expressionList);
            for (final String expr : expressions)
            {    
                if (StringUtils.isValidStringLiteralAfterTrim(expr))
                    return true;
            }
         }
        return false;
    }

    /** Return the expression passed in, OR if it is null or empty, return the string "0" */
    private static String emptyToZero(String in)
    {
        // A missing bound counts as 0 in the iterator-end formula.
        return (in == null || in.length() == 0) ? "0" : in;
    }

    /** (unit first, unit last, port first, port last) -> [unit expression, port expression] using iterator #0 */
    private static String[] createAdvancedExprFromBasic(String uF, String uL, String pF, String pL)
    {
        // An empty first index drops the last one too, so that dimension gets no expression.
        if (uF == null || "".equals(uF.trim()))
        {
            uF = null;
            uL = null;
        }

        if (pF == null || "".equals(pF.trim()))
        {
            pF = null;
            pL = null;
        }
        // A last index that is empty or equal to the first counts as a single index.
        final boolean unitSingle = uL == null || "".equals(uL.trim()) || expressionsIdentical(uF, uL),
                      portSingle = pL == null || "".equals(pL.trim()) || expressionsIdentical(pF, pL);
        if (unitSingle) uL = null;
        if (portSingle) pL = null;

        // A plain identifier stands in while the expression is simplified and is swapped for "#0"
        // afterwards. Any user expression containing this exact text would be rewritten as well.
        final String unlikelyName = "ZQ_NYU_XB";
        String unitExpr = null;
        if (uF != null)
        {
            // Unit is the major index and port the minor. Example: unit 1..3 and port 2..5 (4
            // ports) with #0 = 5 give unit 5 DIV 4 + 1 = 2 and port 5 MOD 4 + 2 = 3. With a single
            // unit and a port range, the DIV term stays 0 across that side's own port count, so
            // the unit stays at uF.
            if (portSingle)
                unitExpr = unitSingle ? uF : unlikelyName+"+(" + uF + ")";
            else
                unitExpr = unlikelyName+" DIV ((" + pL + ")-(" + pF + ")+1)+(" + uF + ")";
        }

        String portExpr = null;
        if (pF != null)
            portExpr = portSingle ? pF : unlikelyName+" MOD ((" + pL + ")-(" + pF + ")+1)+(" + pF + ")";

        // NB: Iterator goes 0 .. iterEnd
        unitExpr = ExpressionUtils.simplifyIntegerExpression(unitExpr);
        portExpr = ExpressionUtils.simplifyIntegerExpression(portExpr);
        if (unitExpr != null)
            unitExpr = unitExpr.replaceAll(unlikelyName, "#0");
        if (portExpr != null)
            portExpr = portExpr.replaceAll(unlikelyName, "#0");
        return new String[] {unitExpr, portExpr};
    }

    /** True if the two strings mean the same thing to Gproms */
    private static boolean expressionsIdentical(final String expr1, final String expr2)
    {
        // Null matches only null. Otherwise the strings are compared case-insensitively after
        // standardising.
        if (expr1 == null)
            return expr2 == null;
        if (expr1.equals(expr2))
            return true;

        return ExpressionUtils.standardiseDiscreteExpression(expr1).equalsIgnoreCase(ExpressionUtils.standardiseDiscreteExpression(expr2));
    }

    /** Clean up the advanced panel, if there is one */
    public void dispose()
    {
        if (m_AdvancedPanel != null)
            m_AdvancedPanel.dispose();
    }

    /** Disable editing of the name and the shown panels */
    public void makeReadOnly()
    {
        m_NameField.setEnabled(false);
        if (m_BasicPanel != null)
            m_BasicPanel.makeReadOnly();
        if (m_AdvancedPanel != null)
            m_AdvancedPanel.setEnabled(false);
    }
}
