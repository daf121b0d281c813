/*
 * Declares one call that returns the affine transform to use for a given flowsheet label.
 */
package valviza.flowsheeting.jgraph;

import java.awt.geom.AffineTransform;

import valviza.flowsheeting.FsLabel;

public interface LabelTransformRescaler {
	public abstract AffineTransform getRescaledTransformFor(FsLabel label);
}
