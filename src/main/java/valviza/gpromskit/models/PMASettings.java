/*
 * Collects the unit specification blocks that apply to one model entity within a project. Callers
 * add units one at a time, either as full specifications or as IP-only ones. A unit is skipped
 * when its model cannot be resolved, and a block is kept only when it is not empty. The kept
 * blocks stay in insertion order and are rendered by toString under a header naming the entity.
 */
package valviza.gpromskit.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.commonkit.models.Project;
import valviza.util.Timeout;

public class PMASettings {

    private Project m_Project;
    private BaseModelEntity m_Entity;
    private ArrayList<UnitSpecificationBlock>
            m_Blocks = new ArrayList<UnitSpecificationBlock>();

    public PMASettings(Project project, BaseModelEntity entity) {
        m_Project = project;
        m_Entity  = entity;
    }

    public void addUnitSpecification(UnitElement unit, Timeout timeout) {
        addUnitSpecificationBlock(unit, timeout, false);
    }

    public void addUnitIPSpecification(UnitElement unit, Timeout timeout) {
        addUnitSpecificationBlock(unit, timeout, true);
    }

    /**
     * The ipOnly flag is passed straight to the block constructor. Units whose model resolves to
     * null add nothing.
     */
    private void addUnitSpecificationBlock(UnitElement unit, Timeout timeout, boolean ipOnly) {
        ModelEntity uModel = unit.resolveModel(m_Project);
        if (null == uModel)
            return;

        UnitSpecificationBlock block =
                new UnitSpecificationBlock(m_Project, m_Entity, unit, timeout, ipOnly);

        if (!block.isEmpty())
            m_Blocks.add(block);
    }

    public List<UnitSpecificationBlock> getSpecificationBlocks() {
        // Returns a read-only view, so later additions show through it but callers cannot change
        // the list.
        return Collections.unmodifiableList(m_Blocks);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Specifications for ");
        buffer.append(m_Entity.getName());
        buffer.append(" (");
        // The entity type is upper-cased in the header. For example, an entity named "R1" gives
        // "Specifications for R1 (TYPE)".
        buffer.append(m_Entity.getType().toUpperCase());
        buffer.append(")\n");
        for (UnitSpecificationBlock spec : m_Blocks)
            buffer.append(spec.toString(1));

        return buffer.toString();
    }
}
