package valviza.commonkit.completion;

import com.google.common.annotations.VisibleForTesting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.ext.CompletionView;
import org.netbeans.editor.ext.ListCompletionView;

/**
 * The window that holds the popup when it is visible. This will handle resizing the popup.
 * 
 */
public class CompletionPopup extends JWindow
{
	/**
	 * Also used as the list background in init(), so the list and anything else using this
	 * constant share one shade.
	 */
	public static final Color BACKGROUND_COLOR = new Color(255, 255, 238);
	private ListCompletionView m_SuggestionList;
	private JScrollPane m_ScrollPane;
	private JLabel m_InfoLabel = new JLabel();

	// When resizing the popup, this will restrict the
	// minimum size of the popup to have a height and width of this amount.
	private static final int MIN_HEIGHT = 100;
	private static final int MIN_WIDTH = 150;

	// Stored resizing details
	private Point m_MousePos = null;
	private Rectangle m_Rect;
	private boolean m_ResizeHeight;
	private boolean m_ResizeWidth;
	private boolean m_ResizeX;
	private boolean m_ResizeY;
	
	private CompletionManager m_CompletionManager;
	
	// The component that the popup is being displayed for.
	private JTextComponent m_TextComponent;

	/**
	 * The same two listener instances go on both the panel and the scroll pane, so they share the
	 * recorded press state below.
	 */
	private ResizeMouseMovementListener m_ResizeMouseMovementListener = new ResizeMouseMovementListener();
	private ResizeMouseListener m_ResizeMouseListener = new ResizeMouseListener();

	/**
	 * Represents a cell renderer that delegates to specialised renderers based on the category of the data.
	 * 
	 */
	public static final class DelegatingCellRenderer implements ListCellRenderer
	{
		/**
		 * Shared by every cell whose value is not a CompletionResultItem, and by items whose
		 * category the factory cannot handle.
		 */
		ListCellRenderer defaultRenderer = new DefaultListCellRenderer();
		
		/**
		 * Returns a component for rendering specific instances of {@link CompletionResultItem} or its subclass. The
		 * specialised renderers used are based on the category of the result item, while default for others.
		 *  
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Default renderer is used for values that are not of type CompletionResultItem.
			ListCellRenderer renderer = (value instanceof CompletionResultItem ? getRendererFrom((CompletionResultItem) value)
				: defaultRenderer);

			// Delegate task of cell rendering to the designated renderer.
			return (renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
		}
		
		// Visible for testing purposes.
		@VisibleForTesting
		ListCellRenderer getRendererFrom(CompletionResultItem item)
		{
			SymbolCategory type = item.getCategory();

			// Categories the factory cannot create a renderer for fall back to the default
			// renderer, never to null.
			if (CompletionCellRendererFactory.canCreate(type)) {
				return CompletionCellRendererFactory.createFrom(type);
			}

			return defaultRenderer;
		}
	}

	/**
	 * Keeps keyboard focus in the editor. Focus that lands on the suggestion list is handed
	 * straight back, unless the gain is temporary.
	 */
	private FocusListener m_FocusListener = new FocusAdapter()
	{
		public void focusGained(FocusEvent e)
		{
			if (m_TextComponent != null) {

				// Check if focus gained is a permanent switch.
				if (!e.isTemporary()) {
					returnKeyboardFocus();
				}
			}
		}
	};

	/**
	 * Creates a completion popup window.
	 * 
	 * @param parent The window that owns this window.
	 */
	public CompletionPopup(Window parent)
	{
		super(parent);

		init();
	}
	
	/**
	 * Creates a completion popup window.
	 * 
	 * @param parent The frame that owns this window.
	 */
	public CompletionPopup(Frame parent)
	{
		super(parent);

		init();
	}

