/*
 * Maps report tag names to handler classes and builds a fresh handler for each request by
 * reflection. Plot2D and Plot3D both map to the same class. createHandler looks up the class and
 * calls its public constructor that takes a ModelReport. An unknown tag, or any failure while
 * building, gives null, and failures are logged as a warning. handles lets callers test a tag
 * before asking for a handler.
 */
package valviza.gpromskit.unitspec.reports;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import valviza.util.Debug;

public class StandardTagFactory implements ReportTagHandlerFactory {

    private Map<String,Class<?>> m_TagHandlerClasses;

    public StandardTagFactory(){
        super();
        m_TagHandlerClasses = new HashMap<String,Class<?>>();
        m_TagHandlerClasses.put( "PMA_UNIT", UnitNameTag.class );
        m_TagHandlerClasses.put( "PMA_NAME", PMANameTag.class );
        m_TagHandlerClasses.put( "PMA_VALUE", PMAValueTag.class );
        m_TagHandlerClasses.put( "PMA_UOM", PMAUoMTag.class );
        m_TagHandlerClasses.put( "PMA_TABLE", PMATableTag.class );
        m_TagHandlerClasses.put( "Plot2D", PlotTag.class );
        m_TagHandlerClasses.put( "Plot3D", PlotTag.class );
        m_TagHandlerClasses.put( "Conditional", ConditionalTag.class );
    }

    @Override
    public ReportTagHandler createHandler(String tag, ModelReport report) {
        Class<?> clazz = m_TagHandlerClasses.get(tag);
        if( clazz != null ){
            try{
                // Each mapped class needs a public constructor taking exactly one ModelReport,
                // since getConstructor finds only public ones.
                Constructor<?> cstr = clazz.getConstructor( ModelReport.class );
                return (ReportTagHandler)cstr.newInstance( report );
            }
            catch(Throwable thr){
                Debug.warn("Unable to instantiate report handler factory " +
                            clazz.getName() + " for tag " + tag + ": " + thr.toString());
                return null;
            }
        }
        else {
            return null;
        }
    }

    public boolean handles(String tag) {
        return m_TagHandlerClasses.containsKey(tag);
    }

}
