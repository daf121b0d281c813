package valviza.commonkit.models;

import javax.annotation.concurrent.Immutable;

import valviza.util.StringIdentifier;

/**
 * A grain problem kind.
 */
@Immutable
public final class GrainProblemKind extends StringIdentifier
{
  /** The identifier for a language problem in a particular grain. */
  public static final GrainProblemKind LANGUAGE = new GrainProblemKind("gPROMS language");

  /** The identifier for a Public Model Interface problem in a particular grain. */
  public static final GrainProblemKind UMS = new GrainProblemKind("Public Model Interface");

  /**
   * Creates a new grain problem kind with the given id.
   */
  public GrainProblemKind(String id)
  {
    // Any string may become a kind; LANGUAGE and UMS are only the predefined ones.
    super(id);
  }
}
