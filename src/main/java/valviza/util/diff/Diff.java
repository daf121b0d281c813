package valviza.util.diff;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.util.StringUtils;

/**
 * This class is the main class for the Diff functionality. After setting
 * the appropriate parameters, the type of compare can be called with the two
 * buffers. The type of compare then calls the number of compare commands required
 * to complete the process.
 * The results can be obtained in the form of a <code>List<Chunk></code> where
 * <code>each Chunk</code> represents a change between the two files.
 *
 * This class can be used for other sources besides files since it uses buffers
 * as input.
 *
 * This algorithm is implementation of the greedy lcs/ses string-matching algorithm
 * by  Eugene W. Myers.
 *
 */
public class Diff
{
/**
 * Starts empty so the getters work before any diff; a run over identical inputs sets it empty
 * again.
 */
protected List<Chunk> m_Chunks=Collections.emptyList();

  /**
   * Specifies insert operation
   */
public static final int INSERT=1;
  /*
   * Specifies delete operation
   */
public static final int DELETE=2;

private boolean m_IgnoreWhitespace=false;
private boolean m_IgnoreBlankLines=false;
private boolean m_IgnoreCase=false;


  /**
   *  Enables/Disables case checking on compares
   */
public void setIgnoreCase(boolean ignoreCase)
{
    m_IgnoreCase = ignoreCase;
}

  /**
   * Enables/Disables white space checking on compares
   */
public void setIgnoreWhitespace(boolean ignoreWhitespace)
{
    m_IgnoreWhitespace = ignoreWhitespace;
}

  /**
   * Returns true if case is ignored on compares
   */
public boolean isIgnoreCase()
{
    return m_IgnoreCase;
}

