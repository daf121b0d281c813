package valviza.gpromskit.models;

/**
 * Basic types of export problem.
 */
public enum ExportProblemType
{
    /** 
     * Typically for problems with general integrity of the export. 
     * Could be nearly anything, e.g. thrown by some subsystem of the export functionality such as link parsing.
     */
    GENERAL("Export exception"),
    /** For validation problems with entities that will be exported. */
    REF_ENTITIES_WITH_ERRORS("Referenced entities with errors"),
    /** For problems with cyclic dependencies in the case references subtree */
    CYCLIC_DEPENDENCIES("Cyclic dependencies"),
    /** For problems with failed parsing of links etc (not a script parsing validity issue). */
    UNRESOLVED_REFERENCES("Unresolved references"),
    /** For problems where there will be duplicate export targets when more than one entity points to
     *  the same target (non-generally-shared) resource. */
    DUPLICATE_EXPORT_TARGET("Duplicate export target"),
    /** For problems with links to other files that aren't in the scope of "referenced entities with errors".
     *  This includes non-existent files and potentially other link problems */
    DANGLING_LINKS("Dangling links to non-existent files");

    /**
     * The readable description is returned by toString, not by name(). newExportProblem uses it as
     * the parent message, e.g. GENERAL gives "Export exception". Editing a description changes
     * user-visible text but not valueOf lookups.
     */
    private final String m_Description;
    ExportProblemType(final String description) {
        m_Description = description;
    }
    @Override
    public String toString() {
        return m_Description;
    }
}
