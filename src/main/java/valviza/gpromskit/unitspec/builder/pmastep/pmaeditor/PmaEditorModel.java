package valviza.gpromskit.unitspec.builder.pmastep.pmaeditor;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.EditedPma;
import valviza.util.Problem;

/**
 * Every method named "AndValidate" stores the value and then recomputes the problems for all
 * inputs.
 */
public interface PmaEditorModel {

    ImmutableList<UomChoice> getUomOptions();

    /**
     * @return
     *      key of the icon resource for the edited PMA.
     */
    String getPmaIconResourceKey();

    /**
     * @return
     *      the editor title, including the id of the PMA being edited.
     */
    String getEditorTitle();

    /**
     * Returns true when the PMA has a selector or an IP. In that case the default value is picked
     * from getSelectorOrIpOptions.
     */
    boolean isEditedPmaSelectorOrIp();

    /**
     * Only valid while isEditedPmaSelectorOrIp returns true.
     */
    ImmutableList<String> getSelectorOrIpOptions();

    EditedPma getEditedPma();

    /**
     * @param pma
     *      the PMA to be edited.
     */
    void setEditedPmaAndValidate(EditedPma pma);

    /**
     * @return
     *      always non-null
     */
    UomChoice getUomChoice();

    void setUomChoiceAndValidate(UomChoice uomChoice);

    /**
     * @return
     *      symbol, possibly empty.
     */
    String getPlainTextUom();

    void setPlainTextUomAndValidate(String symbol);

    /**
     * @return
     *      <ul>
     *      <li>If the edited PMA is in a variable-value package:
     *          the default value in the current UOM.</li>
     *      <li>If the edited PMA is a selector or IP value:
     *          the chosen option.</li>
     *      </ul>
     */
    String getDefaultValue();

    /**
     * @param defaultValue
     *      <ul>
     *      <li>Used as default value in a variable-value package or</li>
     *      <li>selected option in a selector or IP value.</li>
     *      </ul>
     *
     * @see #setUomChoiceAndValidate(UomChoice)
     * @see #isEditedPmaSelectorOrIp()
     */
    void setDefaultValueAndValidate(String defaultValue);

    /**
     * Lower bound text in the current UOM, possibly an expression.
     */
    String getLowerBound();

    void setLowerBoundAndValidate(String lowerBound);

    String getUpperBound();

    void setUpperBoundAndValidate(String upperBound);

    /**
     * Null means that no input has focus.
     */
    void setFocusedInput(@Nullable PmaEditorInput input);

    /**
     * Returns the problems of the focused input only.
     */
    ImmutableList<Problem> getProblems();

    Problem.Severity getHighestSeverityForInput(PmaEditorInput input);
}
