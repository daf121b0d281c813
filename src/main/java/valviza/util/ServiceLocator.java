package valviza.util;

import com.google.common.base.Supplier;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A simple service locator used to access globally shared services.
 *
 * This is a singleton, so that services may only be registered and retrieved through the public static methods.
 *
 */
public enum ServiceLocator
{
    /**
     * The single enum constant is the one shared instance. Its maps are guarded by its monitor
     * through the synchronized private methods.
     */
    INSTANCE;

    private Map<Class<?>, Object> m_Services = Maps.newHashMap();
    private Map<Class<?>, Supplier<?>> m_ServiceSuppliers = Maps.newHashMap();

    /**
     * Retrieve a service.
     */
    public static <T> T get(Class<T> clazz)
    {
        return INSTANCE.getService(clazz);
    }

    /**
     * Set up a particular type of service.
     *
     * Example:
     * <pre>ServiceLocator.register(ConnectionProvider.class, new ConnectionProviderImpl());</pre>
     *
     * @throws IllegalStateException if the service has already been initialised
     */
    public static <T1, T2 extends T1> void register(Class<T1> clazz, T2 service)
    {
        INSTANCE.initService(clazz, service);
    }

    /**
     * Set up a particular type of service to be lazily instantiated by the given provider.
     *
     * Example:
     * <pre>ServiceLocator.registerLazy(ConnectionProvider.class, new Supplier<ConnectionProvider>() {...});</pre>
     *
     * @throws IllegalStateException if the service has already been initialised
     */
    public static <T> void registerLazy(Class<T> clazz, Supplier<T> provider)
    {
        INSTANCE.initServiceProvider(clazz, provider);
    }

    /**
     * Set up a particular type of service. If the service is already registered it will be replaced.
     *
     * Example:
     * <pre>ServiceLocator.replace(ConnectionProvider.class, new ConnectionProviderImpl());</pre>
     */
    public static <T1, T2 extends T1> void replace(Class<T1> clazz, T2 service)
    {
        // Skips the presence check and writes only the instance map. A pending supplier for the
        // same class stays, but is never consulted while this instance is registered.
        INSTANCE.initServiceNoExceptions(clazz, service);
    }

    /**
     * Removes a registered services, allowing an alternate to be registered via {@link #register(Class, Object)}.
     */
    public static <T1> void deregister(Class<T1> clazz)
    {
        INSTANCE.removeService(clazz);
    }

    /**
     * Return all instantiated services.
     */
    public static Class<?>[] getServices()
    {
        // Lazily registered services appear only after a get has created them.
        return INSTANCE.getServicesInternal();
    }

    /**
     * Return the names of all instantiated services sorted by name.
     */
    public static String[] getServiceNamesInAlphabeticalOrder()
    {
        final Class<?>[] services = getServices();

        List<String> serviceNames = new ArrayList<>();
        for (Class<?> service : services)
        {
            serviceNames.add(service.getCanonicalName());
        }

        Collections.sort(serviceNames);
        return serviceNames.toArray(new String[serviceNames.size()]);
    }

    private synchronized <T1, T2 extends T1> void initService(Class<T1> clazz, T2 service)
    {
        // checkNotPresent and the put run under one monitor (reentrant), so two register calls for
        // the same class cannot both succeed.
        checkNotPresent(clazz);
        initServiceNoExceptions(clazz, service);
    }

    private synchronized <T> void initServiceNoExceptions(Class<T> clazz, T service)
    {
        m_Services.put(clazz, service);
    }

    /**
     * Clears both maps, so either register or registerLazy works again for this class.
     */
    private synchronized <T> void removeService(Class<T> clazz)
    {
        m_Services.remove(clazz);
        m_ServiceSuppliers.remove(clazz);
    }

    private synchronized <T1, T2 extends T1> void initServiceProvider(Class<T1> clazz, Supplier<T2> serviceProvider)
    {
        checkNotPresent(clazz);
        m_ServiceSuppliers.put(clazz, serviceProvider);
    }

    private synchronized <T> T getService(Class<T> clazz)
    {
        // The instance map wins over any supplier for the same class. The unchecked cast holds
        // because entries are only stored under a class their value extends.
        T service = (T)m_Services.get(clazz);
        if (service == null)
        {
            // initServiceFromProvider is not synchronized itself, but runs here under the lock.
            // The supplier therefore executes under the lock, and other threads block until it
            // returns.
            service = initServiceFromProvider(clazz);
        }
        return service;
    }

    private <T> T initServiceFromProvider(Class<T> clazz)
    {
        Supplier<T> supplier = (Supplier<T>)m_ServiceSuppliers.get(clazz);
        if (supplier == null)
        {
            return null;
        }

        final T service = supplier.get();
        // A null result leaves the supplier in place, so the next get calls it again. Once a
        // non-null result is cached, the supplier is dropped and never runs again.
        if (service != null)
        {
            m_Services.put(clazz, service);
            m_ServiceSuppliers.remove(clazz);
        }
        return service;
    }

    private synchronized Class<?>[] getServicesInternal()
    {
        return m_Services.keySet().toArray(new Class<?>[m_Services.size()]);
    }

    private synchronized <T1> void checkNotPresent(Class<T1> clazz)
    {
        // Fails whether the class holds an instance or a not-yet-used supplier.
        if (!m_Services.containsKey(clazz) && !m_ServiceSuppliers.containsKey(clazz))
        {
            return;
        }

        throw new IllegalStateException("Illegal attempt to reinitialize ServiceLocator for "
                                        + clazz.getCanonicalName());
    }
}
