/*
 * Wraps a Graphics2D and forwards each state, transform and drawing call to it unchanged, printing
 * that method's signature to standard output just before forwarding. Return values come straight
 * back from the wrapped object, so callers see the same results they would get from it directly,
 * plus one trace line per call. create() wraps the copy it obtains in a new DebugGraphics2D, so
 * child contexts keep logging too. The wrapper keeps no drawing state of its own beyond the single
 * reference it delegates to.
 */
package valviza.util.gui;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A graphics class to delegate all drawing operations
 * Purpose is to gather data on the methods used to draw various primitives
 *
 */
public class DebugGraphics2D extends Graphics2D {

    /**
     * The delegate that holds all real state, such as colour, clip, font and transform, so every
     * getter here reports its values and every setter changes it directly. Assigned once in the
     * constructor and never replaced.
     */
    private Graphics2D m_G2d;

    /**
     * The caller's graphics object is stored as given and shared, so changes made through either
     * reference are seen by both. A null argument is not rejected here; the first forwarded call
     * would then throw a NullPointerException.
     */
    public DebugGraphics2D(Graphics2D g2d) {
        m_G2d = g2d;
    }

    /**
     * The single output point for the trace. Each line is fixed signature text, not argument
     * values, so two fillRect calls with different coordinates print identical lines; to redirect
     * or silence the trace, only this method needs to change.
     */
    private void debug(String s) {
        // Runs on every forwarded call, getters included, so output volume rises with how often
        // painting happens.
        System.out.println(s);
    }

    //----- Graphics2D Methods -----//
    public void addRenderingHints(Map<?, ?> hints) {
        // Logging comes before delegation in each method, so a call that throws inside the wrapped
        // object still leaves its trace line as the last one printed.
        debug("addRenderingHints(Map<?, ?> hints)");
        m_G2d.addRenderingHints(hints);
    }


    public void clip(Shape s) {
        debug("clip(Shape s)");
        m_G2d.clip(s);
    }


    public void draw(Shape s) {
        debug("draw(Shape s)");
        m_G2d.draw(s);
    }


    public void drawGlyphVector(GlyphVector g, float x, float y) {
        debug("drawGlyphVector(GlyphVector g, float x, float y)");
        m_G2d.drawGlyphVector(g, x, y);
    }


