/*
 * Turns gPROMS CORBA events into editable name/value tables and writes user edits back into the
 * same event objects. unmarshal and marshal both dispatch on m_EventId, and each event kind has
 * one builder and one writer that pair up by row label: the writer looks rows up by the exact
 * strings the builder used, so the two must change together. Only rows added as editable are read
 * back, and they mostly carry Status and returned values. The remaining helpers convert type codes
 * and doubles to display objects and back, and read exit statuses from finish-type events.
 */
package valviza.gserver;

import valviza.gPROMS.IgSERVERPackage.Event;
import valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData;
import valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData;
import valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData;
import valviza.gPROMS.IgSERVERPackage.GPFPIPauseCORBAData;
import valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData;
import valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData;
import valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData;
import valviza.gPROMS.IgSERVERPackage.GPOptIterCORBAData;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.NameValueTableModel;

/** Convert gPROMS CORBA event types into a form that is more suitable for use outside the Kernel.*/
public class EventUtilities {

	/** Given the incoming "evt", convert it into an equivalent NameValue table model. The model will indicate the type of data. */
	public static NameValueTableModel unmarshal(Event evt) {
		// event ids as named in eventToString
		switch (evt.m_EventId) {
		case 0:
			return unmarshalFPIPause(evt);
		case 1:
			return unmarshalFPIGet(evt);
		case 2:
			return unmarshalFPISend(evt);
		case 4:
			return unmarshalFPISendMathInfo(evt);
		case 5:
			return unmarshalFPILinearise(evt);
		case 23:
			return unmarshalOptimisationIteration(evt);
		case 11:
			return unmarshalFOIGet(evt);
		case 17:
			return unmarshalMSGInput(evt);
		case 22:
			return unmarshalFOIGetString(evt);
		// Only ids 0, 1, 2, 4, 5, 11, 17, 22 and 23 have a table builder; any other id reaches
		// errorIfFalse(false) and then yields null.
		default:
			ErrorService.errorIfFalse(false);
			return null;
		}
	}

	/** Given an incoming "table" of name-value pairs with data values potentially changed,
	 *  update the event to contain the updated data. You may only change rows in the table that
	 *  are marked as being editable.
	 */
	public static void marshal(Event evt, NameValueTableModel tm) {
		// event ids as named in eventToString
		switch (evt.m_EventId) {
		case 0:
			marshalFPIPause(evt,tm);
			break;
		case 1:
			marshalFPIGet(evt, tm);
			break;
		case 2:
			marshalFPISend(evt, tm);
			break;
		case 4:
			marshalFPISendMathInfo(evt, tm);
			break;
		case 5:
			marshalFPILinearise(evt, tm);
			break;
		case 23:
			marshalOptimisationIteration(evt, tm);
			break;
		case 11:
			marshalFOIGet(evt, tm);
			break;
		case 17:
			marshalMSGInput(evt,tm);
			break;
		case 22:
			marshalFOIGetString(evt, tm);
			break;
		// The id set here matches unmarshal, so any event that unmarshal accepts can be marshalled
		// back with the table it produced.
		default:
			ErrorService.errorIfFalse(false);
			break;
		}
	}


	/** Return a String representaion of the given event ID. */
	public static String eventToString(int eventId) {
		// Covers ids 0 to 23 plus the two material-object ids 1001 and 1002; everything else maps
		// to "Unknown Event".
		switch (eventId) {
		case 0:
			return "GPE_FPI_PAUSE";
		case 1:
			return "GPE_FPI_GET";
		case 2:
			return "GPE_FPI_SEND";
		case 3:
			return "GPE_ACTIVITY_FINISH";
		case 4:
			return "GPE_FPI_SENDMATHINFO";
		case 5:
			return "GPE_FPI_LINEARISE";
		case 6:
			return "GPE_START";
		case 7:
			return "GPE_ACTIVITY_INTERRUPT";
		case 8:
			return "GPE_SIMULATION_START";
		case 9:
			return "GPE_OPTIMISATION_START";
		case 10:
			return "GPE_ESTIMATION_START";
		case 11:
			return "GPE_FOI_GET";
		case 12:
			return "GPE_EXPERIMENT_DESIGN_START";
		case 13:
			return "GPE_MSG_STARTGROUP";
		case 14:
			return "GPE_MSG_ENDGROUP";
		case 15:
			return "GPE_MSG_MESSAGE";
		case 16:
			return "GPE_MSG_TABLE";
		case 17:
			return "GPE_MSG_INPUT";
		case 18:
			return "GPE_SELECT_FINISH";
		case 19:
			return "GPE_WRITE_FINISH";
		case 20:
			return "GPE_SAVE_FINISH";
		case 21:
			return "GPE_COMMAND_FINISH";
		case 22:
			return "GPE_FOI_GET_STRING";
		case 23:
			return "GPE_OPTIMISATION_ITERATION";
		case 1001:
			return "MOE_GET_MATERIAL_OBJECT";
		case 1002:
			return "MOE_METHOD_CALL";
		default:
			return "Unknown Event";
		}
	}

