/*
 * Offers a submenu with one check item per intrinsic task specification, and applies the chosen
 * value to every unit element in the current flowsheet selection. createMenu takes a snapshot of
 * the selected units, and each item's SetSpecAction sets the value on each unit through the
 * ModelEntity that owns it. The menu is enabled only while at least one unit is selected and the
 * flowsheet is writable or absent, and selectionChange recomputes this.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.util.Debug;
import valviza.util.gui.SubmenuProvider;

/**
 * Works only as a submenu provider; its own actionPerformed just logs a warning.
 */
public class IntrinsicTaskSpecAction extends AbstractListeningFlowsheetAction implements SubmenuProvider {
    private static final String INTRINSIC_TASK_SPEC_ACTION_KEY = "flowsheetIntrinsicTaskSpec";
    /**
     * A TreeMap sorts its String keys, so the menu order is "OFF", "ON", then "inherited value",
     * since uppercase letters sort before lowercase ones.
     */
    private static Map<String, IntrinsicTaskSpecKind> m_StringToITS = new TreeMap<String, IntrinsicTaskSpecKind>();

    static {
        m_StringToITS.put("ON", IntrinsicTaskSpecKind.ITS_ON);
        m_StringToITS.put("OFF", IntrinsicTaskSpecKind.ITS_OFF);
        m_StringToITS.put("inherited value", IntrinsicTaskSpecKind.ITS_NONE);
    }

    /**
     * Passed to every SetSpecAction so that a parse failure while setting a value is reported to
     * the user.
     */
    private ParseFailedExceptionHandler m_ParseFailedExceptionHandler;

    public IntrinsicTaskSpecAction(FlowsheetPanel panel,
                                   ParseFailedExceptionHandler parseFailedExceptionHandler) {
        super(INTRINSIC_TASK_SPEC_ACTION_KEY, panel);
        m_ParseFailedExceptionHandler = parseFailedExceptionHandler;
        // Sets the initial enabled state, since selectionChange only fires after the selection
        // changes.
        setEnabled(atLeastOneModifiableUnitSelected(getUI()));
    }

    /**
     * All three SetSpecActions from one createMenu call share the same units list, which holds the
     * selection as it was when the menu was built.
     */
    private static class SetSpecAction extends AbstractAction {
        private IntrinsicTaskSpecKind m_SpecificationValue;
        private ArrayList<UnitElement> m_Units;
        private ParseFailedExceptionHandler m_ParseFailedExceptionHandler;

        public SetSpecAction(String specLabel,
                             IntrinsicTaskSpecKind specValue,
                             ArrayList<UnitElement> units,
                             ParseFailedExceptionHandler parseFailedExceptionHandler) {
            super(specLabel);
            m_SpecificationValue = specValue;
            m_Units = units;
            m_ParseFailedExceptionHandler = parseFailedExceptionHandler;
        }

        public void actionPerformed(ActionEvent evt) {
            try {
                // Class.cast throws ClassCastException if a unit's owner is not a ModelEntity. A
                // ParseFailedException ends the loop without undoing the units already changed.
                for (int i = 0; i < m_Units.size(); i++) {
                    ModelEntity model = ModelEntity.class.cast(m_Units.get(i).getOwner());
                    model.setIntrinsicTaskSpec(m_Units.get(i), m_SpecificationValue);
                }
            } catch (ParseFailedException e) {
                // The report is deferred to the Swing event thread and passes a fixed message with
                // a null second argument.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_ParseFailedExceptionHandler.handle("Cannot change intrinsic "
                                                                 + "task specification",
                                                                 null);
                        }
                    });
            }
        }
    }

    /**
     * A new menu is built on each call, so the check marks and the unit list reflect the selection
     * at that moment.
     */
    public JMenu createMenu() {
        ArrayList<UnitElement> units = new ArrayList<UnitElement>();
        Set<IntrinsicTaskSpecKind> selectedKinds = new HashSet<IntrinsicTaskSpecKind>();
        FlowsheetUI flowsheetUI = getUI();
        for (FsElement elem : flowsheetUI.getSelectedItems()) {
            if (elem instanceof UnitElement) {
                UnitElement theUnit = UnitElement.class.cast(elem);
                units.add(theUnit);
                // A set is used so a mixed selection marks several items; for example, one ON unit
                // and one OFF unit tick both "ON" and "OFF".
                selectedKinds.add(theUnit.getIntrinsicTaskSpec());
            }
        }
        JMenu result = new JMenu((String)getValue(Action.NAME));
        for (Map.Entry<String, IntrinsicTaskSpecKind> elem :
                 m_StringToITS.entrySet()) {
            SetSpecAction action = new SetSpecAction(elem.getKey(),
                                                     elem.getValue(),
                                                     units,
                                                     m_ParseFailedExceptionHandler);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
            item.setSelected(selectedKinds.contains(elem.getValue()));
            result.add(item);
        }
        // Mirrors the action's enabled state, so the whole submenu is greyed out when no
        // modifiable unit is selected.
        result.setEnabled(isEnabled());
        return result;
    }

    public void actionPerformed(ActionEvent evt) {
        // Do nothing! This should be used as a submenu provider, and
        // never actually called.
        Debug.warn("Unexpected call.");
    }

    public void selectionChange(FlowsheetUISelectionEvent evt) {
        setEnabled(atLeastOneModifiableUnitSelected(getUI()));
    }

    private boolean atLeastOneModifiableUnitSelected(FlowsheetUI flowsheetUI) {
        assert flowsheetUI != null;
        Flowsheet fs = flowsheetUI.getFlowsheet();
        // A null flowsheet does not block the action; only an existing, read-only flowsheet does.
        if (fs != null && !fs.isWritable()) {
            return false;
        }
        // Returns on the first UnitElement, so selections containing only other element types
        // leave the action disabled.
        for (FsElement elem : flowsheetUI.getSelectedItems()) {
            if (elem instanceof UnitElement) {
                return true;
            }
        }
        return false;
    }
}
