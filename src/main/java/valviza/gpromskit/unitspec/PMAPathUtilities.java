package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Doubles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.omg.CORBA.SystemException;

import valviza.casekit.models.DefaultProcessResultGroup;
import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IModelElement;
import valviza.gPROMS.IModelElementPackage.ModelElementKind;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelParameterHelper;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.IModelVariable;
import valviza.gPROMS.IModelVariableHelper;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.util.OSAwareArrayIndexIterator;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.StringUtils;

/**
 * Static helpers for dotted paths whose parts may carry a bracketed parameter list, such as
 * "a(1:3).b". Most methods return null, false or "" for malformed input rather than throwing.
 * isWithinPath is the exception.
 */
public class PMAPathUtilities {
    /**
     * Used with matches(), so the whole bracketed text must start with '(' and end with ')'. What
     * sits between the brackets is checked later, one parameter at a time.
     */
    private static final Pattern ENCLOSING_BRACKETS_PATTERN = Pattern.compile("\\(.*\\)");

    /**
     * An existing PMA always wins over creating one. A created PMA is only returned; it is never
     * put into pmas.
     */
    public static PublicModelAttribute getPMA(String path, Map<String, PublicModelAttribute> pmas,
                                              BaseModelEntity model, boolean createPMAIfNecessary) {
        if (path == null) {
            return null;
        }
        PublicModelAttribute pma = getPMA(path, pmas, model);
        if (pma != null) {
            return pma;
        }
        if (createPMAIfNecessary) {
            return createPMA(path, model, true);
        }
        return null;
    }

    /**
     * Lookups use the stripped path, so "x(2).y" and "x.y" find the same entry. A null result from
     * stripping means the path is malformed.
     */
    private static PublicModelAttribute getPMA(String path, Map<String, PublicModelAttribute> pmas,
                                               BaseModelEntity model) {
        if (path == null) {
            return null;
        }
        String strippedPath = PMAPathUtilities.stripBrackets(path);
        if (strippedPath == null) {
            return null;
        }
        // A non-null map is the only source: a miss returns null without falling back to the
        // model's UMS.
        if (pmas != null) {
            PublicModelAttribute pma = pmas.get(strippedPath);
            if (pma != null) {
                return pma;
            }
            return null;
        }

        // The UMS fallback applies only to a ModelEntity; any other model gives null.
        if (!(model instanceof ModelEntity)) {
            return null;
        }
        ReadOnlyUms ums = ((ModelEntity) model).getUnitMetaSpecification();
        return ums.getPMA(strippedPath);
    }

    /**
     * Builds a PMA from the model element that the stripped path resolves to. A null or empty path
     * throws, and a null model gives null. A parameter's own default expression takes precedence
     * over the variable type's default.
     */
    public static PublicModelAttribute createPMA(String path, BaseModelEntity model,
                                                 boolean variablesAndParametersOnly) {
        Preconditions.checkNotNull(path);
        Preconditions.checkArgument(!path.isEmpty());

        if (model == null) {
            return null;
        }
        String strippedPath = PMAPathUtilities.stripBrackets(path);
        if (strippedPath == null) {
            return null;
        }

        PublicModelAttributeBuilder pmaBuilder = new PublicModelAttributeBuilder(strippedPath);

        boolean isParam = false;
        String defVal = null;
        Project project = model.getProject();
        // elem may be null. getVariableTypeName accepts null, and the branch below treats a null
        // element as "no PMA".
        IModelElement elem = ObjectServerUtils.resolveModelElement(strippedPath, model, project);
        String vtName = getVariableTypeName(elem);

        // A null narrow result or a CORBA SystemException both mean "not a parameter". In that
        // case isParam stays false and defVal stays null.
        try {
            IModelParameter modelParam = IModelParameterHelper.narrow(elem);
            if (modelParam != null) {
                IExpression expr = modelParam.GetDefaultValue();
                if (expr != null) {
                    defVal = expr.GetStringRepresentation();
                }
                // Set even when the parameter has no default expression, so such parameters still
                // qualify below.
                isParam = true;
            }
        } catch (SystemException cse) {
            //not a parameter
        }

        VariableTypeEntity vType = null;
        if (vtName != null) {
            vType = GrainReference.resolve(project, vtName, VariableTypeEntity.class);
        }
        if (vType != null) {
            // The type's numeric default is turned into text only when the parameter gave none;
            // 0.0 becomes "0.0".
            if (defVal == null) {
                defVal = Double.toString(vType.getDefaultValue());
            }
            pmaBuilder.numericConstraint(vType.getLowerBound(), vType.getUpperBound())
                    .uomChoice(vType.getUomChoice())
                    .defaultValue(defVal);
        } else if (variablesAndParametersOnly) {
            // Without a resolved variable type, only a parameter yields a PMA. A variable whose
            // type cannot be resolved, or any other element, gives null.
            if (elem == null || !isParam) {
                return null;
            }
        } else if (defVal != null) {
            // With all kinds allowed, only the parameter's default is carried over. No bounds or
            // unit choice are set.
            pmaBuilder.defaultValue(defVal);
        }

        return pmaBuilder.build();
    }