  /**
   * Returns true if white space is ignored on compares
   */
public boolean isIgnoreWhitespace()
{
    return m_IgnoreWhitespace;
}

public boolean isIgnoreBlankLines()
{
	return m_IgnoreBlankLines;
}

public void setIgnoreBlankLines(boolean blank)
{
 	m_IgnoreBlankLines = blank;
}

public List<Chunk> getChunks()
{
    return Collections.unmodifiableList(m_Chunks);
}

public int getChunkCount()
{
     return (m_Chunks.size());
}

/**
 * Only the comparison copies are converted; the original instance is returned when nothing
 * changed. Trimming before reducing whitespace makes leading and trailing spaces irrelevant.
 */
private String convertLine(String s)
{
  String mod = s;
  if(m_IgnoreWhitespace)
  {
   mod = StringUtils.reduceWhitespace(mod.trim());
  }
  if(m_IgnoreCase)
  {
    mod = mod.toUpperCase();
  }
  if(!mod.equals(s))
    return mod;
  else
   return s;
}

/**
 * Used to diff two strings char by char
 *
 * @param a The first string to diff
 * @param b The second string to diff
 */
public void diffCharactersInString(String a,String b)
{
    ArrayList<String> origA=new ArrayList<>(a.length()),
            origB=new ArrayList<>(b.length());
    int i;
    for(i=0;i<a.length();i++)
    {
        origA.add(Character.toString(a.charAt(i)));
    }
    for(i=0;i<b.length();i++)
    {
        origB.add(Character.toString(b.charAt(i)));
    }
    diffArrays(origA,origB);
}

/**
 * Diffs the two buffers
 * @param in First buffer to diff
 * @param inn Second buffer to diff
 */
  public void diffBuffer(BufferedReader in,BufferedReader inn) throws IOException
{
    String s;
    ArrayList<String> origA=new ArrayList<>(),
            origB=new ArrayList<>();
    /**
     * Read in the two buffers line by line
     */
    while ((s = in.readLine()) != null)
    {
        origA.add(s);
    }
    while ((s = inn.readLine()) != null)
    {
        origB.add(s);
    }
    diffArrays(origA,origB);
}

/**
 *  Diffs the two arrays of strings
 *  @param origA The first array
 *  @param origB The second array
 */
public void diffArrays(ArrayList<String> origA, ArrayList<String> origB)
{
    int m, n, maxlines;
    int origin;
    int row;
    int col;
    int lower;
    int upper;
    int max_d;
    int k;
    int d;
    ArrayList<String> modA=new ArrayList<>(),
            modB=new ArrayList<>();
    //Iterate to create modified arrays
    for(String s:origA)
    {
      modA.add(convertLine(s));
    }
    for(String s:origB)
    {
      modB.add(convertLine(s));
    }

    m = origA.size();
    n = origB.size();
    /**
     * Many of the array index quantities vary from the paper due to the
     * fact that Java arrays are indexed starting at zero, not one.
     * These quantities are marked with comment: "ZERO"
     */
    maxlines = (m > n) ? m : n;
    // Diagonal k is stored at index k + origin; with k in -maxlines..maxlines that needs
    // 2*maxlines+1 slots, e.g. m=3, n=5 gives 11.
    origin = maxlines;
    // The edit distance never exceeds m + n, which is at most 2*maxlines, so the loop always
    // reaches the end.
    max_d = 2 * maxlines ;                           // ZERO
    int[] last_d=new int[2 * maxlines + 1];
    Edit[] script = new Edit[2 * maxlines + 1];

      {
        /**
         * these arrays are indexed by k, so they have 2L+1 entries.
         * since k can range between -L and +L, we add L to find
         * an index in the (zero based) [] array.
         * k is a line index (from the LCS matrix)
         */

        for( row = 0; row < m && row < n ; ++row)
        {
          // Skips the common leading lines before any edit is recorded.
          if( !modA.get(row).equals( modB.get(row)) )
            break;
        }

        last_d[ origin ] = row;
        script[ origin ] = null;
        /**
         * row < m, row < n, modA[row] == modB[row] , 0 <= row < last_d[origin]
         */

        /**
         * outer loop. as explained in the paper, we'll be moving
         * our furthest reaching points by one unit on each
         * iteration. each iteration is characterized by the
         * value of 'd'
         */

        lower = ( row == m ) ? origin + 1 : origin - 1;
        upper = ( row == n ) ? origin - 1 : origin + 1;
        /**
         * remember that in the algorithm the diagonals only go
         * from -M to +N, by steps of two. now we're just
         * going to march from the smallest diagonal we care
         * about to the largest. if we shrink the size of the
         * interval we're tracking, we'll increment lower
         * and decrement upper
         */
        if( lower > upper)
        {
          /**
           * we're all done. both strings were totally identical.
           */
          m_Chunks=Collections.emptyList();
          return ;
        }


        for( d = 1; d <= max_d; d++ )
        {
          /**
           * lower and upper are indicators of how far along
           * we are in the LCS matrix. in particular, we can
           * look at d and figure out which diagonal we're
           * going to.
           */

          /* diagonal loop */

          for( k = lower; k <= upper ; k+=2 )
          {
            Edit e=new Edit();
            /**
             * follow the two possible paths leading to a given diagonal
             * going forwards we come from k-1 and k+1. +1 will be added
             * by the time we see the next point.
             * here too we are basically deciding whether we're going to
             * add a deletion or an insertion. (i.e. move towards the
             * top or the right hand side of the matrix.)
             * then we 'chase the snake'. that is,
             * we add to row while row == col.
             * of course, we also keep track of our position with col.
             */

            if( k != origin - d
                && ( k == origin + d
                || last_d[ k + 1 ] < last_d[ k - 1 ]) )
            {
              /* vertical move. start from below */
              row = last_d[ k - 1 ];
              e.setnext(script[ k - 1 ]);
              e.setop(Diff.INSERT) ;

            }
            else
            {
              /* horizontal move. start from left */
              row = last_d[ k + 1 ] +1 ;        // +1 becomes +0
              e.setnext(script[ k + 1 ]);
              e.setop(Diff.DELETE);
            }
            // Line1 of a delete and line2 of an insert are 1-based numbers of the affected line,
            // hence the "- 1" when the lines are read later.
            e.setline1(row) ;
            col = row + k - origin ;
            e.setline2(col);

            /**
             * record the current edit cmd in the results array
             */
            script[ k ] = e;

            /**
             * snake one diagonal
             */
            while( row < m && col < n && modA.get(row).equals(modB.get( col)) )
            {
              ++row;
              ++col;
            }
            last_d[ k ] = row ;

            /**
             * check for fulfilled conditions
             */
            if( row == m && col == n )
            {
              m_Chunks=createChunks(script[k],modA,modB);
              return;
            }

              /**
             * adjust indexes
             */
            if( row == m ) lower = k + 2 ;
            if( col == n ) upper = k - 2 ;

          }

          /**
           * adjust indexes
           */

          --lower ;
          ++upper ;

        }

      }

  }//End diff


  /**
   Creates chunks from the chain of Edits
  */
@VisibleForTesting
protected List<Chunk> createChunks(Edit start, List<String> listA, List<String> listB)
{
    ArrayList<Chunk> result=new ArrayList<>();
    // we don't care how many. we want to know their line ranges.
    Edit ep = null;
    Edit behind = null;
    // Reverses the chain in place into file order; the edits cannot be walked newest-first
    // afterwards.
    Edit ahead = start;
    Edit a = null;
    Edit b=null;

    /**
     * we want to transform the edit script into a chain of
     * change commands. reverse it.
     */
   while( ahead != null )
   {
        behind = ep ;
        ep = ahead ;
        ahead = ahead.next;
        ep.next = behind ;
   }

   /**
    let's see what these edits are.
    */

   while( ep != null )
   {
       b=ep;
       if( ep.op ==Diff.INSERT)
       {
           /**
            insertion.
            **/
           ep=createChunksFromInsertEdit(listB,ep,b,result);
       }
       else /* delete */
       {
           /**
            find adjacent segments of pure deletes, treat as a unit
            */

           do
           {
               // Groups deletes of consecutive A lines; a ends on the last of the run and b on the
               // edit after it.
               a = b ;
               b = b.next ;
           } while( b != null && b.op == Diff.DELETE && b.line1 == a.line1+1) ;
           /**
            everything from next to a is an edit
            */
            Preconditions.checkNotNull(a);
            // An insert at the same A position right after the deletes turns the pair into one
            // change chunk.
            if(b!=null && b.op==Diff.INSERT && b.line1==a.line1)
            {
                /*
                 * the line ranges are related. call it a change
                 */
                ep=createChunksFromChangeEdit(ep,a,b,result);
                // continue at next
            }
            else
            {
                // just a deletion
                ep=createChunksFromDeleteEdit(listA, ep, a, b, result);
                // continue at b
            }
       }
   }
   return result;
}

