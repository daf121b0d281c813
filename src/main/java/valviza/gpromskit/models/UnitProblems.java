/*
 * Builds the unit problems reported for models, units and port connections, and offers ordering
 * and filtering over them. Leaf problems are BasicUnitProblem instances, and grouped problems are
 * BasicUnitParentProblem instances holding an immutable copy of their children. Each single*
 * method wraps one new problem in a one-element immutable list. The interface and specification
 * variants turn a one-child group into a copy of that child with a prefixed message instead of a
 * parent. Message texts come from the format constants declared in the class.
 */
package valviza.gpromskit.models;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import valviza.util.HtmlProblem;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.SimpleHtmlProblem;

/**
 * Factory methods and utilities for {@link UnitProblem}s.
 */
public class UnitProblems {

    /**
     * Leaf problem that adds a unit problem type and sub type to the severity, message and detail
     * kept by SimpleHtmlProblem; both are required non-null and fixed at construction.
     */
    private static class BasicUnitProblem extends SimpleHtmlProblem implements UnitProblem {

        private final UnitProblemType m_Type;
        private final SubType m_SubType;

        public BasicUnitProblem(UnitProblemType type, Severity severity, String message) {
            this(type, SubType.NONE, severity, message);
        }

        /**
         * When no separate detail is given, the message doubles as the HTML detail.
         */
        public BasicUnitProblem(UnitProblemType type, SubType subType, Severity severity, String message) {
            this (type, subType, severity, message, message);
        }

        public BasicUnitProblem(UnitProblemType type, SubType subType, Severity severity, String message, String detail) {
            super(severity, message, detail);
            m_Type = Preconditions.checkNotNull(type);
            m_SubType = Preconditions.checkNotNull(subType);
        }

        @Override
        public final UnitProblemType getType() {
            return m_Type;
        }

        @Override
        public final SubType getSubType() {
            return m_SubType;
        }

        @Override
        public boolean equals(Object obj) {
            // Comparing exact classes means a leaf never equals a parent problem with the same
            // type, severity and texts, which keeps equality symmetric between the two classes.
            if ((obj == null) || (getClass() != obj.getClass()))
                return (false);
            BasicUnitProblem other = (BasicUnitProblem)obj;
            return ((getType() == other.getType()) &&
                (getSubType() == other.getSubType()) &&
                (super.equals(other)));
        }

        @Override
        public int hashCode() {
            // Mixes the inherited hash with type and sub type, matching the fields compared in
            // equals.
            return (Objects.hashCode(super.hashCode(), getType(), getSubType()));
        }
    }

    /**
     * Problem that groups child unit problems; the children take part in equality and hashing.
     */
    private static class BasicUnitParentProblem extends BasicUnitProblem implements ParentProblem {

        private final List<UnitProblem> m_Children;

        // Lazily computed hash code; 0 means not yet computed.
        private int m_Hash = 0;

        public BasicUnitParentProblem(UnitProblemType type, SubType subType, Severity severity,
            String message, List<UnitProblem> children) {
            this(type, subType, severity, message, message, children);
        }

        public BasicUnitParentProblem(UnitProblemType type, SubType subType, Severity severity,
                String message, String detail, List<UnitProblem> children) {
            super(type, subType, severity, message, detail);
            // The immutable copy hides later changes to the caller's list and rejects null
            // children, which the cached hash depends on.
            m_Children = ImmutableList.copyOf(children);
        }

        @Override
        public List<UnitProblem> getChildren() {
            return m_Children;
        }

        @Override
        public boolean hasChildren() {
            return !m_Children.isEmpty();
        }

        @Override
        public boolean equals(Object obj) {
            if ((obj == null) || (getClass() != obj.getClass()))
                return (false);
            BasicUnitParentProblem other = (BasicUnitParentProblem)obj;
            return (super.equals(other) && getChildren().equals(other.getChildren()));
        }

        @Override
        public int hashCode() {
            // The hash is computed on first use and cached, relying on final fields and an
            // immutable child list; a computed value of exactly 0 is simply recomputed on each
            // call.
            if (m_Hash == 0) {
                m_Hash = Objects.hashCode(super.hashCode(), getChildren());
            }
            return (m_Hash);
        }
    }

