/*
 * Checks a model attribute path against a flowsheet by trying to build a data set descriptor for
 * it, reporting any rejection as a warning.
 */
package valviza.gpromskit.util;

import valviza.flowsheeting.Flowsheet;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.unitspec.reports.plot.DataSetDescriptor;
import valviza.gpromskit.unitspec.reports.plot.InvalidDataSetException;
import valviza.util.Problem;
import valviza.util.Problems;

public class ModelAttributePathValidator
{
    private Flowsheet m_Flowsheet;
    private String m_Prefix;

    public ModelAttributePathValidator(Flowsheet flowsheet, String prefix)
    {
        if (flowsheet == null) throw new NullPointerException();

        m_Flowsheet = flowsheet;
        m_Prefix = prefix;
    }

    public Problem validate(String path)
    {
        if (path == null) throw new NullPointerException();

        // A null prefix leaves the path unchanged.
        if (m_Prefix != null) path = m_Prefix+path;
        try
        {
            // The descriptor is built only for the checks its constructor runs and is then
            // discarded. The flowsheet must be a BaseModelEntity for this cast to succeed.
            new DataSetDescriptor(path, (BaseModelEntity)m_Flowsheet, null, null, 1, true);
        }
        catch (InvalidDataSetException e)
        {
            return Problems.newWarning(e.getMessage());
        }

        // Null means the path was accepted.
        return null;
    }
}
