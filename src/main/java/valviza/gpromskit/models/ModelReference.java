/*
 * Stands in, inside a project, for a model entity found by name. It keeps a case-insensitive cache
 * of the model's ports, so the ports can still be listed, written and read back while the model is
 * unresolved. createInstance shares one reference per project and name. The reference listens to
 * the linked model's public interface and to every connection type its cached ports use, from
 * resolution or from the first grain reference listener until the last one is removed. Changes
 * pass through publicInterfaceChanged, which updates the port cache and then re-fires a filtered
 * event to public interface listeners. The cache and listener helpers expect the caller to hold
 * the lock on this object.
 */
package valviza.gpromskit.models;

import com.google.common.collect.ImmutableSortedSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainReferenceEvent;
import valviza.commonkit.models.GrainReferenceListener;
import valviza.commonkit.models.Project;
import valviza.flowsheeting.FsPort;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Pair;
import valviza.util.WriteContext;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.PSEXMLWriter;

/**
 * This Class represents a reference to a
 * {@link valviza.gpromskit.models.ModelEntity Model Entity},
 * which can be treated as a
 * {@link valviza.gpromskit.models.BaseModelEntity Base Model},
 * for Project Manager purposes.
 */
public class ModelReference extends GrainReference implements
        PublicInterfaceListener {
    /**
     * Icon returned by getPMIcon when neither the resolved model nor a stored icon supplies one.
     */
    public static final CachedIcon UNRESOLVED_MODEL_ICON = CachedIcon
            .createFromResource("unresolvedIcon");

    /**
     * Last known model icon, possibly null; writeXML stores its unique key, or 0 when it is null.
     */
    private CachedIcon m_CachedIcon;

    /**
     * Ports keyed by port name, compared case-insensitively, so "Feed" and "FEED" name one entry.
     * It is the only source of ports while the model is unresolved, and insertCachedPort refills
     * it from XML.
     */
    private TreeMap<String, PortElement> m_CachedPorts =
        new TreeMap<String, PortElement>(String.CASE_INSENSITIVE_ORDER);

    // this will behave better than TreeMap<String,PortElement> if
    // two ports of a ModelEntity reference the same ConnectionType.
    // This should not be a common case though.
    private TreeMap<String, List<PortElement>> m_CTNameToPorts =
        new TreeMap<String, List<PortElement>>(String.CASE_INSENSITIVE_ORDER);

    // lock on ModelReference.this before accessing. 
    private TreeMap<String, ConnectionTypeEntity> m_CachedCType =
        new TreeMap<String, ConnectionTypeEntity>(String.CASE_INSENSITIVE_ORDER);

    // lock on ModelReference.this before accessing. 
    private TreeMap<String, GrainReference> m_CachedCTypeRef =
        new TreeMap<String, GrainReference>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Holds the PublicInterfaceListeners that receive events re-fired by
     * firePublicInterfaceChange; takeOverListeners moves them from one reference to another.
     */
    protected EventListenerList m_ListenerList = new EventListenerList();

    /**
     * Model whose public interface events this object receives. resolutionChanging and the first
     * grain reference listener set it, and removing the last listener clears it. While it is null,
     * no connection type listeners are added.
     */
    private ModelEntity m_ModelListeningTo;
    
    /**
     * One listener shared by all connection types the ports use. The per-name caches act as
     * reference counts, so it is registered only once per connection type.
     */
    private ConnectionTypeListener m_PortCTypeListener = 
        new ConnectionTypeListener();
    
    
    
    /**
     * Listener so that users of this class are notified
     * when connection types within this model change.
     * 
     * To reduce the number of listeners on the same connection types,
     * we have a single listener which re-fires the right
     * PortChangedEvents. 
     */
    private class ConnectionTypeListener implements GrainReferenceListener,
            PropertyChangeListener {

        /**
         * Respond to a change in the grain referenced by this object;
         * which means that the port was referencing a new ConnectionType
         * or none. 
         * This can happen if the user referenced new ConnectionTypes.
         * Only the ConnectionType has changed; if the port has it also
         * has been replaced by another port of the same name then
         * we don't listen to that port - it will have been added and this
         * instance will have been removed.  
         */
        public void grainResolved(final GrainReferenceEvent evt) {
            // The source is a port's connection type reference, and its name is the key
            // firePortChangedEvent uses to find the affected ports.
            final GrainReference ref  = (GrainReference) evt.getSource();
            // Null when the reference had not resolved to any connection type before.
            ConnectionTypeEntity oldConnType = (ConnectionTypeEntity) evt.getOldGrain();
            // we listen to new ConnTypes when they are assigned,
            // so remove the listener from the old one.
            if (oldConnType != null && m_CachedCType.containsKey(oldConnType.getName())) {
                // Detaches the property listener before dropping the entry, so the shared listener
                // no longer hears from a connection type the port has left.
                m_CachedCType.get(oldConnType.getName()).removePropertyChangeListener(m_PortCTypeListener);
                m_CachedCType.remove(oldConnType.getName());
            }
            // but listen to the new one too.
            ConnectionTypeEntity newCT = (ConnectionTypeEntity)ref.resolveGrain();
            // Listens only while a model is followed, the same condition associatePortListeners
            // uses when it registers connection types.
            if (newCT != null && m_ModelListeningTo != null) {
                // not sure how we can receive events for a CT we're not
                // listening to, so put in a check.
                if (!m_CachedCType.containsKey(newCT.getName())) {
                    m_CachedCType.put(newCT.getName(), newCT);
                    newCT.addPropertyChangeListener(m_PortCTypeListener);
                }
            }

            // run on the EDT becaus the connectiontype listeners update the GUI.
            SwingUtilities.invokeLater(new Runnable() {
                // Runs later on the event dispatch thread, so listeners see the event only after
                // grainResolved has returned.
                public void run() {
                    // fire a changed event on each port using this CT - ie this one.
                    firePortChangedEvent(ref.getName());
                }
            });
        }

        /**
         * Respond to a change in one of my connection types
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // evt.getSource() should be the ConnTypeEntity.
            ConnectionTypeEntity cte = (ConnectionTypeEntity) evt.getSource();

            // fire a changed event on each port using this CT - ie this one.
            firePortChangedEvent(cte.getName());
        }

    }

    /**
     * Instantiates a new instance of this class with the given icon
     * representing the given model. The icon used will be an icon
     * previously displayed by the ModelEntity in the project view
     * that this reference was "dragged" from.
     * 
     * @param project
     *            the Project to be associated with this object.
     * @param modelName
     *            the name to be associated with this object.
     * @param modelIcon
     *            the icon to be displayed to represent this reference.
     */
    protected ModelReference(final Project project, final String modelName,
            final CachedIcon modelIcon) {
        // Passing ModelEntity.class fixes the grain type the base reference resolves; resolveModel
        // casts its result to ModelEntity.
        super(project, modelName, ModelEntity.class);
        m_CachedIcon = modelIcon;
    }
    
    /**
     * Create an instance from the specified ModelEntity.
     * 
     * @param m
     *            the ModelEntity to reference.
     * @return a ModelReference that links to the specified ModelEntity.
     */
    public static ModelReference createInstance(final ModelEntity m) {
        // Takes the project, name and icon from the model, so the new reference shows the model's
        // own icon until the model supplies another.
        return createInstance(m.getProject(), m.getName(), m.getCachedPMIcon());
    }

    /**
     * Instantiates a new instance of this class.
     * 
     * @param source
     *            the Project to be associated with this object.
     * @param modelName
     *            the name to be associated with this object.
     * @throws NullPointerException
     *             if the source Project or model name supplied is null.
     */
    public static ModelReference createInstance(final Project source, String modelName) {
        // With no icon, getPMIcon falls back to the resolved model's icon or to
        // UNRESOLVED_MODEL_ICON.
        return createInstance(source, modelName, (CachedIcon) null);
    }

    /**
     * Instantiates a new instance of this class with the given icon
     * representing the given model. The icon used will be an icon
     * previously displayed by the ModelEntity in the project view
     * that this reference was "dragged" from.
     * 
     * @param source
     *            the Project to be associated with this object.
     * @param name
     *            the name to be associated with this object.
     * @param modelIcon
     *            the icon to be displayed to represent this reference.
     * @throws NullPointerException
     *             if the source Project or model name supplied is null.
     */
    public static ModelReference createInstance(final Project source, final String name,
            final CachedIcon modelIcon) {
        // Both checks run before the reference is built or looked up in the shared cache.
        if (source == null)
            throw new NullPointerException();
        if (name == null)
            throw new NullPointerException();
        
        final ModelReference newRef = new ModelReference(source, name, modelIcon);
        // Lookup and insertion share one lock on GrainReference.class, so two threads asking for
        // the same project and name receive a single shared instance.
        synchronized (GrainReference.class) {
            final GrainReference existing = getCachedReference(newRef);
            // When a reference for this project and name already exists, it is returned, modelIcon
            // is ignored and newRef is discarded.
            if (existing != null)
                return (ModelReference) existing;

            putCachedReference(newRef);
        }
        
        return newRef;
    }
    
    /**
     * Fetches or builds the reference with the same name in newProject, then copies the cached
     * ports and icon into it, so an unresolved copy still lists this reference's ports.
     */
    public GrainReference createCopy(final Project newProject) {
        final ModelReference result = ModelReference.createInstance(newProject, getName(), getPMIcon());
        // putAll merges into the returned instance, which may already be shared and hold its own
        // ports; entries with the same name, ignoring case, are overwritten.
        result.m_CachedPorts.putAll(m_CachedPorts);
        result.m_CachedIcon = m_CachedIcon;
        return result;
    }

    /**
     * Called when a different model is linked to this reference. This method
     * tells the old model that we're no longer interested in notifications,
     * starts listening to the newly resolved model and refreshes the
     * cached public interface.
     */
    protected void resolutionChanging(Grain oldGrain, Grain newGrain) {
        // Undoes everything tied to the old model first, while m_ModelListeningTo still names it
        // and the cached ports still describe it.
        if (m_ModelListeningTo != null) {
            disassociatePortListeners();

            m_ModelListeningTo.removePublicInterfaceListener(this);
            m_ModelListeningTo = null;
        }

        // Null when the reference has become unresolved, in which case nothing is attached.
        m_ModelListeningTo = (ModelEntity) newGrain;

        if (m_ModelListeningTo != null) {
            m_ModelListeningTo.addPublicInterfaceListener(this);
            associatePortListeners();
        }

        // Compares the new model's ports with the cache. When the reference is unresolved the call
        // returns at once and the cache keeps the old ports.
        refreshPublicInterface(resolveModel());
    }

    /**
     * Diffs the model's current ports against m_CachedPorts and sends the result through
     * publicInterfaceChanged, which applies it to the cache and re-fires it. Example: cache {A, B}
     * and model ports {a2 named "a" differing from A, C} give a change from A to a2, C added and B
     * removed.
     */
    private void refreshPublicInterface(ModelEntity model) {
        if (model == null)
            return;

        // The argument only gates the call; the model is fetched again through resolveModel.
        model = resolveModel();
        if (model == null)
            return;

        PublicInterfaceChangeEvent evt = new PublicInterfaceChangeEvent(model);
        // work out what's changed on the public interface
        for (FsPort newPort : model.getPorts()) {
            // The lookup ignores case, so a port whose name changed only in case counts as the
            // same port.
            if (m_CachedPorts.containsKey(newPort.getName())) {
                // Ports equal to their cached entry are left out of the event.
                if (!newPort.equals(m_CachedPorts.get(newPort.getName()))) {
                    evt.addPortChange(m_CachedPorts.get(newPort.getName()),
                            PortElement.class.cast(newPort));
                }
            } else {
                // The cast throws ClassCastException if the model returns a port that is not a
                // PortElement.
                evt.addAddedPort(PortElement.class.cast(newPort));
            }
        }

        // This second pass finds cached names the model no longer has.
        for (String portName : m_CachedPorts.keySet()) {
            if (model.getPort(portName) == null) {
                evt.addRemovedPort(m_CachedPorts.get(portName));
            }
        }

        // always mark the UMS as changed
        evt.setUmsChanged();

        // tell listeners about new public interface
        publicInterfaceChanged(evt);
    }

    /**
     * Returns the model associated with this object. If the model reference has
     * not yet been resolved this method will attempt to do so.
     * 
     * @return the model associated with this object, or null if the model has
     *         not yet been resolved.
     * 
     * @see GrainReference#resolveGrain()
     */
    public ModelEntity resolveModel() {
        // Uses the grain already resolved when there is one, and attempts resolution only when
        // there is none.
        ModelEntity model = (ModelEntity) getResolvedGrain();

        if (model == null)
            model = (ModelEntity) resolveGrain();

        return model;
    }

    public CachedIcon getPMIcon() {
        // Resolving updates the stored icon from the model, so the icon that writeXML saves
        // follows the model once the model has been seen.
        ModelEntity model = resolveModel();
        if (model != null)
            m_CachedIcon = model.getCachedPMIcon();
        return (m_CachedIcon == null) ? UNRESOLVED_MODEL_ICON : m_CachedIcon;
    }
    
    /**
     * Returns the stored icon without resolving; unlike getPMIcon, it may return null.
     */
    public CachedIcon getCachedIcon() {
        return m_CachedIcon;
    }

    /**
     * Returns the ModelPort associated with this reference. If the model
     * reference has not yet been resolved this method will attempt to do so.
     * 
     * @return the ModelPort associated with this reference, or a dummy port
     *         if no such port is known.
     */
    public PortElement getPort(final String portName) {
        PortElement result;

        ModelEntity model = resolveModel();
        if (model != null) {
            // Whenever the model resolves, its port is used instead of the cached one.
            result = model.getPort(portName);
            // if we're not listening to the model right now,
            // force an update of our public interface cache.
            if (!hasListeners())
                refreshPublicInterface(model);
        } else {
            // When unresolved, the answer comes from the cache, which may have been loaded from
            // XML.
            result = m_CachedPorts.get(portName);
        }

        if (result != null)
            return result;

        // Never returns null: an unknown name yields a dummy port with that name.
        return PortElement.newDummyPort(portName, "");
    }

    /**
     * Returns the ModelPorts associated with this reference. If the model
     * reference has not yet been resolved this method will attempt to do so.
     * 
     * @return the ModelPorts associated with this reference, or the cached
     *         ports if the model has not been resolved.
     */
    public List<PortElement> getPorts() {
        ModelEntity model = resolveModel();

        if (model != null) {
            // if we're not listening to the model right now,
            // force an update of our public interface cache.
            if (!hasListeners())
                refreshPublicInterface(model);
            // Returns the model's own list, not a copy.
            return model.getPortElements();
        } else {
            // Builds a new list of the cached ports in case-insensitive name order, so callers can
            // change it without touching the cache.
            return new LinkedList<PortElement>(m_CachedPorts.values());
        }
    }

    /**
     * ModelReferenceHandler calls this to restore ports read from XML. It goes through
     * addPortToCache, so connection type listeners are attached when a model is being followed.
     */
    void insertCachedPort(PortElement port) {
        addPortToCache(port);
    }

    /**
     * Writes this object's state in an XML format to the given writer.
     * 
     * @param writer
     *            the PSEXMLWriter to direct the XML output to.
     * @param context
     *            the context that the project is being written in.
     * @throws IOException
     *             if an error occurs while writing.
     */
    public void writeXML(final PSEXMLWriter writer, final WriteContext context)
            throws IOException {
        final AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "model", getName());

        // 0 marks a missing icon, and ModelReferenceHandler reads 0 back as no icon.
        if (m_CachedIcon == null)
            PSEXMLWriter.addAttr(attrs, "icon", 0);
        else
            PSEXMLWriter.addAttr(attrs, "icon", m_CachedIcon.getUniqueKey());

        writer.startElement("ModelReference", attrs);

        // Ports are written sorted by their natural ordering, so the output order does not depend
        // on the model's port order; ports that compare equal are written once.
        SortedSet<PortElement> ports = ImmutableSortedSet
                .copyOf(getPorts());
        for (PortElement port : ports)
            port.writeXML(writer, null, null, context);

        writer.endElement("ModelReference");
    }

    /**
     * Adds the specified grain reference listener. When the first listener
     * is added, this object starts listening to the resolved model.
     * 
     * @param l
     *            the listener to be added.
     */
    public synchronized void addGrainReferenceListener(GrainReferenceListener l) {
        // Records the state before adding, so the change from no listeners to one can be detected.
        boolean hadListeners = hasListeners();
        super.addGrainReferenceListener(l);

        // Only the first listener starts listening to the model; later ones reuse the existing
        // state.
        if (!hadListeners && hasListeners()) {
            // Takes the grain already resolved, without attempting resolution.
            m_ModelListeningTo = (ModelEntity) getResolvedGrain();
            if (m_ModelListeningTo != null) {
                m_ModelListeningTo.addPublicInterfaceListener(this);
                associatePortListeners();
            } else if (m_CachedCTypeRef.size() > 0) {
                // in case we are listening to ConnectionType listeners
                // for no good reason, clear them.
                disassociatePortListeners();
            }
                
            // No-op when no model is resolved; otherwise brings the port cache and the connection
            // type listeners up to date.
            refreshPublicInterface(m_ModelListeningTo);
        } else if (Debug.isDebugging()) {
            // when we're not the first listener, ensure that the grain we
            // are listening with corresponds with the grain that's being displayed.
            ErrorService
                    .errorIfFalse(m_ModelListeningTo == (ModelEntity) getResolvedGrain());
        }
    }

    /**
     * Removes the specified grain reference listener. When the last listener
     * is removed, this object stops listening to the model.
     * 
     * @param l
     *            the listener to be removed.
     */
    public synchronized void removeGrainReferenceListener(
            GrainReferenceListener l) {
        super.removeGrainReferenceListener(l);

        // Once the last listener is gone, the reference stops listening to the model and to its
        // connection types.
        if (!hasListeners()) {
            if (m_ModelListeningTo != null) {
                disassociatePortListeners();
                m_ModelListeningTo.removePublicInterfaceListener(this);
                m_ModelListeningTo = null;
            }
            
            // Brings the cache up to date one last time, because no more model events will arrive;
            // after this, getPort and getPorts refresh it on each call.
            refreshPublicInterface(resolveModel());
        }
    }

    /**
     * Adds the specified listener to receive public interface changed events
     * from this class.
     * 
     * This method must be called for all implementers of this interface when
     * they become active, ie. when they are displayed as a pane in the PM.
     * 
     * @param listener
     *            the listener to be added.
     */
    public void addPublicInterfaceListener(
            final PublicInterfaceListener listener) {
        // EventListenerList keeps duplicates, so a listener added twice receives each event twice.
        m_ListenerList.add(PublicInterfaceListener.class, listener);
    }

    /**
     * Removes the specified listener so that it no longer receives public
     * interface change events from this class.
     * 
     * This method must be called for all implementers of this interface when
     * they become inactive, ie. when they are no longer being displayed in the
     * PM.
     * 
     * @param listener
     *            the listener to be removed.
     */
    public void removePublicInterfaceListener(
            final PublicInterfaceListener listener) {
        m_ListenerList.remove(PublicInterfaceListener.class, listener);
    }

    /**
     * Fires the specified PublicInterfaceChangeEvent to registered listeners.
     * 
     * @param evt
     *            the PublicInterfaceChangeEvent to be fired.
     */
    protected void firePublicInterfaceChange(
            final PublicInterfaceChangeEvent evt) {
        // getListeners returns a snapshot array, so listeners added or removed during dispatch do
        // not change this loop.
        for (PublicInterfaceListener listener : m_ListenerList
                .getListeners(PublicInterfaceListener.class))
            listener.publicInterfaceChanged(evt);
    }

    /**
     * Applies a public interface change, coming from the model or from refreshPublicInterface, to
     * the port cache and re-fires it; port changes that leave the cached port unchanged are
     * dropped. The event source must be a BaseModelEntity, or the cast throws ClassCastException.
     */
    public void publicInterfaceChanged(PublicInterfaceChangeEvent evt) {
        PublicInterfaceChangeEvent passOnEvent = new PublicInterfaceChangeEvent(
                BaseModelEntity.class.cast(evt.getSource()));

        for (Pair<PortElement, PortElement> changedPort : evt.getPortChanges()) {
            // Names that differ even ignoring case mean a rename: the old cached entry is removed
            // and the new port is cached under its own name.
            if (!changedPort.first.getName().toUpperCase().equals(
                    changedPort.second.getName().toUpperCase())) {
                // Fetches the cached entry before it is removed, so the re-fired change can report
                // it as the old port.
                PortElement removed = m_CachedPorts.get(changedPort.first.getName());
                removePortFromCache(changedPort.first);
                passOnEvent.addPortChange(removed != null ? removed : changedPort.first,
                        changedPort.second);
                addPortToCache(changedPort.second);
            } else {
                // When the name is the same, a port is passed on and swapped into the cache only
                // if it differs from its cached entry.
                if (!(m_CachedPorts.get(changedPort.first.getName())
                        .equals(changedPort.second))) {
                    passOnEvent.addPortChange(changedPort.first,
                            changedPort.second);
                    replacePortInCache(m_CachedPorts.get(changedPort.first
                            .getName()), changedPort.second);
                }
            }
        }

        // Added ports are passed on without filtering and cached, replacing any cached port with
        // the same name.
        for (PortElement port : evt.getAddedPorts()) {
            passOnEvent.addAddedPort(port);
            addPortToCache(port);
        }
        
        // Removed ports are passed on and dropped from the cache by name.
        for (PortElement port : evt.getRemovedPorts()) {
            passOnEvent.addRemovedPort(port);
            removePortFromCache(port);
        }

        // The UMS flag is copied through unchanged.
        if (evt.isUmsChanged())
            passOnEvent.setUmsChanged();

        // Fired only after the cache is updated, so the cache already matches the event while
        // listeners run.
        firePublicInterfaceChange(passOnEvent);
    }
    
    // lock on 'this' before calling this method.
    private void disassociatePortListeners() {
        
        // Releases each cached port's share of its connection type listener; once every port is
        // released, both connection type caches should be empty, and the two checks test that.
        for (PortElement port : m_CachedPorts.values())
            disassociatePortListeners(port);

        ErrorService.errorIfFalse(m_CachedCType.isEmpty());
        ErrorService.errorIfFalse(m_CachedCTypeRef.isEmpty());
    }
    
    // lock on 'this' before calling this method.
    private void disassociatePortListeners(PortElement port) {
        // The port's contents serve as the key into all three connection type maps in this method.
        String portContents = port.getContents();

        m_CTNameToPorts.get(portContents).remove(port);
        // The listener stays while any cached port still uses this connection type, and is removed
        // only together with the last one.
        if (m_CTNameToPorts.get(portContents).isEmpty()) {
            GrainReference ref = m_CachedCTypeRef.get(portContents);
            if (ref != null) {
                ref.removeGrainReferenceListener(m_PortCTypeListener);
                m_CachedCTypeRef.remove(portContents);
            }
            ConnectionTypeEntity listenedCType = m_CachedCType.get(portContents);
            if (listenedCType != null) {
                listenedCType.removePropertyChangeListener(m_PortCTypeListener);
                m_CachedCType.remove(portContents);
            }
        }
    }

    // lock on 'this' before calling this method.
    private void associatePortListeners() {
        // Run after m_ModelListeningTo is set; while it is null, associatePortListeners(port)
        // registers no listeners.
        for (PortElement port : m_CachedPorts.values())
                associatePortListeners(port);        
    }

    // lock on 'this' before calling this method.
    private void associatePortListeners(PortElement port) {
        // The connection type reference and entity are looked up in this reference's project.
        Project proj = getProject();
        ErrorService.errorIfNull(proj);
        
        GrainReference portReference = port.getCTypeReference(proj);
        String portName = portReference.getName();
        
        // Ports are grouped by the name of their connection type reference, the same key
        // firePortChangedEvent uses to find the ports to report.
        List<PortElement> portList = m_CTNameToPorts.get(portName);
        if (portList == null) {
            portList = new ArrayList<PortElement>();
            m_CTNameToPorts.put(portName, portList);
        }
        // An empty list means no cached port has registered this connection type yet, so the
        // shared listener is added once per type.
        if (portList.isEmpty() && m_ModelListeningTo != null) {
            // only listen for updates to the ConnTypes _used_ by this ModelReference
            // and only if there are listeners on this ModelReference.

            m_CachedCTypeRef.put(port.getContents(), portReference);
            portReference.addGrainReferenceListener(m_PortCTypeListener);

            // An unresolved connection type gets only the reference listener; grainResolved adds
            // the property listener once it resolves.
            ConnectionTypeEntity connType = port.getCType(proj);
            if (connType != null) {
                m_CachedCType.put(port.getContents(), connType);
                connType.addPropertyChangeListener(m_PortCTypeListener);
            }

        }
        // Keeps a port from being counted twice when it is associated again.
        if (!portList.contains(port))
            portList.add(port);
    }

    // lock on 'this' before calling this method.
    private void replacePortInCache(PortElement oldPort, PortElement newPort) {
        // Removal must come first: removePortFromCache works by name, so removing after adding
        // would delete the new port when both ports share a name.
        removePortFromCache(oldPort);
        addPortToCache(newPort);
    }

    // lock on 'this' before calling this method.
    private void addPortToCache(PortElement port) {
        // Overwrites any cached port with the same name, ignoring case.
        m_CachedPorts.put(port.getName(), port);
        // Listeners are attached only while something listens to this reference and a model is
        // followed.
        if (hasListeners() && m_ModelListeningTo != null)
            associatePortListeners(port);
    }

    // lock on 'this' before calling this method.
    private void removePortFromCache(PortElement port) {
        if (hasListeners() && m_ModelListeningTo != null)
            disassociatePortListeners(port);
        // The map compares case-insensitively, so the upper-cased key still finds the entry.
        m_CachedPorts.remove(port.getName().toUpperCase());
    }

    /**
     * Re-fire a public-interface-changed event with every port using the
     * named connection type marked as changed. 
     * @param portName the connection type name
     */
    private void firePortChangedEvent(String portName) {
        // Fires nothing when the model is unresolved or nobody is registered; getListenerCount
        // counts listeners of every type in the list.
        ModelEntity me = resolveModel();
        if (me == null || m_ListenerList.getListenerCount() == 0)
            return;
        
        // Each port using the connection type is reported as changed into itself, old and new
        // being the same object. The event goes straight to listeners and skips the cache
        // filtering in publicInterfaceChanged.
        final PublicInterfaceChangeEvent picevt = new PublicInterfaceChangeEvent(me);
        // A name with no ports yields an event with no port changes, and that event is still
        // fired.
        if (m_CTNameToPorts.containsKey(portName)) {
            for (PortElement port : m_CTNameToPorts.get(portName))
                picevt.addPortChange(port, port);
        }
        // pass on the port-changed event!
        firePublicInterfaceChange(picevt);
    }

    /**
     * After the base class moves its own listeners, moves the public interface listeners of oldRef
     * onto this reference; oldRef must be a ModelReference, or the cast throws ClassCastException.
     */
    public synchronized void takeOverListeners(GrainReference oldRef) {
        super.takeOverListeners(oldRef);
        ModelReference oldMRef = ModelReference.class.cast(oldRef);
        if (oldMRef.m_ListenerList == null) {
            return;
        }
        
        // Each listener is removed from the old reference before it is added here, so it stays
        // registered on only one of the two.
        for (PublicInterfaceListener piListen : oldMRef.m_ListenerList
                .getListeners(PublicInterfaceListener.class)) {
            oldMRef.removePublicInterfaceListener(piListen);
            addPublicInterfaceListener(piListen);    
        }
    }

}
