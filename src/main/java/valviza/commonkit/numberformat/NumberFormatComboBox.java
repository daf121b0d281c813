/*
 * Shows every PSENumberFormat value in a combo box and renders each one by its display name
 * relative to a default format fixed at construction. A label can be attached, and it is then
 * refreshed with a formatted example of pi each time the box fires an action event. USE_DEFAULT is
 * resolved to that same default both when rendering and in the example.
 */
package valviza.commonkit.numberformat;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class NumberFormatComboBox extends JComboBox
{
	private final PSENumberFormat m_DefaultFormat;

	public NumberFormatComboBox(PSENumberFormat defaultFormat)
	{
		super(PSENumberFormat.values());

		// The check runs after super has already filled the model. A default that fails isUsable
		// makes the constructor throw IllegalArgumentException.
		if (!PSENumberFormat.isUsable(defaultFormat))
			throw new IllegalArgumentException();
		
		m_DefaultFormat = defaultFormat;

		this.setRenderer(new NumberFormatComboBoxRenderer(defaultFormat));
	}

	/**
	 * The label is only written from the action listener, so its text stays unchanged until the
	 * selection first fires an action event.
	 */
	public void attachExampleLabel(final JLabel exampleLabel)
	{
		addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateExample(exampleLabel);
			}
		});
	}

	private void updateExample(JLabel exampleLabel)
	{
		PSENumberFormat format = getSelectedItem();
		// The stored default is substituted for USE_DEFAULT so that the example shows the output
		// of a concrete format.
		if (format == PSENumberFormat.USE_DEFAULT)
			format = m_DefaultFormat;

		String html = getExampleNumberHTML(format);
		exampleLabel.setText(html);
	}

	private static String getExampleNumberHTML(PSENumberFormat format)
	{
		if (format == null)
			return "<html></html>";

		final float exampleNumber = (float)Math.PI;
		String exampleVal = format.format(exampleNumber);
		// HTML rendering would collapse runs of spaces in the formatted number, so each space
		// becomes &nbsp; to keep padding visible.
		exampleVal = exampleVal.replaceAll(" ", "&nbsp;");
		
		return ("<html>"
				+ "Example: ["
				+ "<span style=\"font-family:Monospaced.plain\">"
				+ exampleVal
				+ "</span>"
				+ "]"
				+ "</html>");
	}

	@Override
	public PSENumberFormat getSelectedItem()
	{
		return (PSENumberFormat)super.getSelectedItem();
	}
	
	private static class NumberFormatComboBoxRenderer extends DefaultListCellRenderer
	{
		private final PSENumberFormat m_DefaultFormat;

		public NumberFormatComboBoxRenderer(PSENumberFormat defaultFormat)
		{
			m_DefaultFormat = defaultFormat;
		}

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			// A null value, such as when nothing is selected, is shown as a fixed placeholder
			// instead of being cast.
			if (value == null)
			{
				value = "<Different>"; //TODO - translate
			}
			else
			{
				PSENumberFormat format = (PSENumberFormat)value;
				value = format.toDisplayName(m_DefaultFormat);
			}

			return super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
		}
	}
}