	// -----------------------------------------------------------------------------------------

	private static NameValueTableModel unmarshalMSGInput(Event evt) {
		// Every row except the input value is read-only, so marshalMSGInput writes back only
		// m_Input.
		GPMessageCORBAData data = evt.m_Data.MSGInputData();
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Verbosity", data.m_Verbosity, false);
		tm.addRow("Category", data.m_Category, false);
		tm.addRow("AppContext", data.m_AppContext, false);
		tm.addRow("ModContext", data.m_ModContext, false);
		tm.addRow("Text", data.m_Text, false);
		// The label embeds m_InputLength-1, for example 81 gives "Value (80 chars)", so the row
		// can only be found again while m_InputLength is unchanged.
		tm.addRow("Value ("+(data.m_InputLength-1)+" chars)", data.m_Input, true);
		return tm;
	}

	private static void marshalMSGInput(Event evt, NameValueTableModel tm) {
		GPMessageCORBAData data = evt.m_Data.MSGInputData();
		// Rebuilds the exact label from unmarshalMSGInput; a different length would look up a row
		// that does not exist.
		data.m_Input = tm.getString("Value ("+(data.m_InputLength-1)+" chars)");
	}
	
	private static NameValueTableModel unmarshalFPIPause(Event evt) {
		GPFPIPauseCORBAData data = evt.m_Data.FPPauseData();
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Signal", data.m_Signal, false);
		tm.addRow("Time", data.m_Time, false);
		// Status is shown as an FPIStatus object and passed along with FPIStatus.values(), and
		// marshal casts it straight back to FPIStatus.
		tm.addRow("Status", FPIStatus.create(data.m_Status), FPIStatus.values(), true);
		return tm;
	}

	private static void marshalFPIPause(Event evt, NameValueTableModel tm) {
		GPFPIPauseCORBAData data = evt.m_Data.FPPauseData();
		data.m_Status = ((FPIStatus) tm.getValue("Status")).getInt();
	}

	private static NameValueTableModel unmarshalFPIGet(Event evt) {
		GPFPIGetSendCORBAData data = evt.m_Data.FPGetData();
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Signal", data.m_Signal, false);
		tm.addRow("Time", data.m_Time, false);
		tm.addRow("Status", FPIStatus.create(data.m_Status), FPIStatus.values(), true);
		tm.addRow("No. Variables", data.m_NumVars, false);
		// Variable rows are keyed by name plus value type, for example "T (REAL)", and their
		// objects come from doubleToObject so their Java type follows the type code.
		for (int i = 0; i < data.m_NumVars; i++) {
			tm.addRow(getVariableName(data.m_VarTypes[i], data.m_VarNames[i]),doubleToObject(data.m_VarValues[i], data.m_VarTypes[i]), true);
		}
		return tm;
	}

	private static void marshalFPIGet(Event evt, NameValueTableModel tm) {
		GPFPIGetSendCORBAData data = evt.m_Data.FPGetData();
		data.m_Status = ((FPIStatus) tm.getValue("Status")).getInt();
		for (int i = 0; i < data.m_NumVars; i++) {
			// objectToDouble casts by the same type code, so each edited value must keep the class
			// it was given (Double, Integer or Boolean).
			data.m_VarValues[i] = objectToDouble(tm.getValue(getVariableName(data.m_VarTypes[i], data.m_VarNames[i])), data.m_VarTypes[i]);
		}
	}

