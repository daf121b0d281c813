package valviza.gpromskit.models;

import valviza.commonkit.models.Entity;

/**
 * An entity provider is something which has an internal selected Entity and knows
 * how to get it. This can be an activity, an experiment, whatever.
 */
public interface EntityProvider<T extends MajorEntity>
{
  public Entity getScope();

  /**
   * Typed as T so callers receive the concrete major entity kind without a cast.
   */
  public T getRootEntity();
}
