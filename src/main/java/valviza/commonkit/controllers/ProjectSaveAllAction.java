/*
 * Action built from the "projectSaveAll" resource key that hands all of its work to
 * WorkspaceController.saveAll, with no enable logic of its own.
 */
package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

public class ProjectSaveAllAction extends AbstractResourceInitialisedAction {

    public ProjectSaveAllAction() {
        super("projectSaveAll");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WorkspaceController.saveAll();
    }
}