	private static NameValueTableModel unmarshalFPISend(Event evt) {
		GPFPIGetSendCORBAData data = evt.m_Data.FPSendData();
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Signal", data.m_Signal, false);
		tm.addRow("Time", data.m_Time, false);
		tm.addRow("Status", FPIStatus.create(data.m_Status), FPIStatus.values(), true);
		tm.addRow("No. Variables", data.m_NumVars, false);
		for (int i = 0; i < data.m_NumVars; i++) {
			// Unlike GET, SEND variables are read-only, so the writer below touches only Status.
			tm.addRow(getVariableName(data.m_VarTypes[i], data.m_VarNames[i]),	doubleToObject(data.m_VarValues[i], data.m_VarTypes[i]), false);
		}
		return tm;
	}

	private static void marshalFPISend(Event evt, NameValueTableModel tm) {
		GPFPIGetSendCORBAData data = evt.m_Data.FPSendData();
		data.m_Status = ((FPIStatus) tm.getValue("Status")).getInt();
	}

	private static NameValueTableModel unmarshalFPISendMathInfo(Event evt) {
		GPFPISendMathInfoCORBAData data = evt.m_Data.FPSendMathInfoData();
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Signal", data.m_Signal, false);
		tm.addRow("Time", data.m_Time, false);
		tm.addRow("Status", FPIStatus.create(data.m_Status), FPIStatus.values(), true);
		tm.addRow("No. Variables", data.m_NumVars, false);
		tm.addRow("No. Equations", data.m_NumEqs, false);
		tm.addRow("No. Differential Vars", data.m_NumDVars, false);
		tm.addRow("No. Non-Zeroes", data.m_NumNonZeroes, false);
		// Each variable produces three rows: its name with its variable kind as value, then
		// "Value" and "d/dt"; the repeated labels are never looked up.
		for (int i = 0; i < data.m_NumVars; i++) {
			tm.addRow(data.m_VarNames[i],variableTypeToString(data.m_VarTypes[i]), false);
			tm.addRow("Value", data.m_VarValues[i], false);
			tm.addRow("d/dt", data.m_VarDerivValues[i], false);
		}
		// The Jacobian arrives as sparse triplets; for example row 3, column 5, value 1.2 shows as
		// "J[3,5]" = 1.2.
		for (int i = 0; i < data.m_NumNonZeroes; i++) {
			tm.addRow("J["+data.m_JacRows[i]+","+data.m_JacCols[i]+"]", data.m_JacValues[i], false);
		}
		return tm;
	}

	private static void marshalFPISendMathInfo(Event evt, NameValueTableModel tm) {
		GPFPISendMathInfoCORBAData data = evt.m_Data.FPSendMathInfoData();
		data.m_Status = ((FPIStatus) tm.getValue("Status")).getInt();
	}

	private static NameValueTableModel unmarshalFPILinearise(Event evt) {
		GPFPILineariseCORBAData data = evt.m_Data.FPLineariseData();
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Signal", data.m_Signal, false);
		tm.addRow("Time", data.m_Time, false);
		tm.addRow("Status", FPILineariseStatus.create(data.m_Status), FPILineariseStatus.values(), true);
		tm.addRow("No. Input Vars, U", data.m_NumU, false);
		// Each U, Y and X group is a count row followed by one "(index of)" row per named
		// variable.
		for (int i = 0; i < data.m_NumU; i++) tm.addRow(data.m_UNames[i] + " (index of)", data.m_UIndicies[i], false);
		tm.addRow("No. Output Vars, Y", data.m_NumY, false);
		for (int i = 0; i < data.m_NumY; i++) tm.addRow(data.m_YNames[i] + " (index of)", data.m_YIndicies[i], false);
		tm.addRow("No. State Vars, X", data.m_NumX, false);
		for (int i = 0; i < data.m_NumX; i++) tm.addRow(data.m_XNames[i] + " (index of)", data.m_XIndicies[i], false);
		// Matrices are flat and row-major with the row index outer; A is NumX by NumX, so with
		// NumX=2, A[1,0] reads m_AMatrix[0+1*2]=m_AMatrix[2].
		for (int i = 0; i < data.m_NumX; i++) for (int j = 0; j < data.m_NumX; j++) tm.addRow("A[" + i + "," + j + "]", data.m_AMatrix[j + i * data.m_NumX], false);
		// B is indexed by input then state with stride NumX; C by state then output with stride
		// NumY; D by input then output with stride NumY.
		for (int i = 0; i < data.m_NumU; i++) for (int j = 0; j < data.m_NumX; j++) tm.addRow("B[" + i + "," + j + "]", data.m_BMatrix[j + i * data.m_NumX], false);
		for (int i = 0; i < data.m_NumX; i++) for (int j = 0; j < data.m_NumY; j++) tm.addRow("C[" + i + "," + j + "]", data.m_CMatrix[j + i * data.m_NumY], false);
		for (int i = 0; i < data.m_NumU; i++) for (int j = 0; j < data.m_NumY; j++) tm.addRow("D[" + i + "," + j + "]", data.m_DMatrix[j + i * data.m_NumY], false);
		return tm;
	}

