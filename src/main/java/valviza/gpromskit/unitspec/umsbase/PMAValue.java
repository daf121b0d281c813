package valviza.gpromskit.unitspec.umsbase;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.expression.ExpressionFactory;

/**
 * Parametric optimization variables and constraints have values expressed as Strings, 
 * in order to support expressions and enumerated domains.  Strings must be parsed into
 * objects having additional structure for features such as unit of measure and array 
 * dimensions.   
 */
public interface PMAValue extends Cloneable
{

	/**
	 * Returns whether this value is scalar; if false, then additional information
	 * is needed to uniquely associate an data point in this array with a single 
	 * element of a domain in an Enterprise Model.  
	 * 
	 * @return whether this is a scalar value.
	 */
	public boolean isScalar ();

	/**
	 * Returns the number of dimensions for this value; if less than 1, then this
	 * value is scalar.
	 * @return the number of dimensions for this value.
	 */
	public int getDimensionCount ();

	/**
	 * Returns the data array dimension sizes; if empty, then this is a scalar value
	 */
	public int[] getDimensions ();

	/**
	 * Returns the data point at location value; throws an ArrayIndexOutOfBoundsException 
	 * if the dimension of value exceeds getDimensionCount () or if a coordinate exceeds 
	 * the corresponding array dimension size (as returned by getDimensions ()).  Returns 
	 * null if value is scalar.
	 * @param index a coordinate in the data array;  may be null if isScalar() is true
	 * @return the data point at location value; may be null if value is scalar
	 * @throws ArrayIndexOutOfBoundsException if the dimension of value or any index 
	 * 			coordinate exceeds that bounds of the data array.
	 */
	public String getElementAt (int[] index);

	/**
	 * Returns the scalar value, or throws UnsupportedOperationException if !isScalar ()
	 * @throws UnsupportedOperationException if !isScalar ()
	 * @return the scalar value
	 */
	public String getScalarValue () throws UnsupportedOperationException;

	/**
	 * Returns the entire distributed value, or throws UnsupportedOperationException 
	 * if isScalar ()
	 * @throws UnsupportedOperationException if isScalar ()
	 * @return the distributed value
	 */
	public DistributedData getDistributedValue () throws UnsupportedOperationException;

	/**
	 * Returns the UnitOfMeasure associated with this PMAValue; may be null.
	 * @return the UnitOfMeasure associated with this PMAValue.
	 */
	@Nullable
	public UomChoice getUom ();

	/**
	 * Returns true if the PMAValue contains any reference to any object, false otherwise
	 * @param factory the ExpressionFactory used to parse expressions
	 * @return true if the PMAValue contains any reference to any object, false otherwise
	 */
	public boolean containsPathReference (ExpressionFactory factory);

	/**
	 * Creates a new instance of this class that is identical to this one, except that 
	 * its unit of measure may be updated. If a non-null value is specified which is 
	 * incompatible with the unit of measure of this object, an IllegalArgumentException
	 * is thrown.
	 * @param uom the unit of measure of the derived instance; may be null to remove any
	 * 			existing unit of measure; must be compatible with existing unit of measure, 
	 * 			if it exists.
	 * @return a configured derivative of this instance.
	 */
	public PMAValue derive (@Nullable UomChoice uom);

	/**
	 * This overrides Object.clone to be public and return PMAValue, so callers can copy a value
	 * without a cast or reflection. Unlike derive, a clone keeps the same unit of measure. Because
	 * the interface extends Cloneable, an implementation calling super.clone does not get
	 * CloneNotSupportedException.
	 */
	public PMAValue clone ();
}
