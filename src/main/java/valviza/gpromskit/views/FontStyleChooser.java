/*
 * Offers bold and italic check boxes and a colour chooser in one row, and keeps the chosen style
 * and colour in fields that listeners update as the user changes them. The style is a bit mask
 * matching java.awt.Font, with BOLD as 1 and ITALIC as 2. The setters write the fields at once,
 * but setFontStyle updates the check boxes later on the event thread.
 */
package valviza.gpromskit.views;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import valviza.util.gui.PSEColourChooser;

public class FontStyleChooser
{
	private final JCheckBox m_BoldCheckBox = new JCheckBox("Bold");
	private final JCheckBox m_ItalicCheckBox = new JCheckBox("Italic");
	private final PSEColourChooser m_ColourChooser = new PSEColourChooser();
	
	private JPanel m_Ui;
	private int m_FontStyle;
	/**
	 * Stays null until setColour is called or the chooser fires an item event.
	 */
	private Color m_Colour;

	public FontStyleChooser()
	{
		initUi();
	}

	protected void initUi()
	{
		m_Ui = new JPanel();
		
		double P = TableLayout.PREFERRED;
		// Three preferred-size columns separated by two 8-pixel gaps; the components go in columns
		// 0, 2 and 4 of the single row.
		double[][] layout = { { P, 8, P, 8, P }, { P } };
		
		m_Ui.setLayout(new TableLayout(layout));
		m_Ui.add(m_BoldCheckBox, "0,0");
		m_Ui.add(m_ItalicCheckBox, "2,0");	
		m_Ui.add(m_ColourChooser, "4,0");
		
		ActionListener styleListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// E.g. both boxes checked gives 1 | 2 = 3, Font.BOLD | Font.ITALIC; neither
				// checked gives 0, Font.PLAIN.
				m_FontStyle  = (m_BoldCheckBox.isSelected() ? 1 : 0) | (m_ItalicCheckBox.isSelected() ? 2 : 0);
			}
		};
		
		m_BoldCheckBox.addActionListener(styleListener);
		m_ItalicCheckBox.addActionListener(styleListener);
		
		m_ColourChooser.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				m_Colour = m_ColourChooser.getColour();
			}
		});
	}
		
	public JPanel getUi()
	{
		return m_Ui;
	}

	public int getFontStyle()
	{
		return m_FontStyle;
	}	
		
	public Color getColour()
	{
		return m_Colour;
	}
	
	public void setColour( Color colour )
	{
		m_Colour = colour;
		m_ColourChooser.setColour(colour);
	}
	
	public void setFontStyle( int fontStyle )
	{
		m_FontStyle = fontStyle;
		
		final boolean isBold = (fontStyle & Font.BOLD) != 0; 
		final boolean isItalic = (fontStyle & Font.ITALIC) != 0;
		
		// setSelected fires no action events, so the style listener does not overwrite
		// m_FontStyle. getFontStyle returns the new value at once, while the boxes catch up on the
		// event thread.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				m_BoldCheckBox.setSelected(isBold);
				m_ItalicCheckBox.setSelected(isItalic);
			}
		});				
	}
}
