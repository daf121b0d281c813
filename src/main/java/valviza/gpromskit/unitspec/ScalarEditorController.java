/*
 * Adds a text-field listener on a scalar editor's value field to the listeners the base controller
 * sets up.
 */
package valviza.gpromskit.unitspec;

public class ScalarEditorController extends SpecificationPanelController {
/*> INSTANCE VARIABLES <*/
    private final ScalarValueEditor m_ScalarEditor;

/*> CONSTRUCTORS <*/
    public ScalarEditorController(SpecificationPanelElement element,
            ScalarValueEditor scalarEditor) {
        super(element);
        m_ScalarEditor = scalarEditor;
    }

/*> OVERRIDDEN METHODS <*/
    @Override
    protected void initListeners() {
        super.initListeners();
        boolean updateOnFocus = m_ScalarEditor.updateOnFocusOnly();
        // The editor's construction-time flag selects whether updates happen on focus change only.
        new TextFieldListener(m_ScalarEditor.getValueEditor(), updateOnFocus).attach();
    }
}
