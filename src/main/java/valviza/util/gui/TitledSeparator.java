package valviza.util.gui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * A component that places a title, followed by a horizontal separator
 * filling the rest of the line.
 */
public class TitledSeparator extends TableLayoutPanel
{
	// -2.0 is the preferred size, -1.0 fills the remaining space
	private static final double[][] LAYOUT = { {}, { -2.0 } };
	
	/**
	 * 3 / 1.0f is 3.0f, so this is the default label font size plus 3, as a float.
	 */
	public static final float LARGE_FONT = new JLabel().getFont().getSize() + 3 / 1.0f;
	
	private final JLabel m_Label;
	
	/**
	 * Creator for default font size and gap.
	 * 
	 * @param title
	 *            The text to place as a title.
	 */
	public TitledSeparator (String title)
	{
		this(title, new JLabel().getFont().getSize());
	}
	
	/**
	 * Creator for default gap.
	 * 
	 * @param title
	 *            The text to place as a title.
	 * @param fontSize
	 *            The font size that the title should be styled in
	 */
	public TitledSeparator (String title, float fontSize)
	{
		this(title, fontSize, 6);
	}
	
	/**
	 * Creator.
	 * 
	 * @param title
	 *            The text to place as a title.
	 * @param fontSize
	 *            The font size that the title should be styled in
	 * @param gap
	 *            The gap between the title and the ruler.
	 */
	public TitledSeparator (String title, float fontSize, int gap)
	{
		this(gap, newJLabel(title, fontSize));
	}
	
	/**
	 * Creator for when you want even more control over what's displayed
	 * before the separator line.
	 * 
	 * @param gap
	 *            The gap between the title and the ruler.
	 * @param label
	 *            Specifies the title
	 * @param components
	 *            Additional components on the title line.
	 */
	public TitledSeparator (int gap, JLabel label, JComponent... components)
	{
		// LAYOUT starts with no columns and one preferred-height row. The columns are inserted
		// below in display order.
		super(LAYOUT, gap, 0);
		
		m_Label = label;
		
		// The label sits in column 0, each extra component takes the next column at preferred
		// width, and the separator takes the last column so it fills the rest of the line.
		getLayout().insertColumn(0, -2.0);
		add(m_Label, "0,0,l,c");
		int col = 1;
		for (JComponent comp : components)
		{
			getLayout().insertColumn(col, -2.0);
			add(comp, Integer.toString(col) + ",0,l,c");
			col++;
		}
		getLayout().insertColumn(col, -1.0);
		add(new JSeparator(), Integer.toString(col) + ",0,f,c");
	}
	
	private static JLabel newJLabel (String title, float fontSize)
	{
		JLabel label = new JLabel(title);
		label.setFont(label.getFont().deriveFont(fontSize));
		// Titles are drawn in a darker blue than Color.BLUE.
		label.setForeground(Color.BLUE.darker());
		return label;
	}
	
	public void setText (String text)
	{
		m_Label.setText(text);
	}
}
