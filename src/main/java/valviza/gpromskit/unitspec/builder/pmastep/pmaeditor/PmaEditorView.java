package valviza.gpromskit.unitspec.builder.pmastep.pmaeditor;

import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.util.Problem;

public interface PmaEditorView {

    void setUomOptions(List<UomChoice> uomOptions);

    /**
     * @param uomChoice
     *      non-null.
     */
    void setSelectedUomOption(UomChoice uomChoice);

    /**
     * @param plainTextUom
     *      <ul>
     *      <li>non-null</li>
     *      <li>may be empty</li>
     *      </ul>
     */
    void setPlainTextUom(String plainTextUom);

    /**
     * @param defaultValue
     *      non-null
     */
    void setDefaultValue(String defaultValue);

    /**
     * @param options
     *      non-null
     */
    void setDefaultValueOptions(List<String> options);

    /**
     * @param lowerBound
     *      non-null
     */
    void setLowerBound(String lowerBound);

    /**
     * @param upperBound
     *      non-null
     */
    void setUpperBound(String upperBound);

    /**
     * @param problems
     *      non-null
     */
    void setProblems(List<Problem> problems);

    /**
     * Called once for every input on each problem refresh.
     */
    void indicateInputProblemSeverity(
        PmaEditorInput input,
        @Nullable Problem.Severity severity);

    /**
     * The listener receives each field edit and focus change.
     */
    void setViewListener(Listener listener);

    /**
     * Returns true if the editing was approved, or false if it was cancelled, just as
     * showSelectorOrIpView does.
     */
    boolean showVariableOrParameterView(String iconResourceKey, String title);

    /**
     * @return <ul>
     *     <li>true if the editing was approved</li>
     *     <li>false if editing was cancelled</li>
     *     </ul>
     */
    boolean showSelectorOrIpView(String iconResourceKey, String title);

    /**
     * Shown only while the plain-text UOM choice is selected.
     */
    void showPlainTextUomEditor();

    void hidePlainTextUomEditor();

    /**
     * Each callback updates the model and triggers validation before the view is refreshed.
     */
    interface Listener {

        void onSelectedUomChange(UomChoice uomChoice);

        void onPlainTextUomChange(String symbol);

        void onDefaultValueChange(String defaultValue);

        void onLowerBoundChange(String lowerBound);

        void onUpperBoundChange(String upperBound);

        void onFocusGained(PmaEditorInput input);

        void onFocusLost();
    }
}
