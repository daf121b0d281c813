package valviza.util.diff;

/**
* A delete operation in a change list
*/
public class ChunkDel extends Chunk
{
  // Lines are stored internally as indexes (0..)
  protected int ld1;
  protected int lf1;
  protected int ld2;

  public int lowLine(int filenum)
  {
    if(filenum==0)
      return ld1;
    else
      return ld2+1;
  }

  public int highLine(int filenum)
  {
    if(filenum==0)
      return lf1+1;
    else
      return ld2+1;
  }

  /**
   * File 1 counts only the line the deletion sits against; file 0 counts ld1 to lf1 inclusive.
   */
  public int numLines(int filenum)
  {
    if(filenum==0)
      return (lf1-ld1)+1;
    else
      return 1;
  }
}
