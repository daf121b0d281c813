package valviza.gPROMS;

/**
 * Operations of the object the IDE serves so that the engine processes can check it is alive.
 */
public interface IPingableOperations
{
  /**
   * Does nothing; a call that returns shows the caller the IDE is still running.
   */
  void Ping ();
} // interface IPingableOperations