    /**
     * Returns null for a null id, the id itself when no PMA matches, and otherwise the PMA's name,
     * falling back to its id if the name is empty. ums must be non-null even when id is null.
     */
    public static String getPmaName(String id, ReadOnlyUms ums) {
        Preconditions.checkNotNull(ums);

        if (id == null) {
            return null;
        }

        PublicModelAttribute pma = ums.getPMA(id);
        if (pma == null) {
            return id;
        }

        return PublicModelAttributes.getNameOrIdIfEmpty(pma);
    }

    /**
     * @param path           a path that may contain optional bracketed expressions after its parts
     * @param validateParams the result will be null if any of the bracketed expression are invalid and this parameter
     *                       is true
     * @return a version of the input that has all bracketed expressions, if present, stripped away, if the path is
     * otherwise valid, or null if the input is null or if parts of the path are syntactically incorrect
     */
    private static String stripBrackets(String path, boolean validateParams) {
        if (path == null) {
            return null;
        }

        String[] parts = getParts(path, validateParams);
        if (parts == null) {
            return null;
        }

        // Each part is reduced to its trimmed name, so "a(1:2). b" becomes "a.b".
        for (int i = 0; i < parts.length; i++) {
            parts[i] = getPartName(parts[i]);
        }

        return Joiner.on(".").join(parts);
    }

    /**
     * @param path a path that may contain optional bracketed expressions after its parts
     * @return a version of the input that has all bracketed expressions, if present, stripped away, if the path is
     * otherwise valid, or null if the input is null or if parts of the path are syntactically incorrect
     */
    public static String stripBrackets(String path) {
        // Parameters are validated here, so a path with a malformed bracket body gives null rather
        // than a stripped path.
        return stripBrackets(path, true);
    }

    /**
     * Create a path with the same number of parts as symbolId but with params copied from the corresponding parts in
     * fullPath.
     *
     * @param fullPath
     * @param symbolId
     * @return a relative path that is valid, or null if symbolId does not match/end fullPath
     */
    public static String toRelativePath(String fullPath, String symbolId) {
        String strippedFullPath = PMAPathUtilities.stripBrackets(fullPath);
        String strippedSymbolId = PMAPathUtilities.stripBrackets(symbolId);
        if (strippedFullPath == null || strippedSymbolId == null) {
            return null;
        }

        int lenDiff = strippedFullPath.length() - strippedSymbolId.length();
        // The symbol must end the full path, ignoring case. For "Unit.tank.T" and "tank.T",
        // lenDiff is 11 - 6 = 5, and lastIndexOf also gives 5.
        if (strippedFullPath.toUpperCase().lastIndexOf(strippedSymbolId.toUpperCase()) != lenDiff) {
            return null;
        }

        // The full path's parts keep their brackets, so the result carries fullPath's parameters.
        // The symbol's parts are only counted.
        String[] fullParts = getParts(fullPath);
        String[] pmaParts = getParts(strippedSymbolId);
        if (fullParts == null || pmaParts == null) {
            return null;
        }

        // Keeps the last pmaParts.length parts of fullPath, so the result has as many parts as
        // symbolId.
        int startIndex = fullParts.length - pmaParts.length;

        StringBuilder sb = new StringBuilder();

        for (int i = startIndex; i < fullParts.length; ++i) {
            if (i > startIndex) {
                sb.append('.');
            }
            sb.append(fullParts[i]);
        }

        return sb.toString();
    }

