package valviza.path;

/**
 * Describes type of domain (i.e. array dimension).
 */
public enum DomainType {
    DISCRETE,
    /** The values in the array only have enough declared properties to be 
     * sorted.
     */
    ORDERED_SET,
    /**
     * Declaration order sets each constant's ordinal and its natural compareTo order.
     */
    CONTINUOUS,
    UNKNOWN;
}
