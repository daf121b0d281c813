/*
 * Static helpers that resolve a model path, given as a string or a GenericPath, against a root
 * model into a Path or a ScalarPath. String forms are parsed with a GpromsModelQuery on the root
 * and then share the GenericPath overloads. Dimensions are resolved through the root's lazy
 * reference evaluator. Parse and resolution failures all surface as CalculationException.
 */
package valviza.gpromskit.propagation;

import valviza.expression.CalculationException;
import valviza.expression.GenericPath;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.expressionfactory.GpromsExpressionFactory;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.path.Path;
import valviza.path.ResolutionException;
import valviza.path.ScalarPath;
import valviza.util.Timeout;

public class PropagationUtils {
    public static ScalarPath toScalarPath(final BaseModelEntity root, String stringPath) throws CalculationException {
        Path path = toPath(root, stringPath);
        try {
            // A ResolutionException is rethrown as CalculationException with the same message and
            // cause, so callers handle a single exception type.
            return path.toScalarPath();
        } catch (ResolutionException e) {
            throw new CalculationException(e.getMessage(), e);
        }
    }

    public static Path toPath(final BaseModelEntity root, String stringPath) throws CalculationException {
        GenericPath genericPath = GpromsExpressionFactory
                .parsePath(new GpromsModelQuery(root), stringPath);
        if (genericPath == null)
            throw new CalculationException("Invalid path: " + stringPath);
        return toPath(root, genericPath);
    }

    public static ScalarPath toScalarPath(final BaseModelEntity root, GenericPath genPath) throws CalculationException {
        Path path = toPath(root, genPath);
        try {
            return path.toScalarPath();
        } catch (ResolutionException e) {
            throw new CalculationException(e.getMessage(), e);
        }
    }

    public static Path toPath(final BaseModelEntity root, GenericPath genericPath) throws CalculationException {
        // Index references in the path are evaluated lazily, with a three-second timeout per call.
        ReferenceEvaluator refEvaluator = root.getLazyReferenceEvaluator(Timeout.seconds(3));
        return genericPath.resolveDimensions(refEvaluator);
    }
}
