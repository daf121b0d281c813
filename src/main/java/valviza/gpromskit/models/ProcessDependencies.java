package valviza.gpromskit.models;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.WeakHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Session;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;
import valviza.grain.event.SessionListener;
import valviza.grain.event.SessionRecentProjectsEvent;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/** A representation of things the process entity may depend on */
public class ProcessDependencies {
	/** String used to write XML for a single dependency **/
	public static final String DEPENDENCY_TAG = "Dependency";

	/** Attribute to include a dependency path **/
	private static final String PATH_ATTR = "path";
	/** Attribute to include an activity for the dependency */
	private static final String ACTIVITY_ATTR = "activity";
	/** Attribute to exclude an activity from dependency */
	private static final String EXCLUDE_ATTR = "exclude";
	/** The project where the dependency is from */
	private static final String PROJECT_ATTR = "project";

	/** Map associating a dependency (full path) with a file. This is needed to cache the path to the dependency file
	 * to ensure that we refresh the path when a file is renamed.
	 */
	private Map<FileEntity, String> m_DependencyPaths = new WeakHashMap<>(); 
	
	/** The list of dependencies that are encoded for the entity.  The key to the map is the full path to the file
	 * (which may disagree with the file name if the file is renamed). The value is the list of excluded activity types 
	 * meaning the complement would be the activities the file is required for.
	 */
	private Map<String, EnumSet<ActivityType>> m_Dependencies = new HashMap<>();

	/** A listener to look at session changes and adjust the cached paths in the object */
	private static class UpdateListener implements SessionListener {
		/** Weak references to all dependency objects that should be refreshed on session changes */
		private List<WeakReference<ProcessDependencies>> deps = new ArrayList<>();

		/** {@inheritDoc} */
		@Override
		public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt) {
			updateAll();
		}

		/** {@inheritDoc} */
		@Override
		public void sessionGrainStructureChange(SessionGrainStructureEvent evt) {
			updateAll();
		}

		/** {@inheritDoc} */
		@Override public void sessionRecentProjectListChange(SessionRecentProjectsEvent evt) { }

		/** {@inheritDoc} */
		@Override
		public void sessionStructureChangeFromGivenGrain(Grain g) { }

		/** {@inheritDoc}
		 * If a grain is renamed, we may need to change the dependency path to reflect a new path
		 */
		@Override
		public void sessionGrainRenamed(SessionGrainRenameEvent evt) {
			updateAll();
		}

