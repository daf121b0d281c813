/*
 * Places a label relative to a rectangle by combining a fraction of its size with a fixed offset.
 * With x=10, width=100, relativeX=0.5 and absoluteX=2, getX returns 62.
 */
package valviza.gpromskit.models;

import java.awt.geom.Rectangle2D;

import valviza.util.ErrorService;

public class LabelOffset implements Cloneable {
	public float relativeX;
	public float relativeY;
	public float absoluteX;
	public float absoluteY;

	public float getX(Rectangle2D.Float rect) {
		return (float)(rect.getX() + absoluteX + rect.getWidth() * relativeX);
	}

	public float getY(Rectangle2D.Float rect) {
		return (float)(rect.getY() + absoluteY + rect.getHeight() * relativeY);
	}

	@Override
	public String toString() {
		return "relX=" + relativeX + " absX=" + absoluteX + "relY=" + relativeY + " absY=" + absoluteY;
	}

	@Override
	public Object clone() {
		try {
			// All fields are primitive floats, so the inherited copy is independent of the
			// original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			ErrorService.error("LabelOffset.clone() failed");
			return null;
		}
	}
}
