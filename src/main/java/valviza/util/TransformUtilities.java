package valviza.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Transform utilities.
 */
public class TransformUtilities {

   /**
     * Returns an updated transform that accounts for the new and old bounding box such that the new graphic fits within the new size and location.
     * uses {@link AffineTransform#preConcatenate}
     * @param xform Old transform.
     * @param oldBounds Old rectangle.
     * @param newBounds Rectangle to transform into.
     * @return Updated transform that accounts for the new and old bounding box such that the new graphic fits within the new size and location.
     */
    public static AffineTransform getModifiedTransform(AffineTransform xform, Rectangle2D oldBounds, Rectangle2D newBounds) {
        // Cloned first so the caller's transform is never changed, even when the bounds match and
        // the copy is returned as is.
        xform = (AffineTransform) xform.clone();
        if (oldBounds.equals(newBounds)) {
            return xform;
        }
        // For example, old bounds 10 wide by 20 high and new bounds 20 by 10 give scale factors 2
        // and 0.5. An old width or height of zero gives an infinite or NaN factor.
        final AffineTransform scale = AffineTransform.getScaleInstance(newBounds.getWidth() / oldBounds.getWidth(), newBounds.getHeight() / oldBounds.getHeight());
        xform.preConcatenate(scale);

        // Computed in scaled space: with old x 10, width 10 and new x 50, width 20, tx = 50 - 10 *
        // 2 = 30, so old x 10 maps to 10 * 2 + 30 = 50.
        final AffineTransform translate
                = AffineTransform.getTranslateInstance(
                        (newBounds.getX()) - (oldBounds.getX()) * newBounds.getWidth() / oldBounds.getWidth(),
                        newBounds.getY() - oldBounds.getY() * newBounds.getHeight() / oldBounds.getHeight());
        // preConcatenate applies after what came before, so points go through the old transform,
        // then the scale, then this translation.
        xform.preConcatenate(translate);
        return xform;
    }

   /**
    * Get the part of an AffineTransform that contains only flip and/or rotate information, sign-corrected if necessary.
    * @param trans The AffineTransform containing all the information.
    * @return A new AffineTransform containing only the flip and/or rotate information.
    */
   public static AffineTransform getFlipRotateComponent(AffineTransform trans)
   {
      // With four entries, getMatrix fills only the 2x2 part, so the result carries no
      // translation.
      final double[] values = new double[4];
      trans.getMatrix(values);
      for (int idx = 0; idx < 4; ++idx)
      {
         // Each entry becomes -1, 0 or 1. A 45-degree rotation therefore turns into a matrix with
         // every entry equal to plus or minus 1.
         values[idx] = Math.signum(values[idx]);
      }
      return new AffineTransform(values);
   }

   /**
    * Check whether an affine transform flips the x and y axes opposite of the normal order.
    * @param transform The affine transform to check
    * @return <code>true</code> if the axes are flipped (for example, +y pointing left and +x pointing up)
    */
   public static boolean isFlipped(AffineTransform transform)
   {
      final double xScale = transform.getScaleX();
      final double yScale = transform.getScaleY();
      final double xypShear = transform.getShearX();
      final double yxpShear = transform.getShearY();
      // A negative determinant of the 2x2 part means the transform reverses orientation.
      return xScale * yScale - xypShear * yxpShear < 0.0;
   }

   /**
    * Get the number of 90-degree steps performed by an affine transform.
    * @param transform The affine transform to check
    * @return The rotation rounded to the nearest quarter turn, from -2 to 2.
    */
   public static int getRotationQuadrants(AffineTransform transform)
   {
      // For a 90-degree rotation, scaleX is 0 and shearX is -1, so atan2(1, 0) = PI/2, which
      // rounds to 1. Both 2 and -2 mean a half turn.
      final double theta = Math.atan2(-transform.getShearX(), transform.getScaleX());
      return (int) Math.round(2 * theta / Math.PI);
   }
}
