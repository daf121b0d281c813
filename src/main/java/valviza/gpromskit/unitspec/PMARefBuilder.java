/*
 * Collects the optional attributes of one PMA reference through chained setters and turns them
 * into a new PMARef on build. Only the ID is fixed at construction and checked; every other
 * attribute may stay null. Setters can be called in any order and any number of times, the last
 * value winning.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.types.Display;
import valviza.gpromskit.unitspec.gen.types.DistributionEditor;
import valviza.gpromskit.unitspec.gen.types.OrderedSetType;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;

public final class PMARefBuilder {
    /**
     * The only mandatory attribute, so it alone is final and set in the constructor.
     */
    private final String m_Id;
    private String m_Tab;
    private String m_Value;
    private Section m_Section;
    private Display m_Display;
    private Required m_Required;
    private DistributionEditor m_DistributionEditor;
    private OrderedSetType m_OrderedSetType;
    private String m_SourceOrderedSet;

    /**
     * Fails fast on a null or empty ID, so a built PMARef always carries a non-empty ID.
     */
    public PMARefBuilder(String id) {
        m_Id = Preconditions.checkNotNull(id, "Invalid null 'id'.");
        Preconditions.checkArgument(!id.isEmpty(), "Invalid empty 'id'.");
    }

    public PMARefBuilder tab(String tab) {
        m_Tab = tab;
        return this;
    }

    public PMARefBuilder value(String value) {
        m_Value = value;
        return this;
    }

    public PMARefBuilder section(Section section) {
        m_Section = section;
        return this;
    }

    public PMARefBuilder display(Display display) {
        m_Display = display;
        return this;
    }

    public PMARefBuilder required(Required required) {
        m_Required = required;
        return this;
    }

    public PMARefBuilder distributionEditor(DistributionEditor distributionEditor) {
        m_DistributionEditor = distributionEditor;
        return this;
    }

    public PMARefBuilder orderedSetType(OrderedSetType orderedSetType) {
        m_OrderedSetType = orderedSetType;
        return this;
    }

    public PMARefBuilder sourceOrderedSet(String sourceOrderedSet) {
        m_SourceOrderedSet = sourceOrderedSet;
        return this;
    }

    /**
     * Each call creates a fresh PMARef from the builder's current values, so one builder can
     * produce several references, and setters called between builds affect only later ones;
     * attributes never set are passed through as null.
     */
    public PMARef build() {
        PMARef pmaRef = new PMARef();

        pmaRef.setId(m_Id);
        pmaRef.setTab(m_Tab);
        pmaRef.setValue(m_Value);
        pmaRef.setSection(m_Section);
        pmaRef.setDisplay(m_Display);
        pmaRef.setRequired(m_Required);
        pmaRef.setDistributionEditor(m_DistributionEditor);
        pmaRef.setOrderedSetType(m_OrderedSetType);
        pmaRef.setSourceOrderedSet(m_SourceOrderedSet);

        return pmaRef;
    }
}
