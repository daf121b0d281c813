/*
 * Worker that takes each entity passed to process, casts it to ModelEntity, and calls
 * revalidateUmsLater on it with the project given at construction.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.Project;

class RevalidateUmsWorker implements BaseModelEntityRevalidator.BaseModelEntityWorker {

  private final Project m_ResolveHead;

  public RevalidateUmsWorker(Project resolveHead) {
    m_ResolveHead = Preconditions.checkNotNull(resolveHead);
  }

  @Override
  public void process(BaseModelEntity unitModel) {
    ((ModelEntity)unitModel).revalidateUmsLater(m_ResolveHead);
  }

  @Override
  public boolean isDone() {
    return false;
  }

  /** Nothing to reset here. */
  @Override
  public void reset() {}
}
