package valviza.commonkit.views;

import com.valviza.swing.html.HTMLPaneBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DisposeWindowAction;
import valviza.util.gui.HTMLGuiUtil;

/**
 * A simple dialog that shows a single HTML page with a "Close" button.
 */
@SuppressWarnings("serial")
public class SimpleHTMLDialog extends JDialog
{
	//=================================================================================================================
	// CONSTRUCTORS
	
	/**
	 * Construct an HTML Dialog which is non-modal by default.
	 * The dialog will remain hidden.
	 * @param parent the parent window, may be null.
	 */
	public SimpleHTMLDialog(Window parent, String title, String text, Dimension size)
	{
		super(parent);
		// The parent is passed on again only to centre the dialog over it; a null parent centres
		// it on the screen.
		init(parent, title, text, size);
	}

	//=================================================================================================================
	// IMPLEMENTATION

	private void init(Component parent, String title, String text, Dimension size)
	{
		setTitle(title);
		// Non-modal, so setVisible(true) returns at once instead of blocking the caller.
		setModal(false);
		JEditorPane htmlPane = HTMLPaneBuilder.createHtmlPane().build();
		HTMLGuiUtil.setHTML(htmlPane, text);

		JPanel buttonArea = DialogUtilities.createButtonArea(new String[] { "&Close" }, SwingConstants.CENTER, 
			new DisposeWindowAction());
		buttonArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		JScrollPane scrollPane = new JScrollPane(htmlPane);
		// Each component gets its own copy of size, so neither shares the caller's Dimension or
		// the other's.
		scrollPane.setPreferredSize(new Dimension(size));

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(buttonArea, BorderLayout.SOUTH);
		contentPane.add(scrollPane, BorderLayout.CENTER);
		contentPane.setPreferredSize(new Dimension(size));

		getContentPane().add(contentPane);
		// pack() must follow the adds and the preferred sizes above, and centring must follow
		// pack() so it uses the final size.
		pack();
		setLocationRelativeTo(parent);

		// Close on button click or Escape
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		DialogUtilities.registerEscapeAction(this);
	}
}
