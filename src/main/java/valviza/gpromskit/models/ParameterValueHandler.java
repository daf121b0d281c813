/*
 * A SAX delegating handler that builds one typed parameter value from a ParameterValue element. It
 * then hands that value to every ProcessParameters holder it was given. startDelegation reads the
 * version, identity and kind. Nested DomainValues elements each add a Domain, and Value or Values
 * elements collect the raw text. endDelegation sizes an array from the domains' point counts,
 * fills it through the handler for the kind, registers the result and resets all per-parameter
 * state. The state enum decides which character events are buffered.
 */
package valviza.gpromskit.models;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.casekit.models.Domain;
import valviza.casekit.models.ProcessParameters;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.ArrayIndexIterable;
import valviza.util.ArrayUtilities;
import valviza.util.StringUtils;
import valviza.util.xml.DelegatingHandler;

public class ParameterValueHandler extends DelegatingHandler
{
    public static final String DISTRIBUTIONS_TAG = "ParameterDistributions";
    public static final String DOMAIN_ID_TAG = "DomainId";
    public static final String DIMENSION_VALUES_TAG = "DomainValues";
    public static final String PARAMETER_TAG = "ParameterValue";
    public static final String PARAMETER_KIND_TAG = "Kind";
    public static final String SCALAR_TAG = "IsScalar";
    public static final String PARAMETERS_TAG = "ParameterValues";
    public static final String PARAMETER_ID_TAG = "ParameterId";
    public static final String VALUE_TAG = "Value";
    public static final String VALUES_TAG   = "Values";

    /**
     * Every value read is added to each of these holders in list order.
     */
    private List<ProcessParameters> m_ParamHolders;
    private String m_Identity;
    private ModelParameterKind m_Kind;
    /**
     * Holds the domain id for the DomainValues element being read. It is used when that element
     * ends.
     */
    private String m_ReadingDomain;
    /**
     * Domains are kept in document order. Their point counts give the array dimensions.
     */
    private ArrayList<Domain> m_Domains = new ArrayList<Domain>();
    private Object m_Value;
    private State m_State = State.DEFAULT_STATE;
    private StringBuilder m_Buffer = null;
    /**
     * Text of each individual Value element. When this is empty, the text buffered for a Values
     * element is split instead.
     */
    private List<String> m_Values = new ArrayList<String>();

    private enum State
    {
        DEFAULT_STATE,
        READING_DOMAIN,
        READING_VALUES,
        READING_VALUE
    }

    public ParameterValueHandler(ProcessParameters paramHolder)
    {
        // A single holder is wrapped in an immutable one-element list. The list constructor copies
        // the caller's list, so later changes to that list have no effect here.
        m_ParamHolders = Collections.singletonList(paramHolder);
    }

    public ParameterValueHandler(List<ProcessParameters> holders)
    {
        m_ParamHolders = new ArrayList<ProcessParameters>(holders);
    }

    public void startDelegation(String uri, String local, String qName,
                                Attributes attrs) throws SAXException
    {
        int version = getVersion(attrs);
        // Only format version 1 or lower is accepted. Anything newer fails with
        // IncompatibleVersionException.
        if (version > 1)
            throw new IncompatibleVersionException(PARAMETER_TAG, 1, version);

        m_Identity = attrs.getValue(PARAMETER_ID_TAG);
        m_Kind = ObjectServerUtils.stringToKind(attrs.getValue(PARAMETER_KIND_TAG), ModelParameterKind.class);
    }

    @Override
    public void endDelegation(String uri, String local, String qName) throws SAXException
    {
        // One dimension per domain, so two domains with 3 and 2 points give {3,2}. No domains
        // gives an empty array, which the kind handlers treat as a scalar.
        int mI[] = new int[m_Domains.size()];
        for (int x = 0; x < m_Domains.size(); x++)
            mI[x] = m_Domains.get(x).getPointCount();

        // numeric values of ModelParameterKind
        switch (m_Kind.value())
        {
            case ModelParameterKind._MPK_INTEGER: // integer
                handleIntegerParameterValue(mI);
                break;
            case ModelParameterKind._MPK_REAL: // real
                handleRealParameterValue(mI);
                break;
            case ModelParameterKind._MPK_LOGICAL: // logical
                handleLogicalParameterValue(mI);
                break;
            case ModelParameterKind._MPK_ORDERED_SET: // ordered set
                handleOrderedSetParameterValue(mI);
                break;
            case ModelParameterKind._MPK_FOREIGN_OBJECT: // foreign object
                handleForeignObjectParameterValue(mI);
                break;
            // An unrecognised kind adds nothing but still falls through to the reset below.
            default:
        }

        // Clears every per-parameter field so the handler can read the next ParameterValue element
        // from an empty state.
        m_Values.clear();
        m_Value = null;
        m_Domains  = new ArrayList<Domain>();
        m_State = State.DEFAULT_STATE;
        m_Kind = null;
        m_Buffer = null;
        m_Identity = "";
        m_ReadingDomain = "";
    }

