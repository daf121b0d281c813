/*
 * Describes how a unit relates to its target unit, with an inverse flag.
 */
package valviza.metrology.core;

public interface UomConversion {
    UomName getTargetUom();
    Factor getFactor();
    Offset getOffset();
    boolean isInverse();
}
