package valviza.util;

/**
 * This interface provides accessors to undocumented options.
 * 
 * The primary purpose of this interface is to provide a way to tweak
 * options when a change you've made behaves differently than you
 * expected. However, it can be used to hide functionality which you
 * are not quite ready to expose.
 * 
 * The convention is that all undocumented options names should be prefaced
 * with <code>"-undocumented-"</code> and use dashes as separators.
 * 
 * For example, to add the ability to prevent the log being cleared in editors, the option 
 * the editor uses might be <code>-undocumented-prevent-log-clear</code>.
 */
public interface IUndocumentedOptions
{
    public String getProperty(String name);

    public String getProperty(String name, String defaultValue);

    public boolean containsProperty(String name);

    public boolean hasValueFor(String name);

    public boolean containsOneOf(String... names);
}
