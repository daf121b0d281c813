/*
 * Static helpers walk, search, measure and print ANTLR trees built from ASTWithOffset nodes, and
 * run a named GpromsParser rule over a reader. Each walker hands the visitor an array of matched
 * nodes: walk and postOrderWalk reuse a one-element array, while find fills one slot per pattern
 * element, so visitors that keep results must copy the array. A visitor returning true from
 * nodeVisited stops the search, and walk also calls nodeExited on visitors that implement
 * ASTNodeExitHandler. findRange uses walk with FindStartEndVisitor to get the source span of a
 * subtree. Parsing reuses one lexer per thread and caches rule methods by name.
 */
package valviza.gpparser;

import antlr.debug.misc.ASTFrame;

import com.google.common.base.Joiner;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.util.ErrorService;
import valviza.util.IntegerRange;
import valviza.util.ProfilerLocator;

public class ASTUtils
{
   /**
    * DEEP lets walk and find descend into children; SHALLOW keeps walk on the given sibling chain,
    * and find then descends only below a node that matched part of the pattern.
    */
   public static enum Depth { DEEP, SHALLOW }

   /**
    * Keeps the array from the first hit and stops the walk there; once the walker has stopped it
    * no longer writes to that array.
    */
   public static class FindVisitor implements GpromsASTVisitor
   {
      private ASTWithOffset[] m_Result = null;

      @Override
      public boolean nodeVisited( ASTWithOffset[] ast )
      {
         m_Result = ast;
         return true;
      }

      public ASTWithOffset[] getResult()
      {
         return m_Result;
      }
   }

   /**
    * Collects every hit: the copy is needed because walkers reuse one array for all hits, and
    * returning false keeps the search going.
    */
   public static class FindMultipleVisitor implements GpromsASTVisitor
   {
      List<ASTWithOffset[]>   m_Result = new ArrayList<ASTWithOffset[]>();

      @Override
      public boolean nodeVisited( ASTWithOffset[] ast )
      {
         m_Result.add( Arrays.copyOf( ast, ast.length ) );
         return false;
      }

      public List<ASTWithOffset[]> getResult()
      {
         return m_Result;
      }

   }

   /**
    * A null quitAt never equals a visited node, and walk also follows from's later siblings, so
    * the range covers from, its subtree and all siblings after it.
    */
   static public IntegerRange findRange( ASTWithOffset from )
   {
      return findRange( from, null );
   }

   static public IntegerRange findRange( ASTWithOffset from, ASTWithOffset quitAt )
   {
      FindStartEndVisitor rangeFinder = new FindStartEndVisitor( quitAt );
      ASTUtils.walk( rangeFinder, from );
      return rangeFinder.getRange();
   }

   public static class FindStartEndVisitor implements ASTNodeExitHandler
   {
      final private ASTWithOffset   m_QuitAt;
      /**
       * The range starts inverted (start 999999999, end -1), so the first non-negative offsets
       * replace both bounds; if no node carries offsets, the range comes back unchanged.
       */
      final private IntegerRange    m_Range = new IntegerRange( 999999999, -1 );
      /**
       * True when a node of the type tested in nodeExited was left after the node that set the
       * current end.
       */
      private boolean               m_EndAdjustmentNeeded = false;

      public FindStartEndVisitor( ASTWithOffset quit )
      {
         m_QuitAt = quit;
      }

      @Override
      public boolean nodeVisited( ASTWithOffset[] ast )
      {
         // The check is by identity, and returning true ends the whole walk, so nodes after quitAt
         // in walk order are not counted.
         if ( m_QuitAt == ast[0] )
            return true;

         int   start = ast[0].getStartOffset();
         // A negative offset means the node has no source position (ASTWithOffset defaults to -1),
         // so it is skipped.
         if ( start >= 0 )
            if ( start < m_Range.start )
               m_Range.start = start;

         int   end = ast[0].getEndOffset();
         if ( end >= 0 )
            if ( end > m_Range.end )
            {
               m_Range.end = end;
               // A new, larger end clears any earlier flag. For example, a node ending at 20, then
               // an exit that sets the flag, then a node ending at 25 leaves the flag false.
               m_EndAdjustmentNeeded = false;
            }

         return false;
      }

