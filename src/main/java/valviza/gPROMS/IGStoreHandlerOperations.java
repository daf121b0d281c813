package valviza.gPROMS;

/**
 * Operations of the saved-variable-set handler made by ActiveSystemUtilityFactory.
 */
public interface IGStoreHandlerOperations
{
} // interface IGStoreHandlerOperations
