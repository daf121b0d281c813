package valviza.commonkit.print.preview;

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
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Wraps a Graphics2D and forwards every call to it. It adds two things. It keeps a separate
 * unrestricted clip that getClip and getClipBounds can report instead of the real one. And setClip
 * never widens the real clip beyond the clip the wrapped context had when this wrapper was built.
 * Only clip(Shape) and setClip update the unrestricted clip. clipRect and the transform calls
 * leave it as it was.
 */
public class ClippedGraphics2D extends Graphics2D {

    /**
     * Every forwarding method tests this before building its message. With it false, the string
     * concatenation in the debug calls is never evaluated.
     */
    public static final Boolean DEBUG = false;
    /**
     * Level-1 messages cover clip and translate activity. With this at 2, the general call traces
     * print as well.
     */
    public static final int DEBUG_LEVEL = 2;

    public static final boolean DRAW_SHAPES = false;
    private Graphics2D m_G2d;
    /**
     * The clip reported in unrestricted mode. setClip replaces it with the requested shape, and
     * clip(Shape) narrows it to a bounding-box intersection. Its coordinates are those in force
     * when it was last set.
     */
    private Shape m_UnrestrictedClip;
    /**
     * Chooses which clip getClip and getClipBounds report. create() copies this flag into the
     * child wrapper.
     */
    private boolean m_ReturnUnrestictedClip = false;
    /**
     * Captured once in the constructor and never changed. Together with the original transform it
     * defines the largest area setClip may restore. It is null when the wrapped context had no
     * clip.
     */
    private Shape m_OriginalClip;
    /**
     * The transform in which the original clip is expressed. setClip needs it to map that clip out
     * to device space.
     */
    private AffineTransform m_OriginalTransform;

    /**
     * The clip and transform of the wrapped context at this moment become the fixed maximum area
     * for every later setClip. That is why the wrapper must be built before any caller changes
     * them. The unrestricted clip starts out equal to that same clip.
     */
    public ClippedGraphics2D(Graphics2D g2d) {
        this.m_G2d = g2d;
        this.m_UnrestrictedClip = this.m_G2d.getClip();
        this.m_OriginalClip = this.m_G2d.getClip();
        this.m_OriginalTransform = this.m_G2d.getTransform();
    }

    /**
     * When true, getClip and getClipBounds report the clip callers asked for rather than the one
     * the wrapped context actually enforces. Drawing is still limited by the real clip either way.
     */
    public void setReturnUnrestrictedClip(boolean value) {
        this.m_ReturnUnrestictedClip = value;
    }

    public boolean isReturnUnrestrictedClip() {
        return m_ReturnUnrestictedClip;
    }

    /**
     * Calls made directly on the returned context bypass this wrapper. They neither update the
     * unrestricted clip nor go through the setClip bounding.
     */
    public Graphics2D getGraphics() {
        return this.m_G2d;
    }

    /**
     * Messages without a level use DEBUG_LEVEL itself, so they print exactly when DEBUG is on.
     */
    private void debug(String msg){
        debug(msg,DEBUG_LEVEL);
    }
    /**
     * A message is printed only when DEBUG is on and its level is at or below DEBUG_LEVEL. Level-1
     * messages, used for the clip calls, therefore print under any level of 1 or more.
     */
    private void debug(String msg, int level) {
        if (DEBUG && level <= DEBUG_LEVEL) {
            System.out.println(msg);
        }
    }

    // Debug hook for outlining shapes; currently does nothing
    private void myDraw(Shape s, Color c, float lineWidth) {
    }

    // ALL Methods overrides call the relevant method of the proxied Graphics2D object
    // An updated unrestricted clip is maintained
    @Override
    public void addRenderingHints(Map<?, ?> hints) {
        if (DEBUG){
            debug("addRenderingHints(Map<?, ?> hints)");
        }
        this.m_G2d.addRenderingHints(hints);
    }

    /**
     * Passes the Shape to the clip of the underlying Graphics2D object.
     * //TODO - Not sure if this is correct how about multiple clips
     * Then updates the allowable clip
     *
     * @param s The Shape to be used to restrict the clip
     */
    @Override
    public void clip(Shape s) {
        if (DEBUG) {
            debug("clip(Shape s)",1);
        }
        // The outline hook takes the shape in the current user space, before the wrapped clip
        // changes.
        myDraw(s, Color.RED,5f);

        this.m_G2d.clip(s);

        // Only bounding boxes are intersected, so the unrestricted clip becomes a Rectangle2D even
        // when either shape is not rectangular. For example, bounds 0,0,100,100 and 50,50,100,100
        // give 50,50,50,50. Both shapes are taken in the current user space as they stand, with no
        // transform applied.
        this.m_UnrestrictedClip = this.m_UnrestrictedClip == null ? s.getBounds2D()
                : this.m_UnrestrictedClip.getBounds2D()
                .createIntersection(s.getBounds2D());
    }

    @Override
    public void draw(Shape s) {
        if (DEBUG){
            debug("draw(Shape s)");
        }
        this.m_G2d.draw(s);
    }

