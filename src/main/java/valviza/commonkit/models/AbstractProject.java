package valviza.commonkit.models;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.TreeMultimap;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.gui.PSESwingUtilities;

/**
 * Base class for projects.
 */
public abstract class AbstractProject extends SimpleGroup implements Project, EntityFactory {
	/**
	 * Grains that share a name are ordered by fully-qualified class name. Because the index keeps
	 * values in sorted sets, two grains with equal names and the same class count as one entry.
	 */
	private static final class GrainOrderingByClassName extends Ordering<Grain> {
		@Override
		public int compare(Grain left, Grain right) {
			return left.getClass().getName().compareTo(right.getClass().getName());
		}
	}

	private URL m_URL = null;
	private boolean m_DisplayEmptyGroups = true;
	private File m_TempDir;
	private boolean m_SystemReadOnly;
	/**
	 * Null means the index is not built. findGrain rebuilds it lazily; setModified and
	 * enableModified clear it.
	 */
	private Multimap<String, Grain> m_GrainIndex = null;

	public AbstractProject(String name, String hrType, ImmutableSet<Class<? extends Grain>> allowedChildren) {
		super(name, hrType, allowedChildren);
		// Create the project's temporary directory with an output subdirectory
		m_TempDir = FileUtilities.createTempDir(getName(), ".d", FileUtilities.getTempDir());
		File output = new File(m_TempDir, "output");
		output.mkdir();
		// deleteOnExit removes this directory at JVM exit only if it is empty by then.
		output.deleteOnExit();
	}

	@Override
	protected void doDeletion() {
		super.doDeletion();
		if (m_TempDir != null) {
			// Runs on its own thread so doDeletion does not wait for the files to go. The
			// directory may still exist briefly after deletion returns.
			new Thread("Delete project directory") {
				@Override
				public void run() {
					try {
						FileUtilities.deleteDirectory(m_TempDir, true, null);
					}
					catch (IOException exc) {
						Debug.caught(exc);
					}
				}
			}.start();
		}
	}

	@Override
	public URL getURL() {
		return m_URL;
	}

	/**
	 * Get the directory in which the project resides
	 * @return that directory or null if the project has not been saved
	 */
	@Override
	public File getParentDirectory() {
		URL url = getURL();
		if (url == null)
			return null;
		File decoded = FileUtilities.getDecodedPathAsFile(url);
		File parentFile = decoded.getAbsoluteFile().getParentFile();
		// Only checked when assertions are enabled.
		assert (parentFile != null && parentFile.isDirectory()): "Bad project URL";
		return parentFile;
	}

	@Override
	public void setURL(URL newURL) throws GrainNamingException {
		// Acts only on a real change, including to or from null. The read-only state is then
		// recomputed for the new location.
		if (((m_URL == null) && (newURL != null))
				|| ((m_URL != null) && (newURL == null))
				|| ((m_URL != null) && (!m_URL.equals(newURL)))) {
			URL oldURL = m_URL;
			URL goodURL = newURL;
			m_URL = goodURL;
			firePropertyChange("URL", oldURL, m_URL);

			refreshSystemReadOnly();
		}
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public File getTemporaryDirectory() {
		return m_TempDir;
	}

	@Override
	public void addGrain(Group group, Grain g)
	throws GrainCreationException {
		// Check plausibility of request
		ErrorService.errorIfFalse(group.getProject() == this);

		// Check wheter one group allows such children
		Group groupParent = group.getGroup(g.getClass());
		// Resolves the group that accepts this class. Name uniqueness is checked only within that
		// group, not across the project.
		if (groupParent == null)
			throw new GrainCreationException("No group allows children of class: " + g.getClass());

		// Check wheter children's name is unique
		if (groupParent.getChildByName(g.getName()) != null)
			throw new DuplicateNameException(g.getName());

		// Add child to group parent of that type
		groupParent.add(g);
	}

	@Override
	public void removeEntity(Entity entity) {
		// The entity is deleted before it is detached. Its parent must be a Group, or the cast
		// fails.
		entity.delete();
		Group group = (Group) entity.getParent();
		group.remove(entity);
	}

	public void unZip(ZipFile zip) {
		throw new UnsupportedOperationException();
	}

	public void zipIt(ZipOutputStream zip) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public void close() {
		delete();
	}

	@Override
	public boolean getDisplayEmptyGroups() {
		return m_DisplayEmptyGroups;
	}

	@Override
	public void setDisplayEmptyGroups(boolean display) {
		// A repeated value is a no-op. A change marks the project modified, which clears the name
		// index, and then blocks until the Swing thread has refreshed the tree.
		if (display != m_DisplayEmptyGroups) {
			setModified();

			m_DisplayEmptyGroups = display;

			PSESwingUtilities.invokeAndWaitNoExceptions(
				new Runnable() {
					@Override
					public void run() {
						if (getSession() != null) {
							getSession().fireStructureChangeFromGivenGrain(AbstractProject.this);
						}
					}
				}
			);
		}
	}

	@Override
	protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList) {
		try {
			propertiesList.add(
				new GrainPropertyDescriptor("Display empty groups", getClass(),
				                            "getDisplayEmptyGroups", "setDisplayEmptyGroups",
				                            "DisplayEmptyGroups", true, true)
			);
		}
		catch (IntrospectionException ex) {
			Debug.caught(ex);
		}
		// "Display empty groups" is listed before the inherited properties.
		super.getPropertyInfo(propertiesList);
	}

