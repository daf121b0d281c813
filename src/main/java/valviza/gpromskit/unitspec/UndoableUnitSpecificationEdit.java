/*
 * Undoable edit that assigns a list of unit specifications to a list of unit elements, pairing
 * them by position.
 */
package valviza.gpromskit.unitspec;

import java.util.Iterator;
import java.util.List;

import valviza.gpromskit.models.UnitElement;
import valviza.undo.SimpleUndoableEdit;

public class UndoableUnitSpecificationEdit extends SimpleUndoableEdit<List<UnitElement>, List<UnitSpecification>>
{
    public UndoableUnitSpecificationEdit(List<UnitElement> element, List<UnitSpecification> oldSpec, List<UnitSpecification> newSpec)
    {
        super(element, oldSpec, newSpec);
    }

    @Override
    public String getPresentationName()
    {
        return "unit specification change";
    }

    @Override
    protected boolean doEdit(List<UnitSpecification> spec)
    {
        boolean result = false;
        Iterator<UnitElement> unitIt = m_Element.iterator();
        Iterator<UnitSpecification> specIt = spec.iterator();
        while (unitIt.hasNext() && specIt.hasNext())
        {
            // The non-short-circuit |= gives every pair its setSpecification call even after one
            // returns true. The loop stops at the end of the shorter list.
            result |= unitIt.next().setSpecification(specIt.next());
        }
        return result;
    }
}
