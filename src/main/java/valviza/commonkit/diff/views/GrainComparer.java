package valviza.commonkit.diff.views;

import valviza.commonkit.models.Grain;

/**
 * Interface implemented by those who can compare {@link Grain}s.
 */
public interface GrainComparer {
    /**
     * Show the diffs between the specified grains in a new window.
     * @pre g1 != null && g2 != null
     * @param g1 The "left hand" or "base" grain
     * @param g2 The "right hand" or "new" grain
     */
    public abstract void compareGrains(Grain g1, Grain g2);
}
