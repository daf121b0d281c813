/*
 * Tags a discrete set of sampling points as optimised, leaving point storage, comparison and
 * printing to the inherited discrete-sampling code and adding only its kind, keyword and
 * conversions to other sampling types.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.Collection;

/**
 * Represents an optimised sampling specification.
 */
public class OptimisedSampling extends DiscreteSampling {

    public OptimisedSampling() {
    }

    public OptimisedSampling(double[] points) {
        super(points);
    }

    /**
     * Package-private, for building from a collection of points inside this package.
     */
    OptimisedSampling(Collection<Double> points) {
        super(points);
    }

    /**
     * From {@link Sampling}.
     */
    @Override
    public int getSamplingKind() {
        return SLK_OPTIMISED;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof OptimisedSampling))
            return false;

        // Only another OptimisedSampling reaches the inherited point comparison, so a sampling of
        // another kind with the same points is unequal.
        return super.equals(other);
    }

    /**
     * Converts to the given sampling type, keeping the points; returns null
     * for an unknown type.
     */
    @Override
    Sampling toSampling(String type, double duration) {
        if (getType().equals(type)) {
            // The same type returns this instance itself, not a copy.
            return this;
        }
        else if (SLTYPE_EQUIDISTANT.equals(type)) {
            // Other known types get a new object built from the current points; duration plays no
            // part here.
            return new EquiDistantSampling(getPoints());
        }
        else if (SLTYPE_FIXED_POINT.equals(type)) {
            return new FixedPointSampling(getPoints());
        }
        // Unknown type names, null included, give null.
        return null;
    }

    /**
     * From {@link Sampling}.
     */
    @Override
    protected void printText(PrintWriter pw) {
        // Writes the kind keyword before the inherited point text.
        pw.println("OPTIMISED");
        super.printText(pw);
    }
}
