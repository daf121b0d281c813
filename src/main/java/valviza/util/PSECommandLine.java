package valviza.util;

import java.util.Properties;

import org.apache.commons.cli.CommandLine;

/**
 * Allows the parsed command line to be used for testing the
 * contents of the command line.
 *
 */
public class PSECommandLine implements IUndocumentedOptions
{
   /** The parsed command line to be wrapped by this class */
   private CommandLine m_CommandLine;

   /** The properties recovered from the X option */
   private Properties m_XOptProps;

   /**
    * Construct a PSE CommandLine from the parsed command line.
    *
    * @param commandLine the command line to wrap
    */
   public PSECommandLine(CommandLine commandLine)
   {
      m_CommandLine = commandLine;

      // Collects the -X key=value pairs. In commons-cli a key given without a value is stored with
      // the value "true".
      m_XOptProps = m_CommandLine.getOptionProperties("X");
   }

   @Override
   public String getProperty(String prop)
   {
      return m_XOptProps.getProperty(prop);
   }

   @Override
   public String getProperty(String prop, String defaultValue)
   {
      // Returns null, not defaultValue, when the property is absent. The default applies only when
      // the property is present without a value.
      if (!m_XOptProps.containsKey(prop))
      {
         return null;
      }

      if (!hasValueFor(prop))
      {
         return defaultValue;
      }

      return getProperty(prop);
   }

   @Override
   public boolean containsProperty(String prop)
   {
      return m_XOptProps.containsKey(prop);
   }

   @Override
   public boolean hasValueFor(String prop)
   {
      // A value of exactly "true" counts as no value, so -Xkey=true and a bare -Xkey behave the
      // same.
      return m_XOptProps.containsKey(prop) &&
             !m_XOptProps.getProperty(prop).equals("true");
   }

   @Override
   public boolean containsOneOf(String... properties)
   {
      // An empty argument list gives false.
      for (String property : properties)
      {
         if (containsProperty(property))
         {
            return true;
         }
      }

      return false;
   }
}
