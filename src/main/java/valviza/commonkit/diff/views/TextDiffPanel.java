/*
 * Shows two texts side by side as a diff, with a one-line character comparison under them.
 * displayDiff turns each Diff chunk into a Differ record holding 0-based lines and character
 * offsets for both sides. It then pads each text with blank lines so matching rows sit at the same
 * height, and loads both padded texts into read-only DiffEditorPanes. Each pane marks its changed
 * lines through shared NetBeans draw layers and hatches its padding rows. A caret move in either
 * pane picks the row at the same y in both panes, diffs those two rows by character and repaints
 * the bottom strip. Next and Previous walk m_Diffs through gotoDiff, while a scroll listener keeps
 * m_CurrentDiff on the chunk nearest the middle of the view.
 */
package valviza.commonkit.diff.views;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.DrawContext;
import org.netbeans.editor.DrawLayer;
import org.netbeans.editor.DrawLayerFactory;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.InvalidMarkException;
import org.netbeans.editor.MarkFactory;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtKit;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.ComponentContributor;
import valviza.commonkit.views.FrozenLafEditorPane;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.diff.Chunk;
import valviza.util.diff.ChunkAdd;
import valviza.util.diff.ChunkDel;
import valviza.util.diff.Diff;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.BasicArrowIcon;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.SynchroniseAdjustments;

public class TextDiffPanel extends PopupProviderPanel implements ComponentContributor
{
	/**
	 * 16x16 tile drawn once in the static block as light-gray diagonals on white; DiffEditorPane
	 * wraps it in a TexturePaint to hatch padding rows.
	 */
	static final BufferedImage s_StripTile = new BufferedImage (16, 16, BufferedImage.TYPE_INT_RGB);

	private static final int GAP = 8;
	
    /**
     * Each name is given to a draw layer built in the static block; updateHighlighting creates its
     * line marks with the first two names.
     */
    private static final String ADD_LINE_LAYER = "added-line-layer";
    private static final String MOD_LINE_LAYER = "changed-line-layer";
    private static final String MOD_CHAR_LAYER = "changed-char-layer";

    /**
     * Both line layers are registered with the same visibility; the character layer gets a higher
     * value.
     */
    private static final int DIFF_LINE_LAYER_VISIBILITY = 2100;
    private static final int DIFF_CHAR_LAYER_VISIBILITY = 2200;
    
    /**
     * Shared by every DiffEditorPane; the static block creates them before any pane's constructor
     * adds them to its EditorUI.
     */
    private static DrawLayer s_AddLineLayer;
    private static DrawLayer s_ModLineLayer;
    private static DrawLayer s_ModLayer;
    
    /**
     * Column ruler over the line-difference strip. Its tick spacing is the width of "m" in the
     * editor font, so with a monospaced font each tick sits on a character boundary of the rows
     * drawn below.
     */
    private static class LineDiffRuler extends JLabel
    {
    	FontMetrics m_MonospacedMetrics;
    	FontMetrics m_NormalMetrics;
    	
    	LineDiffRuler (Font f)
    	{
    		super (" ");
    		setBorder (BorderFactory.createEmptyBorder ());
    		// The label shows the editor font one point smaller and plain, but the editor font's
    		// metrics are kept apart for measuring columns.
    		setFont (f.deriveFont (f.getSize () - 1.0f).deriveFont (Font.PLAIN));
    		m_MonospacedMetrics = getFontMetrics (f);
    		m_NormalMetrics = getFontMetrics (getFont ());
    		
    		// Fixed at 2000 px wide to match the paint loop's bound, and one line of the smaller
    		// font high; preferred, minimum and maximum are equal so layouts cannot stretch it.
    		Dimension dim = new Dimension (2000, m_NormalMetrics.getHeight ());
    		setPreferredSize (dim);
    		setMinimumSize (dim);
    		setMaximumSize (dim);
    	}
    	
    	@Override
    	protected void paintComponent (Graphics g)
    	{
    		super.paintComponent (g);
    		Color oldC = g.getColor ();
    		int gap = (int) m_MonospacedMetrics.getStringBounds ("m", g).getWidth ();
    		int h = getHeight ();
    		g.setColor (ColourUtilities.midColor (Color.LIGHT_GRAY, Color.WHITE));
    		g.fillRect (0, 1, getWidth (), h);
    		g.setColor (Color.GRAY);
    		g.drawLine (0, h - 1, getWidth (), h - 1);
    		for (int x = 0; x < 2000; x += gap)
    		{
    			// With gap 7, ticks at x 0, 70, 140 run the full height less 2, ticks at 35 and
    			// 105 are 8 px, and all others are 4 px.
    			int len = x % (gap * 10) == 0 ? h - 2 : x % (gap * 5) == 0 ? 8 : 4;
    			g.setColor (Color.GRAY);
    			g.drawLine (x, h, x, h - len);
    			if (x % (gap * 10) == 0)
    			{
    				// The label is the column count, so x 70 with gap 7 prints "10", right-aligned
    				// to end 2 px left of its tick.
    				String number = String.valueOf (x / gap);
    				Rectangle2D r = m_NormalMetrics.getStringBounds (number, g);
    				g.setColor (Color.DARK_GRAY);
    				g.drawString (number, (int) (x - r.getWidth () - 2.0), m_NormalMetrics.getAscent () - 1);
    			}
    		}
    		g.setColor (oldC);
    	}
    }
    
