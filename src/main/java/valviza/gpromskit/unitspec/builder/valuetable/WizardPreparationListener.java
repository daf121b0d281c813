package valviza.gpromskit.unitspec.builder.valuetable;

import java.util.EventListener;

import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.WritableUms;

/**
 * Allows objects to receive notifications of 
 * wizard preparation work.
 */
public interface WizardPreparationListener extends EventListener {

	/**
	 * Performs actions on the wizard before it is opened.
	 * 
	 * @param ums The unit specification the wizard will operate on.
	 */
	public void prepareWizard(ReadableUms ums);

	/**
	 * Performs actions on the wizard when it is closed.
	 * 
	 * @param ums The unit specification the wizard operated on.
	 */
	public void finaliseUMS(WritableUms ums);
}
