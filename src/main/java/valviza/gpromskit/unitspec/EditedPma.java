/*
 * Mutable holder for one PMA being edited: an id, a UOM choice, default and bound texts, and an
 * optional selector and initialisation procedure. Required texts start empty and reject null,
 * while the two optional fields start as null and may stay so. deriveTrimmed yields a trimmed
 * copy.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.metrology.UomChoice;

public class EditedPma {

    private String m_Id = "";
    private UomChoice m_UomChoice = UomChoice.createNoUom();

    private String m_DefaultValue = "";
    private String m_LowerBound = "";
    private String m_UpperBound = "";

    /**
     * Selector and initialisation procedure are optional: null means not set, and their setters
     * accept null.
     */
    private String m_Selector = null;
    private String m_InitialisationProcedure = null;

    public String getId() {
        return m_Id;
    }

    public void setId(String id) {
        // The setters of the required fields throw NullPointerException on null, so their getters
        // never return null.
        m_Id = Preconditions.checkNotNull(id);
    }

    public UomChoice getUomChoice() {
        return m_UomChoice;
    }

    public void setUomChoice(UomChoice choice) {
        m_UomChoice = Preconditions.checkNotNull(choice);
    }

    public String getDefaultValue() {
        return m_DefaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        m_DefaultValue = Preconditions.checkNotNull(defaultValue);
    }

    public String getLowerBound() {
        return m_LowerBound;
    }

    public void setLowerBound(String lowerBound) {
        m_LowerBound = Preconditions.checkNotNull(lowerBound);
    }

    public String getUpperBound() {
        return m_UpperBound;
    }

    public void setUpperBound(String upperBound) {
        m_UpperBound = Preconditions.checkNotNull(upperBound);
    }

    public String getSelector() {
        return m_Selector;
    }

    public void setSelector(String selector) {
        m_Selector = selector;
    }

    public String getInitialisationProcedure() {
        return m_InitialisationProcedure;
    }

    public void setInitialisationProcedure(String initialisationProcedure) {
        m_InitialisationProcedure = initialisationProcedure;
    }

    public EditedPma deriveTrimmed() {
        // Builds a separate copy so the edited instance stays untouched; for example a default
        // value of " 5 " becomes "5".
        EditedPma pmaData = new EditedPma();
        // Id, selector and initialisation procedure are copied without trimming.
        pmaData.setId(getId());
        pmaData.setUomChoice(getUomChoice().trim());
        pmaData.setDefaultValue(getDefaultValue().trim());
        pmaData.setLowerBound(getLowerBound().trim());
        pmaData.setUpperBound(getUpperBound().trim());
        pmaData.setSelector(getSelector());
        pmaData.setInitialisationProcedure(getInitialisationProcedure());
        return pmaData;
    }
}
