/*
 * Keeps a tab icon in step with the worst language problem of a document entity. A listener on the
 * model's "problems" property and a first refresh queued in the constructor both call
 * refreshLanguageProblemIcon. That method reads the language problems, picks the highest severity
 * and sets the matching icon on the tab named by getTabForLanguageProblems. detach removes the
 * listener before the superclass detaches.
 */
package valviza.commonkit.views;

import com.google.common.collect.ImmutableList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainTab;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.ProblemSeverityIcon;

/**
 * Base implementation of a DocumentEntityView.
 */
public abstract class AbstractDocumentEntityView<T extends DocumentEntity>
		extends ComponentView<T> {

	private final PropertyChangeListener m_LanguageProblemListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			refreshLanguageProblemIcon();
		}
	};

	public AbstractDocumentEntityView(T model) {
		super(model);
		model.addPropertyChangeListener("problems", m_LanguageProblemListener);
		// The first refresh is queued on the Swing event thread with invokeLater, so it does not
		// run inside this constructor.
		SwingUtilities.invokeLater(
				new Runnable() {

					@Override
					public void run() {
						refreshLanguageProblemIcon();
					}
				});
	}

	void refreshLanguageProblemIcon() {

		// find the highest severity among the language problems
		ImmutableList<Problem> problems = ( (DocumentEntity) getModel() ).getProblems(
				GrainProblemKind.LANGUAGE );
		// An empty list gives no severity, and a null severity gives a null icon, which clears the
		// icon on the tab.
		Problem.Severity highest = problems.isEmpty() ? null : Problems.getHighestSeverity(
				problems );

		// set the icon for the tab
		Icon icon = highest == null ? null : ProblemSeverityIcon.forSeverity(highest);

		// The base getTabbedPane in AbstractView returns null, and in that case nothing is set.
		GrainViewTabbedPane<T> tabbedPane = getTabbedPane();
		if (tabbedPane != null)
			tabbedPane.setIconAt(getTabForLanguageProblems(), icon);
	}

	/**
	 * Subclasses can override this to put the problem icon on another tab.
	 */
	protected GrainTab getTabForLanguageProblems() {

		return GrainTab.LANGUAGE;
	}

	/**
	 * Removes the listener added in the constructor, so model changes no longer reach this view.
	 */
	@Override
	public void detach() {

		( (DocumentEntity) getModel() ).removePropertyChangeListener(
				"problems", m_LanguageProblemListener);
		super.detach();
	}
}
