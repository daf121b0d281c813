/*
 * Guava predicate that accepts a grain when its project's name matches, ignoring case, either the
 * given project's name or one of that project's search-list entries.
 */
package valviza.gpromskit.util;

import com.google.common.base.Predicate;

import java.util.HashSet;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;

public class ResolutionChecker implements Predicate<Grain>
    {
    public ResolutionChecker(Project aProject)
        {
        m_SearchList = new HashSet<String>();

        String[] aList = aProject.getProjectSearchList();

        for (int idx=0; idx != aList.length; idx++)
            m_SearchList.add(aList[idx].toUpperCase());

        // The project's own name is added as well, so grains of a project with that name pass.
        m_SearchList.add(aProject.getName().toUpperCase());
        }

    public boolean apply(Grain aGrain)
        {
        String aName = aGrain.getProject().getName().toUpperCase();

        return m_SearchList.contains(aName);
        }

    private HashSet<String> m_SearchList;
    }