    @Override
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        if (DEBUG){
            debug("drawGlyphVector(GlyphVector g, float x, float y)");
        }
        this.m_G2d.drawGlyphVector(g, x, y);
    }

    @Override
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        if (DEBUG){
            debug("drawImage(Image img, AffineTransform xform, ImageObserver obs)");
        }
        return this.m_G2d.drawImage(img, xform, obs);
    }

    @Override
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        if (DEBUG){
            debug("drawImage(BufferedImage img, BufferedImageOp op, int x, int y)");
        }
        this.m_G2d.drawImage(img, op, x, y);
    }

    @Override
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        if (DEBUG){
            debug("drawRenderableImage(RenderableImage img, AffineTransform xform)");
        }
        this.m_G2d.drawRenderableImage(img, xform);
    }

    @Override
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        if (DEBUG){
            debug("drawRenderedImage(RenderedImage img, AffineTransform xform)");
        }
        this.m_G2d.drawRenderedImage(img, xform);
    }

    @Override
    public void drawString(String str, int x, int y) {
        if (DEBUG){
            debug("drawString(String str, int x, int y)");
        }
        this.m_G2d.drawString(str, x, y);
    }

    /**
     *  Draws the text.
     */
    @Override
    public void drawString(String s, float x, float y) {
        if (DEBUG){
            debug("drawString(String s, float x, float y)");
        }
        this.m_G2d.drawString(s, x, y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        if (DEBUG){
            debug("drawString(AttributedCharacterIterator iterator, int x, int y)");
        }
        this.m_G2d.drawString(iterator, x, y);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        if (DEBUG){
            debug("drawString(AttributedCharacterIterator iterator, float x, float y)");
        }
        this.m_G2d.drawString(iterator, x, y);
    }

    @Override
    public void fill(Shape s) {
        if (DEBUG){
            debug("fill(Shape s)");
        }
        this.m_G2d.fill(s);
    }

    @Override
    public Color getBackground() {
        if (DEBUG){
            debug("getBackground()");
        }
        return this.m_G2d.getBackground();
    }

    @Override
    public Composite getComposite() {
        if (DEBUG){
            debug("getComposite()");
        }
        return this.m_G2d.getComposite();
    }

    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        if (DEBUG){
            debug("getDeviceConfiguration()");
        }
        return this.m_G2d.getDeviceConfiguration();
    }

    @Override
    public FontRenderContext getFontRenderContext() {
        if (DEBUG){
            debug("getFontRenderContext()");
        }
        return this.m_G2d.getFontRenderContext();
    }

    @Override
    public Paint getPaint() {
        if (DEBUG){
            debug("getPaint()");
        }
        return this.m_G2d.getPaint();
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        if (DEBUG){
            debug("getRenderingHint(Key hintKey)");
        }
        return this.m_G2d.getRenderingHint(hintKey);
    }

    @Override
    public RenderingHints getRenderingHints() {
        if (DEBUG){
            debug("getRenderingHints()");
        }
        return this.m_G2d.getRenderingHints();
    }

    @Override
    public Stroke getStroke() {
        if (DEBUG){
            debug("getStroke()");
        }
        return this.m_G2d.getStroke();
    }

    @Override
    public AffineTransform getTransform() {
        if (DEBUG){
            debug("getTransform()");
        }
        return this.m_G2d.getTransform();
    }

    @Override
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        if (DEBUG){
            debug("hit(Rectangle rect, Shape s, boolean onStroke)");
        }
        return this.m_G2d.hit(rect, s, onStroke);
    }

    @Override
    public void rotate(double theta) {
        if (DEBUG){
            debug("rotate(double theta)");
        }
        this.m_G2d.rotate(theta);
    }

    @Override
    public void rotate(double theta, double x, double y) {
        if (DEBUG){
            debug("rotate(double theta, double x, double y)");
        }
        this.m_G2d.rotate(theta, x, y);
    }

    @Override
    public void scale(double sx, double sy) {
        if (DEBUG){
            debug("scale(double sx, double sy)");
        }
        this.m_G2d.scale(sx, sy);
    }

    @Override
    public void setBackground(Color color) {
        if (DEBUG){
            debug("setBackground(Color color)");
        }
        this.m_G2d.setBackground(color);
    }

    @Override
    public void setComposite(Composite comp) {
        if (DEBUG){
            debug("setComposite(Composite comp)");
        }
        this.m_G2d.setComposite(comp);
    }

    @Override
    public void setPaint(Paint paint) {
        if (DEBUG){
            debug("setPaint(Paint paint)");
        }
        this.m_G2d.setPaint(paint);
    }

    @Override
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        if (DEBUG){
            debug("setRenderingHint(Key hintKey, Object hintValue)");
        }
        this.m_G2d.setRenderingHint(hintKey, hintValue);
    }

    @Override
    public void setRenderingHints(Map<?, ?> hints) {
        if (DEBUG){
            debug("setRenderingHints(Map<?, ?> hints)");
        }
        this.m_G2d.setRenderingHints(hints);
    }

    @Override
    public void setStroke(Stroke s) {
        if (DEBUG){
            debug("setStroke(Stroke s)");
        }
        this.m_G2d.setStroke(s);
    }

    @Override
    public void setTransform(AffineTransform Tx) {
        if (DEBUG){
            debug("setTransform(AffineTransform Tx)");
        }
        this.m_G2d.setTransform(Tx);
    }

    @Override
    public void shear(double shx, double shy) {
        if (DEBUG){
            debug("shear(double shx, double shy)");
        }
        this.m_G2d.shear(shx, shy);
    }

    @Override
    public void transform(AffineTransform Tx) {
        if (DEBUG){
            debug("transform(AffineTransform Tx)");
        }
        this.m_G2d.transform(Tx);
    }

    /**
     * Only the wrapped transform moves. The unrestricted clip stays in the coordinate space it was
     * recorded in. The maximum area used by setClip is rebuilt from the current transform on each
     * call, so it follows this change.
     */
    @Override
    public void translate(int x, int y) {
        if (DEBUG){
            debug("translate(int x, int y)");
            debug("translate(" + x + "," + y + ")",1);
        }
        this.m_G2d.translate(x, y);
    }

    @Override
    public void translate(double tx, double ty) {
        if (DEBUG){
            debug("translate(double tx, double ty)");
        }
        this.m_G2d.translate(tx, ty);
    }

    @Override
    public void clearRect(int x, int y, int width, int height) {
        if (DEBUG){
            debug("clearRect(int x, int y, int width, int height)");
        }
        this.m_G2d.clearRect(x, y, width, height);
    }

    /**
     * Sets the clip to the specified rectangular area.  Unlike the
     * `mixed' <code>Graphics</code> variant,
     * this method does not allow you to add to the clip, you can only
     * set the clip to something new, smaller or the same.  It is often
     * the case however that you can set it to something different, in
     * which case it is won't have changed.
     * The new clip may become more restrictive
     * each time it is changed.
     *
     * <p>
     * (To be precise, if you specify a
     * rectangle with coordinates *not* fully contained within the
     * current clip -- i.e. you are attempting to `enlarge' the clip --
     * the new rectangle is clipped against the old,
     * and you will get a resulting clip *smaller* than the one you
     * specified.)
     */
    @Override
    public void clipRect(int x, int y, int width, int height) {
        if (DEBUG){
            debug("clipRect(int x, int y, int width, int height)",1);
            debug("clipRect(" + x + "," + y + "," + width + "," + height + ")",1);
        }
        myDraw(new Rectangle(x, y, width, height), Color.GREEN,10f);
        // Goes straight to the wrapped context. It narrows the real clip but leaves the
        // unrestricted clip untouched, so in unrestricted mode getClip and getClipBounds do not
        // reflect it.
        this.m_G2d.clipRect(x, y, width, height);
    }

    /**
     * Copies an area of the component by a distance specified by
     * <code>dx</code> and <code>dy</code>. From the point specified
     * by <code>x</code> and <code>y</code>, this method
     * copies downwards and to the right.  To copy an area of the
     * component to the left or upwards, specify a negative value for
     * <code>dx</code> or <code>dy</code>.
     * If a portion of the source rectangle lies outside the bounds
     * of the component, or is obscured by another window or component,
     * <code>copyArea</code> will be unable to copy the associated
     * pixels. The area that is omitted can be refreshed by calling
     * the component's <code>paint</code> method.
     * @param   x the x coordinate of the source rectangle.
     * @param   y the y coordinate of the source rectangle.
     * @param   width the width of the source rectangle.
     * @param   height the height of the source rectangle.
     * @param   dx the horizontal distance to copy the pixels.
     * @param   dy the vertical distance to copy the pixels.
     */
    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        if (DEBUG){
            debug("copyArea(int x, int y, int width, int height, int dx, int dy)");
        }
        this.m_G2d.copyArea(x, y, width, height, dx, dy);
    }

    /**
     * Creates a new <code>Graphics</code> object that is
     * a copy of this <code>Graphics</code> object.
     * @return a new graphics context that is a copy of
     *                    this graphics context.
     */
    @Override
    public Graphics create() {
        if (DEBUG){
            debug("create()",1);
        }
        // Copying the wrapped context gives the child its own clip and transform state. Changes
        // made through the child therefore do not reach the parent.
        Graphics2D myResult = (Graphics2D) this.m_G2d.create();
        // The new wrapper takes the copy's clip and transform at this moment as its own maximum
        // area. A child can therefore never set a clip wider than its parent's real clip at
        // creation time. Its unrestricted clip also starts from that real clip, not from the
        // parent's unrestricted one.
        ClippedGraphics2D result = new ClippedGraphics2D(myResult);
        boolean myURC = this.m_ReturnUnrestictedClip;
        // Only the reporting flag is carried over to the child. The parent's unrestricted clip is
        // not.
        result.setReturnUnrestrictedClip(myURC);
        return result;
    }

    /**
     * Disposes of this graphics context and releases
     * any system resources that it is using.
     * A <code>Graphics</code> object cannot be used after
     * <code>dispose</code>has been called.
     * <p>
     * When a Java program runs, a large number of <code>Graphics</code>
     * objects can be created within a short time frame.
     * Although the finalization process of the garbage collector
     * also disposes of the same system resources, it is preferable
     * to manually free the associated resources by calling this
     * method rather than to rely on a finalization process which
     * may not run to completion for a long period of time.
     *
     * <p>
     * Graphics objects which are provided as arguments to the paint
     * and update methods of Components are automatically created
     * by the AWT and should not be disposed by the application.
     * @see | java.awt.Graphics#finalize()
     * @see | javax.swing.JComponent#paint(Graphics)
     * @see | javax.swing.JComponent#update(Graphics)
     */
    @Override
    public void dispose() {
        if (DEBUG){
            debug("dispose()");
        }
        // Disposes only the wrapped context. The wrapper holds no other resources, and it must not
        // be used afterwards because every call forwards to the disposed context.
        this.m_G2d.dispose();
    }

    /**
     * Draws the outline of a circular or elliptical arc
     * covering the specified rectangle.
     * <p>
     * The resulting arc begins at <code>startAngle</code> and extends
     * for <code>arcAngle</code> degrees, using the current color.
     * Angles are interpreted such that 0 degrees
     * is at the 3 o'clock position.
     * A positive value indicates a counter-clockwise rotation
     * while a negative value indicates a clockwise rotation.
     * <p>
     * The center of the arc is the center of the rectangle whose origin
     * is (<i>x</i>,&nbsp;<i>y</i>) and whose size is specified by the
     * <code>width</code> and <code>height</code> arguments.
     * <p>
     * The resulting arc covers an area
     * <code>width&nbsp;+&nbsp;1</code> pixels wide
     * by <code>height&nbsp;+&nbsp;1</code> pixels tall.
     * <p>
     * The angles are specified relative to the non-square extents of
     * the bounding rectangle such that 45 degrees always falls on the
     * line from the center of the ellipse to the upper right corner of
     * the bounding rectangle. As a result, if the bounding rectangle is
     * noticeably longer in one axis than the other, the angles to the
     * start and end of the arc segment will be skewed farther along the
     * longer axis of the bounds.
     * @param x the x coordinate of the
     * upper-left corner of the arc to be drawn.
     * @param y the y coordinate of the
     * upper-left corner of the arc to be drawn.
     * @param width the width of the arc to be drawn.
     * @param height the height of the arc to be drawn.
     * @param startAngle the beginning angle.
     * @param arcAngle the angular extent of the arc,
     *  relative to the start angle.
     * @see | java.awt.Graphics#fillArc
     * @see | java.awt.Graphics#drawOval
     * @see | java.awt.Graphics#fillOval
     */
    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle,
            int arcAngle) {
        if (DEBUG){
            debug("drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)");
        }
        this.m_G2d.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Draws as much of the specified image as is currently available.
     * The image is drawn with its top-left corner at
     * (<i>x</i>,&nbsp;<i>y</i>) in this graphics context's coordinate
     * space. Transparent pixels in the image do not affect whatever
     * pixels are already there.
     * <p>
     * This method returns immediately in all cases, even if the
     * complete image has not yet been loaded, and it has not been dithered
     * and converted for the current output device.
     * <p>
     * If the image has not yet been completely loaded, then
     * <code>drawImage</code> returns <code>false</code>. As more of
     * the image becomes available, the process that draws the image notifies
     * the specified image observer.
     * @param    img the specified image to be drawn.
     * @param    x   the <i>x</i> coordinate.
     * @param    y   the <i>y</i> coordinate.
     * @param    observer    object to be notified as more of the image is
     *              converted.
     * @return    <code>false</code> if the image pixels are still changing;
     *             <code>true</code> otherwise.
     * @see | java.awt.Image
     * @see | java.awt.image.ImageObserver
     * @see | java.awt.image.ImageObserver#imageUpdate(Image, int, int, int, int, int)
     */
    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        if (DEBUG){
            debug("drawImage(Image img, int x, int y, ImageObserver observer)");
        }
        return this.m_G2d.drawImage(img, x, y, observer);
    }

    /**
     * Draws as much of the specified image as is currently available.
     * The image is drawn with its top-left corner at
     * (<i>x</i>,&nbsp;<i>y</i>) in this graphics context's coordinate
     * space. Transparent pixels are drawn in the specified
     * background color.
     * <p>
     * This operation is equivalent to filling a rectangle of the
     * width and height of the specified image with the given color and then
     * drawing the image on top of it, but possibly more efficient.
     * <p>
     * This method returns immediately in all cases, even if the
     * complete image has not yet been loaded, and it has not been dithered
     * and converted for the current output device.
     * <p>
     * If the image has not yet been completely loaded, then
     * <code>drawImage</code> returns <code>false</code>. As more of
     * the image becomes available, the process that draws the image notifies
     * the specified image observer.
     * @param    img the specified image to be drawn.
     * @param    x   the <i>x</i> coordinate.
     * @param    y   the <i>y</i> coordinate.
     * @param    bgcolor the background color to paint under the
     *               non-opaque portions of the image.
     * @param    observer    object to be notified as more of the image is
     *              converted.
     * @return    <code>false</code> if the image pixels are still changing;
     *             <code>true</code> otherwise.
     * @see | java.awt.Image
     * @see | java.awt.image.ImageObserver
     * @see | java.awt.image.ImageObserver#imageUpdate(Image, int, int, int, int, int)
     */
    @Override
    public boolean drawImage(Image img, int x, int y,
            Color bgcolor,
            ImageObserver observer) {
        if (DEBUG){
            debug("drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)");
        }
        return this.m_G2d.drawImage(img, x, y, bgcolor, observer);
    }

    /**
     * Draws as much of the specified image as has already been scaled
     * to fit inside the specified rectangle.
     * <p>
     * The image is drawn inside the specified rectangle of this
     * graphics context's coordinate space, and is scaled if
     * necessary. Transparent pixels do not affect whatever pixels
     * are already there.
     * <p>
     * This method returns immediately in all cases, even if the
     * entire image has not yet been scaled, dithered, and converted
     * for the current output device.
     * If the current output representation is not yet complete, then
     * <code>drawImage</code> returns <code>false</code>. As more of
     * the image becomes available, the process that draws the image notifies
     * the image observer by calling its <code>imageUpdate</code> method.
     * <p>
     * A scaled version of an image will not necessarily be
     * available immediately just because an unscaled version of the
     * image has been constructed for this output device.  Each size or
     * rotation of the image that is used to draw the image will cause
     * a scaled image to be stored in the image cache.
     * @param    img the specified image to be drawn.
     * @param    x   the <i>x</i> coordinate.
     * @param    y   the <i>y</i> coordinate.
     * @param    width   the width of the rectangle.
     * @param    height  the height of the rectangle.
     * @param    observer    object to be notified as more of the image is
     *              scaled and converted.
     * @return    <code>false</code> if the image pixels are still changing;
     *             <code>true</code> otherwise.
     * @see | java.awt.Image
     * @see | java.awt.image.ImageObserver
     * @see | java.awt.image.ImageObserver#imageUpdate(Image, int, int, int, int, int)
     */
    @Override
    public boolean drawImage(Image img, int x, int y,
            int width, int height,
            ImageObserver observer) {
        if (DEBUG){
            debug("drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)");
        }
        return this.m_G2d.drawImage(img, x, y, width, height, observer);
    }

    /**
     * Draws as much of the specified image as is currently available.
     * The image is drawn with its top-left corner at
     * (<i>x</i>,&nbsp;<i>y</i>) in this graphics context's coordinate
     * space. Transparent pixels are drawn in the specified
     * background color.
     * This operation is equivalent to filling a rectangle of the
     * width and height of the specified image with the given color and then
     * drawing the image on top of it, but possibly more efficient.
     * <p>
     * This method returns immediately in all cases, even if the
     * complete image has not yet been loaded, and it has not been dithered
     * and converted for the current output device.
     * <p>
     * If the image has not yet been completely loaded, then
     * <code>drawImage</code> returns <code>false</code>. As more of
     * the image becomes available, the process that draws the image notifies
     * the specified image observer.
     * <p>
     * This method always uses the unscaled version of the image
     * to render the scaled rectangle and performs the required
     * scaling on the fly. It does not use the cached, scaled version
     * of the image built for this output device.
     * Therefore, speed of this approach may not match that of
     * scaling an <i>Image</i> object outside of this
     * rendering pipeline and then rendering it, but the result will
     * take significantly less permanent storage space in the system
     * for each image you scale using this approach.
     * Also, the time required to build the first scaled version of the
     * image for the screen may be offset by not having to build and store
     * a scaled image separately.
     * @param    img the specified image to be drawn.
     * @param    x   the <i>x</i> coordinate.
     * @param    y   the <i>y</i> coordinate.
     * @param    width   the width of the rectangle.
     * @param    height  the height of the rectangle.
     * @param    bgcolor the background color to paint under the
     *               non-opaque portions of the image.
     * @param    observer    object to be notified as more of the image is
     *              converted.
     * @return    <code>false</code> if the image pixels are still changing;
     *             <code>true</code> otherwise.
     * @see | java.awt.Image
     * @see | java.awt.image.ImageObserver
     * @see | java.awt.image.ImageObserver#imageUpdate(Image, int, int, int, int, int)
     */
    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height,
            Color bgcolor,
            ImageObserver observer) {
        if (DEBUG){
            debug("drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)");
        }
        return this.m_G2d.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    /**
     * Draws as much of the specified area of the specified image as is
     * currently available, scaling it on the fly to fit inside the
     * specified area of the destination drawable surface.
     * Transparent pixels do not affect whatever pixels are already there.
     * <p>
     * This method returns immediately in all cases, even if the
     * image area to be drawn has not yet been scaled, dithered, and converted
     * for the current output device.
     * If the current output representation is not yet complete then
     * <code>drawImage</code> returns <code>false</code>. As more of
     * the image becomes available, the process that draws the image notifies
     * the specified image observer.
     * <p>
     * This method always uses the unscaled version of the image
     * to render the scaled rectangle and performs the required
     * scaling on the fly. It does not use the cached, scaled version
     * of the image built for this output device.
     * Therefore, speed of this approach may not match that of
     * scaling an <i>Image</i> object outside of this
     * rendering pipeline and then rendering it, but the result will
     * take significantly less permanent storage space in the system
     * for each image you non-uniformly scale using this approach.
     * Also, the time required to build the first scaled version of the
     * image for the screen may be offset by not having to build and store
     * a scaled image separately.
     * @param    img the specified image to be drawn.
     * @param    dx1 the <i>x</i> coordinate of the first corner of the
     *            destination rectangle.
     * @param    dy1 the <i>y</i> coordinate of the first corner of the
     *            destination rectangle.
     * @param    dx2 the <i>x</i> coordinate of the second corner of the
     *            destination rectangle.
     * @param    dy2 the <i>y</i> coordinate of the second corner of the
     *            destination rectangle.
     * @param    sx1 the <i>x</i> coordinate of the first corner of the
     *            source rectangle.
     * @param    sy1 the <i>y</i> coordinate of the first corner of the
     *            source rectangle.
     * @param    sx2 the <i>x</i> coordinate of the second corner of the
     *            source rectangle.
     * @param    sy2 the <i>y</i> coordinate of the second corner of the
     *            source rectangle.
     * @param    observer    object to be notified as more of the image is
     *              scaled and converted.
     * @return    <code>false</code> if the image pixels are still changing;
     *             <code>true</code> otherwise.
     * @see | java.awt.Image
     * @see | java.awt.image.ImageObserver
     * @see | java.awt.image.ImageObserver#imageUpdate(Image, int, int, int, int, int)
     */
    @Override
    public boolean drawImage(Image img,
            int dx1, int dy1, int dx2, int dy2,
            int sx1, int sy1, int sx2, int sy2,
            ImageObserver observer) {
        if (DEBUG){
            debug("drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)");
        }
        return this.m_G2d.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    /**
     * Draws as much of the specified area of the specified image as is
     * currently available, scaling it on the fly to fit inside the
     * specified area of the destination drawable surface. Transparent pixels
     * are drawn in the specified background color.
     * This operation is equivalent to filling a rectangle of the
     * width and height of the specified image with the given color and then
     * drawing the image on top of it, but possibly more efficient.
     * <p>
     * This method returns immediately in all cases, even if the
     * image area to be drawn has not yet been scaled, dithered, and converted
     * for the current output device.
     * If the current output representation is not yet complete then
     * <code>drawImage</code> returns <code>false</code>. As more of
     * the image becomes available, the process that draws the image notifies
     * the specified image observer.
     * <p>
     * This method always uses the unscaled version of the image
     * to render the scaled rectangle and performs the required
     * scaling on the fly. It does not use the cached, scaled version
     * of the image built for this output device.
     * Therefore, speed of this approach may not match that of
     * scaling an <i>Image</i> object outside of this
     * rendering pipeline and then rendering it, but the result will
     * take significantly less permanent storage space in the system
     * for each image you non-uniformly scale using this approach.
     * Also, the time required to build the first scaled version of the
     * image for the screen may be offset by not having to build and store
     * a scaled image separately.
     * @param    img the specified image to be drawn.
     * @param    dx1 the <i>x</i> coordinate of the first corner of the
     *            destination rectangle.
     * @param    dy1 the <i>y</i> coordinate of the first corner of the
     *            destination rectangle.
     * @param    dx2 the <i>x</i> coordinate of the second corner of the
     *            destination rectangle.
     * @param    dy2 the <i>y</i> coordinate of the second corner of the
     *            destination rectangle.
     * @param    sx1 the <i>x</i> coordinate of the first corner of the
     *            source rectangle.
     * @param    sy1 the <i>y</i> coordinate of the first corner of the
     *            source rectangle.
     * @param    sx2 the <i>x</i> coordinate of the second corner of the
     *            source rectangle.
     * @param    sy2 the <i>y</i> coordinate of the second corner of the
     *            source rectangle.
     * @param    bgcolor the background color to paint under the
     *               non-opaque portions of the image.
     * @param    observer    object to be notified as more of the image is
     *              scaled and converted.
     * @return    <code>false</code> if the image pixels are still changing;
     *             <code>true</code> otherwise.
     * @see | java.awt.Image
     * @see | java.awt.image.ImageObserver
     * @see | java.awt.image.ImageObserver#imageUpdate(Image, int, int, int, int, int)
     */
    @Override
    public boolean drawImage(Image img,
            int dx1, int dy1, int dx2, int dy2,
            int sx1, int sy1, int sx2, int sy2,
            Color bgcolor,
            ImageObserver observer) {
        if (DEBUG){
            debug("drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)");
        }
        return this.m_G2d.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    /**
     * Draws a line, using the current color, between the points
     * <code><i>(x1,&nbsp;y1)</i></code> and <code><i>(x2,&nbsp;y2)</i></code>
     * in this graphics context's coordinate system.
     * @param x1   the first point's <i>x</i> coordinate.
     * @param y1   the first point's <i>y</i> coordinate.
     * @param x2   the second point's <i>x</i> coordinate.
     * @param y2   the second point's <i>y</i> coordinate.
     */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        if (DEBUG){
            debug("drawLine(int x1, int y1, int x2, int y2)");
        }
        this.m_G2d.drawLine(x1, y1, x2, y2);
    }

    /**
     * Draws the outline of an oval.
     * The result is a circle or ellipse that fits within the
     * rectangle specified by the <code>x</code>, <code>y</code>,
     * <code>width</code>, and <code>height</code> arguments.
     * <p>
     * The oval covers an area that is
     * <code>width&nbsp;+&nbsp;1</code> pixels wide
     * and <code>height&nbsp;+&nbsp;1</code> pixels tall.
     * @param x   the <i>x</i> coordinate of the upper left
     *                      corner of the oval to be drawn.
     * @param y   the <i>y</i> coordinate of the upper left
     *                      corner of the oval to be drawn.
     * @param width  the width of the oval to be drawn.
     * @param height the height of the oval to be drawn.
     * @see | java.awt.Graphics#fillOval
     */
    @Override
    public void drawOval(int x, int y, int width, int height) {
        if (DEBUG){
            debug("drawOval(int x, int y, int width, int height)");
        }
        this.m_G2d.drawOval(x, y, width, height);
    }

    /**
     * Draws a closed polygon defined by
     * arrays of <i>x</i> and <i>y</i> coordinates.
     * Each pair of (<i>x</i>,&nbsp;<i>y</i>) coordinates defines a point.
     * <p>
     * This method draws the polygon defined by <code>nPoint</code> line
     * segments, where the first <code>nPoint&nbsp;-&nbsp;1</code>
     * line segments are line segments from
     * <code>(xPoints[i&nbsp;-&nbsp;1],&nbsp;yPoints[i&nbsp;-&nbsp;1])</code>
     * to <code>(xPoints[i],&nbsp;yPoints[i])</code>, for
     * 1&nbsp;&le;&nbsp;<i>i</i>&nbsp;&le;&nbsp;<code>nPoints</code>.
     * The figure is automatically closed by drawing a line connecting
     * the final point to the first point, if those points are different.
     * @param xPoints  a an array of <code>x</code> coordinates.
     * @param yPoints  a an array of <code>y</code> coordinates.
     * @param nPoints  a the total number of points.
     * @see | java.awt.Graphics#drawPolyline
     */
    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (DEBUG){
            debug("drawPolygon(int[] xPoints, int[] yPoints, int nPoints)");
        }
        this.m_G2d.drawPolygon(xPoints, yPoints, nPoints);
    }

    /**
     * Draws a sequence of connected lines defined by
     * arrays of <i>x</i> and <i>y</i> coordinates.
     * Each pair of (<i>x</i>,&nbsp;<i>y</i>) coordinates defines a point.
     * <p>
     * The figure is not closed if the first point
     * differs from the last point.
     * @param xPoints   an array of <code>x</code> points
     * @param yPoints   an array of <code>y</code> points
     * @param nPoints   the total number of points
     * @see | java.awt.Graphics#drawPolygon(int[], int[], int)
     */
    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        if (DEBUG){
            debug("drawPolyline(int[] xPoints, int[] yPoints, int nPoints)");
        }
        this.m_G2d.drawPolyline(xPoints, yPoints, nPoints);
    }

    /**
     * Draws an outlined round-cornered rectangle using this graphics context's
     * current color.  The left and right edges of the rectangle
     * are at <code>x</code> and <code>x&nbsp;+&nbsp;width</code>,
     * respectively. The top and bottom edges of the rectangle are at
     * <code>y</code> and <code>y&nbsp;+&nbsp;height</code>.
     * @param x the <i>x</i> coordinate of the rectangle to be drawn.
     * @param y the <i>y</i> coordinate of the rectangle to be drawn.
     * @param width the width of the rectangle to be drawn.
     * @param height the height of the rectangle to be drawn.
     * @param arcWidth the horizontal diameter of the arc
     *                    at the four corners.
     * @param arcHeight the vertical diameter of the arc
     *                    at the four corners.
     * @see | java.awt.Graphics#fillRoundRect
     */
    @Override
    public void drawRoundRect(int x, int y, int width, int height,
            int arcWidth, int arcHeight) {
        if (DEBUG){
            debug("drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)");
        }
        this.m_G2d.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Fills a circular or elliptical arc covering the specified rectangle.
     * <p>
     * The resulting arc begins at <code>startAngle</code> and extends
     * for <code>arcAngle</code> degrees.
     * Angles are interpreted such that 0&nbsp;degrees
     * is at the 3&nbsp;o'clock position.
     * A positive value indicates a counter-clockwise rotation
     * while a negative value indicates a clockwise rotation.
     * <p>
     * The center of the arc is the center of the rectangle whose origin
     * is (<i>x</i>,&nbsp;<i>y</i>) and whose size is specified by the
     * <code>width</code> and <code>height</code> arguments.
     * <p>.
     * The resulting arc covers an area
     * <code>width&nbsp;+&nbsp;1</code> pixels wide
     * by <code>height&nbsp;+&nbsp;1</code> pixels tall.
     * <p>
     * The angles are specified relative to the non-square extents of
     * the bounding rectangle such that 45 degrees always falls on the
     * line from the center of the ellipse to the upper right corner of
     * the bounding rectangle. As a result, if the bounding rectangle is
     * noticeably longer in one axis than the other, the angles to the
     * start and end of the arc segment will be skewed farther along the
     * longer axis of the bounds.
     * @param x the <i>x</i> coordinate of the
     * upper-left corner of the arc to be filled.
     * @param y the <i>y</i> coordinate of the
     * upper-left corner of the arc to be filled.
     * @param width the width of the arc to be filled.
     * @param height the height of the arc to be filled.
     * @param startAngle the beginning angle.
     * @param arcAngle the angular extent of the arc,
     *  relative to the start angle.
     * @see | java.awt.Graphics#drawArc
     * @see | java.awt.Graphics#fillOval
     */
    @Override
    public void fillArc(int x, int y, int width, int height,
            int startAngle, int arcAngle) {
        if (DEBUG){
            debug("fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)");
        }
        this.m_G2d.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Fills an oval bounded by the specified rectangle with the
     * current color.
     * @param x the <i>x</i> coordinate of the upper left
     *                      corner of the oval to be filled.
     * @param y the <i>y</i> coordinate of the upper left
     *                      corner of the oval to be filled.
     * @param width the width of the oval to be filled.
     * @param height the height of the oval to be filled.
     * @see | java.awt.Graphics#drawOval
     */
    @Override
    public void fillOval(int x, int y, int width, int height) {
        if (DEBUG){
            debug("fillOval(int x, int y, int width, int height)");
        }
        this.m_G2d.fillOval(x, y, width, height);
    }

    /**
     * Fills a closed polygon defined by
     * arrays of <i>x</i> and <i>y</i> coordinates.
     * <p>
     * This method draws the polygon defined by <code>nPoint</code> line
     * segments, where the first <code>nPoint&nbsp;-&nbsp;1</code>
     * line segments are line segments from
     * <code>(xPoints[i&nbsp;-&nbsp;1],&nbsp;yPoints[i&nbsp;-&nbsp;1])</code>
     * to <code>(xPoints[i],&nbsp;yPoints[i])</code>, for
     * 1&nbsp;&le;&nbsp;<i>i</i>&nbsp;&le;&nbsp;<code>nPoints</code>.
     * The figure is automatically closed by drawing a line connecting
     * the final point to the first point, if those points are different.
     * <p>
     * The area inside the polygon is defined using an
     * even-odd fill rule, also known as the alternating rule.
     * @param xPoints a an array of <code>x</code> coordinates.
     * @param yPoints a an array of <code>y</code> coordinates.
     * @param nPoints a the total number of points.
     * @see | java.awt.Graphics#drawPolygon(int[], int[], int)
     */
    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (DEBUG){
            debug("fillPolygon(int[] xPoints, int[] yPoints, int nPoints)");
        }
        this.m_G2d.fillPolygon(xPoints, yPoints, nPoints);
    }

    /**
     * Fills the specified rectangle.
     * The left and right edges of the rectangle
     * are at <code>x</code> and <code>x&nbsp;+&nbsp;width&nbsp;-
     * 1</code>.
     * The top and bottom edges are at <code>y</code> and
     * <code>y&nbsp;+&nbsp;height&nbsp;-&nbsp;1</code>.
     * The resulting rectangle covers an area <code>width</code>
     * pixels wide by <code>height</code> pixels tall.
     * The rectangle is filled using the current color.
     * @param         x the <i>x</i> coordinate
     *                    of the rectangle to be filled.
     * @param         y the <i>y</i> coordinate
     *                    of the rectangle to be filled.
     * @param     width the width of the rectangle to be filled.
     * @param    height the height of the rectangle to be filled.
     * @see | java.awt.Graphics#clearRect
     * @see | java.awt.Graphics#drawRect
     */
    @Override
    public void fillRect(int x, int y, int width, int height) {
        if (DEBUG){
            debug("fillRect(int x, int y, int width, int height)");
            // Prints the actual rectangle at the default level, next to the generic trace above
            // it.
            debug("fillRect(" + x + "," + y + "," + width + "," + height + ")");
        }
        this.m_G2d.fillRect(x, y, width, height);
    }

    /**
     * Fills the specified rounded corner rectangle with the current color.
     * The left and right edges of the rectangle
     * are at <code>x</code> and <code>x&nbsp;+&nbsp;width&nbsp;-
     * 1</code>, respectively. The top and bottom edges of the rectangle
     * are at <code>y</code> and <code>y&nbsp;+&nbsp;height&nbsp;-
     * 1</code>.
     * @param x the <i>x</i> coordinate of the rectangle to be filled.
     * @param y the <i>y</i> coordinate of the rectangle to be filled.
     * @param width the width of the rectangle to be filled.
     * @param height the height of the rectangle to be filled.
     * @param arcWidth the horizontal diameter
     *                     of the arc at the four corners.
     * @param arcHeight the vertical diameter
     *                      of the arc at the four corners.
     * @see | java.awt.Graphics#drawRoundRect
     */
    @Override
    public void fillRoundRect(int x, int y, int width, int height,
            int arcWidth, int arcHeight) {
        if (DEBUG){
            debug("fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)");
        }
        this.m_G2d.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * With the flag set, this returns the stored unrestricted clip itself, which may be the very
     * Shape the caller passed to setClip. With the flag clear, it reports the wrapped context's
     * real, bounded clip. The real clip is fetched even when unrestricted mode is on, to feed the
     * outline hook.
     */
    @Override
    public Shape getClip() {

        if (DEBUG){
            debug("getClip()",1);
        }
        // The hook gets the real clip even in unrestricted mode, so an outline would show what is
        // actually enforced.
        myDraw(this.m_G2d.getClip(), Color.BLUE,2f);

        if (m_ReturnUnrestictedClip){
            return this.m_UnrestrictedClip;
        } else {
            return this.m_G2d.getClip();
        }
    }

    /**
     * Returns the boundes of the current clipping area.
     * @return    the bounding rectangle of the current clipping area.
     * @see | java.awt.Graphics#getClip
     * @see | java.awt.Graphics#clipRect
     * @see | java.awt.Graphics#setClip(int, int, int, int)
     * @see | java.awt.Graphics#setClip(Shape)
     */
    @Override
    public Rectangle getClipBounds() {
        if (DEBUG){
            debug("getClipBounds()",1);
        }
        myDraw(this.m_G2d.getClipBounds(), Color.MAGENTA,2f);

        // In unrestricted mode a null unrestricted clip falls back to the real clip bounds rather
        // than returning null. getClip makes no such check and would return null in that case.
        if (m_ReturnUnrestictedClip && this.m_UnrestrictedClip != null){
            return this.m_UnrestrictedClip.getBounds();
        } else {
            return this.m_G2d.getClipBounds();
        }
    }

    /**
     * Gets this graphics context's current color.
     * @return    this graphics context's current color.
     * @see | java.awt.Color
     * @see | java.awt.Graphics#setColor
     */
    @Override
    public Color getColor() {
        if (DEBUG){
            debug("getColor()");
        }
        return this.m_G2d.getColor();
    }

    /**
     * Gets the current font.
     * @return    this graphics context's current font.
     * @see | java.awt.Font
     * @see | java.awt.Graphics#setFont
     */
    @Override
    public Font getFont() {
        if (DEBUG){
            debug("getFont()");
        }
        return this.m_G2d.getFont();
    }

    /**
     * Gets the font metrics of the specified font.
     * @param f       the font for which font metrics is to be
     *                       obtained.
     * @return    the font metrics of the specified font.
     * @see | java.awt.Graphics#getFont
     * @see | java.awt.FontMetrics
     * @see | java.awt.Graphics#getFontMetrics()
     */
    @Override
    public FontMetrics getFontMetrics(Font f) {
        if (DEBUG){
            debug("getFontMetrics(Font f)");
        }
        // A null font falls back to the metrics of the current font rather than passing null
        // through to the wrapped context.
        if (f == null) {
            return this.m_G2d.getFontMetrics();
        }
        return this.m_G2d.getFontMetrics(f);
    }

    /**
     *
     * TODO Need to determine whether to save origina G2D.g, in reality this
     * should not matter it works ok as is
     * @param clip
     */
    @Override
    public void setClip(Shape clip) {
        // Keeps the caller's requested clip as the unrestricted clip, unchanged, before any
        // bounding. So in unrestricted mode getClip hands back exactly this Shape, which may reach
        // beyond what the wrapped context will actually draw into.
        if (DEBUG){
            debug("setClip(Shape clip) ENSURING CLIP DOES NOT EXCEED MAX CLIP AREA",1);
        }

        // The assignment happens before the bounding and is not undone if the transform step
        // fails, so the reported clip is updated in every case.
        m_UnrestrictedClip = clip;

        Shape untransformedOriginalClip = null;

        // Re-expresses the clip held at construction in the current user space. First the original
        // transform maps it to device space, then the inverse of the current transform maps it
        // back. For example, an original clip of 0,0,100,100 under an original scale of 2 covers
        // device 0,0,200,200. If the current transform is now a scale of 4, that becomes 0,0,50,50
        // in current units. getTransform hands back a copy, so the transform stored at
        // construction does not follow later translate or scale calls. If the original clip is
        // null, AffineTransform returns null and the whole chain yields null.
        try {
            // Calculate raw shape of the total clip area from the original transform
            untransformedOriginalClip = this.m_OriginalTransform.createTransformedShape(this.m_OriginalClip);
            // Convert the raw clip into the current co-ordinate system
            untransformedOriginalClip = this.m_G2d.getTransform().createInverse().createTransformedShape(untransformedOriginalClip);
        } catch (NoninvertibleTransformException ex) {
            // Only createInverse can throw here, and the first assignment has already run. So when
            // the current transform is singular, the variable still holds the device-space shape,
            // and that shape is what gets set as the clip below.
            ex.printStackTrace();
        }

        // The reset must come before the intersection. clip() on the wrapped context can only
        // narrow the clip. Without resetting to the full area first, a new clip larger than the
        // previous one would be cut down to the previous one instead of to the original area.
        // Reversing the two steps would discard the requested clip entirely.
        myDraw(untransformedOriginalClip, Color.ORANGE,10f);
        // Reset the clip to the maximum clipping area
        this.m_G2d.setClip(untransformedOriginalClip);

        // Sets the clip so that the intersection of the max area and the required clip is used.
        // This prevents setting the clip to a value that exceeds the max area.
        if (clip != null) {
            this.m_G2d.clip(clip);
        }
    }

    /**
     * Sets the clip to the given rectangle via {@link #setClip(Shape)}.
     */
    @Override
    public void setClip(int x, int y, int width, int height) {
        if (DEBUG){
            debug("setClip(int x, int y, int width, int height) CALLING setClip(Shape clip)",1);
        }
        // Routed through setClip(Shape) so that rectangular clips are bounded by the original area
        // too, and recorded as the unrestricted clip.
        setClip(new Rectangle(x, y, width, height));
    }
    /**
     * Sets this graphics context's current color to the specified
     * color. All subsequent graphics operations using this graphics
     * context use this specified color.
     * @param         c the new rendering color.
     * @see | java.awt.Color
     * @see | java.awt.Graphics#getColor
     */
    @Override
    public void setColor(Color c) {
        if (DEBUG){
            debug("setColor(Color c)");
            // Guards the toString call, since setColor accepts null.
            if (c == null){
                debug("setColor(null)");
            } else {
                debug("setColor(" + c.toString() + ")");
            }
        }
        this.m_G2d.setColor(c);
    }

    /**
     * Sets this graphics context's font to the specified font.
     * All subsequent text operations using this graphics context
     * use this font.
     * @param font   the font.
     * @see | java.awt.Graphics#getFont
     */
    @Override
    public void setFont(Font font) {
        if (DEBUG){
            debug("setFont(Font font)");
        }
        this.m_G2d.setFont(font);
    }

    /**
     * Sets the paint mode of this graphics context to overwrite the
     * destination with this graphics context's current color.
     * This sets the logical pixel operation function to the paint or
     * overwrite mode.  All subsequent rendering operations will
     * overwrite the destination with the current color.
     */
    @Override
    public void setPaintMode() {
        if (DEBUG){
            debug("setPaintMode()");
        }
        this.m_G2d.setPaintMode();
    }

    /**
     * Sets the paint mode of this graphics context to alternate between
     * this graphics context's current color and the new specified color.
     * This specifies that logical pixel operations are performed in the
     * XOR mode, which alternates pixels between the current color and
     * a specified XOR color.
     * <p>
     * When drawing operations are performed, pixels which are the
     * current color are changed to the specified color, and vice versa.
     * <p>
     * Pixels that are of colors other than those two colors are changed
     * in an unpredictable but reversible manner; if the same figure is
     * drawn twice, then all pixels are restored to their original values.
     * @param c1 the XOR alternation color
     */
    @Override
    public void setXORMode(Color c1) {
        if (DEBUG){
            debug("setXORMode(Color c1)");
        }
        this.m_G2d.setXORMode(c1);
    }
}
