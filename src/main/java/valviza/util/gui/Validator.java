/*
 * Contract for anything that can report its current problems.
 */
package valviza.util.gui;

import java.util.Collection;

import valviza.util.Problem;

public interface Validator
{
   public Collection<Problem> getProblems();
}
