package valviza.commonkit.models;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class containing various utility methods that complement
 * the {@link Protectable} interface
 * 
 */
public class ProtectableUtilities {

    /**
     * A private constructor means only the static helpers are used.
     */
    private ProtectableUtilities() {
        // non-instantiable
    }

    /**
     * Indicates whether or not any of the specified {@link Protectable}s are
     * protected
     *
     * @param protectables the {@link Protectable}s to examine
     * @return <code>true</code> if any of the specified {@link Protectable}
     * items are protected, otherwise <code>false</code>
     */
    public static boolean containsProtected(Protectable... protectables) {
        // Every overload funnels into the Enumeration version, so all three share one loop. No
        // arguments gives false.
        return containsProtected(Arrays.asList(protectables));
    }

    /**
     * Indicates whether or not any of the specified {@link Protectable}s are
     * protected
     *
     * @param protectables the {@link Protectable}s to examine
     * @return <code>true</code> if any of the specified {@link Protectable}
     * items are protected, otherwise <code>false</code>
     */
    public static boolean containsProtected(Collection<? extends Protectable> protectables) {
        return containsProtected(Collections.enumeration(protectables));
    }

    /**
     * Indicates whether or not any of the specified {@link Protectable}s are
     * protected
     *
     * @param protectables the {@link Protectable}s to examine
     * @return <code>true</code> if any of the specified {@link Protectable}
     * items are protected, otherwise <code>false</code>
     */
    public static boolean containsProtected(Enumeration<? extends Protectable> protectables) {
        // The loop stops at the first protected element, so later elements are never queried. A
        // null element throws NullPointerException.
        while (protectables.hasMoreElements()) {
            Protectable protectable = protectables.nextElement();
            if (protectable.isProtected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Indicates whether or not any of the specified {@link Protectable}s are
     * not protected
     *
     * @param protectables the {@link Protectable}s to examine
     * @return <code>true</code> if any of the specified {@link Protectable}
     * items are not protected, otherwise <code>false</code>
     */
    public static boolean containsUnprotected(Protectable... protectables) {
        // For empty input, both containsUnprotected and containsProtected return false, so neither
        // is the negation of the other.
        return containsUnprotected(Arrays.asList(protectables));
    }

    /**
     * Indicates whether or not any of the specified {@link Protectable}s are
     * not protected
     *
     * @param protectables the {@link Protectable}s to examine
     * @return <code>true</code> if any of the specified {@link Protectable}
     * items are not protected, otherwise <code>false</code>
     */
    public static boolean containsUnprotected(Collection<? extends Protectable> protectables) {
        return containsUnprotected(Collections.enumeration(protectables));
    }

    /**
     * Indicates whether or not any of the specified {@link Protectable}s are
     * not protected
     *
     * @param protectables the {@link Protectable}s to examine
     * @return <code>true</code> if any of the specified {@link Protectable}
     * items are not protected, otherwise <code>false</code>
     */
    public static boolean containsUnprotected(Enumeration<? extends Protectable> protectables) {
        // The loop stops at the first unprotected element, and an empty enumeration returns false.
        while (protectables.hasMoreElements()) {
            Protectable protectable = protectables.nextElement();
            if (!protectable.isProtected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the set of distinct feature names that are used by the protected
     * {@link Protectable}s specified. If none of the specified
     * <code>protectables</code> are protected then the returned set will be
     * empty.
     *
     * @param protectables the protected {@link Protectable}s to examine
     * @return the set of distinct feature names that are used across the
     * <code>protectables</code>
     */
    public static Set<String> getFeatureNamesOfProtected(Protectable... protectables) {
        return getFeatureNamesOfProtected(Arrays.asList(protectables));
    }

    /**
     * Returns the set of distinct feature names that are used by the protected
     * {@link Protectable}s specified. If none of the specified
     * <code>protectables</code> are protected then the returned set will be
     * empty.
     *
     * @param protectables the protected {@link Protectable}s to examine
     * @return the set of distinct feature names that are used across the
     * <code>protectables</code>
     */
    public static Set<String> getFeatureNamesOfProtected(Collection<? extends Protectable> protectables) {
        return getFeatureNamesOfProtected(Collections.enumeration(protectables));
    }

    /**
     * Returns the set of distinct feature names that are used by the protected
     * {@link Protectable}s specified. If none of the specified
     * <code>protectables</code> are protected then the returned set will be
     * empty.
     *
     * @param protectables the protected {@link Protectable}s to examine
     * @return the set of distinct feature names that are used across the
     * <code>protectables</code>
     */
    public static Set<String> getFeatureNamesOfProtected(Enumeration<? extends Protectable> protectables) {
        // A new HashSet is returned on each call. Duplicates collapse and comparison is
        // case-sensitive.
        Set<String> featureNames = new HashSet<String>();

        while (protectables.hasMoreElements()) {
            Protectable protectable = protectables.nextElement();

            // A null protection state throws NullPointerException at the next line.
            ModelProtectionState state = protectable.getProtectionState();

            // Unprotected states are skipped even when they carry a feature name, which create("",
            // "F") produces.
            if (state.isProtected()) {
                // Protected states without a feature name add nothing. An empty result therefore
                // does not mean that nothing was protected.
                if (state.hasFeatureName()) {
                    featureNames.add(state.getFeatureName());
                }
            }
        }

        return featureNames;
    }
}
