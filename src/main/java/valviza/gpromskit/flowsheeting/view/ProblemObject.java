/*
 * Wraps a Problem and delegates message and severity to it. Ordering is by severity, using
 * Problems.SEVERITY_SORTER, then by message. The self-referential type parameter limits comparison
 * to the same subtype.
 */
package valviza.gpromskit.flowsheeting.view;

import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;

import valviza.util.HtmlProblem;
import valviza.util.Problem;
import valviza.util.Problems;

class ProblemObject<T extends ProblemObject<T>> implements Comparable<T>, HtmlProblem{

    private final Problem m_Problem;

    ProblemObject(Problem problem){
        // A null problem is rejected at once with NullPointerException.
        m_Problem = Preconditions.checkNotNull(problem);
    }
    //Allow access to the wrapped problem.
    Problem getProblem(){
        return m_Problem;
    }

    @Override
    public String toString(){
        return getMessage();
    }

    @Override
    public int compareTo(T o) {
        return ComparisonChain.start().compare(
                this.getProblem(),
                o.getProblem(),
                Problems.SEVERITY_SORTER
                ).compare(
                        getProblem().getMessage(),
                        o.getProblem().getMessage()
                ).result();
    }

    public String getMessage() {
        return m_Problem.getMessage();
    }

    public Problem.Severity getSeverity() {
        return m_Problem.getSeverity();
    }

    @Override
    public String getHtmlMessage() {
        // Uses the wrapped problem's HTML text when it supplies one, and falls back to the plain
        // message.
        return (m_Problem instanceof HtmlProblem) ? ((HtmlProblem) m_Problem).getHtmlMessage() : getMessage();
    }
}
