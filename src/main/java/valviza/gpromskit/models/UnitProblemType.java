package valviza.gpromskit.models;

/**
  * Describes the different types of problems that can be encountered
 * for units.
 */
public enum UnitProblemType {
    /**
     * Constants are declared in the order compareUnitProblems sorts them, since enums compare by
     * declaration order.
     */
    MODEL_UNRESOLVED("Unresolved Models"),
    MODEL("Model Problems"),
    SPECIFICATION("Unit Specification"),
    CONNECTION("Unit Connection");

    private final String m_Description;

    private UnitProblemType(String description) {
        m_Description = description;
    }

    @Override
    public String toString() {
        return m_Description;
    }
}
