/*
 * Holds exactly one of three control-value forms, chosen by a TimeVariationKind discriminator: a
 * single double, an array of doubles, or an array of SimpleRealLine. Each one-argument setter
 * stores its value, sets its own branch's discriminator, and marks the object as set. Each
 * two-argument setter first checks the given discriminator against its branch. A getter throws
 * BAD_OPERATION if no setter has run yet, or if the stored discriminator names a different branch.
 * Switching branches leaves the old field's contents in place, but no getter can reach them.
 */
package valviza.gPROMS;

public final class ExperimentControlValues implements org.omg.CORBA.portable.IDLEntity 
{
  private double ___TimeInvariantValue;
  private double[] ___PiecewiseConstantValues;
  private SimpleRealLine[] ___PiecewiseLinearValues;
  private TimeVariationKind __discriminator;
  /**
   * Starts true, so a new object rejects discriminator() and every getter. Every setter clears it,
   * and no code sets it back to true.
   */
  private boolean __uninitialized = true;
	
  public TimeVariationKind discriminator() 
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    return __discriminator;
  }
	
  public double TimeInvariantValue() 
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyTimeInvariantValue(__discriminator);
    return ___TimeInvariantValue;
  }
	
  public void TimeInvariantValue(double value) 
  {
    __discriminator = TimeVariationKind.TVK_TIME_INVARIANT;
    ___TimeInvariantValue = value;
    __uninitialized = false;
  }
	
  public void TimeInvariantValue(TimeVariationKind discriminator, double value) 
  {
    // The check runs before any field is written. For example,
    // TimeInvariantValue(TVK_PIECEWISE_LINEAR, 1.0) throws BAD_OPERATION and leaves the earlier
    // branch and value unchanged.
    verifyTimeInvariantValue(discriminator);
    __discriminator = discriminator;
    ___TimeInvariantValue = value;
    __uninitialized = false;
  }
  
  private void verifyTimeInvariantValue(TimeVariationKind discriminator) 
  {
    if (discriminator != TimeVariationKind.TVK_TIME_INVARIANT)
      throw new org.omg.CORBA.BAD_OPERATION();
  }
  
  public double[] PiecewiseConstantValues() 
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyPiecewiseConstantValues(__discriminator);
    return ___PiecewiseConstantValues;
  }
	
  public void PiecewiseConstantValues(double[] value) 
  {
    __discriminator = TimeVariationKind.TVK_PIECEWISE_CONSTANT;
    // The caller's array reference is stored as given. Later changes to that array show through
    // PiecewiseConstantValues(), and a null array is accepted.
    ___PiecewiseConstantValues = value;
    __uninitialized = false;
  }
	
  public void PiecewiseConstantValues(TimeVariationKind discriminator, double[] value) 
  {
    verifyPiecewiseConstantValues(discriminator);
    __discriminator = discriminator;
    ___PiecewiseConstantValues = value;
    __uninitialized = false;
  }
   
  private void verifyPiecewiseConstantValues(TimeVariationKind discriminator) 
  {
    if (discriminator != TimeVariationKind.TVK_PIECEWISE_CONSTANT)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

  public SimpleRealLine[] PiecewiseLinearValues() 
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION();
    verifyPiecewiseLinearValues(__discriminator);
    return ___PiecewiseLinearValues;
  }

  public void PiecewiseLinearValues(SimpleRealLine[] value) 
  {
    __discriminator = TimeVariationKind.TVK_PIECEWISE_LINEAR;
    // Like the other branches, this replaces the discriminator even if another branch was active.
    // After this call, TimeInvariantValue() throws even though its old double is still stored.
    ___PiecewiseLinearValues = value;
    __uninitialized = false;
  }
	
  public void PiecewiseLinearValues(TimeVariationKind discriminator, SimpleRealLine[] value) 
  {
    verifyPiecewiseLinearValues(discriminator);
    __discriminator = discriminator;
    ___PiecewiseLinearValues = value;
    __uninitialized = false;
  }
	
  private void verifyPiecewiseLinearValues(TimeVariationKind discriminator) 
  {
    if (discriminator != TimeVariationKind.TVK_PIECEWISE_LINEAR)
      throw new org.omg.CORBA.BAD_OPERATION();
  }

}