  /**
   Create a chunk (chain) from a Insert edit

  @param listB Strings from the B group
  @param ep Edit for "next" edit
  @param b First edit for b
  @param result Set of changes
  @return Edit for "next" edit
 */
private Edit createChunksFromInsertEdit(List<String> listB, Edit ep, Edit b, List<Chunk> result)
{

    Edit a=ep;
    Edit behind=a.next;
    // Moves a to the last insert at the same A position so lf2 covers the whole run.
    while(behind!=null && behind.op==INSERT && ep.line1==behind.line1)
    {
        a = behind ;
        behind= behind.next;
    }
    /*
     * everything from b to next is an insertion.
     */
    ChunkAdd add=new ChunkAdd();
    add.ld1 = ep.line1 ;         /* line after which insertion takes place */
    add.ld2 = ep.line2 ;         /* file2 (current) index of insert line */
    add.lf2 = a.line2 ;
    boolean blank=true;
    do
    {
        if(blank)
        {
            String line=listB.get(ep.line2 - 1);
            if(line.trim().length()>0)
                blank=false;
        }
        ep = ep.next ;

    } while( ep != null && ep.op == INSERT && ep.line1 == b.line1 ) ;
    add.next=null;
    // The edits are still consumed, so an all-blank insertion is dropped without a chunk.
    if(m_IgnoreBlankLines && blank)
    {
        return ep;
    }
    if(!result.isEmpty())
      result.get(result.size()-1).next= add;
    result.add(add);
    return ep;
}

  /**
   * Create a chunk (chain) from a Change edit
  @param ep Edit for the "next" edit
  @param a Edit for "first" edit
  @param b Edit for "last" edit
  @param result Set of changes
  @return Edit to continue at
  */
private Edit createChunksFromChangeEdit(Edit ep, Edit a, Edit b, List<Chunk> result)
{
    ChunkChange cha=new ChunkChange();
    cha.ld1 = ep.line1 ;/* line in file1 after which the change takes place */
    cha.lf1 = a.line1 ; /* line in file1 before which the change takes place */

    /*
     * a change from ep to a to b
     * group them together, but how far do they go?
     */

    /*
     * grow our insertion chunk for as long as there are inserts
     * and they are from the same line in b. then they are all
     * part of this change.
     */
    int i=0;
    // b is an insert, so i is at least 1; e.g. b.line2=4 with three inserts gives lf2=6, assuming
    // consecutive line2 values.
    Edit behind=b;
    while( behind!= null && behind.op == INSERT && behind.line1 == b.line1)
    {
        ++i ;     // count lines going in
        behind = behind.next ;
    }
    cha.ld2 = b.line2 ;      /* file2 (current) index of the first insert line */
    cha.lf2=(i - 1)+b.line2;
    // First step past the deletes up to b, then past the inserts sharing b's A position. No
    // blank-line check is made for changes.
    do
    {
        ep = ep.next ;
    } while( ep != b ) ;
    do
    {
        ep = ep.next ;
    } while( ep != null && ep.op == INSERT && ep.line1 == b.line1 ) ;
    cha.next=null;
    if(!result.isEmpty())
       result.get(result.size() - 1).next = cha;
    result.add(cha);
    return ep;
}

    /**
     Create a chunk from a delete edit.
    * @param listA Strings from the A group
    * @param ep Edit for the "next' edit
    * @param a Edit for the "first' edit
    * @param b Edit for "last" edit
    * @param result Set of changes
    * @return Edit to continue at
   */
private Edit createChunksFromDeleteEdit(List<String> listA, Edit ep, Edit a, Edit b, List<Chunk> result)
{

    ChunkDel del=new ChunkDel();
    del.ld1 = ep.line1 ;          /* line in file1 after which deletion takes place */
    del.lf1 = a.line1 ;   /* line in file1 before which deletion takes place */
    del.ld2 = ep.line2 ;          /* file2 (current) index of deletion line */
    boolean blank=true;
    // Walks every delete up to b, which may be null at the end of the script.
    do
    {
        if(blank)
        {
            String line=listA.get(ep.line1 - 1);
            if(line.trim().length()>0)
                blank=false;
        }
        ep= ep.next ;
    } while( ep != b ) ;
    del.next=null;
    if(m_IgnoreBlankLines && blank)
    {
        return ep;
    }

    if(!result.isEmpty())
      result.get(result.size() - 1).next= del;
    result.add(del);
    return ep;
}

}//End class definition
