/*
 * Collects the error and warning problems that could affect an activity, both in the units of its
 * process and in its export. getPotentialUnitProblems runs only when the process includes
 * specifications. It walks each top-level unit of the process, then the units of every model a
 * unit resolves to, depth first, and files every problem found under the top-level unit it started
 * from. getPotentialExportProblems asks the project to build the export list and keeps only the
 * exception that building throws.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import valviza.commonkit.models.ExportException;
import valviza.util.Problem;
import valviza.util.Problems;

public class ActivityProblemDetector
{
    private final ActivityEntity m_ActivityEntity;

    private List<ExportProblem> m_ExportProblems;
    private final ProcessEntity m_ProcessEntity;
    private Map<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> m_UnitProblemsPerProcessUnit;

    public ActivityProblemDetector(ActivityEntity activityEntity)
    {
        m_ActivityEntity = Preconditions.checkNotNull(activityEntity);
        m_ProcessEntity = Preconditions.checkNotNull(activityEntity.getProcessForActivity());
    }

    public Map<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> getPotentialUnitProblems()
    {
        // Only if it actually uses specifications do we check for errors.
        if (!m_ProcessEntity.isIncludingSpecifications())
        {
            // The stored map field is left as an earlier call set it.
            return Collections.emptyMap();
        }
        m_UnitProblemsPerProcessUnit = Maps.newHashMap();

        // Shared by all top-level units in one call, so a unit reached under an earlier top-level
        // unit is skipped under later ones and is reported at most once; it also stops recursion
        // through cyclic models.
        final List<UnitElement> visitedUnits = Lists.newArrayList();

        for (UnitElement unit : m_ProcessEntity.getUnits())
        {
            final Map<UnitElement, List<? extends UnitProblem>> unitProblemsMap = Maps.newHashMap();
            addProblems(unit, visitedUnits, unitProblemsMap);
            // Top-level units with no problem anywhere below them get no entry, so an empty result
            // means nothing was found.
            if (!unitProblemsMap.isEmpty())
            {
                m_UnitProblemsPerProcessUnit.put(unit, unitProblemsMap);
            }
        }
        return m_UnitProblemsPerProcessUnit;
    }

    private void addProblems(UnitElement unit, List<UnitElement> visitedUnits, Map<UnitElement, List<? extends UnitProblem>> map)
    {
        // A linear equals-based lookup on a list, so the walk costs grow with the number of units
        // seen.
        if (visitedUnits.contains(unit))
        {
            return;
        }
        visitedUnits.add(unit);

        final List<UnitProblem> UnitProblems = unit.getProblems(m_ProcessEntity.getProject());
        final ImmutableList<UnitProblem> filteredUnitProblems = Problems.filter(UnitProblems, Problem.Severity.ERROR,
                Problem.Severity.WARNING);

        if (!filteredUnitProblems.isEmpty())
        {
            map.put(unit, filteredUnitProblems);
        }

        // A null model ends the descent here; otherwise each child unit is handled before the next
        // sibling.
        final ModelEntity unitModel = unit.resolveModel(m_ProcessEntity.getProject());
        if (unitModel != null)
        {
            for (final UnitElement child : unitModel.getUnits())
            {
                addProblems(child, visitedUnits, map);
            }
        }
    }

    public List<ExportProblem> getPotentialExportProblems()
    {
        m_ExportProblems = Lists.newArrayList();

        try
        {
            // The returned export list is discarded, so only a thrown ExportException matters and
            // the result holds at most one problem.
            m_ActivityEntity.getProject().getExportList(m_ActivityEntity, m_ActivityEntity.getActivityType());
        }
        catch (ExportException e)
        {
            m_ExportProblems.add(ExportProblems.newExportProblem(e));
        }
        return m_ExportProblems;
    }
}