	private static void marshalFPILinearise(Event evt, NameValueTableModel tm) {
		GPFPILineariseCORBAData data = evt.m_Data.FPLineariseData();
		data.m_Status = ((FPILineariseStatus) tm.getValue("Status")).getInt();
	}

	private static NameValueTableModel unmarshalOptimisationIteration(Event evt) {
		GPOptIterCORBAData data = evt.m_Data.OptIterData();
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Iteration", data.m_Iteration, false);
		tm.addRow("Objective value", data.m_ObjectiveValue, false);
		// Any nonzero m_FinalIteration shows as "yes".
		tm.addRow("Final iteration?",data.m_FinalIteration==0 ? "no" : "yes", false);
		return tm;
	}

	private static void marshalOptimisationIteration(Event evt, NameValueTableModel tm) {
	}

	/**
	 * Shape of a foreign-object method's arguments and result, where the __I variants carry a
	 * leading index in m_VarValues[0].
	 */
	private enum FOIMethodType {
		REAL,
		INTEGER,
		BOOLEAN,
		STRING,
		REAL__I,
		INTEGER__I,
		BOOLEAN__I,
		STRING__I,
		MODEL_SPECIFICATION,
		MODEL_SPECIFICATION__I;
		
		/**
		 * Matching is case-insensitive because the name is upper-cased first. Prefixes are tested
		 * before suffixes, so "REAL1__X" gives REAL__I while "foo__IRS" falls through to
		 * STRING__I. A name matching nothing is treated as REAL.
		 */
		public static FOIMethodType fromName(String _methodName){
			String methodName = _methodName.toUpperCase();
			if (methodName.startsWith("REAL__")) return FOIMethodType.REAL;
			if (methodName.startsWith("INTEGER__")) return FOIMethodType.INTEGER;
			if (methodName.startsWith("BOOLEAN__")) return FOIMethodType.BOOLEAN;
			if (methodName.startsWith("STRING__")) return FOIMethodType.STRING;
			if (methodName.startsWith("REAL1__")) return FOIMethodType.REAL__I;
			if (methodName.startsWith("INTEGER1__")) return FOIMethodType.INTEGER__I;
			if (methodName.startsWith("BOOLEAN1__")) return FOIMethodType.BOOLEAN__I;
			if (methodName.startsWith("STRING1__")) return FOIMethodType.STRING__I;
			if (methodName.startsWith("MODSPEC__")) return FOIMethodType.MODEL_SPECIFICATION;
			if (methodName.startsWith("MODSPEC1__")) return FOIMethodType.MODEL_SPECIFICATION__I;
			// "__IRS" cannot match the "__I" or "__RS" tests, since its last four characters are
			// "_IRS", so these three suffix checks never shadow one another.
			if (methodName.endsWith("__I")) return FOIMethodType.REAL__I;
			if (methodName.endsWith("__RS")) return FOIMethodType.STRING;
			if (methodName.endsWith("__IRS")) return FOIMethodType.STRING__I;
			return FOIMethodType.REAL;
		}
	}
	
