/*
 * Worker that, when processOnce runs, refreshes the value tables of the model given at
 * construction and ignores the unitModel argument.
 */
package valviza.gpromskit.models;

import static com.google.common.base.Preconditions.checkNotNull;

public class RefreshValueTablesWorker extends AbstractOneOffWorker {

	private final ModelEntity m_Model;

	public RefreshValueTablesWorker(final ModelEntity model) {
		super();
		m_Model = checkNotNull(model);
	}

	@Override
	protected void processOnce(BaseModelEntity unitModel) {
		m_Model.refreshValueTables();
	}
}
