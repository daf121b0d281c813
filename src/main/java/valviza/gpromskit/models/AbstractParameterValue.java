/*
 * Base for parameter values held over zero or more domains, scalar when there are none. Values are
 * read one at a time through getValueAsString with one index per domain; getDataValuesAsString
 * joins them into a single string. That string, plus each domain's internal name and point labels,
 * drives equals and hashCode, so the shared pool can treat equal values as one. writeXML emits the
 * domains and the joined string.
 */
package valviza.gpromskit.models;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.helpers.AttributesImpl;

import valviza.casekit.models.Domain;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.ArrayIndexIterable;
import valviza.util.ObjectPool;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**
 * This abstract base class implements the objects in this package that store
 * parameter values in a BaseModel.
 *
 */
public abstract class AbstractParameterValue implements ParameterValue {

    /**
     * The purpose of this cache is to ensure that any object carrying
     * parameter values gets shared where possible.
     */
    private static final ObjectPool<ParameterValue> s_ValuePool = ObjectPool.newPool();

    /**
     * Shared by every scalar value, so scalar instances hold no empty array of their own.
     */
    protected static final Domain[] NO_DOMAINS = new Domain[0];

    /**
     * Factory method to construct a scalar parameter value
     */
    public static ParameterValue constructScalarParameterValue(ModelParameterKind mpk, String values) {
        // The raw string is split by kind, and only the first element is kept. Kinds outside the
        // five cases leave data null, so the method returns null.
        String[] data = null;
        switch (mpk.value()) {
            case ModelParameterKind._MPK_INTEGER:
            case ModelParameterKind._MPK_REAL:
            case ModelParameterKind._MPK_LOGICAL:
                data = StringUtils.splitSimpleValues(values);
                break;
            case ModelParameterKind._MPK_ORDERED_SET:
            case ModelParameterKind._MPK_FOREIGN_OBJECT:
                data = StringUtils.splitComplexValues(values);
                break;
            default:
                break;
        }
        // An empty split or an empty first element also gives null rather than a value.
        if (data != null && data.length >= 1) {
            String scalarVal = data[0];
            if (scalarVal != null && !scalarVal.isEmpty()) {
                switch (mpk.value()) {
                    case ModelParameterKind._MPK_INTEGER:
                        return IntegerParameterValue.create(scalarVal);
                    case ModelParameterKind._MPK_REAL:
                        return RealParameterValue.create(scalarVal);
                    case ModelParameterKind._MPK_LOGICAL:
                        return LogicalParameterValue.create(scalarVal);
                    case ModelParameterKind._MPK_ORDERED_SET:
                        return OrderedSetParameterValue.create(scalarVal);
                    case ModelParameterKind._MPK_FOREIGN_OBJECT:
                        return FOParameterValue.create(scalarVal);
                    default:
                        return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public abstract ModelParameterKind getMPK();

    @Override
    public abstract String getValueAsString(int[] indices);

    private final Domain[] m_Domains;

    /**
     * Caches hashCode; zero means not yet computed.
     */
    private int m_Hash = 0;

    /**
     * Constructor
     *
     * @param domains the domains for the value
     */
    protected AbstractParameterValue(Domain[] domains) {
        // A null array throws a NullPointerException here, so m_Domains is never null.
        m_Domains = domains.length == 0 ? NO_DOMAINS : domains;
    }

    /**
     * Equality for pooling comes from equals and hashCode below, which compare the class, the
     * domains and the joined value string.
     */
    protected static ParameterValue getPooledInstance(AbstractParameterValue value) {
        assert !value.getClass().isArray();

        return s_ValuePool.getPooledInstance(value);
    }

    /**
     * Each entry is the point count of the matching domain, so the index space covers every point;
     * domains of 2 and 3 points give [2, 3].
     */
    private int[] getMaxIndices() {
        int[] rtnVal = new int[getNumberOfDimensions()];
        for (int x = 0; x < getNumberOfDimensions(); x++) {
            rtnVal[x] = m_Domains[x].getPointCount();
        }
        return rtnVal;
    }

    /**
     * @return true if this is a scalar value
     */
    public boolean isScalar() {
        return m_Domains.length == 0;
    }

    @Override
    public int getNumberOfDimensions() {
        return m_Domains.length;
    }

    @Override
    public Domain[] getDistribution() {
        return m_Domains;
    }

    /**
     * @return the data values, separated by commas, or by non-breaking spaces
     * where special escaping is needed
     */
    @Override
    public String getDataValuesAsString() {
        // A scalar takes an empty index array, matching its zero dimensions.
        if (isScalar()) {
            return getValueAsString(new int[]{});
        }

        StringBuilder sb = new StringBuilder();
        // Subclasses whose values may themselves contain commas, such as string values, switch to
        // a non-breaking space so the joined string can be split again.
        final String separator = this.needsSpecialEscaping() ? "\u00A0" : ",";
        int mI[] = getMaxIndices();
        Iterator<int[]> iIter = ArrayIndexIterable.createZeroBasedForSize(mI).iterator();
        // The counter puts the separator before every value but the first; with [2, 3] the six
        // values are joined by five separators.
        int jj = 0;
        while (iIter.hasNext()) {
            if (jj != 0) {
                sb.append(separator);
            }
            ++jj;
            sb.append(getValueAsString(iIter.next()));
        }
        return sb.toString();
    }

    /**
     * Whether the values must be separated by non-breaking spaces rather than
     * commas when written out.
     */
    protected boolean needsSpecialEscaping() {
        return false;
    }

    /**
     * Write this parameter value out as XML data
     *
     * @param id the id in the parent to represent this object
     * @param writer the xml writer to write to
     * @throws IOException if an error writing
     */
    @Override
    public void writeXML(String id, PSEXMLWriter writer, WriteContext context) throws IOException {
        AttributesImpl attrs = new AttributesImpl();
        // The same attribute set is cleared and reused for the Values element.
        PSEXMLWriter.addAttr(attrs, "version", 1);
        PSEXMLWriter.addAttr(attrs, "ParameterId", id);
        PSEXMLWriter.addAttr(attrs, "Kind", ObjectServerUtils.kindToString(getMPK()));
        PSEXMLWriter.addAttr(attrs, "IsScalar", isScalar());
        writer.startElement("ParameterValue", attrs);

        // Domains are written before the values, so a reader knows the shape before it parses the
        // joined string.
        writeDomainXML(writer);

        attrs.clear();
        writer.startElement("Values", attrs);

        // Values are written in the same form that equals and hashCode compare.
        writer.writeString(getDataValuesAsString());
        writer.endElement("Values");

        writer.endElement("ParameterValue");
    }

    private void writeDomainXML(PSEXMLWriter writer) throws IOException {
        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "version", 1);
        writer.startElement("ParameterDistributions", attrs);

        if (m_Domains != null) {
            for (Domain domain : m_Domains) {
                attrs.clear();
                PSEXMLWriter.addAttr(attrs, "version", 1);
                PSEXMLWriter.addAttr(attrs, "DomainId", domain.getFriendlyName());
                writer.startElement("DomainValues", attrs);
                StringBuilder sb = new StringBuilder();
                // A domain's point values are always joined with commas here, unlike the data
                // values, which may use a non-breaking space.
                for (int y = 0; y < domain.getPointCount(); y++) {
                    if (y != 0) {
                        sb.append(",");
                    }
                    sb.append(domain.getValue(y));
                }
                writer.writeString(sb.toString());
                writer.endElement("DomainValues");
            }
        }
        writer.endElement("ParameterDistributions");
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = m_Hash;
        if (hash == 0) {
            // Seeding with the class name keeps equal strings in different subclasses apart, in
            // line with the class check in equals.
            hash = getClass().getName().hashCode();
            hash = prime * hash + computeDomainsHashCode();
            // Each call rebuilds the full value string until a nonzero hash is cached, so the
            // first hash of a large array costs a full walk.
            hash = prime * hash + getDataValuesAsString().hashCode();

            m_Hash = hash;
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Values of different concrete classes never compare equal, even when their strings match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractParameterValue other = (AbstractParameterValue) obj;

        // The length check must come first, because areDomainsEqual indexes other's domains by our
        // own position.
        if (m_Domains.length != other.m_Domains.length) {
            return false;
        }
        if (!areDomainsEqual(other)) {
            return false;
        }

        // Values compare by their rendered text, so two numbers that print the same are equal
        // here.
        return getDataValuesAsString().equals(other.getDataValuesAsString());
    }

    private int computeDomainsHashCode() {
        final int prime = 31;
        int hash = 1;
        for (Domain domain : m_Domains) {
            // Uses the same fields that areDomainsEqual checks: the internal name and each point
            // label, not the friendly name or point values.
            hash = prime * hash + domain.getInternalName().hashCode();
            for (int y = 0; y < domain.getPointCount(); y++) {
                Object label = domain.getLabel(y);
                hash = prime * hash + label.hashCode();
            }
        }
        return hash;
    }

    private boolean areDomainsEqual(AbstractParameterValue other) {
        int i = 0;
        for (Domain domain : m_Domains) {
            // Domains are compared pairwise in order, so the same domains listed in a different
            // order are not equal.
            Domain otherDomain = other.m_Domains[i++];
            if (!domain.getInternalName().equals(otherDomain.getInternalName())) {
                return false;
            }
            int pointCount = domain.getPointCount();
            // The point count is checked before the labels, so the label loop never indexes past
            // the other domain.
            if (pointCount != otherDomain.getPointCount()) {
                return false;
            }
            for (int y = 0; y < pointCount; y++) {
                Object ourLabel = domain.getLabel(y);
                Object otherLabel = otherDomain.getLabel(y);
                if (!ourLabel.equals(otherLabel)) {
                    return false;
                }
            }
        }
        return true;
    }
}