    /**
     * The boolean is the wrapped drawImage result, passed through so callers relying on it for
     * incomplete image loading still get it.
     */
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        debug("drawImage(Image img, AffineTransform xform, ImageObserver obs)");
        return m_G2d.drawImage(img, xform, obs);
    }


    /**
     * This overload returns nothing, so only the trace line shows that it ran.
     */
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        debug("drawImage(BufferedImage img, BufferedImageOp op, int x, int y)");
        m_G2d.drawImage(img, op, x, y);
    }


    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        debug("drawRenderableImage(RenderableImage img, AffineTransform xform)");
        m_G2d.drawRenderableImage(img, xform);
    }


    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        debug("drawRenderedImage(RenderedImage img, AffineTransform xform)");
        m_G2d.drawRenderedImage(img, xform);
    }


    public void drawString(String str, int x, int y) {
        debug("drawString(String str, int x, int y)");
        m_G2d.drawString(str, x, y);
    }


    public void drawString(String s, float x, float y) {
        debug("drawString(String s, float x, float y)");
        m_G2d.drawString(s, x, y);
    }


    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        debug("drawString(AttributedCharacterIterator iterator, int x, int y)");
        m_G2d.drawString(iterator, x, y);
    }


    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        debug("drawString(AttributedCharacterIterator iterator, float x, float y)");
        m_G2d.drawString(iterator, x, y);
    }


    public void fill(Shape s) {
        debug("fill(Shape s)");
        m_G2d.fill(s);
    }


    /**
     * Getters are logged as well as drawing calls, so the trace includes state queries made during
     * painting, not just primitives.
     */
    public Color getBackground() {
        debug("getBackground()");
        return m_G2d.getBackground();
    }


    public Composite getComposite() {
        debug("getComposite()");
        return m_G2d.getComposite();
    }


    public GraphicsConfiguration getDeviceConfiguration() {
        debug("getDeviceConfiguration()");
        return m_G2d.getDeviceConfiguration();
    }


    public FontRenderContext getFontRenderContext() {
        debug("getFontRenderContext()");
        return m_G2d.getFontRenderContext();
    }


    public Paint getPaint() {
        debug("getPaint()");
        return m_G2d.getPaint();
    }


    public Object getRenderingHint(RenderingHints.Key hintKey) {
        // The printed text reads "Key hintKey", so search output for that form rather than the
        // qualified type name.
        debug("getRenderingHint(Key hintKey)");
        return m_G2d.getRenderingHint(hintKey);
    }


    public RenderingHints getRenderingHints() {
        debug("getRenderingHints()");
        return m_G2d.getRenderingHints();
    }


    public Stroke getStroke() {
        debug("getStroke()");
        return m_G2d.getStroke();
    }


    public AffineTransform getTransform() {
        debug("getTransform()");
        return m_G2d.getTransform();
    }


    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        debug("hit(Rectangle rect, Shape s, boolean onStroke)");
        return m_G2d.hit(rect, s, onStroke);
    }


    public void rotate(double theta) {
        debug("rotate(double theta)");
        m_G2d.rotate(theta);
    }


    /**
     * Distinct from the one-argument rotate: the printed text differs, so the trace shows whether
     * rotation was about the origin or about a given point.
     */
    public void rotate(double theta, double x, double y) {
        debug("rotate(double theta, double x, double y)");
        m_G2d.rotate(theta, x, y);
    }


    public void scale(double sx, double sy) {
        debug("scale(double sx, double sy)");
        m_G2d.scale(sx, sy);
    }


    public void setBackground(Color color) {
        debug("setBackground(Color color)");
        m_G2d.setBackground(color);
    }


    public void setComposite(Composite comp) {
        debug("setComposite(Composite comp)");
        m_G2d.setComposite(comp);
    }


    public void setPaint(Paint paint) {
        debug("setPaint(Paint paint)");
        m_G2d.setPaint(paint);
    }


    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        debug("setRenderingHint(Key hintKey, Object hintValue)");
        m_G2d.setRenderingHint(hintKey, hintValue);
    }


    public void setRenderingHints(Map<?, ?> hints) {
        debug("setRenderingHints(Map<?, ?> hints)");
        m_G2d.setRenderingHints(hints);
    }


    public void setStroke(Stroke s) {
        debug("setStroke(Stroke s)");
        m_G2d.setStroke(s);
    }


    public void setTransform(AffineTransform Tx) {
        debug("setTransform(AffineTransform Tx)");
        m_G2d.setTransform(Tx);
    }


    public void shear(double shx, double shy) {
        debug("shear(double shx, double shy)");
        m_G2d.shear(shx, shy);
    }


    public void transform(AffineTransform Tx) {
        debug("transform(AffineTransform Tx)");
        m_G2d.transform(Tx);
    }


    /**
     * Java picks this int overload or the double one below by the caller's argument types, and
     * each prints its own text, so the trace shows which one was reached.
     */
    public void translate(int x, int y) {
        debug("translate(int x, int y)");
        m_G2d.translate(x, y);
    }


    public void translate(double tx, double ty) {
        debug("translate(double tx, double ty)");
        m_G2d.translate(tx, ty);
    }


    //* -------------- Graphics Methods -------------- //


    public void clearRect(int x, int y, int width, int height) {
        debug("clearRect(int x, int y, int width, int height)");
        m_G2d.clearRect(x, y, width, height);
    }


    public void clipRect(int x, int y, int width, int height) {
        debug("clipRect(int x, int y, int width, int height)");
        m_G2d.clipRect(x, y, width, height);
    }


    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        debug("copyArea(int x, int y, int width, int height, int dx, int dy)");
        m_G2d.copyArea(x, y, width, height, dx, dy);
    }


    /**
     * The copy from the wrapped object is wrapped again so drawing on a child context is also
     * traced. The cast assumes the wrapped create() yields a Graphics2D; anything else would raise
     * a ClassCastException here.
     */
    public Graphics create() {
        debug("create()");
        return new DebugGraphics2D((Graphics2D) m_G2d.create());
    }


    /**
     * Forwards straight to the wrapped object, so disposing a wrapper made by create() releases
     * that copy, while disposing the wrapper built around a caller's graphics releases the
     * caller's object too.
     */
    public void dispose() {
        debug("dispose()");
        m_G2d.dispose();
    }


    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        debug("drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)");
        m_G2d.drawArc(x, y, width, height, startAngle, arcAngle);
    }


    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        debug("drawImage(Image img, int x, int y, ImageObserver observer)");
        return m_G2d.drawImage(img, x, y, observer);
    }


    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        debug("drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)");
        return m_G2d.drawImage(img, x, y, bgcolor, observer);
    }


    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        debug("drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)");
        return m_G2d.drawImage(img, x, y, width, height, observer);
    }


    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        debug("drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)");
        return m_G2d.drawImage(img, x, y, width, height, bgcolor, observer);
    }


    /**
     * Destination corners dx1..dy2 and source corners sx1..sy2 are forwarded in the same order
     * they arrive; no scaling or checking happens here.
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        debug("drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)");
        return m_G2d.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }


    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        debug("drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)");
        return m_G2d.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }


    public void drawLine(int x1, int y1, int x2, int y2) {
        debug("drawLine(int x1, int y1, int x2, int y2)");
        m_G2d.drawLine(x1, y1, x2, y2);
    }


    public void drawOval(int x, int y, int width, int height) {
        debug("drawOval(int x, int y, int width, int height)");
        m_G2d.drawOval(x, y, width, height);
    }


    /**
     * Arrays and nPoints go to the wrapped object untouched; this wrapper never reads them.
     */
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        debug("drawPolygon(int[] xPoints, int[] yPoints, int nPoints)");
        m_G2d.drawPolygon(xPoints, yPoints, nPoints);
    }


    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        debug("drawPolyline(int[] xPoints, int[] yPoints, int nPoints)");
        m_G2d.drawPolyline(xPoints, yPoints, nPoints);
    }


    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        debug("drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)");
        m_G2d.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }


    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        debug("fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)");
        m_G2d.fillArc(x, y, width, height, startAngle, arcAngle);
    }


    public void fillOval(int x, int y, int width, int height) {
        debug("fillOval(int x, int y, int width, int height)");
        m_G2d.fillOval(x, y, width, height);
    }


    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        debug("fillPolygon(int[] xPoints, int[] yPoints, int nPoints)");
        m_G2d.fillPolygon(xPoints, yPoints, nPoints);
    }


    /**
     * Only methods overridden in this class print a trace; inherited non-abstract methods run the
     * superclass code and show up only through whichever overridden calls that code makes.
     */
    public void fillRect(int x, int y, int width, int height) {
        debug("fillRect(int x, int y, int width, int height)");
        m_G2d.fillRect(x, y, width, height);
    }


    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        debug("fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)");
        m_G2d.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }


    /**
     * getClip and getClipBounds are logged separately, so a trace distinguishes a request for the
     * exact shape from one for its bounding rectangle.
     */
    public Shape getClip() {
        debug("getClip()");
        return m_G2d.getClip();
    }


    public Rectangle getClipBounds() {
        debug("getClipBounds()");
        return m_G2d.getClipBounds();
    }


    public Color getColor() {
        debug("getColor()");
        return m_G2d.getColor();
    }


    public Font getFont() {
        debug("getFont()");
        return m_G2d.getFont();
    }


    public FontMetrics getFontMetrics(Font f) {
        debug("getFontMetrics(Font f)");
        return m_G2d.getFontMetrics(f);
    }


    public void setClip(Shape clip) {
        debug("setClip(Shape clip)");
        m_G2d.setClip(clip);
    }


    /**
     * Forwarded to the wrapped int overload rather than turned into a Shape, so the wrapped object
     * keeps its own handling of rectangular clips.
     */
    public void setClip(int x, int y, int width, int height) {
        debug("setClip(int x, int y, int width, int height)");
        m_G2d.setClip(x, y, width, height);
    }


    public void setColor(Color c) {
        debug("setColor(Color c)");
        m_G2d.setColor(c);
    }


    public void setFont(Font font) {
        debug("setFont(Font font)");
        m_G2d.setFont(font);
    }


    public void setPaintMode() {
        debug("setPaintMode()");
        m_G2d.setPaintMode();
    }


    /**
     * Paired with setPaintMode above; both are traced, so the output shows where drawing switches
     * into and out of XOR mode.
     */
    public void setXORMode(Color c1) {
        debug("setXORMode(Color c1)");
        m_G2d.setXORMode(c1);
    }

}
