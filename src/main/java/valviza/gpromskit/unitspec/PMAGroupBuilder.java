/*
 * Builds a PMAGroup step by step. The name is fixed at construction, and the label, sub-groups,
 * PMA references and text blocks are gathered through chained calls. build then copies them into a
 * new PMAGroup. The convenience overloads first create the sub-group or reference with their own
 * builders and then add it.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Lists;

import java.util.List;

import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PMAGroupChoice;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.TextBlock;
import valviza.gpromskit.unitspec.gen.types.Required;

public final class PMAGroupBuilder {

    private final String m_Name;
    /**
     * Stays null unless label is called, and build passes it on as is.
     */
    private String m_Label;
    private final List<PMAGroupChoice> m_SubGroups = Lists.newArrayList();
    private final List<PMARef> m_PmaRefs = Lists.newArrayList();
    private final List<TextBlock> m_TextBlocks = Lists.newArrayList();

    public PMAGroupBuilder(String name) {
        m_Name = name;
    }

    public PMAGroupBuilder label(String label) {
        m_Label = label;
        return this;
    }

    public PMAGroupBuilder addSubGroup(PMAGroupChoice subGroup) {
        // Entries keep their insertion order and duplicates are not filtered; the same applies to
        // references and text blocks.
        m_SubGroups.add(subGroup);
        return this;
    }

    public PMAGroupBuilder addSubGroup(String name, String... options) {
        // Example: addSubGroup("size", "Small", "Large") adds a choice named size with those two
        // options.
        return addSubGroup(new PMAGroupChoiceBuilder(name).options(options).build());
    }

    public PMAGroupBuilder addPmaRef(PMARef pmaRef) {
        m_PmaRefs.add(pmaRef);
        return this;
    }

    public PMAGroupBuilder addPmaRef(String pmaId) {
        return addPmaRef(PMARefs.newPMARef(pmaId));
    }

    public PMAGroupBuilder addPmaRef(String pmaId, Required required) {
        return addPmaRef(new PMARefBuilder(pmaId).required(required).build());
    }

    public PMAGroupBuilder addPmaRef(String pmaId, Required required, String value) {
        return addPmaRef(new PMARefBuilder(pmaId).required(required).value(value).build());
    }

    public PMAGroupBuilder addTextBlock(TextBlock textBlock) {
        m_TextBlocks.add(textBlock);
        return this;
    }

    public PMAGroup build() {
        PMAGroup pmaGroup = new PMAGroup();
        pmaGroup.setName(m_Name);
        pmaGroup.setLabel(m_Label);
        // build can be called repeatedly. Each call creates a new group and new arrays from the
        // current lists, so later additions to the builder do not change groups that were already
        // built.
        pmaGroup.setSubGroup(m_SubGroups.toArray(new PMAGroupChoice[m_SubGroups.size()]));
        pmaGroup.setPMA(m_PmaRefs.toArray(new PMARef[m_PmaRefs.size()]));
        pmaGroup.setTextBlock(m_TextBlocks.toArray(new TextBlock[m_TextBlocks.size()]));
        return pmaGroup;
    }

}
