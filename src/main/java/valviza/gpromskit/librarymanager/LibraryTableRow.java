package valviza.gpromskit.librarymanager;

/**
 * One library entry. The state and library are never null. Library and dirty are fixed at
 * construction, and only the chosen state can change.
 */
public class LibraryTableRow
{
    private LibraryState m_ChosenState;
    private final LibraryInfo m_Library;
    private final boolean m_Dirty;

    /**
     * Creates a library table row from the given specification.
     *
     * @param chosenState Chosen library state.
     * @param library Library component.
     * @param dirty Changed bit since last application.
     */
    public LibraryTableRow( LibraryState chosenState, LibraryInfo library, boolean dirty )
    {
        if( chosenState == null )
            throw new NullPointerException();
        if( library == null )
            throw new NullPointerException();

        this.m_ChosenState = chosenState;
        this.m_Library = library;
        this.m_Dirty = dirty;
    }

    /**
     * Returns the chosen library state.
     *
     * @return The chosen library state.
     */
    public LibraryState getChosenState()
    {
        return m_ChosenState;
    }

    /**
     * Does not change the dirty flag. Rows with an updated flag are rebuilt by
     * LibraryTable.getData.
     */
    public void setChosenState( LibraryState chosenState )
    {
        if( chosenState == null )
            throw new NullPointerException();

        m_ChosenState = chosenState;
    }

    /**
     * Returns the library component.
     *
     * @return The library component.
     */
    public LibraryInfo getLibrary()
    {
        return m_Library;
    }

    /**
     * Returns the changed bit since last application.
     *
     * @return Dirty bit.
     */
    public boolean isDirty()
    {
        return m_Dirty;
    }
}
