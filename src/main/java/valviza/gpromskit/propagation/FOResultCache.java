package valviza.gpromskit.propagation;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.LinkFileEntity;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.FileUtilities;

/** A cache of results retrieved from foreign objects.
 *
 * <p>Note that this class ensures thread-safety, but not thread-blocking.
 *
 */
public class FOResultCache {
	private static final String EXPORT_DIR = "FOLoader";

	private static final class FileExportInfo {
		public final String grainPath;
		public final File file;
		public final Date timeStamp;

		public FileExportInfo(String grainPath, File file, Date timeStamp) {
			this.grainPath = grainPath;
			this.file = file;
			this.timeStamp = timeStamp;
		}
	}

	/**
	 * Init strings starting with these prefixes, compared ignoring case, are never run.
	 */
	private static final String[] EXCLUSIONS = {
		"simpleEventFOI::",
		"ExcelFO::"
	};
	private final Project m_Project;
	private final File m_ExportDirectory;
	private final Map<String, FOResult> m_CachedResults;
	private final Map<String, FOInvoker> m_ActiveInvokers;
	private final SetMultimap<String, PropagationGraph> m_PropagationGraphs;
	private final Map<String, FileExportInfo> m_ExportedFiles;

	public FOResultCache(Project project) {
		m_CachedResults = Maps.newHashMap();
		m_ActiveInvokers = Maps.newHashMap();
		m_PropagationGraphs = HashMultimap.create();
		m_ExportedFiles = Maps.newHashMap();
		m_Project = project;
		m_ExportDirectory = new File(m_Project.getTemporaryDirectory(), EXPORT_DIR);
		createExportDirectory();
	}

	private void createExportDirectory() {
		if (!m_ExportDirectory.exists() && !m_ExportDirectory.mkdirs())
			Debug.warn("Could not create FOLoader temporary directory " + m_ExportDirectory);
	}

	/** Returns the invoker of foreign objects scheduled with the given {@code key}, scheduling one if none currently exists.
	 *
	 * @param key
	 * @param initString
	 * @param methodName
	 * @return a non-{@code null} invoker.
	 */
	private synchronized FOInvoker getRunningInvoker(String key, String initString, String methodName) {
		// Only one invoker per key. Library paths come from the "library_path" preference, which
		// defaults to ".".
		FOInvoker invoker = m_ActiveInvokers.get(key);
		if (invoker == null) {
			String libPath = UserPreferencesLocator.get().getString("library_path", ".");
			List<File> pathFiles = FileUtilities.getFilesFromPaths(libPath, File.pathSeparator);
			invoker = new FOInvoker(this, key, initString, methodName, pathFiles);
			m_ActiveInvokers.put(key, invoker);
			invoker.start();
		}

		return invoker;
	}

	/**
	 * This method may consume up to {@code delay} ms retrieving the result of the foreign object and is expected to be called
	 * on the event thread. If the result is NOT precalculated it may return a "timeout/message" form of result.
	 * Also, note that once this function has returned the foreign object for this query, this call is no longer valid. (i.e.
	 * propagation graphs only get one notification each).
	 *
	 * @param initString
	 * @param methodName
	 * @param graph
	 * @param delay
	 * @return the result, if available, or a "timeout/message" version otherwise.
	 */
	public FOResult getValueFromFO(String initString, String methodName, PropagationGraph graph, int delay) {
		assert SwingUtilities.isEventDispatchThread();

		if (isInExclusionList(initString))
			return FOResult.createErrorResult("The foreign object " + initString.split("::")[0] + " is not currently supported by Live "
					+ "Propagation. For reference, the initialisation string is: "
					+ "<br>"
					+ "<pre>" + initString + "</pre>");

		// The key upper-cases the method, so "getX" and "GETX" on the same init string share one
		// result, e.g. "Obj::init:GETX".
		String key = initString + ':' + methodName.toUpperCase();
		FOInvoker invoker = null;

		synchronized (this) {
			// Any change to the attached files re-exports them and discards every cached result
			// and running invoker.
			if (hasFileListChanged())
				clear();

			FOResult result = m_CachedResults.get(key);
			if (result != null)
				return result;

			invoker = getRunningInvoker(key, initString, methodName);
		}

		// The join happens outside the lock so the invoker's storeResult, which needs this lock,
		// can finish within the delay.
		if (delay > 0) {
			try {
				invoker.join(delay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		synchronized (this) {
			FOResult result = m_CachedResults.get(key);
			if (result != null)
				return result;

			// If clear() ran during the wait, the earlier invoker is no longer active, so this
			// starts a new one whose result will notify the graph registered below.
			invoker = getRunningInvoker(key, initString, methodName);
			m_PropagationGraphs.put(key, graph);
		}

		return FOResult.createTimeoutResult(initString, methodName);
	}

	/** Adds the given result to the cache and notifies any waiting propagation graphs.
	 *
	 * @param invoker
	 * @param key
	 * @param result
	 */
	public synchronized void storeResult(FOInvoker invoker, String key, FOResult result) {
		// Results from invokers that were dropped by clear() or replaced are discarded.
		if (invoker != m_ActiveInvokers.get(key))
			return;

		m_CachedResults.put(key, result);
		m_ActiveInvokers.remove(key);
		firePropagationGraph(key);
	}

	private synchronized void firePropagationGraph(String key) {
		// removeAll notifies each registered graph once and unregisters it. The notification runs
		// later on the event thread.
		final Set<PropagationGraph> pgSet = m_PropagationGraphs.removeAll(key);

		if (!pgSet.isEmpty()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					for (PropagationGraph graph: pgSet)
						graph.fireGraphChanged();
				}
			});
		}
	}

