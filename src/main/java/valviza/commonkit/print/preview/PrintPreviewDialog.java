/*
 * Builds a modal Swing dialog that previews objects on screen before printing. A page viewer sits
 * in a scroll pane, optionally beside a filter tree in a split pane, under a toolbar with print,
 * page setup, page number, zoom and close controls. Each preview rebuild runs on an UpdateThread;
 * a new one interrupts the current one and joins it before starting, and the finished document is
 * handed to the viewer on the event dispatch thread. Two block flags keep changes the code makes
 * to the spinner and zoom combo from re-triggering navigation and zoom. Printing closes the dialog
 * but keeps the viewer's document alive for the print thread.
 */
package valviza.commonkit.print.preview;

import com.klg.jclass.page.JCPrinter;
import com.klg.jclass.page.awt.JCAWTPrinter;
import com.klg.jclass.page.awt.JCAWTScreenPrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.tree.TreeCellRenderer;

import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintListener;
import valviza.commonkit.print.PrintManager;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.PrintThread;
import valviza.commonkit.print.PrintUtil;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.print.exception.NoPrintersAcceptingJobsException;
import valviza.commonkit.print.exception.ObjectPrinterNotDefinedException;
import valviza.commonkit.print.filter.PrintFilter;
import valviza.commonkit.print.filter.PrintFilterTreeNode;
import valviza.commonkit.print.filter.PrintFilterTreePanel;
import valviza.commonkit.print.pagesetup.PageSetup;
import valviza.commonkit.print.pagesetup.PageSetupDialog;
import valviza.commonkit.print.preview.ZoomDescription.ZoomType;
import valviza.util.Disposable;
import valviza.util.ErrorService;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DisposeWindowAction;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.SimpleFocusTraversalPolicy;
import valviza.util.gui.checktree.CheckTreeTogglePathListener;

/**
 A native (AWT/Swing) dialog for displaying a preview of a collection of objects
 before they are sent to a printer.

 <BR><BR>The objects to be previewed/printed are represented by an
 {@link ObjectPrinter} instance and the dialog can be told to contain a tree
 filtering these objects by passing <code>includeFilter</code>.
*/

public class PrintPreviewDialog extends JDialog implements Disposable
{
	/**
	 * Also the prefix for the "updating..." and progress titles set while a rebuild runs.
	 */
	private static final String TITLE = "Print Preview";
	
	/**
	 * Used both as the proportional divider location and as the resize weight, so with an 1000 px
	 * wide split pane the tree starts at about 300 px and takes 30% of later size changes.
	 */
	private static final double SPLIT_PANE_DIVIDER_LOCATION = 0.3;
	
	/**
	 * Shown in this order in the zoom combo: fixed percentages first, then the fit modes, which
	 * are recomputed when the viewport size changes.
	 */
	private static final ZoomDescription[] ZOOM_OPTIONS =
		new ZoomDescription[] {
			new ZoomDescription(400),
			new ZoomDescription(200),
			new ZoomDescription(150),
			new ZoomDescription(100),
			new ZoomDescription(75),
			new ZoomDescription(50),
			new ZoomDescription(25),
			new ZoomDescription(ZoomType.FIT_ALL),
			new ZoomDescription(ZoomType.FIT_PAGE_WIDTH),
			new ZoomDescription(ZoomType.FIT_ONE_PAGE),
			new ZoomDescription(ZoomType.FIT_TWO_PAGES)
		};
	
	private PageViewer m_PageViewer;
	private JScrollPane m_ScrollPane;
	private JSplitPane m_SplitPane;
	private PrintFilterTreePanel m_TreePanel;
	private PrintManager m_PrintManager;
	private JSpinner m_PageSpinner;
	private JLabel m_PageCountLabel;
	private JComboBox m_ZoomComboBox;
	/**
	 * Stays null until createToolBar runs, which is why code that can run earlier checks it before
	 * use.
	 */
	private JButton m_PrintButton;
	
