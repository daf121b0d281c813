/*
 * Turns any IPingableOperations object into a servant. Ping is forwarded to the current delegate,
 * and a POA given to the constructor replaces the inherited default POA.
 */
package valviza.gPROMS;

/**
 * Tie servant that forwards every IPingable operation to a separate delegate, so the
 * implementation does not have to extend the POA class.
 */
public class IPingablePOATie extends IPingablePOA
{

  public IPingablePOATie (valviza.gPROMS.IPingableOperations delegate)
  {
    this._impl = delegate;
  }

  public IPingablePOATie (valviza.gPROMS.IPingableOperations delegate, org.omg.PortableServer.POA poa)
  {
    this._impl = delegate;
    this._poa = poa;
  }

  public valviza.gPROMS.IPingableOperations _delegate ()
  {
    return this._impl;
  }

  /**
   * Ping reads _impl on every call, so a replacement delegate takes effect for all later requests.
   */
  public void _delegate (valviza.gPROMS.IPingableOperations delegate)
  {
    this._impl = delegate;
  }

  public org.omg.PortableServer.POA _default_POA ()
  {
    // A null _poa, as left by the one-argument constructor, falls back to the servant's default
    // POA.
    if (_poa != null)
    {
      return _poa;
    }
    else
    {
      return super._default_POA ();
    }
  }

  public void Ping ()
  {
    _impl.Ping ();
  } // Ping

  private valviza.gPROMS.IPingableOperations _impl;
  private org.omg.PortableServer.POA _poa;

} // class IPingablePOATie
