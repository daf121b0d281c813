/*
 * Shows one UnitProblem as a decoration on a flowsheet element. The problem's severity picks the
 * icon, the decoration sits at the south-east with priority 1, and the tooltip is built from the
 * problem alone. Equality and hashing depend only on the wrapped problem.
 */
package valviza.gpromskit.models;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import valviza.flowsheeting.FsDecoration;
import valviza.flowsheeting.FsDecorationUtilities;
import valviza.flowsheeting.FsElement;
import valviza.util.Problem;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ProblemReportBuilder;

public class UnitProblemDecoration implements FsDecoration {
    
    public static final String DECORATION_KEY = "UnitProblemDecorationKey";
    
    private final UnitProblem m_Problem;
    
    private int m_Hash = 0;
    
    public UnitProblemDecoration(UnitProblem problem) {
        this.m_Problem = Preconditions.checkNotNull(problem);
    }

    public UnitProblem getProblem() {
        return m_Problem;
    }
    
    @Override public String getDecorationKey() {
        return DECORATION_KEY;
    }

    @Override
    public CachedIcon getIcon() {
        // Any severity other than ERROR, WARNING or INFO gives no icon.
        switch (m_Problem.getSeverity()) {
            case ERROR: return FsDecorationUtilities.FLOWSHEET_ERROR_SVG;
            case WARNING: return FsDecorationUtilities.FLOWSHEET_WARNING_SVG;
            case INFO: return FsDecorationUtilities.FLOWSHEET_INFO_SVG;
            default: return null;
        }
    }

    @Override
    public FsDecoration.DecorationLocationHint getLocationHint() {
        return FsDecoration.DecorationLocationHint.SE;
    }

    @Override
    public int getLocationPriority() {
        return 1;
    }

    @Override
    public String getToolTipText(FsElement element) {
        // The report is built from a one-element array, so the tooltip describes only this
        // problem.
        ProblemReportBuilder builder = new ProblemReportBuilder(new Problem[]{m_Problem});
        return builder.getMessage();
    }
    
    @Override public boolean equals(Object obj) {
        // The exact-class check means an instance of a subclass is never equal to an
        // UnitProblemDecoration.
        if (obj == null || getClass() != obj.getClass())
            return false;
        UnitProblemDecoration other = (UnitProblemDecoration) obj;
        return Objects.equal(m_Problem, other.m_Problem);
    }
    
    @Override public int hashCode() {
        // The hash is computed on first use and cached. A problem whose hash is 0 is recomputed on
        // every call, because 0 also means "not yet computed".
        if (m_Hash == 0)
            m_Hash = Objects.hashCode(m_Problem);
        return m_Hash;
    }
}
