package valviza.casekit.models.trajectory;

import valviza.util.ErrorService;

/**
 * Single-column model whose rows are the points of the first free domain.
 */
public class TrajectoryRowHeaderModel extends AbstractTrajectoryTableModel
{
   public TrajectoryRowHeaderModel(TrajectoryFilter filter)
   {
      super(filter);
   }

   /**
    * @return The name of the free domain
    */
   @Override
   public String getColumnName(int column)
   {
      // Return friendly name of the first free domain
      return m_DataFilter.getDomain(m_DataFilter.getFreeDomain1()).getFriendlyName();
   }

   @Override
   public int getRowCount()
   {
      // Return the count of the first free domain, for one or two free
      // domains.
      int noRows = pointsShownInDomain(m_DataFilter.getFreeDomain1());
      switch ( m_DataFilter.getNoFreeDomains() )
      {
         case 1:
            return noRows;
         case 2:
            // Return the vertical free domain
            return noRows;
         // Any free-domain count other than one or two is reported as an error and leaves no rows.
         default:
            ErrorService.errorIfFalse(false);
      }
      return 0;
   }

   @Override
   public int getColumnCount()
   {
      return 1;
   }

   @Override
   public Object getValueAt(int row, int column)
   {
      // The row indexes the first free domain. The column is ignored because there is only one.
      int dom1 = m_DataFilter.getFreeDomain1();
      return m_DataFilter.getDomainValue(dom1, row);
   }

}
