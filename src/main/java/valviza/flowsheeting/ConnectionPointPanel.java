package valviza.flowsheeting;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import valviza.commonkit.completion.CompletionManager;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.gpromskit.models.Connectable;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PortElement;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.util.ArrayDimensionDialogValidator;
import valviza.gpromskit.util.ConnectionPointUtils;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.gpromskit.util.PathUtilities;
import valviza.util.StringUtils;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.Validator;

/**
 * Panel that manages the display and editing of fields specifying the unit
 * and port elements required for individual connection points on a
 * connection.
 */
public class ConnectionPointPanel extends JPanel
{
	/**
	 * Contructs a new panel showing the details of the given connection
	 * point.
	 * @param flowsheetModel the model that is under edit.
	 * @param basePoint the connection point under edit.
	 * @param setDefaultIndexes if true, default index values will be set where
	 * possible.
	 */
	public ConnectionPointPanel(
			ModelEntity flowsheetModel,
			ConnectionPoint basePoint,
			boolean setDefaultIndexes)
	{
		m_FlowsheetModel = flowsheetModel;
		m_Point = basePoint;
		// Order matters: updateVisibleFields casts getLayout() to TableLayout and changes its
		// rows, so it must run after layOutComponents has installed it.
		createComponents(setDefaultIndexes);
		layOutComponents();
		updateVisibleFields();
	}
	/**
	 * If true, field management for multiple array indices will be available.
	 * If false, only the first array index will be shown.
	 * @param show true to show both first and last.
	 */
	public void setShowMultiple(boolean show)
	{
		m_ShowMultiple = show;
		updateVisibleFields();
	}
	/**
	 * Accesses the connection point shown by the panel.
	 * @return the connection point.
	 */
	public ConnectionPoint getPoint()
	{
		return m_Point;
	}
	/**
	 * Reports if the array index editor for either unit or port is showing.
	 * @return the true if either unit or port array index editors are showing.
	 */
	public boolean isIndexShowing()
	{
		return isShowingUnitIndex() || isShowingPortIndex();
	}
	/**
	 * Accesses the current unit first index value.
	 * @return an array index expression.
	 */
	public String getUnitFirstExpression()
	{
		return m_UnitFirst.getText();
	}
	/**
	 * Accesses the current  unit last index value.
	 * @return an array index expression.
	 */
	public String getUnitLastExpression()
	{
		return m_UnitLast.getText();
	}
	/**
	 * Accesses the current port first index value.
	 * @return an array index expression.
	 */
	public String getPortFirstExpression()
	{
		return m_PortFirst.getText();
	}
	/**
	 * Accesses the current port last index value.
	 * @return an array index expression.
	 */
	public String getPortLastExpression()
	{
		return m_PortLast.getText();
	}
	@Override
	public void setEnabled(boolean enabled)
	{
		// Only the editable index fields toggle; the read-only labels are left as they are.
		m_UnitFirst.setEnabled(enabled);
		m_UnitLast.setEnabled(enabled);
		m_PortFirst.setEnabled(enabled);
		m_PortLast.setEnabled(enabled);
	}
	/**
	 * Attaches auto completion to the editors.
	 * @param query the query used to obtain the auto completion list.
	 */
	public void addCompletion(GpromsCompletionQuery query)
	{
		new CompletionManager(query).attach(m_UnitFirst);
		new CompletionManager(query).attach(m_UnitLast);
		new CompletionManager(query).attach(m_PortFirst);
		new CompletionManager(query).attach(m_PortLast);
	}
	/**
	 * Attaches rules to the given validation manager.
	 * @param vm the validation manager to associate the validators with.
	 */
	void addValidation(DialogValidationManager vm)
	{
		UnitElement unit = m_Point.getUnit();
		PortElement port = m_Point.getPortElementIfResolved();
		if (unit != null)
		{
			vm.attachValidator(m_UnitFirst, createUnitIndexValidator(m_UnitFirst));
			// Validators are attached only for a unit point; an interface port point has no unit
			// index to check.
			vm.attachValidator(m_UnitLast, createUnitIndexValidator(m_UnitLast));
		}
		// Port index checks need either no unit or a unit whose default model resolves. Without
		// one, the port dimensions cannot be checked.
		if (port != null && (unit == null || unit.resolveDefaultModel() != null))
		{
			vm.attachValidator(m_PortFirst, createPortIndexValidator(m_PortFirst));
			vm.attachValidator(m_PortLast, createPortIndexValidator(m_PortLast));
		}
	}
	/**
	 * Creates the validator to use for the unit index fields.
	 * @param field the unit index field to validate.
	 * @return a new validator.
	 */
	private Validator createUnitIndexValidator(JTextField field)
	{
		return new ArrayDimensionDialogValidator(
				field, 
				ConnectionPointUtils.createUnitIndexValidator(m_FlowsheetModel, m_Point));
	}
	/**
	 * Creates the validator to use for the port index fields.
	 * @param field the field to validate.
	 * @return a new validator.
	 */
	private Validator createPortIndexValidator(JTextField field)
	{
		return new ArrayDimensionDialogValidator(
				field, 
				ConnectionPointUtils.createPortIndexValidator(m_FlowsheetModel, m_Point));
	}
	/**
	 * Constructs the components for the panel.
	 * @param setDefaultIndexes if true, default index values will be set where
	 * possible.
	 */
	private void createComponents(boolean setDefaultIndexes)
	{
		// Populate the text fields that the user cannot alter
		if (isShowingUnitEditor())
		{
			m_UnitName.setText(m_Point.getUnit().getName());
			m_UnitType.setText(m_Point.getUnit().getModelType());
		}
		m_PortName.setText(m_Point.getPortName());
		PortElement port = m_Point.getPortElementIfResolved();
		if (port != null)
		{
			m_PortType.setText(port.getPortTypeString());
			m_PortDirection.setText(port.getDirection().toString());
		}
		// Populate the indices
		if (port != null && setDefaultIndexes)
		{
			// Some defaults needed!
			setDefaultIndexes();
		}
		else
		{
			// Only set values for explicitly added connections.
			setUserEnteredIndexes(m_Point.getUnitIndexInfo(), m_UnitFirst, m_UnitLast);
			setUserEnteredIndexes(m_Point.getPortIndexInfo(), m_PortFirst, m_PortLast);
		}
		// Use a plain font throughout, bold for the name labels.
		Font normal = new JLabel().getFont().deriveFont(Font.PLAIN);
		Font bold = normal.deriveFont(Font.BOLD);
		for (Component c : getComponents())
		{
			c.setFont(normal);
		}
		m_UnitNameLabel.setFont(bold);
		m_PortNameLabel.setFont(bold);
	}
	/**
	 * Lays out the components for the panel on initialization.
	 */
	private void layOutComponents()
	{
		removeAll();
		// The row constants below must match these rows. Row 5/7 is the unit first/last, 9–13 are
		// the port name, type and direction, and 15/17 are the port first/last. Columns 1 and 3
		// hold the labels and fields.
		setLayout(new TableLayout(
				new double[][]
				{
						{
								6, TableLayout.PREFERRED, 
								6, TableLayout.FILL,
								6,
						},
						{
								6, TableLayout.PREFERRED,
								4, TableLayout.PREFERRED,
								4, TableLayout.PREFERRED,
								4, TableLayout.PREFERRED,
								12, TableLayout.PREFERRED,
								4, TableLayout.PREFERRED,
								4, TableLayout.PREFERRED,
								4, TableLayout.PREFERRED,
								4, TableLayout.PREFERRED,
								TableLayout.FILL,
								6,
						}
				}));
		add(m_UnitNameLabel, "1,1");
		add(m_UnitName, "3,1");
		add(m_UnitTypeLabel, "1,3");
		add(m_UnitType, "3,3");
		add(m_UnitFirstLabel, "1," + UNIT_FIRST_ROW);
		add(m_UnitFirst, "3," + UNIT_FIRST_ROW);
		add(m_UnitLastLabel, "1," + UNIT_LAST_ROW);
		add(m_UnitLast, "3," + UNIT_LAST_ROW);
		add(m_PortNameLabel, "1,9");
		add(m_PortName, "3,9");
		add(m_PortTypeLabel, "1,11");
		add(m_PortType, "3,11");
		add(m_PortDirectionLabel, "1,13");
		add(m_PortDirection, "3,13");
		add(m_PortFirstLabel, "1," + PORT_FIRST_ROW);
		add(m_PortFirst, "3," + PORT_FIRST_ROW);
		add(m_PortLastLabel, "1," + PORT_LAST_ROW);
		add(m_PortLast, "3," + PORT_LAST_ROW);
	}
	/**
	 * Makes the unit and port array range fields visible as appropriate.
	 */
	private void updateVisibleFields()
	{
		// Make first row of unit editor visible
		if (isShowingUnitEditor())
		{
			makeRowComponentsVisible(UNIT_FIRST_ROW, isShowingUnitIndex());
			makeRowComponentsVisible(UNIT_LAST_ROW, isShowingUnitIndex() && m_ShowMultiple);
		}
		else
		{
			// Hide unit editing
			TableLayout layout = (TableLayout)getLayout();
			// Rows 1 to 8 hold all unit rows plus the wider gap before the port section. Zero
			// height collapses them for interface ports.
			for (int row = 1; row <= 8; ++row)
			{
				layout.setRow(row, 0);
			}
		}
		// Make first row of port editor visible
		makeRowComponentsVisible(PORT_FIRST_ROW, isShowingPortIndex());
		makeRowComponentsVisible(PORT_LAST_ROW, isShowingPortIndex() && m_ShowMultiple);
		// Show the last rows according to whether we are showing a multiple
		// steady state or distributed selection.
		showRow(UNIT_LAST_ROW, isShowingUnitEditor() && m_ShowMultiple);
		showRow(PORT_LAST_ROW, m_ShowMultiple);
		// Change the labels
		String firstLabelText = m_ShowMultiple ? "First:" : "Index:";
		m_UnitFirstLabel.setText(firstLabelText);
		m_PortFirstLabel.setText(firstLabelText);
	}
	/**
	 * Reports if the panel is showing the editor for a unit item.
	 * @return true for unit, false for interface port.
	 */
	private boolean isShowingUnitEditor()
	{
		return !m_Point.isInterfacePort();
	}
	/**
	 * Reports if we have a unit index to show.
	 * @return true if there are indices to show.
	 */
	private boolean isShowingUnitIndex()
	{
		return 
			isShowingUnitEditor() && 
			(m_Point.getUnitDimensionCount() > 0 || m_Point.countSpecifiedUnitDimensions() > 0);
	}
	/**
	 * Reports if we have a port index to show.
	 * @return true if there are indices to show.
	 */
	private boolean isShowingPortIndex()
	{
		return m_Point.getPortDimensionCount() > 0 || m_Point.countSpecifiedPortDimensions() > 0;
	}
	/**
	 * Shows or hides the entire row.
	 * @param row the number of the row.
	 * @param show true to show it, false to hide it.
	 */
	private void showRow(int row, boolean show)
	{
		TableLayout layout = (TableLayout)getLayout();
		layout.setRow(row, show ? TableLayout.PREFERRED : 0);
		// The gap above the row is also collapsed. This relies on that gap being one of the
		// 4-pixel spacers in the layout.
		layout.setRow(row - 1, show ? 4 : 0);
	}
	/**
	 * Turns row visibility for components in the given row on/off.
	 * @param row the row number.
	 * @param show true to show it, false to hide it.
	 */
	private void makeRowComponentsVisible(int row, boolean show)
	{
		TableLayout layout = (TableLayout)getLayout();
		for (Component c : getComponents())
		{
			// Components placed with a "col,row" string have row1 equal to that row. This matches
			// both the label and the field on the row.
			if (layout.getConstraints(c).row1 == row)
			{
				c.setVisible(show);
			}
		}
	}
	/**
	 * Sets default first and last index expressions for unit and port.
	 */
	private void setDefaultIndexes()
	{
		// Order matters: the last indices read m_UnitFirst, which the first step has just filled.
		// The ordered-set step runs last so that its clearing overrides both.
		setDefaultFirstIndices();
		setDefaultLastIndices();
		setOrderedSetDefaultsWhereRequired();
	}
	/**
	 * Sets the first index expressions for unit and port to the first values
	 * not used by the current connection set.
	 */
	private void setDefaultFirstIndices()
	{
		// Obtain the port resolved port.
		PortElement port = m_Point.getPortElementIfResolved();
		// A dummy port stands in so that the dimension counting below still works when the port is
		// unresolved.
		if (port == null)
		{
			// Catch unresolved
			port = PortElement.newDummyPort("", "");
		}
		// Get all dimensions on this point
		String[] unitDimensions = getUnitDimensions();
		int numUnitDimensions = unitDimensions.length;
		int numPortDimensions = port.getDimensionCount();
		String[] portDimensions = numPortDimensions == 0 ? 
				new String[0] : StringUtils.splitDimensions(port.getDimensionExpressionsAsString());
		// Check for no dimensions at all
		if (numUnitDimensions == 0 && numPortDimensions == 0)
		{
			clearFields(m_UnitFirst, m_PortFirst);
		}
		// Collect the index expressions of all connected points on the same port.
		ArrayList<String> expressions = new ArrayList<>();
		for (ConnectionPoint cp : m_Point.getConnectable().getConnectionPoints())
		{
			if (isConnected(cp, m_FlowsheetModel) && port == cp.getPortElementIfResolved())
			{
				String combinedDims =
					(numUnitDimensions > 0 ? cp.getUnitExpression() : "") + 
					(numUnitDimensions > 0 && numPortDimensions > 0 ? "," : "") + 
					(numPortDimensions > 0 ? cp.getPortExpression() : "");
				expressions.add(ExpressionUtils.standardiseDiscreteExpression(combinedDims));
			}
		}
		// Search for a default that doesn't exist yet.
		int[] maxValues = estimateMaximumDimensions(unitDimensions, portDimensions);
		int[] toReturn = findMinimumUnassignedIndices(maxValues, expressions);
		// Set the values
		int totalDimensions = numUnitDimensions + numPortDimensions;
		m_UnitFirst.setText(intArrayToString(toReturn, 0, numUnitDimensions));
		m_PortFirst.setText(intArrayToString(toReturn, numUnitDimensions, totalDimensions));
	}
	/**
	 * Reports if the connection point is connected to a connection.
	 * @param cp the connection point to test connectivity on.
	 * @param flowsheetModel the model to look in.
	 * @return true if the connection point is on a connection.
	 */
	static boolean isConnected(ConnectionPoint cp, ModelEntity flowsheetModel)
	{
		for (UnitConnection conn : flowsheetModel.getUnitConnections())
		{
			// Matches on either end of any connection in the model by equals. This is a linear
			// scan over all connections.
			if (conn.getPoint1().equals(cp) || conn.getPoint2().equals(cp))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Sets the last index expressions. These are generally unit array
	 * dimensions and, if the port dimensions refer to simple variables, then
	 * we will use these as well.
	 */
	private void setDefaultLastIndices()
	{
		if (m_Point.isInterfacePort())
		{
			PortElement port = m_Point.getPortElementIfResolved();
			// The caller reaches here only when the port resolved. The assert only fires when
			// assertions are enabled.
			assert port != null;
			m_PortLast.setText(port.getDimensionExpressionsAsString());
		}
		else
		{
			// Classic unit dimensions.
			m_UnitLast.setText(m_Point.getUnit().getDimensionExpressionsAsString());
			setUnitPortLastDefaults();
		}
	}
	/**
	 * Attempts to set default port last expression.
	 */
	private void setUnitPortLastDefaults()
	{
		assert !m_Point.isInterfacePort();
		PortElement port = m_Point.getPortElementIfResolved();
		// Dynamic ports get no port-last default. A port dimension that is neither a positive
		// integer nor a single identifier leaves m_PortLast as it was.
		if (port != null && port.getDimensionKind() != FsPort.Dimensionality.DYNAMIC)
		{
			// First, get the port dimensions.
			String[] dimensions = port.getDimensions();
			// Now look at each one.
			String[] result = new String[dimensions.length];
			for (int dim = 0; dim < dimensions.length; ++dim)
			{
				UnitElement unit = m_Point.getUnit();
				// Non-numeric dimensions leave n at zero.
				int n = 0;
				try
				{
					n = Integer.parseInt(dimensions[dim]);
				}
				catch(NumberFormatException e)
				{
					// Ignore.
				}
				// If a positive integer, simply use.
				if (n > 0)
				{
					result[dim] = dimensions[dim];
				}
				// If this is a single word, then we will try to set as the parameter.
				// If it is not, then the whole thing should be invalid, so we return.
				else if (dimensions[dim].matches("\\s*[a-zA-Z]\\w*\\s*"))
				{
					// Identifiers are qualified by the unit path. For example, port dims {"3","N"}
					// on distributed unit U with first index "2" give "3,U(2).N".
					String unitDims = unit.isDistributed() ? "("+m_UnitFirst.getText()+")" : "";
					result[dim] = unit.getName()+unitDims+"."+dimensions[dim];
				}
				else
				{
					return;
				}
			}
			StringBuilder buf = new StringBuilder();
			for (int dim = 0; dim < dimensions.length; ++dim)
			{
				if (dim != 0)
				{
					buf.append(",");
				}
				buf.append(result[dim]);
			}
			m_PortLast.setText(buf.toString());
		}
	}
	/**
	 * Clears the index fields of a unit or port that is dimensioned over an
	 * ordered set.
	 */
	private void setOrderedSetDefaultsWhereRequired()
	{
		// Ordered-set dimensions get no numeric default. Both fields are blanked instead.
		if (dimensionContainsOrderedSet(m_Point.getUnit()))
		{
			clearFields(m_UnitFirst, m_UnitLast);
		}
		
		PortElement port = m_Point.getPortElementIfResolved();
		if (dimensionContainsOrderedSet(port))
		{
			clearFields(m_PortFirst, m_PortLast);
		}
	}
	/**
	 * Tests a unit for ordered set dimensioning.
	 * @param cbl the connectable element.
	 * @return true if the unit would require import of a distributed 
	 * array ordered set dimension.
	 */
	private boolean dimensionContainsOrderedSet(Connectable cbl)
	{
		if (cbl != null)
		{
			for (String dimension : cbl.getDimensions())
			{
				if (PathUtilities.isOrderedSet(dimension, m_FlowsheetModel))
				{
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Clears the given set of fields.
	 * @param fields the fields to clear.
	 */
	private void clearFields(JTextField... fields)
	{
		for (JTextField field : fields)
		{
			field.setText("");
		}
	}
	/**
	 * Sets the first and last fields with the contents explicitly editied by
	 * the user.
	 * @param indexInfo the user entered indices.
	 * @param firstField the field to set first index in.
	 * @param lastField the field to set last index in.
	 */
	private void setUserEnteredIndexes(
			ConnectionPoint.IndexExpr indexInfo,
			JTextField firstField,
			JTextField lastField)
	{
		// Update only if we set the index info explicitly.
		if (indexInfo.isDistributed())
		{
			// Update array index dimension once and for all
			if (indexInfo.isFromBasic())
			{
				// Nothing is set unless the index info is distributed, so the fields keep their
				// initial text.
				firstField.setText(indexInfo.getBasicFirst());
				// A missing last index means a single element, so the last field repeats the
				// first.
				lastField.setText(indexInfo.getBasicLast() == null ? firstField.getText() : indexInfo.getBasicLast());
			}
			else
			{
				// A non-basic expression fits only in the first field, so the last field is
				// cleared.
				firstField.setText(indexInfo.getExpression());
				lastField.setText("");
			}
		}
	}
	/**
	 * Gets the unit dimensions for the unit required by this connection point.
	 * @return an array of dimension strings.
	 */
	private String[] getUnitDimensions() 
	{
		Connectable connectable = m_Point.getConnectable();
		// Only unit-backed points contribute unit dimensions. Interface ports yield an empty
		// array.
		if (connectable instanceof UnitElement)
		{
			UnitElement unit = (UnitElement)connectable;
			if (unit.getDimensionCount() > 0)
			{
				return unit.getDimensions();
			}
		}
		return new String[0];
	}
	/**
	 * Establishes estimates of maximum range for which we require discrete
	 * unassigned indices.
	 * @param unitDimensions unit dimensions.
	 * @param portDimensions port dimensions.
	 * @return estimates of maximum dimension ranges.
	 */
	private int[] estimateMaximumDimensions(
			String[] unitDimensions, 
			String[] portDimensions)
	{
		int totalDimensions =
			unitDimensions.length + portDimensions.length;
		int[] result = new int[totalDimensions];
		int index = 0;
		// Estimate maximum dimensions for unit
		for (String unitDimension : unitDimensions)
		{
			try
			{
				result[index] = Integer.parseInt(unitDimension);
			}
			catch(NumberFormatException e)
			{
				result[index] = Integer.MAX_VALUE;
			}
			++index;
		}
		// Estimate maximum dimensions for port
		for (String portDimension : portDimensions)
		{
			try
			{
				result[index] = Integer.parseInt(portDimension);
			}
			catch(NumberFormatException e)
			{
				result[index] = Integer.MAX_VALUE;
			}
			++index;
		}
		return result;
	}
	/**
	 * Finds the lowest index combination within the given limits that is not
	 * used by any of the given expressions.
	 * @param maxValues maximum counts for each individual index.
	 * @param existingExprs the expressions in use.
	 * @return the first unused index combination, or the last one tried.
	 */
	private static int[] findMinimumUnassignedIndices(
			int[] maxValues,
			Collection<String> existingExprs)
	{
		Collection<String> numericIndices = findNumericArrayIndices(maxValues, existingExprs);
		int[] toTest = new int[maxValues.length];
		Arrays.fill(toTest, 1);
		// Odometer search from all ones, last index fastest. Both sides go through
		// standardiseDiscreteExpression so that "1,2" written in different forms still matches.
		// With no dimensions the body runs once and the result is empty.
		do 
		{
			String standardised = ExpressionUtils.standardiseDiscreteExpression(intArrayToString(toTest));
			if (!numericIndices.contains(standardised))
			{
				break;
			}
		}
		while (increment(toTest, maxValues));
		// If every combination is taken, increment has wrapped the array back to all ones, and
		// that is what is returned.
		return toTest;
	}
	/**
	 * Filters the list of item expressions to find all numeric discrete 
	 * indices. Also checks that the number of dimensions is correct.
	 * @param  maxValues maximum values.
	 * @param existingExprs existing expressions.
	 * @return all discrete numeric expresions.
	 */
	private static Collection<String> findNumericArrayIndices(
			int[] maxValues, 
			Collection<String> existingExprs)
	{
		Collection<String> goodExprs = new LinkedList<>();
		for (String expr : existingExprs)
		{
			// Entries with the wrong number of parts, or a non-integer part such as "i,1", are
			// dropped, so they never block a numeric candidate.
			if (isValidNumericDimension(expr, maxValues))
			{
				goodExprs.add(ExpressionUtils.standardiseDiscreteExpression(expr));
			}
		}
		return goodExprs;
	}
	/**
	 * Test if the given array index expression is a valid numeric string.
	 * @param arrayIndexes the expression to test.
	 * @param maxValues the maximum values, one per dimension.
	 * @return true if valid, false otherwise.
	 */
	private static boolean isValidNumericDimension(String arrayIndexes, int[] maxValues)
	{
		String[] exprList = StringUtils.splitDimensions(arrayIndexes);
		if (exprList.length != maxValues.length)
		{
			return false;
		}
		for (int n = 0; n < exprList.length; ++n)
		{
			try
			{
				if (maxValues[n] != -1) Integer.parseInt(exprList[n].trim());
			}
			catch(NumberFormatException e)
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Helper method that increments dimensions within the specified ranges
	 * as though they were multi dimensional.
	 * @param toIncr the array to incrememen.
	 * @param maxValues the maximum values.
	 * @return true if it incremented, false if it has hit the top.
	 */
	private static boolean increment(
			int[] toIncr,
			int[] maxValues)
	{
		// Carry arithmetic. With maxValues {2,3}, {1,3} becomes {2,1}. {2,3} wraps to {1,1} and
		// returns false.
		for (int index = toIncr.length - 1; index >= 0; --index)
		{
			++toIncr[index];
			if (toIncr[index] <= maxValues[index])
			{
				return true;
			}
			toIncr[index] = 1;
		}
		return false;
	}
	/**
	 * Converts the given int array to a comma separated string.
	 * @param ints the integers to append.
	 * @return the comma separated string.
	 */
	private static String intArrayToString(int[] ints)
	{
		return intArrayToString(ints, 0, ints.length);
	}
	/**
	 * Converts the given int array to a comma separated string.
	 * @param ints the integers to append.
	 * @param start the start index, inclusive.
	 * @param end the end index, exclusive.
	 * @return the comma separated string.
	 */
	private static String intArrayToString(int[] ints, int start, int end)
	{
		StringBuilder buf = new StringBuilder();
		for (int n = start; n < end; ++n)
		{
			if (n != start)
			{
				buf.append(",");
			}
			buf.append(ints[n]);
		}
		return buf.toString();
	}

	private final JLabel m_UnitNameLabel = new JLabel("Unit:");
	private final JLabel m_UnitName = new JLabel();
	private final JLabel m_UnitTypeLabel = new JLabel("Model:");
	private final JLabel m_UnitType = new JLabel();
	private final JLabel m_UnitFirstLabel = new JLabel("Index:");
	private final JTextField m_UnitFirst = new JTextField();
	private final JLabel m_UnitLastLabel = new JLabel("Last:");
	private final JTextField m_UnitLast = new JTextField();
	private final JLabel m_PortNameLabel = new JLabel("Port:");
	private final JLabel m_PortName = new JLabel();
	private final JLabel m_PortTypeLabel = new JLabel("Type:");
	private final JLabel m_PortType = new JLabel();
	private final JLabel m_PortDirectionLabel = new JLabel("Direction:");
	private final JLabel m_PortDirection = new JLabel();
	private final JLabel m_PortFirstLabel = new JLabel("Index:");
	private final JTextField m_PortFirst = new JTextField();
	private final JLabel m_PortLastLabel = new JLabel("Last:");
	private final JTextField m_PortLast = new JTextField();
	private final ModelEntity m_FlowsheetModel;
	private final ConnectionPoint m_Point;
	private boolean m_ShowMultiple = false;

	/**
	 * Row of the unit first index.
	 */
	private static final int UNIT_FIRST_ROW = 5;
	/**
	 * Row of the unit last index.
	 */
	private static final int UNIT_LAST_ROW = 7;
	/**
	 * Row of the port first index.
	 */
	private static final int PORT_FIRST_ROW = 15;
	/**
	 * Row of the port last index.
	 */
	private static final int PORT_LAST_ROW = 17;
	/**
	 * Gap offsets in units/pixels.
	 */
	private static final int INNER_GAP = 4;
	
}
