/*
 * Walks the PMA group choices that every given configuration mode has in common, and for a choice
 * name reports the option that all modes agree on, or a marker when they differ. The shared set is
 * computed once in the constructor, so the iteration covers a snapshot of the choices.
 * getSelectedGroup, by contrast, queries the modes each time it is called.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import valviza.gpromskit.unitspec.gen.PMAGroupChoice;

public class MultiModeIterator implements Iterator<PMAGroupChoice> {

    private final Iterator<PMAGroupChoice> m_CommonChoicesIterator;
    private final ConfigurationMode[] m_Modes;

    MultiModeIterator(ConfigurationMode[] validModes) {
        // The array is cloned so later changes to the caller's array do not affect this iterator;
        // the mode objects themselves are shared.
        m_Modes = validModes.clone();
        Set<PMAGroupChoice> commonChoices = findCommonPmaGroupChoices();
        m_CommonChoicesIterator = commonChoices.iterator();
    }

    private Set<PMAGroupChoice> findCommonPmaGroupChoices() {
        if (m_Modes.length == 0) {
            return Collections.emptySet();
        }
        // The linked set keeps the first mode's order. Example: modes with {A,B,C} and {C,A} yield
        // A then C.
        Set<PMAGroupChoice> commonChoices = Sets.newLinkedHashSet(m_Modes[0].getChoices());
        for (int i = 1; i < m_Modes.length; i++) {
            commonChoices.retainAll(m_Modes[i].getChoices());
        }
        return commonChoices;
    }

    @Override
    public boolean hasNext() {
        return m_CommonChoicesIterator.hasNext();
    }

    @Override
    public PMAGroupChoice next() {
        return m_CommonChoicesIterator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public String getSelectedGroup(String choice) {
        // Needs at least one mode, because index 0 is read unconditionally.
        String name = m_Modes[0].getSelectedOption(choice);
        // If the first mode has no selection, the loop never runs and null is returned. Otherwise
        // any mismatch, including a null in a later mode, yields "<Different>". Example: X, X, Y
        // gives "<Different>".
        for (int ii = 1; name != null && ii != m_Modes.length; ii++) {
            if (!name.equals(m_Modes[ii].getSelectedOption(choice))) {
                name = "<Different>";
            }
        }
        return name;
    }
}
