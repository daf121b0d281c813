package valviza.gPROMS;

/**
 * 
 * This interface is used to create the output channel writer and GStore handler components.
 */
public interface ActiveSystemUtilityFactoryOperations
{
	/**
	 * These are the operations callable through an ActiveSystemUtilityFactory reference, which
	 * extends this interface.
	 */
	IOCWriter CreateOutputChannelWriter();

	IGStoreHandler CreateGStoreHandler();

	void Destroy();
}
