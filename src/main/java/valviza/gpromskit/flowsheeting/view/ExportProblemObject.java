package valviza.gpromskit.flowsheeting.view;

import com.google.common.collect.ComparisonChain;

import valviza.util.Problem;
import valviza.util.Problems;

/**
 * A problem object for export problems, ordered by severity and then by message.
 */
class ExportProblemObject extends ProblemObject<ExportProblemObject> {

    /**
     * Instantiate a new problemObject.
     * 
     * @param problem The problem to bind.
     */
    public ExportProblemObject(Problem problem) {
        super(problem);
    }
    
    /**
     * {@inheritDoc}
     */
    public int compareTo(ExportProblemObject other) {
        // Orders by severity first, then by message. Two problems with equal severity and message
        // compare as 0, so a sorted set keeps just one of them. Guava's compare throws on a null
        // message here.
        return ComparisonChain.start()
            .compare(getProblem(), other.getProblem(), Problems.SEVERITY_SORTER)
            .compare(getProblem().getMessage(), other.getProblem().getMessage())
            .result();
    }

}
