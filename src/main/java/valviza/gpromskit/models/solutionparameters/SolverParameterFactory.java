/*
 * Converts raw parameter descriptions from the jsolv layer into SolverParameter models. The public
 * create tests the raw object's runtime class and hands it to a private overload for that class.
 * Each overload copies name, description and dimensionality, plus its type's own fields, into the
 * matching constructor. The factory holds no state.
 */
package valviza.gpromskit.models.solutionparameters;

import javax.annotation.concurrent.Immutable;

import valviza.jni.jsolv.IRawParameter;
import valviza.jni.jsolv.RawBooleanParameter;
import valviza.jni.jsolv.RawEnumeratedStringParameter;
import valviza.jni.jsolv.RawIntegerParameter;
import valviza.jni.jsolv.RawRealParameter;
import valviza.jni.jsolv.RawSolverInterfaceParameter;
import valviza.jni.jsolv.RawStringParameter;
import valviza.util.Factory;

@Immutable
public final class SolverParameterFactory implements Factory<SolverParameter, IRawParameter> {

    @Override
    public SolverParameter create(IRawParameter rawData) {
        // Null is rejected here because every instanceof test below is false for null, so it would
        // otherwise surface as an IllegalArgumentException.
        if (null == rawData) {
            throw new NullPointerException();
        }

        // The first matching test wins, so any raw type that subclasses another listed raw type
        // must be tested before its parent.
        if (rawData instanceof RawBooleanParameter) {
            return create((RawBooleanParameter) rawData);
        } else if (rawData instanceof RawEnumeratedStringParameter) {
            return create((RawEnumeratedStringParameter) rawData);
        } else if (rawData instanceof RawIntegerParameter) {
            return create((RawIntegerParameter) rawData);
        } else if (rawData instanceof RawRealParameter) {
            return create((RawRealParameter) rawData);
        } else if (rawData instanceof RawSolverInterfaceParameter) {
            return create((RawSolverInterfaceParameter) rawData);
        } else if (rawData instanceof RawStringParameter) {
            return create((RawStringParameter) rawData);
        } else {
            // Any other IRawParameter implementation is refused.
            throw new IllegalArgumentException();
        }
    }

    private SolverParameterBoolean create(RawBooleanParameter rawData) {
        return new SolverParameterBoolean(rawData.getName(), rawData.getDescription(), rawData.getDimensionality(), rawData.getDefaultValue());
    }

    private SolverParameterEnumerated create(RawEnumeratedStringParameter rawData) {
        // The possible values are copied into a case-insensitive sorted set, so "abc" and "ABC"
        // count as one allowed value.
        return new SolverParameterEnumerated(rawData.getName(), rawData.getDescription(), rawData.getDimensionality(), rawData.getDefaultValue(), rawData.getPossibleValues());
    }

    private SolverParameterInteger create(RawIntegerParameter rawData) {
        // Bounds are arrays indexed per element, so validation reads one lower and one upper bound
        // for each value position.
        return new SolverParameterInteger(rawData.getName(), rawData.getDescription(), rawData.getDimensionality(), rawData.getDefaultValue(), rawData.getLowerBound(), rawData.getUpperBound());
    }

    private SolverParameterReal create(RawRealParameter rawData) {
        return new SolverParameterReal(rawData.getName(), rawData.getDescription(), rawData.getDimensionality(), rawData.getDefaultValue(), rawData.getLowerBound(), rawData.getUpperBound());
    }

    private SolverParameterSolver create(RawSolverInterfaceParameter rawData) {
        // Solver parameters take a solver type and a default solver name instead of a
        // default-value array.
        return new SolverParameterSolver(rawData.getName(), rawData.getDescription(), rawData.getDimensionality(), rawData.getSolverType(), rawData.getDefaultName());
    }

    private SolverParameterString create(RawStringParameter rawData) {
        return new SolverParameterString(rawData.getName(), rawData.getDescription(), rawData.getDimensionality(), rawData.getDefaultValue());
    }
}
