package valviza.gpromskit.unitspec.reports.plot;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import valviza.casekit.models.DefaultProcessResultGroup;
import valviza.casekit.models.Domain;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.completion.CachedModelSymbols;
import valviza.gpromskit.completion.ModelSymbols;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.DistributionBounds;
import valviza.gpromskit.unitspec.PMAPathUtilities;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.util.PathExpander;
import valviza.gpromskit.util.PathUtilities;
import valviza.path.DomainType;
import valviza.util.StringUtils;

/**
 * This class represents a "data set descriptor".
 * Data set descriptors are typically specified by the user as a readable string, for example, 
 * a string such as <i>Plant.F(TIME=#,*,*,3.0,*,*)</i> where <i>Plant.F</i> denotes the path
 * to the PMA, and the <i>TIME=#,*,*,3.0,*,*</i> denotes that the complete data set (given by <i>*</i>)
 * should be plotted with the first independent domain as the time domain and the third domain as the independent
 * domain taking a constant value, 3.0.
 * 
 * The reason that this string should be represented by a class is that the annotations
 * <i>TIME=</i>, <i>*</i>, and <i>3.0</i> have to be parsed and stored in a easily-manipulatable
 * object-oriented form.
 * 
 * The results of this parsing are encapsulated by this class.
 */
public class DataSetDescriptor {
    /**
     * Format of an invalid plot dimensions error message.
     */
    private static final String INVALID_PLOT_DIMENSIONS_MSG = "Invalid plot dimensions: ";

    /**
     * Too many independent domains error message.
     */
    private static final String TOO_MANY_INDEPENDENT_DOMAINS_MSG = "Too many independent domains.";

    /**
     * The data set identifier as it appeared in the original string.
     * E.g. <i>Plant.F(TIME=#,*,*,3.0,*,*)</i> where <i>Plant.F</i> denotes the path
     * to the PMA, and the <i>TIME=#,*,*,3.0,*,*</i> denotes that the complete data set (given by <i>*</i>)
     * should be plotted with the first independent domain as the time domain and the third domain as the independent
     * domain taking a constant value, 3.0.
     */
    private final String m_OriginalId;

    /**
     * Path to PMA, eg <i>Plant.F</i> in the String example above.
     */
    private final String m_Path;

    /**
     * The slices encapsulated by the data set descriptor; e.g., <i>TIME=#,\*,\*,3.0,\*,\*<i>
     * is encapsulated as an array of 6 entries:
     * <br>The independent domain <i>#</i> and the complete domain ranges <i>\*</i> are left null
     * <br>A slice object representing <i>3.0</i> as the 4th entry
     */
    private final Slice[] m_Parameters;

    /**
     * The independent X domain (or null if not available).
     */
    private Integer m_IndependentX;

    /**
     * The independent Y domain (or null if not available).
     */
    private Integer m_IndependentY;

    /**
     * The model.
     */
    private final BaseModelEntity m_Model;

    /**
     * May be null. Path index checks and validatePath are then skipped, but getFullPath needs it.
     */
    private final ProcessUnit m_ProcessUnit;

    /**
     * The PMAs from the model.
     */
    private final Map<String, PublicModelAttribute> m_PMAs;

    /**
     * Plot dimensions.
     */
    private final int m_PlotDimensions;

    /**
     * Passed to path validation to decide whether non-PMA paths are accepted.
     */
    private final boolean m_AllowNonPMAs;

    /**
     * The zero-based path-token index of the distributed token, or -1 when unknown.
     */
    private final int m_DepthOfDistributedToken;

    /**
     * The depth of the descriptor this one was expanded from; -1 unless set by expandAll.
     */
    private int m_DepthOfDistributedTokenBeforeExpand = -1;

    /**
     * Stays 0 when path index validation returns early.
     */
    private int m_NumberOfNonFixedPathElements = 0;

    /**
     * Substituted for a "t" time parameter; may be null.
     */
    private final Float m_Time;

    public DataSetDescriptor(String dataSetId, BaseModelEntity model, ProcessUnit processUnit, Map<String, PublicModelAttribute> pmas,
            int plotDimensions, boolean allowNonPMAs) throws InvalidDataSetException {
        this(dataSetId, model, processUnit, pmas, plotDimensions, allowNonPMAs, null);
    }

    public DataSetDescriptor(String dataSetId, BaseModelEntity model, ProcessUnit processUnit, Map<String, PublicModelAttribute> pmas,
            int plotDimensions, boolean allowNonPMAs, Float time) throws InvalidDataSetException {
        if (dataSetId == null) {
            throw new NullPointerException();
        }
        // Only 1-, 2- and 3-D plots are supported; readIndependentDomain enforces the same range
        // again.
        if (plotDimensions < 1 || plotDimensions > 3) {
            throw new IllegalArgumentException(INVALID_PLOT_DIMENSIONS_MSG + plotDimensions);
        }
        m_Model = model;
        m_ProcessUnit = processUnit;
        m_PMAs = pmas;
        m_PlotDimensions = plotDimensions;
        m_AllowNonPMAs = allowNonPMAs;
        m_Time = time;
        // Surrounding whitespace is dropped first, so a blank id is rejected as having no path.
        m_OriginalId = dataSetId.trim();
        if (m_OriginalId.isEmpty()) {
            throw new InvalidDataSetException("No path given.");
        }
        // Order matters here. The path must be set before computeParameters, which reads it
        // through getDimensions. Parsing must also set m_IndependentX/Y before the index
        // validation, which skips those positions.
        m_Path = getValidatedPath();
        m_Parameters = computeParameters();
        // This limits the path tokens that may resolve to several elements: one for 2-D, unlimited
        // for 1-D, none for 3-D.
        int maxNonFixedPathElementsAllowed = 1; // Can handle 1-D data with path *.*
        if (plotDimensions == 1) {
            maxNonFixedPathElementsAllowed = Integer.MAX_VALUE; // Unlimited
        } else if (plotDimensions == 3) {
            maxNonFixedPathElementsAllowed = 0; // Can handle only complete path (no "*")
        }
        m_DepthOfDistributedToken = validatePathIndexesAndDomainValues(maxNonFixedPathElementsAllowed);
    }

    /**
     * Without a model only the syntax is checked; with one, the path must resolve against the PMAs
     * and model, honouring m_AllowNonPMAs.
     */
    private String getValidatedPath() throws InvalidDataSetException {
        String path = getPath(m_OriginalId);
        if (m_Model == null) {
            if (!PMAPathUtilities.isSyntacticallyValidPath(path)) {
                throw new InvalidDataSetException(m_OriginalId, null);
            }
        } else {
            if (!PMAPathUtilities.isValidPath(path, m_PMAs, m_Model, m_AllowNonPMAs)) {
                throw new InvalidDataSetException(m_OriginalId, null);
            }
        }
        return path;
    }

