/*
 * Shows a modal Swing dialog that edits page-setup values and hands the result back to the caller
 * of create. create picks a constructor by owner type, and each constructor wraps the incoming
 * setup in a new PageSetup held in m_PageSetup. init then builds the widgets, sizes and centres
 * the window, and fills the widgets from that setup. The printer combo drives the paper-size
 * combo: choosing a printer reloads the sizes that printer offers and tries to keep the previous
 * choice. OK validates the margins and writes every widget back into m_PageSetup, Cancel sets it
 * to null, and Reset refills the widgets from a default PageSetup.
 */
package valviza.commonkit.print.pagesetup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import valviza.commonkit.print.PrintUtil;
import valviza.commonkit.print.exception.IllegalPrintArgumentException;
import valviza.util.ErrorService;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

public class PageSetupDialog extends JDialog
{
	/**
	 * Fixed preferred size shared by the printer and paper-size combos, so their width does not
	 * depend on the text of their items.
	 */
	private static final Dimension COMBO_BOX_SIZE = new Dimension(240, 22);
	private static final int COMBO_BOX_MAX_ROW_COUNT = 10;
	private static final int TEXT_FIELD_SIZE = 30;
	
	
	/**
	 * Paper size to reselect after a printer change rebuilds the paper list. It is updated only
	 * from a non-null selection, so the null placeholder entry never overwrites it.
	 */
	private MediaSizeName m_PreviouslySelectedPaperSize = PageSetup.DEFAULT_PAPER_SIZE;
	/**
	 * Working setup that the widgets are loaded from and written back to; create returns it, and
	 * Cancel sets it to null.
	 */
	private PageSetup m_PageSetup = null;
	private JLabel m_PrinterLabel = null;
	private JLabel m_PaperSizeLabel = null;
	private JComboBox m_PrinterComboBox = null;
	private JComboBox m_PaperSizeComboBox = null;
	private JComboBox m_OrientationComboBox = null;
	private JSpinner m_LeftMargin = null;
	private JSpinner m_RightMargin = null;
	private JSpinner m_TopMargin = null;
	private JSpinner m_BottomMargin = null;
	private JTextField m_HeaderTextField = null;
	private JTextField m_FooterTextField = null;
	private JCheckBox m_BordersCheckBox = null;
	private JCheckBox m_LineNumbersCheckBox = null;
	private JCheckBox m_BeginEntityOnNewPageCheckBox = null;
	private JRadioButton m_RowsButton = null;
	private JRadioButton m_ColumnsButton = null;
	private JSpinner m_RowSpinner = null;
	private JSpinner m_ColumnSpinner = null;
	private JCheckBox m_CropMarksCheckBox = null;
	
	
	/**
	 * Blocks until the dialog closes, because init makes it modal, then returns m_PageSetup. That
	 * is null after Cancel; otherwise it is the object built in the constructor, updated only if
	 * OK passed validation. Owners other than a JDialog, a JFrame or null throw
	 * IllegalArgumentException.
	 */
	public static PageSetup create(Object owner, PageSetup pageSetup)
	{
		PageSetupDialog dialog = null;
		
		if(owner instanceof JDialog)
			dialog = new PageSetupDialog((JDialog)owner, pageSetup);
		else if(owner instanceof JFrame)
			dialog = new PageSetupDialog((JFrame)owner, pageSetup);
		else if(owner == null)
			dialog = new PageSetupDialog(pageSetup);
		else
			throw new IllegalArgumentException();
		
		dialog.setVisible(true);
		
		return dialog.m_PageSetup;
	}
	
	private PageSetupDialog(JDialog owner, PageSetup pageSetup)
	{
		super(owner);
		m_PageSetup = new PageSetup(pageSetup);
		init(true);
	}
	
	private PageSetupDialog(JFrame owner, PageSetup pageSetup)
	{
		super(owner);
		m_PageSetup = new PageSetup(pageSetup);
		init(true);
	}
	
