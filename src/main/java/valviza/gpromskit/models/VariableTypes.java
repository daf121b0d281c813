/*
 * Lists the names of the variable-type entities that a given project can resolve. It walks every
 * grain of the session's grain tree breadth first and keeps those that are VariableTypeEntity
 * instances and pass a ResolutionChecker for that project. The names are then sorted without
 * regard to case, and duplicates are kept.
 */
package valviza.gpromskit.models;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gpromskit.util.ResolutionChecker;
import valviza.util.ServiceLocator;

public class VariableTypes {

	private VariableTypes() {
	}

    public static List<String> getSortedListOfVariableNamesFor(Project source) {
        List<String> allVars = getMatchingEntityNames(
            Predicates.and(
                Predicates.instanceOf(VariableTypeEntity.class),
                new ResolutionChecker(source)));
        // Case-insensitive order puts "abc" before "Abd", even though plain String order would
        // not.
        Collections.sort(allVars, String.CASE_INSENSITIVE_ORDER);
        return allVars;
    }

    private static List<String> getMatchingEntityNames(Predicate<? super Grain> test) {
        ArrayList<String> result = new ArrayList<>();
        Session session = ServiceLocator.get(Session.class);
        
        Enumeration<Grain> en = session.breadthFirstEnumeration();
        while (en.hasMoreElements()) {
            Grain g = en.nextElement();
            if (test.apply(g)) {
                result.add(g.getName());
            }
        }
        return result;
    }

}
