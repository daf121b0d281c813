/*
 * Renders the lines of a hierarchical message store as a scrollable, collapsible tree, with a text
 * selection, clipboard copy, an optional line-number gutter and underlined navigable items under
 * the mouse. The store reports changes through the MessageListener callbacks, which only record
 * group nesting and start a one-shot timer; when the timer fires while the panel is showing,
 * updateSize runs on the event thread to recount visible rows, resize and optionally scroll to the
 * tail. Collapse state is a BitSet indexed by group index, and each change to it is followed by
 * invalidateGroups so that the line translation cache used by getAbsoluteLine and
 * CollapsedLineCounter keeps mapping view rows to store lines correctly. Painting first gathers,
 * for each visible row, its store line, group stack and text, then draws tree decorations, the
 * selection highlight and the navigation underline.
 */
package valviza.hmsg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;

import valviza.hmsg.sharedstore.SharedMessageStore;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.HtmlUtils;

/**
 * Scrollable lets a JScrollPane scroll by whole lines and character widths, and MessageListener
 * lets the store push changes; the listener callbacks synchronize on the panel, not on the store.
 */
public class HierarchicalMessagePanel extends    JComponent
									  implements MessageListener,
												 Scrollable
{
	/**
	 * Returned by getGroupStack for lines outside every group so no deque is allocated;
	 * drawTreeDecorations uses it without copying only because it pops nothing from an empty
	 * stack.
	 */
	private static final Deque<MessageGroup> s_EmptyGroupStack =
			new ArrayDeque<MessageGroup>(0);

	/**
	 * Records the view row (not the store line) holding the hovered navigable item and, once
	 * painted, the pixel span of its text, which is used to hit-test clicks and pointer moves.
	 */
	private static class UnderlineMarker
	{
		private int           m_Line;
		private NavigableItem m_Item;
		/**
		 * Both ends stay -1 until paintUnderline first measures the text;
		 * isPointWithinNavigateArea treats -1 as not yet hittable.
		 */
		private int           m_PixelStart;
		private int           m_PixelEnd;

		public UnderlineMarker(int linesDown, NavigableItem item)
		{
			assert item != null;
			m_Line  = linesDown;
			m_Item  = item;
			m_PixelStart = -1;
			m_PixelEnd   = -1;
		}

		public int getLine()
		{
			return m_Line;
		}

		public NavigableItem getItem()
		{
			return m_Item;
		}

		public int getPixelStart()
		{
			return m_PixelStart;
		}

		public int getPixelEnd()
		{
			return m_PixelEnd;
		}

		/**
		 * Each marker is measured once; a new hover creates a new marker instead of resetting the
		 * range.
		 */
		public void setPixelRange(int start, int end)
		{
			assert m_PixelStart == -1 && m_PixelEnd == -1;
			m_PixelStart = start;
			m_PixelEnd   = end;
			assert m_PixelStart > 0 && m_PixelEnd > 0;
		}
	}

	/**
	 * Runs a GroupExpander off the event thread; whether it shows progress is taken from
	 * m_DisplayGroupExpansionProgress when the thread object is constructed.
	 */
	private class GroupExpanderThread extends Thread
	{
		private GroupExpander m_Expander;

		public GroupExpanderThread(int level)
		{
			super("Messaging group expansion");
			m_Expander = new GroupExpander(HierarchicalMessagePanel.this, level, m_DisplayGroupExpansionProgress);
		}

		public void run()
		{
			m_Expander.run();
		}

		/**
		 * Asks the expander to stop and waits at most 100 ms; if it has not finished by then, the
		 * old thread can still be running when setExpansionLevel starts its replacement.
		 */
		public void stopProcessing()
		{
			m_Expander.stopProcessing();
			try
			{
				this.join(100);
			}
			catch (InterruptedException exc)
			{
				/*
				** We don't care
				*/
			}
		}
	}

	/**
	 * Export-only handler: copying takes getSelectedText, and every import is refused. One static
	 * instance serves all panels because each call casts the component it is given.
	 */
	private static class HMPTransferHandler extends TransferHandler
	{
		protected Transferable createTransferable(JComponent comp)
		{
			return new StringSelection(HierarchicalMessagePanel
									   .class
									   .cast(comp)
									   .getSelectedText());
		}

		public int getSourceActions(JComponent comp)
		{
			// Offers COPY whenever an anchor is set, even if anchor and lead coincide.
			return HierarchicalMessagePanel
				   .class
				   .cast(comp)
				   .hasSelection()
			? COPY
			: NONE;
		}

		public boolean importData(JComponent c, Transferable t)
		{
			return false;
		}

		public boolean canImport(JComponent comp, DataFlavor[] flavors)
		{
			return false;
		}
	}

	private static class SelectAllAction extends AbstractAction
	{
		public SelectAllAction()
		{
			super("Select All");
			this.setEnabled(true);
		}

		public void actionPerformed(ActionEvent evt)
		{
			// The event source must be the panel itself, as when the action is reached through the
			// panel's ActionMap with ctrl A; any other source makes the cast throw
			// ClassCastException.
			HierarchicalMessagePanel hmp = HierarchicalMessagePanel
										   .class
										   .cast(evt.getSource());
			int lines = hmp.m_Store.getLineCount()-1;
			hmp.setAnchorSelection(0, 0);
			hmp.setLeadSelection(lines, hmp.getLineText(lines).length());
			hmp.repaint();
		}
	}

	private static class ExpandAction extends AbstractAction
	{
		private boolean m_Expand;

		public ExpandAction(boolean expand)
		{
			super(expand ? "Expand All"
						 : "Collapse All");
			m_Expand = expand;
			this.setEnabled(true);
		}

		public void actionPerformed(ActionEvent evt)
		{
			HierarchicalMessagePanel hmp = HierarchicalMessagePanel
										   .class
										   .cast(evt.getSource());
			// The selection is dropped first because its ends could end up inside collapsed
			// groups, which getSelectedText asserts never happens.
			hmp.clearSelection();
			// Sets or clears the bits of every group index from 0 up to, but not including, the
			// group count; the whole cache is then invalidated because any group's hidden lines
			// may have changed, and the size recounted without scrolling.
			hmp.m_CollapsedGroups.set(0, hmp.m_Store.getGroupCount(), !m_Expand);
			hmp.invalidateGroups(-1);
			hmp.updateSize(false);
			hmp.repaint();
		}
	}

	private static final HMPTransferHandler s_TransferHandler = new HMPTransferHandler();
	private static final Action             s_SelectAllAction = new SelectAllAction();
	private static final Action             s_ExpandAllAction = new ExpandAction(true);
	private static final Action             s_CollapseAllAction = new ExpandAction(false);

	private static final Color LIGHT_FOREGROUND  = Color.BLUE;
	/**
	 * Underline colour on dark backgrounds; LIGHT_FOREGROUND is used on light ones, as chosen in
	 * paintUnderline.
	 */
	private static final Color DARK_FOREGROUND   = new Color(128, 224, 255);
	private static final Color GUTTER_FOREGROUND = new Color(96, 0, 48);
	private static final Color GUTTER_BACKGROUND = new Color(224, 224, 224);
	/**
	 * Pixels per nesting level. Text starts at gutter + (nesting + 1) * NESTING, leaving one
	 * column for the expander box; with no gutter and nesting 2 the text starts at x = 48.
	 */
	static final int NESTING = 16;

	public static final String FONT_PROPERTY = "valviza.hmsg.font";
	public static final String FONT_SIZE_PROPERTY = "valviza.hmsg.fontsize";
	public static final String FOREGROUND_COLOUR_PROPERTY = "valviza.hmsg.foreground";
	public static final String BACKGROUND_COLOUR_PROPERTY = "valviza.hmsg.background";
	public static final String SELECTALL_ACTION_KEY = "selectall";

	/**
	 * Selection in store coordinates (line, character offset): the anchor is where it began and
	 * the lead where it now ends, either may come first, and -1 on all four means no selection.
	 */
	private int m_AnchorSelectionLine         = -1;
	private int m_LeadSelectionLine           = -1;
	private int m_AnchorSelectionOffset       = -1;
	private int m_LeadSelectionOffset         = -1;

	private ReadableHierarchicalMessageStore m_Store;
	private Font                  m_Font = getUserFont();
	private int                   m_FontWidth;
	private int                   m_GutterFontWidth;
	/**
	 * Store line count as of the last updateSize; painting and hit-testing use this cached value,
	 * so lines appended since then are not shown until the next update.
	 */
	private int                   m_LineCount = 0;
	private int                   m_LineHeight;
	/**
	 * Visible rows: total lines minus lines hidden inside collapsed groups.
	 */
	private int                   m_LinesDisplayed = 0;
	/**
	 * When true, timer-driven updates scroll the viewport to the bottom.
	 */
	private boolean               m_TrackingTail = true;
	/**
	 * Set for the duration of updateSize so that setTrackingTail calls made meanwhile are ignored.
	 */
	private boolean               m_TrackingTailLocked = false;
	/**
	 * Indices of groups started but not yet ended, innermost on top; its size is the current depth
	 * compared against m_DefaultExpansionLevel.
	 */
	private Deque<Integer>        m_ActiveGroups = new ArrayDeque<Integer>();
	/**
	 * Deepest nesting seen; setLogicalSize widens the panel by NESTING pixels per level.
	 */
	private int                   m_MaxGroupDepth = 0;
	private BitSet                m_CollapsedGroups = null;
	private boolean               m_ErrorReported = false;
	/**
	 * Reads m_TrackingTail when it runs, not when the Runnable is created.
	 */
	private Runnable              m_RunUpdateSize = new Runnable() { public void run() { updateSize(m_TrackingTail); }};
	private Navigator             m_Navigator = null;
	private UnderlineMarker       m_Underline = null;
	private HMPMouseListener      m_Mouser = new HMPMouseListener(this);
	private final LineTranslationCache
					              m_LineTranslationCache = new LineTranslationCache();
	/**
	 * Toggled by the hierarchy listener so timer ticks while the panel is not showing do nothing;
	 * the timer does not repeat, so those changes wait until the next listener callback restarts
	 * it.
	 */
	private boolean               m_UpdatesEnabled = false;
	private static final int      UPDATE_PERIOD = 200;
	private Timer                 m_Updater = new Timer(UPDATE_PERIOD, new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			if (m_UpdatesEnabled)
			{
				SwingUtilities.invokeLater(m_RunUpdateSize);
			}
		}
	});
	/**
	 * One-shot 20 ms timer that reopens navigation marker updates after updateNavigateMarker has
	 * throttled them.
	 */
	private Timer                 m_QuenchTimer =
		new Timer(UPDATE_PERIOD/10, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_QuenchNavigateRequests = false;
			}
		});

	/**
	 * Groups nested deeper than this start collapsed; Integer.MAX_VALUE leaves every group
	 * expanded.
	 */
	private int                   m_DefaultExpansionLevel = Integer.MAX_VALUE;
	private boolean               m_QuenchNavigateRequests = false;
	private boolean               m_DisplayGroupExpansionProgress = true;
	private GroupExpanderThread   m_ExpandToLevel = null;
	private boolean               m_ShowLineNumbers;
	private int                   m_GutterWidth;


	public HierarchicalMessagePanel(final ReadableHierarchicalMessageStore store)
	{
		this.setOpaque(true);
		this.setDoubleBuffered(true);
		this.setTransferHandler(s_TransferHandler);
		this.setBackground(Color.WHITE);
		this.setForeground(Color.BLACK);
		m_Store  = store;
		// Line height and width start as the font point size; setFont replaces them with measured
		// values during painting.
		m_LineHeight = getFontSize();
		m_FontWidth = getFontSize();
		m_GutterFontWidth = m_FontWidth-1;

		// The initial scan of existing groups and the listener registration happen under the
		// store's monitor.
		synchronized (m_Store)
		{
			initGroups();
			m_Store.addMessageListener(this);
		}
		addMouseListener(m_Mouser);
		addMouseMotionListener(m_Mouser);

		// Both timers fire once per start; startTimer and updateNavigateMarker restart them as
		// needed.
		m_QuenchTimer.setRepeats(false);
		m_Updater.setRepeats(false);
		// updateSize asserts it runs on the event thread, so the panel must be constructed there.
		updateSize(m_TrackingTail);
		installActions();
		addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L)
				{
					m_UpdatesEnabled = isShowing();
				}
			}
		});
		// Clears the whole translation cache once construction has finished setting collapse bits.
		invalidateGroups(-1);
	}

	public void setNavigator(Navigator navigator)
	{
		// The current mark came from the old navigator, so it is cleared before the switch.
		clearNavigationMark();
		m_Navigator = navigator;
	}

	public void setDisplayGroupExpansionProgress(boolean display)
	{
		m_DisplayGroupExpansionProgress = display;
	}

	public static Action getSelectAllAction()
	{
		return s_SelectAllAction;
	}

	public static Action getExpandAllAction()
	{
		return s_ExpandAllAction;
	}

	public static Action getCollapseAllAction()
	{
		return s_CollapseAllAction;
	}

	/**
	 * Pushes the new group and collapses it at once if the depth after the push exceeds the
	 * default level; with level 1 a top-level group (depth 1) stays open while its child (depth 2)
	 * is collapsed.
	 */
	public synchronized void groupStarted(int index)
	{
		m_ActiveGroups.push(index);
		if (m_ActiveGroups.size() > m_MaxGroupDepth)
		{
			m_MaxGroupDepth = m_ActiveGroups.size();
		}
		if (m_ActiveGroups.size() > m_DefaultExpansionLevel)
		{
			m_CollapsedGroups.set(index, true);
		}
		startTimer();
	}

	/**
	 * Groups must end in reverse order of starting; ending any group other than the most recently
	 * started one throws InvalidMessageException. The cache is invalidated from this group onward
	 * because its end has changed.
	 */
	public synchronized void groupEnded(final int index)
	{
		if (m_ActiveGroups.isEmpty())
		{
			throw new InvalidMessageException("Group ending (" + index + ") without active groups");
		}
		int confirm = m_ActiveGroups.pop();
		if (confirm != index)
		{
			throw new InvalidMessageException("Mismatch between group ending (" + index + ") and last active group (" + confirm + ")");
		}
		invalidateGroups(index);
		startTimer();
	}

	public boolean isTrackingTail()
	{
		return m_TrackingTail;
	}

	/**
	 * The totals are not used; the change is picked up when the timer runs updateSize.
	 */
	public synchronized void messageReceived(int oldTotal, int newTotal)
	{
		startTimer();
	}

	/**
	 * Does nothing for an unchanged level; otherwise the previous expander is stopped and a new
	 * thread applies the level to existing groups, while later groups get it through groupStarted.
	 */
	public synchronized void setExpansionLevel(int level)
	{
		if (m_DefaultExpansionLevel == level)
		{
			return;
		}
		clearSelection();
		m_DefaultExpansionLevel = level;
		if (m_ExpandToLevel != null)
		{
			m_ExpandToLevel.stopProcessing();
		}
		m_ExpandToLevel = new GroupExpanderThread(level);
		m_ExpandToLevel.start();
	}


	public synchronized String getSelectedText()
	{
		String result = null;
		if (m_AnchorSelectionLine != -1 &&
			(m_AnchorSelectionLine != m_LeadSelectionLine || m_AnchorSelectionOffset != m_LeadSelectionOffset))
		{
			StringBuilder buffer = new StringBuilder();
			int           startLine;
			int           endLine;
			int           startOffset;
			int           endOffset;

			if (m_AnchorSelectionLine > m_LeadSelectionLine)
			{
				startLine   = m_LeadSelectionLine;
				endLine     = m_AnchorSelectionLine;
				startOffset = m_LeadSelectionOffset;
				endOffset   = m_AnchorSelectionOffset;
			}
			else if (m_AnchorSelectionLine < m_LeadSelectionLine)
			{
				startLine   = m_AnchorSelectionLine;
				endLine     = m_LeadSelectionLine;
				startOffset = m_AnchorSelectionOffset;
				endOffset   = m_LeadSelectionOffset;
			}
			else
			{
				startLine   = m_AnchorSelectionLine;
				endLine     = m_AnchorSelectionLine;
				startOffset = Math.min(m_AnchorSelectionOffset, m_LeadSelectionOffset);
				endOffset   = Math.max(m_AnchorSelectionOffset, m_LeadSelectionOffset);
			}

			// An end past the last store line is clamped to that line, and MAX_VALUE as the offset
			// is cut to the line's length below, so the whole last line is taken.
			if (endLine > m_Store.getLineCount()-1)
			{
				endLine = m_Store.getLineCount()-1;
				endOffset = Integer.MAX_VALUE;
			}
			// An empty range after clamping yields "" rather than null.
			if (startLine == endLine && startOffset == endOffset)
			{
				return "";
			}
			assert startOffset >= 0;
			assert startLine < endLine ||
				   startLine == endLine && startOffset <= endOffset;
			for (int line = startLine; line != endLine + 1; ++line)
			{
				if (isHidden(line))
				{
					/*
					** The first and last lines of a selection cannot be
					** in collapsed regions.
					*/
					assert line != startLine && line != endLine;
				}
				else
				{
					String text = getLineText(line);
					if (line == startLine)
					{
						if (line == endLine)
						{
							if (endOffset > text.length())
							{
								endOffset = text.length();
							}
							buffer.append(text.substring(startOffset, endOffset));
						}
						else
						{
							assert text.length() >= startOffset;
							buffer.append(text.substring(startOffset));
							buffer.append('\n');
						}
					}
					else if (line == endLine)
					{
						if (endOffset > text.length())
						{
							endOffset = text.length();
						}
						buffer.append(text.substring(0, endOffset));
					}
					else
					{
						buffer.append(text);
						buffer.append('\n');
					}
				}
			}
			result = buffer.toString();
		}
		return result;
	}

	/**
	 * Top pixel of a 1-based row: row 1 gives y = 0, row 3 gives 2 * m_LineHeight.
	 */
	public Point getPointY(int lineNumber)
	{
		return new Point(0, m_LineHeight * (lineNumber-1));
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return this.getPreferredSize();
	}

	/**
	 * Scrolls to the next line or column boundary: with a line height of 15 and a view top at 40,
	 * scrolling down returns 5 (to 45) and scrolling up returns 10 (to 30).
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
										  int orientation,
										  int direction)
	{
		if (orientation == SwingConstants.VERTICAL)
		{
			return direction < 0 ? this.previousMultiple(visibleRect.y, m_LineHeight)
								 : this.nextMultiple(visibleRect.y, m_LineHeight);
		}
		else
		{
			return direction < 0 ? this.previousMultiple(visibleRect.x, m_FontWidth)
								 : this.nextMultiple(visibleRect.x, m_FontWidth);
		}
	}

	private int previousMultiple(int from, int unit)
	{
		// Already on a boundary (e.g. 45 with unit 15) means a full unit back; otherwise the
		// remainder brings the view back to the boundary.
		int remainder = from % unit;
		return remainder == 0 ? unit
							  : remainder;
	}

	private int nextMultiple(int offset, int unit)
	{
		// From 40 with unit 15 this is 15 - 10 = 5; from 45 it is a full 15.
		return unit - (offset % unit);
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
										   int orientation,
										   int direction)
	{
		int result;
		if (orientation == SwingConstants.VERTICAL)
		{
			// One more whole line than fits: a 100-pixel view with 15-pixel lines scrolls (1 + 6)
			// * 15 = 105 pixels.
			result =  (1 + visibleRect.height / m_LineHeight) * m_LineHeight;
		}
		else
		{
			result = (1 + visibleRect.width / m_FontWidth) * m_FontWidth;
		}
		return result;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		// Neither dimension follows the viewport, so the panel keeps its logical size and scroll
		// bars appear.
		return false;
	}

	public boolean getScrollableTracksViewportHeight()
	{
		return false;
	}

	public ReadableHierarchicalMessageStore getMessageStore()
	{
		return m_Store;
	}

	/**
	 * Converts a pixel point in place into (character offset, store line). Both become -1 for the
	 * gutter, for a panel with no Graphics or no lines, or for a row that maps to no store line.
	 * Points above are clamped to the origin, below to the bottom-right corner, and right of the
	 * panel to its last column.
	 */
	public void translateViewToModel(final Point point)
	{
		if (point.x < m_GutterWidth)
		{
			point.x = -1;
			point.y = -1;
			return;
		}
		if (point.y < 0)
		{
			point.x = 0;
			point.y = 0;
		}
		else if (point.y >= getHeight())
		{
			point.x = getWidth() - 1;
			point.y = getHeight() - 1;
		}
		else if (point.x >= getWidth())
		{
			point.x = getWidth() - 1;
		}
		// getGraphics returns null while the component is not displayable.
		Graphics2D g = (Graphics2D) getGraphics();
		if (g == null)
		{
			point.x = -1;
			point.y = -1;
			return;
		}
		final Font oldFont = g.getFont();
		try
		{
			g.setFont(m_Font);
			if (m_LineCount == 0)
			{
				point.x = -1;
				point.y = -1;
				return;
			}
			// Pixel y becomes a view row, which is translated through collapsed groups into a
			// store line.
			point.y = getAbsoluteLine(point.y / m_LineHeight);
			if (point.y < 0)
			{
				point.x = -1;
				point.y = -1;
				return;
			}
			int offset = 0;
			if (point.y < m_Store.getLineCount())
			{
				/*
				** Get the TextLayout for the point.
				*/
				String line = getLineText(point.y);
				if (line.length() > 0)
				{
					TextLayout textLayout = new TextLayout(line,
														   m_Font,
														   g.getFontRenderContext());
					// The gutter and indentation are subtracted so x is relative to the text; the
					// insertion index puts a click on the right half of a character after it.
					TextHitInfo hitInfo =
							textLayout.hitTestChar(point.x-(NESTING*(getNestingLevel(point.y)+1))-m_GutterWidth, 0);
					offset = hitInfo.getInsertionIndex();
				}
			}
			point.x = offset;
		}
		finally
		{
			try
			{
				g.setFont(oldFont);
			}
			catch (final Exception exc)
			{
				// ignore
			}
		}
	}

	public Action[] getActions()
	{
		return new Action[] {
			TransferHandler.getCopyAction(),
			s_SelectAllAction,
			s_ExpandAllAction,
			s_CollapseAllAction
		};
	}

	/**
	 * Measures the advance and height of "M" with the font held before this call; if the
	 * preference font or those metrics differ, the fields are updated and the size recounted, so a
	 * changed preference has its own metrics picked up on the next paint.
	 */
	public void setFont(Graphics2D g)
	{
		Font userFont = getUserFont();
		TextLayout textLayout = new TextLayout("M", m_Font, g.getFontRenderContext());
		int newFontWidth = (int) textLayout.getAdvance();
		// Line height is leading + descent + ascent, truncated to whole pixels.
		int newFontHeight = (int) (textLayout.getLeading() + textLayout.getDescent() + textLayout.getAscent());
		if (!m_Font.equals(userFont) || m_FontWidth != newFontWidth || m_LineHeight != newFontHeight)
		{
			m_Font = userFont;
			m_FontWidth = newFontWidth;
			m_LineHeight = newFontHeight;
			updateSize(m_TrackingTail);

			Font gutterFont = getGutterFont(m_Font);
			TextLayout gutterLayout = new TextLayout("M", gutterFont, g.getFontRenderContext());
			m_GutterFontWidth = (int) gutterLayout.getAdvance();
		}
		g.setFont(userFont);
	}

	private Font getGutterFont(Font font)
	{
		// The gutter font is one point smaller than the text font.
		return font.deriveFont(font.getSize() - 1f);
	}

	public Font getUserFont()
	{
		// Style 0 is Font.PLAIN; name and size come from user preferences each call.
		return new Font(getFontName(), 0, getFontSize());
	}

	private String getFontName()
	{
		return UserPreferencesLocator
			   .get()
			   .getString("gpromsFont", "Monospaced");
	}

	private int getFontSize()
	{
		return UserPreferencesLocator
			   .get()
			   .getInteger("gpromsFontSize", 12);
	}

	public synchronized int selectText(final int lineNumber,
									   final int lineOffset,
									   final int selectionLength) throws BadLocationException
	{
		if (lineNumber < 0 || lineNumber >= m_LineCount)
		{
			throw new BadLocationException("Invalid Line Number", lineNumber);
		}
		else
		{
			final String text = getLineText(lineNumber);
			// The selected range must fit inside the line's text.
			if (lineOffset + selectionLength > text.length())
			{
				throw new BadLocationException("Invalid Selection: selection longer than line length",
											   lineOffset);
			}
			/*
			** Expand the group(s) containing the selection.
			*/
			boolean expanded = false;
			MessageGroup groupToExpand = getInnerGroup(lineNumber);
			while (groupToExpand != null)
			{
				if (groupToExpand.getStart() != lineNumber &&
					isCollapsed(groupToExpand))
				{
					setCollapsed(groupToExpand,
								 false,
								 true);
					expanded = true;
				}
				try
				{
					// Walks outward to the parent; the loop ends when the lookup yields null or
					// throws IOException.
					groupToExpand = m_Store.getGroup(groupToExpand.getParent());
				}
				catch (IOException e)
				{
					// ignore
					groupToExpand = null;
				}
			}
			if (expanded)
			{
				// Only recounts the size when some group was actually expanded.
				updateSize(false);
			}

			final CollapsedLineCounter lineCounter =
					new CollapsedLineCounter(this,
									   		 m_LineTranslationCache,
									   		 lineNumber);
			try
			{
				m_Store.processGroups(lineCounter);
			}
			catch (IOException exc)
			{
				reportError(exc);
			}
			catch (InvalidMessageException exc)
			{
				reportError(exc);
			}
			setAnchorSelection(lineNumber, lineOffset);
			setLeadSelection(lineNumber, lineOffset + selectionLength);
			return lineNumber - lineCounter.getCollapsedLineCount();
		}
	}

	public synchronized void setTrackingTail(boolean trackingTail)
	{
		// Ignored while updateSize is running.
		if (!m_TrackingTailLocked)
		{
			m_TrackingTail = trackingTail;
		}
	}

	/**
	 * Reads a single line; on an I/O or index error reportError throws the first time, and after
	 * that the method returns "".
	 */
	public String getLineText(final int lineNumber)
	{
		try
		{
			String [] buffer = new String[1];
			m_Store.getText(lineNumber, lineNumber + 1, buffer, 0);
			return buffer[0];
		}
		catch (IOException exc)
		{
			reportError(exc);
		}
		catch (IndexOutOfBoundsException exc)
		{
			reportError(exc);
		}
		return "";
	}

	/**
	 * Fills text from offset with lines start to end (exclusive); on error the array entries are
	 * left as they were.
	 */
	public void getLineText(final int start,
	 						final int end,
	 						String[] text,
	 						int offset)
	{
		try
		{
			m_Store.getText(start, end, text, offset);
		}
		catch (IOException exc)
		{
			reportError(exc);
		}
		catch (IndexOutOfBoundsException exc)
		{
			reportError(exc);
		}
	}

	@Override
	public JPopupMenu getComponentPopupMenu()
	{
		// The hovered item's own menu, when it has one, replaces the component's popup menu.
		if (m_Underline != null)
		{
			final JPopupMenu result = m_Underline.m_Item.createPopupMenu();
			if (result != null)
			{
				return result;
			}
		}
		return super.getComponentPopupMenu();
	}

	protected void paintComponent(final Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		// Updates font metrics first so every row measurement below uses the current font.
		setFont(g2d);
		g2d.setBackground(getBackground());
		g2d.setColor(getForeground());
		final Rectangle clip = g.getClipBounds();
		final Rectangle wholeView = getClip();
		final int wholeStartLine = wholeView.y/m_LineHeight;
		final int totalLinesInView = (wholeView.height / m_LineHeight) + 1;
		// The clip is extended one line upward (not above 0) so a row partly covered by the
		// damaged area is redrawn whole.
		clip.y = Math.max(0, clip.y - m_LineHeight);
		clip.height += m_LineHeight;
		final int viewLine = clip.y/m_LineHeight;
		int viewHeight = (clip.height/m_LineHeight) + 1;
		// Adds a row when the clip's rows end before the viewport's last row.
		if (viewLine + viewHeight < wholeStartLine + totalLinesInView)
		{
			++viewHeight;
		}
		// Nothing to paint when the first row lies past the known lines.
		if (viewLine < 0 || viewLine > m_LineCount)
		{
			return;
		}
		final PaintStructure paintStruct =
				gatherPaintStructure(viewLine,
									 viewHeight);
		g2d.clearRect(clip.x, clip.y, clip.width, clip.height);

		if (m_ShowLineNumbers)
		{
			// draw background of gutter
			g2d.setBackground(GUTTER_BACKGROUND);
			g2d.clearRect(0, clip.y, m_GutterWidth, clip.height);
			g2d.setBackground(getBackground());
		}

		// Baseline of the first row is the bottom of its cell: clip.y 40 and line height 15 give
		// 40 + 15 - 10 = 45; text is drawn at y - 1.
		int y = clip.y + m_LineHeight - clip.y%m_LineHeight;
		int startSelLine;
		int endSelLine;
		int startSelOffset;
		int endSelOffset;

		// Same ordering as getSelectedText; with no selection every bound is -1, so no row matches
		// any selection branch.
		if (m_AnchorSelectionLine > m_LeadSelectionLine)
		{
			startSelLine = m_LeadSelectionLine;
			endSelLine   = m_AnchorSelectionLine;
			startSelOffset = m_LeadSelectionOffset;
			endSelOffset   = m_AnchorSelectionOffset;
		}
		else if (m_AnchorSelectionLine < m_LeadSelectionLine)
		{
			startSelLine = m_AnchorSelectionLine;
			endSelLine   = m_LeadSelectionLine;
			startSelOffset = m_AnchorSelectionOffset;
			endSelOffset   = m_LeadSelectionOffset;
		}
		else
		{
			startSelLine = m_AnchorSelectionLine;
			endSelLine   = m_AnchorSelectionLine;
			startSelOffset = Math.min(m_AnchorSelectionOffset, m_LeadSelectionOffset);
			endSelOffset   = Math.max(m_AnchorSelectionOffset, m_LeadSelectionOffset);
		}
		PaintLine[] lineInfo = paintStruct.lines;
		PaintLine   info;
		int         nextLine;

		assert viewHeight == lineInfo.length;
		for (int index = 0; index != viewHeight; ++index)
		{
			info = lineInfo[index];
			if (info != null)
			{
				// nextLine is the store line of the next painted row, which jumps over a collapsed
				// body, or fileLine + 1 on the last row; drawTreeDecorations uses it to detect
				// groups ending on this row.
				if (lineInfo.length > index + 1 &&
					lineInfo[index+1] != null)
				{
					nextLine = lineInfo[index+1].fileLine;
				}
				else
				{
					nextLine = info.fileLine+1;
				}
				// draw line number
				if (m_ShowLineNumbers)
				{
					Font old = g.getFont();

					g2d.setFont(getGutterFont(m_Font));
					g2d.setColor(GUTTER_FOREGROUND);

					String text = "" + info.fileLine;
					// Right-aligns the number: the gutter width minus digits times the gutter
					// character width, minus 4.
					drawSimple(m_GutterWidth - text.length() * m_GutterFontWidth - 4, y - 1, g2d, text);
					g2d.setColor(Color.LIGHT_GRAY);
					// Rows of collapsed groups get a light grey rule under their number.
					if (info.collapsed)
					{
						int x = m_GutterWidth - 1;
						g2d.drawLine(0, y + 1, x, y + 1);
					}

					g2d.setColor(getForeground());
					g2d.setFont(old);
				}

				int nesting = drawTreeDecorations(g2d, y, info, nextLine);
				String lineText = info.text;
				if (lineText != null)
				{
					if (info.fileLine == startSelLine &&
						info.fileLine == endSelLine)
					{
						int x = drawUnselected(m_GutterWidth + (nesting + 1) * NESTING,
											   y,
											   g2d,
											   lineText.substring(0, startSelOffset));
						x = drawSelected(x,
										 y,
										 g2d,
										 lineText.substring(startSelOffset, endSelOffset));
						drawSimple(x,
									y,
									g2d,
									lineText.substring(endSelOffset));
					}
					else if (info.fileLine == startSelLine)
					{
						int x = drawUnselected(m_GutterWidth + (nesting + 1) * NESTING,
											   y, g2d, lineText.substring(0, startSelOffset));
						x = drawSelected(x,
										 y,
										 g2d,
										 lineText.substring(startSelOffset));
					}
					else if (info.fileLine == endSelLine)
					{
						int x = drawSelected(m_GutterWidth + (nesting + 1) * NESTING,
											 y,
											 g2d,
											 lineText.substring(0, endSelOffset));
						x = drawUnselected(x,
								           y,
								           g2d,
										   lineText.substring(endSelOffset));
					}
					else if (info.fileLine > startSelLine &&
							 info.fileLine < endSelLine)
					{
						drawSelected(m_GutterWidth + (nesting + 1) * NESTING,
									 y,
									 g2d,
									 lineText);
					}
					else
					{
						drawSimple(m_GutterWidth + (nesting + 1) * NESTING, y, g2d, lineText);
					}
					// Stops after the last line known at the last update.
					if (info.fileLine >= m_LineCount)
					{
						break;
					}
					y += m_LineHeight;
				}
			}
		}
		paintUnderline(g2d);
	}

	/**
	 * Data structure for gathering information about the paint area.
	 */
	private static class PaintStructure
	{
		/**
		 * One entry per view row; entries stay null for rows past the end of the store.
		 */
		public PaintLine[] lines;
	}

	private static class PaintLine
	{
		/**
		 * Enclosing groups, innermost first, as built by getGroupStack.
		 */
		public Deque<MessageGroup> groups;
		public int                 fileLine = -1;
		public int                 nesting = 0;
		/**
		 * True when the innermost enclosing group is collapsed.
		 */
		public boolean             collapsed = false;
		public String			   text = null;
	}

	private synchronized PaintStructure gatherPaintStructure(final int viewLine,
															 final int viewHeight)
	{
		PaintStructure result = new PaintStructure();
		gatherPaintLineInfo(result, viewLine, viewHeight);
		String[] texts = new String[viewHeight];
		PaintLine[] paintInfo = result.lines;
		int pos = 0;
		int blockStartLine;
		PaintLine paintLine = null;
		while (pos < paintInfo.length)
		{
			paintLine = paintInfo[pos];
			if (paintLine == null)
			{
				++pos;
			}
			else
			{
				int count;
				blockStartLine = paintInfo[pos].fileLine;
				count = 1;
				while (pos+count < paintInfo.length)
				{
					paintLine = paintInfo[pos+count];
					if (paintLine == null ||
						paintLine.fileLine != blockStartLine+count)
					{
						break;
					}
					++count;
				}
				assert count <= texts.length;
				// The end is clamped to the store's line count, and each run reuses the array from
				// index 0.
				getLineText(blockStartLine, Math.min(blockStartLine+count, m_Store.getLineCount()), texts, 0);
				for (int j = 0; j < count; ++j)
				{
					paintLine = paintInfo[pos+j];
					paintLine.text = texts[j];
				}
				pos += count;
			}
		}
		assert pos == paintInfo.length;
		return result;
	}

	/**
	 * Starting at the store line of the first view row, builds one PaintLine per row; if the first
	 * row maps to no line, every entry stays null.
	 */
	private void gatherPaintLineInfo(PaintStructure paintStruct,
									 int viewLine,
									 int count)
	{
		int	line;
		paintStruct.lines = new PaintLine[count];
		int start = getAbsoluteLine(viewLine);
		if (start == -1)
		{
			/*
			** Shouldn't happen - probably indicates an error previously caught.
			*/
			return;
		}
		if (count == 0)
		{
			return;
		}
		PaintLine[] info = paintStruct.lines;
		try
		{
			line = start;
			PaintLine paintLine;
			for (int row = 0; row < count; ++row)
			{
				paintLine = new PaintLine();
				paintLine.fileLine = line;
				paintLine.groups = getGroupStack(line);
				if (!paintLine.groups.isEmpty())
				{
					paintLine.collapsed = isCollapsed(paintLine.groups.peek());
					if (paintLine.groups.peek().getStart() == line)
					{
						// A line that starts a group is indented at its parent's depth because its
						// expander box occupies that column; lines inside it are one level deeper.
						paintLine.nesting = paintLine.groups.size() - 1;
					}
					else
					{
						paintLine.nesting = paintLine.groups.size();
					}
				}
				info[row] = paintLine;
				if (!paintLine.groups.isEmpty() && isCollapsed(paintLine.groups.peek()))
				{
					// After a collapsed innermost group the next row is that group's getEnd, which
					// this code treats as the first line after the group, so its body is skipped.
					line = paintLine.groups.peek().getEnd();
				}
				else
				{
					++line;
				}
				// Stops at the end of the store, leaving the remaining rows null.
				if (line < 0 || line >= m_Store.getLineCount())
				{
					break;
				}
			}
		}
		catch (IOException e)
		{
			Debug.caught(e);
		}
	}

	/**
	 * Draws with m_Font and returns x advanced by the floored advance, so the next segment
	 * continues where this one ends; an empty string draws nothing.
	 */
	protected int drawUnselected(int x, int y, Graphics2D g, String text)
	{
		if (text.length() == 0)
		{
			return x;
		}
		TextLayout textLayout = new TextLayout(text,
											   m_Font,
											   g.getFontRenderContext());
		textLayout.draw(g, x, y - 1);
		return x + (int) Math.floor(textLayout.getAdvance());
	}

	protected void drawSimple(int x, int y, Graphics2D g, String text)
	{
		// Uses the Graphics' current font, which setFont has set to the user font, and returns
		// nothing, so it is used for the final segment of a row.
		g.drawString(text, x, y - 1);
	}

	protected int drawSelected(int x, int y, Graphics2D g, String text)
	{
		if (text.length() == 0)
		{
			return x;
		}
		TextLayout textLayout = new TextLayout(text,
											   m_Font,
											   g.getFontRenderContext());
		// The highlight shape spans the whole string and is moved to the drawing position.
		Shape selection = textLayout.getVisualHighlightShape(TextHitInfo.beforeOffset(0),
															 TextHitInfo.beforeOffset(text.length()));
		selection = AffineTransform
					.getTranslateInstance(x, y)
					.createTransformedShape(selection);

		Rectangle rect = selection.getBounds();
		// The box is moved up one pixel and made at least one line tall so adjacent selected rows
		// join.
		if (rect.y > 0)
		{
			rect.y--;
		}
		if (rect.height < m_LineHeight)
		{
			rect.height = m_LineHeight;
		}
		final Color col = getBackground();
		// Colours are inverted against the background: white (sum 765) gets a black box with white
		// text, black (sum 0) a white box with black text; the foreground is restored afterwards.
		if (col.getRed() + col.getGreen() + col.getBlue() > 384)
		{
			g.setColor(Color.black);
			g.fill(rect);
			g.setColor(Color.white);
		}
		else
		{
			g.setColor(Color.white);
			g.fill(rect);
			g.setColor(Color.black);
		}
		textLayout.draw(g, x, y - 1);
		g.setColor(getForeground());
		return x + (int) Math.floor(textLayout.getAdvance());
	}

	/**
	 * Draws lines and group markers.
	 *
	 * @param g2d graphics to draw on
	 * @param y baseline of the current line
	 * @param lineInfo paint information for the current line
	 * @param nextLine file line of the next displayed line
	 * @return the nesting level of the current line
	 */
	protected int drawTreeDecorations(Graphics2D g2d,
									  int y,
									  PaintLine  lineInfo,
									  int		 nextLine)
	{
		if (lineInfo == null)
		{
			return 0;
		}
		Color saved = g2d.getColor();
		g2d.setColor(Color.gray);
		int nesting = lineInfo.nesting;
		final Deque<MessageGroup> groups;
		// The stack is copied because it is popped below; the empty shared stack is used as is
		// since nothing is popped from it.
		if (lineInfo.groups.isEmpty())
		{
			groups = lineInfo.groups;
		}
		else
		{
			groups = new ArrayDeque<MessageGroup>(lineInfo.groups);
		}
		if (!groups.isEmpty() && groups.peek().getStart() == lineInfo.fileLine)
		{
			// draw group start
			int size = Math.min(m_LineHeight / 2, 12);
			size = (size + 2) / 2;
			int midX = m_GutterWidth + (nesting * NESTING) + 8;
			int midY = y - (int) (m_LineHeight / 2.5) - 1;
			g2d.drawRect(midX - size, midY - size, size * 2, size * 2);
			g2d.drawLine(midX - size + 2, midY, midX + size - 2, midY);
			if (nesting > 0)
			{
				// if we're not at top level, extend the horizontal line
				int otherX = m_GutterWidth + (nesting * NESTING) - 8;
				g2d.drawLine(otherX, midY, midX - size - 1, midY);
			}
			// A vertical stroke turns the minus into a plus for collapsed groups.
			if (isCollapsed(groups.peek()))
			{
				g2d.drawLine(midX, midY - size + 2, midX, midY + size - 2);
			}
			groups.pop();
		}
		// One vertical stroke per remaining enclosing level, outermost at the smallest x; a group
		// whose end is the next painted line gets an L that stops a quarter line above the
		// baseline.
		for (int level = nesting; level > 0 && !groups.isEmpty(); --level)
		{
			int xpos = m_GutterWidth + level * NESTING;
			if (groups.peek().getStart() != lineInfo.fileLine &&
				groups.peek().getEnd() == nextLine)
			{
				// group ends at end of current line - draw 'L' shape
				g2d.drawLine(xpos - 8, y - m_LineHeight, xpos - 8, y - m_LineHeight / 4);
				g2d.drawLine(xpos - 8, y - m_LineHeight / 4, xpos - 4, y - m_LineHeight / 4);
			}
			else
			{
				g2d.drawLine(xpos - 8, y - m_LineHeight, xpos - 8, y);
			}
			groups.pop();
		}
		g2d.setColor(saved);
		return nesting;
	}

	int getNextCollapsedGroup(int from)
	{
		// Returns -1 when no collapsed group has an index at or after from.
		return m_CollapsedGroups.nextSetBit(from);
	}

	/**
	 * Toggles the group, invalidates the cache from it onward, drops the marker because rows below
	 * shift, and recounts the size without scrolling.
	 */
	void flipCollapsed(final MessageGroup group)
	{
		int index = group.getIndex();
		m_CollapsedGroups.flip(index);
		invalidateGroups(group.getIndex());
		clearNavigationMark();
		updateSize(false);
	}

	boolean isCollapsed(final MessageGroup group)
	{
		return m_CollapsedGroups.get(group.getIndex());
	}

	/**
	 * Returns null when the line is in no group or when reportError returns after the first error.
	 */
	MessageGroup getInnerGroup(int line)
	{
		try
		{
			return m_Store.getInnerGroup(line);
		}
		catch (IOException exc)
		{
			reportError(exc);
		}
		catch (InvalidMessageException exc)
		{
			reportError(exc);
		}
		return null;
	}

	/**
	 * Returns the number of ancestors of the inner group,
	 * not counting a group starting on this line.
	 *
	 * @param line in model
	 * @return level of nesting
	 */
	int getNestingLevel(final int line)
	{
		int nesting = 0;
		try
		{
			// One MessageGroupIterator is reused for every parent step. For a line inside B inside
			// A the result is 2; if the line starts B it is 1.
			MessageGroup group = m_Store.getInnerGroup(line);
			MessageGroupIterator iterator = null;
			while (group != null)
			{
				if (group.getStart() != line)
				{
					++nesting;
				}
				if (group.getParent() == -1)
				{
					group = null;
				}
				else
				{
					if (iterator == null)
					{
						iterator = new MessageGroupIterator(m_Store,
															group.getParent());
					}
					else
					{
						iterator.setIndex(group.getParent());
					}
					group = iterator.next();
				}
			}
		}
		catch (IOException exc)
		{
			reportError(exc);
		}
		catch (InvalidMessageException exc)
		{
			reportError(exc);
		}
		return nesting;
	}

	void clearNavigationMark()
	{
		// The tooltip is cleared and a repaint requested only when a marker existed; the cursor is
		// always reset.
		if (m_Underline != null)
		{
			setToolTipText(null);
			m_Underline = null;
			repaint();
		}
		setCursor(null);
	}

	/**
	 * Acts only when the click lies within the marker's painted span; the marker is cleared before
	 * the popup or navigation, and the event is consumed when either happens.
	 */
	@SuppressWarnings("deprecation")
	void handleClickOnLink(final MouseEvent evt,
						   boolean isPopupTrigger)
	{
		if (m_Underline != null)
		{
			if (isPointWithinNavigateArea(getNavigationPoint(evt)))
			{
				final NavigableItem item = m_Underline.getItem();
				clearNavigationMark();
				if (isPopupTrigger)
				{
					final JPopupMenu popup = item.createPopupMenu();
					if (popup != null)
					{
						popup.show(HierarchicalMessagePanel.this,
								   evt.getX(),
								   evt.getY());
						evt.consume();
					}
				}
				else
				{
					item.navigate(evt);
					evt.consume();
				}
			}
		}
	}

	boolean hasSelection()
	{
		return m_AnchorSelectionLine != -1;
	}

	/**
	 * Setting the anchor of an empty selection also sets the lead to the same point; the mutual
	 * call with setLeadSelection ends because each assigns its own fields before calling the
	 * other.
	 */
	void setAnchorSelection(int line, int offset)
	{
		assert line >= 0 && offset >= 0;
		m_AnchorSelectionLine   = line;
		m_AnchorSelectionOffset = offset;
		/*
		** If this is the first selection of a new selection series,
		** initialise the trailing position too.
		*/
		if (m_LeadSelectionLine == -1)
		{
			setLeadSelection(line, offset);
		}
	}

	/**
	 * The first call of either setter therefore leaves anchor and lead equal, an empty selection.
	 */
	void setLeadSelection(int line, int offset)
	{
		assert line >= 0 && offset >= 0;
		m_LeadSelectionLine   = line;
		m_LeadSelectionOffset = offset;

		/*
		** If this is the first selection, then force the anchor to the same
		** position.
		*/
		if (m_AnchorSelectionLine == -1)
		{
			setAnchorSelection(line, offset);
		}
	}

	/**
	 * Does not repaint; callers do that.
	 */
	void clearSelection()
	{
		m_AnchorSelectionLine = -1;
		m_AnchorSelectionOffset = -1;
		m_LeadSelectionLine = -1;
		m_LeadSelectionOffset = -1;
	}

	/**
	 * A running timer keeps its original deadline, so a burst of messages produces one update 200
	 * ms after the first; updateSize stops the timer and the next message starts it again.
	 */
	synchronized void startTimer()
	{
		if (m_Updater.isRunning())
		{
			return;
		}
		m_Updater.start();
	}

	/**
	 * Returns whether the bit changed. Passing false for invalidate lets a caller batch changes,
	 * as initGroups does before the constructor clears the whole cache.
	 */
	synchronized boolean setCollapsed(final MessageGroup group,
									  boolean collapsed,
									  boolean invalidate)
	{
		if (m_CollapsedGroups.get(group.getIndex()) != collapsed)
		{
			m_CollapsedGroups.set(group.getIndex(), collapsed);
			if (invalidate)
			{
				invalidateGroups(group.getIndex());
			}
			return true;
		}
		return false;
	}


	// Private API
	// ===========

	private boolean isHidden(int line)
	{
		try
		{
			MessageGroup group = m_Store.getInnerGroup(line);
			while (group != null)
			{
				if (isCollapsed(group) &&
					group.getStart() != line)
				{
					return true;
				}
				if (group.getParent() == -1)
				{
					group = null;
				}
				else
				{
					group = m_Store.getGroup(group.getParent());
				}
			}
			return false;
		}
		catch (IOException exc)
		{
			reportError(exc);
		}
		catch (InvalidMessageException exc)
		{
			reportError(exc);
		}
		return false;
	}

	/**
	 * Maps a view row to a store line by walking the groups with a LineTranslator; -1 means the
	 * row maps to no line.
	 */
	private synchronized int getAbsoluteLine(int viewLine)
	{
		LineTranslator viewToFile =
				new LineTranslator(this,
								   m_LineTranslationCache,
								   viewLine,
								   m_LineCount);
		try
		{
			m_Store.processGroups(viewToFile);
		}
		catch (IOException exc)
		{
			reportError(exc);
		}
		catch (InvalidMessageException exc)
		{
			reportError(exc);
		}
		final int result = viewToFile.getLineInFile();
		assert result >= -1;
		return result;
	}

	/**
	 * Must run on the event thread. Counts lines hidden by collapsed groups, derives the visible
	 * rows, the width in character columns (longest line + 3) and the gutter, then resizes;
	 * tracking-tail changes are held off until it finishes.
	 */
	private synchronized void updateSize(final boolean autoscroll)
	{
		assert SwingUtilities.isEventDispatchThread();
		m_TrackingTailLocked = true;
		// Stops the timer so an update already pending does not repeat this work.
		m_Updater.stop();
		m_LineCount = m_Store.getLineCount();
		int width = m_Store.getLongestWidth() + 3;
		CollapsedLineCounter lineCounter = new CollapsedLineCounter(this, m_LineTranslationCache);
		try
		{
			m_Store.processGroups(lineCounter);
		}
		catch (IOException exc)
		{
			reportError(exc);
		}
		catch (InvalidMessageException exc)
		{
			reportError(exc);
		}
		// Gives up without resizing when the hidden count reaches the total.
		if (lineCounter.getCollapsedLineCount() >= m_LineCount)
		{
			Debug.warn("Counted more collapsed lines than there are!");
			return;
		}
		m_LinesDisplayed = m_LineCount - lineCounter.getCollapsedLineCount();

		m_GutterWidth = 0;
		if (m_ShowLineNumbers)
		{
			// Gutter width comes from the digit count of the line total: 1234 lines with 7-pixel
			// gutter digits give 4 * 7 + 6 = 34.
			String string = "" + m_LineCount;
			final int numDigits = string.length();
			m_GutterWidth =
				(numDigits * m_GutterFontWidth) + 6;
		}

		setLogicalSize(width + m_GutterWidth,
					   m_LinesDisplayed,
					   autoscroll);
		m_TrackingTailLocked = false;
	}

	/**
	 * Builds collapse bits and the open-group stack from the groups already stored, tracking
	 * nesting with a stack of end lines. A group is popped once a later group starts at or after
	 * its end: with A over [0, 10) holding B over [2, 5), a group at 6 pops B and sits at depth 1.
	 * Any exception goes to reportError.
	 */
	private void initGroups()
	{
		m_CollapsedGroups = new BitSet(m_Store.getGroupCount());
		int nextEnd = Integer.MAX_VALUE;
		Deque<Integer> endPoints = new ArrayDeque<Integer>();
		try
		{
			invalidateGroups(-1);
			Iterable<MessageGroup> groups = m_Store.getGroups();
			for (MessageGroup group : groups)
			{
				while (group.getStart() >= nextEnd)
				{
					endPoints.pop();
					m_ActiveGroups.pop();
					if (endPoints.isEmpty())
					{
						nextEnd = Integer.MAX_VALUE;
					}
					else
					{
						nextEnd = endPoints.peek();
					}
				}
				// Depth before the push is compared with >=, which matches groupStarted's > after
				// its push.
				setCollapsed(group,
							 m_ActiveGroups.size() >= m_DefaultExpansionLevel,
							 false);
				m_ActiveGroups.push(group.getIndex());
				if (m_ActiveGroups.size() > m_MaxGroupDepth)
				{
					m_MaxGroupDepth = m_ActiveGroups.size();
				}
				nextEnd = group.getEnd();
				endPoints.push(nextEnd);
			}
			// Afterwards only groups with no end yet (end Integer.MAX_VALUE) stay on the stack, so
			// groupEnded can pop them in order.
			while (!m_ActiveGroups.isEmpty())
			{
				MessageGroup latest = m_Store.getGroup(m_ActiveGroups.peek());
				if (latest.getEnd() == Integer.MAX_VALUE)
				{
					break;
				}
				m_ActiveGroups.pop();
			}
		}
		catch (final Exception exc)
		{
			reportError(exc);
		}
	}

	private Rectangle getClip()
	{
		// Inside a viewport only the visible part is used; otherwise the whole panel.
		if (this.getParent() instanceof JViewport)
		{
			JViewport viewport = (JViewport) getParent();
			return viewport.getViewRect();
		}
		else
		{
			return new Rectangle(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * The first error throws an InvalidMessageException wrapping the cause; the flag is never
	 * cleared, so later errors return silently and the caller continues with its fallback value.
	 */
	private void reportError(final Exception exc)
	{
		if (m_ErrorReported)
		{
			/*
			** Error is hopefully still being reported.
			*/
			return;
		}
		m_ErrorReported = true;
		throw new InvalidMessageException(exc);
	}

	public synchronized void invalidateGroups(final int fromIndex)
	{
		// A negative index clears the whole cache; otherwise entries from that group index onward
		// are cleared.
		if (fromIndex < 0)
		{
			m_LineTranslationCache.invalidateAll();
		}
		else
		{
			m_LineTranslationCache.invalidateFromGroup(fromIndex);
		}
	}

	private void paintUnderline(final Graphics2D g2d)
	{
		if (m_Underline == null)
		{
			return;
		}
		final NavigableItem item = m_Underline.getItem();
		assert item != null;
		// The marker stores a view row, which is translated again here because collapsing may have
		// moved it; -1 drops the marker.
		int line = m_Underline.getLine();
		line = getAbsoluteLine(line);
		if (line == -1)
		{
			clearNavigationMark();
			return;
		}
		final String lineText = getLineText(line);
		// One pixel below the row's cell: row 3 with 15-pixel lines gives y = 61.
		final int yPixel = (m_Underline.getLine() + 1) * m_LineHeight + 1;
		try
		{
			final int start = item.getStart();
			final String marker = lineText.substring(start, item.getEnd());
			if (marker.length() == 0)
			{
				clearNavigationMark();
				return;
			}
			// The pixel span is measured once, on the first paint after the marker is created,
			// using the same indentation as the text.
			if (m_Underline.getPixelStart() == -1)
			{
				final String preMarker = lineText.substring(0, start);
				int xStart = m_GutterWidth + NESTING * (1+getNestingLevel(line));
				if (preMarker.length() > 0)
				{
					TextLayout layout = new TextLayout(preMarker, m_Font, g2d.getFontRenderContext());
					xStart += (int) Math.floor(layout.getAdvance());
				}
				TextLayout layout = new TextLayout(marker, m_Font, g2d.getFontRenderContext());
				int xEnd = xStart + (int) Math.floor(layout.getAdvance());
				m_Underline.setPixelRange(xStart, xEnd);
			}
			final Color bg = getBackground();
			// Red + green + twice blue below 250 counts as dark: black (0) gets DARK_FOREGROUND
			// and white (1020) LIGHT_FOREGROUND.
			if (bg.getRed() + bg.getGreen() + bg.getBlue()*2 < 250)
			{
				g2d.setColor(DARK_FOREGROUND);
			}
			else
			{
				g2d.setColor(LIGHT_FOREGROUND);
			}
			g2d.drawLine(m_Underline.getPixelStart(), yPixel,
						 m_Underline.getPixelEnd(), yPixel);
			// Redraws the item text in the link colour over the normal text, 2 pixels above the
			// underline.
			g2d.drawString(marker, m_Underline.getPixelStart(), yPixel-2);
		}
		catch (final StringIndexOutOfBoundsException exc)
		{
			// ignore
		}
	}

	/**
	 * Must run on the event thread. Width is columns times character width plus NESTING per depth
	 * level, and height is rows plus half a line: 80 columns of 7 pixels at depth 3 give 560 + 48
	 * = 608, and 100 rows of 15 give 1507.
	 */
	private void setLogicalSize(int width,
								int height,
								boolean autoscroll)
	{
		ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
		Dimension dim =
				new Dimension((width * m_FontWidth) +  (NESTING * m_MaxGroupDepth),
								height*m_LineHeight + m_LineHeight/2);
		this.setSize(dim.width, dim.height);
		this.setPreferredSize(dim);
		JViewport viewport = null;
		if (this.getParent() instanceof JViewport)
		{
			viewport = (JViewport) this.getParent();
		}
		if (viewport != null)
		{
			Point p = viewport.getViewPosition();
			Dimension extent = viewport.getExtentSize();
			if (autoscroll)
			{
				// Autoscroll puts the bottom of the panel at the bottom of the viewport, never
				// above 0.
				p.y = Math.max(0, dim.height - extent.height);
				viewport.setViewPosition(p);
			}
			viewport.getParent().validate();
		}
	}

	private void installActions()
	{
		// Ctrl C is bound through the copy action's NAME value so the same key reaches the
		// TransferHandler action in the ActionMap.
		Object copy = TransferHandler
					  .getCopyAction()
					  .getValue(Action.NAME);
		InputMap imap = getInputMap();
		imap.put(KeyStroke.getKeyStroke("ctrl C"), copy);
		imap.put(KeyStroke.getKeyStroke("ctrl A"), SELECTALL_ACTION_KEY);

		ActionMap map = getActionMap();
		map.put(copy, TransferHandler.getCopyAction());
		map.put(SELECTALL_ACTION_KEY, s_SelectAllAction);
	}

	private Point getNavigationPoint(final MouseEvent evt)
	{
		Point pt = evt.getPoint();
		// move point up to non-underline part
		pt.y -= 2;
		return pt;
	}

	private boolean isPointWithinNavigateArea(final Point pt)
	{
		// Matches when the point's view row equals the marker row and x lies within the measured
		// span, both ends included.
		if (m_Underline != null &&
			m_Underline.getPixelStart() != -1)
		{
			// in this block we're checking the y,x coords of where the mouse is
			// pointer against this navigation object
			if (pt.y / m_LineHeight == m_Underline.getLine() &&
				pt.x >= m_Underline.getPixelStart() &&
				pt.x <= m_Underline.getPixelEnd())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Throttles marker computation: the first event sets the flag and queues the work; while the
	 * flag is set, later events are dropped and only start the 20 ms quench timer, whose firing
	 * clears the flag.
	 */
	void updateNavigateMarker(final MouseEvent evt)
	{
		if (m_QuenchNavigateRequests)
		{
			// Don't continually calculate navigation on mouse movement. This is *expensive*.
			m_QuenchTimer.start();
			return;
		}
		// Further requests are ignored until the quench timer clears this flag
		m_QuenchNavigateRequests = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				updateNavigateMarkerInternal(evt);
			}
		});
	}

	private void updateNavigateMarkerInternal(final MouseEvent evt)
	{
		Point pt = getNavigationPoint(evt);
		// Nothing changes while the pointer stays on the current marker.
		if (isPointWithinNavigateArea(pt))
		{
			return;
		}
		if (m_Navigator == null)
		{
			clearNavigationMark();
			return;
		}
		// The view row is taken before translateViewToModel overwrites pt with store coordinates,
		// since the marker stores rows.
		final int linesDown = pt.y / m_LineHeight;
		translateViewToModel(pt);
		if (pt.y < 0 || pt.y >= m_LineCount)
		{
			clearNavigationMark();
			return;
		}
		String line = getLineText(pt.y);
		if (pt.x < 0 || pt.x >= line.length())
		{
			clearNavigationMark();
			return;
		}
		final NavigableItem item = m_Navigator.getNavigableItem(line, pt.x);
		if (item == null)
		{
			clearNavigationMark();
			return;
		}
		m_Underline = new UnderlineMarker(linesDown, item);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		String tooltip = item.getToolTip();
		if (tooltip != null && tooltip.length() > 0)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("<html><body>");
			sb.append(HtmlUtils.formatPlainOrHtmlText(tooltip));
			JPopupMenu popupMenu = item.createPopupMenu();
			// The right-click hint is added only when the popup has more than one entry.
			if (popupMenu != null && popupMenu.getComponentCount() > 1)
			{
				sb.append("<br><hr><p align=\"right\"<font color=\"gray\">Right-click for options</font></p>");
			}
			sb.append("</body></html>");
			setToolTipText(sb.toString());
		}
		else
		{
			JPopupMenu popupMenu = item.createPopupMenu();
			if (popupMenu != null)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("<html><body><font color=\"gray\">");
				// Without a tooltip, a lone menu item's label is shown; otherwise the generic
				// hint.
				if (popupMenu.getComponentCount() == 1 &&
					popupMenu.getComponent(0) instanceof JMenuItem)
				{
					sb.append(((JMenuItem)popupMenu.getComponent(0)).getText());
				}
				else
				{
					sb.append("Right-click for options");
				}
				sb.append("</font></body></html>");
				setToolTipText(sb.toString());
			}
		}
		HierarchicalMessagePanel.this.repaint();
	}

	/**
	 * Standalone viewer taking one path: a name without .msg or .mgr gets .msg, and the partner
	 * file name is derived, so "run" opens run.msg and run.mgr.
	 */
	public static void main(String[] args)
	{
		if (args.length != 1)
		{
			System.err.println("Usage: HierarchicalMessagePanel < file>");
			System.exit(1);
		}
		File msgFile = null;
		File grpFile = null;
		if (!args[0].endsWith(".msg") && !args[0].endsWith(".mgr"))
		{
			args[0] = args[0] + ".msg";
		}
		if (args[0].endsWith(".msg"))
		{
			msgFile = new File(args[0]);
			grpFile = new File(args[0].replaceFirst("\\.msg", "\\.mgr"));
		}
		else if (args[0].endsWith(".mgr"))
		{
			grpFile = new File(args[0]);
			msgFile = new File(args[0].replaceFirst("\\.mgr", "\\.msg"));
		}
		else
		{
			throw new IllegalArgumentException();
		}

		try
		{
			System.err.println(msgFile.getAbsolutePath());
			System.err.println(grpFile.getAbsolutePath());
			final ReadableHierarchicalMessageStore store =
				new SharedMessageStore(msgFile, grpFile);
			final HierarchicalMessagePanel view =
					new HierarchicalMessagePanel(store);
			JPanel buttons = new JPanel();
			buttons.add(new JButton(new AbstractAction("Expand all")
									{
										public void actionPerformed(ActionEvent evt)
										{
											// Sets every collapse bit, clears the cache and
											// recounts the size, as ExpandAction does.
											view.m_CollapsedGroups.set(0, view.m_Store.getGroupCount(), false);
											view.invalidateGroups(-1);
											view.updateSize(false);
										}
									}));
			buttons.add(new JButton(new AbstractAction("Collapse all")
									{
										public void actionPerformed(ActionEvent evt)
										{
											view.m_CollapsedGroups.set(0, view.m_Store.getGroupCount(), true);
											view.invalidateGroups(-1);
											view.updateSize(false);
										}
									}));
			buttons.add(new JButton(new AbstractAction("Print selection")
									{
										public void actionPerformed(ActionEvent evt)
										{
											// Prints both selection ends and the text they select.
											System.out.println(view.m_AnchorSelectionLine + ":" + view.m_AnchorSelectionOffset
															   + " - " + view.m_LeadSelectionLine + ":" + view.m_LeadSelectionOffset);
											System.out.println(view.getSelectedText());
										}
									}));
			JFrame frame = new JFrame("Messaging Test");
			frame.getContentPane().setLayout(new BorderLayout());
			frame.getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
			frame.getContentPane().add(buttons, BorderLayout.SOUTH);
			frame.setSize(600, 480);
			frame.setVisible(true);
		}
		catch (final IOException exc)
		{
			exc.printStackTrace();
		}
	}

	/**
	 * The gutter width is recomputed in updateSize from the current line count.
	 */
	public void showLineNumbers(final boolean show)
	{
		m_ShowLineNumbers = show;
		updateSize(false);
		repaint();
	}

	/**
	 * Width of the gutter in pixels, or 0 while numbers are hidden.
	 */
	public int getLineNumberColumnSize()
	{
		return m_ShowLineNumbers ? m_GutterWidth
								 : 0;
	}

	/**
	 * Builds the enclosing groups innermost first, adding each parent at the end; a line in no
	 * group gets the shared empty deque, which callers must not modify.
	 */
	private Deque<MessageGroup> getGroupStack(int line) throws IOException
	{
		MessageGroup group = m_Store.getInnerGroup(line);
		if (group == null)
		{
			return s_EmptyGroupStack;
		}
		final Deque<MessageGroup> result =
				new ArrayDeque<MessageGroup>();
		MessageGroupIterator iterator = null;
		while (group != null)
		{
			result.addLast(group);
			if (group.getParent() == -1)
			{
				group = null;
			}
			else
			{
				if (iterator == null)
				{
					iterator = new MessageGroupIterator(m_Store,
														group.getParent());
				}
				else
				{
					iterator.setIndex(group.getParent());
				}
				group = iterator.next();
			}
		}
		return result;
	}
}