    /**
     * Parses the parameters of the original data set id, converting it from the old format first if necessary,
     * and returns an array of parameters represented by Slice objects.
     * @return An array of parameters.
     * @throws InvalidDataSetException If any parameter format errors occur.
     */
    private Slice[] computeParameters() throws InvalidDataSetException {
        String tmpDataSetId = m_OriginalId;
        // If 1-D, then replace time domain "t" with "#", to support specifying the
        // time parameter as just one more parameter.
        if (m_PlotDimensions == 1) {
            // This applies only in 1-D, where time must be the independent domain. For 2-D and
            // 3-D, "t" is kept and later replaced by the given time.
            tmpDataSetId = tmpDataSetId.replaceAll("TIME=t", "TIME=#"); // Time is always in 1st domain.
        }

        // To be as backwards-compatible as possible, support the old format without brackets etc.
        boolean usedOldFormat = isOldFormat(tmpDataSetId);
        // The old format needs the model because the number of wildcards to insert comes from its
        // dimension count.
        if (usedOldFormat) {
            if (m_Model == null) {
                throw new IllegalArgumentException("Model required to use old format.");
            }
            tmpDataSetId = toNewFormat(tmpDataSetId, getDimensions().length);
        }

        return parseDataSetParameters(tmpDataSetId, m_PlotDimensions, usedOldFormat);
    }

    /**
     * Counts the path tokens that select more than one element and returns the zero-based index of
     * the distributed token. Returns -1 when that cannot be determined (no process unit, or a
     * token missing from the results). Throws when more tokens than maxNonFixedPathElementsAllowed
     * are non-fixed.
     */
    private int validatePathIndexesAndDomainValues(int maxNonFixedPathElementsAllowed) throws InvalidDataSetException {

        // Note that a single non-fixed path expression can be handled provided that it is of the form "path.*"
        // E.g. Plant.GAS.F(TIME=*) : allowed - Domain.STATES(TIME=#,*) path Domain.* - allowed
        // No need to validate this path because it will have already been validated
        if (m_ProcessUnit == null) {
            // Without a process unit the path indexes cannot be checked.
            return -1; // Not known.
        }
        String[] parts = PMAPathUtilities.getParts(m_Path, true /* lower case */);
        String[] ids = StringUtils.splitOnChar(getPMA().getID(), '.');
        // parts and ids are compared position by position, so both must have one entry per token.
        if (parts.length != ids.length) {
            throw new IllegalStateException("Unexpected number of path tokens.");
        }
        int depth = -1; // Index (zero-based) of depth of distributed token.
        m_NumberOfNonFixedPathElements = 0;
        // The final token is counted here, but the limit is compared only inside the loop, so a
        // non-fixed final token on its own never exceeds it.
        if (parametersIncludeWildcardsOrSlices()) { // Final token is non-fixed if its parameters are, e.g. CL19(TIME=*)
            depth = ids.length - 1;
            m_NumberOfNonFixedPathElements++;
        }
        DefaultProcessResultGroup group = m_ProcessUnit;
        // The final token is excluded because its indexes are the data set parameters handled
        // above.
        for (int i = 0; i < ids.length - 1; i++) {
            String id = ids[i];
            String part = parts[i];
            // The path part may contain an index, expressed in the form Dim(1,4), E.g. this could be the ID of a
            // dynamic dimension
            String partName = PMAPathUtilities.getPartName(part);
            if (!id.equalsIgnoreCase(partName)) {
                throw new IllegalStateException("Path tokens do not match: '" + id + "' != '" + part + "'");
            }
            // Each step descends through the group's first element, so only that element's
            // children are checked.
            Grain grain = group.getFirstElement().getChildByName(id);
            if (grain == null) {
                // The element is not present in the process results, so give up the validation here and return -1.
                return -1;
            }
            group = (DefaultProcessResultGroup) grain; // Safe to cast because isValidPath() satisfied above.

            // See whether what is inside the (...) region is in the correct form, eg "Ge(1,2,*)".
            DistributionBounds[] dims = group.getDimensions();
            String[] params = PMAPathUtilities.getPartParams(part);
            if (dims.length == 0) {
                if (params.length > 0) {
                    throw new InvalidDataSetException(m_OriginalId, "Index specified for non-array path token '" + partName + "'.");
                }
            } else { // is an array
                // An array token with no index selects the whole array and so counts as non-fixed.
                // An index list is fixed only if it has no "*" and no "a:b" range, e.g. "Ge(1,2)"
                // is fixed while "Ge(1,*)" and "Ge(1:3)" are not.
                boolean isFixed = params.length > 0;
                for (String param : params) {
                    if (StringUtils.splitOnChar(param, ':').length == 2 /* is a range */|| param.equals("*")) {
                        isFixed = false;
                    }
                }
                if (!isFixed) {
                    m_NumberOfNonFixedPathElements++;
                    // Later tokens overwrite this, so the result is the deepest non-fixed
                    // intermediate token. The final token's index is kept only when no
                    // intermediate token is non-fixed.
                    depth = i; // Index (zero-based) of depth of distributed token
                    if (m_NumberOfNonFixedPathElements > maxNonFixedPathElementsAllowed) {
                        throw new InvalidDataSetException(m_OriginalId, "Too many non-fixed path indexes or domain values.");
                    }
                }
            }
        }
        return depth;
    }

