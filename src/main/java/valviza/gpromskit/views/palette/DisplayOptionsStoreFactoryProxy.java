/*
 * Picks the factory that builds a palette's display options store, based on the palette model's
 * runtime class. The static create method registers three model classes, each with its own
 * factory. createStore then looks up the model's exact class and asks the matching factory for a
 * store.
 */
package valviza.gpromskit.views.palette;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;

import java.util.Map;

import valviza.common.swing.palette.DisplayOptionsStore;
import valviza.common.swing.palette.PaletteModel;
import valviza.common.swing.palette.test.PaletteModelDemoModel;
import valviza.flowsheeting.palette.SessionPaletteModel;
import valviza.schedule.palette.SchedulePaletteModel;
import valviza.util.Factory;

/**
 * Create a factory proxy for a particular PaletteModel.
 * 
 */
public class DisplayOptionsStoreFactoryProxy {
    /**
     * Keys are exact classes, so a subclass of a registered model finds no factory. Registering
     * the same class twice replaces the earlier factory.
     */
    private Map<Class<? extends PaletteModel>, Factory<DisplayOptionsStore, Void>> m_Factories = Maps.newHashMap();

    /**
     * Static factory method that sets up the map of PaletteModel classes to the corresponding
     * Factory.
     * 
     * @return proxy factory for creating DisplayOptionsStore instance for the specified
     *         PaletteModel.
     */
    public static DisplayOptionsStoreFactoryProxy create() {
        DisplayOptionsStoreFactoryProxy proxy = new DisplayOptionsStoreFactoryProxy();
        proxy.registerFactory(SessionPaletteModel.class, new TopologyDisplayOptionsStoreFactory());
        proxy.registerFactory(SchedulePaletteModel.class, new ScheduleDisplayOptionsStoreFactory());
        proxy.registerFactory(PaletteModelDemoModel.class, new DemoDisplayOptionsStoreFactory());
        return proxy;
    }

    @VisibleForTesting
    DisplayOptionsStoreFactoryProxy() {
    }

    @VisibleForTesting
    void registerFactory(Class<? extends PaletteModel> paletteModelClass, Factory<DisplayOptionsStore, Void> factory) {
        // Overwrites any factory already registered for this class.
        m_Factories.put(paletteModelClass, factory);
    }

    public DisplayOptionsStore createStore(PaletteModel<?> dataModel) {
        // The lookup uses getClass() rather than an instanceof test, and a null model throws
        // NullPointerException here.
        Factory<DisplayOptionsStore, Void> factory = m_Factories.get(dataModel.getClass());
        if (factory == null) {
            // Raised for any model class that was never registered, for example when this was
            // built with the bare constructor and nothing was registered.
            throw new IllegalArgumentException("Unknown palette model: " + dataModel.toString());
        }
        // Null is the only value a Void parameter can take.
        return factory.create(null);
    }
}
