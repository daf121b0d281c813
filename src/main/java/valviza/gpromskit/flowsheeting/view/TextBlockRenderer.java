package valviza.gpromskit.flowsheeting.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.Vector;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;

import valviza.commonkit.views.NodeBorderFactory;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.jgraph.DecoratableCellViewRenderer;
import valviza.gpromskit.flowsheeting.TextBlock;

/**
 * Render a {@link TextBlock}.
 */
class TextBlockRenderer extends JComponent implements DecoratableCellViewRenderer
{
    /** Margin offset for display rect. */
    private final static float MARGIN = 8.0f;

    /** Text block being rendered. */
    private TextBlock m_TextBlock;

    /** Used for font rescaling. */
    private AttributedString m_RenderText = null;

    /** Used for font rescaling. */
    private Vector<Integer> m_RenderLineWrapIndices = new Vector<Integer>();

    /** The text block view being rendered. */
    private TextBlockView m_TextView = null;

    /**
     * Constructor
     * 
     */
    public TextBlockRenderer()
    {
        // Not opaque, so whatever lies behind the cell shows through and the base paint does not
        // fill a background.
        setOpaque(false);
    }

    /**
     * Save the CellView for later use
     *
     *@param theView the CellView
     */
    private void setCellView(CellView theView)
    {
        // Throws ClassCastException for any view that is not a TextBlockView. The text block and
        // its border are reset on every call, so nothing from the previously rendered cell is
        // kept.
        setTextBlock(TextBlockView.class.cast(theView).getTextBlock());
        m_TextView = TextBlockView.class.cast(theView);
    }

    /**
     * Save the correct {@link TextBlock} node, which can be displayed.
     *
     *@param tb the node
     */
    private void setTextBlock(TextBlock tb)
    {
        m_TextBlock = tb;
        // The border follows the block's own setting and is rebuilt each time a block is assigned.
        setBorder(NodeBorderFactory.createSwingBorder(m_TextBlock.getBorder()));
    }

    /**
     * @see JComponent#paintComponent(Graphics)
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        AttributedCharacterIterator ii = m_TextBlock.getText().getIterator();
        // Empty text draws nothing beyond the border, and the font fitting pass is skipped.
        if (ii.current() == CharacterIterator.DONE)
            return;

        // Rebuilds m_RenderText and the wrap indices for the current size. This must run before
        // the text to draw is chosen below.
        PerformScalingFontToFit(g);

        AttributedString renderText = null;
        // Falls back to the unscaled text when no fitted copy exists.
        if (m_RenderText == null)
        {
            renderText = m_TextBlock.getText();
        }
        else
            renderText = m_RenderText;

        // This second iterator only tracks where each line ends. The measurer works on its own
        // iterator over the same text.
        ii = renderText.getIterator();

        Graphics2D g2d = Graphics2D.class.cast(g);
        Color oldColour = g2d.getColor();
        try
        {
            g2d.setColor(Color.BLACK);

            LineBreakMeasurer measurer = new LineBreakMeasurer(renderText.getIterator(), g2d.getFontRenderContext());

            double x = MARGIN, y = MARGIN;
            float width = getMaximumWidth();

            int wrapLineCount = 0;

            while (measurer.getPosition() < ii.getEndIndex())
            {
                // Determine if between actual, or 'wrap'able lines
                if (ii.getIndex() == measurer.getPosition())
                {
                    // At a line start, scan ahead to the next newline or the next wrap index
                    // recorded by the fitting pass. Line breaks then match the breaks used to pick
                    // the font size.
                    for (char ch = ii.next(); ch != CharacterIterator.DONE && ch != '\n'; ch = ii.next())
                    {
                        if (wrapLineCount < m_RenderLineWrapIndices.size()
                                && ii.getIndex() == m_RenderLineWrapIndices.get(wrapLineCount).intValue())
                        {
                            wrapLineCount++;
                            break;
                        }
                    }
                }

                // Calculate ending index, and then layout the line
                int nextPos = measurer.nextOffset(width, ii.getIndex(), false);
                // nextOffset does not advance the measurer. The layout below is limited to this
                // offset, so afterwards the measurer and ii are at the same index.
                ii.setIndex(nextPos);

                TextLayout layout = measurer.nextLayout(width, ii.getIndex(), false);
                if (layout != null)
                {
                    // Move down by the ascent first so the baseline sits below the top margin,
                    // then add descent and leading for the next line.
                    y += layout.getAscent();
                    // Right-to-left lines are pushed right so they end at the wrapping width.
                    x = MARGIN + (layout.isLeftToRight() ? 0 : (width - layout.getAdvance()));
                    layout.draw(g2d, (float) x, (float) y);
                    y += layout.getDescent() + layout.getLeading();
                }
            }
        }
        finally
        {
            // Restore the colour because the Graphics object belongs to the caller.
            g2d.setColor(oldColour);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview)
    {
        setCellView(view);
        return this;
    }

    /**
     * Get the maximum width, less the margins
     * @return the width, or a default of 8 at a minimum
     */
    private float getMaximumWidth()
    {
        // Only one margin is subtracted, so the text runs from x = 8 to the right edge. For
        // example, width 100 gives 92, and width 5 gives -3, which is raised to 8.
        float width = getSize().width - MARGIN;
        return Math.max(MARGIN, width);
    }

