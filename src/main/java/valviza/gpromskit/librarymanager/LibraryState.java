package valviza.gpromskit.librarymanager;

/**
 * Describes the state of a library with respect to whether or not the projects of the
 * library are open.
 */
public enum LibraryState
{
  /**
   * No project of the library is open
   */
  CLOSED,

  /**
   * All of the project of the library are open
   */
  OPEN,

  /**
   * Not all of the projects of the library are open
   */
  PARTIALLY_OPEN
}
