/*
 * Lets a worker run its job once: process hands the model to processOnce and then reports done
 * until reset clears the flag.
 */
package valviza.gpromskit.models;

public abstract class AbstractOneOffWorker implements BaseModelEntityRevalidator.BaseModelEntityWorker {

    private boolean m_IsDone = false;

    protected abstract void processOnce(BaseModelEntity unitModel);

    @Override
    public void process(BaseModelEntity unitModel) {
        processOnce(unitModel);
        m_IsDone = true;
    }

    @Override
    public boolean isDone() {
        return m_IsDone;
    }

    @Override
    public void reset() {
        m_IsDone = false;
    }
}