	private static NameValueTableModel unmarshalFOIGet(Event evt) {

		// The method name travels in the first variable-name slot and its arguments in
		// m_VarValues, whose layout depends on the method type.
		GPFPIGetSendCORBAData data = evt.m_Data.FOGetData();
		
		String methodName = data.m_VarNames[0];
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Method Name", methodName, false);
		
		switch (FOIMethodType.fromName(methodName)) {
		
		case REAL:
			{
				// The event's output slot is cleared while the table is built, so the event
				// already holds a zero result before any marshal.
				data.m_VarValues[0] = 0.0;
				tm.addRow("Real Output", 0.0, true);
			}
			break;
		
		case INTEGER:
			{
				data.m_VarValues[0] = 0.0;
				tm.addRow("Integer Output", 0, true);
			}
			break;

		case BOOLEAN:
			{
				data.m_VarValues[0] = 0.0;
				tm.addRow("Boolean Output", false, true);
			}
			break;

		case STRING:
			// Both string method types are rejected with IllegalArgumentException here and again
			// in marshalFOIGet.
			throw new IllegalArgumentException();
			
		case REAL__I:
			{
				// The index is read before slot 0 is overwritten with the zero output; reversing
				// these two lines would show index 0.
				tm.addRow("Index", (int) data.m_VarValues[0], false);
				data.m_VarValues[0] = 0.0;
				tm.addRow("Real Output", data.m_VarValues[0], true);
			}
			break;
			
		case INTEGER__I:
			{
				tm.addRow("Index", (int) data.m_VarValues[0], false);
				data.m_VarValues[0] = 0.0;
				tm.addRow("Integer Output", 0, true);
			}
			break;

		case BOOLEAN__I:
			{
				tm.addRow("Index", (int) data.m_VarValues[0], false);
				data.m_VarValues[0] = 0.0;
				tm.addRow("Boolean Output", false, true);
			}
			break;

		case STRING__I:
			throw new IllegalArgumentException();
			
		case MODEL_SPECIFICATION:
			{
				// Layout is [base value, time]; the editable output starts at the base value, so
				// leaving it unedited returns the base value unchanged.
				tm.addRow("Base Value", data.m_VarValues[0], false);
				tm.addRow("Time", data.m_VarValues[1], false);
				tm.addRow("Real Output", data.m_VarValues[0], true);
			}
			break;

		case MODEL_SPECIFICATION__I:
			{
				// With a leading index the layout shifts to [index, base value, time].
				tm.addRow("Index", (int) data.m_VarValues[0], false);
				tm.addRow("Base Value", data.m_VarValues[1], false);
				tm.addRow("Time", data.m_VarValues[2], false);
				tm.addRow("Real Output", data.m_VarValues[1], true);
			}
			break;
			
		}	
		tm.addRow("Status", FPIStatus.create(data.m_Status), FPIStatus.values(), true);
		return tm;
	}

	private static void marshalFOIGet(Event evt, NameValueTableModel tm) {

	  GPFPIGetSendCORBAData data = evt.m_Data.FOGetData();
	  String methodName = data.m_VarNames[0];

	  // The same method-type parse as in unmarshalFOIGet selects which output row to read; all
	  // four real-valued kinds share "Real Output".
	  data.m_Status=((FPIStatus)tm.getValue("Status")).getInt();
	  String fieldName = "";
	  switch (FOIMethodType.fromName(methodName)) {

	  case REAL:
	  case REAL__I:
	  case MODEL_SPECIFICATION:
	  case MODEL_SPECIFICATION__I:
		  fieldName = "Real Output";
		  break;
	  case INTEGER:
	  case INTEGER__I:
		  fieldName = "Integer Output";
		  break;

	  case BOOLEAN:
	  case BOOLEAN__I:
		  fieldName = "Boolean Output";
		  break;

	  case STRING:
	  case STRING__I:
		  throw new IllegalArgumentException();
	  }
	  // The result always goes to slot 0 and is converted by m_VarTypes[0], so the row object must
	  // match that code, for example Integer for code 2.
	  data.m_VarValues[0] = objectToDouble(tm.getValue(fieldName),data.m_VarTypes[0]);
	}
	
