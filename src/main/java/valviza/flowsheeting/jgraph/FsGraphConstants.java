/*
 * Typed accessors for three custom keys in JGraph attribute maps: a decoration set, an affine
 * transform and a showing flag. Each setter stores its value under its key. Each getter returns
 * null when the key is absent and otherwise casts the stored value, which raises
 * ClassCastException if the key holds another type.
 */
package valviza.flowsheeting.jgraph;

import java.awt.geom.AffineTransform;
import java.util.Map;

import valviza.flowsheeting.FsDecorationSet;

/**
 * A set of FsGraph-specific JGraph attribute constants
 */
public abstract class FsGraphConstants {
   public static final String DECORATION = "decoration";
   public static final String TRANSFORM_KEY = "transform";
   public static final String SHOWING_KEY = "showing";

   /**
    * Together with the abstract modifier, this means no instance is ever made; only the static
    * members are used.
    */
   private FsGraphConstants() { ; }
   
   public static final void setDecorationSet(
      final Map map, final FsDecorationSet value) {
      map.put(DECORATION, value);
   }

   public static final FsDecorationSet getDecorationSet(final Map map) {
      Object val = map.get(DECORATION);
      return
         (val == null)
                     ? null
                     : (FsDecorationSet) map.get(DECORATION);
   }
   
   public static final void setTransform(
      final Map map, final AffineTransform value) {
      map.put(TRANSFORM_KEY, value);
   }

   public static final AffineTransform getTransform(final Map map) {
      Object val = map.get(TRANSFORM_KEY);
      return
         (val == null)
                     ? null
                     : (AffineTransform) map.get(TRANSFORM_KEY);
   }
   
   /**
    * Storing a null value makes getShowing return null, the same result as a missing key.
    */
   public static final void setShowing(
         final Map map, final Boolean value) {
         map.put(SHOWING_KEY, value);
      }

      public static final Boolean getShowing(final Map map) {
         Object val = map.get(SHOWING_KEY);
         return
            (val == null)
                        ? null
                        : (Boolean) map.get(SHOWING_KEY);
      }
}
