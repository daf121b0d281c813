/*
 * Supplies a new DefaultDisplayOptionsStore on each call and ignores its parameter.
 */
package valviza.gpromskit.views.palette;

import valviza.common.swing.palette.DefaultDisplayOptionsStore;
import valviza.common.swing.palette.DisplayOptionsStore;
import valviza.util.Factory;

public class DemoDisplayOptionsStoreFactory implements Factory<DisplayOptionsStore, Void> {

	@Override
	public DisplayOptionsStore create(Void parameters) {
		return new DefaultDisplayOptionsStore();
	}

}
