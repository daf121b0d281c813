/*
 * Lists the four activity kinds, each with display strings, the entity class that implements it
 * and a feature name. Every id is a distinct single bit, so toInt packs a set into an int mask and
 * fromInt unpacks it.
 */
package valviza.gpromskit.models;

import java.util.EnumSet;

public enum ActivityType
{
    /**
     * The ids 1, 2, 4 and 8 each use a separate bit; two kinds sharing a bit would be unpacked
     * together by fromInt.
     */
    SIMULATE(1, "Simulation", "Simulate", "Simulating", ProcessEntity.class, "gSIM_1"),
    ESTIMATE(2, "Estimation", "Estimate", "Estimating", EstimationEntity.class, "gEST_1"),
    OPTIMISE(4, "Optimisation", "Optimise", "Optimising", OptimisationEntity.class, "gOPT_1"),
    EXPERIMENT_DESIGN(8, "Experiment Design", "Design Experiment", "Designing Experiment",
            ExperimentDesignEntity.class, "gEXD_1");

    public static final EnumSet<ActivityType> all()
    {
        return EnumSet.allOf(ActivityType.class);
    }

    private final int m_Id;
    private final String m_Name;
    private final String m_Verb;
    private final String m_IngString;
    private final Class<? extends ActivityEntity> m_Clazz;
    private final String m_FeatureName;

    ActivityType(int id, String name, String verb, String ing, Class<? extends ActivityEntity> clazz, String featureName)
    {
        m_Id = id;
        m_Name = name;
        m_Verb = verb;
        m_IngString = ing;
        m_Clazz = clazz;
        m_FeatureName = featureName;
    }

    public String toName()
    {
        return m_Name;
    }

    /**
     * For example, EXPERIMENT_DESIGN gives "Experiment Design activity".
     */
    public String toNoun()
    {
        return m_Name + " activity";
    }

    public String toVerb()
    {
        return m_Verb;
    }

    public String toIngString()
    {
        return m_IngString;
    }

    public Class<? extends ActivityEntity> toClass()
    {
        return m_Clazz;
    }

    public String getFeatureName()
    {
        return m_FeatureName;
    }

    /**
     * Matches the display name exactly and case-sensitively, e.g. "Experiment Design" rather than
     * the constant name; unknown or null names return null.
     */
    public static ActivityType fromString(String name)
    {
        for (final ActivityType type : values())
        {
            if (type.toName().equals(name))
            {
                return type;
            }
        }
        return null;
    }

    public static int toInt(EnumSet<ActivityType> set)
    {
        int retval = 0;
        for (final ActivityType type : set)
        {
            // For example, {SIMULATE, OPTIMISE} gives 1 | 4 = 5, and an empty set gives 0.
            retval |= type.m_Id;
        }
        return retval;
    }

    public static EnumSet<ActivityType> fromInt(int value)
    {
        final EnumSet<ActivityType> retval = EnumSet.noneOf(ActivityType.class);
        for (final ActivityType type : values())
        {
            // For example, 5 yields SIMULATE and OPTIMISE; bits above 8 are ignored and 0 yields
            // an empty set.
            if ((type.m_Id & value) != 0)
            {
                retval.add(type);
            }
        }
        return retval;
    }
}
