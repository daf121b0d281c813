/*
 * Builds a Swing panel that lists the connection endpoints a renumbering result can change, each
 * as a "from --> to" line, and those it cannot change, then shows it in one of two modal dialogs.
 * showDialog picks the dialog from whether anything can be renumbered. When nothing can, it asks
 * Continue or Cancel; otherwise it offers Renumber, Don't renumber and Cancel. Only Renumber calls
 * performRenumbering on the result, and a parse failure during that call is shown in an error
 * dialog but still counts as not cancelled. Both lists clear their selection when they permanently
 * lose focus.
 */
package valviza.gpromskit.views;

import com.google.common.base.Joiner;

import info.clearthought.layout.TableLayout;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.ProblemReportBuilder;

/**
 * Shows the result of running {@link ConnectionRenumberer} on a flowsheet, and
 * performs the renumbering if desired.
 * <p>
 * The panel will include the following information:
 * <ul>
 * <li>Endpoints which can be renumbered
 * <li>Endpoints for which renumbering is impossible
 * <li>A warning if any ConnectionPoint is referenced in the gPROMS language
 * </ul>
 *
 */
public class ConnectionRenumbererDialogPanel extends JPanel
{
	private static final String RENUMBER_TITLE =
		"Renumber flowsheet connections?"; //$NON-NLS-1$
	private static final String NOTHING_TO_RENUMBER_TITLE =
		"Flowsheet cannot be renumbered"; //$NON-NLS-1$

	/**
	 * Built once, when the class loads, as an HTML problem table wrapped in html tags so that the
	 * JLabel renders it as formatted text rather than literal markup.
	 */
	private static final String USED_IN_LANGUAGE_WARNING = "<html>" + //$NON-NLS-1$
		new ProblemReportBuilder (new Problem[] {
			Problems.newWarning ("One or more ports may be used in the gPROMS language.\nThese will not be modified.") }) //$NON-NLS-1$
			.getMessageAsHTMLTable() + "</html>"; //$NON-NLS-1$

	private final ConnectionRenumberer.Result m_Renumbering;

	/**
	 * Create a DialogPanel for the supplied <code>todo</code>.
	 *
	 */
	public ConnectionRenumbererDialogPanel (ConnectionRenumberer.Result todo)
	{
		// Two columns (preferred, fill) and five preferred-height rows; rows 0 to 3 hold up to two
		// heading-and-list pairs, and row 4 is kept for the language warning, which spans both
		// columns.
		super (new TableLayout (new double[][] {
			{ TableLayout.PREFERRED, TableLayout.FILL },
			{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED }}));
		m_Renumbering = todo;

		DialogUtilities.insetBorder (this);
		((TableLayout) getLayout()).setVGap(6);

		// The row counter advances only as sections are added, so when nothing can be renumbered
		// the cannot-renumber heading and list move up into rows 0 and 1 instead of leaving empty
		// rows.
		int row = 0;
		if (!m_Renumbering.getToRenumber().isEmpty())
		{
			add (createToRenumberHeading(), "0," + (row++)); //$NON-NLS-1$
			add (createScrollWithSmallInset (createToRenumberList()), "0," + (row++)); //$NON-NLS-1$
			// The warning is only added with the to-renumber section, and always goes in row 4
			// however many rows above it are used.
			if (m_Renumbering.isReferencedInLanguage())
				add (createUsedInLanguageWarningLabel(), "0,4,1,4"); //$NON-NLS-1$
		}
		if (!m_Renumbering.getCannotRenumber().isEmpty())
		{
			add (createCannotRenumberHeading(), "0," + (row++)); //$NON-NLS-1$
			add (createScrollWithSmallInset (createCannotRenumberList()), "0," + (row++)); //$NON-NLS-1$
		}
	}

	private Container createToRenumberHeading()
	{
		return DialogUtilities.createMessageArea (
			"These connection endpoints can be renumbered, as shown,\nfollowing the removal of other connections:"); //$NON-NLS-1$
	}

	private JList createToRenumberList()
	{
		return newFocusClearingListComponent (toRenumberAsText());
	}

	private String [] toRenumberAsText()
	{
		ArrayList <String> text = new ArrayList <String> ();
		// Writes one list line per map entry, with the key's expression left of the arrow and the
		// value's on the right.
		for (Map.Entry <ConnectionPoint, ConnectionPoint> legacyToCurrentName :
			m_Renumbering.getToRenumber().entrySet())
		{
			text.add (legacyToCurrentName.getKey().getExpressionString (false) +
				" --> " + //$NON-NLS-1$
				legacyToCurrentName.getValue().getExpressionString (false));
		}
		return text.toArray (new String [text.size()]);
	}

