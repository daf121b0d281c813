/*
 * Optimisation types as shown in the user interface, each carrying the label returned by toString,
 * plus a mapping from the kernel's OptimisationType codes.
 */
package valviza.gpromskit.views.opt;

import java.util.EnumSet;

import valviza.gPROMS.IOptimisationEntityPackage.OptimisationType;

enum OptType
{
    DYNAMIC("Dynamic"),
    POINT("Point"),
    SS_Via_TR("Steady-state (via time relaxation)"),
    UNSPECIFIED("");

    /**
     * EnumSet.range includes both ends and follows declaration order, so it holds DYNAMIC, POINT
     * and SS_Via_TR and leaves out UNSPECIFIED; reordering the constants changes this set.
     */
    public static final EnumSet<OptType> ELIGIBLE_VALUES = EnumSet.range(OptType.DYNAMIC,OptType.SS_Via_TR);

    public final String m_DisplayName;

    OptType(String displayName)
    { m_DisplayName = displayName; }

    /**
     * The kernel's steady-state code maps to the time-relaxation entry. Any code not listed throws
     * IllegalArgumentException.
     */
    public static OptType valueOf(OptimisationType kernelOptType)
    {
        switch (kernelOptType.value())
        {
            default: throw new IllegalArgumentException("Invalid optimisation type read from kernel: " +
                                                                kernelOptType.value());
            case OptimisationType._OT_POINT: return OptType.POINT;
            case OptimisationType._OT_STEADYSTATE: return OptType.SS_Via_TR;
            case OptimisationType._OT_DYNAMIC: return OptType.DYNAMIC;
            case OptimisationType._OT_UNSPECIFIED: return OptType.UNSPECIFIED;
        }
    }

    @Override
    public String toString()
    { return m_DisplayName; }
}
