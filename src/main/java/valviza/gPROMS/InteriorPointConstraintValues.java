/*
 * Boolean-discriminated union where true selects a RealRange array in VaryingBounds and false a
 * single RealRange in NonVaryingBounds. Each setter marks the union initialized and fixes the
 * discriminator; each getter throws BAD_OPERATION until a setter has run or when the discriminator
 * selects the other branch.
 */
package valviza.gPROMS;

/** Union holding either a list of varying bounds (discriminator true) or a single non-varying bound (discriminator false).*/
public final class InteriorPointConstraintValues implements org.omg.CORBA.portable.IDLEntity
{
  private valviza.gPROMS.RealRange[] ___VaryingBounds;
  private valviza.gPROMS.RealRange ___NonVaryingBounds;
  private boolean __discriminator;
  /**
   * Stays true until any setter runs, so a freshly constructed union rejects every getter,
   * discriminator() included.
   */
  private boolean __uninitialized = true;
  public InteriorPointConstraintValues ()
  {
  }

  public boolean discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    return __discriminator;
  }

  public valviza.gPROMS.RealRange[] VaryingBounds ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyVaryingBounds (__discriminator);
    return ___VaryingBounds;
  }

  /**
   * Switching branches leaves the other branch's field holding its old reference, but its getter
   * then throws, since the discriminator no longer selects it.
   */
  public void VaryingBounds (valviza.gPROMS.RealRange[] value)
  {
      __discriminator = true;
    ___VaryingBounds = value;
    __uninitialized = false;
  }

  /**
   * Checks the discriminator before touching any field, so VaryingBounds(false, x) throws and
   * leaves the union unchanged.
   */
  public void VaryingBounds (boolean discriminator, valviza.gPROMS.RealRange[] value)
  {
    verifyVaryingBounds (discriminator);
    __discriminator = discriminator;
    ___VaryingBounds = value;
    __uninitialized = false;
  }

  private void verifyVaryingBounds (boolean discriminator)
  {
    if (discriminator != true)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }


  public valviza.gPROMS.RealRange NonVaryingBounds ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyNonVaryingBounds (__discriminator);
    return ___NonVaryingBounds;
  }

  public void NonVaryingBounds (valviza.gPROMS.RealRange value)
  {
      __discriminator = false;
    ___NonVaryingBounds = value;
    __uninitialized = false;
  }

  public void NonVaryingBounds (boolean discriminator, valviza.gPROMS.RealRange value)
  {
    verifyNonVaryingBounds (discriminator);
    __discriminator = discriminator;
    ___NonVaryingBounds = value;
    __uninitialized = false;
  }

  private void verifyNonVaryingBounds (boolean discriminator)
  {
    if (discriminator != false)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

} // class InteriorPointConstraintValues
