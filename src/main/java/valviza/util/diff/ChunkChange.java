package valviza.util.diff;

/**
* A change operation in a change list
*/
public class ChunkChange extends Chunk
{
  // Lines are stored internally as indexes (0..)
  protected int ld1;
  protected int lf1;
  protected int ld2;
  protected int lf2;

  public int lowLine(int filenum)
  {
    if(filenum==0)
      return ld1;
    else
      return ld2;
  }

  /**
   * Low is the stored value and high adds one, e.g. ld1=2, lf1=4 gives low 2, high 5, three lines.
   */
  public int highLine(int filenum)
  {
    if(filenum==0)
      return lf1+1;
    else
      return lf2+1;
  }

  public int numLines(int filenum)
  {
    if(filenum==0)
      return (lf1-ld1)+1;
    else
      return (lf2-ld2)+1;
  }
}
