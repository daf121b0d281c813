/*
 * Prints a flowsheet graph in two steps. It first sets which node and label cells are visible from
 * each layer's printed flag and the flowsheet's label settings, then hands the same graph to a
 * JGraphPrinter. The visibility is set on the graph's own layout cache and is not reverted in this
 * class.
 */
package valviza.gmb.print.printer;

import java.util.ArrayList;
import java.util.List;

import org.jgraph.graph.DefaultGraphCell;

import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsGraphController;
import valviza.flowsheeting.jgraph.FsLabelCell;
import valviza.flowsheeting.jgraph.FsNodeCell;

class FsGraphPrinter extends ObjectPrinter<FsGraph>
{
	FsGraphPrinter(FsGraph object)
	{
		super(object);
	}

	public PrintDocument doCreateDocument(PrintSettings printSettings)
		throws CreateDocumentFailedException, InterruptedException
	{
		FsGraph fsGraph = getObject();
		setLayerVisiblities(fsGraph);
		
		return new JGraphPrinter(fsGraph).createDocument(printSettings);
	}
	
	private static void setLayerVisiblities(FsGraph fsGraph)
	{
		Flowsheet fs = fsGraph.getModel().getFlowsheet();
		FsGraphController controller = fsGraph.getController();
		List<DefaultGraphCell> visible = new ArrayList<DefaultGraphCell>();
		List<DefaultGraphCell> invisible = new ArrayList<DefaultGraphCell>();
		for(FsLayer layer : fs.getLayers())
		{
			for(FsNode node : fs.getLayerContents(layer))
			{
				FsNodeCell cell = controller.getNodeCell(node);
				// On a printed layer the node is shown and each of its labels is shown or hidden
				// by its tag. On any other layer the node and every one of its labels are hidden.
				if(layer.isPrinted())
				{
					visible.add(cell);
					for(FsLabelCell label : controller.getLabelsForNode(node))
					{
						if(fs.isLabelShowing(label.getTag()))
						{
							visible.add(label);
						}
						else
						{
							invisible.add(label);
						}
					}
				}
				else
				{
					invisible.add(cell);
					// Inserting at invisible.size() is the same as appending the labels at the
					// end.
					invisible.addAll(invisible.size(), controller.getLabelsForNode(node));
				}
			}
		}
		
		fsGraph.getGraphLayoutCache().setVisible(visible.toArray(new DefaultGraphCell[visible.size()]),
			invisible.toArray(new DefaultGraphCell[invisible.size()]));
	}
}