	private static NameValueTableModel unmarshalFOIGetString(Event evt) {
		GPFOIGetStringCORBAData data = evt.m_Data.FOIGetStringData();
		NameValueTableModel tm = new NameValueTableModel();
		tm.addRow("Method Name", data.m_MethodName, false);
		// Single input, non-array
		if ((1 == data.m_NumInputs) && (1 == data.m_TotalLength)) {
			tm.addRow("Index", (int) data.m_Inputs[0], false);
		}
		// Single input, array
		// Multiple input array
		else {
			// All inputs are flattened into m_Inputs, and counter walks it across inputs; with
			// lengths {1,3} the rows are Index(1), Index(2,1), Index(2,2) and Index(2,3), reading
			// positions 0 to 3.
			int counter = 0;
			for (int ii=1; ii<=data.m_NumInputs; ii++) {
				// scalar input
				if (1 == data.m_InputLengths[ii-1]) {
					tm.addRow("Index(" + ii + ")", (int) data.m_Inputs[counter], false);
					counter++;
				}
				else {
					for (int jj=1; jj<=data.m_InputLengths[ii-1]; jj++) {
						tm.addRow("Index(" + ii + "," + jj + ")", (int) data.m_Inputs[counter], false);
						counter++;
					}					
				}
			}
		}
		// Single output
		if (1 == data.m_NumOutputs) {
			tm.addRow("String Output", data.m_Outputs[0], true);
		}
		// Multiple outputs
		else {
			// With zero outputs this loop adds no rows, and marshalFOIGetString then writes none.
			for (int ii=1; ii<=data.m_NumOutputs; ii++) {
				tm.addRow("String Output(" + ii + ")", data.m_Outputs[ii-1], true);
			}					
		}
		tm.addRow("Status", FPIStatus.create(data.m_Status), FPIStatus.values(), true);		
		return tm;
	}

	
	private static void marshalFOIGetString(Event evt, NameValueTableModel tm) {
		GPFOIGetStringCORBAData data = evt.m_Data.FOIGetStringData();		
		// Single output
		if (1 == data.m_NumOutputs) {
			// Labels must match those built in unmarshalFOIGetString; the edited value is stored
			// as its toString().
			data.m_Outputs[0] = tm.getValue("String Output").toString();
		}
		// Multiple outputs
		else {
			for (int ii=1; ii<=data.m_NumOutputs; ii++) {
				data.m_Outputs[ii-1] = tm.getValue("String Output(" + ii + ")").toString();
			}					
		}		
		// Status is written after the outputs, while the other writers set it first.
		data.m_Status=((FPIStatus)tm.getValue("Status")).getInt();
	}
	
	
	// -----------------------------------------------------------------------------------------

	private static String getVariableName(int type, String name) {
		// Produces the row label used as lookup key by both the builders and the writers, for
		// example "Flow (INTEGER)".
		return name + " (" + valueTypeToString(type) + ")";
	}

	private static String valueTypeToString(int type) {
		switch (type) {
		case 1:
			return "REAL";
		case 2:
			return "INTEGER";
		case 3:
			return "LOGICAL";
		default:
			return "unknown";
		}
	}

	/**
	 * A second coding, the variable kind 0 to 2, distinct from the value-type codes 1 to 3 used
	 * above.
	 */
	public static String variableTypeToString(int type) {
		switch (type) {
		case 0:
			return "INPUT";
		case 1:
			return "ALGEBRAIC";
		case 2:
			return "DIFFERENTIAL";
		default:
			return "unknown";
		}
	}

	// value types as named in valueTypeToString
	private static Object doubleToObject(double value, int type) {
		// Integer conversion truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; any
		// nonzero value, such as 0.5, counts as true.
		switch (type) {
		case 1:
			return value;
		case 2:
			return (int) value;
		case 3:
			return (value != 0.0);
		default:
			ErrorService.errorIfFalse(false);
			return null;
		}
	}

	private static double objectToDouble(Object o, int type) {
		switch (type) {
		case 1:
			// Reverses doubleToObject: Boolean maps to 1 or 0 and Integer widens, so 2.9 read in
			// as INTEGER goes back as 2.0.
			return ((Double) o).doubleValue();
		case 2:
			return ((Integer) o).intValue();
		case 3:
			return (((Boolean) o).booleanValue() ? 1 : 0);
		default:
			ErrorService.errorIfFalse(false);
			return 0f;
		}
	}

	/** Get a string representation of the given exit status. */
	public static String statusToString(int status) {
		// The message service is fetched from the locator on every call, not cached.
		IKernelErrorMessageService s = ServiceLocator.get(IKernelErrorMessageService.class);
		return s.errorCodeToString(status);
	}

	/**
	 * Find the status code of the event, assuming that it is an event with exit
	 * status in it.
	 */
	public static int getExitStatus(Event evt) {
		GPFinishCORBAData data = null;
		// Only activity finish, interrupt, select, write and save events carry a
		// GPFinishCORBAData; any other id, including command finish (21), throws
		// IllegalArgumentException.
		switch (evt.m_EventId) {
		case 3:
			data = evt.m_Data.ActivityFinishData();
			break;
		case 7:
			data = evt.m_Data.ActivityInterruptData();
			break;
		case 18:
			data = evt.m_Data.SelectFinishData();
			break;
		case 19:
			data = evt.m_Data.WriteFinishData();
			break;
		case 20:
			data = evt.m_Data.SaveFinishData();
			break;
		default:
			throw new IllegalArgumentException();
		}
		return data.m_ExitStatus;
	}
}
