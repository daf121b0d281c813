package valviza.commonkit.modelprotection;

/**
 * Provides access to Model Protection related functionality.
 */
public interface ModelProtectionService {

	/**
	 * Returns true if and only if model protection support is enabled.
	 */
	boolean isExplicitModelProtectionEnabled();

}
