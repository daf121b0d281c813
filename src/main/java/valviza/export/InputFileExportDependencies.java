/*
 * Works out, from a source grain, which grains an export must carry along and which of those are
 * protected. The constructor does all the work. For a gPROMS-style project it parses the project,
 * asks for the grain's export list and, on an ExportException, records a lower-cased message and,
 * for a whole project only, falls back to the logical export list. Protected grains are then
 * copied into a second list. The getters return immutable copies, and for projects of other kinds
 * both lists stay empty.
 */
package valviza.export;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.GpromsProject;

public class InputFileExportDependencies {

    private List<Grain> m_DependencyList;
    private final ArrayList<Grain> m_ProtectedDependencyList; // Only contains protected grains of m_DependencyList

    /**
     * Empty means no error was raised; the validator tests isEmpty to decide whether to report
     * one.
     */
    private String m_DependencyListErrorMessage;

    {
        m_DependencyListErrorMessage = "";
    }

    public InputFileExportDependencies(Grain sourceGrain) {
        m_DependencyList = new ArrayList<Grain>();
        m_ProtectedDependencyList = new ArrayList<Grain>();

        Project proj = sourceGrain.getProject();

        if (proj instanceof AbstractGpromsProject) {
            AbstractGpromsProject gp = (AbstractGpromsProject) proj;
            gp.parseAll();

            try {
                m_DependencyList = gp.getExportList(sourceGrain, null);
            } catch (ExportException ex) {
                // Keep the message with a lower-case first letter so it can be appended to other text
                StringBuilder sb = new StringBuilder();
                sb.append(ex.getMessage().substring(0, 1).toLowerCase());
                sb.append(ex.getMessage().substring(1));

                m_DependencyListErrorMessage = sb.toString();

                if (sourceGrain instanceof GpromsProject) { // For whole projects fall back to a 'logical' export list
                    m_DependencyList = gp.getLogicalExportList(true);
                }
            }

            // If getExportList throws for a grain that is not a whole project, the list keeps the
            // empty ArrayList set above, so the loop finds nothing; the null test covers either
            // call returning null.
            if (null != m_DependencyList) {
                for (Grain g : m_DependencyList) {
                    if (g.isProtected()) {
                        m_ProtectedDependencyList.add(g);
                    }
                }
            }
        }
    }

    public boolean hasProtectedDependencies() {
        return !m_ProtectedDependencyList.isEmpty();
    }

    public ImmutableList<Grain> getDependencyList() {
        return ImmutableList.copyOf(m_DependencyList);
    }

    public ImmutableList<Grain> getProtectedDependencyList() {
        return ImmutableList.copyOf(m_ProtectedDependencyList);
    }

    public String getDependencyListErrorMessage() {
        return m_DependencyListErrorMessage;
    }

}
