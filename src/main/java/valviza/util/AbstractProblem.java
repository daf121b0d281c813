package valviza.util;

/**
 * Abstract Problem implementation.
 */
public abstract class AbstractProblem
   implements Problem
{
   private final Severity m_Severity;

   /** the hash code */
   private int m_Hash = 0;

   /**
    * Construct a problem of given severity.
    */
   public AbstractProblem( Severity type )
   {
      m_Severity = type;
   }

   /**
    * Returns the problem severity.
    *
    * @see Problem#getSeverity()
    */
   @Override
   final public Severity getSeverity()
   {
      return m_Severity;
   }

   /**
    * Returns a string representation of this problem.
    */
   @Override
   public String toString()
   {
      return m_Severity + ": " + getMessage();
   }//end method toString

   /**
    * Compares this problem to another.
    * <p> Two problems are considered equal if their severities and their
    * messages (ie return value of {@link #getMessage()}) are equal.
    *
    * @param obj the object to compare with this object.
    * @return true if the two problems are considered equal.
    */
   @Override
   public boolean equals( Object obj )
   {
      // If obj is not an AbstractProblem then not equal.
      if( ! ( obj instanceof AbstractProblem ) )
      {
         // This also returns false for null. Any two AbstractProblem subclasses with the same
         // severity and message compare equal, whatever their concrete class.
         return false;
      }

      // Cast obj as an AbstractProblem so we can test its fields.
      AbstractProblem other = ( AbstractProblem ) obj;

      // Equal if the severity levels are equal and the messages are equal.
      return ( m_Severity == other.m_Severity )
             && ( getMessage().equals( other.getMessage() ) );
   }//end equals

   @Override
   public int hashCode()
   {
      int h = m_Hash;

      // Zero marks the hash as not yet computed. A computed hash that happens to be 0 is just
      // recomputed on each call.
      if( h == 0 )
      {
         // The hash depends on the same fields as equals. For example, ordinal 2 and a message
         // hash of 10 give 1 + 62 + 10 = 73. It is cached, so it assumes getMessage never changes.
         h = 1 + ( m_Severity.ordinal() * 31 ) + getMessage().hashCode();
         m_Hash = h;
      }

      return h;
   }//end hashCode

}//end class AbstractProblem