    /**
     * Comparator for {@link UnitProblem}s.
     */
    public static final Comparator<UnitProblem> UNIT_PROBLEM_COMPARATOR = new Comparator<UnitProblem>() {
        @Override
        public int compare(UnitProblem p1, UnitProblem p2) {
            return (compareUnitProblems(p1, p2));
        }
    };

    /**
     * Orders problems by type, then severity, then message.
     */
    public static int compareUnitProblems(UnitProblem p1, UnitProblem p2) {
        // Type order follows the enum's declaration order, so MODEL_UNRESOLVED sorts before MODEL,
        // SPECIFICATION and CONNECTION. Severity and then message break ties, and because sub type
        // and detail are not compared, unequal problems can still compare as 0.
        return (ComparisonChain.start()
            .compare(p1.getType(), p2.getType())
            .compare(p1.getSeverity(), p2.getSeverity())
            .compare(p1.getMessage(), p2.getMessage())
            .result());
    }

    public static final String UNRESOLVED_MESSAGE = "MODEL '%s' cannot be resolved.";
    public static final String GPROMS_LANGUAGE_MESSAGE = "MODEL '%s' contains invalid gPROMS language";
    public static final String MODEL_INTERFACE_INVALID_MESSAGE = "MODEL '%s' has an invalid public interface: %s";
    public static final String NO_SPECIFICATION_MESSAGE = "UNIT '%s': All attributes at default.";
    public static final String PORT_CONNECTIONS_MESSAGE = "PORT '%s' of UNIT '%s' is not connected properly";
    public static final String SPECIFICATION_HAS_DEFAULTS_MESSAGE = "%s attribute%s at default.";
    public static final String SPECIFICATION_WITHOUT_UMS_MESSAGE = "Specifications exist for UNIT '%s' however the Public Interface of MODEL '%s' is not defined.";
    public static final String SPECIFICATION_PROBLEM_MESSAGE = "UNIT '%s': %s";

    private static final ImmutableList<UnitProblem> NO_UNIT_PROBLEMS = ImmutableList.of();

    private UnitProblems() {}

    /**
     * Returns one shared immutable empty list, so callers cannot add to it.
     */
    public static List<UnitProblem> none() {
        return NO_UNIT_PROBLEMS;
    }

    public static ImmutableList<UnitProblem> singleModelUnresolvedError(String modelName) {
        return ImmutableList.of(newModelUnresolvedError(modelName));
    }

    public static UnitProblem newModelUnresolvedError(String modelName) {
        return new BasicUnitProblem(UnitProblemType.MODEL_UNRESOLVED, Problem.Severity.ERROR,
            String.format(UNRESOLVED_MESSAGE, modelName));
    }

    public static ImmutableList<UnitProblem> singleLanguageError(String modelName, List<UnitProblem> subProblems) {
        return ImmutableList.of(newLanguageError(modelName, subProblems));
    }

    /**
     * Severity is fixed at ERROR whatever the children's severities, unlike the interface and
     * specification groups, which take the highest child severity.
     */
    public static UnitProblem newLanguageError(String modelName, List<UnitProblem> subProblems) {
        return new BasicUnitParentProblem(UnitProblemType.MODEL, UnitProblem.SubType.MODEL_LANGUAGE, Problem.Severity.ERROR,
            String.format(GPROMS_LANGUAGE_MESSAGE, modelName), subProblems);
    }

    /**
     * A single child is not wrapped. For model "M" and a child message "x", the result is a copy
     * of the child reading "MODEL 'M' has an invalid public interface: x", keeping the child's
     * type, sub type, severity and HTML detail. Other counts are sorted by severity and grouped
     * under one parent.
     */
    public static ImmutableList<UnitProblem> singleInterfaceParentProblem(String modelName, List<UnitProblem> subProblems) {
        if (subProblems.size() == 1) {
            UnitProblem onlyProblem = subProblems.get(0);
            return singleProblemCopyWithNewMessage(onlyProblem, 
                    String.format(MODEL_INTERFACE_INVALID_MESSAGE, modelName, onlyProblem.getMessage()));
        }
        return ImmutableList.of(newInterfaceParentProblem(modelName, Problems.sortBySeverity(subProblems)));
    }

