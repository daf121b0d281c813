/*
 * Maps an object to the printer that renders it by testing runtime types in a fixed order, where
 * the first match wins, so an object that fits several types gets the earliest printer. Arrays of
 * projects or grains get array printers, and entities, panels and views get their own printers.
 * Connection types and unknown objects raise ObjectPrinterNotDefinedException instead of returning
 * null.
 */
package valviza.gmb.print.printer;

import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.VariableResultsEntity;
import valviza.casekit.views.CaseFlowsheetPanel;
import valviza.casekit.views.trajectory.GraphResultsPanel;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrinterFactory;
import valviza.commonkit.print.exception.ObjectPrinterNotDefinedException;
import valviza.commonkit.views.TextEditorPanel;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.gpromskit.unitspec.ReportPanel;
import valviza.gpromskit.views.XMLReportPanel;
import valviza.gpromskit.views.variabletypes.VariableTypesView;

public class GmbPrinterFactory implements PrinterFactory
{
	public ObjectPrinter<?> createPrinter(Object object) throws ObjectPrinterNotDefinedException
	{
		// This check comes first, so a connection type is rejected even if it also matches a later
		// type.
		if(object instanceof ConnectionTypeEntity)
		{
			throw new ObjectPrinterNotDefinedException(object);
		}
		else if(object instanceof Project[])
		{
			return new ProjectArrayPrinter((Project[])object);
		}
		else if(object instanceof Grain[])
		{
			return new GrainArrayPrinter((Grain[])object);
		}
		else if(object instanceof ProcessUnit)
		{
			return new ProcessUnitPrinter((ProcessUnit)object);
		}
		else if(object instanceof PrintSelectionGroup && ((Group)object).getName().equalsIgnoreCase("variable types"))
		{
			return new VariableTypesPrinter((Group)object);
		}
		else if(object instanceof ModelEntity)
		{
			return new ModelEntityPrinter((ModelEntity)object);
		}
		else if(object instanceof VariableResultsEntity)
		{
			return new VariableResultsEntityPrinter((VariableResultsEntity)object);
		}
		else if(object instanceof XMLReportEntity)
		{
			return new XMLReportEntityPrinter((XMLReportEntity)object);
		}
		else if(object instanceof DocumentEntity)
		{
			return new DocumentEntityPrinter((DocumentEntity)object);
		}
		else if(object instanceof TextEditorPanel)
		{
			return new TextEditorPanelPrinter((TextEditorPanel)object);
		}
		else if(object instanceof CaseFlowsheetPanel)
		{
			return new CaseFlowsheetPanelPrinter((CaseFlowsheetPanel)object);
		}
		else if(object instanceof FlowsheetPanel)
		{
			return new FlowsheetPanelPrinter((FlowsheetPanel)object);
		}
		else if(object instanceof VariableTypesView.VariableTypesTablePanel)
		{
			return new VariableTypesTablePanelPrinter((VariableTypesView.VariableTypesTablePanel)object);
		}
		else if(object instanceof GraphResultsPanel)
		{
			return new GraphResultsPanelPrinter((GraphResultsPanel)object);
		}
		else if(object instanceof ReportPanel)
		{
			return new ReportPanelPrinter((ReportPanel)object);
		}
		else if(object instanceof XMLReportPanel)
		{
			return new XMLReportPanelPrinter((XMLReportPanel)object);
		}
		else
		{
			throw new ObjectPrinterNotDefinedException(object);
		}
	}

}