    /**
     * Perform the scaling of the font if it does not fit in the shape.
     *
     *@param g the graphics context
     */
    private void PerformScalingFontToFit(Graphics g)
    {
        // State from the previous paint or cell is cleared, so every paint fits the text again
        // from the block's original sizes.
        m_RenderText = null;

        if (!m_RenderLineWrapIndices.isEmpty())
            m_RenderLineWrapIndices.clear();

        AttributedCharacterIterator ii = m_TextBlock.getText().getIterator();
        if (ii.current() == CharacterIterator.DONE)
            return;

        // A copy is scaled, so the block's own text and sizes are never changed.
        m_RenderText = new AttributedString(ii);

        // no real graphics here
        FontRenderContext gfrc = new FontRenderContext(null, true, true);
        // The first pass uses an identity, antialiased, fractional-metrics context. It records
        // where lines wrap and shrinks the copy.
        PerformTextLineLayout(gfrc, false);

        // re-layout using actual graphics, reusing m_RenderLineWrapIndices
        Graphics2D g2d = Graphics2D.class.cast(g);
        // The second pass uses the device context and keeps the recorded wraps. It may shrink the
        // copy again, multiplying the first factor.
        PerformTextLineLayout(g2d.getFontRenderContext(), true);
    }

    /**
     * Layout the lines in the font.
     *
     *@param gfrc the font render context
     *@param enforceLayout true to enforce font layout
     */
    private void PerformTextLineLayout(FontRenderContext gfrc, boolean enforceLayout)
    {
        AttributedCharacterIterator ii = m_RenderText.getIterator();

        if (ii.current() == CharacterIterator.DONE)
            return;

        LineBreakMeasurer measurer = new LineBreakMeasurer(ii, gfrc);

        float fontFactor = 9999;
        // Set only when some line overflowed. Otherwise the sizes stay as they are.
        boolean fontRescale = false;

        float width = getMaximumWidth();

        int wrapLineCount = 0;

        while (measurer.getPosition() < ii.getEndIndex())
        {
            boolean foundLineBreak = false;

            int lineStartIndex = ii.getIndex();
            int crntMeasurerPos = measurer.getPosition();

            if (lineStartIndex == crntMeasurerPos)
            {
                char ch;
                for (ch = ii.next(); ch != CharacterIterator.DONE && ch != '\n'; ch = ii.next())
                {
                    // When not enforcing, or once all recorded wraps are used, only a newline ends
                    // the segment.
                    if (!enforceLayout || wrapLineCount >= m_RenderLineWrapIndices.size())
                    {
                        // do nothing
                    }
                    else if (ii.getIndex() == m_RenderLineWrapIndices.get(wrapLineCount).intValue())
                    {
                        foundLineBreak = true;
                        wrapLineCount++;
                        break;
                    }
                }

                // A newline ended the segment. Such breaks are never recorded as wraps.
                if (ch == '\n')
                    foundLineBreak = true;
            }

            int lineEndIndex = ii.getIndex();
            int nextMeasurerPos = measurer.nextOffset(width, lineEndIndex, false);
            if (lineEndIndex != nextMeasurerPos)
            {

                // Only the first pass records wrap points. It stores the index of the first
                // character of the next visual line and continues from there.
                if (!foundLineBreak && !enforceLayout)
                {
                    lineEndIndex = nextMeasurerPos;
                    m_RenderLineWrapIndices.add(Integer.valueOf(lineEndIndex));
                }

                ii.setIndex(lineEndIndex);
                // Only the smallest factor is kept, so the line that overflows most decides the
                // size for the whole text.
                float factor = CalculateFontSizefactor(measurer, lineEndIndex, width);
                if (factor > 0 && factor < fontFactor)
                {
                    fontFactor = factor;
                    fontRescale = true;
                }
            }
            else
            {
                ii.setIndex(lineEndIndex);
            }

            // Computing the factor moves the measurer, so it is put back at the end of this
            // segment.
            measurer.setPosition(lineEndIndex);
        }

        if (fontRescale)
        {
            // One factor is applied to the whole text, so relative sizes between characters are
            // kept.
            SetAttributedFontSize(ii.getBeginIndex(), ii.getEndIndex(), fontFactor);
        }
    }

