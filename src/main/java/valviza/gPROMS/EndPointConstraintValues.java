/*
 * Tagged union holding either a double Value, tagged EPK_EQUALITY, or a RealRange Bounds, tagged
 * EPK_INEQUALITY. Each setter sets the tag and the matching field together. Each getter throws
 * BAD_OPERATION if no setter has run yet or if the tag belongs to the other branch.
 */
package valviza.gPROMS;

public final class EndPointConstraintValues implements org.omg.CORBA.portable.IDLEntity
{
  private double __d = 0;
  private RealRange __r = null;

  private EndPointKind __discriminator;
  /**
   * Stays true until a setter runs, so a freshly built instance has no readable tag or branch.
   */
  private boolean __uninitialized = true;

  public EndPointKind discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    return __discriminator;
  }

  public double Value ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyValue (__discriminator);
    return __d;
  }

  public void Value (double value)
  {
    __discriminator = EndPointKind.EPK_EQUALITY;
    __d = value;
    __uninitialized = false;
  }

  /**
   * Checks the tag before assigning anything, so Value(EPK_INEQUALITY, 1.0) throws BAD_OPERATION
   * and leaves the union unchanged.
   */
  public void Value (EndPointKind discriminator, double value)
  {
    verifyValue (discriminator);
    __discriminator = discriminator;
    __d = value;
    __uninitialized = false;
  }

  private void verifyValue (EndPointKind discriminator)
  {
    // Compares tags by reference, which matches because EndPointKind.from_int hands back the
    // registered constant instances.
    if (discriminator != EndPointKind.EPK_EQUALITY)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public RealRange Bounds ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyBounds (__discriminator);
    return __r;
  }

  public void Bounds (RealRange value)
  {
    __discriminator = EndPointKind.EPK_INEQUALITY;
    __r = value;
    __uninitialized = false;
  }

  public void Bounds (EndPointKind discriminator, RealRange value)
  {
    verifyBounds (discriminator);
    __discriminator = discriminator;
    __r = value;
    __uninitialized = false;
  }

  private void verifyBounds (EndPointKind discriminator)
  {
    if (discriminator != EndPointKind.EPK_INEQUALITY)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }
} // class EndPointConstraintValues