		/**
		 * Forces all cached paths to be updated, dropping references to collected dependency objects.
		 */
		private void updateAll() {
			// Every live dependency object is refreshed on any structure change or rename. Cleared
			// references are removed through the iterator so the list does not grow without bound.
			Iterator<WeakReference<ProcessDependencies>> it = deps.iterator();
			while(it.hasNext()) {
				WeakReference<ProcessDependencies> ref = it.next();
				ProcessDependencies dep = ref.get();
				if(dep == null) {
					it.remove();
					continue;
				}
				dep.refresh();
			}
		}
	};

	/** A persistent listener to track session changes */
	private static final UpdateListener s_SessionListener;

	/** Static initializer for class, create the session listener */
	static {
		s_SessionListener = new UpdateListener();
		// The Session service must be available when this class is first loaded, because the
		// listener is registered during static initialization.
		Session s = ServiceLocator.get(Session.class);
		s.addSessionListener(s_SessionListener); // Note: not removing this since we want to keep listening for a long time
	}

	/** {@inheritDoc}
	 * This class is used as a delegate to parse a single dependency for the entity
	 */
	public class DependencyHandler implements XMLHandlerDelegate {
		/** {@inheritDoc} */
		@Override
		public void startDelegation(String uri, String local, String qName, Attributes attrs)
				throws SAXException {
			String path = attrs.getValue(PATH_ATTR);
			EnumSet<ActivityType> excludedActivities = null;
			String activity = null;
			try {
				activity = attrs.getValue(EXCLUDE_ATTR);
				if (activity != null) {
					// If both attributes are present, "exclude" wins. "activity" lists the
					// included activities, so it is stored as the complement, which keeps one
					// exclude-set form in memory.
					excludedActivities = ActivityType.fromInt(Integer
							.parseInt(activity));
				} else {
					activity = attrs.getValue(ACTIVITY_ATTR);
					if (activity == null) {
						throw new SAXException(
								"Invalid dependency entry: activities not specified");
					}
					excludedActivities = EnumSet.complementOf(ActivityType
							.fromInt(Integer
									.parseInt(activity)));
				}
			} catch (NumberFormatException ex) {
				throw new SAXException("Invalid activity " + activity
						+ " in dependency entry");
			}
			String project = attrs.getValue(PROJECT_ATTR);
			if (project == null) {
				// A missing project means the entity's own project. writeXML omits the attribute
				// in that case, so the two stay symmetric.
				project = m_Entity.getProject().getName();
			}
			// Construct a full path so we can find the grain, even if it is renamed later
			String fullPath = project + ':' + path;
			m_Dependencies.put(fullPath, excludedActivities);
		}

		/** {@inheritDoc} */
		@Override
		public void endDelegation(String uri, String local, String qName) { }

		/** {@inheritDoc} */
		@Override
		public void startElement(String uri, String local, String qName,
				Attributes attrs) throws SAXException {
			// A dependency must be an empty element; any child element fails the parse.
			throw new SAXException("Unexpected element " + qName
					+ " parsing process entity dependency");
		}

		/** {@inheritDoc} */
		@Override
		public void endElement(String uri, String local, String qName)
				throws SAXException {
			throw new SAXException("Unexpected end element " + qName
					+ " parsing process entity dependency");
		}

		/** {@inheritDoc} */
		@Override
		public void characters(char[] ch, int start, int length) { }

		/** {@inheritDoc} */
		@Override
		public void startCDATA() throws SAXException { }

		/** {@inheritDoc} */
		@Override
		public void endCDATA() throws SAXException { }

	};

	/** A listener interface to capture changes to the dependency list */
	public static interface Listener {
		/** Report that the dependencies have changed */
		public void dependenciesChanged();
	};

	/** The list of listeners for this object */
	private List<Listener> m_Listeners = new ArrayList<>(); 

	/** The parent entity that owns this list of dependencies */
	private ProcessEntity m_Entity;

	/**
	 * Construct a new database of dependencies
	 * @param entity the process we are associated with
	 */
	public ProcessDependencies(ProcessEntity entity) {
		m_Entity = entity;
		// The static listener lives as long as the class, so it holds only a weak reference; this
		// object can still be collected, and its stale reference is dropped on the next session
		// change.
		s_SessionListener.deps.add(new WeakReference(this));
	}

	/**
	 * Add a dependency list listener
	 * @param listener the new listener
	 */
	public synchronized void addListener(Listener listener) {
		m_Listeners.add(listener);
	}

	/**
	 * Remove a listener
	 * @param listener the listener to remove
	 */
	public synchronized void removeListener(Listener listener) {
		m_Listeners.remove(listener);
	}

	/**
	 * Obtain a new handler for the given grain dependency (attributes should match dependency)
	 * @return the new handler to load the dependency
	 */
	public XMLHandlerDelegate createHandler() {
		return new DependencyHandler();
	}

	public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException {
		// Prepare the dependencies to be written in the same order each time
		SortedMap<String, AttributesImpl> sortedDependencies = Maps.newTreeMap();
		for (Map.Entry<String, EnumSet<ActivityType>> entry : m_Dependencies
				.entrySet()) {
			addDependencyToBeWritten(sortedDependencies, entry);
		}
		// Write the dependencies in order
		for (AttributesImpl attrs : sortedDependencies.values()) {
			writer.emptyElement(DEPENDENCY_TAG, attrs);
		}
	}

	private void addDependencyToBeWritten(
			SortedMap<String, AttributesImpl> sortedDependencies,
			Map.Entry<String, EnumSet<ActivityType>> entry) {
		String path = entry.getKey();
		String project = null;
		String localPath = path;
		// Get the project and local path
		int firstColon = path.indexOf(':');
		// A colon must be followed by at least one character. For "P:a/b", project is "P" and
		// localPath is "a/b". For "P:" or a path with no colon, the whole key is written as the
		// path with no project.
		if (firstColon != -1 && firstColon < path.length() - 1) {
			project = path.substring(0, firstColon);
			localPath = path.substring(firstColon + 1);
		} else {
			Debug.warn("Unexpected grain path: " + path);
		}
		
		// Only write out a project if the dependency is not in the entity's own project
		if (sameProject(path, project)) {
			project = null;
		}

		AttributesImpl attrs = new AttributesImpl();
		PSEXMLWriter.addAttr(attrs, PATH_ATTR, localPath);
		// Output always uses the exclude form, never the activity attribute.
		PSEXMLWriter.addAttr(attrs, EXCLUDE_ATTR, ActivityType.toInt(entry
				.getValue()));
		// If there is a different project write the project attribute
		if (project != null) {
			PSEXMLWriter.addAttr(attrs, PROJECT_ATTR, project);
		}
		// The sort key gives the same element order on every write. For the entity's own project
		// it ends in the literal "null".
		sortedDependencies.put(localPath + ":" + project, attrs);
	}

	/**
	 * Is this dependency for the same project as the given dependencies
	 * @param path the path that we are trying to find the same project for
	 * @param project the project that the dependency is located in
	 * @return true if the dependencies are for the same project, or false if they are not
	 */
	private boolean sameProject(String path, String project) {
		// The grain lookup is tried first so a project is matched by identity even if its name has
		// changed. The name comparison is the fallback for grains that no longer exist.
		Grain grain = GrainUtilities.getGrainFromPath(path);
		if (grain != null && grain.getProject() == m_Entity.getProject()) {
			return true;
		} 
		return m_Entity.getProject().getName().equals(project);
	}

	/**
	 * Record that this process entity is dependent on an entity. It is OK to set a dependency
	 * even if the grain does not exist.
	 *
	 * @param path the path to the dependent entity
	 * @param activity the activity the entity is necessary for
	 * @param include true to include the dependency (ie remove an exclude) or false to exclude it
	 */
	public void setRequired(String path, ActivityType activity, boolean include) {
		// Set the required activities for grain
		EnumSet<ActivityType> excludedActivities = m_Dependencies.get(path);
		// A missing entry means the path is required for every activity, so an entry is created
		// only to hold exclusions.
		boolean addPath = false;
		if (excludedActivities == null) {
			excludedActivities = EnumSet.noneOf(ActivityType.class);
			addPath = true;
		}
		if (include) {
			excludedActivities.remove(activity);
		} else {
			excludedActivities.add(activity);
		}

		// If there are no excluded activities, remove the dependency
		if (excludedActivities.isEmpty()) {
			m_Dependencies.remove(path);
			m_DependencyPaths.remove(GrainUtilities.getGrainFromPath(path));
		} else {
			m_Dependencies.put(path, excludedActivities);
			// If the grain was not already a dependency, add it to the list of grain paths
			if(addPath) {
				Grain grain = GrainUtilities.getGrainFromPath(path);
				if(grain instanceof FileEntity) {
					m_DependencyPaths.put((FileEntity)grain, path);
				}
			}
		}
	}

	/**
	 * Determine if the given entity is required for a process entity for an activity.
	 * @param path the path to the entity we are asking about
	 * @param activity the activity the entity is checked for. If null is specified we
	 * ask whether the entity is required for ANY dependency
	 * @return true if the entity is required, false otherwise
	 */
	public boolean isRequired(String path, ActivityType activity) {
		EnumSet<ActivityType> excludedActivities = m_Dependencies.get(path);
		// If there are no recorded exclusions, it is required
		if(excludedActivities == null) {
			return true;
		}
		if(activity == null) {
			// Required if the required set is not empty
			return !excludedActivities.containsAll(ActivityType.all());
		} else {
			return !excludedActivities.contains(activity);
		}
	}

	/**
	 * Record that this process entity is dependent on an entity. It is OK to set a dependency
	 * even if the grain does not exist.
	 *
	 * @param path the path to the dependent entity
	 * @param activities the set of activities the entity is necessary for
	 */
	@Deprecated
	void add(String path, EnumSet<ActivityType> activities) {
		// We need to store an exclude set (the complement) because excludes allow us to write the
		// list easily
		EnumSet<ActivityType> excludedActivities = EnumSet.complementOf(activities);
		// No excluded activities means nothing needs to be stored
		if(!excludedActivities.isEmpty()) {
			m_Dependencies.put(path, excludedActivities);
		}
	}

	/** Refreshes grain paths in the list of dependencies. This may be called when a grain is renamed or moved
	 * to ensure that the correct path is used.
	 */
	public void refresh() {
		// Iterate over a copy because the loop writes back into the weak map, and its entries may
		// disappear during iteration when their files are collected.
		Set<FileEntity> knownEntities = new HashSet<>(m_DependencyPaths.keySet()); 
		for(FileEntity entity : knownEntities) {
			String path = GrainUtilities.getGrainPath(entity); 
			String storedPath = m_DependencyPaths.get(entity);
			if(!path.equals(storedPath)) {
				// Paths mismatched: we need to change the stored path
				EnumSet<ActivityType> excludedActivities = m_Dependencies.remove(storedPath);
				if(excludedActivities != null) {
					m_Dependencies.put(path, excludedActivities);
				}
				m_DependencyPaths.put(entity, path);
			}
		}
		// Re-add the known path to ensure we have a cached variant
		for(String path : m_Dependencies.keySet()) {
			Grain grain = GrainUtilities.getGrainFromPath(path);
			if(grain instanceof FileEntity) {
				m_DependencyPaths.put((FileEntity)grain, path);
			}
		}

		notifyListeners();
	}

	/** Notifies all the listeners that the list of dependencies has changed */
	private void notifyListeners() {
		List<Listener> listeners;
		// Listeners are copied under the lock and called outside it, so a callback can add or
		// remove listeners without modifying the list being iterated.
		synchronized (this) {
			listeners = new ArrayList<>(m_Listeners);
		}
		for (Listener listener : listeners) {
			listener.dependenciesChanged();
		}
	}

	/**
	 * Remove all entries in the dependency map that are NOT excluded for the given activity and whose target does not exist
	 *
	 * @param activity the activity to check the excluded activities against
	 */
	public void prune(ActivityType activity) {
		// Keys are collected first and removed after the loop to avoid modifying the map while
		// iterating its entry set. Only entries whose grain cannot be found and that do not
		// exclude the given activity are dropped.
		List<String> toRemove = new ArrayList<>();
		for (Map.Entry<String, EnumSet<ActivityType>> entry : m_Dependencies.entrySet()) {
			Grain grain = GrainUtilities.getGrainFromPath(entry.getKey());
			if(grain == null) {
				if(!entry.getValue().contains(activity)) {
					toRemove.add(entry.getKey());
				}
			}
		}
		m_Dependencies.keySet().removeAll(toRemove);
	}

	/** This function converts any dependency that has a non-local value for the project name
	 * to just use a specific path (as it existed in the entity's home project)
	 */
	public void setToLocal() {
		// Iterate over a copy because entries are removed and re-added under new keys inside the
		// loop.
		Set<String> paths = new HashSet<>(m_Dependencies.keySet());
		boolean change = false;
		for(String path : paths) {
			int firstColon = path.indexOf(':'); 
			if(firstColon > -1 && firstColon < path.length()-1) {
				String pathInLocalProject = path.substring(firstColon+1);
				// The part after the first colon is looked up in the entity's own project. For
				// example, "Other:a/b" becomes the full path of "a/b" in the home project. If that
				// key already had an entry, its exclusions are replaced.
				Grain grain = m_Entity.getProject().getGrainFromPath(pathInLocalProject);
				if(grain != null) {
					// Local grain found
					EnumSet<ActivityType> deps = m_Dependencies.get(path);
					m_Dependencies.remove(path);
					m_Dependencies.put(GrainUtilities.getGrainPath(grain), deps);
					if(grain instanceof FileEntity) {
						m_DependencyPaths.put((FileEntity)grain, GrainUtilities.getGrainPath(grain));
					}
					// Entries that were already local are removed and re-added under the same key.
					// This still counts as a change and notifies listeners.
					change = true;
				}
			}
		}
		if(change) {
			notifyListeners();
		}
	}
}
