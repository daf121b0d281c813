/*
 * Holds output channel settings as plain public fields: a mode, two string arrays and a monitor
 * interval, marshalled field by field by OutputChannelRequirementsHelper.
 */
package valviza.gPROMS;

/**
* Structure class for : OutputChannelRequirements
*/
final public class OutputChannelRequirements
        implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * The helper's read uses the no-argument constructor and then assigns each field in stream
     * order.
     */
    public valviza.gPROMS.OutputChannelMode mode = null;

    public String[] ocInitialisationStrings = null;

    public String[] monitorPatterns = null;
    public double monitorInterval = 0.0;

    public OutputChannelRequirements()
    { }

    public OutputChannelRequirements(valviza.gPROMS.OutputChannelMode _mode, String[] _ocInitialisationStrings, String[] _monitorPatterns, double _monitorInterval)
    {
        mode = _mode;
        ocInitialisationStrings = _ocInitialisationStrings;
        monitorPatterns = _monitorPatterns;
        monitorInterval = _monitorInterval;
    }

}
