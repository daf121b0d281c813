package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.SortedMap;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.core.exceptions.CastorException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import valviza.gpromskit.unitspec.gen.AbstractUMS;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.util.Debug;
import valviza.util.ProfilerLocator;
import valviza.util.StringUtils;

public class UnitMetaSpecification extends AbstractUMS implements WritableUms {

    /**
     * Creates and returns a meta-specifiation object having a default Public Model Variable Group.
     *
     * @return an UnitMetaSpecification object
     */
    public static UnitMetaSpecification createDefaultUMS() {
        // The default UMS holds one group named "Base", which is also its base group and is
        // resolved by name.
        PMAGroup group = PMAGroups.newPMAGroup("Base");
        UnitMetaSpecification ums = new UnitMetaSpecification();
        ums.addPMAGroup(group);
        ums.setBaseGroup(group.getName());
        ums.setVersion(UmsXmlUtils.CURRENT_VERSION);

        return ums;
    }

    /**
     * Creates an UMS out of a given XML string.
     *
     * @param xmlText the text from which the deserialized UMS will be returned
     * @return an UMS object
     * @throws UMSCreationException if the UMS cannot be created successfully
     */
    public static UnitMetaSpecification createUMS(String xmlText) throws UMSCreationException {
        Preconditions.checkNotNull(xmlText);

        ProfilerLocator.get().startStep(PROFILING_STEP);
        try {
            // HTML inside Report and ModelHelp must be escaped before Castor sees it, or its
            // markup would be parsed as XML elements.
            String escapedText = UmsXmlUtils.escapeHTMLwithinUMS(xmlText);
            return createUMS(new StringReader(escapedText));
        } catch (CastorException ex) {
            throw new UMSCreationException(ex);
        } catch (NumberFormatException ex) {
            throw new UMSCreationException(ex);
        } catch (IllegalArgumentException ex) {
            throw new UMSCreationException(ex);
        } finally {
            // In finally so the profiling step is closed on failure too.
            ProfilerLocator.get().finishStep(PROFILING_STEP);
        }
    }

    /**
     * Synchronized because the unmarshaller is one shared static instance that is created lazily.
     */
    private static synchronized UnitMetaSpecification createUMS(Reader reader) throws MarshalException,
            ValidationException {
        // If the mapping is missing or fails to load, the class-based unmarshaller is used, and
        // once set it is kept, so the mapping is not tried again.
        if (s_UMSUnmarshaller == null) {
            try {
                Mapping mapping = getMapping();
                if (mapping != null) {
                    s_UMSUnmarshaller = new Unmarshaller(mapping);
                }
            } catch (Exception exc) {
                Debug.caught(exc);
            }
            if (s_UMSUnmarshaller == null) {
                s_UMSUnmarshaller = new Unmarshaller(UnitMetaSpecification.class);
            }
        }
        // Validation is switched on for every call, whichever unmarshaller was built.
        s_UMSUnmarshaller.setValidation(true);

        UnitMetaSpecification ums = (UnitMetaSpecification) s_UMSUnmarshaller.unmarshal(reader);

        postProcess(ums);

        return ums;
    }

    private static void postProcess(UnitMetaSpecification ums) {
        for (PublicModelAttribute pma : ums.getPMA()) {
            removeUnitsIfUomRefIsPresent(pma);
        }
    }

    private static void removeUnitsIfUomRefIsPresent(PublicModelAttribute pma) {
        // UomRef takes precedence, and Units are dropped on load.
        if (pma.getUomRef() != null && pma.getUnits() != null) { // Units should be null whenever UomRef is present.
            pma.setUnits(null);
        }
    }

    @Override
    public int getCurrentVersion() {
        if (getModelVersioning() == null) { // Without model versioning the version is 1.
            return 1;
        }
        return getModelVersioning().getCurrentVersion();
    }

