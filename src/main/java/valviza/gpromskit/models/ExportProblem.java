package valviza.gpromskit.models;

import valviza.util.ComparableType;
import valviza.util.Problem;

/**
 * A common interface for ExportProblems.
 */
public interface ExportProblem extends Problem, ComparableType<ExportProblemType>
{
    // Tag interface
}
