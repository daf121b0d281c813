package valviza.gPROMS;

/**
 * Operations of the PRESET section of a model entity.
 */
public interface IPresetSpecificationOperations
{
} // interface IPresetSpecificationOperations