    /**
     * Positions of independent domains are skipped. Any other null (wildcard) or non-value slice
     * makes the final token non-fixed.
     */
    private boolean parametersIncludeWildcardsOrSlices() {
        for (int i = 0; i < m_Parameters.length; i++) {
            if (m_IndependentX != null && i == m_IndependentX) {
                continue;
            }
            if (m_IndependentY != null && i == m_IndependentY) {
                continue;
            }
            Slice slice = m_Parameters[i];
            if (slice == null || !slice.isValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an empty DataSetDescriptor object for use in low-level tests.
     * @param dimensions The dimensions of the object.
     */
    public DataSetDescriptor(int dimensions) {
        m_OriginalId = null;
        m_Path = null;
        m_Parameters = new Slice[dimensions];
        m_Model = null;
        m_ProcessUnit = null;
        m_PMAs = null;
        m_PlotDimensions = 0; // Invalid
        m_AllowNonPMAs = false;
        m_DepthOfDistributedToken = -1;
        m_Time = null;
    }

    /**
     * Takes the slices as given, without parsing, so m_IndependentX/Y stay null and the plot
     * dimensions equal the parameter count. Only the path is validated.
     */
    @VisibleForTesting
    DataSetDescriptor(String dataSetId, BaseModelEntity model, ProcessUnit processUnit, Map<String, PublicModelAttribute> pmas,
            Slice[] parameters) throws InvalidDataSetException {
        m_OriginalId = dataSetId;
        m_Parameters = parameters;
        m_Model = model;
        m_ProcessUnit = processUnit;
        m_PMAs = pmas;
        m_PlotDimensions = parameters.length;
        m_AllowNonPMAs = false;
        m_DepthOfDistributedToken = -1;
        m_Time = null;
        m_Path = getValidatedPath();
    }

    @VisibleForTesting
    DataSetDescriptor(String newId, DataSetDescriptor originalDsd) throws InvalidDataSetException {
        // The new descriptor shares the original's Slice array rather than a copy.
        this(newId, originalDsd.m_Model, originalDsd.m_ProcessUnit, originalDsd.m_PMAs, originalDsd.m_Parameters);
    }

    /**
     * Returns the path which might something like <i>Plant.F</i> in the data set example:
     * <i>Plant.F(TIME=#,\*,\*,3.0,\*,\*)</i>
     * @return The path.
     */
    public String getPath() {
        return m_Path;
    }

    /**
     * If the process unit path is <i>Dist.N19</i> and the path is <i>GAS.F</i>, this
     * method returns <i>Dist.N19.GAS.F</i>.
     * @return The full path.
     */
    public String getFullPath() {
        return m_ProcessUnit.getUnitPath() + "." + getPath();
    }

    /**
     * Gets a path which includes a process unit path (but not parameters) and throws an
     * illegal state exception if not syntactically correct.
     * @return The full path.
     */
    public String getSyntacticallyValidFullPath() throws IllegalStateException {
        String fullPath = getFullPath();
        if (!PMAPathUtilities.isSyntacticallyValidPath(fullPath)) {
            // Should have been validated before this call (in the constructor).
            throw new IllegalStateException("Invalid path: '" + fullPath + "'");
        }
        return fullPath;
    }

    /**
     * Gets array of parameters where each parameter is represented by a class object.
     * @return The parameter array.
     */
    public Slice[] getParameters() {
        return m_Parameters;
    }

    /**
     * Gets the independent X parameter domain.
     * @return The independentDomain.
     */
    public Integer getIndependentX() {
        return m_IndependentX;
    }

    /**
     * Gets the independent Y parameter domain.
     * @return The independentDomain.
     */
    public Integer getIndependentY() {
        return m_IndependentY;
    }

    public int getDepthOfDistributedToken() {
        return m_DepthOfDistributedToken;
    }

    private void setDepthOfDistributedTokenBeforeExpand(int depth) {
        m_DepthOfDistributedTokenBeforeExpand = depth;
    }

    private int getDepthOfDistributedTokenBeforeExpand() {
        return m_DepthOfDistributedTokenBeforeExpand;
    }

    /**
     * Return the dimension information for the underlying model this DataSetDescriptor uses.
     * @return dimension information
     */
    public PathUtilities.DomainDescription[] getDimensions() throws InvalidDataSetException {
        String strippedPath = PMAPathUtilities.stripBrackets(m_Path);
        PathUtilities.DomainDescription[] result = PathUtilities.getDimensionInfo(strippedPath, m_Model.getProject(), m_Model);
        if (result == null) {
            throw new InvalidDataSetException(m_OriginalId, "Unable to obtain model distribution.");
        }
        return result;
    }

    /**
     * Get the PMA at the end of the path.
     * @return PublicModelAttribute it exists, or null otherwise.
     */
    public PublicModelAttribute getPMA() {
        return PMAPathUtilities.getPMA(m_Path, m_PMAs, m_Model, true);
    }

    /**
     * Time is parameter 0. The result is null unless it is a single value.
     */
    public Float getTime() {
        if (m_Parameters == null) {
            return null;
        }
        if (m_Parameters.length == 0) {
            return null;
        }
        Slice p = m_Parameters[0];
        if (p == null) {
            return null;
        }
        if (!p.isValue()) {
            return null;
        }
        try {
            return (Float) p.getMin(null); // Return any one of min, mid, max as for value case, they will all be the same.
        } catch (SliceException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Provide access to all of the data that this DataSetDescriptor represents from the process results.
     * @param results The process results containing the data.
     * @return the variable results entity containing the results, potentially null (e.g. if path contains "Plant(1)")
     */
    public VariableResultsEntity getVariableResultsEntity(TrajectoryGroup results) {
        return results.getVariableResults(getFullPath());
    }

    /**
     * Rebuilds the bracketed parameter list, writing null positions as empty, e.g. parameters
     * [null, null, 3] give "(,3)". Time is dropped when parameter 0 is null, and an empty "()"
     * becomes "".
     */
    public String paramsToString(TrajectoryGroup results, boolean returnEDLabels) throws InvalidDataSetException {
        if (results == null) {
            throw new NullPointerException();
        }
        StringBuilder result = new StringBuilder();
        result.append("(");
        int from = 0; // Assume incl. time initially (for 1-D)
        if (m_Parameters[0] == null) { // Remove time param (2-D or 3-D)
            from = 1;
        }

        // formatParam throws for a missing results entity, but only when some parameter is
        // non-null.
        VariableResultsEntity vre = getVariableResultsEntityExpandingPathIfNecessary(results);
        for (int i = from; i < m_Parameters.length; i++) {
            if (i > from) {
                result.append(",");
            }
            if (m_Parameters[i] != null) {
                result.append(formatParam(vre, i, returnEDLabels));
            }
        }
        result.append(")");
        // Return an empty string if there are no parameters.
        String resultAsString = result.toString();
        if (resultAsString.equals("()")) {
            return "";
        } else {
            return resultAsString;
        }
    }

    private String formatParam(VariableResultsEntity vre, int domainIndex, boolean returnEDLabels) throws InvalidDataSetException {
        if (vre == null) {
            throw new InvalidDataSetException(m_OriginalId, "Could not get variable results entity.");
        }
        String paramAsString = "";
        if (domainIndex == 0) {
            // Put separate "TIME" identifier before first domain value format (time).
            paramAsString = paramAsString + "TIME=";
        }
        try {
            paramAsString = paramAsString + formatSliceForGivenDomain(vre, domainIndex, returnEDLabels);
        } catch (SliceException e) {
            throw new InvalidDataSetException(m_OriginalId, e.getMessage() + " at domain " + domainIndex + ".");
        }
        return paramAsString;
    }

    /**
     * A variable does not have to exist in order for the plot to be drawn. So this does not belong in
     * getVariableResultsEntity, only in this place.
     */
    private VariableResultsEntity getVariableResultsEntityExpandingPathIfNecessary(TrajectoryGroup results) {
        VariableResultsEntity vre = getVariableResultsEntity(results);
        if (vre == null) {
            // Use the first expanded path.
            List<DataSetDescriptor> listOfDSDs = expandPath();
            // vre may remain null when the path expands to nothing.
            if (!listOfDSDs.isEmpty()) {
                vre = listOfDSDs.get(0).getVariableResultsEntity(results);
            }
        }
        return vre;
    }

    @VisibleForTesting
    String formatSliceForGivenDomain(VariableResultsEntity vre, int domainIndex, boolean returnEDLabels) throws SliceException {
        return PlotsUtil.format(m_Parameters[domainIndex], vre.getDomain(domainIndex), returnEDLabels);
    }

    /**
     * Extracts the path portion from a dataset id.
     * E.g. <i>Plant.F</i> from <i>Plant.F(TIME=#,\*,\*,3.0,\*,\*)</i>.
     * Just in case <i>(</i> can be retained in certain paths, look for last token for "(" occurrence.
     * Validation must take place elsewhere.
     * @param dataSetId The id with parameters, if any.
     * @return The path.
     */
    private static String getPath(String dataSetId) {
        // Drops everything from the first "(" in the last dot-separated token and rejoins the
        // tokens, e.g. "Plant.F(TIME=#,*)" gives "Plant.F".
        if (dataSetId == null || dataSetId.length() == 0) {
            throw new IllegalArgumentException();
        }

        // Just in case "(" can be retained in certain paths, look for last token.
        String[] parts = StringUtils.splitOnChar(dataSetId, '.');
        String lastPart = parts[parts.length - 1];
        int iOpenBrackets = lastPart.indexOf('(');
        if (iOpenBrackets != -1) {
            parts[parts.length - 1] = lastPart.substring(0, iOpenBrackets);
        }
        // Rebuild without parameter part.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * An id is old format when it has no bracket or no "TIME=" anywhere, e.g. "A.PMA" or
     * "A.PMA(5,*)".
     */
    private static boolean isOldFormat(String id) {
        if (id.indexOf("(") < 0) {
            return true;
        }
        if (id.indexOf("TIME=") < 0) {
            return true;
        }
        return false;
    }

    /**
     * Worked examples with 2 dimensions: "A.PMA" becomes "A.PMA(*,*)" and then
     * "A.PMA(TIME=#,*,*)"; "A.PMA(5,)" becomes "A.PMA(TIME=#,5,*)". With 0 dimensions, "A.PMA"
     * becomes "A.PMA(TIME=#)".
     */
    @VisibleForTesting
    static String toNewFormat(String id, int dimensions) {

        // id could represent any of the following:
        // (1) A.PMA
        // (2) A.PMA(TIME=#,*,*,1.0,...,*)
        // (3) A.PMA(*,*,1.0,...,*)
        // (4) A.PMA(1.0,...,*)

        String[] oldParts = StringUtils.splitOnChar(id, '.');

        // Just in case "(" can be retained in certain paths, look for last token.
        String oldLastPart = oldParts[oldParts.length - 1];
        int iOpen = oldLastPart.indexOf('(');
        int iClose = oldLastPart.lastIndexOf(')');

        // With no brackets, one wildcard per dimension is added, and the result then falls through
        // to the time insertion below.
        if (iOpen < 0 && iClose < 0) { // no brackets
            // Case (1) Does not have brackets at all. To be backwards-compatible, make it all.

            // Make "*" parameters.
            id = id + "("; // open bracket
            for (int i = 0; i < dimensions; i++) {
                if (i > 0) {
                    id = id + ",";
                }
                id = id + "*";
            }
            id = id + ")"; // close bracket
        } else if (iOpen < 0 || iClose != oldLastPart.length() - 1) {
            return id; // Brackets not in the expected form; leave unchanged.
        }

        // Now we know remains one of cases (2), (3), or (4)
        String[] parts = StringUtils.splitOnChar(id, '.');
        String lastPart = parts[parts.length - 1];
        int paramStart = lastPart.indexOf('(') + 1;

        String tail = lastPart.substring(paramStart);
        tail = StringUtils.removeWhitespacesCarefully(tail);

        // tail now represents one of cases (2), (3), or (4).

        String timeParam = "TIME=#";
        // The comma is needed only when more parameters follow. With zero dimensions the tail is
        // just ")", so no comma is added.
        if (dimensions > 0 || tail.trim().length() > 1) {
            // Add trailing comma if required
            timeParam = timeParam + ",";
        }
        // Empty positions are afterwards read as wildcards, because ",," and ",)" gain a "*".
        lastPart = lastPart.substring(0, paramStart) + timeParam + tail;

        // Replace ",," with ",*,".
        lastPart = lastPart.replaceAll(",,", ",*,");

        // Replace ",)" with ",*)"
        lastPart = lastPart.replaceAll(",\\)", ",*)");

        // Rebuild string
        parts[parts.length - 1] = lastPart;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Parses a string id of the form <i>Plant.F(TIME=#,\*,\*,3.0,\*,\*)</i> where <i>Plant.F</i> denotes the path
     * to the PMA, and the <i>TIME=#,\*,\*,3.0,\*,\*</i> denotes that the complete data set (given by <i>\*</i>)
     * should be plotted with the first independent domain as the time domain and the third domain as the independent
     * domain taking a constant value, 3.0.
     * @param id The id as a string.
     * @param plotDimensions 
     * @return The parsed parameters stored in an array of class objects.
     * @throws InvalidDataSetException If any component, such as the brackets, fails.
     */
    private Slice[] parseDataSetParameters(String id, int plotDimensions, boolean usedOldFormat) throws InvalidDataSetException {

        String[] parts = StringUtils.splitOnChar(id, '.');
        String lastPart = parts[parts.length - 1];
        int openIndex = lastPart.indexOf('(');
        if (openIndex < 0) {
            throw new InvalidDataSetException(m_OriginalId, "No parameters given.");
        }

        int closeIndex = lastPart.lastIndexOf(')');
        if (closeIndex != lastPart.length() - 1) {
            throw new InvalidDataSetException(m_OriginalId, "Requires close bracket.");
        }

        String paramsStr = lastPart.substring(openIndex + 1, closeIndex);
        paramsStr = paramsStr.trim();
        // "TIME=" must open the parameter list. It is removed once and the rest is split on
        // commas, so index 0 is always the time parameter.
        if (paramsStr.indexOf("TIME=") != 0) {
            throw new InvalidDataSetException(m_OriginalId, "Missing \"TIME=\" in first parameter.");
        }
        paramsStr = paramsStr.replaceFirst("TIME=", "");
        paramsStr = StringUtils.removeWhitespacesCarefully(paramsStr);

        String[] paramStrArray = StringUtils.splitOnChar(paramsStr, ',');
        Slice[] params = new Slice[paramStrArray.length];

        PathUtilities.DomainDescription[] dims = null;
        ModelSymbols symbols = null;
        if (m_Model != null) {
            dims = getDimensions();
            symbols = CachedModelSymbols.getSymbolsFor(m_Model);
            // There must be one parameter per model domain plus one for time, e.g. a PMA with 2
            // domains needs "TIME=...,a,b". The message omits time for old-format ids, which were
            // written without it.
            if (params.length != dims.length + 1) {
                // + 1 for the time parameter, which the old format did not include.
                int requiredParams = usedOldFormat ? dims.length : dims.length + 1;
                String plural = requiredParams > 1 ? "s" : "";
                throw new InvalidDataSetException(m_OriginalId, "Requires " + requiredParams + " parameter" + plural
                        + " to match the number of dimensions.");
            }
        }
        for (int k = 0; k < params.length; k++) {
            String param = paramStrArray[k].trim();
            // An empty position such as "TIME=#,,3" is rejected here; only old-format ids have
            // blanks turned into "*".
            if (param.equals("")) {
                throw new InvalidDataSetException(m_OriginalId, "Missing parameter value.");
            }
            // Wildcards and, below, independent domains both stay null in the array.
            if (param.equals("*")) {
                // The param is a wildcard to show all data, so it is deliberately left unassigned.
                continue;
            }

            if (readIndependentDomain(plotDimensions, param, k)) {
                continue;
            }
            try {
                boolean isDiscrete = false;
                boolean isEnumeratedDomain = false;
                // dims has no time entry, hence k - 1; the time parameter is always treated as
                // continuous.
                if (k > 0 && dims != null && symbols != null) {
                    DomainType domainType = dims[k - 1].type;
                    isDiscrete = domainType != DomainType.CONTINUOUS;
                    isEnumeratedDomain = domainType == DomainType.ORDERED_SET;
                }

                // "t" as the time parameter stands for the given time.
                if (k == 0 && param.equals("t")) {
                    // This requires a time to have been passed to the constructor.
                    param = m_Time.toString();
                }
                params[k] = new Slice(param, isDiscrete, isEnumeratedDomain);
            } catch (SliceException e) {
                throw new InvalidDataSetException(m_OriginalId, e.getMessage() + " for parameter at index " + k + ": " + param
                        , e);
            }
        }

        // This runs after the loop, so a missing independent domain is reported only once all
        // parameters are read, while duplicates are caught as they are read.
        validateIndependentDomains(plotDimensions);

        return params;
    }

    /**
     * 1-D and 2-D need exactly one independent domain; 3-D needs both X and Y.
     */
    private void validateIndependentDomains(int plotDimensions) throws InvalidDataSetException {
        if (plotDimensions != 3) {
            if (m_IndependentX == null) {
                throw new InvalidDataSetException(m_OriginalId, "No independent domain specified.");
            }
            if (m_IndependentY != null) {
                throw new InvalidDataSetException(m_OriginalId, TOO_MANY_INDEPENDENT_DOMAINS_MSG);
            }
        } else {
            if (m_IndependentX == null) {
                throw new InvalidDataSetException(m_OriginalId, "No independent X domain specified.");
            }
            if (m_IndependentY == null) {
                throw new InvalidDataSetException(m_OriginalId, "No independent Y domain specified.");
            }
        }
    }

    /**
     * This reads the given param to check whether it is "#" or "#x" or "#y", in which case returns true, and also
     * stores on the instance that this param is at index paramIndex.
     * @param plotDimensions The plotDimensions to use to check for valid param values.
     * @param param The parameter to read.
     * @param paramIndex The index at which the param is located.
     * @return true if the above was true, otherwise false.
     * @throws InvalidDataSetException If the parameter is found invalid.
     */
    private boolean readIndependentDomain(int plotDimensions, String param, int paramIndex) throws InvalidDataSetException {
        // In 1-D only "#" counts, and only at index 0 (time). In 2-D one "#" may sit at any index.
        // In 3-D there must be one "#x" and one "#y". Any other text is left to be parsed as a
        // slice.
        switch (plotDimensions) {
        case 1:
            if (param.equals("#")) {
                if (m_IndependentX != null) {
                    throw new InvalidDataSetException(m_OriginalId, TOO_MANY_INDEPENDENT_DOMAINS_MSG);
                }
                if (paramIndex != 0) { // Compulsory Time (TODO: replace with constant)
                    throw new InvalidDataSetException(m_OriginalId, "Time not set as the independent domain.");
                }
                m_IndependentX = 0; // Compulsory Time (TODO: replace with constant)
                return true;
            }
            break;

        case 2:
            if (param.equals("#")) {
                if (m_IndependentX != null) {
                    throw new InvalidDataSetException(m_OriginalId, TOO_MANY_INDEPENDENT_DOMAINS_MSG);
                }
                m_IndependentX = paramIndex;
                return true;
            }
            break;
        case 3:
            if (param.equals("#x")) {
                if (m_IndependentX != null) {
                    throw new InvalidDataSetException(m_OriginalId, "Too many independent X domains.");
                }
                m_IndependentX = paramIndex;
                return true;
            } else if (param.equals("#y")) {
                if (m_IndependentY != null) {
                    throw new InvalidDataSetException(m_OriginalId, "Too many independent Y domains.");
                }
                m_IndependentY = paramIndex;
                return true;
            }
            break;
        default:
            throw new IllegalArgumentException(INVALID_PLOT_DIMENSIONS_MSG + plotDimensions);
        }
        return false;
    }

    /**
     * For this dsd return an array where each subarray represents permutations of points.
     * @param domains The domains to use for computing.
     * @param timePoint The start point of time.
     * @param minVariableDomain The minimum variable domain, e.g. can use to exclude time.
     * @param fixIndependentDomains if true, then don't include independent domains in the permutations, just use start
     *                              point of those domains.
     * @return The permutations.
     */
    public int[][] getPointPermutations(Domain[] domains, int timePoint, int minVariableDomain, boolean fixIndependentDomains) {

        // Enumerates index tuples like an odometer. The last variable domain moves fastest and,
        // when it runs past its last point, resets to its start point and carries into the
        // previous variable domain. E.g. two free domains with 2 and 3 points give
        // [0,0],[0,1],[0,2],[1,0],[1,1],[1,2].
        ArrayList<int[]> list = new ArrayList<int[]>();

        // Initialise permutations array to starting values...
        int[] initPoints = new int[m_Parameters.length];
        initPoints[0] = timePoint;
        try {
            // Domains below minVariableDomain keep their initial value. In particular, timePoint
            // survives in slot 0 only when minVariableDomain is above 0, since otherwise this loop
            // overwrites it.
            for (int i = minVariableDomain; i < initPoints.length; i++) {
                // An empty domain anywhere from minVariableDomain on yields no permutations at
                // all.
                if (domains[i].getPointCount() == 0) { // No values for domain, can't permutate on this set then.
                    return new int[0][0];
                }
                initPoints[i] = 0;
                if (m_Parameters[i] != null) {
                    if (m_Parameters[i].isValue()) {
                        // A value slice is snapped to the nearest domain point, while a range
                        // starts at its first point inside the range.
                        initPoints[i] = domains[i].getClosestPoint(m_Parameters[i].getMin(domains[i]).floatValue());
                    } else {
                        initPoints[i] = domains[i].getFirstPointWithinRange(m_Parameters[i].getMin(domains[i]).floatValue(),
                                m_Parameters[i].getMax(domains[i]).floatValue());
                    }
                    if (initPoints[i] == -1) {
                        // No point of the domain satisfies the parameter.
                        // Return empty list of permutations.
                        return new int[0][0];
                    }
                }
            }
        } catch (SliceException e) {
            throw new IllegalStateException(e);
        }

        // initPoints is kept unchanged because every carry resets a domain back to these start
        // points, not to 0.
        int[] points = initPoints.clone();
        int lastVariableDomain = getLastVariableDomain(fixIndependentDomains);
        // lastVariableDomain is -1 when every domain is fixed; the start points then form the
        // single permutation.
        if (lastVariableDomain >= 0) {
            // Points that step outside a range slice are still visited but filtered by
            // isWithinSlices. Time points strictly inside a discontinuity are dropped only when
            // time is one of the varied domains.
            while (true) {
                // Add permutation to list
                if (isWithinSlices(points, domains)
                // Ignore points inside discontinuities of the time domain, unless time is excluded from the permutations
                        && (minVariableDomain > 0 || (!isWithinDiscontinuity(points[0], domains[0])))) {
                    list.add(points.clone());
                }

                // Increment
                int variableDomain = lastVariableDomain;
                // Fixed domains (value slices, plus independent domains when fixIndependentDomains
                // is set) are skipped by getPreviousVariableDomain, so they never move from their
                // start point.
                while (variableDomain >= minVariableDomain && points[variableDomain] >= domains[variableDomain].getPointCount() - 1) {
                    // Reset back to start point and carry on to the next domain...
                    points[variableDomain] = initPoints[variableDomain];
                    variableDomain = getPreviousVariableDomain(variableDomain, fixIndependentDomains);
                }

                // A carry past minVariableDomain means every combination has been visited.
                if (variableDomain < minVariableDomain) {
                    break;
                } else {
                    // This increment might be setting it outside the slice, but this will be corrected in the next iteration.
                    points[variableDomain]++;
                }
            }
        } else { // means all domains are fixed
            // This methodology can also be used to return the single point for fully assigned parameters.
            list.add(points.clone());
        }
        // Serialise output
        int[][] result = new int[list.size()][m_Parameters.length];
        // toArray fills the presized array with the stored rows, each holding one index per
        // parameter.
        list.toArray(result);
        return result;
    }

    /**
     * Endpoints never count. With domain values [0,1,1,1,2] only index 2 lies within the
     * discontinuity; indexes 1 and 3 are its two sides.
     */
    private static boolean isWithinDiscontinuity(int i, Domain domain) {
        if (i == 0 || i == domain.getPointCount() - 1) {
            return false;
        }
        // An inner point lies within a discontinuity if it has the same value as both of its neighbours.
        float val = domain.getValue(i);
        float preVal = domain.getValue(i - 1);
        float nextVal = domain.getValue(i + 1);
        return val == preVal && val == nextVal;
    }

    /**
     * Returns true if the given points exist within the parameter slices.
     * @param points The points representing the point on each of the domain.
     * @param domains The domains, each corresponding to the points above.
     * @return see description.
     */
    private boolean isWithinSlices(int[] points, Domain[] domains) {
        for (int i = 0; i < points.length; i++) {
            Slice slice = m_Parameters[i];
            // Null entries (wildcards or independent domains) cover the whole domain, and value
            // slices were already snapped to one point, so only range slices are tested.
            if (slice == null || slice.isValue()) {
                continue;
            }
            Domain domain = domains[i];
            if (!slice.contains(domain.getValue(points[i]))) {
                return false;
            }
        }
        return true;
    }

    private int getLastVariableDomain(boolean fixIndependentDomains) {
        int result = m_Parameters.length - 1;
        while (result >= 0) {
            if (!isFixedDomain(result, fixIndependentDomains)) { // is NOT fixed.
                break;
            }
            result--;
        }
        return result;
    }
    
    private boolean isFixedDomain(int domainIndex, boolean fixIndependentDomains) {
        if (m_Parameters[domainIndex] != null && m_Parameters[domainIndex].isValue()) {
            return true;
        }
        if (fixIndependentDomains) {
            if (m_IndependentX != null && m_IndependentX == domainIndex) {
                return true;
            }
            if (m_IndependentY != null && m_IndependentY == domainIndex) {
                return true;
            }
        }
        return false;
    }

    private int getPreviousVariableDomain(int index, boolean fixIndependentDomains) {
        int result = index - 1;
        while (result >= 0) {
            if (!isFixedDomain(result, fixIndependentDomains)) {
                break;
            }
            result--;
        }
        return result;
    }

    /**
     * Returns a string representation of this DataSetDescriptor for display in Builder.
     * This includes the expansion to a symbol label.
     * @return see description.
     * @throws InvalidDataSetException 
     */
    public String toDisplayString(TrajectoryGroup results) throws InvalidDataSetException {
        // This uses the pre-expansion depth, which is -1 unless this descriptor came from
        // expandAll.
        String symbolPath = getPath() + paramsToString(results, true);
        return PathExpander.computeLabel(symbolPath, PublicModelAttributes.getNameOrIdIfEmpty(getPMA()),
                getDepthOfDistributedTokenBeforeExpand());
    }

    @Override
    public String toString() {
        return "DataSetDescriptor(" + m_Path + ",{" + Joiner.on(",").useForNull("null").join(m_Parameters) + "}," + m_IndependentX + "," + m_IndependentY
                + ")";
    }

    public void validateForResults(TrajectoryGroup results) throws InvalidDataSetException {
        validatePath();
        rangeCheckParameters(results);
    }

    /**
     * Passes when at least one displayed path of the PMA is acceptable within the results.
     */
    public void validatePath() throws InvalidDataSetException {
        if (m_ProcessUnit == null || m_Path == null) {
            // Nothing to validate without a process unit and a path.
            return;
        }
        String dsdFullPath = getSyntacticallyValidFullPath();
        // Check Expanded path with "plant" if necessary, and within trajectory.
        List<String> expPaths = getDisplayedPMAPaths();
        // Results must already be attached to the process unit.
        TrajectoryGroup tg = Preconditions.checkNotNull(m_ProcessUnit.getResults());
        boolean found = false;
        // There is no early exit, so every path is checked and an exception from a later path is
        // thrown even after a match.
        for (String expPath : expPaths) {
            if (isExpandedPathAllowedWithinTrajectory(expPath, dsdFullPath, tg)) {
                found = true;
            }
        }
        if (!found) {
            throw new InvalidDataSetException(m_OriginalId, null);
        }
    }

    @VisibleForTesting
    List<String> getDisplayedPMAPaths() {
        return PMAPathUtilities.getDisplayedPaths(getPMA(), m_ProcessUnit);
    }

    private boolean isExpandedPathAllowedWithinTrajectory(String expPath, String dsdFullPath, TrajectoryGroup tg)
            throws InvalidDataSetException {
        if (m_Path.indexOf('(') >= 0 && !PMAPathUtilities.isWithinPath(expPath, dsdFullPath)) {
            // Indexed DSD path outside the expanded path: only allowed if the results contain a zero-length array
            return resultsContainZeroLengthArray();
        }

        // Paths with no results are accepted as they are.
        VariableResultsEntity variable = tg.getVariableResults(expPath);
        if (variable != null) {
            String relPath = PMAPathUtilities.toRelativePath(expPath, m_Path); //  E.g. D.d relative to Dist.N1.S
            if (relPath == null) {
                // The expanded path does not lie within the DSD path.
                throw new InvalidDataSetException(m_OriginalId, "Path does not lie within PMA");
            }
        }
        return true;
    }

    /**
     * Walks the PMA id down from the unit through each first element, and the first token missing
     * from the results (or not a group) decides. The result is true if the model gives that
     * partial path at least one dimension, e.g. for ids [A,B,C] with B missing, "A.B" is checked.
     */
    public boolean resultsContainZeroLengthArray() {
        PublicModelAttribute pma = getPMA();
        String[] ids = StringUtils.splitPaths(pma.getID());

        //  Start at the unit
        DefaultProcessResultGroup group = m_ProcessUnit;
        for (int i = 0; i < ids.length; i++) {
            Grain grain = group.getFirstElement().getChildByName(ids[i]);
            group = grain instanceof DefaultProcessResultGroup ? (DefaultProcessResultGroup) grain : null;
            if (group == null) {
                int dimCount = getDimensionCountIfPossible(StringUtils.joinPaths(ids, 0, i + 1));
                return dimCount > 0;
            }
        }
        return false; // Definitely mapped to a fixed value, not a zero-length array.
    }

    @VisibleForTesting
    int getDimensionCountIfPossible(String path) {
        return PathUtilities.getDimensionCountIfPossible(path, m_Model.getProject(), m_Model);
    }

    private void rangeCheckParameters(TrajectoryGroup results) throws InvalidDataSetException {
        for (String path : getExpandedPaths(false)) {
            VariableResultsEntity vre = results.getVariableResults(path);
            if (vre != null) {
                rangeCheckParameters(vre.getDomains());
            }
        }
    }

    private void rangeCheckParameters(Domain[] domains) throws InvalidDataSetException {
        // There must be one domain per parameter, time included.
        if (domains.length != m_Parameters.length) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < m_Parameters.length; i++) {
            Domain domain = domains[i];
            if (!domain.isValid()) {
                throw new InvalidDataSetException("Domains not yet initialised.", true);
            }
            float min = domain.getLowerValue();
            float max = domain.getUpperValue();
            try {
                // Null parameters cover the whole domain, so they are never out of range.
                if (m_Parameters[i] != null && !m_Parameters[i].isWithin(min, max, domain)) {
                    throw new InvalidDataSetException(m_OriginalId, "Parameter at index " + i + " must lie in the range (" + PlotsUtil.format(min, domain) + "," + PlotsUtil.format(max, domain) + ").", true);
                }
            } catch (SliceException e) {
                throw new InvalidDataSetException(m_OriginalId, e.getMessage() + " for parameter at index " + i + ".",
                        e);
            }
        }
    }

    /**
     * Keeps the plot dimensions, the non-PMA setting and the time, so the variant is parsed and
     * validated the same way as this descriptor.
     */
    @VisibleForTesting
    DataSetDescriptor createVariant(String dataSetId) throws InvalidDataSetException {
        return new DataSetDescriptor(dataSetId, m_Model, m_ProcessUnit, m_PMAs, m_PlotDimensions, m_AllowNonPMAs,
                m_Time);
    }

    /**
     * Get paths expanded. These paths are either relative to the DSD path or the full path, depending upon
     * whether relative argument is true. They only include the complete DSD path - i.e. exclude the parameters,
     * if any.
     * These paths are used by expandPath().
     * @param relative if true, then the paths returned are relative to the DSD path i.e. excluding Plant.Dist1 from
     * Plant.Dist1.T2, if false then paths are absolute, e.g. Plant.Dist1.T2 here.
     * E.g. Dist(TIME=*) => [Dist1,Dist2] (relative paths)
     * @return the paths.
     */
    private List<String> getExpandedPaths(boolean relative) {
        List<String> allPaths = getDisplayedPMAPaths();
        List<String> result = new ArrayList<String>();
        for (String path : allPaths) {
            if (PMAPathUtilities.isWithinPath(path, getFullPath())) {
                if (relative) { // Process Unit absent from path
                    result.add(PMAPathUtilities.toRelativePath(path, getPath()));
                } else {
                    result.add(path);
                }
            }
        }
        return result;
    }

    /**
     * If this dsd refers to a set of PMAs, then create dsds that refer to each of the individual PMAs (excluding parameters).
     * @return see description.
     */
    private List<DataSetDescriptor> expandPath() {
        // Each relative expanded path gets this descriptor's bracketed parameters appended, e.g.
        // "Dist(TIME=*)" yields "Dist1(TIME=*)" and "Dist2(TIME=*)".
        List<DataSetDescriptor> result = new ArrayList<DataSetDescriptor>();
        String params = getOriginalParameters(); // Append original parameters
        try {
            for (String path : getExpandedPaths(true)) {
                result.add(createVariant(path + params));
            }
            return result;
        } catch (InvalidDataSetException e) {
            // Variants are built from paths and parameters this descriptor already accepted, so
            // the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only expand this dsd if the time parameters exist in the results AND at least one point exists in the time.
     * I.e. eliminate dsd's from the list where no points exist.
     * If this dsd refers to a vector of point parameters, then create dsds that refer to each of the individual point parameters.
     * @param results The results.
     * @return see description.
     */
    private List<DataSetDescriptor> expandParameters(TrajectoryGroup results) {
        List<DataSetDescriptor> result = new ArrayList<DataSetDescriptor>();
        VariableResultsEntity vre = getVariableResultsEntity(results);
        if (vre == null) {
            return result;
        }
        Domain[] domains = vre.getDomains();
        // Time starts at point 0, every domain may vary, and independent domains stay at their
        // start. Each permutation therefore fixes all non-independent domains.
        int[][] perms = getPointPermutations(domains, 0, 0, true);

        // If no points, don't include this DSD in the list.
        if (perms.length == 0) {
            return result;
        }

        for (int[] perm : perms) {
            result.add(createVariant(domains, perm, getDiscontSign(domains[0], perm[0])));
        }
        return result;
    }

    /**
     * Could be one of "" or "+" or "-" 
     */
    private static String getDiscontSign(Domain domain, int i) {
        // With values [0,1,1,1,2], index 1 gets "-" (equal to the next value) and index 3 gets "+"
        // (equal to the previous one). A match with the previous value is tested first, so index 2
        // also gets "+".
        if (domain.getPointCount() < 2) {
            return "";
        }
        if (i > 0 && domain.getValue(i) == domain.getValue(i - 1)) {
            return "+";
        }
        if (i < domain.getPointCount() - 1 && domain.getValue(i) == domain.getValue(i + 1)) {
            return "-";
        }
        return "";
    }

    /**
     * For the given DataSetDescriptor, expand all paths to independent process units and replace the non-independent
     * domains with exact values.
     * @param results The results to take the domain points from.
     * @return list of descriptors containing the computed data sets.
     */
    public List<DataSetDescriptor> expandAll(TrajectoryGroup results) {
        List<DataSetDescriptor> result = new ArrayList<DataSetDescriptor>();
        for (DataSetDescriptor dsd : expandPath()) {
            result.addAll(dsd.expandParameters(results));
        }
        // Must do this after looped through, otherwise depths will incrementally increase also!
        for (DataSetDescriptor dsd : result) {
            // Each variant computed its own depth from its own path when created; toDisplayString
            // labels with the value stored here instead.
            dsd.setDepthOfDistributedTokenBeforeExpand(getDepthOfDistributedToken());
        }

        return result;
    }

    /**
     * Builds a fully resolved id, e.g. time value 2.5 with sign "+", X at index 1 and a discrete
     * value 3 at index 2 give "F(TIME=2.5+,#,3)".
     */
    private DataSetDescriptor createVariant(Domain[] domains, int[] points, String discontSign) {
        // The DSD is constructed from the corresponding fully-resolved string ID, so that it is parsed
        // in the same way as any other DSD.
        String id = getPath() + "(TIME=";
        for (int i = 0; i < points.length; i++) {
            if (i > 0) {
                id = id + ",";
            }
            // Independent domains are written as "#", or as "#x" and "#y" in 3-D. getIndependentX()
            // is unboxed here, so it must be set. When time is the independent domain, no
            // discontinuity sign is written.
            if (getIndependentX() == i) {
                id = id + (m_PlotDimensions == 3 ? "#x" : "#");
            } else if (getIndependentY() != null && getIndependentY() == i) {
                id = id + "#y";
            } else {
                float val = domains[i].getValue(points[i]);
                Number num = val; // Assume val represented as float.
                if (domains[i].isDiscrete()) {
                    // Discrete values are truncated to int so they print without a fractional
                    // part.
                    num = (int) val; // Replace assumed val by integer.
                }
                id = id + num;
                if (i == 0) {
                    // Add encoded discontinuity
                    id = id + discontSign;
                }
            }
        }
        id = id + ")";
        try {
            return createVariant(id);
        } catch (InvalidDataSetException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the parameter part from this DSD.
     * @return see description.
     */
    private String getOriginalParameters() {
        // For ids parsed by the main constructor, m_OriginalId is trimmed and begins with m_Path.
        // This is therefore the bracketed tail, e.g. "(TIME=#,*)" from "Plant.F(TIME=#,*)".
        return m_OriginalId.trim().substring(m_Path.length());
    }

    /**
     * Return the Discontinuity sign that would be needed to create a slice from this.
     * @return the sign.
     */
    public String getDiscontSign() {
        if (m_Parameters.length == 0 || m_Parameters[0] == null) {
            return "";
        }
        return m_Parameters[0].getDiscontSign();
    }

    public String getOriginalId() {
        return m_OriginalId;
    }

    /**
     * The number of non-fixed path elements, including the last one if its parameters contain wildcards or slices.
     * @return see description.
     */
    public int getNumberOfNonFixedPathElements() {
        return m_NumberOfNonFixedPathElements;
    }

    /**
     * Returns the domain name for given index.
     * @param i The index of the independent domain.
     * @return The domain name, eg Temperature for T(...).
     * @throws InvalidDataSetException 
     */
    private String getDomainName(int i) throws InvalidDataSetException {
        // Index 0 is always time; other indexes are offset by one into getDimensions, which has no
        // time entry.
        if (i == 0) {
            return "Time"; // Compulsory Time
        }
        String pmaId = getDimensions()[i - 1].expression.formatAsString(); // 'Plant.a' format
        ReadOnlyUms ums = ((ModelEntity) m_Model).getUnitMetaSpecification();
        return PMAPathUtilities.getPmaName(pmaId, ums);
    }

    /**
     * Return X domain name.
     * @return The name.
     * @throws InvalidDataSetException 
     */
    public String getIndependentXDomainName() throws InvalidDataSetException {
        // The main constructor always sets m_IndependentX.
        return getDomainName(m_IndependentX);
    }

    /**
     * Return Y domain name.
     * @return The name.
     * @throws InvalidDataSetException 
     */
    public String getIndependentYDomainName() throws InvalidDataSetException {
        // m_IndependentY is set only for 3-D descriptors.
        return getDomainName(m_IndependentY);
    }

    public BaseModelEntity getModel() {
        return m_Model;
    }
}