	@Override
	public String getFileVersion() {
		return null;
	}

	@Override
	public Class<? extends Entity>[] getEntityClassesWithoutTemplates() {
		return null;
	}

	public Set<String> getFeatureNamesRequiredByModelProtection() {
		return ProtectableUtilities.getFeatureNamesOfProtected(breadthFirstEnumeration());
	}

	protected void updateURLToMatchProtectionState() {
		URL purl = getURL();
		if (purl == null)
			return; // nothing to do

		// make sure the file extension matches the state
		String path = FileUtilities.getDecodedPath(purl);
		String newExt = getFileType().getExtension();
		// Compared case-insensitively. On a mismatch the directory is kept and the file name
		// becomes the project name followed by the type's extension.
		if (!newExt.equalsIgnoreCase(FileUtilities.getExtension(path)))
			try {
				// take name, combine with new extension and new path
				String dir = new File(path).getParent();
				setURL(FileUtilities.toURL(new File(dir, getName() + newExt)));
			}
			catch (MalformedURLException e) {
				// URL and naming failures are rethrown unchecked.
				throw new RuntimeException(e);
			}
			catch (GrainNamingException e) {
				throw new RuntimeException(e);
			}
	}

	@Override
	public final boolean isSystemReadOnly() {
		return m_SystemReadOnly;
	}

	public final void refreshSystemReadOnly() {
		boolean isSystemReadOnlyOnDisk = isSystemReadOnlyOnDisk();
		// Only a real change updates the field and notifies listeners. Icons and events are
		// handled later on the Swing thread.
		if (isSystemReadOnlyOnDisk != m_SystemReadOnly) {
			final boolean oldSystemReadOnly = m_SystemReadOnly;
			m_SystemReadOnly = isSystemReadOnlyOnDisk;
			PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
				@Override
				public void run() {
					Enumeration<Grain> en = preorderEnumeration();
					while (en.hasMoreElements()) {
						Grain grain = en.nextElement();
						if (grain instanceof AbstractGrain) {
							AbstractGrain abstractGrain = (AbstractGrain) grain;
							abstractGrain.refreshIcon();
							abstractGrain.fireSystemReadOnlyChange(oldSystemReadOnly, m_SystemReadOnly);
						}
					}
				}
			});
		}
	}

	/** @return true if the model is stored in a read-only file. */
	private boolean isSystemReadOnlyOnDisk() {
		// Unsaved models have a URL of null so there is nothing to check and the model cannot be system read only.
		URL purl = getURL();
		// Unsaved, empty-path and missing files all count as writable.
		if (purl == null)
			return false;
		// same as unsaved models
		String path = FileUtilities.getDecodedPath(purl);
		if (path == null || path.isEmpty())
			return false;
		// if the file doesn't exist, don't treat it as system read only since this messes up making a new one
		File file = new File(path);
		if (!file.exists())
			return false;
		// Systems are considered read only if the file (containing the model) cannot be written to.
		return !FileUtilities.canReallyWrite(file);
	}

	@Override
	public boolean isCaseProject() {
		return false;
	}

	/** @return null for non case project */
	@Override
	public String getPackageName() {
		return null;
	}

	/** @return the empty string for non-case projects */
	@Override
	public String getPackagePrefix() {
		return "";
	}

	@Override
	public boolean isLibraryProject() {
		return false;
	}

	@Override
	public <T extends Grain> T findGrain(Class<T> c, String name) {
		// While modification tracking is off, the index is not used or built; the superclass
		// search runs instead.
		if (!isEnableModified()) {
			return super.findGrain(c, name);
		}

		// build an index from name to grain
		if (m_GrainIndex == null)
			buildNodeCache();

		// The lookup ignores case. Among grains sharing the name, the first instance of c in
		// class-name order is returned.
		Collection<Grain> candidates = m_GrainIndex.get(name);
		for (Grain g : candidates) {
			if (c.isInstance(g)) {
				return (T) g;
			}
		}

		return null;
	}

	/**
	 * Names that differ only in case share one key. For a grain with the same class as one already
	 * indexed there, put keeps the earlier one in depth-first order.
	 */
	private void buildNodeCache() {
		// MultiMap: name -> Grain; ordered first by name (case-insensitive); for same name, order
		// by class name (fully-qualified)
		m_GrainIndex = TreeMultimap.create(String.CASE_INSENSITIVE_ORDER, new GrainOrderingByClassName());
		Enumeration<? extends Grain> en = depthFirstEnumeration();
		while (en.hasMoreElements()) {
			Grain g = en.nextElement();
			m_GrainIndex.put(g.getName(), g);
		}
	}

	@Override
	public void setModified() {
		// The next findGrain rebuilds the index from the current tree.
		super.setModified();

		// for now, invalidate cache
		m_GrainIndex = null;
	}

	@Override
	public void enableModified(boolean enable) {
		super.enableModified(enable);

		// for now, invalidate cache
		m_GrainIndex = null;
	}
}