    /**
     * Every part needs a valid identifier name. With validateParams, its bracket body must also
     * parse. Parts are returned as split, not trimmed or stripped.
     */
    public static String[] getParts(String path, boolean validateParams) {
        if (path == null) {
            return null;
        }

        String[] parts = StringUtils.splitPaths(path);
        for (String part : parts) {
            if (PMAPathUtilities.getPartName(part) == null) {
                return null;
            } else if (validateParams && getPartParams(part) == null) {
                return null;
            }
        }

        return parts;
    }

    /**
     * @param path a path that may contain optional bracketed expressions after its parts.
     * @return an array of strings, each containing a part of the path, if the path is syntactically correct and is not
     * null, or null otherwise.
     */
    private static String[] getParts(String path) {
        return getParts(path, true);
    }

    /**
     * @param part a part of a path
     * @return null if part is invalid, otherwise a valid part name
     */
    public static String getPartName(String part) {
        // part must not be null, because splitPart dereferences it.
        String name = splitPart(part)[0];
        if (!StringUtils.isValidIdentifier(name)) {
            return null;
        }

        return name;
    }

    /**
     * Get an array of strings, each string containing the text for one parameter, of the input which may begin with an
     * optional open bracket and contain parameters followed by an optional close bracket; any parameters will be
     * trimmed and will be null if they are invalid.
     *
     * @param part a part of a path
     * @return an array of the parts parameters, or null if the part is invalid or an empty array if the part is valid
     * but has no parameters
     */
    public static String[] getPartParams(String part) {
        String bracketedPart = splitPart(part)[1];
        // An empty array means "valid, no brackets" and must stay distinct from null, which means
        // invalid.
        if (bracketedPart.equals("")) {
            return new String[0];
        }

        if (!ENCLOSING_BRACKETS_PATTERN.matcher(bracketedPart).matches()) {
            return null;
        }

        // Drops the outer brackets. "(1, 2:3)" becomes "1, 2:3", which gives the params "1" and
        // "2:3" after trimming.
        String paramsStr = bracketedPart.substring(1, bracketedPart.length() - 1);
        String[] params = StringUtils.splitOnChar(paramsStr, ',');
        for (int i = 0; i < params.length; i++) {
            params[i] = params[i].trim();

            // Each parameter must parse as a slice. The trimmed text is returned; the slice values
            // themselves are discarded here.
            if (getSlice(params[i]) == null) {
                return null;
            }
        }

        return params;
    }

    /**
     * Split the part into a string for its name and another for its bracketed parameters.
     *
     * @param part may contain a name with optional bracketed parameters; must not be null
     * @return a string array of size two with index 0 containing the name portion with whitespace trimmed and index 1
     * containing the parameter portion with whitespace trimmed
     */
    @VisibleForTesting
    static String[] splitPart(String part) {
        // Splits at the first '(', so " a (1:2) " gives "a" and "(1:2)".
        int i = part.indexOf('(');
        if (i < 0) {
            return new String[]{part.trim(), ""};
        }
        return new String[]{part.substring(0, i).trim(), part.substring(i).trim()};

    }

    /**
     * @param param trimmed text that defines a slice (or index if a length 1 array is desired)
     * @return an array of double values [lower, upper] or null if the param is malformed
     * <p>
     * Supported param formats are:
     * <p/>
     * - a single number or string
     * - an empty string or '*', represents the complete set of values
     * - a : separated pair of values where each value is a number or string
     */
    private static double[] getSlice(String param) {
        // -Double.MAX_VALUE is the lowest finite double; Double.MIN_VALUE would be positive. ""
        // and "*" therefore cover every numeric index.
        if (param.equals("") || param.equals("*")) {
            return new double[]{-Double.MAX_VALUE, Double.MAX_VALUE};
        }

        if (param.trim().length() != param.length()) {
            return null;
        }

        String[] vals = StringUtils.splitOnChar(param, ':');
        // A number gives a one-point slice, so "3" gives [3.0, 3.0]. A string literal has no
        // numeric position, so it maps to the full range.
        if (vals.length == 1) {
            Double val = Doubles.tryParse(vals[0]);
            if (val != null) {
                return new double[]{val, val};
            } else if (StringUtils.isValidStringLiteralAfterTrim(vals[0])) {
                return new double[]{-Double.MAX_VALUE, Double.MAX_VALUE};
            }
            return null;
        }

        // More than one ':' is rejected.
        if (vals.length != 2) {
            return null;
        }

        Double val0 = Doubles.tryParse(vals[0]);
        Double val1 = Doubles.tryParse(vals[1]);
        // If either bound is not a number, both must be string literals. Otherwise the param is
        // rejected.
        if (val0 == null || val1 == null) {
            if (StringUtils.isValidStringLiteralAfterTrim(vals[0])
                    && StringUtils.isValidStringLiteralAfterTrim(vals[1])) {
                return new double[]{-Double.MAX_VALUE, Double.MAX_VALUE};
            } else {
                return null;
            }
        }
        // Reversed bounds such as "5:2" are rejected. Equal bounds are allowed.
        if (val0 > val1) {
            return null;
        }

        return new double[]{val0, val1};
    }