	/**
	 * Set when the code itself changes the spinner value, so the spinner's change listener skips
	 * exactly one event instead of scrolling to that page.
	 */
	private boolean m_BlockNextPageSpin = false;
	/**
	 * The rebuild thread currently in charge; it is cleared on the event dispatch thread only by
	 * that same thread when it finishes.
	 */
	private UpdateThread m_UpdatePreviewThread = null;
	/**
	 * Left null when a filter tree is shown; each UpdateThread then builds its own printer from
	 * the checked tree objects.
	 */
	private ObjectPrinter<?> m_PreviewPrinter = null;
	/**
	 * Set just before the code selects a combo item for a zoom already applied; zoom() passes it
	 * to PageViewer.zoom and then clears it.
	 */
	private boolean m_BlockNextZoomAction = false;
	/**
	 * Tells dispose() not to dispose the viewer's document, because the print thread still needs
	 * it.
	 */
	private boolean m_DisposeTriggeredByPrint = false;
	
	public PrintPreviewDialog(Window owner,
							  PrintManager printManager,
							  ObjectPrinter<?> objectPrinter,
							  boolean includeFilter,
							  Rectangle bounds,
							  List<PrintListener> printListeners)
	{
		super(owner, TITLE, DEFAULT_MODALITY_TYPE);
		
		// Bounds are set first, so the split pane divider and fit zoom later work from the final
		// window size.
		initBounds(bounds, owner);
		
		setLayout(new BorderLayout());
		
		m_PrintManager = printManager;
		
		// Starts with an empty document, so the page count is zero until the first rebuild
		// replaces it.
		PrintDocument doc = new PrintDocument();
		
		// Stays true until every step succeeds, so the finally block disposes the document and
		// viewer only if construction failed partway.
		boolean threw = true;
		try
		{
			// Created first because initZoomTool, createScrollPane and createToolBar all use the
			// viewer.
			m_PageViewer = new PageViewer(doc);
			
			initZoomTool();
			
			// Must come before any create method, because they all add components through
			// getFocusTraversalPolicy(), which casts the policy to SimpleFocusTraversalPolicy.
			setFocusTraversalPolicy(new SimpleFocusTraversalPolicy());
			
			if( includeFilter )
			{
				PrintFilterTreeNode printFilterTree =
					m_PrintManager.getDataSource().getPrintFilterTree(objectPrinter);
				
				add(createSplitPane(printFilterTree));
			}
			else
			{
				add(createScrollPane());
				m_PreviewPrinter = objectPrinter;
			}
			
			// Built after the scroll pane, so the page spinner and count label read the empty
			// starting document and show zero pages.
			add(createToolBar(printListeners), BorderLayout.NORTH);
			
			DialogUtilities.registerEscapeAction(this);
			
			// The first preview build is started when the dialog is shown, not here.
			addComponentListener(new MyComponentAdapter());

			threw = false;
		}
		finally
		{
			if( threw )
			{
				Disposable.Utilities.dispose(doc);
				Disposable.Utilities.dispose(m_PageViewer);
			}
		}
	}

	@Override
	public void dispose()
	{
		try
		{
			if( m_UpdatePreviewThread != null )
			{
				// Stops any rebuild in progress so it does not hand a document to a viewer that is
				// being disposed.
				m_UpdatePreviewThread.interruptCreation();
			}

			// *** IMPORTANT ***
			//
			// We don't want to dispose of PageViewer's document if a print job is under way.

			Disposable.Utilities.dispose(m_PageViewer, ! m_DisposeTriggeredByPrint);

			// Done in every close, whether or not printing started.
			m_PrintManager.getDataSource().disposeOfTemporaryResources();
		}
		finally
		{
			// In a finally block so the window still closes if cleanup throws.
			super.dispose();
		}
	}
	
	private void initBounds(Rectangle bounds,
							Window parent)
	{
		// Bounds come from the caller if given, else from the owner window, else from the largest
		// usable area of the local screen.
		if( bounds != null )
		{
			setBounds(bounds);
		}
		else if( parent != null )
		{
			setBounds(parent.getBounds());
		}
		else
		{
			setBounds(GraphicsEnvironment.
					      getLocalGraphicsEnvironment().
					      getMaximumWindowBounds());
		}
	}
	
	private JSplitPane createSplitPane(PrintFilterTreeNode tree)
	{
		JSplitPane splitPane =
			new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					       createPrintFilterTreePanel(tree),
						   createScrollPane());
		