	/**
	 * With no owner there is nothing to centre on, so init(false) centres on the screen's usable
	 * area.
	 */
	private PageSetupDialog(PageSetup pageSetup)
	{
		m_PageSetup = new PageSetup(pageSetup);
		init(false);
	}
	
	/**
	 * Order matters: the widgets must exist before pack, pack must run before initLocation reads
	 * getWidth and getHeight, and populateDialog needs every field that addComponents assigns.
	 */
	private void init(boolean locateRelativeToOwner)
	{
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Page Setup");
		setModal(true);
		setResizable(false);
		
		addComponents();
		
		pack();
		initLocation(locateRelativeToOwner);
		DialogUtilities.registerEscapeAction(this);
		populateDialog(m_PageSetup);
	}
	
	/**
	 * Stacks the General panel, the Topology panel and the button row in one GridBag column. Reset
	 * and the OK/Cancel pair are added to the same third-row cell, one anchored at the line start
	 * and the other at the line end.
	 */
	private void addComponents()
	{
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		add(createGeneralPanel(), c);
		
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(createTopologyPanel(), c);
		
		// Indexes 0, 1 and 2 below follow the order of this label array.
		JButton[] buttons = DialogUtilities.createButtons(new String[] {"&Reset", "OK", "Cancel" });
		
		JPanel buttonPanel1 = new JPanel();
		buttonPanel1.add(initResetButton(buttons[0]));
		
		JPanel buttonPanel2 = new JPanel();
		buttonPanel2.setLayout(new FlowLayout());
		buttonPanel2.add(initOkButton(buttons[1]));
		buttonPanel2.add(initCancelButton(buttons[2]));
		
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.NONE;
		add(buttonPanel1, c);
		
		c.anchor = GridBagConstraints.LINE_END;
		add(buttonPanel2, c);
		
		// Pressing Enter triggers OK, and so runs the same margin validation.
		getRootPane().setDefaultButton(buttons[1]);
	}
	
	/**
	 * Builds a two-column grid with a label and a control on each row. createPrinterComboBox has
	 * to run before createPaperSizeComboBox, because the paper options are read from the selected
	 * printer.
	 */
	private JPanel createGeneralPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.setBorder(BorderFactory.createTitledBorder("General"));
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(5, 10, 5, 10);
		
		m_PrinterLabel = new JLabel("Printer:");
		panel.add(m_PrinterLabel, c);
		
		c.gridx = 1;
		c.gridy = 0;
		panel.add(createPrinterComboBox(), c);
		
		c.gridx = 0;
		c.gridy++;
		m_PaperSizeLabel = new JLabel("Paper size:");
		panel.add(m_PaperSizeLabel, c);
		
