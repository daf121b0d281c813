package valviza.gpromskit.models;

import java.awt.geom.Rectangle2D;

/**
 * Pseudo square class to make location within a Sub-Model easy for a PortElement.
 */
public class RelativeOffset implements Comparable<RelativeOffset> {

    /**
     * A port's position is the rectangle origin plus the absolute offset plus the rectangle size
     * times the relative fraction. For example, x=10, width=100, absoluteX=2 and relativeX=0.5
     * give 10 + 2 + 50 = 62.
     */
    public float absoluteX;
    public float absoluteY;
    public float relativeX;
    public float relativeY;

    public RelativeOffset() { }

    public RelativeOffset(RelativeOffset relOS) {
        absoluteX = relOS.absoluteX;
        absoluteY = relOS.absoluteY;
        relativeX = relOS.relativeX;
        relativeY = relOS.relativeY;
    }

    /**
     * get the position of port relative to a parent rectangle
     */
    public float getX(Rectangle2D rect) {
        return (float) (rect.getX() + absoluteX + rect.getWidth() * relativeX);
    }

    /**
     * get the position of port relative to a parent rectangle
     */
    public float getY(Rectangle2D rect) {
        return (float) (rect.getY() + absoluteY + rect.getHeight() * relativeY);
    }

    @Override
    public String toString() {
        return "relX=" + relativeX + " absX=" + absoluteX + "relY=" + relativeY + " absY=" + absoluteY ;
    }

    /**
     * We need a default easy to get at
     */
    public static RelativeOffset getDefaultOffset() {
        // relativeY=1 puts the port on the bottom edge and absoluteY=4 puts it 4 units below that,
        // e.g. y=20 and height=30 give 54.
        RelativeOffset os = new RelativeOffset();

        os.absoluteX = 0;
        os.absoluteY = 4;
        os.relativeX = 0;
        os.relativeY = 1;

        return os;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RelativeOffset)) {
            return false;
        }

        RelativeOffset os = (RelativeOffset) obj;

        // Fields are compared as exact floats, so a NaN field never equals anything.
        return os.absoluteX == absoluteX &&
                os.absoluteY == absoluteY &&
                os.relativeX == relativeX &&
                os.relativeY == relativeY;
    }

    @Override
    public int hashCode() {
        return Float.floatToRawIntBits(absoluteX)
                ^ Float.floatToRawIntBits(absoluteY)
                ^ Float.floatToRawIntBits(relativeX)
                ^ Float.floatToRawIntBits(relativeY);
    }

    /**
     * Stabilize port arrangement: orders by absolute X, then by absolute Y.
     */
    @Override
    public int compareTo(RelativeOffset o) {
        // signum keeps small differences from truncating to zero, e.g. a difference of 0.3 gives 1
        // rather than 0. The relative fractions are ignored here, so offsets that differ only in
        // those fractions compare as 0 although equals is false.
        int c = (int)Math.signum(absoluteX - o.absoluteX);
        if (c != 0) {
            return c;
        }

        c = (int)Math.signum(absoluteY - o.absoluteY);
        return c;
    }
}
