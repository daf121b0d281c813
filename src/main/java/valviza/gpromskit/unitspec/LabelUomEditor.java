package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.swing.JLabel;

import valviza.commonkit.models.metrology.SymbolAndNameUomFormatter;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.metrology.core.Metrology;
import valviza.util.Problem;

/**
 * A read-only UoM "editor" (selector) that acts just like a label. It is used when there is only a single UoM to choose
 * from, hence there is nothing to edit.
 */
class LabelUomEditor extends AbstractProblemSupportingUomEditor<JLabel> {

    private final UomChoice m_Uom;
    private final Metrology m_Metrology;

    /**
     * Constructs an instance of this class with the specified arguments.
     *
     * @param uom The single selectable UoM. Must not be {@code null}
     * @param metrology The metrology instance from which to derive metadata. Must not be {@code null}
     */
    public LabelUomEditor(UomChoice uom, Metrology metrology) {
        // The label is the editor component. It is created before the fields are set so it can be
        // handed to the superclass.
        super(new JLabel());
        m_Uom = Preconditions.checkNotNull(uom);
        m_Metrology = Preconditions.checkNotNull(metrology);
        // The label starts with the symbol-only form of the single UoM.
        UomFormatter symbolOnlyUomFormatter = new SymbolOnlyUomFormatter(metrology, false);
        getEditor().setText(symbolOnlyUomFormatter.resolveAndFormat(uom));
    }

    /**
     * The selection can never change, so listeners are not stored and are never notified.
     */
    @Override
    public void addListener(UomChangeListener listener) {
        // No "changes" can occur with this editor
    }

    @Override
    public UomChoice getSelectedUom() {
        return m_Uom;
    }

    /**
     * getSelectedUom always returns the UoM given at construction, whatever is passed here.
     */
    @Override
    public void setSelectedUom(UomChoice uom) {
        // No "changes" can occur with this editor
    }

    @Override
    public void setToDifferent() {
        // No "changes" can occur with this editor
    }

    @Override
    public void setProblems(ImmutableList<Problem> problems) {
        // For a "no UoM" choice with problems, the label switches to the symbol-and-name form.
        // This method never switches it back to symbol-only when the problems clear.
        if (m_Uom.isNoUom() && !problems.isEmpty()) {
            UomFormatter symbolAndNameUomFormatter = new SymbolAndNameUomFormatter(m_Metrology, false);
            getEditor().setText(symbolAndNameUomFormatter.resolveAndFormat(m_Uom));
        }
        super.setProblems(problems);
    }
}