      public void nodeExited( ASTWithOffset[] ast )
      {
         // Leaving a node of token type 5 marks the end offset as needing adjustment
         m_EndAdjustmentNeeded |= (ast[0].getType() == GpromsTokenTypes.TK_DISTRIBUTION_INDEX);
      }

      public IntegerRange getRange()
      {
         return m_Range;
      }

      public boolean isEndAdjustmentNeeded()
      {
         return m_EndAdjustmentNeeded;
      }

   }

   /**
    * Gathers the text of visited nodes in visit order, skipping types registered through ignore;
    * toString joins them with ", ".
    */
   public static class PrintVisitor implements GpromsASTVisitor
   {
      private List<String> m_Found = Lists.newArrayList();
      private Set<Integer> m_Ignore = Sets.newHashSet();

      public void ignore( int type )
      {
         m_Ignore.add( type );
      }

      @Override
      public boolean nodeVisited( ASTWithOffset[] matchedNodes )
      {
         // The last slot is the visited node for walk, which passes a one-element array, and the
         // deepest pattern node for a full find match.
         ASTWithOffset node = matchedNodes[ matchedNodes.length - 1 ];
         if ( !m_Ignore.contains( node.getType() ) )
            m_Found.add( node.getText() );

         return false;
      }

      @Override public String toString()
      {
         return Joiner.on( ", " ).join( m_Found );
      }
   }

   static public void postOrderWalk( GpromsASTVisitor visitor, ASTWithOffset ast )
   {
      ASTWithOffset[]   match = new ASTWithOffset[1];
      postOrderTraverse( visitor, ast, match );
   }

   /**
    * The visit order is children first, then the node itself, then its later siblings, and each
    * sibling is handled by a nested call.
    */
   static private void postOrderTraverse( GpromsASTVisitor visitor, ASTWithOffset ast, ASTWithOffset[] match )
   {
      if ( ast == null )
         return;

      // First process children
      postOrderTraverse( visitor, ast.getFirstChild(), match );

      // Than process node itself
      match[0] = ast;
      // Returning true skips only the remaining siblings in this chain: the caller ignores the
      // result, so the parent and the parent's siblings are still visited.
      if ( visitor.nodeVisited( match ) )
         return;

      // last - process next parallel node
      postOrderTraverse( visitor, ast.getNextSibling(), match );
   }

   static public boolean walk( GpromsASTVisitor visitor, ASTWithOffset ast )
   {
      ASTWithOffset[]   match = new ASTWithOffset[1];
      return walkInternal( visitor, ast, Depth.DEEP, match );
   }

   /**
    * Performs a pre-order walk over ast and its following siblings. A true from nodeVisited at any
    * depth is passed up through every level and ends the walk.
    */
   static private boolean walkInternal( GpromsASTVisitor visitor, ASTWithOffset ast, Depth depth, ASTWithOffset[] match )
   {
      while ( ast != null )
      {
         match[0] = ast;
         if ( visitor.nodeVisited( match ) )
            return true;

         if ( depth == Depth.DEEP )
            if ( walkInternal( visitor, ast.getFirstChild(), depth, match ) )
               return true;

         if ( visitor instanceof ASTNodeExitHandler )
         {
            ASTNodeExitHandler   exit = (ASTNodeExitHandler) visitor;
            // The slot is reset because visiting the children overwrote the shared array.
            match[0] = ast;
            exit.nodeExited( match );
         }

         ast = ast.getNextSibling();
      }

      return false;
   }

   static public boolean find( GpromsASTVisitor visitor, ASTWithOffset ast, int[] type, String[] text, Depth depth )
   {
      return findInternal( visitor, ast, type, text, depth, false );
   }

   static private boolean findInternal( GpromsASTVisitor visitor, ASTWithOffset ast,
                                        int[] type, String[] text, Depth depth, boolean produceCombinatorialResults )
   {
      // Each pattern element pairs a type with a text; a null text matches any text of that type.
      if ( type.length != text.length )
         throw new IllegalArgumentException( "Length of type and text arrays do not match." );
      if ( depth == Depth.SHALLOW )
         assert !produceCombinatorialResults;

      // matches[i] holds the node that matched pattern element i; slots are overwritten as the
      // search moves on and are never cleared.
      ASTWithOffset[]   matches = new ASTWithOffset[type.length];

      return findRecursive( visitor, ast, type, text, depth, produceCombinatorialResults, matches, 0 );
   }

