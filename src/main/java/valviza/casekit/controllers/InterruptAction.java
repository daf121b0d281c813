/*
 * Lets the user stop execution of the selected case projects whose execution driver reports it can
 * be interrupted. A modal panel offers the choice, told whether any of those cases supports early
 * acceptance. The chosen result is then applied to each case's driver in turn. The enabled state
 * comes from the base class, which re-checks isApplicableToCase whenever a selected case's
 * execution state changes.
 */
package valviza.casekit.controllers;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JDialog;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.IActivityExecutionDriver;
import valviza.gpromskit.models.ActivityType;
import valviza.gserver.FatalKernelException;
import valviza.gserver.KernelException;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.HideableAction;
import valviza.util.gui.PSEOptionPane;

/**
 * Interrupt the kernel.
 */
public final class InterruptAction extends AbstractActivityStateAction implements HideableAction {

	/**
	 * Create a new InterruptAction.
	 *
	 * Enabled only when execution is in progress.
	 */
	public InterruptAction() {
		super("kernelInterrupt");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The set is recomputed at click time, so cases that stopped being interruptible since the
		// action was enabled are left out.
		Collection<CaseProject> cases = getApplicableCases();
		if(cases.isEmpty()) {
			// This cannot really happen as the enabled state of the action should take care of this.
			return;
		}

		InterruptActionPanel panel = new InterruptActionPanel(anySupportsEarlyAcceptance(cases));
		// Example: one case gives its name; three cases give "3 selected Case Projects". The text
		// is used in the dialog title and as the error dialog title.
		String nameOfCases = cases.size() == 1 ? cases.iterator().next().getName() : "" + cases.size() + " selected Case Projects";
		JDialog dlg = createDialog(panel, nameOfCases);

		// The dialog is modal, so this blocks until it is closed, including by Escape; the panel's
		// result is read only afterwards.
		dlg.setVisible(true);
		dlg.dispose();

		try {
			// A KernelException from any case ends the loop, so later cases receive no command. A
			// FatalKernelException is ignored silently, while other kernel errors are shown with
			// the action name.
			for (CaseProject caseProj : cases) {
				IActivityExecutionDriver executionDriver = caseProj.getExecutionDriver();
				switch (panel.getResult()) {
					case EarlyAcceptance:
						// Early acceptance is sent only to cases whose activity supports it; other
						// cases get no command for this choice.
						if(supportsEarlyAcceptance(caseProj)) {
							executionDriver.interruptAcceptingResults();
						}
						break;
					case Interrupt:
						executionDriver.interrupt();
						break;
					case Abort:
						executionDriver.abort();
						break;
				}
			}
		} catch (FatalKernelException ignore) {
		} catch (KernelException ex) {
			PSEOptionPane.showMessageDialog(
					DialogUtilities.getWindowForComponent(null),
					getValue(Action.NAME) + "\n" + ex.getMessage(),
					nameOfCases,
					PSEOptionPane.ERROR_MESSAGE);
		}
	}

	private boolean anySupportsEarlyAcceptance(Collection<CaseProject> cases) {
		for (CaseProject caseProj : cases) {
			if (supportsEarlyAcceptance(caseProj)) {
				return true;
			}
		}
		return false;
	}

	private JDialog createDialog(InterruptActionPanel panel, String nameOfCases) {
		JDialog dlg = new JDialog(
				DialogUtilities.getWindowForComponent(null),
				"Stop execution of " + nameOfCases,
				JDialog.DEFAULT_MODALITY_TYPE);
		dlg.getContentPane().add(panel);
		DialogUtilities.insetBorder(panel, 8, 8, 8, 8);
		dlg.pack();
		dlg.setLocationRelativeTo(DialogUtilities.getWindowForComponent(null));
		DialogUtilities.registerEscapeAction(dlg);
		return dlg;
	}

	/**
	 * Only estimation and experiment-design activities qualify; all other activity types return
	 * false.
	 */
	public static boolean supportsEarlyAcceptance(CaseProject cp) {
		ActivityType activityType = cp.getActivityType();
		return activityType == ActivityType.ESTIMATE
				|| activityType == ActivityType.EXPERIMENT_DESIGN;
	}

	@Override
	public boolean hideFromMenu() {
		// Hidden only when at most one case is selected, the action is disabled and the
		// release-licence action is itself not hidden.
		return getSelectedCasesCount() <= 1 && !isEnabled() && !ReleaseLicenceAction.instance().hideFromMenu();
	}

	@Override
	protected boolean isApplicableToCase(CaseProject caseProject) {
		return caseProject.getExecutionDriver().isInterruptable();
	}

}
