package valviza.gpromskit.models;

/**
 * Provides process entities.
 */

public interface ProcessProvider extends EntityProvider<ProcessEntity>
{
}