    /**
     * One diff chunk in 0-based lines: _0 fields are the left text and _1 the right. End lines are
     * exclusive, and Pos fields are the character offsets where those lines start. displayDiff
     * moves the Pos and Adjusted fields into the padded texts, but leaves startLine/endLine at the
     * original values its padding sums need.
     */
    private static class Differ
    {
    	int	type; // 0: deleted, 1: added, 2: changed
    	
    	int	startPos_0;
    	int	startLine_0;
    	int	startLineAdjusted_0;
    	int endPos_0;
    	int	endLine_0;
    	int endLineAdjusted_0;
    	
    	int	startPos_1;
    	int	startLine_1;
    	int	startLineAdjusted_1;
    	int endPos_1;
    	int	endLine_1;
    	int endLineAdjusted_1;
    }
    
    /**
     * Draw mark that also carries a length; s_ModLayer casts its marks to this type and ends its
     * run at offset plus length.
     */
    private class SizedDrawMark extends MarkFactory.DrawMark
    {
    	private int	m_Length;
    	
    	public SizedDrawMark (String name, EditorUI ui, int length)
    	{
    		super (name, ui);
    		m_Length = length;
    	}
    	
    	public int getLength ()
    	{
    		return m_Length;
    	}
    }
    
    /**
     * Paints one row of the character diff: the right text when m_IsRight is set, otherwise the
     * left, read from fields the caret listener fills.
     */
    private class LineDiffTextField extends JLabel
    {
    	FontMetrics	m_FontMetrics;
    	boolean m_IsRight;
    	
    	public LineDiffTextField (boolean numeroUno)
    	{
    		super (" ");
    		m_IsRight = numeroUno;
    		setBorder (BorderFactory.createEmptyBorder ());
    		// Font comes from m_Source0, so the pane must already exist; the constructor creates
    		// the panes before createLineDifferencesPanel builds these.
    		setFont (m_Source0.getFont ());
    		m_FontMetrics = getFontMetrics (m_Source0.getFont ());
    	}
    	
    	@Override
    	public void paintComponent (Graphics g)
    	{
    		String text = m_IsRight ? m_CurrentLine1 : m_CurrentLine0;
    		paintChunks ((Graphics2D) g, text);
    	}
    	
    	/**
    	 * Walks the chunks in order, drawing unchanged text in black and chunk text in red, and
    	 * moves drawX by each run's measured width. lowLine and highLine are read here as 1-based
    	 * character positions. For "abcdef" with one chunk 3..5, from is 2 and to is 4, so it
    	 * draws "ab" black, "cd" red, then "ef" black. substring throws if a chunk starts before
    	 * current.
    	 */
    	private void paintChunks (Graphics2D g, String line)
    	{
    		int current = 0;
    		int drawX = 0;
    		
    		Paint oldPaint = g.getPaint ();
    		
			for (Chunk c : m_CurrentLineChunks)
			{
				int from = c.lowLine (m_IsRight ? 1 : 0) - 1;
				int to = c.highLine (m_IsRight ? 1 : 0) - 1;
				String t = line.substring (current, from);
				int width = m_FontMetrics.stringWidth (t);
				// Each run clears only its own width to the editor background before its text is
				// drawn.
				g.setPaint (m_Source0.getBackground ());
				g.fillRect (drawX, 0, width, getHeight ());
				g.setColor (Color.BLACK);
				// Baseline is the line height less the descent, so the text sits inside the
				// label's top line.
				g.drawString (t, drawX, m_FontMetrics.getHeight () - m_FontMetrics.getDescent ());
				drawX += width;
				
				t = line.substring (from, to);
				width = m_FontMetrics.stringWidth (t);
				g.setPaint (m_Source0.getBackground ());
				g.fillRect (drawX, 0, width, getHeight ());
				g.setColor (Color.RED);
    			g.drawString (t, drawX, m_FontMetrics.getHeight () - m_FontMetrics.getDescent ());
    			current = to;
    			drawX += width;
			}

			String t = line.substring (current);
			int width = m_FontMetrics.stringWidth (t);
			g.setPaint (m_Source0.getBackground ());
			g.fillRect (drawX, 0, width, getHeight ());
			g.setColor (Color.BLACK);
			g.drawString (t, drawX, m_FontMetrics.getHeight () - m_FontMetrics.getDescent ());
			g.setPaint (oldPaint);
    	}
    }
    
    private class DiffEditorPane extends FrozenLafEditorPane
    {
    	private boolean	m_From;
    	
