/*
 * Exposes execution options as getter and setter pairs over output settings, diagnostic flags,
 * model-processing switches and nine solver slots, each slot holding an ISolverSpecification
 * reference. The interface also extends the output-channel and solver-specification factory
 * operations, so the object that stores these settings also offers those factories.
 */
package valviza.gPROMS;

import valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption;
import valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity;

public interface IExecutionOptionSpecificationOperations extends IOutputChannelFactoryOperations, ISolverSpecificationFactoryOperations {
    /**
     * Output channels are read and replaced as a whole array; no per-channel add or remove is
     * declared.
     */
    public IOutputChannel[] GetOutputChannels();

    public void SetOutputChannels(IOutputChannel[] outputChannels);

    public String GetOutputDestination();

    public void SetOutputDestination(String outputDestination);

    /**
     * Output level here and the FO statistics level below are plain ints, and no range is
     * declared.
     */
    public int GetOutputLevel();

    public void SetOutputLevel(int outputLevel);

    public String GetForeignProcessName();

    public void SetForeignProcessName(String foreignProcessName);

    public boolean GetInitialMonitorStatus();

    public void SetInitialMonitorStatus(boolean initialMonitorStatus);

    public boolean GetIntrinsicTaskFlag();

    public void SetIntrinsicTaskFlag(boolean inlineIntrinsicTasks);

    public boolean GetScheduleAnnotationFlag();

    public void SetScheduleAnnotationFlag(boolean inlineScheduleAnnotations);

    /**
     * Regularity is an OutputChannelRegularity value and the interval a double, each with its own
     * setter.
     */
    public OutputChannelRegularity GetReportingRegularity();

    public void SetReportingRegularity(OutputChannelRegularity reportingRegularity);

    public double GetReportingInterval();

    public void SetReportingInterval(double reportingInterval);

    public boolean GetStrictDAEStructuralCheck();

    public void SetStrictDAEStructuralCheck(boolean strictDAEStructuralCheck);

    /**
     * Only a getter is declared for this flag, so callers of this interface cannot change it.
     */
    public boolean GetIgnoreDAEIndexAnalysis();

    public InitialisationProcedureOption GetInitialisationProcedureOption();

    public void SetInitialisationProcedureOption(InitialisationProcedureOption initialisationProcedureOption);

    /**
     * The five FO flags that follow are booleans with Get/Set pairs, followed by an int statistics
     * level.
     */
    public boolean GetLogAllFOMethodsStatus();

    public void SetLogAllFOMethodsStatus(boolean logAllFOMethods);

    public boolean GetLogAllFOMethodsXMLStatus();

    public void SetLogAllFOMethodsXMLStatus(boolean logAllFOMethodsXML);

    public boolean GetLogAllFODerivativesStatus();

    public void SetLogAllFODerivativesStatus(boolean logAllFODerivatives);

    public boolean GetTestAllFODerivativesStatus();

    public void SetTestAllFODerivativesStatus(boolean testAllFODerivatives);

    public boolean GetIgnoreAllFODerivativesStatus();

    public void SetIgnoreAllFODerivativesStatus(boolean ignoreAllFODerivatives);

    public int GetFOStatisticsLevel();

    public void SetFOStatisticsLevel(int foStatisticsLevel);

    /**
     * Identity elimination, index reduction and model pruning are boolean switches, while
     * condition-variable mode is an int.
     */
    public boolean GetIdentityElimination();

    public void SetIdentityElimination(boolean identityElimination);

    public boolean GetIndexReduction();

    public void SetIndexReduction(boolean indexReduction);

    public boolean GetModelPruning();

    public void SetModelPruning(boolean modelPruning);

    public int GetConditionVariableMode();

    public void SetConditionVariableMode(int conditionVariableMode);

    /**
     * Nine solver slots follow, each with its own getter and setter of the same
     * ISolverSpecification type, so the type alone does not tell one slot's solver from another's.
     */
    public ISolverSpecification GetLASolver();

    public void SetLASolver(ISolverSpecification solverSpecification);

    public ISolverSpecification GetNLSolver();

    public void SetNLSolver(ISolverSpecification solverSpecification);

    public ISolverSpecification GetDASolver();

    public void SetDASolver(ISolverSpecification solverSpecification);

    public ISolverSpecification GetDOSolver();

    public void SetDOSolver(ISolverSpecification solverSpecification);

    public ISolverSpecification GetPESolver();

    public void SetPESolver(ISolverSpecification solverSpecification);

    public ISolverSpecification GetEDSolver();

    public void SetEDSolver(ISolverSpecification solverSpecification);

    public ISolverSpecification GetMINLPSolver();

    public void SetMINLPSolver(ISolverSpecification solverSpecification);

    public ISolverSpecification GetMILPSolver();

    public void SetMILPSolver(ISolverSpecification solverSpecification);

    public ISolverSpecification GetIPSolver();

    public void SetIPSolver(ISolverSpecification solverSpecification);

    public void Destroy();

} // IExecutionOptionSpecificationOperations
