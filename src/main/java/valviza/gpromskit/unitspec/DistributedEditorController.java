package valviza.gpromskit.unitspec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Controller for a PMA distributed value editor.
 */
public class DistributedEditorController extends SpecificationPanelController {
    private DistributedValueEditor m_DistributedEditor;

    /**
     * Constructor of the controller.
     *
     * @param element The element to control.
     * @param distributedEditor The editor of the element.
     */
    public DistributedEditorController(SpecificationPanelElement element, DistributedValueEditor distributedEditor) {
        super(element);
        m_DistributedEditor = distributedEditor;
    }

    /**
     * Listener for the scalar or basis distribution buttons.
     */
    private class ButtonListener implements ActionListener {
        /**
         * False selects the scalar editor and true selects the distributed editor.
         */
        private final boolean m_Distributed;

        /**
         * Constructor of the listener.
         *
         * @param distributed True if the button clicked determine a distributed editor.
         */
        ButtonListener(boolean distributed) {
            m_Distributed = distributed;
        }

        /**
         * Display the desired editor.
         *
         * @param e Button event.
         */
        public void actionPerformed(ActionEvent e) {
            // The mode is stored on the specification value first, so update() shows the editor
            // matching that mode.
            getSpec().getValue().setDistributedMode(m_Distributed);
            m_DistributedEditor.update();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        // Changes typed into the scalar text field are handled through this listener.
        new TextFieldListener(m_DistributedEditor.getScalarEditor()).attach();

        m_DistributedEditor.getScalarButton().addActionListener(new ButtonListener(false));
        m_DistributedEditor.getDistributedButton().addActionListener(new ButtonListener(true));
    }
}