    /**
     * Get the parameter values currently being read.
     * 
     * @param simple {@code true} if the parameter is of Simple Type (as in ModelParameterKind).
     * @return The parameter values in the order they were read.
     */
    private String[] getParameterValues(boolean simple)
    {
        String[] strVals;
        // Separate Value elements take priority. Only when none were read is the buffer, filled by
        // a Values element, split as one block.
        if (m_Values.isEmpty())
        {
            assert(null != m_Buffer);
            // The split for simple kinds (integer, real, logical) differs from the one for foreign
            // objects and ordered sets, which use splitComplexValues.
            if (simple)
                strVals = StringUtils.splitSimpleValues(m_Buffer);
            else
                strVals = StringUtils.splitComplexValues(m_Buffer);
        }
        else
            strVals = m_Values.toArray(new String[m_Values.size()]);

        return strVals;
    }

    private void handleIntegerParameterValue(int[] mI)
    {
        String[] strVals = getParameterValues(true);
        assert strVals.length > 0;

        if (mI.length > 0)
        {
            // Builds an int array with one dimension per domain.
            m_Value = Array.newInstance(int.class, mI);

            Iterator<int[]> iIter = ArrayIndexIterable.createOneBased(mI).iterator();
            // Filling stops when either the indices or the strings run out. With mI {3,2} and four
            // strings, four cells are set and the other two stay 0, while extra strings are
            // ignored.
            for (int pos = 0; iIter.hasNext() && pos < strVals.length; ++pos)
            {
                int cI[] = iIter.next();
                Integer wrappedInt = Integer.valueOf(strVals[pos]);
                ArrayUtilities.setArrayItemByIndex(m_Value, cI, wrappedInt, true);
            }
        }
        else
        {
            // A scalar is still stored as a one-element array. Only strVals[0] is parsed.
            int tmpValue[] = new int[1];
            tmpValue[0] = Integer.parseInt(strVals[0]);
            m_Value = tmpValue;
        }

        addParameter(m_Identity, IntegerParameterValue.create(m_Domains.toArray(new Domain[m_Domains.size()]), m_Value));
    }

    private void handleRealParameterValue(int[] mI)
    {
        String[] strVals = getParameterValues(true);
        assert strVals.length > 0;

        if (mI.length > 0)
        {
            // Same filling as the integer case. Cells left without a string stay 0.0.
            m_Value = Array.newInstance(double.class, mI);

            Iterator<int[]> iIter = ArrayIndexIterable.createOneBased(mI).iterator();
            for (int pos = 0; iIter.hasNext() && pos < strVals.length; ++pos)
            {
                int cI[] = iIter.next();
                Double wrappedDbl = Double.valueOf(strVals[pos]);
                ArrayUtilities.setArrayItemByIndex(m_Value, cI, wrappedDbl, true);
            }
        }
        else
        {
            double tmpValue[] = new double[1];
            tmpValue[0] = Double.parseDouble(strVals[0]);
            m_Value = tmpValue;
        }

        addParameter(m_Identity, RealParameterValue.create(m_Domains.toArray(new Domain[m_Domains.size()]), m_Value));
    }

    private void handleLogicalParameterValue(int[] mI)
    {
        String[] strVals = getParameterValues(true);
        assert strVals.length > 0;

        if (mI.length > 0)
        {
            m_Value = Array.newInstance(boolean.class, mI);

            Iterator<int[]> iIter = ArrayIndexIterable.createOneBased(mI).iterator();
            for (int pos = 0; iIter.hasNext() && pos < strVals.length; ++pos)
            {
                int cI[] = iIter.next();
                // Boolean.valueOf gives true only for "true" ignoring case. Any other text, and
                // any cell left unfilled, ends up false.
                Boolean wrappedBool = Boolean.valueOf(strVals[pos]);
                ArrayUtilities.setArrayItemByIndex(m_Value, cI, wrappedBool, true);
            }
        }
        else
        {
            boolean tmpValue[] = new boolean[1];
            tmpValue[0] = Boolean.parseBoolean(strVals[0]);
            m_Value = tmpValue;
        }

        addParameter(m_Identity, LogicalParameterValue.create(m_Domains.toArray(new Domain[m_Domains.size()]), m_Value));
    }