    /**
     * Calculate the font size and factor for the current line.
     * 
     * @param measurer the line break measurer
     *@param offsetLimit the end position
     *@param maxWidth the maximum text width
     *@return the scaling factor
     */
    private float CalculateFontSizefactor(LineBreakMeasurer measurer, int offsetLimit, float maxWidth)
    {
        float factor = -1;

        int pos = measurer.getPosition();
        // Starts at twice the target width and doubles until the segment's bounds fit, restarting
        // from the same position each time.
        float width = maxWidth * 2;

        while (true)
        {
            TextLayout layout = measurer.nextLayout(width, offsetLimit, false);
            if (layout != null)
            {
                Rectangle2D bounds = layout.getBounds();
                if (bounds.getWidth() > width)
                {
                    width *= 2;
                    measurer.setPosition(pos);
                }
                else
                {
                    // For example, a target of 92 and bounds 184 give 0.5, and after the 0.95
                    // shrink 0.475.
                    factor = maxWidth / (float) bounds.getWidth();
                    factor *= 0.95;
                    break;
                }
            }
        }
        return factor;
    }

    /**
     * Set / scale the font size for the given text range.
     * <p> 
     * This means stepping through the characters and setting the new font size.
     * 
     * @param startIndex the start character index
     * @param endIndex the end character index
     * @param fScale the scaling factor
     */
    private void SetAttributedFontSize(int startIndex, int endIndex, float fScale)
    {
        if (m_RenderText == null)
            return;

        AttributedCharacterIterator ii = m_RenderText.getIterator();

        if (ii.current() == CharacterIterator.DONE)
            return;

        ii.setIndex(startIndex);
        while (ii.getIndex() < endIndex)
        {
            // skip EOL
            char ch = ii.current();
            // Newlines are left unscaled. Characters without an explicit SIZE attribute are also
            // left unscaled.
            if (ch != '\n')
            {
                Object obj = ii.getAttribute(TextAttribute.SIZE);
                if (obj != null)
                {
                    float fSize = Float.class.cast(obj).floatValue();
                    fSize *= fScale;

                    // Sizes are set per character because each one may carry its own size.
                    m_RenderText.addAttribute(TextAttribute.SIZE, Float.valueOf(fSize), ii.getIndex(), ii.getIndex() + 1);
                }
            }
            ii.next();
        }
    }

    /** {@inheritDoc} */
    @Override
    public AttributeMap getAllAttributes()
    {
        // getRendererComponent must have been called first, or m_TextView is null.
        return m_TextView.getAllAttributes();
    }

    /** {@inheritDoc} */
    @Override
    public FsElement getFsElement()
    {
        return m_TextView.getTextBlock();
    }
}
