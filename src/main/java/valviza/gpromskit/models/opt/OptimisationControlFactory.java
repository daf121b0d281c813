/*
 * Builds a Control from a gPROMS ControlValues union by switching first on how the control varies
 * in time and then on its value kind. Time-invariant values are passed to each control type's own
 * createFrom. Piecewise-constant arrays are converted element by element into tuple lists and
 * wrapped in the matching PiecewiseConstant subclass. Piecewise-linear values go to
 * PWLinear.createFrom. Any kind it does not handle ends in an IllegalArgumentException rather than
 * a null result.
 */
package valviza.gpromskit.models.opt;

import com.google.common.primitives.Doubles;

import java.util.ArrayList;
import java.util.List;

import valviza.gPROMS.BinaryBoundedQuantity;
import valviza.gPROMS.BoundedQuantity;
import valviza.gPROMS.ControlValueKind;
import valviza.gPROMS.ControlValues;
import valviza.gPROMS.EnumeratedBoundedQuantity;
import valviza.gPROMS.IntegerBoundedQuantity;
import valviza.gPROMS.TimeVariationKind;
import valviza.gPROMS.TypedQuantity;
import valviza.gPROMS.TypedQuantityList;

/**
 * Class to instantiate controls from gPROMS control values.
 *
 */
public class OptimisationControlFactory {

    /**
     * Instantiate a control based on the supplied model.
     *
     * @param in Control model to instantiate a control from.
     * @return Newly created control
     *
     * @throws IllegalArgumentException if the kind of variation or the value type
     * is unknown or not supported
     */
    public static Control createControl(ControlValues in) {
        // The outer switch picks the time variation; every inner case returns or throws, so no
        // branch falls through into the next outer case.
        switch (in.discriminator().value()) {
        case TimeVariationKind._TVK_TIME_INVARIANT: {
            TypedQuantity ti = in.InvariantValue();
            // Only the accessor named by this inner discriminator is read, so each case reads
            // exactly one field of the invariant value.
            switch (ti.discriminator().value()) {
            case ControlValueKind._CVK_REAL: {
                return ContinuousTimeInvariant.createFrom(ti.RealValue());
            }
            case ControlValueKind._CVK_INTEGER: {
                return IntegerTimeInvariant.createFrom(ti.IntegerValue());
            }
            case ControlValueKind._CVK_ENUMERATED: {
                return EnumTimeInvariant.createFrom(ti.EnumeratedValue());
            }
            case ControlValueKind._CVK_BINARY: {
                return BinaryTimeInvariant.createFrom(ti.BinaryValue());
            }
            case ControlValueKind._CVK_SPECIAL_ORDERED_SET_1: {
                return SOS1TimeInvariant.createFrom(ti.SOS1Value());
            }
            default: {
                throw new IllegalArgumentException("Unknown Time-Invariant Type");
            } // unknown
            }
        }
        case TimeVariationKind._TVK_PIECEWISE_CONSTANT: {
            TypedQuantityList pwConst = in.PWConstantValues();
            switch (pwConst.discriminator().value()) {
            case ControlValueKind._CVK_REAL: {
                BoundedQuantity[] original = pwConst.RealValues();
                // Capacity is preset to the input length because exactly one ContinuousTuple is
                // made per interval.
                ArrayList<ContinuousTuple> result = new ArrayList<>(original.length);
                for (BoundedQuantity bq : original) {
                    result.add(new ContinuousTuple(bq));
                }
                return new PiecewiseConstant.Continuous(result);
            }
            case ControlValueKind._CVK_INTEGER: {
                IntegerBoundedQuantity[] original = pwConst.IntegerValues();
                ArrayList<IntegerTuple> result = new ArrayList<>(original.length);
                for (IntegerBoundedQuantity ibq : original) {
                    // Each IntegerTuple copies the fixed flag, value and both bounds, so a fixed
                    // interval stays fixed and a bounded one keeps its range.
                    result.add(new IntegerTuple(ibq));
                }
                return new PiecewiseConstant.IntTuple(result);
            }
            case ControlValueKind._CVK_ENUMERATED: {
                EnumeratedBoundedQuantity[] original = pwConst.EnumeratedValues();
                ArrayList<EnumeratedValues> result = new ArrayList<>(original.length);
                for (EnumeratedBoundedQuantity ebq : original) {
                    // Guava's Doubles.asList presents the primitive possible-values array as a
                    // List<Double> view for the EnumeratedValues constructor.
                    List<Double> possibles = Doubles.asList(ebq.m_PossibleValues);
                    result.add(new EnumeratedValues(ebq.m_Value, possibles));
                }
                return new PiecewiseConstant.Enumerated(result);
            }
            case ControlValueKind._CVK_BINARY: {
                BinaryBoundedQuantity[] original = pwConst.BinaryValues();
                ArrayList<Boolean> result = new ArrayList<>(original.length);
                for (BinaryBoundedQuantity bbq : original) {
                    // Two entries are added per interval, value first and then fixed flag, so
                    // three intervals give six booleans ordered v0, f0, v1, f1, v2, f2.
                    result.add(bbq.m_Value);
                    result.add(bbq.m_Fixed);
                }
                return new PiecewiseConstant.Binary(result);
            }
            case ControlValueKind._CVK_SPECIAL_ORDERED_SET_1: {
                    // Piecewise-constant SOS1 controls are rejected even though the time-invariant
                    // branch accepts SOS1.
                    throw new IllegalArgumentException("Piecewise constant control of special ordered set 1 not supported");
                }
            default: {
                throw new IllegalArgumentException("Unknown Type for Piecewise-Constant");
            }
            }
        }
        case TimeVariationKind._TVK_PIECEWISE_LINEAR: {
            // PWLinear.createFrom throws if the start and end arrays differ in length, and
            // otherwise adds a start tuple then an end tuple per interval, so two intervals give
            // four tuples.
            return PWLinear.createFrom(in.PWLinearValues());
        }
        // Reached for any variation kind other than the three handled above.
        default: {
            throw new IllegalArgumentException("Unknown TimeVariationKind");
        }
        }
    }


}
// EOF