    /**
     * @param needle   a pma ID or normalized full path of a model element
     * @param haystack a pma
     * @return whether the range of needle is within the range of haystack.
     */
    public static boolean isWithinPath(String needle, String haystack) {
        // Malformed input throws here instead of returning false. Both paths need the same number
        // of parts, matching names ignoring case, and each needle slice inside the matching
        // haystack slice. For example, "a(2).b" is within "a(1:3).b", and everything with the same
        // names is within "a.b".
        if (!isSyntacticallyValidPath(needle)) {
            throw new IllegalArgumentException("Invalid needle: '" + needle + "'");
        }
        if (!isSyntacticallyValidPath(haystack)) {
            throw new IllegalArgumentException("Invalid haystack: '" + haystack + "'");
        }

        String[] needleParts = getParts(needle);
        String[] haystackParts = getParts(haystack);

        // No prefix matching: "a" is never within "a.b".
        if (needleParts.length != haystackParts.length) {
            return false;
        }

        for (int i = 0; i < needleParts.length; ++i) {
            if (!isWithinPart(needleParts[i], haystackParts[i])) {
                return false;
            }
        }

        return true;
    }

    private static boolean isWithinPart(String needle, String haystack) {
        return getPartName(needle).equalsIgnoreCase(getPartName(haystack)) &&
                isWithinPartParams(getPartParams(needle), getPartParams(haystack));
    }

    private static boolean isWithinPartParams(String[] needle, String[] haystack) {
        if (haystack.length == 0) {
            //this is an unbounded section and everything is in it
            return true;
        }

        // A part without brackets is not within a bounded one, so "a" is not within "a(1:3)".
        if (needle.length != haystack.length) {
            return false;
        }

        for (int i = 0; i < needle.length; ++i) {
            // getSlice cannot return null here, because both paths were validated with their
            // parameters. A string index maps to the full range, so it fits only a haystack slice
            // that also spans the full range.
            if (!isWithinSlice(getSlice(needle[i]), getSlice(haystack[i]))) {
                return false;
            }
        }

        return true;
    }

    private static boolean isWithinSlice(double[] needle, double[] haystack) {
        // Both bounds are inclusive.
        return needle[0] >= haystack[0] && needle[1] <= haystack[1];
    }

    /**
     * allowNonPMAs is passed as createPMAIfNecessary. A resolvable model element therefore counts
     * as valid even without an existing PMA; the created PMA is discarded.
     */
    public static boolean isValidPath(String path, Map<String, PublicModelAttribute> pmas, BaseModelEntity model,
                                      boolean allowNonPMAs) {
        if (!isSyntacticallyValidPath(path)) {
            return false;
        }
        return getPMA(path, pmas, model, allowNonPMAs) != null;
    }

    public static boolean isSyntacticallyValidPath(String path) {
        return getParts(path) != null;
    }

    @Nullable
    private static String getVariableTypeName(@Nullable IModelElement elem) {
        // Only variables and value-type parameters have a type name. Other kinds and CORBA errors
        // give null.
        if (elem == null) {
            return null;
        }

        String vtName = null;
        try {
            ModelElementKind mek = elem.GetModelElementKind();
            if (ModelElementKind.MEK_VARIABLE.equals(mek)) {
                IModelVariable modelVar = IModelVariableHelper.narrow(elem);
                if (modelVar != null) {
                    vtName = modelVar.GetVariableTypeEntityName();
                }
            } else if (ModelElementKind.MEK_PARAMETER.equals(mek)) {
                IModelParameter modelPar = IModelParameterHelper.narrow(elem);
                if (modelPar != null &&
                        ModelParameterKind.MPK_VALUE_TYPE
                                .equals(modelPar.GetModelParameterKind())) {
                    vtName = modelPar.GetParameterTypeName();
                }
            }
        } catch (SystemException cse) {
            //not a var or param
        }

        return vtName;
    }

