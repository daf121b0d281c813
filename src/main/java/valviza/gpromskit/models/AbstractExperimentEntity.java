package valviza.gpromskit.models;

import java.io.IOException;
import java.io.Writer;
import java.lang.ref.SoftReference;

import valviza.commonkit.models.Entity;
import valviza.gPROMS.IMajorEntity;
import valviza.gpromskit.models.mv.AbstractExperiment;

/**
 * Class that manages the experiment model of an entity.
 *
 */
public abstract class AbstractExperimentEntity extends AbstractFileMajorEntity {

    /**
     * A holder for the experiment in case it is unloaded.
     */
    protected SoftReference<AbstractExperiment> m_ExperimentCache;

    /**
     * Provides this entity as scope and its active process as root entity.
     */
    private final ProcessProvider m_ProcessProvider = new ProcessProvider() {

        @Override
        public Entity getScope() {
            return AbstractExperimentEntity.this;
        }

        @Override
        public ProcessEntity getRootEntity() {
            return AbstractExperimentEntity.this.getActiveProcess();
        }
    };

    public AbstractExperimentEntity(final IMajorEntity entityRef) {

        super(entityRef);
        // An empty reference makes the first getExperiment call load from the server.
        m_ExperimentCache = new SoftReference<AbstractExperiment>(null);
    }

    public AbstractExperimentEntity(final String name) {

        super(name);
        m_ExperimentCache = new SoftReference<AbstractExperiment>(null);
    }

    public synchronized AbstractExperiment getExperiment() {

        // A soft reference can be cleared by the garbage collector. The experiment is then rebuilt
        // from server data, and a new reference replaces the old one.
        AbstractExperiment expt = m_ExperimentCache.get();
        if (expt == null) {
            expt = getServerData();
            m_ExperimentCache = new SoftReference<AbstractExperiment>(expt);
        }
        return expt;
    }

    /**
     * Returns the process entity corresponding to the definition process
     * of this experiment. If no such process can be found the method may
     * return <code>null</code>.
     *
     * @return The active {@link ProcessEntity} corresponding to this experiment.
     */
    public ProcessEntity getActiveProcess() {
        return getActiveProcess(getExperiment().getProcessName());
    }

    public ProcessProvider getProcessProvider() {
        return m_ProcessProvider;
    }

    public synchronized void setExperiment(final AbstractExperiment expt) {
        AbstractExperiment oldValue = m_ExperimentCache.get();
        // This compares identity: an equal but distinct experiment still replaces the cache and
        // fires the event. If the cache was cleared, the old value reported is null.
        if (oldValue == expt) {
            // nothing to do as we already have a reference to this.
            return;
        }
        m_ExperimentCache = new SoftReference<AbstractExperiment>(expt);
        firePropertyChange("experimentChanged", oldValue, expt);
    }

    public void experimentModified() {
        // The event fires only after a modification since parsing. getExperiment may trigger a
        // server load here.
        if (isModifiedSinceParsed()) {
            firePropertyChange("experimentModified", null, getExperiment());
        }
    }

    @Override
    protected synchronized void updateFromObjectServer() {
        // This fires experimentChanged unless the server returns the instance already cached.
        setExperiment(getServerData());
    }

    /**
     * Overriding classes need to implement this method to actually retrieve the data from
     * the server.
     *
     * @return The data from the server as an {@link AbstractExperiment}.
     */
    protected abstract AbstractExperiment getServerData();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeText(final Writer writer) throws IOException {

        getExperiment().writeText(writer);
    }
}