   /**
    * Matches the pattern as a chain of descendants: element prevMatched is tried against ast and
    * its siblings, and a hit moves on to the next element among that node's children. For type {A,
    * B} and text {null, "x"}, an A node goes into matches[0], and each B below it whose text
    * equals "x", ignoring case, reports matches to the visitor.
    */
   static private boolean findRecursive( GpromsASTVisitor visitor, ASTWithOffset ast, int[] type, String[] text,
                                         Depth depth, boolean produceCombinatorialResults,
                                         ASTWithOffset[] matches, int prevMatched )
   {
      while ( ast != null )
      {
         // Check for full or partial hit
         boolean  isMatching = false;
         boolean  fullMatch = false;
         if ( type[ prevMatched ] == ast.getType() )
         {
            String   txtToMatch = text[ prevMatched ];
            isMatching = txtToMatch == null? true: txtToMatch.equalsIgnoreCase( ast.getText() );

            if ( isMatching )
            {
               // append partial match
               matches[ prevMatched ] = ast;
               fullMatch = (prevMatched == type.length - 1);

               // report full match results
               if (  fullMatch  &&  visitor.nodeVisited( matches )  )
                  return true;
            }
         }

         // Process children if we going to search deeply next level OR
         // we still need to match matches[ prevMatched + 1 ]
         if (  isMatching  ||  (depth == Depth.DEEP)  )
         {
            // A partial match moves on to the next pattern element. A full match, or a node that
            // did not match (reached here only with DEEP), keeps the same element for the
            // children.
            int      nextMatchLevel = prevMatched + (isMatching && !fullMatch? 1: 0);

            if (  findRecursive( visitor, ast.getFirstChild(), type, text, depth, produceCombinatorialResults,
                                 matches, nextMatchLevel )  )
               return true;
         }

         // Start new search attempt with the first match pattern
         if (  produceCombinatorialResults  &&  isMatching  &&  prevMatched == 0  &&
                 findRecursive( visitor, ast.getFirstChild(), type, text, depth, produceCombinatorialResults,
                                matches, 0 )  )
               return true;

         ast = ast.getNextSibling();
      }

      return false;
   }

   /**
    * Checks ast itself first and then its following siblings; the result is null when none has the
    * type.
    */
   static public ASTWithOffset findSiblingByType( ASTWithOffset ast, int type )
   {
      while ( ast != null )
      {
         if (  ast.getType() == type  )
            return ast;

         ast = ast.getNextSibling();
      }

      return null;
   }

   /**
    * Returns the node just before target in the chain that starts at from; the result is null when
    * target is from itself or the chain ends before reaching target.
    */
   static public ASTWithOffset findPrevSibling( ASTWithOffset from, ASTWithOffset target )
   {
      ASTWithOffset  prev = null;

      while (  from != target  )
      {
         if (  from == null  )
         return null;

         prev = from;
         from = from.getNextSibling();
      }

      return prev;
   }

   /**
    * In case of parsing error returns the parser with the error recorded.
    * @param parserRule - name of the GpromsParser rule method to invoke
    */
   static public GpromsParser    invokeGpromsParse( String parserRule, Reader reader )
   {
      return  invokeGpromsParse( parserRule, reader, 0 );
   }