	private synchronized boolean hasFileListChanged() {
		// All exported files start as candidates for removal. An entity with the same export
		// target and modification date keeps its file. Any other entity is exported again.
		Map<String, FileExportInfo> filesToRemove = Maps.newHashMap(m_ExportedFiles);
		List<FileEntity> entitiesToExport = new ArrayList<>();

		for (FileEntity fe: buildFileEntityList()) {
			String grainPath = GrainUtilities.getGrainPath(fe);
			FileExportInfo existing = m_ExportedFiles.get(grainPath);

			if (existing != null) {
				File newFile = fe.getExportTarget(m_ExportDirectory);
				if (newFile.equals(existing.file)) {
					Date newTimeStamp = fe.getModifiedDate();
					if (newTimeStamp.equals(existing.timeStamp)) {
						filesToRemove.remove(grainPath);
						continue;
					}
				}
			}

			entitiesToExport.add(fe);
		}

		// Returns true only when the recorded exported files differ after removing and exporting.
		if (filesToRemove.isEmpty() && entitiesToExport.isEmpty())
			return false;

		Map<String, FileExportInfo> before = Maps.newHashMap(m_ExportedFiles);
		removeFiles(filesToRemove.values());
		exportFiles(entitiesToExport);

		return !m_ExportedFiles.equals(before);
	}

	/** Builds a list of file attachments.
	 *
	 * @return a list of file attached to the project.
	 */
	private synchronized Collection<FileEntity> buildFileEntityList() {
		return Collections2.filter(m_Project.getAllXrefFileEntities(), FILE_ENTITY_FILTER);
	}

	/** Filters for all FileEntitySubClasses we can support.
	 */
	private static final Predicate<FileEntity> FILE_ENTITY_FILTER = new Predicate<FileEntity>() {
		@Override public boolean apply(FileEntity obj) {
			return (obj instanceof MiscFileEntity ||
					obj instanceof BinaryFileEntity ||
					obj instanceof LinkFileEntity);
		}
	};

	private synchronized void removeFiles(Collection<FileExportInfo> files) {
		for (FileExportInfo info: files) {
			m_ExportedFiles.remove(info.grainPath);
			info.file.delete();
		}
	}

	private synchronized void exportFiles(Collection<FileEntity> fileEntities) {
		for (FileEntity fe: fileEntities) {
			File file = fe.getExportTarget(m_ExportDirectory);
			File parentDir = file.getParentFile();
			if (parentDir != null)
				parentDir.mkdirs();

			try {
				fe.exportFile(file);
				String grainPath = GrainUtilities.getGrainPath(fe);
				Date timeStamp = fe.getModifiedDate();
				m_ExportedFiles.put(grainPath, new FileExportInfo(grainPath, file, timeStamp));
			} catch (ExportException e) {
				// A failed export is not recorded, so the next check attempts it again.
				Debug.warn("Failed to export file " + file, e);
			}
		}
	}

	private synchronized void clear() {
		m_CachedResults.clear();

		// An invoker waiting on FOLoader returns null when interrupted and stores nothing. Any
		// later storeResult from it is ignored because it is no longer active.
		for (FOInvoker invoker: m_ActiveInvokers.values())
			invoker.interrupt();

		m_ActiveInvokers.clear();
		m_PropagationGraphs.clear();
	}

	public File getDirectory() {
		return m_ExportDirectory;
	}

	private static boolean isInExclusionList(String initString) {
		for (String exclusion: EXCLUSIONS) {
			if (initString.toUpperCase().startsWith(exclusion.toUpperCase()))
				return true;
		}

		return false;
	}
}