    public static UnitProblem newInterfaceParentProblem(String modelName, List<UnitProblem> subProblems) {
        // The parent takes the most severe child severity and a message that summarises the
        // children by severity, built by SeveritySummaryBuilder.
        Problem.Severity highestSeverity = Problems.getHighestSeverity(subProblems);
        String message = String.format(MODEL_INTERFACE_INVALID_MESSAGE, modelName,
            new SeveritySummaryBuilder(subProblems).getSeveritySummary());
        return new BasicUnitParentProblem(UnitProblemType.MODEL, UnitProblem.SubType.MODEL_INTERFACE, highestSeverity, message, subProblems);
    }

    public static ImmutableList<UnitProblem> singleNoSpecificationInfo(String unitName) {
        return ImmutableList.of(newNoSpecificationInfo(unitName));
    }

    public static UnitProblem newNoSpecificationInfo(String unitName) {
        return new BasicUnitProblem(UnitProblemType.SPECIFICATION, Problem.Severity.INFO, String.format(NO_SPECIFICATION_MESSAGE, unitName));
    }

    /**
     * Builds one ERROR child per rule, labelled by the rule for this unit and port, under an ERROR
     * parent naming the port and the unit; an empty rule list yields a parent with no children.
     */
    public static UnitProblem newPortConnectionRuleErrors(UnitElement unit, String portName, List<PortConnectionRule> rules) {
        List<UnitProblem> problems = Lists.newArrayListWithCapacity(rules.size());
        for (PortConnectionRule rule : rules) {
            problems.add(new BasicUnitProblem(UnitProblemType.CONNECTION, UnitProblem.SubType.CONNECTION_RULE_VIOLATION, Problem.Severity.ERROR, rule.getLabel(unit, portName)));
        }
        return new BasicUnitParentProblem(UnitProblemType.CONNECTION, UnitProblem.SubType.CONNECTION_RULE_VIOLATION, Problem.Severity.ERROR,
            String.format(PORT_CONNECTIONS_MESSAGE, portName, unit.getName()), problems);
    }

    public static ImmutableList<UnitProblem> singleSpecificationWithoutUMSWarning(String unitName, String modelName) {
        return ImmutableList.of(newSpecificationWithoutUmsWarning(unitName, modelName));
    }

    public static UnitProblem newSpecificationWithoutUmsWarning(String unitName, String modelName) {
        return new BasicUnitProblem(UnitProblemType.SPECIFICATION, Problem.Severity.WARNING,
            String.format(SPECIFICATION_WITHOUT_UMS_MESSAGE, unitName, modelName));
    }

    /**
     * Same collapsing as singleInterfaceParentProblem: for unit "U" and one child "x", the copy
     * reads "UNIT 'U': x", while other counts are sorted by severity and grouped.
     */
    public static ImmutableList<UnitProblem> singleSpecificationParentProblem(String unitName, List<UnitProblem> subProblems) {
        if (subProblems.size() == 1) {
            UnitProblem onlyProblem = subProblems.get(0);
            return singleProblemCopyWithNewMessage(onlyProblem,
                    String.format(SPECIFICATION_PROBLEM_MESSAGE, unitName, onlyProblem.getMessage()));
        }
        return ImmutableList.of(newSpecificationParentProblem(unitName, Problems.sortBySeverity(subProblems)));
    }

    /**
     * Only problems created by this class can be passed, since copyProblem casts them to
     * BasicUnitProblem.
     */
    public static ImmutableList<UnitProblem> singleProblemCopyWithNewMessage(UnitProblem originalProblem, String message) {
        return ImmutableList.of(copyProblem(originalProblem, message));
    }

