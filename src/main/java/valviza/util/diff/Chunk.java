package valviza.util.diff;

import java.io.Serializable;

/**
 * Class representing a section of a diff list that is result of comparing
 * two sources, represented by indexes that levels line numbers in source.
 */
public abstract class Chunk implements Serializable
{
  /**
   * Links each chunk to the one after it in result order; createChunks sets this and leaves the
   * last chunk's link null.
   */
  protected Chunk next=null;
/**
 * Returns the lowest line affected
 * @param filenum The file number (0 or 1)
 * @return The low line
 */
public abstract int lowLine(int filenum);
/**
 * Returns the highest line affected
 * @param filenum The file number (0 or 1)
 * @return The high line
 */
public abstract int highLine(int filenum);
  /**
   * Returns the number of lines affected
   * @param filenum The file number (0 or 1)
   * @return The number of lines
   */
  public abstract int numLines(int filenum);

}
