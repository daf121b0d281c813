package valviza.flowsheeting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valviza.commonkit.completion.CompletionManager;
import valviza.gpparser.ASTUtils;
import valviza.gpparser.GpromsParser;
import valviza.gpromskit.completion.GpromsCompletionContext;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ForIterator;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.StructuredTextPane;
import valviza.util.gui.Validator;

/**
 * Edits a connection equation nested inside FOR iterators. The text is built as fields by
 * createFields and read back by readFields, so both must visit the fields in the same order and
 * under the same conditions.
 */
final class AdvancedConnectionPanel extends JPanel
{
	private final ModelEntity m_FSModel;
	private final ConnectionPoint m_BasePoint1;
	private final ConnectionPoint m_BasePoint2;
	private String m_Unit1Expr = null;
	private String m_Port1Expr = null;
	private String m_Unit2Expr = null;
	private String m_Port2Expr = null;
	private final HashSet<String> m_UsedNames = new HashSet<String>();

	private ForIterator[] m_Iters = new ForIterator[0];

	private boolean m_Dirty = false;

	private final StructuredTextPane m_Stp = new StructuredTextPane();
	private final JButton m_AddIterBtn;
	private final JButton m_RemoveIterBtn;
	private final CompletionManager m_CompletionManager;
	private final DialogValidationManager m_ValidationManager;

	private final class AddRemoveIterAction extends AbstractAction
	{
		public AddRemoveIterAction(String name)
		{
			super(name);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Both buttons share this action class, so the event source decides between add and
			// remove. The fields are then rebuilt, so the panel is revalidated.
			if (e.getSource() == m_AddIterBtn)
				addIterator();
			else
				removeIterator();

			m_ValidationManager.validate(true);
		}
	}


	private final class Validation implements Validator
	{
		@Override
		public Collection<Problem> getProblems()
		{
			// Read first so every check below sees the text as currently edited.
			readFields();

			// Skipped when disabled or not yet in a window, so editing while hidden never blocks
			// the dialog.
			if (isEnabled() && m_Stp.getEditor().getTopLevelAncestor() != null) {
				GpromsParser parser = null;
				if (m_Stp.getEditor().getText().length() > 0) {
					//
					// First structural check - does the contents parse ok?
					//
					parser = ASTUtils.invokeGpromsParse(m_Iters.length == 0 ? "equation" : "forEquation",
							new StringReader(m_Stp.getEditor().getText()));
					if (parser.getAST() == null || parser.getErrorCount() > 0)
						return Problems.singleError("Syntax errors exist.");
				//
				// Second check - do the array specifiers for the connection points look OK?
				//
				}
				// The dimension checks run even when the editor is empty, using the expressions
				// last stored.
				Problem problem = checkConnectionPoint(m_BasePoint1, getUnit1Expr(), getPort1Expr());
				if (problem != null)
					return Collections.singleton(problem);

				problem = checkConnectionPoint(m_BasePoint2, getUnit2Expr(), getPort2Expr());
				if (problem != null)
					return Collections.singleton(problem);

				// Identifiers are checked only when the text parsed, since the check walks the
				// parsed tree.
				if (parser != null) {
					//
					// Third check - are the identifiers within the expressions all defined OK?
					//
					String warning = ExpressionUtils.checkIdentifiersInExpression(
										parser.getAST(), m_FSModel, m_UsedNames, true, false);
					if (warning != null)
						return Problems.singleWarning(warning);
				}

				return Problems.none();
			}
			// Not enabled, or not in a top-level window, so accept any values for the text-area contents.
			return Problems.none();
		}

		/**
		 * Validate an array-specifier for the given connection point.
		 *
		 * @param cp the connection point to check the expression for
		 * @param unitExpr the unit expression as currently specified, or null
		 * @param portExpr the port expression as currently specified, or null
		 *
		 * @return a Problem describing the problem, or <code>null</code>
		 *                                            if the expressions are OK
		 */
		private Problem checkConnectionPoint(ConnectionPoint cp, String unitExpr, String portExpr)
		{
			// An interface port has no unit part, so only its port expression is checked.
			if (!cp.isInterfacePort()) {
				//
				// Check the expression for the top-level (Unit) part of the connection
				//
				Problem result = checkDims(unitExpr, "Unit '" + cp.getUnit().getName() + "'",
											cp.getUnitDimensionCount());
				if (result != null)
					return result;
			}
			//
			// Now check the expression for the second-level (Port) part of the connection
			//
			if (cp.isInterfacePort() || cp.getUnit().resolveDefaultModel() != null)
				return checkDims(portExpr, "Port '" + cp.getPortName() + "'", cp.getPortDimensionCount());
			else
				return null;
		}

