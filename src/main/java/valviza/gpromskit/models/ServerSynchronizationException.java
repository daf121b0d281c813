package valviza.gpromskit.models;

/** Unchecked exception representing failing to synchronize with the platform. */
@SuppressWarnings("serial")
public class ServerSynchronizationException extends RuntimeException {

  /** Mimics the RuntimeException constructor */
  public ServerSynchronizationException() {
    super();
  }

  /** Mimics the Exception constructor */
  public ServerSynchronizationException(String msg) {
    // msg becomes getMessage(); no cause is attached.
    super(msg);
  }

}
