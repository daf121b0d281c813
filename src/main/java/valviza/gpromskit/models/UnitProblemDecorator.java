/*
 * Keeps a flowsheet node's problem decoration in step with the problems reported for it.
 * problemsChanged ignores null events and any source that is not an AbstractNode, then passes the
 * node and its problem list to updateProblemDecoration. That method compares the problem held by
 * the decoration stored under "UnitProblemDecorationKey" with the first reported problem. The
 * node's decorations are the only state involved, and the first listed problem must be a
 * UnitProblem because it is cast.
 */
package valviza.gpromskit.models;

import com.google.common.base.Objects;

import java.util.List;

import valviza.flowsheeting.AbstractNode;
import valviza.util.Problem;
import valviza.util.ProblemEvent;
import valviza.util.ProblemListener;

/**
 * Decorates flowsheet nodes with the first of their reported unit problems,
 * replacing the decoration whenever that problem changes.
 */
public class UnitProblemDecorator implements ProblemListener{

    @Override
    public void problemsChanged(ProblemEvent<? extends Problem> evt) {
        if ((evt == null) || (!(evt.getSource() instanceof AbstractNode))){
            return;
        }
        AbstractNode node = (AbstractNode)evt.getSource();
        updateProblemDecoration(node, evt.getProblems());
    }

    private static void updateProblemDecoration(AbstractNode node, List<? extends Problem> problems) {
        UnitProblem oldProblem = getCurrentlyDisplayedProblem(node);
        UnitProblem newProblem = getProblemForNewDecoration(problems);
        // Equal problems leave the node untouched, so the same decoration is not removed and
        // re-added; an empty list with an existing decoration just removes it.
        if (!Objects.equal(oldProblem, newProblem)) {
            if (oldProblem != null) {
                node.removeDecoration("UnitProblemDecorationKey");
            }
            if (newProblem != null) {
                node.addDecoration(new UnitProblemDecoration(newProblem));
            }
        }
    }

    private static UnitProblem getCurrentlyDisplayedProblem(AbstractNode node) {
        UnitProblemDecoration currentUnitProblemDecoration = (UnitProblemDecoration) node
                .getDecoration("UnitProblemDecorationKey");
        return (currentUnitProblemDecoration != null ? currentUnitProblemDecoration.getProblem() : null);
    }

    private static UnitProblem getProblemForNewDecoration(List<? extends Problem> problems) {
        return (problems.isEmpty() ? null : (UnitProblem)problems.get(0));
    }
}