    	/**
    	 * from is true for the left pane; it picks the _0 or _1 fields of each Differ and decides
    	 * which chunk types are marked.
    	 */
    	public DiffEditorPane (String mimeType, boolean from)
    	{
    		m_From = from;
    		setContentType (mimeType);
    		
    		EditorUI editorUI = Utilities.getEditorUI (this);
    		// Layers are registered while the pane is built, so both panes share the same three
    		// static layer objects.
    		editorUI.addLayer (s_AddLineLayer, DIFF_LINE_LAYER_VISIBILITY);
    		editorUI.addLayer (s_ModLineLayer, DIFF_LINE_LAYER_VISIBILITY);
    		editorUI.addLayer (s_ModLayer, DIFF_CHAR_LAYER_VISIBILITY);
    	}
    	
    	public void reset (String text)
    	{
    		// Starts from a new document each time, so marks inserted for an earlier diff stay
    		// with the discarded document. m_Diffs must already hold the new chunks, because
    		// updateHighlighting reads it.
    		setDocument (getEditorKit ().createDefaultDocument ());
    		setText (text);
    		setEditable (false);
    		getCaret ().setVisible (false);
            updateHighlighting ();
    	}
    	
        /**
         * Inserts one mark per line of each chunk that applies to this side, at the row's start
         * offset: MOD_LINE_LAYER for changed chunks and ADD_LINE_LAYER for added or deleted ones.
         */
        protected void updateHighlighting ()
        {
        	BaseDocument doc = (BaseDocument) getDocument ();
            for (int index = 0; index != m_Diffs.length; ++index)
            {
            	Differ d = m_Diffs[index];
            	int type = d.type;
            	// Additions are not marked on the left side, deletions not on the right side.
                if ( (type == 1 && m_From) || (type == 0 && !m_From))
                	continue;
            	int lineStart;
            	int lineEnd;
            	if (m_From)
            	{
            		lineStart = d.startLineAdjusted_0;
            		lineEnd = d.endLineAdjusted_0 - 1;
            	}
            	else
            	{
            		lineStart = d.startLineAdjusted_1;
            		lineEnd = d.endLineAdjusted_1 - 1;
            	}

            	// When ignoring whitespace, added or deleted lines stay unmarked while the chunk's
            	// text on its own side is blank after trim(). A BadLocationException leaves hide
            	// set, so those lines stay unmarked too.
            	boolean hide = m_IgnoringWhitespace;
                for (int line = lineStart; line <= lineEnd; ++line)
                {
                	MarkFactory.DrawMark mark;
                	if (type == 2)
                	{
                		mark = new MarkFactory.DrawMark (MOD_LINE_LAYER, null);
                		hide = false;
                	}
                	else
                	{
                		mark = new MarkFactory.DrawMark (ADD_LINE_LAYER, null);
                		if (hide)
                		{
                			String txt = "";
							try
							{
								if (type == 1)
									txt = m_Source1.getText (d.startPos_1, d.endPos_1 - d.startPos_1);
								else
									txt = m_Source0.getText (d.startPos_0, d.endPos_0 - d.startPos_0);
	                			if (!txt.trim ().isEmpty ())
	                				hide = false;
							}
							catch (BadLocationException e)
							{
								Debug.caught (e);
							}
                		}
                	}
                    mark.setActivateLayer (true);

                    // Hidden lines only skip the insert; the mark object is just dropped.
                    if (!hide)
                    {
	                    int off = Utilities.getRowStartFromLineOffset (doc, line);
	
	                    try
						{
							Utilities.insertMark (doc, mark, off);
						}
						catch (InvalidMarkException exc)
						{
							Debug.caught (exc);
						}
						catch (BadLocationException exc)
						{
							Debug.caught (exc);
						}
                    }
                }
            }
        }

