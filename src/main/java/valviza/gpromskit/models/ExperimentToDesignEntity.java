/*
 * Wraps a server-side entity for an experiment to be designed, or a new one created by name, and
 * presents it as an ExperimentToBeDesigned model. getServerData narrows the server object to its
 * specific interface and copies the process name, steady-state flag, duration and the lists of
 * intervals, initial conditions, controls, end-point and interior-point constraints, measurements
 * and sensors into a fresh model. getProcessName prefers the model's name, then the server's, then
 * the default. Exports use the extension and charset of FileType.EXP.
 */
package valviza.gpromskit.models;

import java.nio.charset.Charset;

import valviza.commonkit.models.GrainTab;
import valviza.gPROMS.IExperimentToBeDesignedEntity;
import valviza.gPROMS.IExperimentToBeDesignedEntityHelper;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gpromskit.models.mv.AbstractExperiment;
import valviza.gpromskit.models.mv.ExperimentToBeDesigned;
import valviza.util.FileType;

/**
 * <p>Entity corresponding to an Experiment To Design Entity in the server.</p>
 */
public class ExperimentToDesignEntity extends AbstractExperimentEntity
{
	/** The MEK for this class. */
	public static final MajorEntityKind MEK =
							MajorEntityKind.MNK_EXPERIMENT_TO_BE_DESIGNED;

	// -------------------------------------------------------------------------

    /** Constructor, creates from a server object. */
	public ExperimentToDesignEntity( final IMajorEntity entityRef )
	{
		super( entityRef );
		init();
	}

	// -------------------------------------------------------------------------

    /** Constructor, creates a new model using the specified name. */
	public ExperimentToDesignEntity( final String name )
	{
		super( name );
		init();
	}

	// -------------------------------------------------------------------------

	/** Execute initialisation behaviour common to all constructors. */
	private void init()
	{
		// Both constructors end here, so every instance starts on the general tab whether it was
		// loaded from the server or created by name.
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
		return FileType.EXP.getExtension();
	}

	// -------------------------------------------------------------------------

	/** {@inheritDoc} */
	@Override
	public Charset getEncodingForExport()
	{
		return FileType.EXP.getEncodingCharset();
	}

	// -------------------------------------------------------------------------

	/** Returns the experiment data for this entity. */
	@Override
	public synchronized ExperimentToBeDesigned getExperiment()
	{
		// The cast holds only while the base class stores an ExperimentToBeDesigned, such as the
		// one getServerData builds; any other subtype would throw ClassCastException.
		return (ExperimentToBeDesigned) super.getExperiment();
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

		// Null and empty names both count as unset; for example an empty local name with the
		// server reporting "R1" returns "R1", and empty names on both sides fall through to
		// getDefaultProcessName.
		if( procName != null && !procName.equals("") ) {
			return procName;
		}

		final IExperimentToBeDesignedEntity expEntity =
				IExperimentToBeDesignedEntityHelper.narrow( getServerObject() );

		// The null check lets the method fall through to the default name when narrowing yields no
		// entity.
		if( expEntity != null ) {
			final String procName2 = expEntity.GetProcessName();
			if( procName2 != null && !procName2.equals("") ) {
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
		final ExperimentToBeDesigned expt = new ExperimentToBeDesigned();

		final IMajorEntity majorEntity = getServerObject();
		final IExperimentToBeDesignedEntity etbdEntity =
				IExperimentToBeDesignedEntityHelper.narrow( majorEntity );
		// The assert runs only when assertions are enabled; otherwise a null entity fails at the
		// first call below.
		assert( etbdEntity != null );

		expt.setProcessName( etbdEntity.GetProcessName() );
		expt.setSteadyStateExperiment( etbdEntity.IsSteadyState() );
		expt.setExperimentDuration( etbdEntity.GetExperimentDuration() );

		expt.addIntervals( etbdEntity.GetAllControlIntervals() );
		expt.addInitialConditions( etbdEntity.GetAllInitialConditions() );
		expt.addControls( etbdEntity.GetAllControls() );
		expt.addEndPointConstraints( etbdEntity.GetAllEndPointConstraints() );
		expt.addInteriorPointConstraints( etbdEntity.GetAllInteriorPointConstraints() );
		expt.addMeasurements( etbdEntity.GetAllMeasurements() );
		expt.addMeasurementSensors( etbdEntity.GetAllMeasurementSensors() );

		// A new model is built on every call; nothing in this method caches it.
		return expt;
	}

	// -------------------------------------------------------------------------
}