	private Container createCannotRenumberHeading()
	{
		// When there is no to-renumber section, this heading comes first and states why
		// renumbering is impossible; otherwise its leading newline separates it from the list
		// above.
		String message = (m_Renumbering.getToRenumber().isEmpty())
			? "These connection endpoints cannot be automatically renumbered\nfollowing the removal of a connection from their Port:" //$NON-NLS-1$
			: "\nThese connection endpoints cannot be automatically renumbered:"; //$NON-NLS-1$
		return DialogUtilities.createMessageArea (message);
	}

	private JList createCannotRenumberList()
	{
		JList jList = newFocusClearingListComponent (cannotRenumberAsText());
		// The background is set before the list is wrapped, so createScrollWithSmallInset picks up
		// this colour for the inset border too.
		jList.setBackground (getBackground());
		return jList;
	}

	private String [] cannotRenumberAsText()
	{
		ArrayList <String> text = new ArrayList <String> ();
		for (ConnectionPoint cp : m_Renumbering.getCannotRenumber())
		{
			text.add (cp.getExpressionString (false));
		}
		return text.toArray (new String [text.size()]);
	}

	private JLabel createUsedInLanguageWarningLabel()
	{
		JLabel label = new JLabel (USED_IN_LANGUAGE_WARNING);
		label.setFont (UIManager.getLookAndFeelDefaults().getFont ("OptionPane.font")); //$NON-NLS-1$
		return label;
	}

	/**
	 * Static so both lists share one behaviour: the selection is cleared only on a permanent focus
	 * loss, and a temporary one, such as the window deactivating, keeps it.
	 */
	private static JList newFocusClearingListComponent (String [] text)
	{
		final JList jList = new JList<> (text);
		jList.addFocusListener (new FocusListener()
		{
			@Override
			public void focusGained (FocusEvent e)
			{
				// Ignore
			}

			@Override
			public void focusLost (FocusEvent e)
			{
				if (!e.isTemporary())
					jList.clearSelection();
			}
		});
		return jList;
	}

	private JScrollPane createScrollWithSmallInset (JList comp)
	{
		JScrollPane scroll = new JScrollPane (comp);
		// The viewport border takes the list's own background colour, so it appears as a 2-pixel
		// inset rather than a visible line; it reads the colour at wrap time.
		scroll.setViewportBorder (BorderFactory.createLineBorder (comp.getBackground(), 2));
		return scroll;
	}

	/**
	 * Show a dialog window for the given <code>todo</code>.
	 *
	 * @param dialogParent a JComponent from which the dialog window's
	 *     dialog ancestor is found.
	 *
	 * @return <code>false</code> if the user cancelled the dialog,
	 *     <code>true</code> otherwise (whether or not the user chose
	 *     "Renumber").
	 */
	public static boolean showDialog (JComponent dialogParent, ConnectionRenumberer.Result todo)
	{
		ConnectionRenumbererDialogPanel panel = new ConnectionRenumbererDialogPanel (todo);
		// Decided only by the to-renumber set; a result with cannot-renumber endpoints but nothing
		// to renumber gets the Continue/Cancel dialog.
		if (todo.getToRenumber().isEmpty())
			return panel.showNothingToRenumberDialog (dialogParent);
		return panel.showRenumberDialog (dialogParent);
	}

	private boolean showNothingToRenumberDialog (JComponent parent)
	{
	    final int choice =
	        PSEOptionPane.showConfirmDialog (parent, this, NOTHING_TO_RENUMBER_TITLE, PSEOptionPane.CONTINUE_CANCEL_OPTION, PSEOptionPane.WARNING_MESSAGE);
		// Any choice other than Continue, including Cancel, returns false.
		return (choice == PSEOptionPane.CONTINUE_OPTION);
	}

	private boolean showRenumberDialog (JComponent parent)
	{
		JButton [] choices = DialogUtilities.createButtons (new String [] {
			"&Renumber", //$NON-NLS-1$
			"&Don't renumber", //$NON-NLS-1$
			"Cancel" }); //$NON-NLS-1$

		// The returned value is the index in choices, with Renumber as the initial choice; any
		// value other than 0 or 1, such as Cancel at 2, falls through to false.
		int choice = PSEOptionPane.showOptionDialog (parent,
			this,
			RENUMBER_TITLE,
			PSEOptionPane.QUESTION_MESSAGE,
			null,
			choices,
			choices[0]);

		if (choice == 0)
		{
			try
			{
				m_Renumbering.performRenumbering();
			}
			catch (ParseFailedException ex)
			{
				// After a failed parse the method still returns true, because the user did choose
				// Renumber.
				showParseFailedError (parent, ex);
			}
			return true;
		}

		else if (choice == 1)
			return true;

		return false;
	}

	private void showParseFailedError (JComponent parentComp, ParseFailedException ex)
	{
		// The detail text is the exception message followed by each parse error on its own line.
		PSEOptionPane.showErrorDialog (parentComp, RENUMBER_TITLE,
			"The renumbering failed due to an unexpected failure to parse the gPROMS language", //$NON-NLS-1$
			"" + ex.getMessage() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
				Joiner.on ("\n").join (ex.getErrors())); //$NON-NLS-1$
	}
}
