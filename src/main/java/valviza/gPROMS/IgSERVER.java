/*
 * Declares the IgSERVER object type, which joins the signatures in IgSERVEROperations with
 * org.omg.CORBA.Object, and holds the integer constants that callers pass in or compare against.
 * The constants fall into groups: GPSTAT_ status codes, GPE_ and MOE_ event codes, FPI_ and FO_
 * value kinds, FPI_ variable kinds and outcomes, and START_ option flags. All of them are
 * compile-time constants, so Java copies their values into the classes that use them, and those
 * classes must be rebuilt when a value changes.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IgSERVER extends IgSERVEROperations, org.omg.CORBA.Object, IDLEntity
{
  public final static int STR_PARAM_LEN = 256;
  /**
   * Status codes are not contiguous: they run -2 and -1, then 0 to 37, then 999, then 1000 to
   * 1003. Code must not index an array directly by status.
   */
  public final static int GPSTAT_CLIENT_FATAL_ERROR = -2;
  public final static int GPSTAT_CLIENT_ERROR = -1;
  public final static int GPSTAT_SERVER_NOT_STARTED = 0;
  /**
   * GPSTAT_NO_LICENCE and GPSTAT_SERVER_NOT_STARTED both equal 0, so a returned 0 matches either
   * name, and the two cannot both be case labels in one switch.
   */
  public final static int GPSTAT_NO_LICENCE = 0;
  /**
   * Each alias (NO_LICENSE, GSERVER_NOT_STARTED, ERROR_TRANSLATION and WRONG_LICENSE_TYPE) is
   * defined by reference to another constant, so it always has that constant's value, and either
   * spelling compares the same.
   */
  public final static int GPSTAT_NO_LICENSE = GPSTAT_NO_LICENCE;
  public final static int GPSTAT_GSERVER_NOT_STARTED = GPSTAT_SERVER_NOT_STARTED;
  /** The operation was completed successfully **/
  public final static int GPSTAT_OK = 1;
  public final static int GPSTAT_FILE_ACCESS_ERROR = 2;
  public final static int GPSTAT_TRANSLATION_ERROR = 3;
  public final static int GPSTAT_ERROR_TRANSLATION = GPSTAT_TRANSLATION_ERROR;
  public final static int GPSTAT_NO_SUCH_PROCESS = 4;
  public final static int GPSTAT_ESO_BLOCKING = 5;
  public final static int GPSTAT_ENCRYPTED_ACCESS = 6;
  /** An unclassified error has arisen **/
  public final static int GPSTAT_UNCLASSIFIED_ERROR = 7;
  public final static int GPSTAT_SERVER_BUSY = 8;
  public final static int GPSTAT_INSTANTIATION_FAILURE = 9;
  public final static int GPSTAT_SOLVERCONFIG_FAILURE = 10;
  public final static int GPSTAT_OPTESTCONFIG_FAILURE = 11;
  public final static int GPSTAT_ACTIVITY_FAILURE = 12;
  public final static int GPSTAT_WRONG_LICENCE_TYPE = 13;
  public final static int GPSTAT_WRONG_LICENSE_TYPE = GPSTAT_WRONG_LICENCE_TYPE;
  public final static int GPSTAT_NO_QUEUE = 14;
  public final static int GPSTAT_NO_EVENT = 15;
  /** The activity priority is invalid **/
  public final static int GPSTAT_INVALID_PRIORITY = 16;
  /** The event queue capacity is invalid **/
  public final static int GPSTAT_INVALID_QUEUE_CAPACITY = 17;
  public final static int GPSTAT_WRONG_EVENT_SEQUENCE = 18;
  public final static int GPSTAT_WRONG_INPUT_SIZE = 19;
  public final static int GPSTAT_WRONG_OUTPUT_SIZE = 20;
  public final static int GPSTAT_NO_STATUS = 21;
  public final static int GPSTAT_FULL_QUEUE = 22;
  public final static int GPSTAT_INVALID_LICENSE = 23;
  public final static int GPSTAT_INVALID_LICENSE_SUBTYPE = 24;
  public final static int GPSTAT_SERVER_ALREADY_RUNNING = 25;
  public final static int GPSTAT_INTERRUPT_CALLED = 26;
  public final static int GPSTAT_NO_ENCRYPTION_ALLOWED = 27;
  public final static int GPSTAT_SELECT_ENCRYPTED_ONLY = 28;
  public final static int GPSTAT_MESSAGING_FAILED = 29;
  public final static int GPSTAT_DUMMY_GBA = 30;
  /** You tried to decrypt a process with an invalid password **/
  public final static int GPSTAT_INVALID_DECRYPTION_PASSWORD = 31;
  public final static int GPSTAT_INVALID_ESO_FLAG = 32;
  public final static int GPSTAT_INTERRUPT_WITH_RESULTS = 33;
  /** Memory error **/
  public final static int GPSTAT_BAD_ALLOC = 34;
  public final static int GPSTAT_FO_ERROR = 35;
  public final static int GPSTAT_NOT_FOUND = 36;
  /** Invalid diagnostic level **/
  public final static int GPSTAT_INVALID_DIAG_LEVEL = 37;
  public final static int GPSTAT_INTERNAL_ERROR = 999;
  public final static int GPSTAT_EACCES = 1000;
  public final static int GPSTAT_ENAMETOOLONG = 1001;
  public final static int GPSTAT_ENOENT = 1002;
  public final static int GPSTAT_ENOTDIR = 1003;
  /**
   * Event codes run 0 to 23 with no gaps. GPE_FPI_PAUSE shares 0 with two status constants, so a
   * bare int cannot show whether it is an event or a status.
   */
  public final static int GPE_FPI_PAUSE = 0;
  public final static int GPE_FPI_GET = 1;
  public final static int GPE_FPI_SEND = 2;
  public final static int GPE_ACTIVITY_FINISH = 3;
  public final static int GPE_FPI_SENDMATHINFO = 4;
  public final static int GPE_FPI_LINEARISE = 5;
  public final static int GPE_START = 6;
  /** Interrupt called **/
  public final static int GPE_ACTIVITY_INTERRUPT = 7;
  public final static int GPE_SIMULATION_START = 8;
  public final static int GPE_OPTIMISATION_START = 9;
  public final static int GPE_ESTIMATION_START = 10;
  public final static int GPE_FOI_GET = 11;
  public final static int GPE_EXPERIMENT_DESIGN_START = 12;
  public final static int GPE_MSG_STARTGROUP = 13;
  public final static int GPE_MSG_ENDGROUP = 14;
  public final static int GPE_MSG_MESSAGE = 15;
  public final static int GPE_MSG_TABLE = 16;
  public final static int GPE_MSG_INPUT = 17;
  public final static int GPE_SELECT_FINISH = 18;
  public final static int GPE_WRITE_FINISH = 19;
  public final static int GPE_SAVE_FINISH = 20;
  public final static int GPE_COMMAND_FINISH = 21;
  public final static int GPE_FOI_GET_STRING = 22;
  public final static int GPE_OPTIMISATION_ITERATION = 23;
  /**
   * MOE_ codes start at 1001, clear of the GPE_ range, but they share 1001 and 1002 with
   * GPSTAT_ENAMETOOLONG and GPSTAT_ENOENT.
   */
  public final static int MOE_GET_MATERIAL_OBJECT = 1001;
  public final static int MOE_METHOD_CALL = 1002;
  public final static int FPI_REAL = 1;
  public final static int FPI_INTEGER = 2;
  public final static int FPI_LOGICAL = 3;
  /**
   * FO_REAL, FO_INTEGER and FO_LOGICAL repeat the values of FPI_REAL, FPI_INTEGER and FPI_LOGICAL;
   * FO_ adds FO_STRING as 4.
   */
  public final static int FO_REAL = 1;
  public final static int FO_INTEGER = 2;
  public final static int FO_LOGICAL = 3;
  public final static int FO_STRING = 4;
  /**
   * These three reuse 0 to 2, which overlaps FPI_FAIL and FPI_SUCCESS at 0 and 1, so these groups
   * are told apart by context, not by value.
   */
  public final static int FPI_INPUT = 0;
  public final static int FPI_ALGEBRAIC = 1;
  public final static int FPI_DIFFERENTIAL = 2;
  public final static int FPI_FAIL = 0;
  public final static int FPI_SUCCESS = 1;
  /** Start option flags; they may be combined bitwise **/
  public final static int START_PARALLEL = 1;
  /**
   * Each START_ flag is a distinct power of two, so OR-ing them loses nothing. For example,
   * START_PARALLEL | START_WRITE_UT_DATA is 17, and (options & START_QUEUE_FOR_LICENSES) != 0
   * tests just that one flag.
   */
  public final static int START_QUEUE_FOR_LICENSES = 2;
  public final static int START_OLD_EVENT_MECHANISM = 4;
  public final static int START_NO_CREATE_DIRECTORIES = 8;
  public final static int START_WRITE_UT_DATA = 16;
}
