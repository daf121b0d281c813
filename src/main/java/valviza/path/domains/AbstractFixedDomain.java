package valviza.path.domains;

import valviza.path.FixedDomain;

abstract class AbstractFixedDomain extends AbstractDomainRange implements FixedDomain
{
    @Override
    public int getNumPoints()
    {
        // A fixed domain is always exactly one point.
        return 1;
    }

    /** A fixed domain is a single point, hence it's a scalar. */
    @Override
    public final boolean isScalar()
    {
        return true;
    }
}
