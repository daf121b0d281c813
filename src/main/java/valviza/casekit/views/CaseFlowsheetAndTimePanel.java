/*
 * Stacks a time control above the flowsheet of one process unit; both work from the project's time
 * source, so changing the time in the control refreshes the flowsheet below it.
 */
package valviza.casekit.views;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.data.ui.TimeControl;

public class CaseFlowsheetAndTimePanel extends JPanel
{
   private final TimeControl m_TimeControl;
   private final CaseFlowsheetPanel m_FlowsheetPanel;

   /**
    * Construct a <CODE>CaseFlowsheetAndTimePanel</CODE> instance.
    * @param unit the process unit for which to display the topology
    */
   public CaseFlowsheetAndTimePanel( ProcessUnit unit )
   {
      super(new BorderLayout());
      
      m_FlowsheetPanel = new CaseFlowsheetPanel(unit);
      // The unit's project must be a CaseProject, or this cast throws ClassCastException.
      CaseProject caseProject = ( CaseProject ) unit.getProject();
      m_TimeControl = new TimeControl(caseProject.getTimeSource());
      
      add(m_TimeControl, BorderLayout.NORTH);
      add(m_FlowsheetPanel, BorderLayout.CENTER);
   }

   public CaseFlowsheetPanel getFlowsheetPanel(){ 
      return m_FlowsheetPanel;
   }
}
