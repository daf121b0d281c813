package valviza.commonkit.models;

/**
 * A listener for parse completion events.
 *
 */
public interface ParseListener
{
  /**
   * An entity has completed a parse.
   */
  public void entityParsed(ParsableEntity entity);
}
