/*
 * Lets the user pick files and imports each one through the first enabled importer that accepts
 * it; the imported grain is then expanded, selected and scrolled to in the session tree.
 * selectionChanged records the current grain selection and enables the action only if some
 * importer is enabled for it. actionPerformed, importAll(URL[]) and importerAvailable reuse that
 * recorded selection, while importOneFile(Project, URL) uses the given project instead. Import
 * failures are reported in error dialogs rather than thrown.
 */
package valviza.gpromskit.controllers;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.importers.IImporter;
import valviza.importers.RawFileImporter;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEFileTypeFilter;
import valviza.util.gui.PSEOptionPane;

/**
 * An action that implements the Import entry of the Tools menu.
 */
@SuppressWarnings("serial")
public class ToolsImportAction extends AbstractActiveGrainAction {

	/**
	 * The filter chosen on the last completed file selection; null until then.
	 */
	private FileFilter m_LastFilter = null;
	private final List<IImporter> m_Importers;
	/**
	 * Empty until the first selectionChanged call.
	 */
	private List<Grain> m_SelectedGrains = Collections.emptyList();
	
	/**
	 * Creates a new {@code ToolsImportAction}.
	 */
	public ToolsImportAction(List<IImporter> importers) {
		super("toolsImport");
		m_Importers = importers;
	}

	@Override
	protected void selectionChanged(List<Grain> oldGrains, List<Grain> newGrains) {
		m_SelectedGrains = newGrains;
		setEnabled(!getActiveImporters(newGrains).isEmpty());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		PSEFileChooser dialog = ServiceLocator.get(PSEFileChooser.class);
		dialog.reconfigure("Import files", "Import");
		Collection<IImporter> activeImporters = getActiveImporters(m_SelectedGrains);
		List<FileFilter> filters = getAllFilters(activeImporters);
		dialog.setFilters(filters);
		// The filter list changes with the selection, so a remembered filter is restored only
		// while it is still offered.
		if (m_LastFilter != null && filters.contains(m_LastFilter))
			dialog.setFileFilter(m_LastFilter);
		URL[] urls = dialog.chooseFilesToRead();
		// A null result means no files were chosen, so the method returns without updating the
		// remembered filter.
		if (urls == null)
			return;
		m_LastFilter = dialog.getFileFilter();
		importAll(urls, m_SelectedGrains, activeImporters);
	}

	private Collection<IImporter> getActiveImporters(final List<Grain> selectedGrains) {
		// Collections2.filter returns a live view, so isEnabled is asked again on every iteration
		// of the result, against the grain list captured here.
		return Collections2.filter(m_Importers, new Predicate<IImporter>() {

			@Override
			public boolean apply(IImporter importer) {
				return importer.isEnabled(selectedGrains);
			}
		});
	}
	
	public boolean importerAvailable(URL url) {
		final File file = FileUtilities.getDecodedPathAsFile(url);
		// True as soon as one active importer accepts the decoded file, the same form that
		// importOneFile receives.
		for (IImporter importer : getActiveImporters(m_SelectedGrains)) {
			if (importer.acceptFile(file))
				return true;
		}
		return false;
	}

	private static List<FileFilter> getAllFilters(Collection<IImporter> activeImporters) {
		LinkedList<FileFilter> filters = new LinkedList<FileFilter>();
		EnumSet<FileType> allTypes = EnumSet.noneOf(FileType.class);
		for (IImporter importer : activeImporters) {
			filters.addAll(importer.getFileFilters());
			allTypes.addAll(importer.getFileTypes());
		}
		if (!allTypes.isEmpty()) {
			// The combined filter goes first and covers the union of file types: importers
			// reporting types A and B give one filter over both, followed by each importer's own
			// filters in importer order. No combined filter is added when no importer reports a
			// type.
			filters.addFirst(new PSEFileTypeFilter(allTypes, "All importable files", false));
		}
		return filters;
	}
	
	public void importAll(URL[] urls) {
		importAll(urls, m_SelectedGrains, getActiveImporters(m_SelectedGrains));
	}
		
	static void importAll(URL[] urls, List<Grain> selectedGrains, 
			Collection<IImporter> activeImporters) {
		for (URL url : urls) {
			File file = FileUtilities.getDecodedPathAsFile(url);
			importOneFile(selectedGrains, activeImporters, file);
		}
	}

	public Grain importOneFile(final Project project, final URL url) {
		// The project becomes the only selected grain, so importers are filtered against it rather
		// than against the recorded selection.
		final List<Grain> selectedGrains = Collections.<Grain>singletonList(project);
		return importOneFile(selectedGrains, getActiveImporters(selectedGrains), 
				FileUtilities.getDecodedPathAsFile(url));
	}
	
	private static Grain importOneFile(List<Grain> selectedGrains,
			Collection<IImporter> activeImporters, File file) {
		boolean importAttempted = false;
		Grain result = null;
		for (IImporter importer : activeImporters) {
			if (importer.acceptFile(file)) {
				// Only the first accepting importer runs; later accepting importers are skipped,
				// with a debug warning unless they are RawFileImporter instances.
				if (importAttempted) {
					if (!(importer instanceof RawFileImporter))
						Debug.warn("Importer " + 
								importer.getClass().getSimpleName() + 
								" accepts already imported file");
					continue;
				}
				importAttempted = true;
				result = importOneFile(selectedGrains, importer, file);
			}
		}
		// This dialog appears only when no importer accepted the file; failures inside an importer
		// are reported by the single-importer overload.
		if (!importAttempted) {
			PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
					"File '" + file + "' could not be imported.", 
					"Import file", JOptionPane.ERROR_MESSAGE);
		}
		// A null result comes from a failed import or an importer returning null, and the tree is
		// then left as it was.
		if (result != null) {
			SessionView view = ServiceLocator.get(SessionView.class);
			view.expandSelectAndScrollGrain(result);
		}
		return result;
	}
	
	private static Grain importOneFile(List<Grain> selectedGrains,
			IImporter importer, File file) {
		try {
			// Both IOException and OutOfMemoryError are caught, so a bad file shows a message and
			// returns null, and importAll moves on to the next URL.
			return importer.importFile(
					selectedGrains,
					file,
					DialogUtilities.getWindowForComponent(null));
		} catch (IOException ex) {
			PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
					"Error importing file '" + file + "':\n" + ex.getMessage(), 
					"Import file", JOptionPane.ERROR_MESSAGE);
		} catch (OutOfMemoryError err) {
			PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
					"An out of memory error occurred while attempting to import '" + file + "'",
					"Import File", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
}
