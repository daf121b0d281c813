package valviza.casekit.models;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.AbstractGrain;
import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ParameterValue;
import valviza.util.StringPool;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**
 * Represents a collection of ParameterValues for a given ProcessUnit
 */
public class ProcessParameters extends AbstractGrain
{

    public static final String PARAMETERS_TITLE = "Parameters "; //$NON-NLS-1$


    /** Mapping of parameter name to parameter value */
    private final Map<String, ParameterValue> m_ParamMap = new TreeMap<String, ParameterValue>(String.CASE_INSENSITIVE_ORDER);


    public ProcessParameters(String name)
    {
        super(PARAMETERS_TITLE);
    }


    /**
     * @return All the parameters in this ProcessParameters
     */
    public Map<String, ParameterValue> getAllParameters()
    {
        // Read-only view of the live map: later additions show through, but callers cannot modify
        // it.
        return Collections.unmodifiableMap(m_ParamMap);
    }


    /**
     * Return the parameter associated with the given identifier.  The identifier corresponds to the key
     * in the parameters map.
     * 
     * @param identifier
     * @return null if parameter not found for given identifier
     */
    public ParameterValue getParameter(String identifier)
    {
        // Lookup ignores case because the map uses CASE_INSENSITIVE_ORDER, e.g. "Flow" finds a
        // parameter added as "FLOW".
        return m_ParamMap.get(identifier);
    }


    public void addParameter(String id, ParameterValue paramValue)
    {
        // Ids differing only in case collide: the value is replaced, but TreeMap keeps the key
        // spelling first added.
        m_ParamMap.put(StringPool.getPooledString(id), paramValue);
    }

    @Override
    public void writeXML(final PSEXMLWriter writer, WriteContext context) throws IOException
    {
        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "version", 1);  //$NON-NLS-1$
        writer.startElement("ParameterValues", attrs); //$NON-NLS-1$

        // Written in case-insensitive name order, so the output does not depend on insertion
        // order.
        for (Map.Entry<String, ParameterValue> entry : m_ParamMap.entrySet())
        {
            entry.getValue().writeXML(entry.getKey(), writer, context);
        }

        writer.endElement("ParameterValues"); //$NON-NLS-1$
    }


    @Override
    public boolean isComparable()
    {
        // Reported as not comparable, so difference computation is not expected to reach
        // getDifferences().
        return false;
    }


    @Override
    public void getDifferences(Grain other, List<Difference> diffs)
    {
        assert (false);
    }
}
