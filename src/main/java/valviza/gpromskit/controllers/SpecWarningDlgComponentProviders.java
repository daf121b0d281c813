/*
 * Builds the parts of a specification warning dialog from one of two inputs: a non-empty list of
 * export problems, or a non-empty nested map of unit problems. Each provider supplies a title, a
 * JOptionPane message type, a PSEOptionPane option set, a footer text area and a central
 * tree-table panel. For the central panel, each call builds a fresh model, panel and controller,
 * then pre-populates the model. The export provider always reports errors with a cancel-only
 * option, while the unit provider scans its map on each call to choose its text, icon and options.
 * In the unit pane, a problem-row click, or Enter with a problem selected, disposes the enclosing
 * window.
 */
package valviza.gpromskit.controllers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import valviza.gpromskit.flowsheeting.view.FsExportProblemModelController;
import valviza.gpromskit.flowsheeting.view.FsExportProblemTreeTableModel;
import valviza.gpromskit.flowsheeting.view.FsHierarchicalProblemPanel;
import valviza.gpromskit.flowsheeting.view.FsProblemModelController;
import valviza.gpromskit.flowsheeting.view.FsProblemTreeTableModel;
import valviza.gpromskit.flowsheeting.view.ProcessUnitProblemHandler;
import valviza.gpromskit.models.ExportProblem;
import valviza.gpromskit.models.ExportProblemType;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.UnitProblem;
import valviza.gpromskit.models.UnitProblemType;
import valviza.gpromskit.models.UnitProblems;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * A static factory for the creation of instances of specification
 * warning dialog component providers.
 */
public class SpecWarningDlgComponentProviders {
	
	/**
	 * ERRORS_DIALOG_OPTIONS allow only cancelling, while WARNINGS_DIALOG_OPTIONS also offer
	 * continuing; the unit provider picks icon and options by different tests, so an error icon
	 * can appear with the continue choice.
	 */
	private static final int ERRORS_MESSAGE_TYPE = JOptionPane.ERROR_MESSAGE;
	private static final int WARNINGS_MESSAGE_TYPE = JOptionPane.WARNING_MESSAGE;
	private static final int ERRORS_DIALOG_OPTIONS = PSEOptionPane.ONLY_CANCEL_OPTION;
	private static final int WARNINGS_DIALOG_OPTIONS = PSEOptionPane.CONTINUE_CANCEL_OPTION;
	private static final String EXPORT_PROBLEMS_TITLE = "Errors preventing execution from proceeding";
	/**
	 * The three %s slots take the errors word, the separator and the warnings word in that order,
	 * and getTitle fills any unused slot with an empty string.
	 */
	private static final String UNIT_PROBLEMS_TITLE_FORMAT = "%s%s%s concerning the model";
	private static final String ERRORS_STRING = "Errors";
	private static final String WARNINGS_STRING = "Warnings";
	private static final String SEPARATOR_STRING = "/";
	private static final String ERRORS_BOTTOM_MESSAGE = 
		"\nDouble-clicking on an item in the tree will (where possible) take you to the source of the error.\n" +
		"\nTip: Ensure that all the required and correct libraries are open.\n";
	/**
	 * Footer tip for each export problem type; a type without an entry gets an empty footer from
	 * getFooterText.
	 */
	private static final ImmutableMap<ExportProblemType, String> exportProblemTypeToTipMap = 
		new ImmutableMap.Builder<ExportProblemType, String>()
		.put(ExportProblemType.DUPLICATE_EXPORT_TARGET, 
				"\nTip: The 'Export file' on the entity's 'Properties' tab should be checked.\n")
		.put(ExportProblemType.UNRESOLVED_REFERENCES, 
				"\nTip: Ensure that all the required and correct libraries are open.\n")
		.build();
	/**
	 * Shown when no MODEL_UNRESOLVED problem exists, which is also when getDialogOptions offers
	 * continuing.
	 */
	private static final String WARNINGS_BOTTOM_MESSAGE = 
		"\nThe problem may still execute despite the above errors and warnings, but it " +
		"is strongly recommended that the issues are fixed.\n" + 
		"\n'Model Problems' can be resolved in the MODEL by editing it on its 'Interface' " +
		"or 'Specification' tab.\n" +
		"\n'Unit Specification' issues can be resolved by opening the 'Edit' dialogs of the " +
		"offending UNITs and correcting their specifications. " +
		"Double-clicking on an item in the list will navigate to the flowsheet " +
		"containing the UNIT in question.\n" +
		"Note: sometimes all that is necessary is to open the 'Edit' dialog and click [OK] without making any explicit changes" +
		" - doing this deletes the values for any specifications that no longer exist and accepts the default values for any newly added " +
		"specifications.\n" +		
		"\nIn any case it should be verified that the correct libraries are loaded before making any changes.\n";
	
