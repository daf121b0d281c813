/*
 * Declares one no-argument callback, publishGrainModified, that implementors must provide.
 */
package valviza.gpromskit.models;

public interface PublishableGrain {

	public void publishGrainModified();

}
