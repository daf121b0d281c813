package valviza.gpromskit.completion;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;

import javax.annotation.concurrent.NotThreadSafe;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.DocumentEntityListener;
import valviza.commonkit.models.Grain;
import valviza.grain.event.GrainAdapter;

/**
 * Provides a global cache of {@link ModelSymbols} on a per-entity basis to
 * avoid re-scanning of documents.
 * <p>
 * Entries are removed from the cache when their entity is modified or deleted.
 */

@NotThreadSafe
public class CachedModelSymbols {

    private static final CachedModelSymbols s_CachedModelSymbols = new CachedModelSymbols();
    @VisibleForTesting
    final LoadingCache<DocumentEntity, ModelSymbols> m_Cache;
    private final CacheCleanup m_CacheCleanup;

    private class CacheCleanup extends GrainAdapter implements DocumentEntityListener {
        @Override
        public void entityModified(DocumentEntity entity) {
            removeEntry(entity);
        }

        @Override
        public void grainDeleted(Grain g) {
            // The cast relies on this listener being registered only on DocumentEntity instances,
            // as load does.
            removeEntry((DocumentEntity) g);
        }

        public void removeEntry(final DocumentEntity entity) {
            // Listeners are removed before invalidating so that the next load, which adds them
            // again, leaves a single registration.
            entity.removeDocumentEntityListener(m_CacheCleanup);
            entity.removeGrainListener(m_CacheCleanup);
            m_Cache.invalidate(entity);
        }
    }

    private class ModelSymbolFactory extends CacheLoader<DocumentEntity, ModelSymbols> {
        @Override
        public ModelSymbols load(DocumentEntity entity) throws Exception {
            // Listeners are attached before the symbols are built, so an edit made after this
            // point still evicts the entry.
            entity.addDocumentEntityListener(m_CacheCleanup);
            entity.addGrainListener(m_CacheCleanup);

            return createModelSymbol(entity);
        }
    }

    /**
     * Creates a new cache with weak keys and soft values.
     * <p>
     * Use {@link #getSymbolsFor(DocumentEntity)} to retrieve symbol information
     * from the global cache.
     */

    public CachedModelSymbols() {
        // Soft values may be dropped under memory pressure, and the next get then rebuilds them
        // through load.
        m_Cache = CacheBuilder.newBuilder().weakKeys().softValues()
                .build(new ModelSymbolFactory());
        // This is assigned after the cache is built, but loads run only inside get, so the
        // listener exists by then.
        m_CacheCleanup = new CacheCleanup();
    }

    /**
     * Retrieves symbol information for the entity. The results are cached for
     * later access.
     */

    public ModelSymbols getSymbols(DocumentEntity entity) {
        try {
            return m_Cache.get(entity);
        } catch (ExecutionException e) {
            // Unwraps the loader's exception: unchecked ones are rethrown as they are, and checked
            // ones are wrapped in RuntimeException.
            throw Throwables.propagate(e.getCause());
        }
    }

    /**
     * Creates a model symbol for the argument. Subclasses can override this
     * method to provide mock results.
     */
    
    @VisibleForTesting
    protected ModelSymbols createModelSymbol(DocumentEntity entity) {
        return ModelSymbols.createFrom(entity);
    }

    /**
     * Retrieves the document symbols using a global instance of
     * <code>CachedModelSymbols</code>.
     * 
     * @see #getSymbols(DocumentEntity)
     */
    
    public static ModelSymbols getSymbolsFor(DocumentEntity entity) {
        return s_CachedModelSymbols.getSymbols(entity);
    }
}