		/**
		 * Check an expression for the given number of dimensions, and return a
		 * Problem describing the problem if the expression doesn't have the right dimensionality.
		 *
		 * @param text the expression to dimension-check the array-specifier of
		 * @param arrayName the name of the array (Unit or Port)
		 * @param expected the required number of dimensions in the array
		 *
		 * @return a Problem describing the problem, or <code>null</code>
		 *                                            if the expressions are OK
		 */
		private Problem checkDims(String text, String arrayName, int expected)
		{
			// Null or blank text counts as zero dimensions, so a point that expects 0 passes with
			// no expression at all.
			int dims = 0;
			if (text != null && text.trim().length() > 0)
				dims = StringUtils.splitDimensions(text).length;
			if (dims != expected)
				return Problems.newError(arrayName + " requires " + expected +
						(expected == 1 ? " dimension to be specified." : " dimensions to be specified. "));
			else
				return null;
		}
	}

	/**
	 * Create an advanced editor panel to show the currently-specified iterators, and
	 * the connection equation.
	 *
	 * @param conn the current connection - {@link UnitConnection#getIterators} should always
	 *             return non-null. If conn is null, default iterators will be created.
	 * @param fsModel the flowsheet-containing model - used to get identifiers for iterators
	 * @param basePoint1 the connection point at the 'from' end of the connection - contains
	 *                   its own indexing expressions, if they are known or fixed.
	 * @param basePoint2 the connection point at the 'to' end of the connection - contains
	 *                   its own indexing expressions, if they are known or fixed.
	 * @param vm the validation manager that the panel should attach a {@link Validator} to.
	 */
	public AdvancedConnectionPanel(UnitConnection conn, ModelEntity fsModel,
			ConnectionPoint basePoint1, ConnectionPoint basePoint2,
			DialogValidationManager vm)
	{
		m_FSModel = fsModel;
		m_BasePoint1 = basePoint1;
		m_BasePoint2 = basePoint2;
		m_ValidationManager = vm;

		if (conn != null) {
			m_Unit1Expr = conn.getPoint1().getUnitExpression();
			m_Unit2Expr = conn.getPoint2().getUnitExpression();
			m_Port1Expr = conn.getPoint1().getPortExpression();
			m_Port2Expr = conn.getPoint2().getPortExpression();
		}

		setLayout(new BorderLayout());

		m_AddIterBtn = new JButton(new AdvancedConnectionPanel.AddRemoveIterAction("Add Iterator"));
		m_RemoveIterBtn = new JButton(new AdvancedConnectionPanel.AddRemoveIterAction("Remove Iterator"));
		DialogUtilities.adjustPreferredWidths(new JComponent[] {m_AddIterBtn, m_RemoveIterBtn});
		//
		// Control buttons panel
		//
		JPanel btnBox = DialogUtilities.createHorizontalButtonPanel();
		btnBox.add(Box.createHorizontalGlue());
		btnBox.add(m_AddIterBtn);
		btnBox.add(Box.createHorizontalStrut(10));
		btnBox.add(m_RemoveIterBtn);
		btnBox.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
		add(btnBox, BorderLayout.SOUTH);

		if (conn == null) {
			// The default iterator count is the largest dimension count of any unit or port at
			// either end. For example, unit counts 1 and 0 with port counts 2 and 1 give 2
			// iterators.
			int numIters = Math.max(Math.max(m_BasePoint1.getUnitDimensionCount(), m_BasePoint2.getUnitDimensionCount()),
									Math.max(m_BasePoint1.getPortDimensionCount(), m_BasePoint2.getPortDimensionCount()));
			for (int i = 0; i < numIters; i++)
				addIterator();
		} else
			initIterators(conn.getIterators());

		JScrollPane sp = new JScrollPane(m_Stp.getEditor());
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setPreferredSize(new Dimension(400, 200));
		add(sp, BorderLayout.CENTER);

		// Listen for editor changes.
		m_Stp.getEditor().getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				m_Dirty = true;
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				m_Dirty = true;
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		});

		//
		// Install a validator.
		//
		m_ValidationManager.attachValidator(m_Stp.getEditor(), new Validation(), null);
		//
		// Auto-completion support.
		//
		GpromsModelQuery query = new GpromsModelQuery(m_FSModel);
		query.setContext(GpromsCompletionContext.ARRAY_INDEX);

		m_CompletionManager = new CompletionManager(query);

		m_CompletionManager.attach(m_Stp.getEditor());
	}

	/**
	 * Read fields from the document.
	 */
	private void readFields()
	{
		// Field order: name, from and to for each iterator, then unit1, port1, unit2 and port2.
		// Each unit or port field is present only when its condition below holds.
		m_Stp.resetRead();
		m_UsedNames.clear();
		for (int i = 0; i < m_Iters.length; i++) {
			String name = m_Stp.readField();
			String from = m_Stp.readField();
			String to   = m_Stp.readField();
			// If any iterator field is missing, all iterators are dropped, leaving an empty array.
			if (name == null || from == null || to == null) {
				Debug.log("Unable to read iterator from advanced-connection editor");
				m_Iters = new ForIterator[0];
				break;
			} else {
				m_Iters[i] = new ForIterator(name, from, to);
				// Names are stored in lower case, so a clash between used names ignores case.
				m_UsedNames.add(name.toLowerCase());
			}
		}
		//
		// Special-case: for distributed unit/port dimensions, read an explicit entry, in case
		// the entry references one of the iterator fields, e.g. "c(i, j)".
		// Note that the field will be relative to the connection point object passed in.
		//
		if (!m_BasePoint1.isInterfacePort()
				&& (m_BasePoint1.getUnit().isDistributed()
					|| m_BasePoint1.getUnitIndexInfo().isDistributed() && ! m_BasePoint1.getUnitIndexInfo().isFromBasic()))
			m_Unit1Expr = m_Stp.readField();
		ConnectionPoint.IndexExpr portIdx = m_BasePoint1.getPortIndexInfo();
		PortElement port1 = m_BasePoint1.getPortElementIfResolved();
		//
		// Read the port entry if it was explicitly editable, eg. distributed connection,
		// or port was a port set, or additional explicit index here to resolve dependency.
		//
		if (port1 == null || port1.isDistributed() || portIdx.isDistributed() && ! portIdx.isFromBasic())
			m_Port1Expr = m_Stp.readField();

		if (!m_BasePoint2.isInterfacePort()
				&& (m_BasePoint2.getUnit().isDistributed()
					|| m_BasePoint2.getUnitIndexInfo().isDistributed() && ! m_BasePoint2.getUnitIndexInfo().isFromBasic()))
			m_Unit2Expr = m_Stp.readField();
		portIdx = m_BasePoint2.getPortIndexInfo();
		PortElement port2 = m_BasePoint2.getPortElementIfResolved();

		if (port2 == null || port2.isDistributed() || portIdx.isDistributed() && ! portIdx.isFromBasic())
			m_Port2Expr = m_Stp.readField();
	}

	/**
	 * Create text-editor fields to represent the iterator ranges, and current connection.
	 */
	private void createFields()
	{
		// Validation is paused while the document is rebuilt, so half-built text is never checked.
		m_ValidationManager.disable();

		m_Stp.startBuilding();

		for (int i = 0; i < m_Iters.length; i++) {
			ForIterator iter = m_Iters[i];
			StringBuilder buf = new StringBuilder();
			// Each nesting level indents two spaces. The third iterator (i = 2) gets 4 spaces
			// before FOR.
			for (int j = 0; j < i; j++)
				buf.append("  ");
			buf.append("FOR");
			m_Stp.appendRegion(buf.toString(), iter.name);
			m_Stp.appendRegion(":=", iter.first);
			m_Stp.appendRegion("TO", iter.last);
			m_Stp.appendRegion("DO\n", null);
		}
		StringBuilder buf = new StringBuilder();
		// The equation sits one level deeper than the innermost FOR. With 2 iterators that is 6
		// spaces.
		for (int j = 0; j < m_Iters.length + 1; j++)
			buf.append("  ");
		m_Stp.appendRegion(buf.toString(), null);

		// Append first connection point.
		appendConnectionPoint(m_BasePoint1, m_Unit1Expr, m_Port1Expr);
		m_Stp.appendRegion(" = ", null);
		// Append last connection point.
		appendConnectionPoint(m_BasePoint2, m_Unit2Expr, m_Port2Expr);
		m_Stp.appendRegion(";\n", null);

		// END lines are emitted innermost first, in reverse iterator order, with matching
		// indentation.
		for (int i = m_Iters.length - 1; i >= 0; i--) {
			buf = new StringBuilder();
			for (int j = 0; j < i; j++)
				buf.append("  ");
			buf.append("END\n");
			m_Stp.appendRegion(buf.toString(), null);
		}
		m_Stp.finishBuilding();
		m_ValidationManager.enable();
	}

	/**
	 * Output a connection point (and as many dimensions as needed, given the unit/port sizes)
	 * to the document.
	 *
	 * @param cp the connection point to output
	 * @param unitExpr a replacement for the unit index expression of the connection point, or null
	 * @param portExpr a replacement for the port index expression of the connection point, or null
	 */
	private void appendConnectionPoint(ConnectionPoint cp, String unitExpr, String portExpr)
	{
		if (!cp.isInterfacePort()) {
			m_Stp.appendRegion(cp.getUnit().getName(), null);

			ConnectionPoint.IndexExpr unitIndex = cp.getUnitIndexInfo();
			if (cp.getUnit().isDistributed() || unitIndex.isDistributed() && ! unitIndex.isFromBasic()) {
				// An explicit unitExpr takes precedence, then the point's own expression. If
				// neither exists, a single space is used.
				m_Stp.appendRegion("(", unitExpr == null ? (cp.getUnitExpression() == null ? " " : cp.getUnitExpression()) : unitExpr);
				m_Stp.appendRegion(")", null);
			}
			m_Stp.appendRegion(".", null);
		}
		ConnectionPoint.IndexExpr portIndex = cp.getPortIndexInfo();
		m_Stp.appendRegion(cp.getPortName(), null);
		// A port index field is shown when the port is unresolved or distributed, or when its
		// index is distributed and not from the basic editor. readFields must read it under the
		// same condition.
		if (cp.getPortElementIfResolved() == null
				|| cp.getPortElementIfResolved().isDistributed()
				|| portIndex.isDistributed() && ! portIndex.isFromBasic()) {
			m_Stp.appendRegion("(", portExpr == null ? (portIndex.getExpression() == null ? " " : portIndex.getExpression()) : portExpr);
			m_Stp.appendRegion(")", null);
		}
	}

	/**
	 * Initialise the set of iterators to show.
	 *
	 * @param iterators the set of iterators to show
	 */
	private void initIterators(ForIterator[] iterators)
	{
		// Copied, so later edits never write into the caller's array.
		m_Iters = Arrays.copyOf(iterators, iterators.length);
		createFields();
		// The freshly built text counts as unchanged.
		m_Dirty = false;
		enableControls();
	}

	/**
	 * Action listener method for 'add' button - delete the existing
	 * fields, create a new iterator row, and re-create the
	 * fields.
	 */
	private void addIterator()
	{
		// Read first so the user's current edits survive the rebuild and the used-name set is
		// current for picking an unused name.
		readFields();
		String name = m_FSModel.getUnusedIdentifierName(m_UsedNames);
		m_Iters = Arrays.copyOf(m_Iters, m_Iters.length + 1);
		// A new iterator starts with the range 0 to 0.
		m_Iters[m_Iters.length - 1] = new ForIterator(name, "0", "0");
		createFields();
		enableControls();
		// Highlight the first field.
		m_Stp.getEditor().setCaretPosition(0);
		m_Stp.selectField(true);
	}

	/**
	 * Action listener method for 'remove' button - delete the existing
	 * fields, remove the last iterator, and
	 * re-create the fields.
	 */
	private void removeIterator()
	{
		readFields();
		// Requires at least one iterator; enableControls disables this button at zero, and a
		// negative length would throw.
		m_Iters = Arrays.copyOf(m_Iters, m_Iters.length - 1);
		createFields();
		enableControls();
		// Highlight the first field.
		m_Stp.getEditor().setCaretPosition(0);
		m_Stp.selectField(true);
	}

	private void enableControls()
	{
		m_RemoveIterBtn.setEnabled(m_Iters.length > 0);
		// At most 10 iterators can be added.
		m_AddIterBtn.setEnabled(m_Iters.length < 10);
	}

	//----------------------------------------------------------------------
	// Implementation of public interface.
	//

	public ForIterator[] getIterators()
	{
		// Rereads the text, so the result reflects the current edits. The internal array itself is
		// returned.
		readFields();
		return m_Iters;
	}

	public String getPort1Expr()
	{
		readFields();
		return m_Port1Expr;
	}

	public String getPort2Expr()
	{
		readFields();
		return m_Port2Expr;
	}

	public String getUnit1Expr()
	{
		readFields();
		return m_Unit1Expr;
	}

	public String getUnit2Expr()
	{
		readFields();
		return m_Unit2Expr;
	}

	public boolean isDirty()
	{
		return m_Dirty;
	}

	/**
	 * Applies the same limits as enableControls, and also requires the panel to be enabled.
	 */
	public void setEnabled(boolean enabled)
	{
	  super.setEnabled(enabled);
	  m_Stp.getEditor().setEnabled(enabled);
	  m_RemoveIterBtn.setEnabled(enabled && m_Iters.length > 0);
	  m_AddIterBtn.setEnabled(enabled && m_Iters.length < 10);
	}

	/**
	 * Detaches auto-completion from the editor; call this when the panel is discarded.
	 */
	public void dispose()
	{
		m_CompletionManager.detach();
	}
}
