/*
 * Records one insertion chunk built by Diff: ld1 anchors it in the first source, while ld2 through
 * lf2 span the added lines of the second.
 */
package valviza.util.diff;

/**
* An add operation in a change list
*/
public class ChunkAdd extends Chunk
{
  protected int ld1;
  protected int ld2;
  protected int lf2;

  public int lowLine(int filenum)
  {
    if(filenum==0)
      return ld1+1;
    else
      return ld2;
  }

  public int highLine(int filenum)
  {
    if(filenum==0)
      return ld1+1;
    else
      return lf2+1;
  }

  /**
   * Any filenum other than 0 means the second source; for ld2=3 and lf2=5 that gives 3 lines,
   * while file 0 counts only its single anchor line.
   */
  public int numLines(int filenum)
  {
    if(filenum==0)
      return 1;
    else
      return (lf2-ld2)+1;
  }
}