    private void handleForeignObjectParameterValue(int[] mI)
    {
        String[] strVals = getParameterValues(false);
        assert strVals.length > 0;

        if (mI.length > 0)
        {
            m_Value = Array.newInstance(String.class, mI);

            int pos = 0;
            for (int cI[] : ArrayIndexIterable.createOneBased(mI))
            {
                // Unlike the numeric handlers, every cell is visited. Cells beyond the available
                // strings get "" instead of a default value.
                String foVal = pos < strVals.length ? strVals[pos] : "";
                ArrayUtilities.setArrayItemByIndex(m_Value, cI, foVal, true);
                ++pos;
            }
        }
        else
        {
            String tmpValue[] = new String[1];
            // An empty split still yields a scalar holding "".
            tmpValue[0] = strVals.length > 0 ? strVals[0] : "";
            m_Value = tmpValue;
        }

        addParameter(m_Identity, FOParameterValue.create(m_Domains.toArray(new Domain[m_Domains.size()]), m_Value));
    }

    private void handleOrderedSetParameterValue(int[] mI)
    {
        String[] strVals = getParameterValues(false);
        assert strVals.length > 0;

        if (mI.length > 0)
        {
            m_Value = Array.newInstance(String.class, mI);

            int pos = 0;
            for (int cI[] : ArrayIndexIterable.createOneBased(mI))
            {
                // Same per-cell filling as for foreign objects. Each string is one whole set in
                // comma-separated text, and missing cells become "".
                String osVal = pos < strVals.length ? strVals[pos] : "";
                ArrayUtilities.setArrayItemByIndex(m_Value, cI, osVal, true);
                ++pos;
            }
        }
        else
        {
            String tmpValue[] = new String[1];
            tmpValue[0] = strVals.length > 0 ? strVals[0] : "";
            m_Value = tmpValue;
        }

        addParameter(m_Identity, OrderedSetParameterValue.create(m_Domains.toArray(new Domain[m_Domains.size()]), m_Value));
    }

    @Override
    public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs)
            throws SAXException
    {
        // DomainValues starts a fresh buffer and switches to domain reading, so only its text is
        // kept.
        if (qName.equals(DIMENSION_VALUES_TAG))
        {
            int version = getVersion(attrs);
            if (version > 1)
                throw new IncompatibleVersionException("DimensionValues", 1, version);

            // The domain id attribute is kept until the element ends.
            m_ReadingDomain = attrs.getValue(DOMAIN_ID_TAG);
            m_State = State.READING_DOMAIN;
            m_Buffer = new StringBuilder();
        }
        else if (qName.equals(DISTRIBUTIONS_TAG))
        {
            // skip container tags
        }
        else if (qName.equals(VALUE_TAG) || qName.equals(VALUES_TAG))
        {
            m_State = State.READING_VALUES;
            // Any text already buffered, such as whitespace between Values and a nested Value, is
            // dropped because each start replaces the buffer.
            m_Buffer = new StringBuilder();
        }
        else
            throw new SAXException("Unexpected start element " + qName);
    }

    @Override
    public void undelegatedEndElement(String uri, String local, String qName) throws SAXException
    {
        if (qName.equals(DIMENSION_VALUES_TAG))
        {
            String vals = m_Buffer.toString();
            // Domain text is comma-separated and each part is parsed as a float. For example,
            // "0,0.5,1" gives {0.0f,0.5f,1.0f} for the new Domain.
            String strVals[] = vals.split(",");
            float fVals[] = new float[strVals.length];
            for (int pos = 0; pos < strVals.length; ++pos)
                fVals[pos] = Float.parseFloat(strVals[pos]);

            Domain newDom = new Domain(m_ReadingDomain, fVals);
            m_Domains.add(newDom);
            m_State = State.DEFAULT_STATE;
            m_Buffer = null;
        }
        else if (qName.equals(DISTRIBUTIONS_TAG) || qName.equals(VALUES_TAG))
        {
            // container end-tags
            m_State = State.DEFAULT_STATE;
        }
        else if (qName.equals(VALUE_TAG))
        {
            // Returning to the default state stops text between Value elements from reaching the
            // stored buffer.
            m_State = State.DEFAULT_STATE;
            // Each Value becomes one entry, in document order.
            m_Values.add(m_Buffer.toString());
        }
        else
            super.undelegatedEndElement(uri, local, qName);
    }

    public void undelegatedCharacters(char[] ch, int start, int length) throws SAXException
    {
        // Characters are buffered only while a domain or value element is open. Text anywhere else
        // is ignored.
        if (m_State == State.READING_DOMAIN || m_State == State.READING_VALUES)
            m_Buffer.append(ch, start, length);
    }

    private void addParameter(String id, AbstractParameterValue param)
    {
        // The same value object is added to every holder.
        for (ProcessParameters holder : m_ParamHolders)
            holder.addParameter(id, param);
    }
}