   /**
    * Resolves the rule name to a public no-argument GpromsParser method and invokes it by
    * reflection; the profiling step is closed in the finally block on every path.
    */
   static public GpromsParser    invokeGpromsParse( String parserRule, Reader reader, int initialOffset )
   {
      ProfilerLocator.get().startStep( PARSE_PROFILING_NAME );

      // Set up ANTLR stuff
      GpromsLexer.InputState  is = new GpromsLexer.InputState( reader );
      is.setInitialTokenOffset( initialOffset );
      // The thread's lexer is reused and only its input state is replaced, so a nested call on the
      // same thread would replace the outer call's input.
      GpromsLexer lexer = s_Lexer.get();
      lexer.setInputState( is );
      GpromsParser   parser = new GpromsParser( lexer );

      try
      {
         // An unknown rule name makes getMethod fail in the cache loader, and the cache reports
         // that as an ExecutionException.
         Method   method = PARSE_METHOD_CACHE.get( parserRule );
         // On a normal return the check below is skipped, and the parser comes back with only the
         // errors the rule recorded itself.
         method.invoke( parser );
         return parser;
      }
      catch ( ExecutionException e )
         { ErrorService.error( "Method 'GpromsParser." + parserRule + "()' was not found", e.getCause() ); }
      catch ( IllegalArgumentException e )
         { ErrorService.error( e ); }
      catch ( IllegalAccessException e )
         { ErrorService.error( e ); }
      catch ( InvocationTargetException e )
         { }
      finally
      {
         ProfilerLocator.get().finishStep( PARSE_PROFILING_NAME );
      }

      // In each branch we assume error, so this check is just to prevent errorless 'parsed'
      if ( parser.getErrorCount() == 0 )
      {
         GpromsParseError  error = new GpromsParseError();
         error.col = 0;
         error.line = 0;
         error.message = "Syntax error (reason not given).";
         parser.addError( error );
      }

      // This line is reached only after an exception, and by now the parser carries at least one
      // error.
      return parser;
   }

   static public boolean testGpromsParse( String parseRule, String text )
   {
      GpromsParser   parser = invokeGpromsParse( parseRule, new StringReader( text ) );

      // Passing needs both a built tree and no recorded errors; any exception path in
      // invokeGpromsParse leaves an error, so the test then fails.
      return parser.getAST() != null  &&  parser.getErrorCount() == 0;
   }

   static public ASTWithOffset findSiblingBeforeOffset( ASTWithOffset ast, int offset )
   {
      if ( ast == null )
         return null;

      ASTWithOffset  cur = null;
      ASTWithOffset  next = ast;

      // The loop stops at the first sibling starting at or after offset and keeps the one before
      // it. With starts 0, 10, 20 and offset 15, the node at 10 is returned, and offset 0 gives
      // null.
      for ( ; next != null  &&  next.getStartOffset() < offset; next = next.getNextSibling() )
         cur = next;

      return cur;
   }

   static public String    toString( ASTWithOffset ast )
   {
      StringBuilder  sb = new StringBuilder();
      printAST( ast, sb, 0 );
      return sb.toString();
   }

   static private void printAST( ASTWithOffset ast, StringBuilder builder, int indent )
   {
      while ( ast != null )
      {
         // Each depth level adds two spaces of indent, and each node's children are printed before
         // its next sibling.
         for ( int count = 0; count != indent; ++count )
            builder.append( "  " );
         builder.append( ast.getText() ).append( '\n' );

         printAST( ast.getFirstChild(), builder, indent + 1 );
         ast = ast.getNextSibling();
      }
   }

   static public void  debugAST( ASTWithOffset ast )
   {
      if (  ast != null  )
      {
         System.out.println(  ast.toStringTree()  );

         // Opens ANTLR's Swing tree viewer, so this call needs a display.
         ASTFrame  fr = new ASTFrame( "What is this AST?", ast );
         fr.setVisible( true );
      }
   }

   private static final String    PARSE_PROFILING_NAME = "parse (ANTLR)";
   /**
    * Keeps one lexer per thread, created without input; invokeGpromsParse attaches new input to it
    * on each call.
    */
   private static final ThreadLocal<GpromsLexer> s_Lexer = new ThreadLocal<GpromsLexer>() {
         @Override
         protected GpromsLexer initialValue() {
            return new GpromsLexer( (Reader) null );
         }
   };
   /**
    * Each rule method is looked up once per name and reused on later calls.
    */
   private static LoadingCache<String, Method> PARSE_METHOD_CACHE = CacheBuilder.newBuilder().build(
      new CacheLoader<String, Method>() {
         public Method load( String parserRule ) throws Exception
         {
            return GpromsParser.class.getMethod( parserRule );
         }
      });
}
