/*
 * Declares a single method that returns the current Group.
 */
package valviza.commonkit.models;

public interface HandlerGroupResolver {

	Group getCurrentGroup();
}
