/*
 * Offers a read-only view of a unit meta specification. Most getters pass straight through to the
 * wrapped specification. Lookups by id go through sorted maps that are taken once in the
 * constructor. Each instance also carries a parse-error list and a state, and the constructor
 * requires that errors are present exactly when the state is XML_PARSE_ERRORS. Shared constants
 * give an empty instance, a default instance and a sentinel group for the "<Different>" name.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedMap;

import valviza.gpromskit.unitspec.gen.Background;
import valviza.gpromskit.unitspec.gen.InitialisationProcedureType;
import valviza.gpromskit.unitspec.gen.Logo;
import valviza.gpromskit.unitspec.gen.ModelHelp;
import valviza.gpromskit.unitspec.gen.ModelVersioning;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;
import valviza.util.Problem;
import valviza.util.Problems;

public class BasicReadOnlyUms implements ReadOnlyUms {

    /**
     * An empty specification with no errors and state NO_UMS; the constructor allows this because
     * it only ties errors to XML_PARSE_ERRORS.
     */
    public static final ReadOnlyUms NO_UMS =
            new BasicReadOnlyUms(new UnitMetaSpecification(), Problems.none(), State.NO_UMS);

    /**
     * Built with the one-argument constructor, so its state is OK and it has no parse errors.
     */
    public static final  ReadOnlyUms DEFAULT_UMS =
            new BasicReadOnlyUms(UnitMetaSpecification.createDefaultUMS());

    /**
     * A sentinel returned for the "<Different>" group name; it does not come from any
     * specification's group map.
     */
    public static final PMAGroup PMAGROUP_DIFFERENT = createPMAGroupForDifferent();

    /**
     * Array getters and isPMAUsedInDialog read this object on every call, while id lookups use the
     * maps captured below.
     */
    private final UnitMetaSpecification m_MutableUms;
    private final ImmutableList<Problem> m_ParseErrors;
    private final State m_State;

    /**
     * Immutable maps taken once, so id lookups reflect the specification as it was at
     * construction, even if the wrapped object is changed later.
     */
    private final ImmutableSortedMap<String, PublicModelAttribute> m_PmaMap;
    private final ImmutableSortedMap<String, PMAGroup> m_PmaGroupMap;
    private final ImmutableSortedMap<String, SelectorType> m_SelectorTypeMap;

    /**
     * Convenience constructor for a specification that parsed cleanly: no problems and state OK.
     */
    BasicReadOnlyUms(UnitMetaSpecification mutableUms) {
        this(mutableUms, Problems.none(), State.OK);
    }

    BasicReadOnlyUms(UnitMetaSpecification mutableUms, ImmutableList<Problem> parseErrors, State state) {

        m_MutableUms = Preconditions.checkNotNull(mutableUms);
        m_ParseErrors = Preconditions.checkNotNull(parseErrors);
        m_State = Preconditions.checkNotNull(state);

        // Parse errors are present exactly when the state says so.
        Preconditions.checkArgument(parseErrors.isEmpty() ^ (state == State.XML_PARSE_ERRORS));

        m_PmaMap = m_MutableUms.getPmaMap();
        m_PmaGroupMap = m_MutableUms.getPmaGroupMap();
        m_SelectorTypeMap = m_MutableUms.getSelectorTypeMap();
    }

    private static PMAGroup createPMAGroupForDifferent() {

        return PMAGroups.newPMAGroup("<Different>");
    }

    @Override
    public Background[] getBackground() {
        return m_MutableUms.getBackground();
    }

    @Override
    public PMAGroup getBasePMAGroup() {
        return m_MutableUms.getBasePMAGroup();
    }

    @Override
    public String getBaseGroup() {
        return m_MutableUms.getBaseGroup();
    }

    @Override
    public int getCurrentVersion() {
        return m_MutableUms.getCurrentVersion();
    }

    @Override
    public InitialisationProcedureType getInitialisationProcedure() {
        return m_MutableUms.getInitialisationProcedure();
    }

    @Override
    public Logo[] getLogo() {
        return m_MutableUms.getLogo();
    }

    @Override
    public ModelHelp getModelHelp() {
        return m_MutableUms.getModelHelp();
    }

    @Override
    public ModelVersioning getModelVersioning() {
        return m_MutableUms.getModelVersioning();
    }

    @Override
    public PublicModelAttribute[] getPMA() {
        return m_MutableUms.getPMA();
    }

    @Override
    public PublicModelAttribute getPMA(String pmaId) {
        // A null id fails here with NullPointerException; an unknown id returns null.
        Preconditions.checkNotNull(pmaId);
        return m_PmaMap.get(pmaId);
    }

    @Override
    public PMAGroup[] getPMAGroup() {
        return m_MutableUms.getPMAGroup();
    }

    @Override
    public PMAGroup getPMAGroup(String groupName) {
        Preconditions.checkNotNull(groupName);
        // This is checked before the map, so the name matches in any letter case and shadows a
        // real group with that name.
        if ("<Different>".equalsIgnoreCase(groupName)) {
            return PMAGROUP_DIFFERENT;
        } else {
            // Returns null when no group has this name.
            return m_PmaGroupMap.get(groupName);
        }
    }

    @Override
    public ImmutableSortedMap<String, PMAGroup> getPmaGroupMap() {
        // This map does not include the "<Different>" sentinel that getPMAGroup returns.
        return m_PmaGroupMap;
    }

    @Override
    public ImmutableSortedMap<String, PublicModelAttribute> getPmaMap() {
        return m_PmaMap;
    }

    @Override
    public Report[] getReport() {
        return m_MutableUms.getReport();
    }

    @Override
    public SelectorType[] getSelector() {
        return m_MutableUms.getSelector();
    }

    @Override
    public SelectorType getSelectorType(String selectorId) {
        Preconditions.checkNotNull(selectorId);
        // Like the other id lookups, this returns null for an unknown id.
        return m_SelectorTypeMap.get(selectorId);
    }

    @Override
    public ImmutableSortedMap<String, SelectorType> getSelectorTypeMap() {
        return m_SelectorTypeMap;
    }

    @Override
    public Tab[] getTab() {
        return m_MutableUms.getTab();
    }

    @Override
    public ValueTableTemplate getValueTable() {
        return m_MutableUms.getValueTable();
    }

    @Override
    public boolean isPMAUsedInDialog(PublicModelAttribute pma) {
        return m_MutableUms.isPMAUsedInDialog(pma);
    }

    @Override
    public ImmutableList<Problem> getXmlParseErrors() {
        // Empty unless the state is XML_PARSE_ERRORS, as enforced in the constructor.
        return m_ParseErrors;
    }

    @Override
    public State getState() {
        return m_State;
    }

}