	/**
	 * Creates a component provider concerning errors encountered when using
	 * the Exporters dialog.
	 * 
	 * @param problems
	 * 			the export problems encountered
	 * @return
	 * 		the component provider for the dialog
	 */
	public static ExportProblemsComponentProvider newExportProblemsComponentProvider(
			List<ExportProblem> problems) {
		return new ExportProblemsComponentProvider(problems);
	}
	
	/**
	 * Creates a component provider concerning errors and warnings encountered
	 * when executing the problem.
	 * 
	 * @param problems
	 * 			the unit problems encountered
	 * @return
	 * 		the component provider for the dialog
	 */
	public static UnitProblemsComponentProvider newUnitProblemsComponentProvider(
			Map<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> problems) {
		return new UnitProblemsComponentProvider(problems);
	}
	
	/*
	 * The component provider for the export dialog error pane.
	 */
	private static class ExportProblemsComponentProvider implements
			SpecWarningDlgComponentProvider {

		/**
		 * Non-empty after construction; only the first element's type picks the footer tip.
		 */
		List<ExportProblem> m_Problems;

		public ExportProblemsComponentProvider(List<ExportProblem> problems) {
			// checkNotNull throws NullPointerException for null and checkArgument throws
			// IllegalArgumentException for an empty list, which keeps the get(0) in getFooterText
			// in range.
			m_Problems = Preconditions.checkNotNull(problems);
			Preconditions.checkArgument(!problems.isEmpty());
		}

		@Override
		public JTextArea getFooter() {
			return DialogUtilities.createMultiLineLabel(getFooterText());
		}
		
		private String getFooterText() {
			// Only the first problem decides: for a list that starts with DUPLICATE_EXPORT_TARGET
			// and then has UNRESOLVED_REFERENCES, the footer shows only the export-file tip.
			String footerMsg = exportProblemTypeToTipMap.get(m_Problems.get(0).getType());
			return footerMsg == null ? "" : footerMsg;
		}

		@Override
		public String getTitle() {
			return EXPORT_PROBLEMS_TITLE;
		}

		@Override
		public int getDialogOptions() {
			return ERRORS_DIALOG_OPTIONS;
		}

		@Override
		public int getMessageType() {
			return ERRORS_MESSAGE_TYPE;
		}

		@Override
		public JPanel getCentralWarningPane() {
			// A new model, view and controller are created on every call, so each call returns a
			// separate panel filled from the same problem list.
			final FsExportProblemTreeTableModel problemModel 
				= new FsExportProblemTreeTableModel();
			final FsHierarchicalProblemPanel problemView 
				= new FsHierarchicalProblemPanel(problemModel);
			FsExportProblemModelController problemController = 
					new FsExportProblemModelController(problemModel, problemView);
			problemController.prePopulateModel(m_Problems);
			// The preferred size copies the tree table's size as it is after the model has been
			// populated.
			problemView.setPreferredSize(problemView.getTreeTable().getSize());
			return problemView;
		}

	}
	
