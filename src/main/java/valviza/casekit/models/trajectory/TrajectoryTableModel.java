package valviza.casekit.models.trajectory;

import valviza.util.ErrorService;

/**
 * With one free domain, column 0 is the domain value and column 1 the result. With two, rows
 * follow the first free domain and columns the second.
 */
public class TrajectoryTableModel extends AbstractTrajectoryTableModel
{
   public TrajectoryTableModel(TrajectoryFilter filter)
   {
      super(filter);
   }

   @Override
   public String getColumnName(int column)
   {
      switch ( m_DataFilter.getNoFreeDomains() )
      {
         case 1:
            int dom1 = m_DataFilter.getFreeDomain1();
            if ( column == 0 )
            {
               // In a 1-free domain table, the value is in the 2nd column
               // and the horizontal free domain is named in the first
               return m_DataFilter.getDomain(dom1).getFriendlyName();
            }
            return " ";
         case 2:
            // With a secondary free domain, its value is the name of
            // the column
            int dom2 = m_DataFilter.getFreeDomain2();
            // The column indexes a point of the second free domain, so each header is that point's
            // value as text.
            return "" + m_DataFilter.getDomainValue(dom2, column);
         default:
            // Other counts are reported as an error and give an empty name.
            ErrorService.errorIfFalse(false);
      }
      return "";

   }

   @Override
   public int getRowCount()
   {
      return pointsShownInDomain(m_DataFilter.getFreeDomain1());
   }

   @Override
   public int getColumnCount()
   {
      switch ( m_DataFilter.getNoFreeDomains() )
      {
         case 1:
            // In the case of just one free domain, there's the column
            // in which the domain value is shown
            return 2;
         case 2:
            int free2 = m_DataFilter.getFreeDomain2();

            // There's the count of the secondary free domain
            return pointsShownInDomain(free2);
         default:
            // Other counts are reported as an error and give no columns.
            ErrorService.errorIfFalse(false);
      }
      return 0;
   }

   /**
    * Generates the value at position (row, column).
    */
   @Override
   public Object getValueAt(int row, int column)
   {
      // If there's just one free domain, the value is shown in column 1
      // and the free domain is in column 0
      if ( m_DataFilter.getNoFreeDomains() == 1 )
      {
         if ( column == 0 )
         {
            int dom1 = m_DataFilter.getFreeDomain1();
            return m_DataFilter.getDomainValue(dom1, row);
         }
         else
         {
            // Table column 1 maps to filter column 0 because table column 0 holds the domain
            // value.
            return m_DataFilter.getValue(row, 0);
         }
      }
      // If there are two free domains, it's a standard matrix of values
      else
      {
         // Any count other than one takes this matrix path, including counts rejected elsewhere.
         return m_DataFilter.getValue(row, column);
      }
   }

}