		splitPane.setOneTouchExpandable(true);
		
		m_SplitPane = splitPane;
		
		return splitPane;
	}
	
	private JScrollPane createScrollPane()
	{
		// The viewer is the scrolled view; its position in the viewport is what updatePageSpinner
		// and moveToPage read and write.
		JScrollPane scrollPane = new JScrollPane(m_PageViewer);
		
		// Focusable so the key listener below receives the + and - zoom keys.
		scrollPane.setFocusable(true);
		
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.setWheelScrollingEnabled(true);
		
		// Any scroll or viewport resize resyncs the page spinner and count label.
		scrollPane.getViewport().addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				updatePageSpinner();
			}
		});
		
		// Fit modes depend on the visible area, so they are recomputed when the scroll pane is
		// resized.
		scrollPane.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				rezoomUnlessOnPercentZoom();
			}
		});
		
		scrollPane.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// '=' is accepted as well as '+', so zoom in works without pressing Shift.
				if( (e.getKeyChar() == '+') ||
					(e.getKeyCode() == KeyEvent.VK_EQUALS) )
				{
					// The combo is updated only when the viewer reports that the zoom actually
					// changed.
					if( m_PageViewer.zoomIn() )
					{
						updateAfterZoom();
					}
				}
				else if( e.getKeyChar() == '-' )
				{
					if( m_PageViewer.zoomOut() )
					{
						updateAfterZoom();
					}
				}
			}
		});
		
		getFocusTraversalPolicy().add(scrollPane);
		
		m_ScrollPane = scrollPane;
		
		return scrollPane;
	}
	
	private void updateAfterZoom()
	{
		focusScrollPane();
		// Selecting the combo item fires its action listener, which calls zoom(); this flag makes
		// that call pass true to PageViewer.zoom.
		m_BlockNextZoomAction = true;
		ZoomDescription zd = new ZoomDescription(m_PageViewer.getZoomPercent());
		m_ZoomComboBox.setSelectedItem(zd);
	}
	
	private PrintFilterTreePanel createPrintFilterTreePanel(PrintFilterTreeNode tree)
	{
		TreeCellRenderer tcr =
			m_PrintManager.
				getDataSource().
				getPrintFilterTreeCellRenderer();
				
		PrintFilterTreePanel treePanel =
			new PrintFilterTreePanel(tree, tcr, m_PrintManager.getDataSource());
		
		// Every check or uncheck in the tree restarts the rebuild with the filter refreshed from
		// the tree.
		treePanel.getCheckTreeManager().
			setToggleTreePathListener(new CheckTreeTogglePathListener()
			{
				@Override
				public void pathToggled()
				{
					updatePreviewInThread(true);
				}
			});
		
		getFocusTraversalPolicy().add(treePanel.getTree());
		
		m_TreePanel = treePanel;
		
		return treePanel;
	}
	
	private void updatePageViewer(ObjectPrinter<?> objectPrinter,
							      PrintFilter printFilter)
		throws CreateDocumentFailedException, InterruptedException
	{
		// A screen printer is used so pages are laid out for display, with the current page setup
		// and filter.
		final PrintSettings printSettings =
			new PrintSettings(new JCAWTScreenPrinter(),
				  		  	  getPageSetup(),
				  		  	  printFilter);
	
		// Building the document runs on the calling rebuild thread and may take long or be
		// interrupted.
		final PrintDocument doc =
			m_PrintManager.createDocument(objectPrinter, printSettings);
		
		boolean threw = true;
		try
		{
			// The viewer and buttons are Swing components, so the document is handed over on the
			// event dispatch thread; the rebuild thread waits for this to finish.
			PSESwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					m_PageViewer.setDocument(doc);
					
					if( m_PrintButton != null )
					{
						// Printing is allowed only when the new document has at least one page.
						m_PrintButton.setEnabled( doc.getPageCount() > 0 );
					}

					if( m_TreePanel != null )
					{
						m_TreePanel.getTree().repaint();
					}
				}
			});

			threw = false;
		}
		finally
		{
			// Passes threw, so the document is treated differently depending on whether handing it
			// to the viewer failed.
			Disposable.Utilities.dispose(doc, threw);
		}
	}
	
	private void updatePreviewInThread(boolean refreshFilter)
	{
		// Must run on the event dispatch thread, which is also where finishing threads clear
		// m_UpdatePreviewThread.
		PrintUtil.errorIfNotEventDispatchThread();
		
		if( m_UpdatePreviewThread != null )
		{
			// The old build is interrupted and the new thread joins it before starting, so two
			// builds never run at the same time.
			m_UpdatePreviewThread.interruptCreation();
		}
		
		UpdateThread previous = m_UpdatePreviewThread;
		
		m_UpdatePreviewThread = new UpdateThread(previous,
											     refreshFilter,
											     m_PreviewPrinter);
		
		m_UpdatePreviewThread.start();
	}
	
	private void updatePageSpinner()
	{
		int pages = m_PageViewer.getDocument().getPageCount();
		
		SpinnerNumberModel model =
			(SpinnerNumberModel)m_PageSpinner.getModel();
		
		// With 0 pages the range is 0 to 0; with 5 pages it is 1 to 5.
		model.setMinimum( Math.min(pages, 1) );
		model.setMaximum(pages);
		
		if( pages > 0 )
		{
			// Page numbers are offered only when the viewer last laid pages out in one column.
			if( m_PageViewer.getLastRecordedColumnCount() == 1 )
			{
				m_PageSpinner.setEnabled(true);
			}
			else
			{
				m_PageSpinner.setEnabled(false);
			}
		}
		else
		{
			m_PageSpinner.setEnabled(false);
		}

	    JViewport viewport = m_ScrollPane.getViewport();
	    Point target = viewport.getViewPosition();
			
		// The viewer gives a zero-based index, so a view nearest the third page gives index 2 and
		// spinner value 3.
		int pageNumber =
			m_PageViewer.getIndexOfNearestPage(target, false) + 1;
		
		int currentPageSpinnerValue = ((Integer)m_PageSpinner.getValue()).intValue();
		if( pageNumber != currentPageSpinnerValue )
		{
			// Set only when the value differs, because a spinner number model fires no change
			// event for an equal value, and a flag set then would swallow the user's next real
			// spin.
			m_BlockNextPageSpin = true;
		}
		
		m_PageSpinner.setValue( pageNumber );
		
		updatePageCountLabel();
	}
	
	private void initZoomTool()
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		
		Image image = m_PrintManager.getDataSource().getImage("zoomCursorIcon");
		// The hotspot is placed at (7, 7) within the cursor image.
		Cursor cursor = toolkit.createCustomCursor(image, new Point(7, 7), "zoom");

		m_PageViewer.setCursor(cursor);
        m_PageViewer.addMouseListener(new MouseInputAdapter()
        {
        	@Override
        	public void mouseClicked(MouseEvent e)
        	{
        		// Left click zooms in and right click zooms out around the clicked point; the
        		// combo is updated only if the zoom changed.
        		if( SwingUtilities.isLeftMouseButton(e) )
        		{
        			if( m_PageViewer.zoomIn(e.getPoint()) )
        			{
						updateAfterZoom();
        			}
        		}
        		else if( SwingUtilities.isRightMouseButton(e) )
        		{
        			if( m_PageViewer.zoomOut(e.getPoint()) )
        			{
						updateAfterZoom();
        			}
        		}
        	}
        });
	}
	
	@Override
	public SimpleFocusTraversalPolicy getFocusTraversalPolicy()
	{
		// The cast relies on the constructor installing a SimpleFocusTraversalPolicy before
		// anything calls this.
		return (SimpleFocusTraversalPolicy)super.getFocusTraversalPolicy();
	}
	
	public PageSetup getPageSetup()
	{
		// Page setup is kept in the print manager, not in the dialog.
		return m_PrintManager.getPageSetup();
	}
	
	public void setPageSetup(PageSetup pageSetup)
	{
		m_PrintManager.setPageSetup(pageSetup);
	}

	private JToolBar createToolBar(List<PrintListener> printListeners)
	{
		JToolBar toolBar = new JToolBar();
		
		toolBar.setLayout(new BorderLayout());
		toolBar.setFloatable(false);
		
		// Buttons come back in array order (print, close, page setup), but the panel places them
		// in a different order below.
		JButton[] buttons =
			DialogUtilities.createButtons(new String[] {
				"&Print...",
				"&Close",
				"Page &setup..."
			});
		
		JPanel panel = new JPanel();
		
		// Called before the label is added to the panel, because this call creates the label.
		updatePageCountLabel();
		
		panel.add( initPrintButton(buttons[0], printListeners) );
		panel.add( initPageSetupButton(buttons[2]) );
		panel.add( createDefaultSeparator() );
		panel.add( new JLabel("Page:") );
		panel.add( createPageSpinner() );
		panel.add( m_PageCountLabel );
		panel.add( createDefaultSeparator() );
		panel.add( new JLabel ("Zoom:") );
		panel.add( createZoomComboBox() );
		panel.add( createDefaultSeparator() );
		panel.add( initCloseButton(buttons[1]) );
		
		toolBar.add(panel, BorderLayout.BEFORE_LINE_BEGINS);
		
		return toolBar;
	}
	
	private static JSeparator createDefaultSeparator()
	{
		JSeparator result =
			new JSeparator(JSeparator.VERTICAL);
		
		// Fixed 4 by 20 size so the vertical separator shows as a short divider between toolbar
		// groups.
		result.setPreferredSize(new Dimension(4, 20));
		
		return result;
	}
	
	private void updatePageCountLabel()
	{
		// Created lazily because the first call comes from createToolBar, before the label is
		// added.
		if( m_PageCountLabel == null )
		{
			m_PageCountLabel = new JLabel();
		}

		// Reads the viewer's current document, so after each rebuild it shows the new total page
		// count.
		m_PageCountLabel.setText("of " + m_PageViewer.getDocument().getPageCount());
	}
	
	private JButton initPrintButton(JButton button,
									final List<PrintListener> printListeners)
	{
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Saves the current filter tree in the data source before the dialog closes.
				if( m_TreePanel != null )
				{
					// Store the current filter tree in the data source
					m_PrintManager.
						getDataSource().
						setPrintFilterTree(m_TreePanel.getTree(true));
				}
				
				boolean threw = true;
				try
				{
					// Set before dispose() so dispose() keeps the viewer's document for printing.
					m_DisposeTriggeredByPrint = true;
					
					PrintPreviewDialog.this.dispose();

					// Read after dispose(); because of the flag above, the viewer still holds the
					// document.
					final PrintDocument doc = m_PageViewer.getDocument();
					
					final PrintThread printThread = new PrintThread(doc, printListeners);

					JCPrinter jcPrinter = null;
					try
					{
						jcPrinter =
							m_PrintManager.createJCAWTPrinter(doc.getPageCount(), getPageSetup());
					}
					catch(JCAWTPrinter.PrinterJobCancelledException ex)
					{
						// A cancelled print job cancels the print thread without starting it.
						printThread.cancel();
						return;
					}
					catch (PrinterException ex)
					{
						PSEOptionPane.
							showMessageDialog(PrintPreviewDialog.this,
								  			  ex.getMessage(),
								  			  "Print");

						return;
					}
					catch (NoPrintersAcceptingJobsException ex)
					{
						PSEOptionPane.
							showMessageDialog(PrintPreviewDialog.this,
											  "No printers ready.",
											  "Print");

						return;
					}

					// Replaces the screen printer used for the preview with the real printer
					// before the thread starts.
					doc.setPrinter(jcPrinter);
						
					printThread.start();
					
					threw = false;
				}
				finally
				{
					// threw stays true on every early return and exception, and becomes false only
					// after the print thread has started with the document.
					Disposable.Utilities.dispose(m_PageViewer, threw);
				}
			}
		});
		
		getFocusTraversalPolicy().add(button);
		
		// Disabled until a rebuild produces a document with pages.
		button.setEnabled(false);
		
		m_PrintButton = button;
		
		return button;
	}
	
	private JButton initCloseButton(JButton button)
	{
		button.addActionListener(new DisposeWindowAction());
		
		getFocusTraversalPolicy().add(button);
		
		return button;
	}
	
	private JButton initPageSetupButton(JButton button)
	{
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Cursor cursor = getCursor();
				// Shows a wait cursor while the page setup dialog is prepared, and restores the
				// previous cursor in finally.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try
				{
					focusScrollPane();
					
					PageSetup newPageSetup =
						PageSetupDialog.create(PrintPreviewDialog.this, getPageSetup());

					// A null result means no new setup was chosen; returning inside try still
					// restores the cursor and skips the rebuild.
					if( newPageSetup == null )
						return;

					PrintPreviewDialog.this.setPageSetup(newPageSetup);
				}
				finally
				{
					setCursor(cursor);
				}
				
				// Rebuilds with the new page setup and without refreshing the filter from the
				// tree.
				updatePreviewInThread(false);
			}
		});
		
		getFocusTraversalPolicy().add(button);
		
		return button;
	}
	
	private JSpinner createPageSpinner()
	{
		int pages = m_PageViewer.getDocument().getPageCount();
		// Same rule as updatePageSpinner: zero pages gives a 0 to 0 range; otherwise the range
		// starts at page 1.
		int firstPage = Math.min(pages, 1);
		
		JSpinner spinner =
			new JSpinner(new SpinnerNumberModel(firstPage, firstPage, pages, 1));
		
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
		
		JFormattedTextField textField = editor.getTextField();
		
		// The editor is narrowed to two columns only when the page count is below 10.
		if( pages < 10 )
		{
			textField.setColumns(2);
		}
		
		textField.addKeyListener(new FocusScrollPaneOnEnterKeyAdapter());
		
		spinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Skips the one change event caused by updatePageSpinner, so only user changes
				// scroll the view.
				if( m_BlockNextPageSpin )
				{
					m_BlockNextPageSpin = false;
					return;
				}
				
				assert spinner == (JSpinner)e.getSource();
				moveToPage( ((Integer)spinner.getValue()).intValue() );
			}
		});
		
		MouseInputAdapter mouseInputAdaptor = new MouseInputAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Deferred so focus returns to the pages after the arrow button has handled its
				// own click.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						focusScrollPane();
					}
				});
			}
		};
		
		// Arrow buttons are found by type among the spinner's children, so this depends on the
		// look and feel building them as BasicArrowButton.
		for(Component comp : spinner.getComponents() )
		{
			if( comp instanceof BasicArrowButton )
			{
				BasicArrowButton button = (BasicArrowButton)comp;
				
				button.addMouseListener(mouseInputAdaptor);
			}
		}
		
		// The editor's first child is its text field, which is what takes focus.
		getFocusTraversalPolicy().add(spinner.getEditor().getComponent(0));
		
		m_PageSpinner = spinner;
		
		return spinner;
	}
	
	private void moveToPage(int pageNumber)
	{
		int y = m_PageViewer.getYViewPosition(pageNumber);
		
	    JViewport viewport = m_ScrollPane.getViewport();
	    Point viewPos = viewport.getViewPosition();
	    
		// Keeps the horizontal scroll position and moves only vertically; the viewport change then
		// resyncs the spinner.
		Point newViewPos = new Point(viewPos.x,
		                             y);
		
		viewport.setViewPosition(newViewPos);
	}
	
	private JComboBox createZoomComboBox()
	{
		final JComboBox comboBox = new JComboBox(ZOOM_OPTIONS);
		
		// Starts at 100%; when the dialog is shown it switches to fit page width.
		comboBox.setSelectedItem(new ZoomDescription(100));
		// Being editable means typed text reaches the listener as a String rather than a
		// ZoomDescription.
		comboBox.setEditable(true);
		comboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				assert comboBox == (JComboBox)e.getSource();
				
				Object item = comboBox.getSelectedItem();

				if( item instanceof ZoomDescription )
					zoom((ZoomDescription)item);
				
				// Typed text is parsed; valid text is replaced by the matching description and
				// applied, and invalid text reverts the combo to the viewer's current zoom.
				if( item instanceof String )
				{
					ZoomDescription zoomDescription =
						ZoomDescription.fromString((String)item);
					
					if( zoomDescription != null )
					{
						comboBox.setSelectedItem(zoomDescription);
						zoom(zoomDescription);
						focusScrollPane();
					}
					else
					{
						comboBox.setSelectedItem(getZoomDescription());
					}
				}
			}
		});
		
		comboBox.addPopupMenuListener(new MyPopupMenuListener());
		
		comboBox.
			getEditor().getEditorComponent().
				addKeyListener(new FocusScrollPaneOnEnterKeyAdapter());
		
		getFocusTraversalPolicy().add(comboBox.getEditor().getEditorComponent());
		
		m_ZoomComboBox = comboBox;
		
		return comboBox;
	}
	
	private void zoom(ZoomDescription zoomDescription)
	{
		// The block flag is used once and then cleared, so later user selections pass false.
		m_PageViewer.zoom(zoomDescription, m_BlockNextZoomAction);
		m_BlockNextZoomAction = false;
	}
	
	private ZoomDescription getZoomDescription()
	{
		return m_PageViewer.getZoomDescription();
	}
	
	private void focusScrollPane()
	{
		if( m_ScrollPane != null )
		{
			m_ScrollPane.requestFocusInWindow();
		}
	}
	
	private void rezoomUnlessOnPercentZoom()
	{
		ZoomDescription zoomDescription =
			(ZoomDescription)m_ZoomComboBox.getSelectedItem();

		// Percent zoom does not depend on the visible area, so only fit modes are reapplied after
		// resizes and rebuilds.
		if( zoomDescription.getType() != ZoomType.PERCENT_ZOOM )
		{
			zoom(zoomDescription);
		}
	}
	
	private class MyComponentAdapter extends ComponentAdapter
	{
		@Override
		public void componentShown(ComponentEvent e)
		{
			// A proportional divider location only takes effect once the split pane has a size, so
			// it is set when the dialog is shown.
			if( m_SplitPane != null )
			{
				m_SplitPane.setDividerLocation(SPLIT_PANE_DIVIDER_LOCATION);
				m_SplitPane.setResizeWeight(SPLIT_PANE_DIVIDER_LOCATION);
			}
			
			focusScrollPane();
			
			// Starts the first preview build for the dialog.
			updatePreviewInThread(false);

			// Deferred to a later event so the selection, and its zoom, run after the current show
			// event finishes.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					m_ZoomComboBox.
						setSelectedItem(
							new ZoomDescription(ZoomType.FIT_PAGE_WIDTH));
				}
			});
		}
	}
	
	private class MyPopupMenuListener implements PopupMenuListener
	{
		@Override
		public void popupMenuCanceled(PopupMenuEvent e)
		{
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
			// Returns focus to the pages whenever the zoom list closes.
			focusScrollPane();
		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e)
		{
		}
	}
	
	private class FocusScrollPaneOnEnterKeyAdapter extends KeyAdapter
	{
		@Override
		public void keyReleased(KeyEvent e)
		{
			// Acts on key release, so the Enter press has already been handled by the text field
			// or combo editor.
			if( e.getKeyCode() == KeyEvent.VK_ENTER )
			{
				focusScrollPane();
			}
		}
	}
	
	/**
	 A thread that is used to update the print preview.
	*/
	
	private class UpdateThread extends Thread
	{
		private boolean m_RefreshFilter;
		/**
		 * Set by interruptCreation and checked under the same lock before a printer is created, so
		 * an interrupt cannot be missed.
		 */
		private boolean m_InterruptingUpdating = false;
		/**
		 * Null in filter mode until updatePreview creates a printer from the checked tree objects.
		 */
		private ObjectPrinter<?> m_ObjectPrinter = null;
		/**
		 * The thread to join before building; dropped after the join.
		 */
		private UpdateThread m_Previous;
		private Object m_PrintableObject = null;
		private PrintFilter m_Filter = null;
		
		public UpdateThread(UpdateThread previous,
						    boolean refreshFilter,
					        ObjectPrinter<?> objectPrinter)
		{
			m_Previous = previous;
			m_RefreshFilter = refreshFilter;
			m_ObjectPrinter = objectPrinter;
		}

		/**
		 Updates the preview after waiting for any previous print preview update to complete.
		*/
		@Override
		public void run()
		{
			// The title and button are changed on the event dispatch thread, because this runs on
			// the rebuild thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setTitle(TITLE + " (updating...)");
					m_PrintButton.setEnabled(false);
				}
			});
			
			try
			{
				// Build only after the previous thread has fully ended, so their documents never
				// overlap.
				waitForPreviousUpdate();
				updatePreview();
			}
			catch(InterruptedException e)
			{
				// Do nothing...
			}
			catch(Throwable t)
			{
				// Any other failure is reported, and the finally block still resets the title and
				// button.
				ErrorService.error(t);
			}
			finally
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// Only the thread that is still current resets the state; a superseded
						// thread leaves the title and button to its successor.
						if( m_UpdatePreviewThread == UpdateThread.this )
						{
							m_UpdatePreviewThread = null;
							setTitle(TITLE);
							if( m_PrintButton != null )
							{
								// Uses whatever document the viewer now holds, which is unchanged
								// if this build failed or was interrupted.
								m_PrintButton.setEnabled( m_PageViewer.getDocument().getPageCount() > 0 );
							}
						}
					}
				});
			}
		}
		
		/**
		 Waits for any previous print preview update to complete.
		*/
		public void waitForPreviousUpdate()
			throws InterruptedException
		{
			if( m_Previous != null )
			{
				m_Previous.join();
				// Cleared so the finished thread is not referenced any longer.
				m_Previous = null;
			}
		}
		
		/**
		 Interrupts any creation of the current preview.
		*/
		public synchronized void interruptCreation()
		{
			m_InterruptingUpdating = true;
			// In filter mode this is null until a printer is created, so the flag alone covers
			// that case.
			if( m_ObjectPrinter != null )
			{
				m_ObjectPrinter.interruptCreation();
			}
		}
		
		private void updatePreview()
			throws InterruptedException
		{
			// Filter mode: a printer is built from the objects checked in the tree.
			if( m_ObjectPrinter == null )
			{
				// With no printer and no tree there is nothing to preview.
				if( m_TreePanel == null )
					return;
				
				// The tree is read on the event dispatch thread, and this thread waits for the
				// result.
				PSESwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						List<Object> checkedObjects =
							m_TreePanel.getCheckedUserObjects(Object.class);
						
						m_PrintableObject =
							m_PrintManager.
								getDataSource().
								toPrintableObject(checkedObjects);
					}
				});
				
				synchronized( this )
				{
					// Checked under the lock that interruptCreation holds, so either the interrupt
					// is seen here or the new printer is stored before the interrupt and gets
					// interrupted there.
					if( m_InterruptingUpdating )
						throw new InterruptedException();
					
					try
					{
						m_ObjectPrinter =
							m_PrintManager.getPrinterFactory().createPrinter(m_PrintableObject);
					}
					catch (ObjectPrinterNotDefinedException e1)
					{
						ErrorService.error(e1);
						// Without a printer there is nothing to build; the finally block in run
						// still resets the title.
						return;
					}
				}
				
				PSESwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						// In filter mode the filter comes from the tree, refreshed if this rebuild
						// was started by a toggle; otherwise m_Filter stays null.
						m_Filter = (PrintFilter)m_TreePanel.getTree(m_RefreshFilter);
					}
				});
			}
			
			// Progress reports show the percent in the title, posted to the event dispatch thread
			// when they arrive on another thread.
			m_ObjectPrinter.setProgressListener(new ObjectPrinter.ProgressListener()
			{
				@Override
				public void reportProgress(final int percent)
				{
					PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
					{
						@Override
						public void run()
						{
							setTitle(TITLE + " (updating..." + percent + "%)");
						}
					});
				}
			});
			
			try
			{
				// A failed build is reported and leaves the old document in the viewer.
				updatePageViewer(m_ObjectPrinter, m_Filter);
			}
			catch (CreateDocumentFailedException e1)
			{
				ErrorService.error(e1);
				return;
			}
				
			PSESwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					// Fit modes are reapplied on the event dispatch thread because the new
					// document may have different pages.
					rezoomUnlessOnPercentZoom();
					m_PageViewer.repaint();
				}
			});
		}
	}
}