    public static UnitProblem newSpecificationParentProblem(String unitName, List<UnitProblem> subProblems) {
        Problem.Severity highestSeverity = Problems.getHighestSeverity(subProblems);
        // Type is SPECIFICATION with sub type NONE, and the severity is the highest among the
        // children.
        String message = String.format(SPECIFICATION_PROBLEM_MESSAGE, unitName, new SeveritySummaryBuilder(subProblems).getSeveritySummary());
        return new BasicUnitParentProblem(UnitProblemType.SPECIFICATION, UnitProblem.SubType.NONE, highestSeverity, message, subProblems);
    }

    public static UnitProblem newUnspecifiedPmasInfo(int pmaCount, int totalPmaCount) {
        // If every attribute is at default, the text is "All attributes at default."; otherwise
        // the count is shown, so (3, 5) gives "3 attributes at default." and (1, 5) gives "1
        // attribute at default.".
        String message = (pmaCount == totalPmaCount ? String.format(SPECIFICATION_HAS_DEFAULTS_MESSAGE, "All",  "s")
            : String.format(SPECIFICATION_HAS_DEFAULTS_MESSAGE, pmaCount, pmaCount > 1 ? "s" : ""));
        return new BasicUnitProblem(UnitProblemType.SPECIFICATION, UnitProblem.SubType.NONE, Problem.Severity.INFO, message);
    }

    public static UnitProblem newUnitProblem(String message, Problem.Severity severity, UnitProblemType type) {
        return newUnitProblem(message, message, severity, type);
    }

    public static UnitProblem newUnitProblem(String message, String detail, Problem.Severity severity, UnitProblemType type) {
        return new BasicUnitProblem(type, UnitProblem.SubType.NONE, severity, message, detail);
    }

    public static UnitProblem newUnitProblem(Problem problem, UnitProblemType type, UnitProblem.SubType subType) {
        // HTML problems keep their HTML text as the detail, while plain problems reuse their
        // message as the detail.
        if (problem instanceof HtmlProblem) {
            HtmlProblem htmlProblem = (HtmlProblem)problem;
            return new BasicUnitProblem(type, subType, problem.getSeverity(), htmlProblem.getMessage(), htmlProblem.getHtmlMessage());
        }
        return new BasicUnitProblem(type, subType, problem.getSeverity(), problem.getMessage());
    }

    /**
     * Returns a new mutable list in input order, with every element converted using the same type
     * and sub type.
     */
    public static List<UnitProblem> convertProblemsToUnitProblems(UnitProblemType type, UnitProblem.SubType subType, List<Problem> problems) {
        List<UnitProblem> result = Lists.newArrayListWithCapacity(problems.size());
        for (Problem problem : problems) {
            result.add(newUnitProblem(problem, type, subType));
        }
        return result;
    }

    private static UnitProblem copyProblem(UnitProblem problem, String newMessage) {
        BasicUnitProblem problemImpl = (BasicUnitProblem)problem;
        // Parents are copied with the same children so the group survives the new message. In both
        // branches the original HTML detail is kept, so only the plain message changes.
        if (problemImpl instanceof BasicUnitParentProblem) {
            return new BasicUnitParentProblem(problem.getType(), problem.getSubType(), problem.getSeverity(), newMessage,
                problemImpl.getHtmlMessage(), ((BasicUnitParentProblem)problem).getChildren());
        }
        return new BasicUnitProblem(problem.getType(), problem.getSubType(), problem.getSeverity(), newMessage,
            problemImpl.getHtmlMessage());
    }

    public static List<UnitProblem> filter(Collection<? extends UnitProblem> problems,
            UnitProblemType... types) {
        // EnumSet.copyOf needs a non-empty collection here, so at least one type must be passed;
        // duplicate types collapse into one set entry.
        return (filterByType(problems, EnumSet.copyOf(Arrays.asList(types))));
    }

    private static List<UnitProblem> filterByType(Collection<? extends UnitProblem> original, Set<UnitProblemType> toFind) {
        // Keeps matching problems in input order in a new mutable list and drops problems of other
        // types.
        List<UnitProblem> result = Lists.newArrayListWithCapacity(original.size());
        for (UnitProblem problem : original) {
            if (toFind.contains(problem.getType())) {
                result.add(problem);
            }
        }
        return (result);
    }
}