		c.gridx = 1;
		c.gridy = 1;
		panel.add(createPaperSizeComboBox(), c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Orientation:"), c);
		
		c.gridx = 1;
		panel.add(createOrientationComboBox(), c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Left margin (mm):"), c);
		
		c.gridx = 1;
		m_LeftMargin = createMarginSpinner();
		panel.add(m_LeftMargin, c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Right margin (mm):"), c);
		
		c.gridx = 1;
		m_RightMargin = createMarginSpinner();
		panel.add(m_RightMargin, c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Top margin (mm):"), c);
		
		c.gridx = 1;
		m_TopMargin = createMarginSpinner();
		panel.add(m_TopMargin, c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Bottom margin (mm):"), c);
		
		c.gridx = 1;
		m_BottomMargin = createMarginSpinner();
		panel.add(m_BottomMargin, c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Header:"), c);
		
		c.gridx = 1;
		panel.add(createHeaderTextField(), c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Footer:"), c);
		
		c.gridx = 1;
		panel.add(createFooterTextField(), c);
		
		c.gridx = 0;
		c.gridy++;
		// The three check boxes span both columns; gridwidth stays 2 for the rest of this panel.
		c.gridwidth = 2;
		panel.add(createBordersCheckBox(), c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(createLineNumbersCheckBox(), c);
		
		c.gridx = 0;
		c.gridy++;
		panel.add(createBeginEntityOnNewPageCheckBox(), c);
		
		return panel;
	}
	
	/**
	 * Rows and columns are exclusive choices held in one ButtonGroup. Only the spinner of the
	 * selected button is enabled, which matches RowAndColumnSettings accepting exactly one of the
	 * two counts.
	 */
	private JPanel createTopologyPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.setBorder(BorderFactory.createTitledBorder("Topology"));
		
		JPanel subPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		m_RowsButton = new JRadioButton("Rows:");
		m_ColumnsButton = new JRadioButton("Columns:");
		
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Any source other than m_RowsButton is treated as the Columns button, since only
				// these two buttons share this listener.
				if(e.getSource() == m_RowsButton)
				{
					m_RowSpinner.setEnabled(true);
					m_ColumnSpinner.setEnabled(false);
				}
				else
				{
					m_RowSpinner.setEnabled(false);
					m_ColumnSpinner.setEnabled(true);
				}
			}
		};
		
		m_RowsButton.addActionListener(actionListener);
		m_ColumnsButton.addActionListener(actionListener);
		
		ButtonGroup group = new ButtonGroup();
		
		group.add(m_RowsButton);
		group.add(m_ColumnsButton);
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(5, 10, 5, 10);
		subPanel.add(m_RowsButton, c);
		
		c.gridx = 1;
		subPanel.add(createRowSpinner(), c);
		
		c.gridx = 0;
		c.gridy++;
		subPanel.add(m_ColumnsButton, c);
		
		c.gridx = 1;
		subPanel.add(createColumnSpinner(), c);
		
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		subPanel.add(createCropMarksCheckBox(), c);
		
		// LINE_START gives the grid its preferred width at the leading edge instead of stretching
		// it across the panel.
		panel.add(subPanel, BorderLayout.LINE_START);
		
		return panel;
	}
	
	private JButton initOkButton(JButton button)
	{
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The dialog stays open when validation fails, so the user can correct the
					// margins.
					if(populatePageSetup())
						dispose();
				}
			}
		);
		
		return button;
	}
	
	/**
	 * Returns false and leaves m_PageSetup untouched when the margins do not fit the paper.
	 * Otherwise it copies every widget into m_PageSetup and returns true.
	 */
	private boolean populatePageSetup()
	{
		MediaSizeName paperSize = (MediaSizeName)m_PaperSizeComboBox.getSelectedItem();
		
		// A null selection is the placeholder shown when no printer or no paper size is available.
		// In that case the default size is used for the check and is also stored.
		if(paperSize == null)
			paperSize = PageSetup.DEFAULT_PAPER_SIZE;
		
		// Page size in whole millimetres, truncated by the int cast. It is taken from the paper's
		// listed X and Y, independent of the selected orientation.
		int pageWidth = (int)MediaSize.getMediaSizeForName(paperSize).getX(MediaSize.MM);
		int pageHeight = (int)MediaSize.getMediaSizeForName(paperSize).getY(MediaSize.MM);
		// The margin spinners use an integer SpinnerNumberModel, so their values are Integers.
		int left = (Integer)m_LeftMargin.getValue();
		int right = (Integer)m_RightMargin.getValue();
		int top = (Integer)m_TopMargin.getValue();
		int bottom = (Integer)m_BottomMargin.getValue();
		
		// Margins must leave more than 2 mm of space in each direction. With 210 mm wide paper,
		// left 100 and right 107 give 207 < 208 and pass, while 104 and 104 give 208 and fail.
		if(left + right < pageWidth - 2 && top + bottom < pageHeight - 2)
		{
			m_PageSetup.setPrintService((PrintService)m_PrinterComboBox.getSelectedItem());
			m_PageSetup.setPaperSize(paperSize);
			m_PageSetup.setOrientation((OrientationRequested)m_OrientationComboBox.getSelectedItem());
			
			Margins margins = m_PageSetup.getMargins();
			
			margins.setLeft(left);
			margins.setRight(right);
			margins.setTop(top);
			margins.setBottom(bottom);
			
			m_PageSetup.setHeader(m_HeaderTextField.getText());
			m_PageSetup.setFooter(m_FooterTextField.getText());
			m_PageSetup.setPrintBorders(m_BordersCheckBox.isSelected());
			m_PageSetup.setPrintLineNumbers(m_LineNumbersCheckBox.isSelected());
			m_PageSetup.setBeginEntityOnNewPage(m_BeginEntityOnNewPageCheckBox.isSelected());
			
			RowAndColumnSettings settings = m_PageSetup.getRowAndColumnSettings();
			
			// Only the active radio button's spinner is stored; the other count is passed as null,
			// as set requires.
			try
			{
				if(m_RowsButton.isSelected())
					settings.set((Integer)m_RowSpinner.getValue(), null);
				else
					settings.set(null, (Integer)m_ColumnSpinner.getValue());
			}
			catch(IllegalPrintArgumentException e)
			{
				ErrorService.error(e);
			}
			
			m_PageSetup.setPrintCropMarks(m_CropMarksCheckBox.isSelected());
		}
		else
		{
			PSEOptionPane.showMessageDialog(this, "Margins exceed page size.", "Page Setup");
			return false;
		}
		
		return true;
	}
	
	/**
	 * The printer is taken from m_PageSetup rather than the argument, so Reset keeps the current
	 * printer. It is selected before the paper size because the printer combo's listener replaces
	 * the paper-size items.
	 */
	private void populateDialog(PageSetup pageSetup)
	{
		m_PrinterComboBox.setSelectedItem(m_PageSetup.getPrintService());
		m_PaperSizeComboBox.setSelectedItem(pageSetup.getPaperSize());
		m_OrientationComboBox.setSelectedItem(pageSetup.getOrientation());
		m_LeftMargin.setValue(pageSetup.getMargins().getLeft());
		m_RightMargin.setValue(pageSetup.getMargins().getRight());
		m_TopMargin.setValue(pageSetup.getMargins().getTop());
		m_BottomMargin.setValue(pageSetup.getMargins().getBottom());
		m_HeaderTextField.setText(pageSetup.getHeader());
		// Shows the start of any text longer than the field.
		m_HeaderTextField.setCaretPosition(0);
		m_FooterTextField.setText(pageSetup.getFooter());
		m_FooterTextField.setCaretPosition(0);
		m_BordersCheckBox.setSelected(pageSetup.isPrintBorders());
		m_LineNumbersCheckBox.setSelected(pageSetup.isPrintLineNumbers());
		m_BeginEntityOnNewPageCheckBox.setSelected(pageSetup.isBeginEntityOnNewPage());
		
		Integer rows = pageSetup.getRowAndColumnSettings().getRows();
		Integer columns = pageSetup.getRowAndColumnSettings().getColumns();
		
		// setSelected fires no action event, so the spinners are enabled here
		if(rows != null)
		{
			m_RowsButton.setSelected(true);
			m_RowSpinner.setValue(rows);
			m_RowSpinner.setEnabled(true);
			m_ColumnsButton.setSelected(false);
			m_ColumnSpinner.setEnabled(false);
		}
		else
		{
			m_RowsButton.setSelected(false);
			m_RowSpinner.setEnabled(false);
			m_ColumnsButton.setSelected(true);
			m_ColumnSpinner.setValue(columns);
			m_ColumnSpinner.setEnabled(true);
		}
		
		m_CropMarksCheckBox.setSelected(pageSetup.isPrintCropMarks());
		
		// Disables the printer and paper-size controls when they hold only the null placeholder.
		updatePrinterEnabledFlag();
		updatePaperSizeEnabledFlag();
	}
	
	private JButton initCancelButton(JButton button)
	{
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Makes create return null, signalling that the user cancelled.
					m_PageSetup = null;
					dispose();
				}
			}
		);
		
		return button;
	}
	
	private JButton initResetButton(JButton button)
	{
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Refills the widgets only; m_PageSetup changes only if OK is pressed
					// afterwards.
					populateDialog(new PageSetup());
				}
			}
		);
		
		return button;
	}
	
	/**
	 * Items are PrintService objects shown by name. The null item used when no printer exists
	 * renders as blank text.
	 */
	private JComboBox createPrinterComboBox()
	{
		JComboBox comboBox = new JComboBox(getPrintServiceOptions());
		
		comboBox.setPreferredSize(COMBO_BOX_SIZE);
		comboBox.setMaximumRowCount(COMBO_BOX_MAX_ROW_COUNT);
		
		comboBox.setRenderer
		(
			new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list, Object value,
															  int index, boolean isSelected,
															  boolean cellHasFocus)
				{
					if(value != null)
						value = ((PrintService)value).getName();
					
					return super.getListCellRendererComponent
					(
						list,
						value,
						index,
						isSelected,
						cellHasFocus
					);
				}
			}
		);
		
		// On a printer change, the current paper size is remembered and the paper list is rebuilt
		// for the new printer under a wait cursor. The finally block restores the cursor even if
		// the rebuild throws. The remembered size is then reselected.
		comboBox.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JComboBox srcComboBox = (JComboBox)e.getSource();
					PrintService printService = (PrintService)srcComboBox.getSelectedItem();
					
					if(printService != null)
					{
						MediaSizeName paperSize = (MediaSizeName)m_PaperSizeComboBox.getSelectedItem();
						
						if(paperSize != null)
							m_PreviouslySelectedPaperSize = paperSize;
						
						Cursor cursor = getCursor();
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						
						try
						{
							updatePaperSizeOptions();
						}
						finally
						{
							setCursor(cursor);
						}
						
						updatePaperSizeEnabledFlag();
						
						m_PaperSizeComboBox.setSelectedItem(m_PreviouslySelectedPaperSize);
					}
				}
			}
		);
		
		m_PrinterComboBox = comboBox;
		
		return comboBox;
	}
	
	private void updatePrinterEnabledFlag()
	{
		boolean enabled = m_PrinterComboBox.getSelectedItem() != null;
		
		m_PrinterLabel.setEnabled(enabled);
		m_PrinterComboBox.setEnabled(enabled);
	}
	
	/**
	 * Returns a one-element array holding null when no print services are found. The combo then
	 * still has an item, which updatePrinterEnabledFlag disables.
	 */
	private static PrintService[] getPrintServiceOptions()
	{
		PrintService[] services = PrintUtil.getPrintServices();
		
		if(services.length == 0)
			return new PrintService[] { null };
		else
			return services;
	}
	
	private JComboBox createPaperSizeComboBox()
	{
		JComboBox comboBox = new JComboBox(getPaperSizeOptions());
		
		comboBox.setPreferredSize(COMBO_BOX_SIZE);
		comboBox.setMaximumRowCount(COMBO_BOX_MAX_ROW_COUNT);
		
		comboBox.setRenderer
		(
			new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list, Object value,
															  int index, boolean isSelected,
															  boolean cellHasFocus)
				{
					if(value != null)
						value = PrintUtil.getPaperSizeDisplayName((MediaSizeName)value, true);
					
					return super.getListCellRendererComponent
					(
						list,
						value,
						index,
						isSelected,
						cellHasFocus
					);
				}
			}
		);
		
		m_PaperSizeComboBox = comboBox;
		
		return comboBox;
	}
	
	private void updatePaperSizeEnabledFlag()
	{
		boolean enabled = m_PaperSizeComboBox.getSelectedItem() != null;
		
		m_PaperSizeLabel.setEnabled(enabled);
		m_PaperSizeComboBox.setEnabled(enabled);
	}
	
	/**
	 * Falls back to a single null entry when no printer is selected or the printer reports no
	 * sizes. The first call happens inside createPaperSizeComboBox, so m_PrinterComboBox must
	 * already exist.
	 */
	private MediaSizeName[] getPaperSizeOptions()
	{
		PrintService service = (PrintService)m_PrinterComboBox.getSelectedItem();
		
		if(service != null)
		{
			MediaSizeName[] sizes = PrintUtil.getPaperSizes(service);
			
			if(sizes.length > 0)
				return sizes;
		}
		
		return new MediaSizeName[] { null };
	}
	
	/**
	 * Removes and re-adds items rather than replacing the model, so the renderer and the combo
	 * itself stay in place.
	 */
	private void updatePaperSizeOptions()
	{
		m_PaperSizeComboBox.removeAllItems();
		
		MediaSizeName[] sizes = getPaperSizeOptions();
		
		for(MediaSizeName size : sizes)
			m_PaperSizeComboBox.addItem(size);
	}
	
	private JComboBox createOrientationComboBox()
	{
		JComboBox comboBox = new JComboBox(PrintUtil.getOrientations());
		
		comboBox.setRenderer
		(
			new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list, Object value,
															  int index, boolean isSelected,
															  boolean cellHasFocus)
				{
					value = PrintUtil.getOrientationDisplayName((OrientationRequested)value);
					
					return super.getListCellRendererComponent
					(
						list,
						value,
						index,
						isSelected,
						cellHasFocus
					);
				}
			}
		);
		
		m_OrientationComboBox = comboBox;
		
		return comboBox;
	}
	
	/**
	 * Margins range from 0 to 1000 mm in 1 mm steps; whether they fit the paper is checked only on
	 * OK.
	 */
	private JSpinner createMarginSpinner()
	{
		return new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
	}
	
	private JTextField createHeaderTextField()
	{
		m_HeaderTextField = new JTextField(TEXT_FIELD_SIZE);
		
		return m_HeaderTextField;
	}
	
	private JTextField createFooterTextField()
	{
		m_FooterTextField = new JTextField(TEXT_FIELD_SIZE);
		
		return m_FooterTextField;
	}
	
	private JCheckBox createBordersCheckBox()
	{
		m_BordersCheckBox = new JCheckBox("Show borders");
		
		return m_BordersCheckBox;
	}
	
	private JCheckBox createLineNumbersCheckBox()
	{
		m_LineNumbersCheckBox = new JCheckBox("Show line numbers");
		
		return m_LineNumbersCheckBox;
	}
	
	private JCheckBox createBeginEntityOnNewPageCheckBox()
	{
		m_BeginEntityOnNewPageCheckBox = new JCheckBox("Begin each entity on a new page");
		
		return m_BeginEntityOnNewPageCheckBox;
	}
	
	/**
	 * The bounds of 1 and MAX_ROWS match the range setRows accepts, so spinner values pass that
	 * check.
	 */
	private JSpinner createRowSpinner()
	{
		m_RowSpinner = new JSpinner(new SpinnerNumberModel(1, 1, RowAndColumnSettings.MAX_ROWS, 1));
		
		return m_RowSpinner;
	}
	
	private JSpinner createColumnSpinner()
	{
		m_ColumnSpinner = new JSpinner(new SpinnerNumberModel(1, 1, RowAndColumnSettings.MAX_COLUMNS, 1));
		
		return m_ColumnSpinner;
	}
	
	private JCheckBox createCropMarksCheckBox()
	{
		m_CropMarksCheckBox = new JCheckBox("Show crop marks");
		
		return m_CropMarksCheckBox;
	}
	
	/**
	 * Centres the dialog on the base rectangle. Example: an owner at x 100 with width 800 and a
	 * dialog 400 wide gives x = 100 + 400 - 200 = 300.
	 */
	private void initLocation(boolean locateRelativeToOwner)
	{
		Rectangle baseRect = getBaseRectangle(locateRelativeToOwner);
		
		int x = baseRect.x + baseRect.width / 2 - getWidth() / 2;
		int y = baseRect.y + baseRect.height / 2 - getHeight() / 2;
		
		setLocation(x, y);
	}
	
	/**
	 * true uses the owner's bounds; false uses the screen's maximum window bounds, which exclude
	 * desktop areas such as taskbars.
	 */
	private Rectangle getBaseRectangle(boolean locateRelativeToOwner)
	{
		if(locateRelativeToOwner)
			return getOwner().getBounds();
		else
			return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}
}
