/*
 * Describes a fixed catalogue of execution options, pairing each option's SolverParameter
 * definition (name, description, dimensions, default, allowed values or range) with a getter that
 * reads the option's current value from an options object. The getters look up a no-argument
 * method by name on the target's class, call it by reflection and turn the result into a string:
 * ON/OFF for booleans, toString for plain values, the state of a matching output channel, or a
 * CaseSettings initialisation-procedure name. The node arrays group the options by topic. A static
 * initialiser gathers the parameter names of the six arrays listed in ALL_OPTIONS into one list,
 * which allNames() exposes read-only. All state is static and is built once, when the class loads.
 */
package valviza.gpromskit.models.solutionparameters;

import com.google.common.base.Strings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.casekit.models.CaseSettings;
import valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption;
import valviza.gPROMS.IOutputChannel;
import valviza.gPROMS.ISolverSpecification;
import valviza.gPROMS.OutputChannelKind;
import valviza.gpromskit.models.common.SolverType;

/**
 * Query data for the contents of an IExecutionOptions object
 */
public class ExecutionOptions {
    private ExecutionOptions() {} //only static content

    /**
     * Holds the name of a no-argument method and calls it on whatever target it is given.
     * Subclasses fix the value type and decide how that value becomes a string.
     */
    private static abstract class OptionGetter<ValueType> {
        private String m_OptionGetterName;
        protected OptionGetter(String optionGetterName) {m_OptionGetterName = optionGetterName; }