    @Override
    public void removeDanglingPMARefs() {
        // A reference is dangling when its id matches no PMA, even ignoring case; such references
        // are removed from every group.
        for (PMAGroup n : getPMAGroup()) {
            for (PMARef r : n.getPMA()) {
                if (getPMA(r.getId()) == null) {
                    n.removePMA(r);
                    Debug.log("Removed dangling PMARef '" + r.getId() + "' from PMAGroup '" + n.getName() + "'.",
                            6);
                }
            }
        }
    }

    @Override
    public PublicModelAttribute getPMA(String id) {
        for (PublicModelAttribute pma : getPMA()) {
            // Case-insensitive; if two IDs differ only in case, the first one in document order is
            // returned.
            if (pma.getID().equalsIgnoreCase(id)) {
                return pma;
            }
        }
        return null;
    }

    /**
     * Returns an case-insensitive-sorted map of all Public Model Attributes (PMA) that are defined in
     * this UMS.
     *
     * @return an immutable case-insensitive-sorted map of all PMAs with values being PMA objects and
     * having PMA IDs as keys
     */
    @Override
    public ImmutableSortedMap<String, PublicModelAttribute> getPmaMap() {

        // Case-insensitive keys, so for example "Feed" and "FEED" are one entry and the first one
        // seen wins.
        SortedMap<String, PublicModelAttribute> pmaMap = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);

        for (PublicModelAttribute publicModelAttribute : getPMA()) {

            String id = publicModelAttribute.getID();

            if (StringUtils.isNullOrEmptyOrWhitespace(id) || pmaMap.containsKey(id)) {
                // Skip blank and duplicate IDs; the first occurrence wins.
                continue;
            }

            pmaMap.put(id, publicModelAttribute);
        }

