/*
 * Opens the master export dialog for the session's active grains and, once confirmed, runs the
 * selected exporter on them with the main frame as parent. The exporter list is built once in the
 * constructor from the "exporters" resource string array. The action is enabled whenever at least
 * one grain is selected, but it is hidden from the menu unless exactly one grain is active.
 */
package valviza.gpromskit.controllers;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.SessionView;
import valviza.exporters.IExporter;
import valviza.exporters.dialogs.MasterExportDialogController;
import valviza.exporters.dialogs.MasterExportDialogModel;
import valviza.exporters.dialogs.MasterExportDialogView;
import valviza.util.InstanceList;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.gui.HideableAction;

/**
 * An action that implements the Exporters item of the Tools menu.
 */
@SuppressWarnings("serial")
public class ToolsExportAction 
	extends AbstractActiveGrainAction
	implements HideableAction {
	
	private static final String TOOLS_EXPORT = "toolsExport";
	private final List<IExporter> m_Exporters;

	/**
	 * Sole constructor.
	 */
	public ToolsExportAction() {
		super(TOOLS_EXPORT);
		// The resource array is passed to InstanceList to obtain the IExporter instances, which
		// every later invocation reuses.
		String[] exporters = PSEResource.INSTANCE.getStringArray("exporters");
		m_Exporters = InstanceList.getInstances(IExporter.class, exporters);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		final Window parent = ServiceLocator.get(AbstractMainFrame.class);
		SessionView view = ServiceLocator.get(SessionView.class);
		List<Grain> sources = view.getActiveGrains().getGrainList();

		final MasterExportDialogModel model =
			new MasterExportDialogModel(sources, m_Exporters);
		final MasterExportDialogView dlg = new MasterExportDialogView(parent);
		MasterExportDialogController controller =
			new MasterExportDialogController(model, dlg);
		// initView runs before showView; a true result from showView leads to exporting with the
		// exporter that the model holds as selected.
		controller.initView();

		if (controller.showView()) {
			IExporter exporter = model.getSelectedExporter();
			exporter.export(parent, sources.toArray(new Grain[sources.size()]));
		}
	}

	@Override
	protected void selectionChanged(List<Grain> oldGrains, 
			List<Grain> newGrains) {
		if (null == newGrains || newGrains.isEmpty()) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	public boolean hideFromMenu() {
		SessionView view = ServiceLocator.get(SessionView.class);
		// Example: with two active grains the item is hidden, even though selectionChanged has
		// enabled it.
		return view.getActiveGrains().count() != 1;
	}
}
