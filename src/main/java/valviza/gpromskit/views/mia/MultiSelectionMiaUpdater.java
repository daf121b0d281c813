/*
 * A checked-MIA updater base that always allows more than one selection.
 */
package valviza.gpromskit.views.mia;

public abstract class MultiSelectionMiaUpdater implements CheckedMiaUpdater {

	@Override
	public final boolean isSingleSelectionOnly() {
		return false;
	}
}
