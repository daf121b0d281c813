/*
 * Collects Swing helpers. Table cell renderers show a cell's text as its tooltip, and one of them
 * cuts over-wide text in the middle with "...". A pixel-width splitter drives both that renderer
 * and limitStringToPixelWidth by finding the character range the ellipsis replaces. A window-event
 * listener strips closed dialogs from Dialog's static modal list through reflection. The rest
 * print a component tree's key bindings to standard output and resolve a titled border's font.
 */
package valviza.util.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import valviza.util.Debug;
import valviza.util.IntegerRange;

public final class GuiUtilities {

    /**
     * The tooltip is the cell value's text, or the empty-cell message when the value is null or
     * "".
     */
    public static class TipTableCellRenderer extends ValidatingTableCellRenderer {
        private final String m_EmptyCellMessage;

        public TipTableCellRenderer() {
            this(null);
        }
        public TipTableCellRenderer(String emptyStringMessage) {
            super();
            m_EmptyCellMessage = emptyStringMessage;
        }

        @Override
        protected String getErrorFreeToolTip(Object value) {
            // The no-arg constructor passes null here, so empty cells then get a null tooltip.
            return null != value && !"".equals(value) ? value.toString() : m_EmptyCellMessage;
        }
    }


    /**
     * When a cell's text is wider than its inner width, paints the left part plus "...", then
     * paints the tail aligned to the right edge.
     */
    public static class TruncateInMiddleRenderer extends TipTableCellRenderer {

        /**
         * This is the share of the free width (inner width minus ellipsis) kept for the left part.
         * The default is MIDDLE_RATIO.
         */
        private final float m_RatioFromLeft;
        /**
         * Both scratch objects are reused on every paint and overwritten each time.
         */
        private Insets m_TempInsets = new Insets(0,0,0,0);
        private IntegerRange m_IR = new IntegerRange(0,0);
        /**
         * NaN means the ellipsis width must be measured again on the next paint.
         */
        private float m_EllipsisWidth = Float.NaN;

        public TruncateInMiddleRenderer() {
            this(MIDDLE_RATIO);
        }
        public TruncateInMiddleRenderer(float ratioFromLeft) {
            super();
            m_RatioFromLeft = ratioFromLeft;
        }

        @Override
        public void setFont(Font font) {
            // The font is compared by reference, so only a different Font instance clears the
            // cached ellipsis width.
            if (font != getFont()) m_EllipsisWidth = Float.NaN;
            super.setFont(font);
        }

        @Override
        public void paintComponent(Graphics g) {
            final Graphics2D g2 = (Graphics2D) g;

            if (Float.isNaN(m_EllipsisWidth)) {
                // The width is measured with the Graphics' current font, once per font change.
                m_EllipsisWidth = (float) g.getFont().getStringBounds(MIDDLE_ELLIPSIS, g2.getFontRenderContext()).getWidth();
            }

            getInsets(m_TempInsets);
            final String text = getText();
            // Inner width: the label's width without its left and right insets.
            final int compWidth = getWidth() - m_TempInsets.left - m_TempInsets.right;
            splitStringToPixelWidth(g2, text, m_EllipsisWidth, compWidth, m_RatioFromLeft, m_IR);

            // An empty range means the text fits or is empty, so it is painted unchanged.
            if (m_IR.length() == 0) {
                super.paintComponent(g);
                return;
            }

            // The label's own painting draws the left part and ellipsis by temporarily swapping
            // its text.
            setText(text.substring(0, m_IR.start) + MIDDLE_ELLIPSIS);
            super.paintComponent(g);

            final String rightText = text.substring(m_IR.end);
            if (!rightText.isEmpty()) {
                final Rectangle2D r = g.getFont().getStringBounds(rightText, g2.getFontRenderContext());
                setText(rightText);
                // Shifts the origin so the tail's right edge meets compWidth. For example, with
                // compWidth 100 and tail width 30 it moves by 70; the next translate moves back by
                // 70.
                g.translate(compWidth - (int) r.getWidth(), 0);
                super.paintComponent(g);
                g.translate((int) r.getWidth() - compWidth, 0);
            }
        }
    }

    private static final String MIDDLE_ELLIPSIS = "...";
    /**
     * The default ellipsis position is one third of the free width from the left.
     */
    private final static float MIDDLE_RATIO = 0.333f;

    /** Returns the string with part of it replaced by an ellipsis if it is wider than the supplied pixel width.
     * @param g the graphics used to measure the text
     * @param text the text
     * @param maxWidth the maximum width in pixels
     * @param ratioFromLeft where the ellipsis is placed, as a ratio of the width from the left
     * @return the text, shortened if needed
     */
    public static String limitStringToPixelWidth(Graphics2D g, String text, int maxWidth, float ratioFromLeft) {
        // The ellipsis width is its TextLayout advance in the Graphics' current font.
        final TextLayout ellipsis = new TextLayout(MIDDLE_ELLIPSIS, g.getFont(), g.getFontRenderContext());
        final float ellipsisWidth = ellipsis.getAdvance();
        IntegerRange ir = new IntegerRange(0,0);
        splitStringToPixelWidth(g, text, ellipsisWidth, maxWidth, ratioFromLeft, ir);
        // An empty range means the whole text fits, so it is returned as is.
        if (ir.length() == 0) return text;
        return text.substring(0, ir.start) + MIDDLE_ELLIPSIS + text.substring(ir.end);
    }