    	@Override
    	protected void paintComponent (Graphics graphics)
    	{
    		// The hatching and caret lines are drawn on top of the editor's normal painting.
    		super.paintComponent (graphics);
    		Graphics2D g = (Graphics2D) graphics;
    		TexturePaint tp = new TexturePaint (s_StripTile, new Rectangle (0, 0, 16, 16));
    		
    		Color oldColour = g.getColor ();
    		Paint oldPaint = g.getPaint ();
    		
    		try
			{
				for (int index = 0; index != m_Diffs.length; ++index)
				{
					Differ d = m_Diffs[index];
					int pos = m_From ? d.startPos_0 : d.startPos_1;
					int pos2 = m_From ? d.endPos_0 : d.endPos_1;
					// Right-side line count minus left-side line count is the number of blank
					// lines padded into the left text; it is negated on the right. Left 2 lines
					// against right 5 gives 3 on the left and -3 on the right, which is skipped.
					int lines = d.endLineAdjusted_1 - d.startLineAdjusted_1 - (d.endLineAdjusted_0 - d.startLineAdjusted_0);
					if (!m_From)
						lines = -lines;
					// Only chunks with a positive line surplus and at least one character on this
					// side are hatched.
					if (lines < 1 || pos2 - pos <= 0)
						continue;
					Rectangle rect = modelToView (pos);
					Rectangle rect2 = modelToView (pos2);
					
					g.setPaint (tp);
					// Padding was appended right after the chunk's end, so hatching starts at
					// pos2's row and spans lines times the height of the chunk's first row.
					g.fillRect (0, rect2.y, getWidth (), rect.height * lines);
				}
				
				Rectangle rect = modelToView (getCaretPosition ());
				g.setColor (Color.GRAY);
				BasicStroke bs = new BasicStroke (1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1, new float[] { 3, 5 }, 6);
				Stroke oldStroke = g.getStroke ();
				g.setStroke (bs);
				// m_CaretY comes from whichever pane last moved its caret, so both panes frame the
				// same row with these two dashed lines.
				g.drawLine (0, m_CaretY, getWidth (), m_CaretY);
				g.drawLine (0, m_CaretY + rect.height - 1, getWidth (), m_CaretY + rect.height - 1);
				g.setStroke (oldStroke);
			}
			catch (BadLocationException exc)
			{
				Debug.caught (exc);
			}
			finally
			{
				// Colour and paint are restored even when modelToView throws; the stroke is
				// restored inline before that point.
				g.setColor (oldColour);
				g.setPaint (oldPaint);
			}
    	}
    }
    
    /**
     * Listens to both panes. It takes the caret row's y, asks each pane for the offset at x 0 of
     * that y, and cuts the text up to the next newline. This works because padding keeps matching
     * rows at the same height in both panes.
     */
    protected final class TheCaretListener implements CaretListener
    {
        @Override
        public void caretUpdate (CaretEvent e)
        {
            int caretPos  = e.getDot ();
            
            try
			{
                if (e.getSource () != m_Source0 && e.getSource () != m_Source1)
				{
					Debug.unexpected ();
					return;
				}
                
                JTextComponent caretSource = (JTextComponent) e.getSource ();
                
				Rectangle rect = caretSource.modelToView (caretPos);
				
				String text0 = m_Source0.getText ();
				int start0 = m_Source0.viewToModel (new Point (0, rect.y));
				// A y below the last row maps to the text length, giving an empty row.
				if (start0 >= text0.length ())
					m_CurrentLine0 = "";
				else
				{
					int end0 = findEndOffset (text0, start0);
					m_CurrentLine0 = text0.substring (start0, end0);
				}
				
				String text1 = m_Source1.getText ();
				int start1 = m_Source1.viewToModel (new Point (0, rect.y));
				if (start1 >= text1.length ())
					m_CurrentLine1 = "";
				else
				{
					int end1 = findEndOffset (text1, start1);
					m_CurrentLine1 = text1.substring (start1, end1);
				}
				
				Diff d = new Diff ();
				// Chunks from this character diff are what LineDiffTextField paints as red runs.
				d.diffCharactersInString (m_CurrentLine0, m_CurrentLine1);
				m_CurrentLineChunks = d.getChunks ();

				m_LineDiffScroll.invalidate ();
				m_LineDiffScroll.repaint ();
				
				int oldCaretY = m_CaretY;
				m_CaretY = rect.y;
            	// The repaint spans both the old and the new caret y plus 20 px, so the old dashed
            	// lines are erased and the new ones drawn. Old 100 and new 160 repaint from y 99
            	// with height 80.
            	m_Source0.repaint (0, Math.min (oldCaretY, m_CaretY) - 1, 
        						   m_Source0.getWidth (), Math.abs (oldCaretY - m_CaretY) + 20);
            	m_Source1.repaint (0, Math.min (oldCaretY, m_CaretY) - 1, 
        	                       m_Source1.getWidth (), Math.abs (oldCaretY - m_CaretY) + 20);
            	// Button state is judged by the pane whose caret moved, using that side's offsets.
            	if (caretSource == m_Source0)
            		enableActions_0 ();
            	else
            		enableActions_1 ();
			}
			catch (BadLocationException exc)
			{
				Debug.caught (exc);
			}
        }
    }

    private final DiffEditorPane	m_Source0;
    private final DiffEditorPane	m_Source1;
    
    private final JButton			m_NextButton;
    private final JButton			m_PrevButton;
    
    
    private final JScrollPane		m_LeftScrollPane;
    private final JScrollPane		m_RightScrollPane;
    private final JSplitPane		m_SplitPanel;
    private final JScrollPane		m_LineDiffScroll;
    /**
     * Pixel y of the caret row, read by both panes' paintComponent.
     */
    private int						m_CaretY = 0;
    /**
     * True only while gotoDiff runs, so its own scrolling does not recompute m_CurrentDiff.
     */
    private boolean					m_GoingToDiff = false;
    /**
     * Index into m_Diffs: -1 after displayDiff, and getCurrentDiff may make it m_Diffs.length when
     * the view is past the last chunk.
     */
    private int						m_CurrentDiff = -1;
    private final boolean			m_IgnoringWhitespace;
    