        // The comparator is passed again so lookups on the returned map stay case-insensitive.
        return ImmutableSortedMap.copyOf(pmaMap, String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Returns an case-insensitive-sorted map of all top-level PMA groups that are defined in this UMS.
     *
     * @return an immutable case-insensitive-sorted map of all top-level PMA groups with values being
     * {@link PMAGroup} objects and having PMA Group names as keys
     */
    @Override
    public ImmutableSortedMap<String, PMAGroup> getPmaGroupMap() {

        SortedMap<String, PMAGroup> pmaGroupMap = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);

        for (PMAGroup pmaGroup : getPMAGroup()) {

            String name = pmaGroup.getName();

            if (StringUtils.isNullOrEmptyOrWhitespace(name) || pmaGroupMap.containsKey(name)) {
                // Skip blank and duplicate names; the first occurrence wins.
                continue;
            }

            pmaGroupMap.put(name, pmaGroup);
        }

        return ImmutableSortedMap.copyOf(pmaGroupMap, String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Returns an case-insensitive-sorted map of all <code>SelectorTypes</code> that are defined in
     * this UMS.
     *
     * @return an immutable case-insensitive-sorted map of all <code>SelectorTypes</code> with values
     * being {@link SelectorType} objects and having the <code>SelectorType</code> IDs as keys
     */
    @Override
    public ImmutableSortedMap<String, SelectorType> getSelectorTypeMap() {

        SortedMap<String, SelectorType> selectorTypeMap = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);

        for (SelectorType selectorType : getSelector()) {

            String id = selectorType.getId();

            if (StringUtils.isNullOrEmptyOrWhitespace(id) || selectorTypeMap.containsKey(id)) {
                // Skip blank and duplicate IDs; the first occurrence wins.
                continue;
            }

            selectorTypeMap.put(id, selectorType);
        }

        return ImmutableSortedMap.copyOf(selectorTypeMap, String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Returns the UMS's base PMA group which basically is the configuration here<br>
     * <br>
     * It can be <code>null</code> if no base PMA group is defined or if the PMA group name is wrong.
     *
     * @return base PMA group, can be <code>null</code>
     */
    @Override
    public PMAGroup getBasePMAGroup() {
        // Null when no base group name is set or when the name matches no group.
        return getPMAGroup(getBaseGroup());
    }

    @Override
    @Deprecated
    public String getConfiguration() {
        return super.getConfiguration();
    }

    @Override
    public String getBaseGroup() {
        // Falls back to the deprecated configuration attribute when no base group is set.
        if (super.getBaseGroup() == null) {
            return super.getConfiguration();
        } else {
            return super.getBaseGroup();
        }
    }

    @Override
    public PMAGroup getPMAGroup(String name) {
        for (PMAGroup n : getPMAGroup()) {
            // Case-insensitive; the first group in document order wins.
            if (n.getName().equalsIgnoreCase(name)) {
                return n;
            }
        }
        return null;
    }

    @Override
    public SelectorType getSelectorType(String id) {
        for (SelectorType selector : getSelector()) {
            if (selector.getId().equalsIgnoreCase(id)) {
                return selector;
            }
        }
        return null;
    }

    @Override
    public boolean isPMAUsedInDialog(PublicModelAttribute pma) {

        final String pmaId = pma.getID();

        // The argument must equal what getPMA() returns for its own ID, otherwise
        // IllegalArgumentException is thrown.
        Preconditions.checkArgument(pma.equals(getPMA(pmaId)));

        for (PMAGroup group : getPMAGroup()) {
            for (PMARef ref : group.getPMA()) {
                // References are matched here with exact case, unlike the case-insensitive
                // getPMA().
                if (pmaId.equals(ref.getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * During UMS creation, this constant is used as profiling step name.
     */
    private static final String PROFILING_STEP = "create UMS";

    /**
     * Follows the current schema version, e.g. version 6 gives
     * "valviza/gpromskit/resources/UMSMapping_v6.xml".
     */
    private static final String UMS_MAP = "valviza/gpromskit/resources/UMSMapping_v"
            + UmsXmlUtils.CURRENT_VERSION + ".xml";

    /**
     * Lazily created unmarshaller used in UMS creation.
     */
    private static Unmarshaller s_UMSUnmarshaller = null;
    /**
     * If not null this is the mapping used in UMS creation and UMS writing, which is used to
     * serialize/deserialize special values (e.g. "Infinity") which are not directly supported by
     * the auto-mapping.
     */
    private static Mapping s_UMSMapping = null;

    /**
     * Serializes the object to the given writer.
     *
     * @param w the writer for serialization
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     */
    @SuppressWarnings("resource")
    public void writeXML(Writer w) throws IOException, MarshalException, ValidationException {
        // UTF-8 encoded and indented output.
        OutputFormat format = new OutputFormat("xml", "UTF-8", true);

        XMLSerializer serializer = new XMLSerializer(w, format);

        Marshaller marshaller = new Marshaller(serializer.asDocumentHandler());
        try {
            // A mapping failure is only logged, and marshalling goes on without the special-value
            // handling.
            marshaller.setMapping(getMapping());
        } catch (Exception exc) {
            Debug.caught(exc);
        }

        marshaller.setSchemaLocation(UmsXmlUtils.UMS_SCHEMA_LOCATION_V6);
        marshaller.setNamespaceMapping("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        marshaller.setNamespaceMapping("gMB", "http://www.vendor.example/gMB");

        // Writes a complete document rather than a fragment.
        marshaller.setMarshalAsDocument(true);

        marshaller.marshal(this);
    }

    /**
     * Lazily returns a mapping (if configured).
     *
     * @return the mapping object.
     */
    private static synchronized Mapping getMapping() throws IOException, MappingException {
        // A missing resource is only warned about and null is returned, so the lookup is repeated
        // on the next call.
        if (s_UMSMapping == null) {
            URL map = UnitMetaSpecification.class.getClassLoader().getResource(UMS_MAP);
            if (map == null) {
                Debug.warn("Could not locate UMS mapping file " + UMS_MAP);
            } else {
                s_UMSMapping = new Mapping();
                s_UMSMapping.loadMapping(map);
            }
        }
        return s_UMSMapping;
    }
}
