package valviza.gpromskit.models.opt;

import com.google.common.primitives.Doubles;

import java.util.ArrayList;
import java.util.List;

import valviza.gPROMS.BinaryBoundedQuantity;
import valviza.gPROMS.BoundedQuantity;
import valviza.gPROMS.ControlValues;
import valviza.gPROMS.EnumeratedBoundedQuantity;
import valviza.gPROMS.IntegerBoundedQuantity;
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
        // The outer discriminator picks the time variation: 0 time-invariant, 1 piecewise
        // constant, 2 piecewise linear. Any other value throws.
        switch (in.discriminator().value()) {
        case 0: {
            TypedQuantity ti = in.InvariantValue();
            // The inner discriminator picks the value type: 0 real, 1 integer, 2 enumerated, 3
            // binary, 4 SOS1.
            switch (ti.discriminator().value()) {
            case 0: {
                return ContinuousTimeInvariant.createFrom(ti.RealValue());
            }
            case 1: {
                return IntegerTimeInvariant.createFrom(ti.IntegerValue());
            }
            case 2: {
                return EnumTimeInvariant.createFrom(ti.EnumeratedValue());
            }
            case 3: {
                return BinaryTimeInvariant.createFrom(ti.BinaryValue());
            }
            case 4: {
                return SOS1TimeInvariant.createFrom(ti.SOS1Value());
            }
            default: {
                throw new IllegalArgumentException("Unknown Time-Invariant Type");
            } // unknown
            }
        }
        case 1: {
            TypedQuantityList pwConst = in.PWConstantValues();
            // Same value type numbering as the time-invariant case, but each list holds one entry
            // per control interval.
            switch (pwConst.discriminator().value()) {
            case 0: {
                BoundedQuantity[] original = pwConst.RealValues();
                // Tuples are added in interval order, one per bounded quantity.
                ArrayList<ContinuousTuple> result = new ArrayList<>(original.length);
                for (BoundedQuantity bq : original) {
                    result.add(new ContinuousTuple(bq));
                }
                return new PiecewiseConstant.Continuous(result);
            }
            case 1: {
                IntegerBoundedQuantity[] original = pwConst.IntegerValues();
                ArrayList<IntegerTuple> result = new ArrayList<>(original.length);
                for (IntegerBoundedQuantity ibq : original) {
                    result.add(new IntegerTuple(ibq));
                }
                return new PiecewiseConstant.IntTuple(result);
            }
            case 2: {
                EnumeratedBoundedQuantity[] original = pwConst.EnumeratedValues();
                ArrayList<EnumeratedValues> result = new ArrayList<>(original.length);
                for (EnumeratedBoundedQuantity ebq : original) {
                    // Doubles.asList gives a fixed-size list backed by the array, not a copy.
                    List<Double> possibles = Doubles.asList(ebq.m_PossibleValues);
                    result.add(new EnumeratedValues(ebq.m_Value, possibles));
                }
                return new PiecewiseConstant.Enumerated(result);
            }
            case 3: {
                BinaryBoundedQuantity[] original = pwConst.BinaryValues();
                ArrayList<Boolean> result = new ArrayList<>(original.length);
                for (BinaryBoundedQuantity bbq : original) {
                    // Two entries per interval, value then fixed flag, so 3 intervals give 6
                    // entries with interval n at 2n and 2n+1.
                    result.add(bbq.m_Value);
                    result.add(bbq.m_Fixed);
                }
                return new PiecewiseConstant.Binary(result);
            }
            case 4: {
                    // SOS1 is accepted only as a time-invariant control.
                    throw new IllegalArgumentException("Piecewise constant control of special ordered set 1 not supported");
                }
            default: {
                throw new IllegalArgumentException("Unknown Type for Piecewise-Constant");
            }
            }
        }
        case 2: {
            return PWLinear.createFrom(in.PWLinearValues());
        }
        default: {
            throw new IllegalArgumentException("Unknown TimeVariationKind");
        }
        }
    }


}
// EOF
