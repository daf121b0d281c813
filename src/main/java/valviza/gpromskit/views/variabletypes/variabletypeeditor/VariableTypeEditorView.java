/*
 * Defines the two-way contract for a variable-type editor view. The view reports each user edit,
 * focus change and unit choice to a registered Listener. The other side pushes field values, unit
 * options, validation problems and enabled states back through the setters. A unit of measure
 * comes either from a chosen UomChoice or from free text, and the free-text editor is shown or
 * hidden on its own.
 */
package valviza.gpromskit.views.variabletypes.variabletypeeditor;

import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.util.Problem;

interface VariableTypeEditorView {

    interface Listener {
        void onNameChange(String name);
        void onSelectedUomChange(UomChoice option);
        void onPlainTextUomChange(String uom);
        void onDeltaChange(boolean isDelta);
        void onDefaultValueChange(String defaultValue);
        void onLowerBoundChange(String lowerBound);
        void onUpperBoundChange(String upperBound);
        void onFocusGained(VariableTypeEditorInput input);
        void onFocusLost();
    }

    void setViewListener(Listener listener);

    void setUomOptions(List<UomChoice> options);
    void setName(String name);

    void setSelectedUomOption(UomChoice option);
    void setPlainTextUom(String uom);
    void setDelta(boolean isDelta);
    void setDefaultValue(String defaultValue);
    void setLowerBound(String lowerBound);
    void setUpperBound(String upperBound);

    void setProblems(List<Problem> problems);
    void indicateInputProblemSeverity(VariableTypeEditorInput input, @Nullable Problem.Severity severity);

    void enableOkAction(boolean enable);
    void enableEditing(boolean enable);

    boolean show();

    void showPlainTextUomEditor();
    void hidePlainTextUomEditor();
}