	/*
	 * The component provider for the unit problems dialog error and warning 
	 * pane.
	 */
	private static class UnitProblemsComponentProvider implements
			SpecWarningDlgComponentProvider {
		
		/**
		 * Outer keys, walked as flowsheets, map to inner maps from unit element to that element's
		 * problems; the severity scans and the tree model both read this structure.
		 */
		private final Map<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> m_Problems;

		public UnitProblemsComponentProvider(
				Map<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> problems) {
			// Null and empty maps are rejected; the inner maps and lists are not checked here.
			m_Problems = Preconditions.checkNotNull(problems);
			Preconditions.checkArgument(!problems.isEmpty());
		}

		@Override
		public JTextArea getFooter() {
			// The footer follows hasFatalErrors rather than hasErrors, so its text matches the
			// option set from getDialogOptions.
			return DialogUtilities.createMultiLineLabel(hasFatalErrors() ? 
					ERRORS_BOTTOM_MESSAGE : WARNINGS_BOTTOM_MESSAGE);
		}

		@Override
		public String getTitle() {
			// Example: with one ERROR and one WARNING, the slots become "Errors", "/" and
			// "Warnings", giving "Errors/Warnings concerning the model"; with only warnings, the
			// title is "Warnings concerning the model".
			return String.format(UNIT_PROBLEMS_TITLE_FORMAT, 
					(hasErrors() ? ERRORS_STRING : ""),
					(hasErrors() && hasWarnings() ? SEPARATOR_STRING : ""),
					(hasWarnings() ? WARNINGS_STRING : ""));
		}

		@Override
		public int getDialogOptions() {
			// Only a MODEL_UNRESOLVED problem removes the continue choice; an ERROR-severity
			// problem of another type still gets the error icon from getMessageType, together with
			// continue and cancel.
			return hasFatalErrors() ? ERRORS_DIALOG_OPTIONS : WARNINGS_DIALOG_OPTIONS;
		}

		@Override
		public int getMessageType() {
			return (hasErrors() ? ERRORS_MESSAGE_TYPE : WARNINGS_MESSAGE_TYPE);
		}

		@Override
		public JPanel getCentralWarningPane() {
			final FsProblemTreeTableModel problemModel = new FsProblemTreeTableModel();
			final FsHierarchicalProblemPanel problemView = 
				new FsHierarchicalProblemPanel(problemModel);
			problemView.setProblemHandler(new ProcessUnitProblemHandler());
			// The closing listeners go onto this panel's tree table anew on each call, before the
			// controller fills the model.
			addMouseListener(problemView);
			addKeyListener(problemView);
			final FsProblemModelController problemController = 
				new FsProblemModelController(problemModel, problemView);
			problemController.prePopulateModel(m_Problems);
			problemView.setPreferredSize(problemView.getTreeTable().getSize());
			return problemView;
		}
		
		private void addMouseListener(final FsHierarchicalProblemPanel problemView) {
			MouseListener newListener = new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// When the panel reports the click as a problem-row action, the window holding
					// the panel is disposed; other clicks leave it open.
					if (problemView.shouldHandleProblemRowAction(e)) {
						closeWindowOfComponent(problemView);
					}
				}
				
			};
			// Registered ahead of the table's existing mouse listeners, so the close decision is
			// made before they see the event.
			addMouseListenerToFront(newListener, problemView);
		}
		
		private void addMouseListenerToFront(MouseListener newListener,
				FsHierarchicalProblemPanel problemView) {
			// Existing listeners are removed, the new one is added, and the old ones are re-added
			// in their original order; this puts the new listener first in the registration order
			// that AWT dispatches in.
			MouseListener[] listeners = problemView.getTreeTable().getMouseListeners();
			for (MouseListener l : listeners) {
				problemView.getTreeTable().removeMouseListener(l);
			}
			problemView.getTreeTable().addMouseListener(newListener);
			for (MouseListener l : listeners) {
				problemView.getTreeTable().addMouseListener(l);
			}
		}
		
		private void closeWindowOfComponent(JPanel panel) {
			// A null window is skipped, so nothing is disposed.
			Window window = DialogUtilities.getWindowForComponent(panel);
			if (window != null)
				window.dispose();
		}
		
		private void addKeyListener(final FsHierarchicalProblemPanel problemView) {
			KeyListener newListener = new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					// Enter closes the window only while a problem row is selected; with no
					// selection, Enter leaves it open.
					if (e.getKeyCode() == KeyEvent.VK_ENTER &&
							problemView.isProblemSelected()) {
						closeWindowOfComponent(problemView);
					}
				}
				
			};
			// Same remove, add and re-add sequence as addMouseListenerToFront, applied to key
			// listeners.
			addKeyListenerToFront(newListener, problemView);
		}
		
		private void addKeyListenerToFront(KeyListener newListener,
				FsHierarchicalProblemPanel problemView) {
			KeyListener[] listeners = problemView.getTreeTable().getKeyListeners();
			for (KeyListener l : listeners) {
				problemView.getTreeTable().removeKeyListener(l);
			}
			problemView.getTreeTable().addKeyListener(newListener);
			for (KeyListener l : listeners) {
				problemView.getTreeTable().addKeyListener(l);
			}
		}
		
		private boolean hasErrors() {
			return checkContainsSeverity(Problem.Severity.ERROR);
		}
		
		/**
		 * Fatal means at least one MODEL_UNRESOLVED problem, whatever its severity; this drives
		 * the footer and the option set.
		 */
		private boolean hasFatalErrors() {
			return checkContainsModelUnresolved();
		}
		
		private boolean hasWarnings() {
			return checkContainsSeverity(Problem.Severity.WARNING);
		}
		
		/**
		 * Returns on the first inner list that holds a MODEL_UNRESOLVED problem, and walks the
		 * whole map again on every call.
		 */
		private boolean checkContainsModelUnresolved() {
			for (Map.Entry<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> 
					flowsheet : m_Problems.entrySet()) {
				for (Map.Entry<UnitElement, List<? extends UnitProblem>> problemEntry 
						: flowsheet.getValue().entrySet()) {
					if (!UnitProblems.filter(problemEntry.getValue(), 
							UnitProblemType.MODEL_UNRESOLVED).isEmpty())
						return true;
				}
			}
			return false;
		}
		
		/**
		 * Scans every inner list and returns on the first match; getTitle can trigger up to four
		 * of these walks, because it calls hasErrors and hasWarnings twice each.
		 */
		private boolean checkContainsSeverity(Problem.Severity severity) {
			for (Map.Entry<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> 
					flowsheet : m_Problems.entrySet()) {
				for (Map.Entry<UnitElement, List<? extends UnitProblem>> problemEntry 
						: flowsheet.getValue().entrySet()) {
					// Problems.filter keeps the entries of the given severity, and a non-empty
					// result for any unit ends the scan with true.
					if (!Problems.filter(problemEntry.getValue(), severity).isEmpty())
						return true;
				}
			}
			// Also false when every inner map or list is empty.
			return false;
		}
		
	}
}
