package valviza.commonkit;

import java.lang.reflect.Method;

import valviza.casekit.CaseProjectKit;
import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.Project;
import valviza.gpromskit.ClosedProjectKit;
import valviza.gpromskit.GpromsProjectKit;
import valviza.gpromskit.models.ClosedProject;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.PSEResource;

/**
 * A factory class whose primary role is to obtain an appropriate project
 * kit from a project.
 * <p>
 * Take note, this factory is not responsible for releasing project kits.
 */
public class ProjectKitProvider {

    /**
     * Wraps any failure that occurs while initialising the project kits.
     */
    public static final class ProjectKitProviderException extends Exception {
        
        public ProjectKitProviderException (Exception e) {
            super(e);
        }
    }

    /**
     * Returns the default {@link ProjectKit} implementation (currently
     * GPROMS).
     * 
     * @return ProjectKit implementation.
     */
    public ProjectKit getDefaultKit () {
        return GpromsProjectKit.getInstance();
    }

    /**
     * Retrieves, or creates (if need be) a kit.
     * 
     * @param p Project instance, which is used to identify the project kit type.
     */
    public ProjectKit getKitFor (Project p) {
        // The first matching type wins. A null project or an unknown type returns null, so callers
        // must check the result.
        if (p instanceof GpromsProject) {
            return GpromsProjectKit.getInstance();
        } else if (p instanceof CaseProject) {
            return CaseProjectKit.getInstance();
        } else if (p instanceof ClosedProject){
            return ClosedProjectKit.getInstance();
        }
        return null;
    }

    /**
     * Initialises the project kit implementations listed in {@link PSEResource}.
     * 
     * @throws ProjectKitProviderException 
     */
    public void initialiseKits() throws ProjectKitProviderException {
        try {
            // Each name in "kits" maps to the key name plus "Class", which holds a class name;
            // "foo" reads "fooClass".
            for (String kit : PSEResource.getInstance().getStringArray("kits")) {
                Class<?> clazz = Class.forName(PSEResource.getInstance().getString(kit + "Class"));
                initialiseSingletonProjectKit(clazz);
            }
        } catch (Exception e) {
            throw new ProjectKitProviderException(e);
        }
    }
    
    /* Initialises a singleton project kit. */
    private void initialiseSingletonProjectKit(Class<?> clazz) throws Exception {
        final ProjectKit kit = getKitInstance(clazz);
        kit.initialise();
    }
    
    /* Retrieves the singleton kit instance. */
    private ProjectKit getKitInstance(Class<?> clazz) throws Exception {
        Object instance = null;
        // The kit class must have a public no-argument getInstance; invoke(null) only works if
        // that method is static.
        Method getInstanceMethod = clazz.getMethod("getInstance");
        instance = getInstanceMethod.invoke(null);
        // The assert runs only with -ea. Without it, a wrong type fails at the cast with
        // ClassCastException.
        assert instance instanceof ProjectKit;
        return (ProjectKit) instance;
    }
}
