/*
 * Adds a text-chat strip under the image of a CostasDialog. An uneditable output field sits above
 * an editable input field, and both are handed to an ElizaMain once it has read its script.
 * Showing the dialog also brings it to the front and moves keyboard focus into the input field.
 */
package valviza.eggs;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import valviza.eggs.Eliza.ElizaMain;

public class CostasElizaDialog extends CostasDialog {

	public CostasElizaDialog(Window owner, String title, Icon icon) {		
		super(owner, title, icon);
		
		elizaPanel = new JPanel();
		elizaPanel.setLayout(new BorderLayout());

		output = new JTextField(30);
		output.setEditable(false);
		input = new JTextField(30);
		input.setEditable(true);					

		elizaPanel.add(output, BorderLayout.NORTH);
		elizaPanel.add(input, BorderLayout.SOUTH);

		getContentPane().add(elizaPanel, BorderLayout.SOUTH);

		// The superclass already packed and positioned the dialog before this panel existed, so it
		// is packed and centred again to fit the new fields.
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);

		ElizaMain eliza = new ElizaMain();
		eliza.readScript(true);
		eliza.runProgram(input,output);
	}

	// overriding to get around nasty focus problems		
	public void setVisible(boolean show) {
		super.setVisible(show);
		if (show) {
				this.toFront();
				// The focus request is queued on the event thread so that it runs after the dialog
				// has been shown, not while it is still being made visible.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						input.requestFocus();
					}
				});
		} else {
			super.setVisible(show);return;
		}
	}

	protected JPanel elizaPanel=null;
	protected JTextField input=null;
	protected JTextField output=null;
}
