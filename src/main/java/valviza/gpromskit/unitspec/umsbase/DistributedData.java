package valviza.gpromskit.unitspec.umsbase;

import valviza.util.SparseArray;

/**
 * Enables the sparse array needed for data distribution 
 */
public class DistributedData extends SparseArray<String>
{
	/**
	 * Constructor
	 * 
	 * @param data
	 */
	public DistributedData (DistributedData data)
	{
		// This copies another instance through the SparseArray copy constructor.
		super (data);
	}

	/**
	 * Constructor
	 * 
	 * @param dims a row array containing dimension sizes for a multi-dimensional array
	 */
	public DistributedData (int[] dims)
	{
		// The element type is fixed to String; dims gives the size of each dimension.
		super (String.class, dims);
	}

	/* (non-Javadoc)
	 * @see valviza.util.SparseArray#setElement(java.lang.Object, int[])
	 */
	@Override
	public void setElement (String value, int[] index)
	{
		// Empty strings are stored as null, so no element ever holds an empty string.
		if ("".equals (value))
			value = null;
		super.setElement (value, index);
	}

}
