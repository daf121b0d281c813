/*
 * Creates grains of a given class by name, optionally inside a parent group.
 */
package valviza.commonkit.models;

public interface EntityFactory {
	
    public <T extends Grain> T createGrain(String name, Class<T> c) throws GrainCreationException;
    
    public <T extends Grain> T createGrain(Group parent, String name, Class<T> c) throws GrainCreationException;

}
