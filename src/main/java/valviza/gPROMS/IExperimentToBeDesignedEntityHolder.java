/*
 * Wraps one experiment-entity reference so it can travel as an out or inout argument. Reading,
 * writing and its TypeCode are all handed to the helper.
 */
package valviza.gPROMS;

public final class IExperimentToBeDesignedEntityHolder	implements org.omg.CORBA.portable.Streamable
{
	public IExperimentToBeDesignedEntity value;

	public IExperimentToBeDesignedEntityHolder ()
	{
	}
	public IExperimentToBeDesignedEntityHolder (final IExperimentToBeDesignedEntity initial)
	{
		value = initial;
	}
	/**
	 * Replaces the held reference with the one read from the stream. It is null when the helper's
	 * narrow receives null.
	 */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = IExperimentToBeDesignedEntityHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		IExperimentToBeDesignedEntityHelper.write (o,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IExperimentToBeDesignedEntityHelper.type ();
	}

}