    /**
     * Empty until displayDiff, so the painting and highlighting loops run zero times before then.
     */
    private Differ[]				m_Diffs = new Differ[0];

    /**
     * Written by TheCaretListener and read by LineDiffTextField when it paints.
     */
    List<Chunk> m_CurrentLineChunks = Collections.emptyList ();
    String m_CurrentLine0 = "";
    String m_CurrentLine1 = "";
    
    /**
     * Steps m_CurrentDiff by m_Delta; gotoDiff clamps the result, so Next from -1 lands on 0 and
     * Next on the last chunk stays there.
     */
    private final class NavigateDiffAction extends AbstractAction
    {
    	private static final int ARROW_SIZE = 8; 
    	private int	m_Delta;
    	
    	public NavigateDiffAction (String name, int delta, int keyCode, int arrowDir)
    	{
    		super (name);
    		m_Delta = delta;
    		putValue (Action.MNEMONIC_KEY, keyCode);
    		putValue (Action.LARGE_ICON_KEY, new BasicArrowIcon (arrowDir, ARROW_SIZE, ARROW_SIZE));
    	}
    	
    	@Override
    	public void actionPerformed (ActionEvent evt)
    	{
    		gotoDiff (m_CurrentDiff + m_Delta);
    		// Focus goes to the right pane after each jump.
    		m_Source1.requestFocusInWindow ();
    	}
    }
    
