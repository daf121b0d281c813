package valviza.gPROMS;

/**
 * Operations of a method of a foreign object parameter.
 */
public interface IForeignObjectMethodOperations
{
} // interface IForeignObjectMethodOperations