        /**
         * A null target gives null without any reflection. getDeclaredMethod finds only methods
         * declared on the target's own class, not inherited ones, so a missing name fails with a
         * wrapped NoSuchMethodException. The cast is unchecked, so a wrong return type only fails
         * later, where the subclass uses the value.
         */
        ValueType getOption(Object target) {
            ValueType retval = null;
            if (target != null) {
                try {
                    Method method = target.getClass().getDeclaredMethod(m_OptionGetterName);
                    ValueType result = (ValueType)method.invoke(target);
                    retval = result;
                } catch (RuntimeException rx) {
                    // Unchecked exceptions pass through as they are. Checked reflection failures
                    // (missing method, access denied, an exception inside the invoked method) are
                    // wrapped once in a RuntimeException, so callers only have to handle unchecked
                    // exceptions.
                    throw rx;
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            return retval;
        }
    }

    /**
     * Common string view of an option's value, so ToplevelSimpleData can hold any kind of getter.
     * A null result means no value could be read.
     */
    interface StringGetter {
        String getValue(Object target);
    }

    static class SimpleGetter extends OptionGetter<Object> implements StringGetter {
        SimpleGetter(String optionGetterName) { super(optionGetterName); }
        /**
         * Converts the returned object with toString. For example, an Integer output level of 2
         * becomes "2", and a null result stays null.
         */
        public String getValue(Object target) {
            Object value = getOption(target);
            return value == null ? null : value.toString();
        }
    }

    static class OnOffGetter extends OptionGetter<Boolean> implements StringGetter {
        OnOffGetter(String optionGetterName) { super(optionGetterName); }
        /**
         * Maps true to "ON" and false to "OFF", the same spellings as the ON_OFF allowed values
         * used by the switch parameters.
         */
        public String getValue(Object target) {
            Boolean value = getOption(target);
            if (value == null) return null;

            return value ? "ON" : "OFF";
        }
    }

    /**
     * Every instance calls the same GetOutputChannels method. Instances differ only in which
     * channel kind they report on.
     */
    static class OutputChannelGetter extends OptionGetter<IOutputChannel[]> implements StringGetter {
        private static final String GET_OUTPUT_CHANNELS = "GetOutputChannels";

        private OutputChannelKind m_ChannelKind;

        protected OutputChannelGetter(OutputChannelKind channelKind) {
            super(GET_OUTPUT_CHANNELS);

            m_ChannelKind = channelKind;
        }

        /**
         * Scans the channels in array order and stops at the first channel of the configured kind.
         * That channel gives "OFF" when it is switched off, otherwise its name, or "ON" when the
         * name is null or empty. For example, a switched-on gPLOT channel named "run1" gives
         * "run1". The result is null when there is no channel of that kind or the target is null.
         */
        public String getValue(Object target) {
            String value = null;
            IOutputChannel[] channels = getOption(target);
            if (channels != null) {
                for (IOutputChannel channel : channels) {
                    if (m_ChannelKind == channel.GetOutputChannelKind()) {
                        if (!channel.IsSwitchedOn()) {
                            value = "OFF";
                            break;
                        } else {
                            String name = channel.GetOutputChannelName();
                            value = Strings.isNullOrEmpty(name) ? "ON" : name;
                            break;
                        }
                    }
                }
            }
            return value;
        }
    }

    /**
     * Does not implement StringGetter: it only carries the method name used to read an
     * ISolverSpecification for the SOLVER_NODES entries.
     */
    static class SolverGetter extends OptionGetter<ISolverSpecification> {
        SolverGetter(String optionGetterName) { super(optionGetterName); }
    }

    static class InitialisationProcedureGetter extends OptionGetter<InitialisationProcedureOption> implements StringGetter {
        private static final String GET_IP = "GetInitialisationProcedureOption";
        public InitialisationProcedureGetter() {
            super(GET_IP);
        }

        @Override
        public String getValue(Object target) {
            // A null option, for example from a null target, gives the CaseSettings default name.
            // The three known codes map to the CaseSettings constants of the same name, and any
            // other code throws a RuntimeException with no message.
            InitialisationProcedureOption option = getOption(target);
            if (option == null)
                return CaseSettings.InitialisationProcedureOption.getDefault().name();
            else
                switch (option.value()) {
                    case InitialisationProcedureOption._IPO_OFF:
                        return CaseSettings.InitialisationProcedureOption.OFF.name();
                    case InitialisationProcedureOption._IPO_ON:
                        return CaseSettings.InitialisationProcedureOption.ON.name();
                    case InitialisationProcedureOption._IPO_ONLY:
                        return CaseSettings.InitialisationProcedureOption.ONLY.name();
                    default:
                        throw new RuntimeException();
                }
        }
    }
    /**
     * {1} is the exact shape that SolverParameterBase.isScalar treats as a single value. These
     * arrays, like ON_OFF and the INITIAL_ defaults below, are shared by many parameters, so
     * changing an element in place would change every option that uses it.
     */
    private static final int[] SCALAR_DIMENSIONS = new int[] { 1 };
    private static final String[] ON_OFF = new String[] { "OFF", "ON" };
    private static final String[] INITIAL_ON = new String[] { "ON" };
    private static final String[] INITIAL_OFF = new String[] { "OFF" };

    /**
     * Pairs a solver-choice parameter with its SolverGetter. Unlike ToplevelSimpleData, its getter
     * yields a solver specification rather than a string.
     */
    static class ToplevelSolverData implements ParameterNameProvider {
        SolverParameterSolver m_Param; SolverGetter m_Getter;
        public ToplevelSolverData(SolverParameterSolver spec, SolverGetter getter) { m_Param = spec; m_Getter = getter; }
        public String getParameterName() { return m_Param.getName(); }
    }
    /**
     * One entry per SolverType. Each entry reads its value through a method named Get plus the
     * parameter name, and passes an empty string as the last SolverParameterSolver argument.
     */
    static final ToplevelSolverData[] SOLVER_NODES = new ToplevelSolverData[] {
            new ToplevelSolverData(new SolverParameterSolver(
                    "DASolver",
                    "The solver to use for simulation (dynamic integration) and calculation of augmented sensitivities during optimisation, parameter estimation and experiment design.",
                    SCALAR_DIMENSIONS, SolverType.DAE_SOLVER, ""),
                    new SolverGetter("GetDASolver")
            ),
            new ToplevelSolverData(new SolverParameterSolver(
                    "DOSolver",
                    "The solver to use for optimisation.",
                    SCALAR_DIMENSIONS, SolverType.DO_SOLVER, ""),
                    new SolverGetter("GetDOSolver")
            ),
            new ToplevelSolverData(new SolverParameterSolver(
                    "EDSolver",
                    "The solver to use for experiment design.",
                    SCALAR_DIMENSIONS, SolverType.ED_SOLVER, ""),
                    new SolverGetter("GetEDSolver")
            ),
            new ToplevelSolverData(new SolverParameterSolver(
                    "PESolver",
                    "The solver to use for parameter estimation.",
                    SCALAR_DIMENSIONS, SolverType.PE_SOLVER, ""),
                    new SolverGetter("GetPESolver")
            ),
            new ToplevelSolverData(new SolverParameterSolver(
                    "LASolver",
                    "The subsolver to use for linear algebraic subsystems.",
                    SCALAR_DIMENSIONS, SolverType.LA_SOLVER, ""),
                    new SolverGetter("GetLASolver")
            ),
            new ToplevelSolverData(new SolverParameterSolver(
                    "MILPSolver",
                    "The subsolver to use for mixed integer linear programming.",
                    SCALAR_DIMENSIONS, SolverType.MILP_SOLVER, ""),
                    new SolverGetter("GetMILPSolver")
            ),
            new ToplevelSolverData(new SolverParameterSolver(
                    "MINLPSolver",
                    "The subsolver to use for mixed integer nonlinear programming.",
                    SCALAR_DIMENSIONS, SolverType.MINLP_SOLVER, ""),
                    new SolverGetter("GetMINLPSolver")
            ),
            new ToplevelSolverData(new SolverParameterSolver(
                    "NLSolver",
                    "The subsolver to use for nonlinear algebraic systems during initialisation and reinitialisation.",
                    SCALAR_DIMENSIONS, SolverType.NLA_SOLVER, ""),
                    new SolverGetter("GetNLSolver")
            )
    };
    /**
     * Pairs a parameter definition with the StringGetter that reads its current value, so the
     * value read can be set against the parameter's default and allowed values.
     */
    static class ToplevelSimpleData implements ParameterNameProvider {
        SolverParameter m_Param; StringGetter m_Getter;
        public ToplevelSimpleData(SolverParameter param, StringGetter getter) {
            m_Param = param; m_Getter = getter;
        }
        public String getParameterName() { return m_Param.getName(); }
    }
    /**
     * The InitialisationProcedure entry takes its default and its allowed names from CaseSettings,
     * the same enum that InitialisationProcedureGetter converts to. This keeps the values read
     * within the allowed set.
     */
    static final ToplevelSimpleData[] EXECUTION_NODES = new ToplevelSimpleData[] {
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "IntrinsicTasks",
                    "Enables/disables the execution of all Intrinsic Tasks.",
                    SCALAR_DIMENSIONS, INITIAL_ON, ON_OFF),
                    new OnOffGetter("GetIntrinsicTaskFlag")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "InitialisationProcedure",
                    "Controls how an Initialisation Procedure specified in the Process will run.\n - OFF: ignore the Initialisation Procedure..\n - ON: execute the Initialisation Procedure.\n - ONLY: run only the Initialisation Procedure (not the main activity)\n",
                    SCALAR_DIMENSIONS,
                    new String[] { CaseSettings.InitialisationProcedureOption.getDefault().name() },
                    CaseSettings.InitialisationProcedureOption.names()),
                    new InitialisationProcedureGetter()
            )
    };
    /**
     * OutputLevel has no default (null) and is bounded from -1 to 9. The channel entries start OFF
     * and are read through OutputChannelGetter. The lower bound for ReportingInterval is
     * Double.MIN_VALUE, which is the smallest positive double, not the most negative one.
     */
    static final ToplevelSimpleData[] OUTPUT_GEN_NODES = new ToplevelSimpleData[] {
            new ToplevelSimpleData(new SolverParameterInteger(
                    "OutputLevel",
                    "The level of detail of diagnostic information. -1: silent, 0: solver diagnostics only, 1: normal, 2-9: extra",
                    SCALAR_DIMENSIONS, null, new int[] { -1 }, new int[] { 9 }),
                    new SimpleGetter("GetOutputLevel")
            ),
            new ToplevelSimpleData(new SolverParameterOnOffOrSpecified(
                    "gExcelOutput",
                    "Excel output channel.",
                    SCALAR_DIMENSIONS, INITIAL_OFF),
                    new OutputChannelGetter(OutputChannelKind.OCK_GEXCELOUTPUT)
            ),
            new ToplevelSimpleData(new SolverParameterOnOffOrSpecified(
                    "gPLOT",
                    "gPLOT output channel.",
                    SCALAR_DIMENSIONS, INITIAL_OFF),
                    new OutputChannelGetter(OutputChannelKind.OCK_GPLOT)
                    ),
            new ToplevelSimpleData(new SolverParameterOnOffOrSpecified(
                    "gRMS",
                    "gRMS output channel. The following options are only effective in gO:RUN and certain gBAs; they are ignored everywhere else.\n" +
                            " - ON\n" +
                            " - OFF\n" +
                            " - \"filename [-file] [-nogui] [-nooverwrite] [-port number] [-host address] [-buffer size]\"\n" +
                            "Where 'filename' is the name that the results will appear with in the Process menu of the gRMS GUI, and also the filename used if the results are saved to disk.\n\n" +
                            "The options are:\n\n" +
                            "-file\n Writes results to a .gRMS file.\n" +
                            "-nogui\n Stops results being sent to the gRMS GUI.\n" +
                            "-nooverwrite\n Only valid with '-file', prevents old results being overwritten by appending a unique integer to the 'filename'.\n" +
                            "-port number\n Communicates with gRMS on port 'number'. This overrides the port specified with the gPROMS -port option and the GRMSPORT environment variable.\n" +
                            "-host address\n Communicates with gRMS on computer with 'address'. This overrides the host specified with the gPROMS -host option and the GRMSHOST environment variable.\n" +
                            "-buffer size\n Controls the 'size' (in bytes) of buffer the output channel uses for sending results to gRMS. The default value is 1024 bytes. You may be able to marginally improve performance by increasing this value. The buffer size can also be controlled using the GRMSBUFFERSIZE environment variable.",
                    SCALAR_DIMENSIONS, INITIAL_OFF),
                    new OutputChannelGetter(OutputChannelKind.OCK_GRMS)
            ),
            new ToplevelSimpleData(new SolverParameterOnOffOrSpecified(
                    "gUserOutput",
                    "User-defined output channel.",
                    SCALAR_DIMENSIONS, INITIAL_OFF),
                    new OutputChannelGetter(OutputChannelKind.OCK_GUSEROUTPUT)
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "Monitor",
                    "Initial state of results monitoring.",
                    SCALAR_DIMENSIONS, INITIAL_ON, ON_OFF),
                    new OnOffGetter("GetInitialMonitorStatus")
            ),
            new ToplevelSimpleData(new SolverParameterReal(
                    "ReportingInterval",
                    "The interval at which results are collected for reporting purposes.",
                    SCALAR_DIMENSIONS, null, new double[] { Double.MIN_VALUE }, new double[] { Double.MAX_VALUE }),
                    new SimpleGetter("GetReportingInterval")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "ScheduleAnnotations",
                    "Prints identifying annotations for each TASK executed in the SCHEDULE.",
                    SCALAR_DIMENSIONS, INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetScheduleAnnotationFlag")
            )
    };

    /**
     * Getter names do not always follow the parameter names: PerformStrictDAEStructuralChecks
     * reads GetStrictDAEStructuralCheck. Each method name must therefore match the options
     * interface exactly.
     */
    static final ToplevelSimpleData[] SOLUTION_NODES = new ToplevelSimpleData[] {
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "IdentityElimination",
                    "Controls the elimination of identities and constant CASE branches. This will reduce the size of the system of equations and may increase performance and improve robustness.",
                    SCALAR_DIMENSIONS,INITIAL_ON, ON_OFF),
                    new OnOffGetter("GetIdentityElimination")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "IgnoreDAEIndexAnalysis",
                    "Proceed with (re)initialisation even if the differential-algebraic system is found to be of index greater than 1.",
                    SCALAR_DIMENSIONS,INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetIgnoreDAEIndexAnalysis")

            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "IndexReduction",
                    "Perform automatic index reduction of the differential-algebraic system of equations if its index is greater than 1.",
                    SCALAR_DIMENSIONS, INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetIndexReduction")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "PerformStrictDAEStructuralChecks",
                    "Perform a strict structural check of the differential-algebraic system of equations upon successful (re)initialisation.",
                    SCALAR_DIMENSIONS, INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetStrictDAEStructuralCheck")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "ModelPruning",
                    "Controls the pruning of the equations and variables to be presented in a numeric solver." +
                            "This may enhance performance and improve robustness.",
                    SCALAR_DIMENSIONS, INITIAL_ON, ON_OFF),
                    new OnOffGetter("GetModelPruning")
            )
    };

    static final ToplevelSimpleData[] DEPRECATED_NODES = new ToplevelSimpleData[] {
    };
    /**
     * FOStatisticsLevel defaults to 0 and is bounded from 0 to 2, matching the three statistics
     * levels in its description.
     */
    static final ToplevelSimpleData[] FOREIGN_OBJECT_NODES = new ToplevelSimpleData[] {
            new ToplevelSimpleData(new SolverParameterInteger(
                    "FOStatisticsLevel",
                    "The level of statistics provided on the CPU usage and number of calls of all Foreign Objects. 0 = no statistics, 1 = cumulative statistics, 2 = detailed statistics.",
                    SCALAR_DIMENSIONS, new int[] { 0 }, new int[] { 0 }, new int[] {2}),
                    new SimpleGetter("GetFOStatisticsLevel")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "TestAllFODerivatives",
                    "If ON, compares the analytical derivatives calculated by all Foreign Objects against those calculated by numerical perturbation.",
                    SCALAR_DIMENSIONS,INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetTestAllFODerivativesStatus")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "IgnoreAllFODerivatives",
                    "If ON, ignores the analytical derivatives calculated by all Foreign Objects, and uses numerical perturbation instead.",
                    SCALAR_DIMENSIONS, INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetIgnoreAllFODerivativesStatus")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "LogAllFOMethods",
                    "If ON, details of both input and output arguments to all Foreign Object method calls will be written to the Execution Output.",
                    SCALAR_DIMENSIONS, INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetLogAllFOMethodsStatus")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "LogAllFOMethodsXML",
                    "If ON, details of both input and output arguments to all Foreign Object method calls will be written to an XML file.",
                    SCALAR_DIMENSIONS, INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetLogAllFOMethodsXMLStatus")
            ),
            new ToplevelSimpleData(new SolverParameterEnumeratedUnquoted(
                    "LogAllFODerivatives",
                    "If ON, details of both input and output arguments to all Foreign Object derivative calls will be written to the Execution Output.",
                    SCALAR_DIMENSIONS,INITIAL_OFF, ON_OFF),
                    new OnOffGetter("GetLogAllFODerivativesStatus")
            )
    };

    /**
     * A string parameter with no default, read through GetForeignProcessName.
     */
    static final ToplevelSimpleData[] FOREIGN_PROCESS_NODES = new ToplevelSimpleData[] {
            new ToplevelSimpleData(new SolverParameterString(
                    "FPI",
                    "The file name used by the Foreign Process.",
                    SCALAR_DIMENSIONS, null),
                    new SimpleGetter("GetForeignProcessName")
            )
    };

    /**
     * Fixes the order of allNames(): foreign-object names come first and solver names last. The
     * element type is the shared interface so that both data classes fit, which Java array
     * covariance allows.
     */
    private static final ParameterNameProvider[][] ALL_OPTIONS = {
            FOREIGN_OBJECT_NODES, FOREIGN_PROCESS_NODES, EXECUTION_NODES, OUTPUT_GEN_NODES, SOLUTION_NODES, SOLVER_NODES
    };

    private static final List<String> ALL_NAMES = new ArrayList<String>();
    static {
        // Static initialisers run in textual order, so the node arrays and ALL_OPTIONS are already
        // built when this runs. Names are added array by array and in entry order, and duplicate
        // names would be kept.
        for (ParameterNameProvider[] array : ALL_OPTIONS) {
            for (ParameterNameProvider provider : array) {
                ALL_NAMES.add(provider.getParameterName());
            }
        }
    }

    /**
     * Returns a read-only view rather than a copy. ALL_NAMES is filled only in the static block,
     * so the view does not change after class load.
     */
    public static List<String> allNames() { return Collections.unmodifiableList(ALL_NAMES); }

    /**
     * Lets the static initialiser collect names from both data classes, whatever type of value
     * their getters produce.
     */
    private static interface ParameterNameProvider {
        String getParameterName();
    }

}
