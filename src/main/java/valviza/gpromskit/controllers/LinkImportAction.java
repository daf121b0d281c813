package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.LinkFileEntity;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;

/**
 * Replaces a link file with an imported copy of its target, using {@link ToolsImportAction}.
 */
public class LinkImportAction extends AbstractActiveGrainAction
{
	private ToolsImportAction m_ImportAction;

	public LinkImportAction(ToolsImportAction importAction)
	{
		super("linkImport");
		m_ImportAction = importAction;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The cast relies on selectionChanged enabling the action only for a single
		// LinkFileEntity.
		LinkFileEntity link = (LinkFileEntity) ServiceLocator.get(SessionView.class).getActiveGrains().first();

		try
		{
			// The link target is treated as a local file path.
			URL url = FileUtilities.toURL(new File(link.getTarget()));
			Project project = link.getProject();

			// If the import doesn't happen then don't delete the link.
			if (m_ImportAction.importOneFile(project, url) != null)
			{
				project.removeEntity(link);
			}
		}
		catch (MalformedURLException exc)
		{
			// The link target could not be turned into a URL.
			Debug.caught(exc);
		}
	}

	@Override
	protected void selectionChanged(List<Grain> oldGrains, List<Grain> newGrains)
	{
		setEnabled(newGrains.size() == 1 && (newGrains.get(0) instanceof LinkFileEntity));
	}
}
