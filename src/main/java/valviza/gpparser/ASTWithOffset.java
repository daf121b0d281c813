/*
 * Serves as an ANTLR tree node that also carries the source span [start..end), the line and the
 * column of the token it came from, with -1 meaning unknown. Positions are copied from
 * TokenWithOffset tokens or from another ASTWithOffset, and equals compares nodes by type and
 * case-insensitive text alone. The typed child and sibling getters let tree walkers stay on this
 * class.
 */
package valviza.gpparser;

import antlr.CommonAST;
import antlr.Token;
import antlr.collections.AST;

import valviza.util.StringUtils;

public class ASTWithOffset  extends CommonAST
{
   /**
    * Starting offset of the original text from which this node was created (gets set during lexing)
    *
    */
   protected int   m_StartOffset = -1;
   /**
    * The end offset is exclusive, as the [start..end) form in toString shows.
    */
   protected int   m_EndOffset = -1;
   protected int   m_Line = -1;
   protected int   m_Column = -1;

   public ASTWithOffset() {}

   public ASTWithOffset( Token tok )
   {
      super( tok );
   }

   @Override
   public void  initialize( Token tok )
   {
      super.initialize( tok );

      // Line and column come from any token, but offsets come only from a TokenWithOffset;
      // otherwise the offsets keep their current values, which are -1 for a new node.
      if (  tok instanceof TokenWithOffset  )
      {
         m_StartOffset = ( (TokenWithOffset) tok ).getStartOffset();
         m_EndOffset = ( (TokenWithOffset) tok ).getEndOffset();
      }

      m_Line = tok.getLine();
      m_Column = tok.getColumn();
   }

   @Override
   public void initialize( AST ast )
   {
      super.initialize( ast );

      // A plain AST source leaves all four position fields unchanged.
      if (  ast instanceof ASTWithOffset  )
      {
         ASTWithOffset  awo = (ASTWithOffset) ast;
         m_StartOffset = awo.getStartOffset();
         m_EndOffset = awo.getEndOffset();
         m_Line = awo.getLine();
         m_Column = awo.getColumn();
      }
   }

   @Override
   public boolean equals( AST t )
   {
      // Offsets, positions and children play no part, so two nodes from different places in the
      // text compare equal.
      if ( t == null )
         return false;

      // check type
      if ( getType() != t.getType() )
         return  false;

      // check text
      String   tokText = getText();
      String   othText = t.getText();
      if ( !StringUtils.equalsIgnoreCase( tokText, othText ) )
         return  false;

      return  true;
   }

   public final int getStartOffset()
   {
      return  m_StartOffset;
   }

   public final int getEndOffset()
   {
      return  m_EndOffset;
   }

   public final int getLine()
   {
      return  m_Line;
   }

   public final int  getColumn()
   {
      return  m_Column;
   }

   @Override
   /**
    * @return a string of the form "text", &lt;type&gt; line, column [start..end), e.g "foo", &lt;LITSTRING&gt; 123, 45 [10..15)
    */
   public String toString()
   {
      String   typeName = "";
      // If the name lookup throws, the stack trace is printed and the type shows as empty.
      try
      {
         typeName = GpromsTokenUtils.getTokenNameForType( getType() );
      }
      catch ( Exception e)
      {
         e.printStackTrace();
      }

      String   tokText = getText();
      if ( m_Line == -1 )
         return  "\"" + tokText + "\", <" + typeName + ">";

      return  "\"" +tokText + "\", <" + typeName + "> " + m_Line + ", " + m_Column +
            " [" + getStartOffset() + ".." + getEndOffset() + ")";
   }

   @Override
   public ASTWithOffset getFirstChild() { return (ASTWithOffset) super.getFirstChild(); }

   @Override
   public ASTWithOffset getNextSibling() { return (ASTWithOffset) super.getNextSibling(); }

}
