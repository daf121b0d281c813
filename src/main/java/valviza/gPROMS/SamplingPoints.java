/*
 * A CORBA IDL union that holds one way of choosing sampling points, selected by a
 * SamplingPointKind discriminator. SLK_EQUIDISTANT carries a point count, SLK_OPTIMISED and
 * SLK_FIXED_POINT each carry a double array, and SLK_UNSPECIFIED carries nothing. A setter picks
 * the branch and marks the union initialised. Each getter first checks that the union is
 * initialised and that the current discriminator names its own branch, and throws BAD_OPERATION if
 * either check fails. Switching branches leaves the old branch's field in place but unreachable.
 */
package valviza.gPROMS;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.IDLEntity;

public final class SamplingPoints
    implements IDLEntity
{
    //
    //  Discriminator
    //

    private boolean __uninitialized = true;
    private SamplingPointKind __discriminator;

    public SamplingPointKind discriminator() {
        if (__uninitialized)
            throw new BAD_OPERATION();
        return __discriminator;
    }

    //
    // Private Instance Storage
    //

    private int         ___NumberOfPoints;
    private double[]    ___OptimisedPoints;
    private double[]    ___FixedPoints;

    //
    //  Accessors and Mutators
    //

    public int NumberOfPoints()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION();
        verifyNumberOfPoints(__discriminator);
        return ___NumberOfPoints;
    }

    /**
     * Sets the discriminator implicitly. For example, NumberOfPoints(10) makes discriminator()
     * return SLK_EQUIDISTANT and NumberOfPoints() return 10.
     */
    public void NumberOfPoints(int value)
    {
        __discriminator = SamplingPointKind.SLK_EQUIDISTANT;
        ___NumberOfPoints = value;
        __uninitialized = false;
    }

    /**
     * The two-argument setters accept only their own branch's discriminator, and the check runs
     * before any field is assigned, so a rejected call leaves the union unchanged.
     */
    public void NumberOfPoints(SamplingPointKind discriminator, int value)
    {
        verifyNumberOfPoints(discriminator);
        __discriminator = discriminator;
        ___NumberOfPoints = value;
        __uninitialized = false;
    }

    private void verifyNumberOfPoints(SamplingPointKind
discriminator)
    {
        // Compares by reference, which works because every kind is one of the shared constants of
        // SamplingPointKind.
        if (!(discriminator == SamplingPointKind
.SLK_EQUIDISTANT))
           throw new org.omg.CORBA.BAD_OPERATION();
    }

    public double[] OptimisedPoints()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION();
        verifyOptimisedPoints(__discriminator);
        return ___OptimisedPoints;
    }

    public void OptimisedPoints(double[] value)
    {
        __discriminator = SamplingPointKind.SLK_OPTIMISED;
        ___OptimisedPoints = value;
        __uninitialized = false;
    }

    public void OptimisedPoints(SamplingPointKind discriminator, double[] value)
    {
        verifyOptimisedPoints(discriminator);
        __discriminator = discriminator;
        ___OptimisedPoints = value;
        __uninitialized = false;
    }

    private void verifyOptimisedPoints(SamplingPointKind
discriminator)
    {
        if (!(discriminator == SamplingPointKind
.SLK_OPTIMISED))
           throw new org.omg.CORBA.BAD_OPERATION();
    }

    public double[] FixedPoints()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION();
        verifyFixedPoints(__discriminator);
        return ___FixedPoints;
    }

    public void FixedPoints(double[] value)
    {
        __discriminator = SamplingPointKind.SLK_FIXED_POINT;
        ___FixedPoints = value;
        __uninitialized = false;
    }

    public void FixedPoints(SamplingPointKind discriminator, double[] value)
    {
        verifyFixedPoints(discriminator);
        __discriminator = discriminator;
        ___FixedPoints = value;
        __uninitialized = false;
    }

    private void verifyFixedPoints(SamplingPointKind
discriminator)
    {
        if (!(discriminator == SamplingPointKind
.SLK_FIXED_POINT))
           throw new org.omg.CORBA.BAD_OPERATION();
    }

    /**
     * Marks the union as the data-less SLK_UNSPECIFIED case.
     */
    public void _default()
    {
        __discriminator = SamplingPointKind.SLK_UNSPECIFIED;
        __uninitialized = false;
    }

    /**
     * Rejects any discriminator that names a data branch, so of the four constants only
     * SLK_UNSPECIFIED passes. A null argument fails with a NullPointerException inside
     * verifyDefault.
     */
    public void _default(SamplingPointKind discriminator)
    {
        verifyDefault(discriminator);
        __discriminator = discriminator;
        __uninitialized = false;
    }

    private void verifyDefault(SamplingPointKind value)
    {
        switch (value.value()) {
        case SamplingPointKind._SLK_EQUIDISTANT:
            throw new org.omg.CORBA.BAD_OPERATION();
        case SamplingPointKind._SLK_OPTIMISED:
            throw new org.omg.CORBA.BAD_OPERATION();
        case SamplingPointKind._SLK_FIXED_POINT:
            throw new org.omg.CORBA.BAD_OPERATION();
        default:
            break;
        }
    }

}