	/**
	 * Sets the completion manager that this popup uses.
	 * 
	 */
	public void setManager(CompletionManager mgr)
	{
		// The close listener is added only when a different manager replaces an existing one, and
		// it removes itself after the first close. It reads the field when the close happens, so
		// it acts on whichever manager is current then.
		if (m_CompletionManager != null && m_CompletionManager != mgr) {
			addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent e)
				{
					removeWindowListener(this);
					m_CompletionManager.cancelRequest();
				}
			});
		}

		m_CompletionManager = mgr;
		// popup() and returnKeyboardFocus() dereference this field, so setManager must be called
		// before either. A null manager throws here.
		m_TextComponent = mgr.getTextComponent();
	}

	/**
	 * This listener will determine which portion of the window to resize, if appropriate. If
	 * the mouse is located near an edge of the window
	 * this will resize the window accordingly.
	 */
	private class ResizeMouseListener extends MouseAdapter
	{
		public void mouseReleased(MouseEvent e)
		{
			// Clearing both fields makes mouseDragged ignore any motion until the next press.
			m_MousePos = null;
			m_Rect = null;
		}

		public void mousePressed(MouseEvent e)
		{
			// Stored in screen coordinates. A left or top resize moves the window, which would
			// shift component-relative points under the pointer.
			m_MousePos = e.getPoint();
			m_MousePos.translate(getLocationOnScreen().x, getLocationOnScreen().y);
			m_Rect = getBounds();
						
			int x = m_MousePos.x;
			int y = m_MousePos.y;
			
			// Each edge has a 30 pixel grab band, and the right and bottom edges win over the left
			// and top when both match. For bounds x=100, width=320, a press at x=400 exceeds
			// 420-30 and resizes the width. A press away from all edges sets no flag, and dragging
			// then leaves the bounds unchanged.
			m_ResizeWidth = (x > m_Rect.getMaxX() - 30);
			m_ResizeX = (!m_ResizeWidth && x < m_Rect.getMinX() + 30);
			m_ResizeHeight = (y > m_Rect.getMaxY() - 30);
			m_ResizeY = (!m_ResizeHeight && y < m_Rect.getMinY() + 30);
		}
	}

	/**
	 * This listener will determine if the mouse is being dragged resizing the window.
	 */
	
	private class ResizeMouseMovementListener extends MouseMotionAdapter
	{
		public void mouseDragged(MouseEvent e)
		{
			if (m_MousePos == null || m_Rect == null) { return; }

			// This is the total offset since the press, not since the last drag event, because
			// every drag starts again from the bounds saved at press time.
			int dx = getLocationOnScreen().x + e.getPoint().x - m_MousePos.x;
			int dy = getLocationOnScreen().y + e.getPoint().y - m_MousePos.y;

			Rectangle rect = new Rectangle(m_Rect);
			int diff;
			
			if (m_ResizeWidth) {
				rect.width += dx;
				if (rect.width < MIN_WIDTH) {
					rect.width = MIN_WIDTH;
				}
			}
			
			if (m_ResizeX) {
				rect.x += dx;
				rect.width -= dx;
				// The left edge moves while the right edge stays fixed. If the width falls below
				// the minimum, the negative diff pulls x back. Width 320 with dx=200 gives width
				// 120 and diff -30, so x moves back 30 and the width becomes 150.
				diff = rect.width - MIN_WIDTH;
				if (diff < 0) {
					rect.x += diff;
					rect.width -= diff;
				}
			}
			if (m_ResizeHeight) {
				rect.height += dy;
				if (rect.height < MIN_HEIGHT) {
					rect.height = MIN_HEIGHT;
				}
			}

			if (m_ResizeY) {
				rect.y += dy;
				rect.height -= dy;
				// Mirrors the left-edge rule: the bottom edge stays fixed when the height is
				// clamped to MIN_HEIGHT.
				diff = rect.height - MIN_HEIGHT;
				if (diff < 0) {
					rect.y += diff;
					rect.height -= diff;
				}
			}

			// Re-laying out after the bounds change lets the list and the info label follow the
			// new size.
			setBounds(rect);
			invalidate();
			validate();
			repaint();
		}
	}
	
	/**
	 * Fills up the popup with a list and a label component to output completion results and their information, which
	 * are displayed separately.
	 */
	private void init()
	{
		// The info label follows the selection, using the text the manager supplies for the
		// selected index.
		m_SuggestionList = new ListCompletionView(new DelegatingCellRenderer());
		m_SuggestionList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				int index = m_SuggestionList.getSelectedIndex();
				m_InfoLabel.setText(m_CompletionManager.getResultInformation(index));
			}
		});

		// The window stays hidden until popup() places and shows it.
		setVisible(false);
		JPanel panel = new JPanel(new BorderLayout());
		panel.addMouseListener(m_ResizeMouseListener);
		panel.addMouseMotionListener(m_ResizeMouseMovementListener);
		panel.setBackground(Color.lightGray);
		panel.setBorder(BorderFactory.createLineBorder(Color.black));
		
		m_SuggestionList.setBackground(BACKGROUND_COLOR);
		m_ScrollPane = new JScrollPane(m_SuggestionList);
		m_ScrollPane.addMouseListener(m_ResizeMouseListener);
		m_ScrollPane.addMouseMotionListener(m_ResizeMouseMovementListener);
		m_ScrollPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 0, 1));

		m_InfoLabel.setFont(m_InfoLabel.getFont().deriveFont(Font.PLAIN));
		m_InfoLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black),
			BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		
		panel.add(m_ScrollPane, BorderLayout.CENTER);        
		panel.add(m_InfoLabel, BorderLayout.SOUTH);
		
		getContentPane().add(panel);

		m_SuggestionList.addFocusListener(m_FocusListener);
		m_SuggestionList.addMouseListener(new MouseAdapter()
		{
			// A double click completes the text. Any other click returns focus to the editor so
			// typing continues.
			public void mouseClicked(MouseEvent e)
			{
				// Check if completion suggestion item has been double clicked.
				if (e.getClickCount() == 2) {
					// Complete the suggested text.
					m_CompletionManager.doCompletion();
				}
				else {
					// Regain focus on the text component.
					returnKeyboardFocus();
				}
			}
		});

		// Releasing the mouse on the scroll pane, for example after using the scroll bar, also
		// hands focus back.
		m_ScrollPane.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				// Regain focus on the text component.
				returnKeyboardFocus();
			}
		});		

		// This sets the initial size of 320 by 200. pack() sizes the window from it, and popup()
		// reads the resulting preferred size.
		panel.setPreferredSize(new Dimension(320, 200));

		pack();
	}

	/**
	 * Pops up this popup window. This will position the popup below the caret, or above it when there is not enough space.
	 * 
	 */
	public void popup()
	{
		Point pt = null;
		int lineHeight = 0;
		
		Caret caret = m_TextComponent.getCaret();
		if (caret instanceof Rectangle2D) {
			// The caret itself holds its bounds.
			Rectangle2D rect = (Rectangle2D) caret;
			// A caret that is itself a Rectangle2D supplies its own bounds. The popup starts 2
			// pixels below its bottom edge.
			pt = new Point((int) rect.getMinX(), (int) rect.getMaxY());
			pt.x += m_TextComponent.getLocationOnScreen().x;
			pt.y += m_TextComponent.getLocationOnScreen().y + 2;
			lineHeight = (int) rect.getHeight();
		}
		else {
			// Caret position is obtained from the caret's magic position.
			pt = caret.getMagicCaretPosition();
			pt.x += m_TextComponent.getLocationOnScreen().x;
			pt.y += m_TextComponent.getLocationOnScreen().y;
			lineHeight = m_TextComponent.getFontMetrics(m_TextComponent.getFont()).getHeight();
		}
		
		Rectangle virtualBounds = new Rectangle();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gd = ge.getScreenDevices();
		
		for (GraphicsDevice device: gd) {
			// All screens are merged into one area so the popup may sit on any monitor and is
			// clamped only at the outer edges.
			virtualBounds = virtualBounds.union(device.getDefaultConfiguration().getBounds());
		}

		Dimension ps = getPreferredSize();
		int x = pt.x;
		int y = pt.y;
				
		// Popup at above if there is not enough space below.
		if (y + ps.height - 1 > virtualBounds.getMaxY()) {
			// Flips above the line. The 4 pixels undo the 2 pixel gap and leave space above the
			// caret. With pt.y=1050, height 200, line height 16 and a screen bottom of 1080, 1249
			// > 1080, so y becomes 830.
			y = pt.y - ps.height - lineHeight - 4;
		}

		// Lodge popup to top of the screen if there is not enough margin space.
		if (y < virtualBounds.getMinY()) {
			// Takes effect when the flipped popup would also go off the top, so the top edge wins
			// over staying clear of the caret line.
			y = (int) virtualBounds.getMinY();
		}

		// Lodge popup to the right of the screen if there is not enough space.
		if (x + ps.width - 1 > virtualBounds.getMaxX()) {
			// Shifts left so the right edge lines up with the screen's right edge.
			x = (int) virtualBounds.getMaxX() - ps.width + 1;
		}

		// Lodge popup to the left of the screen if there is not enough margin space.
		if (x < virtualBounds.getMinX()) {
			x = (int) virtualBounds.getMinX();
		}
		
		pt.setLocation(x, y);
		
		setLocation(pt);		
		setVisible(true);

		// Showing the window may move focus to it, so focus is returned to the editor at once.
		returnKeyboardFocus();
	}

	/**
	 * Obtains the view which handles the completion result items.
	 * 
	 */
	public CompletionView getCompletionView()
	{
		return m_SuggestionList;
	}

	/**
	 * Restores the keyboard focus to the text component.
	 *
	 */
	public void returnKeyboardFocus()
	{
		// Return keyboard focus to the text component instance.
		SwingUtilities.invokeLater(new Runnable()
		{
			// Deferred so it runs after the pending show and focus events. If the in-window
			// request is refused, the plain request is tried instead.
			public void run()
			{
				if (!m_TextComponent.requestFocusInWindow()) {
					m_TextComponent.requestFocus();
				}
			}
		});
	}
}
