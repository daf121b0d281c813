/* Stand-in for the old NetBeans editor library (org.netbeans.editor): creates the dialogs of the
   editor (find, replace, go to line), through a factory the application may set. */
package org.netbeans.editor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Dialog creation of the editor.
 */
public class DialogSupport
{
	/**
	 * Creates the editor dialogs.
	 */
	public interface DialogFactory
	{
		/**
		 * @param title dialog title
		 * @param panel content
		 * @param modal true for a modal dialog
		 * @param buttons buttons of the dialog
		 * @param sidebuttons true to place the buttons at the side, false below
		 * @param defaultIndex index of the default button or -1
		 * @param cancelIndex index of the button that Escape and closing press, or -1
		 * @param listener told of the button presses
		 * @return the dialog, not yet shown
		 */
		Dialog createDialog(String title, JPanel panel, boolean modal, JButton[] buttons,
			boolean sidebuttons, int defaultIndex, int cancelIndex, ActionListener listener);
	}

	private static DialogFactory s_Factory;

	private DialogSupport()
	{
	}

	public static void setDialogFactory(DialogFactory factory)
	{
		s_Factory = factory;
	}

	/**
	 * Creates a dialog with the factory set, or with the built-in one.
	 */
	public static Dialog createDialog(String title, JPanel panel, boolean modal, JButton[] buttons,
		boolean sidebuttons, int defaultIndex, int cancelIndex, ActionListener listener)
	{
		DialogFactory factory = s_Factory;
		if (factory != null)
		{
			return factory.createDialog(title, panel, modal, buttons, sidebuttons, defaultIndex,
				cancelIndex, listener);
		}
		Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		final JDialog d = new JDialog(owner, title,
			modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		d.getContentPane().add(panel, BorderLayout.CENTER);
		JPanel inner = new JPanel(new GridLayout(sidebuttons ? buttons.length : 1,
			sidebuttons ? 1 : buttons.length, 5, 5));
		for (JButton b : buttons)
		{
			inner.add(b);
			if (listener != null)
			{
				b.addActionListener(listener);
			}
		}
		JPanel outer = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		outer.add(inner);
		d.getContentPane().add(outer, sidebuttons ? BorderLayout.EAST : BorderLayout.SOUTH);
		if (defaultIndex >= 0)
		{
			d.getRootPane().setDefaultButton(buttons[defaultIndex]);
		}
		if (cancelIndex >= 0)
		{
			final JButton cancel = buttons[cancelIndex];
			d.getRootPane().registerKeyboardAction(new AbstractAction()
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e)
				{
					cancel.doClick(10);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			d.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					cancel.doClick(10);
				}
			});
		}
		d.pack();
		return d;
	}
}
