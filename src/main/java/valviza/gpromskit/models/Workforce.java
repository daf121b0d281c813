/*
 * Holds a set of base-model workers and hands each model entity to the workers that are still
 * active, dropping each worker once it reports done. Every worker is reset on construction, and
 * isDone becomes true when none remain.
 */
package valviza.gpromskit.models;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import valviza.gpromskit.models.BaseModelEntityRevalidator.BaseModelEntityWorker;

public class Workforce {

    private final Set<BaseModelEntityWorker> m_Workers;

    public Workforce(Collection<BaseModelEntityWorker> workers) {
        // A HashSet copy, so a worker listed twice is kept once and the workers run in no fixed
        // order.
        m_Workers = Sets.newHashSet(checkNotNull(workers));
        reset();
    }

    private void reset() {
        for (BaseModelEntityWorker worker : m_Workers) {
            worker.reset();
        }
    }

    public void process(BaseModelEntity unitModel) {
        Iterator<BaseModelEntityWorker> iterator = m_Workers.iterator();
        while (iterator.hasNext()) {
            final BaseModelEntityWorker worker = iterator.next();
            worker.process(unitModel);
            if (worker.isDone()) {
                // Removal goes through the iterator, which avoids a
                // ConcurrentModificationException while looping.
                iterator.remove();
            }
        }
    }
    
    public boolean isDone() {
        return m_Workers.isEmpty();
    }
    
}
