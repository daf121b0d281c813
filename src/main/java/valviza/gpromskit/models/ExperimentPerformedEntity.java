package valviza.gpromskit.models;

import com.google.common.base.Joiner;

import java.nio.charset.Charset;

import valviza.commonkit.models.GrainTab;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IPerformedExperimentEntity;
import valviza.gPROMS.IPerformedExperimentEntityHelper;
import valviza.gpromskit.models.mv.AbstractExperiment;
import valviza.gpromskit.models.mv.ExperimentPerformed;
import valviza.util.FileType;

/**
 * Entity corresponding to an Experiment Performed Entity in the server:
 * 'measurement' entities that capture actual experimental values (controls, measurements,
 * initial conditions) for use in parameter estimation.
 */
public class ExperimentPerformedEntity extends AbstractExperimentEntity
{
	/** The MEK for this class. */
	public static final MajorEntityKind MEK =
							MajorEntityKind.MNK_PERFORMED_EXPERIMENT;

	// -------------------------------------------------------------------------

    /** Constructor, creates from a server object. */
	public ExperimentPerformedEntity( final IMajorEntity entityRef )
	{
		// Both constructors end in init(), so the default tab is set whichever way the entity was
		// created.
		super( entityRef );
		init();
	}

	// -------------------------------------------------------------------------

    /** Constructor, creates a new model using the specified name. */
	public ExperimentPerformedEntity( final String name )
	{
		super( name );
		init();
	}

	// -------------------------------------------------------------------------

	/** Execute initialisation behaviour common to all constructors. */
	private void init()
	{
		setDefaultTab( GrainTab.GENERAL.getKey() );
	}

	// -------------------------------------------------------------------------

    /** {@inheritDoc} */
	@Override
	public MajorEntityKind getMEK()
	{
		return MEK;
	}

	// -------------------------------------------------------------------------

	/** {@inheritDoc} */
	@Override
	public String getFileExtension()
	{
		// Extension and export charset both come from FileType.RUN; keep them on the same FileType
		// so an exported file's name and encoding match.
		return FileType.RUN.getExtension();
	}

	// -------------------------------------------------------------------------

	/** {@inheritDoc} */
	@Override
	public Charset getEncodingForExport()
	{
		return FileType.RUN.getEncodingCharset();
	}

	// -------------------------------------------------------------------------

	/** Returns the experiment data for this entity. */
	@Override
	public synchronized ExperimentPerformed getExperiment()
	{
		// The cast assumes the stored experiment is an ExperimentPerformed, which is what
		// getServerData builds.
		return (ExperimentPerformed) super.getExperiment();
	}

	// -------------------------------------------------------------------------

	/**
	 * <p>Returns the process name of the experiment data, falling back to the
	 * name held on the server and then to the default process name.</p>
	 */
	@Override
	public String getProcessName()
	{
		final String procName = getExperiment().getProcessName();

		// Null and empty both count as unset, so an empty local name falls through to the server's
		// name.
		if( procName != null && !procName.equals( "" ) ) {
			return procName;
		}

		final IPerformedExperimentEntity expEntity =
				IPerformedExperimentEntityHelper.narrow( getServerObject() );

		// A null narrow result skips straight to the default name instead of failing.
		if( expEntity != null ) {
			final String procName2 = expEntity.GetProcessName();
			if( procName2 != null && !procName2.equals( "" ) ) {
				return procName2;
			}
		}

		return getDefaultProcessName();
	}

	// -------------------------------------------------------------------------

	/** {@inheritDoc} */
	@Override
	protected synchronized AbstractExperiment getServerData()
	{
		final ExperimentPerformed expt = new ExperimentPerformed();

		final IMajorEntity majorEntity = getServerObject();
		final IPerformedExperimentEntity expEntity =
				IPerformedExperimentEntityHelper.narrow( majorEntity );
		// The assert is only checked when assertions are enabled. Without it, a null entity fails
		// on the next line with a NullPointerException.
		assert( expEntity != null );

		expt.setProcessName( expEntity.GetProcessName() );
		// GStore files are flattened into one string, e.g. ["a.txt", "b.txt"] gives "a.txt, b.txt"
		// and an empty array gives "". Joiner throws NullPointerException on a null element.
		expt.setGStoreList( Joiner.on(", ").join(expEntity.GetGStoreFiles()) );
		expt.setInitialSteadyState( expEntity.IsInitialSteadyState() );

		final double[] ctrlItvs = expEntity.GetAllControlIntervals();
		// Intervals are added one at a time, in the order the server returns them.
		for( int i=0; i<ctrlItvs.length; i++ ) {
			expt.addInterval( ctrlItvs[i] );
		}

		expt.addInitialConditions( expEntity.GetAllInitialConditions() );
		expt.addExperimentControls( expEntity.GetAllControls() );
		expt.addMeasurements( expEntity.GetAllMeasurements() );
		expt.addMeasurementSensors( expEntity.GetAllMeasurementSensors() );

		// Called last, after every section is loaded, so it works on the complete experiment.
		expt.reconcile();

		return expt;
	}

	// -------------------------------------------------------------------------
}
