/*
 * Discrete sampling at fixed points. It reports SLK_FIXED_POINT, prints a FIXEDPOINT heading
 * before the superclass output, and converts to the equidistant or optimised types by passing its
 * points along.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.Collection;

/**
 * Class for describing fixed point sampling points
 *
 */
public class FixedPointSampling extends DiscreteSampling {
  public FixedPointSampling() {
    super();
  }
  
  public FixedPointSampling(double[] points) {
    super(points);
  }

  FixedPointSampling(Collection<Double> points) {
    super(points);
  }

  @Override
  public int getSamplingKind() {
    return SLK_FIXED_POINT;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof FixedPointSampling)) return false;
    return super.equals(other);
  } // end of equals
  
  @Override
  Sampling toSampling(String type, double duration) {
    // The same type returns this object. The duration is ignored, and any type other than the two
    // named gives null.
    if (getType().equals(type)) return this;
    
    if ("Equidistant".equals(type)) {
      return new EquiDistantSampling(getPoints());
    } else if ("Optimised".equals(type)) {
      return new OptimisedSampling(getPoints());
    }
    
    return null;
  } // end of toSampling
  
  @Override
  protected void printText(PrintWriter pw) {
    pw.println("FIXEDPOINT");
    super.printText(pw);
  } // end of printText
}