    public TextDiffPanel (Grain grain0, Grain grain1, boolean ignoringWhitespace, String mimeType)
    {
    	super (new BorderLayout ());
    	
    	JLabel src0Label = createTitle (grain0.getIcon (), grain0.getTitle ());
    	JLabel src1Label = createTitle (grain1.getIcon (), grain1.getTitle ());
    	m_IgnoringWhitespace = ignoringWhitespace;
    	
    	m_NextButton = new JButton (new NavigateDiffAction ("Next", 1, KeyEvent.VK_DOWN, SwingConstants.SOUTH));
    	m_NextButton.setIconTextGap (GAP);
    	m_PrevButton = new JButton (new NavigateDiffAction ("Previous", -1, KeyEvent.VK_UP, SwingConstants.NORTH));
    	m_PrevButton.setIconTextGap (GAP);
        
        // Both buttons are handed to adjustPreferredWidths together.
        DialogUtilities.adjustPreferredWidths (new JComponent[] { m_NextButton, m_PrevButton } );
        
        m_Source0 = new DiffEditorPane (mimeType, true);
        m_Source1 = new DiffEditorPane (mimeType, false);
        
        // Both panes get the same find action, registered when either gains focus.
        installFindAction (m_Source0, m_Source1);
        m_Source0.addCaretListener (new TheCaretListener ());
        m_Source1.addCaretListener (new TheCaretListener ());
        
        m_LeftScrollPane = new JScrollPane (m_Source0);
        m_RightScrollPane = new JScrollPane (m_Source1);
        
        // Only the right pane shows a vertical bar; both scroll panes are passed to
        // SynchroniseAdjustments below.
        m_LeftScrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        
        SynchroniseAdjustments.synchronise (m_LeftScrollPane, m_RightScrollPane);
        
        // When the user scrolls, m_CurrentDiff follows the chunk nearest the middle of the view,
        // so Next and Previous start from what is on screen.
        AdjustmentListener paint = new AdjustmentListener ()
		{
			@Override
			public void adjustmentValueChanged (AdjustmentEvent e)
			{
				if (!m_GoingToDiff)
					m_CurrentDiff = getCurrentDiff ();
			}
		};
        
        m_LeftScrollPane.getVerticalScrollBar ().addAdjustmentListener (paint);
        m_RightScrollPane.getVerticalScrollBar ().addAdjustmentListener (paint);

        m_LeftScrollPane.setBorder (BorderFactory.createEmptyBorder ());
        m_RightScrollPane.setBorder (BorderFactory.createEmptyBorder ());
        
        JPanel leftPanel = new JPanel (new BorderLayout ());
        leftPanel.add (src0Label, BorderLayout.NORTH);
        leftPanel.add (m_LeftScrollPane, BorderLayout.CENTER);
        
        JPanel rightPanel = new JPanel (new BorderLayout ());
        rightPanel.add (src1Label, BorderLayout.NORTH);
        rightPanel.add (m_RightScrollPane, BorderLayout.CENTER);

        // Zero minimums let the divider move all the way to either edge.
        leftPanel.setMinimumSize (new Dimension (0, 0));
        rightPanel.setMinimumSize (new Dimension (0, 0));
        
        m_SplitPanel = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        m_SplitPanel.setResizeWeight (0.5);
        if (m_SplitPanel.getDividerSize () < 8)
        	m_SplitPanel.setDividerSize (8);
        m_SplitPanel.setBorder (BorderFactory.createMatteBorder (0, 0, 2, 0, Color.GRAY));

        // The strip scrolls sideways only, because the ruler is 2000 px wide.
        m_LineDiffScroll = new JScrollPane (createLineDifferencesPanel (), JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        m_LineDiffScroll.setBorder (BorderFactory.createEmptyBorder ());
        add (m_LineDiffScroll, BorderLayout.SOUTH);
        add (m_SplitPanel, BorderLayout.CENTER);
    }

	private JPanel createLineDifferencesPanel ()
	{
		JComponent lineDiff0 = new LineDiffTextField (false);
		JComponent lineDiff1 = new LineDiffTextField (true);
		
		JComponent ruler = new LineDiffRuler (m_Source0.getFont ());
		
		JPanel lineDiffs = new JPanel (new BorderLayout ());
		lineDiffs.setBackground (ColourUtilities.midColor (Color.LIGHT_GRAY, Color.WHITE, 72));
		// Height is three text rows plus 2 px: the ruler at the top, the left row in the centre
		// and the right row at the bottom.
		lineDiffs.setPreferredSize (new Dimension (ruler.getPreferredSize ().width, lineDiff0.getPreferredSize ().height * 3 + 2));
		lineDiffs.add (ruler, BorderLayout.NORTH);
		lineDiffs.add (lineDiff0, BorderLayout.CENTER);
		lineDiffs.add (lineDiff1, BorderLayout.SOUTH);
		return lineDiffs;
	}

	/**
	 * Delegates each event to a NetBeans ExtKit.FindAction made along with this action.
	 */
	private static class FindAction extends AbstractResourceInitialisedAction
	{
		private Action m_FindDelegate = new ExtKit.FindAction ();
		
		public FindAction ()
		{
			super ("editFind");
		}

		@Override
		public void actionPerformed (ActionEvent evt)
		{
			m_FindDelegate.actionPerformed (evt);
		}
	}
	
	/**
	 * One FindAction is shared by all given components and added to the ActionRegister whenever
	 * one gains permanent focus; temporary focus changes are ignored.
	 */
	private static void installFindAction (JComponent ... components)
	{
		final FindAction findAction = new FindAction ();
		
		FocusListener actionInstaller = new FocusListener ()
		{
			@Override public void focusLost (FocusEvent e)
			{
			}
			
			@Override public void focusGained (FocusEvent e)
			{
				if (!e.isTemporary ())
					ServiceLocator.get (ActionRegister.class).addAction (findAction);
			}
		};
		
		for (JComponent comp : components)
		{
			comp.addFocusListener (actionInstaller);
		}
	}
	
    private JLabel createTitle (Icon icon, String title)
    {
    	JLabel label = new JLabel (title, icon, SwingConstants.LEADING);
    	label.setBorder (BorderFactory.createCompoundBorder (BorderFactory.createRaisedBevelBorder (), BorderFactory.createEmptyBorder (2, 2, 2, 2)));
    	return label;
    }
    
    public void displayDiff (Diff diff, String t0, String t1)
    {
    	List<Chunk> rawDiffs = diff.getChunks ();
    	m_Diffs = new Differ[rawDiffs.size ()];
    	
    	for (int index = 0; index != m_Diffs.length; ++index)
    	{
    		Chunk hunk = rawDiffs.get (index);
    		Differ d = m_Diffs[index] = new Differ ();
    		
    		d.startLineAdjusted_0 = d.startLine_0 = hunk.lowLine (0) - 1;
    		d.endLineAdjusted_0 = d.endLine_0 = hunk.highLine (0) - 1;
    		d.startLineAdjusted_1 = d.startLine_1 = hunk.lowLine (1) - 1;
    		d.endLineAdjusted_1 = d.endLine_1 = hunk.highLine (1) - 1;
    		
    		d.startPos_0 = getLineOffset (t0, d.startLine_0);
    		d.endPos_0 = getLineOffset (t0, d.endLine_0);
    		d.startPos_1 = getLineOffset (t1, d.startLine_1);
    		d.endPos_1 = getLineOffset (t1, d.endLine_1);
    		int type = getHunkType (hunk);
    		d.type = type;
    	}
    	
    	// Pad each text with blank lines where the other side has more lines,
    	// and shift the positions and line numbers in each Differ object to match.
    	
    	StringBuilder padded0 = new StringBuilder ();
    	StringBuilder padded1 = new StringBuilder ();
    	
    	int offset = 0;
    	int end = 0;
    	int increment = 0;
    	for (int index = 0; index != m_Diffs.length; ++index)
    	{
    		Differ d = m_Diffs[index];
    		end = d.endPos_0;
    		// Chunks must arrive in ascending order; offset never moves backwards because of the
    		// check that follows.
    		ErrorService.errorIfFalse (end >= offset);
    		// Each padding line is one '\n' character, so offsets and line numbers shift by the
    		// same increment. The padding for this chunk goes after its own end, so only later
    		// chunks are shifted by it.
    		d.startPos_0 += increment;
    		d.startLineAdjusted_0 += increment;
    		d.endPos_0 += increment;
    		d.endLineAdjusted_0 += increment;
    		padded0.append (t0.substring (offset, end));
    		int added = d.endLine_1 - d.startLine_1 - (d.endLine_0 - d.startLine_0);
    		if (added > 0)
    		{
    			for (int i = 0; i < added; ++i)
    				padded0.append ('\n');
    			increment += added;
    		}
    		if (offset < end)
    			offset = end;
    	}
    	
    	// Copies the text after the last chunk; with no chunks end is 0, so the whole text is
    	// copied.
    	if (end < t0.length ())
    		padded0.append (t0.substring (end, t0.length ()));
    	
    	offset = 0;
    	end = 0;
    	increment = 0;
    	for (int index = 0; index != m_Diffs.length; ++index)
    	{
    		Differ d = m_Diffs[index];
    		end = d.endPos_1;
    		ErrorService.errorIfFalse (end >= offset);
    		d.startPos_1 += increment;
    		d.startLineAdjusted_1 += increment;
    		d.endPos_1 += increment;
    		d.endLineAdjusted_1 += increment;
    		padded1.append (t1.substring (offset, end));
    		int deleted = d.endLine_0 - d.startLine_0 - (d.endLine_1 - d.startLine_1);
    		if (deleted > 0)
    		{
    			for (int i = 0; i < deleted; ++i)
    				padded1.append ('\n');
    			increment += deleted;
    		}
    		if (offset < end)
    			offset = end;
    	}
    	
    	if (end < t1.length ())
    		padded1.append (t1.substring (end, t1.length ()));
    	
    	// Called only after m_Diffs holds the padded values, since reset re-runs
    	// updateHighlighting over m_Diffs.
    	m_Source0.reset (padded0.toString ());
    	m_Source1.reset (padded1.toString ());
    	m_CurrentDiff = -1;
    	m_PrevButton.setEnabled (!rawDiffs.isEmpty ());
    	m_NextButton.setEnabled (!rawDiffs.isEmpty ());
    	m_SplitPanel.invalidate ();
    	m_SplitPanel.doLayout ();

    	// The first jump is handed to PSESwingUtilities.invokeMuchLater rather than made here;
    	// with no chunks the left caret simply goes to the top.
    	PSESwingUtilities.invokeMuchLater (3, new Runnable ()
		{
			@Override
			public void run ()
			{
		    	if (m_Diffs.length > 0)
		    		gotoDiff (0);
		    	else
		    		m_Source0.setCaretPosition (0);
			}
		});
    }

	/**
	 * Maps the chunk's runtime class to the Differ.type codes; any chunk that is neither ChunkAdd
	 * nor ChunkDel counts as changed.
	 */
	private int getHunkType (Chunk hunk)
	{
		int type = 2; // changed
    		if (hunk instanceof ChunkAdd)
    			type = 1; // added
    		else if (hunk instanceof ChunkDel)
    			type = 0; // deleted
		return type;
	}
    
    /**
     * Maps the text offset at the vertical middle of the left view to the chunk whose left start
     * is nearest. With starts 10, 50 and 90 and offset 60, the distances are 50, 10 and 30, so 1
     * is returned. diff changes only when a later chunk is strictly nearer, so -1 comes back when
     * the first chunk is nearest. Past the last chunk's end the result is m_Diffs.length, and it
     * is 0 with no chunks.
     */
    protected int getCurrentDiff ()
    {
    	if (m_Diffs.length == 0)
    		return 0;
    	Point p = m_LeftScrollPane.getViewport ().getViewPosition ();
    	int h = m_LeftScrollPane.getViewport ().getExtentSize ().height;
    	
    	p.y += h / 2;
    	int offset = m_Source0.viewToModel (p);
    	int diff = -1;
    	int delta = Math.abs (offset - m_Diffs[0].startPos_0);
    	for (int index = 1; index != m_Diffs.length; ++index)
    	{
    		int d = Math.abs (offset - m_Diffs[index].startPos_0);
    		if (d < delta)
    		{
    			diff = index;
    			delta = d;
    		}
    	}
    	
    	if (offset > m_Diffs[m_Diffs.length - 1].endPos_0)
    		return m_Diffs.length;
    	
		return diff;
	}

	protected void gotoDiff (int diff)
	{
		// Clamps into 0 .. m_Diffs.length - 1.
		diff = Math.min (diff, m_Diffs.length - 1);
		diff = Math.max (diff, 0);
		
		try
		{
			m_GoingToDiff = true; // To prevent use of current diff from scrolling.

			m_CurrentDiff = diff;
			int y = m_Source0.modelToView (m_Diffs[diff].startPos_0).y;
			int h = m_LeftScrollPane.getViewport ().getExtentSize ().height;
			// Centres the chunk's first row in the left viewport, clamped to the pane. Row y 900,
			// extent 400 and pane height 1000 give 700, clamped to 600.
			y -= h / 2;
			if (y < 0)
				y = 0;
			else if (y > m_Source0.getHeight () - h)
				y = m_Source0.getHeight () - h;
			Point p = m_LeftScrollPane.getViewport ().getViewPosition ();
			p.y = y;
			m_LeftScrollPane.getViewport ().setViewPosition (p);
			// Setting both carets fires TheCaretListener, which updates the row strip and the
			// button state.
			m_Source0.setCaretPosition (m_Diffs[diff].startPos_0);
			m_Source1.setCaretPosition (m_Diffs[diff].startPos_1);
		}
		catch (BadLocationException exc)
		{
			Debug.caught (exc);
		}
		finally
		{
			m_GoingToDiff = false;
		}
	}

    /**
     * Next stays enabled while the left caret is before the last chunk's start, and Previous once
     * it is at or past the first chunk's end.
     */
    private void enableActions_0 ()
    {
        m_NextButton.setEnabled (m_Diffs.length > 0 && m_Source0.getCaretPosition () < m_Diffs[m_Diffs.length - 1].startPos_0);
        m_PrevButton.setEnabled (m_Diffs.length > 0 && m_Source0.getCaretPosition () >= m_Diffs[0].endPos_0);
    }

    private void enableActions_1 ()
    {
        m_NextButton.setEnabled (m_Diffs.length > 0 && m_Source1.getCaretPosition () < m_Diffs[m_Diffs.length - 1].startPos_1);
        m_PrevButton.setEnabled (m_Diffs.length > 0 && m_Source1.getCaretPosition () >= m_Diffs[0].endPos_1);
    }
    
    protected static int getLineOffset (String text, int line)
    {
    	int pos = 0;
    	int last = text.length ();
    	while (line != 0 && pos != last)
    	{
    		if (text.charAt (pos++) == '\n')
    			--line;
    	}
    	
    	return pos;
    }
    
    /**
     * Returns the offset of the first '\n' at or after pos, or the text length. "ab\ncd" gives 2
     * from pos 0 and 5 from pos 3.
     */
    protected static int findEndOffset (String text, int pos)
    {
    	int last = text.length ();
    	while (pos != last)
    	{
    		if (text.charAt (pos++) == '\n')
    			return pos - 1;
    	}
    	
    	return last;
    }

    //
    // Components the top level frame might want to have.
    //
    
	@Override
	public JComponent[] getContributedComponents ()
	{
		// The same button instances the panel enables and disables, so a frame that shows them
		// sees every state change.
		return new JComponent[] { m_NextButton, m_PrevButton };
	}
	
	static
	{
		// Diagonals start at x -15, -7, 1 and 9, each running 15 px up and right, so the stripes
		// continue across the tile's edges when tiled.
		Graphics2D g = s_StripTile.createGraphics ();
		g.setBackground (new JTextArea ().getBackground ());
		
		
		g.setColor (Color.WHITE);
		g.fillRect (0, 0, 16, 16);
		g.setColor (Color.LIGHT_GRAY);
		for (int i = -15; i < 16; i += 8)
		{
			g.drawLine (i, 15, i + 15, 0);
		}
		
		// The colour is read from DiffPreferencesPage on each getColoring call, not stored in the
		// layer.
		s_AddLineLayer = new DrawLayerFactory.ColorLineLayer (ADD_LINE_LAYER) {
            protected Coloring getColoring(DrawContext ctx) {
                return new Coloring (null, null, DiffPreferencesPage.getTextAddedColour ());
            }
        };	

        s_ModLineLayer = new DrawLayerFactory.ColorLineLayer (MOD_LINE_LAYER) {
            protected Coloring getColoring(DrawContext ctx) {
                return new Coloring (null, null, DiffPreferencesPage.getTextChangedColour ());
            }
        };
        
        // Active only when the drawn fragment starts exactly at the mark's offset; it then reports
        // the next change at offset plus length and draws a black underline. Any mark it gets is
        // cast to SizedDrawMark, and an InvalidMarkException leaves it inactive.
        s_ModLayer = new DrawLayer.AbstractLayer (MOD_CHAR_LAYER) {
            @Override public boolean isActive (DrawContext ctx, MarkFactory.DrawMark m) {
    
                SizedDrawMark mark = (SizedDrawMark)m;
                if (mark != null && mark.getActivateLayer () ) 
                {
                    try
					{
						int off = mark.getOffset ();
						int len = mark.getLength ();
						if (ctx.getFragmentOffset () != off)
						    return false;
						
					    setNextActivityChangeOffset(off + len);
					    return true;
					}
					catch (InvalidMarkException exc)
					{
						// Just return false further down.
					}
                }
                return false;
            }
            
            @Override public void updateContext (DrawContext ctx) {
                ctx.setUnderlineColor (Color.black);
            }
        };

    }
    
}
