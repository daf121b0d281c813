/*
 * Immutable pairing of a template's serialized data string with the class it belongs to, which is
 * used as the lookup key.
 */
package valviza.gpromskit.templates;

public class Template {

    private final String m_Data;
    private final Class<?> m_Clazz;


    public Template(String data, Class<?> clazz) {
        m_Data = data;
        m_Clazz = clazz;
    }


    public String getData() {
        return m_Data;
    }


    public Class<?> getDataClass() {
        return m_Clazz;
    }

}