    public static String getUOM(String path, BaseModelEntity model) {
        // No map is passed, so lookup uses the model's UMS and then falls back to creating the PMA
        // from the model element.
        PublicModelAttribute pma = getPMA(path, null, model, true);
        if (pma == null) {
            return null;
        }
        return PublicModelAttributes.resolveUomSymbolForResults(pma, model);
    }

    /**
     * Expands the PMA id into concrete paths under the unit, one path per index combination of
     * each distributed group along the way. The last segment of the id is never expanded.
     */
    public static List<String> getDisplayedPaths(PublicModelAttribute pma, ProcessUnit unit) {
        if (unit == null) {
            // without a unit we have no mapping info
            return Collections.singletonList(pma.getID());
        }

        List<String> paths = Collections.singletonList(unit.getUnitPath());
        String[] ids = StringUtils.splitOnChar(pma.getID(), '.');
        DefaultProcessResultGroup group = unit;
        for (int ii = 0; ii != ids.length; ++ii) {
            DistributionBounds[] dims;

            if (ii == ids.length - 1) {
                dims = new DistributionBounds[0];
            } else {
                // Descends through the first element of each group. The group found gives the
                // dimensions used to expand this segment.
                Grain g = group.getFirstElement().getChildByName(ids[ii]);
                group = g instanceof DefaultProcessResultGroup ? (DefaultProcessResultGroup) g : null;
                if (group == null) {
                    // this should not happen but, if it does, return the best we can
                    return Collections.singletonList(unit.getUnitPath() + "." + pma.getID());
                }
                dims = group.getDimensions();
            }

            // Each step multiplies the path count by the number of index combinations for this
            // segment.
            paths = getNextPaths(ids[ii], dims, paths);
        }

        return paths;
    }

    /**
     * With two indices 1 and 2, "U" plus "tank" gives "U.tank(1)" and "U.tank(2)". Indices across
     * several dimensions are comma-separated, and string indices are quoted.
     */
    private static List<String> getNextPaths(String id, DistributionBounds[] dims, List<String> paths) {
        ArrayList<String> result = new ArrayList<String>(paths.size() + 1);

        for (String path : paths) {
            if (dims.length == 0) {
                result.add(path + "." + id);
                continue;
            }

            for (Object[] indices : OSAwareArrayIndexIterator.getIterableFor(dims)) {
                StringBuilder buffer = new StringBuilder();

                buffer.append(path);
                buffer.append('.');
                buffer.append(id);
                buffer.append('(');

                boolean first = true;
                for (Object obj : indices) {
                    if (first) {
                        first = false;
                    } else {
                        buffer.append(',');
                    }

                    if (obj instanceof String) {
                        obj = StringUtils.quoteStringLiteral((String) obj);
                    }

                    buffer.append(obj);
                }
                buffer.append(')');

                result.add(buffer.toString());
            }
        }

        return result;
    }

    /**
     * Paths without brackets match paths with empty parentheses. Otherwise bracketed expressions must match to be equal
     * (and any syntactically incorrect paths are not equal).
     *
     * @param path1
     * @param path2
     * @return
     */
    public static boolean pathEqualsIgnoreBrackets(String path1, String path2) {
        // Two nulls are equal; null and non-null are not. Only part names are compared, ignoring
        // case, and bracket bodies are not validated.
        if (path1 == null) {
            return (path2 == null);
        } else if (path2 == null) {
            return false;
        }

        String strippedPath1 = stripBrackets(path1.trim(), false);
        String strippedPath2 = stripBrackets(path2.trim(), false);
        // A path with an invalid part name equals nothing, not even itself.
        return strippedPath1 != null && strippedPath1.equalsIgnoreCase(strippedPath2);
    }

    /**
     * Return the bracketed text of a part.
     *
     * @param path
     * @param depth
     * @return a trimmed string holding the bracketed expression of the part at the specified depth, or an empty string
     * if either (1) the path is malformed or (2) there are no brackets at the specified depth.
     */
    public static String getParamsAtDepth(String path, int depth) {
        // depth 0 is the first part. The result keeps its brackets: depth 1 of "a.b(1:2)" gives
        // "(1:2)". Parameters are not validated.
        if (depth < 0) {
            return "";
        }

        String[] parts = PMAPathUtilities.getParts(path, false);

        if (parts == null || depth >= parts.length) {
            return "";
        }

        return splitPart(parts[depth])[1];
    }
}