    @SuppressWarnings({"argument.type.incompatible", "dereference.of.nullable"})
    private static void splitStringToPixelWidth(Graphics2D g, String text, float ellipsisWidth, int base0Width, float ratioFromLeft, IntegerRange result) {
        result.end = 0;
        result.start = 0;
        if (text.isEmpty()) return;

        Rectangle2D r = g.getFont().getStringBounds(text, g.getFontRenderContext());
        if (r.getWidth() < base0Width) return;

        final TextLayout textLayout = new TextLayout(text, g.getFont(), g.getFontRenderContext());
        final int textWidth = (int) textLayout.getAdvance();


        // This is the x where the ellipsis starts. For example, a width of 200, ellipsis 12 and
        // ratio 0.333 give 188 × 0.333 ≈ 62.6.
        final float ellipsisLeft = (base0Width - ellipsisWidth) * ratioFromLeft;

        TextHitInfo leftHitInfo = textLayout.hitTestChar(ellipsisLeft, 0f);
        int leftIndex = leftHitInfo.getCharIndex();
        Point2D point = new Point2D.Float();
        textLayout.hitToPoint(leftHitInfo, point);
        // leftWidth is the pixels taken by the kept left part plus the ellipsis, measured from the
        // caret point of the hit.
        float leftWidth = (float) (point.getX() + ellipsisWidth);

        // The pixels left over for the kept tail.
        float rightWidth = base0Width - leftWidth;

        TextHitInfo rightHitInfo = textLayout.hitTestChar(textWidth - rightWidth, 0f);
        // The hit at textWidth − rightWidth is the character where the tail would start. The +1
        // drops that partly covered character, capped at the text length. For example, textWidth
        // 300 and leftWidth 70 give rightWidth 130 and a hit at x 170.
        int rightIndex = Math.min(rightHitInfo.getCharIndex() + 1, text.length());

        result.start = leftIndex;
        result.end = rightIndex;
    }



    /** Register an AWTEventListener that removes the Dialog from the static
     *  Dialog.modalDialogs list when it is closed.
     *
     *  The Dialog.modalDialogs static list causes a memory
     *  leak because it doesn't remove Dialogs from the
     *  list after the Dialog is disposed.
     */
    public static void fixMemoryLeakInAllDialogs() {
        // The listener sees every window event in the application but acts only on a WINDOW_CLOSED
        // whose source is a Dialog.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent event) {
                if (event.getID() == WindowEvent.WINDOW_CLOSED) {
                    final Object source = event.getSource();
                    if (source instanceof Dialog) {
                        final Dialog dialog = (Dialog) source;
                        try {
                            // The private static field is read by name. Any failure is logged and
                            // the listener unregisters itself, so it does not fail again on every
                            // close.
                            final Field f = Dialog.class.getDeclaredField("modalDialogs");
                            f.setAccessible(true);
                            @SuppressWarnings("unchecked")
                            final List<?> modalDialogs = (List<?>) f.get(null);
                            if (modalDialogs != null) {
                                // remove(Object) drops only the first match, so the loop repeats
                                // until no copy of the dialog remains.
                                while (modalDialogs.contains(dialog)) {
                                    modalDialogs.remove(dialog);
                                }
                            }
                        }
                        catch (Exception e) {
                            Debug.warn("Error fixing memory leak in Dialog.", e);
                            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
                        }
                    }
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }


    /**
     * Pairs a JComponent input-map condition with its name for the printed dump.
     */
    static private final class InputMapId {
        public final int id;
        public final String name;

        public InputMapId(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
    /**
     * The three input-map conditions, in the order each component's maps are printed.
     */
    static public final InputMapId[] MAP_IDS = new InputMapId[] {
        new InputMapId(JComponent.WHEN_FOCUSED, "WHEN_FOCUSED"),
        new InputMapId(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, "WHEN_ANCESTOR_OF_FOCUSED_COMPONENT"),
        new InputMapId(JComponent.WHEN_IN_FOCUSED_WINDOW, "WHEN_IN_FOCUSED_WINDOW")
    };


    /**
     * Walks the tree depth-first and prints every component. Each nesting level adds "| " to the
     * prefix.
     */
    public static void dumpInputAndActionMaps(Component component) {
        dumpInputAndActionMapsRecursive(component, "");
    }

    private static void dumpInputAndActionMapsRecursive(Component component, String prefix) {
        System.out.println(prefix + "Component: " + component);

        if (component instanceof JComponent) {
            dumpInputAndActionMaps((JComponent) component, prefix);
        }

        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                dumpInputAndActionMapsRecursive(child, prefix + "| ");
            }
        }
    }

    private static void dumpInputAndActionMaps(JComponent component, String prefix) {

        for (InputMapId mapId : MAP_IDS) {
            InputMap inputMap = component.getInputMap(mapId.id);
            final KeyStroke[] keys = inputMap.allKeys();

            // A map reporting null keys prints no heading at all.
            if (keys != null) {
                System.out.println(prefix + "Input Map for " + mapId.name);
                for (KeyStroke keystroke : keys) {
                    System.out.println(prefix + "  " + keystroke + " --> " + inputMap.get(keystroke));
                }
            }
        }

        final ActionMap actionMap = component.getActionMap();
        Object[] actions = actionMap.allKeys();
        // A null key array skips the action-map section.
        if (actions != null) {
            System.out.println(prefix + "Action Map");
            for (Object key : actionMap.allKeys()) {
                System.out.println(prefix + "  " + key + " --> " + actionMap.get(key));
            }
        }
    }


    /** Returns the title font for a {@link TitledBorder}, ensuring it is not null.
     * @param titledBorder
     * @return the title font.
     * @see TitledBorder#getTitleFont()
     */
    public static Font getTitleFont(TitledBorder titledBorder) {
        // Falls back in order: the border's own font, the UIManager "TitledBorder.font" default,
        // then a new JLabel's font.
        Font font = titledBorder.getTitleFont();
        if (font == null) {
            font = UIManager.getDefaults().getFont("TitledBorder.font");
        }
        if (font == null) {
            font = new JLabel().getFont();
        }
        return font;
    }
}
