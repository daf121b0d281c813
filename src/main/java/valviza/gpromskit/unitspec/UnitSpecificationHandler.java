package valviza.gpromskit.unitspec;

import com.google.common.collect.Maps;

import java.util.SortedMap;

import javax.annotation.Nullable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.UnsupportedUomSAXException;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomConstants;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.metrology.core.UomName;
import valviza.metrology.core.UomNameImpl;
import valviza.util.ArrayUtilities;
import valviza.util.Debug;
import valviza.util.PSEResource;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.XMLUtilities;

/**
 * An SAX2 handler for reading a unit specification.
 * The <i>startDelegation</i> method must be called
 * in order for the handler to be initialized correctly.
 */
public class UnitSpecificationHandler
   extends DelegatingHandler
{
   /**
    * The accepted version number for this handler.
    */
   public static final int VERSION = 7;
   
   /**
    * The version number indication that a legacy
    * specification was read.
    */
   public static final int LEGACY_VERSION = 6;

   /**
    * The main tag for this handler.
    */
   public static final String UNIT_SPEC_TAG = "Specification";

   /**
    * The tag used to denote a scalar configuration value.
    */
   public static final String VALUE_TAG = "Value";

   /**
    * The tag used to denote a string configuration value.
    */
   public static final String STRING_VALUE_TAG = "StringValue";

   /**
    * The tag used to denote a distributed configuration value.
    */
   public static final String DISTRIB_VALUE_TAG = "DistributedValue";

   /**
    * The tag used to denote a distributed value datum.
    */
   public static final String DATUM_TAG = "Datum";

   /**
    * The tag used to denote a saved configuration mode.
    */
   public static final String CONFIG_MODE_TAG = "ConfigurationMode";

   /**
    * The tag used to denote a PMA include entry.
    */
   public static final String INCLUDE_TAG = "Include";

   /**
    * The name of the value attribute.
    */
   public static final String VALUE_ATTR = "value";

   /**
    * The name of the unit of measure attribute.
    */
   public static final String UOM_ATTR = "uom";
   
   /**
    * The name of the dimension size attribute.
    */
   public static final String DIM_SIZE_ATTR = "dimensions";

   /**
    * The name of the distributed value index attribute.
    */
   public static final String INDICES_ATTR = "indices";

   /**
    * The name of the UMS version attribute.
    */
   public static final String UMS_VERSION_ATTR = "umsVersion";

   /**
    * Set from the document's version attribute on every start. It is only compared against
    * VERSION, and reset() puts it back to 0.
    */
   private int m_XmlFormatVersionNum;
   /**
    * Starts at 1 to match the value used when a document has no umsVersion attribute, and reset()
    * restores 1.
    */
   private int m_UmsVersionNum = 1;
   
   /**
    * A map of sub-group names and their selections.
    */
   private SortedMap<String, String> m_ConfigChoices = null;

   /**
    * A map of PMA IDs and their values.
    */
   private SortedMap<String, PMAValue> m_PmaValues = null;
   
   /**
    * A map of PMA IDs and their user include values.
    */
   private SortedMap<String, Boolean> m_PmaUserIncludes = null;

   /**
    * The handler for distributed values, kept so that reset() can clear its state.
    */
   private final DistributedValueHandler m_DistribValueHandler = new DistributedValueHandler();

   /**
    * Creates an handler that can be invoked by another
    * handler using its <i>startDelegation</i> method.
    */
   public UnitSpecificationHandler()
   {
      // One instance serves both the Value and StringValue tags. It keeps no per-element fields,
      // so a single instance is enough for both.
      ValueHandler vHandler = new ValueHandler();

      addDelegate(CONFIG_MODE_TAG, new ConfigModeHandler());
      addDelegate(VALUE_TAG, vHandler);
      addDelegate(STRING_VALUE_TAG, vHandler);
      addDelegate(DISTRIB_VALUE_TAG, m_DistribValueHandler);
      addDelegate(INCLUDE_TAG, new IncludeHandler());
   }

   /**
    * Handles element starts by creating configuration
    * maps and storing the document version number.
    * @param uri the Namespace URI, or the empty string if the
    *       element has no Namespace URI or if Namespace
    *       processing is not being performed.
    * @param local the local name (without prefix), or the
    *       empty string if Namespace processing is not being performed.
    * @param qName the qualified name (with prefix), or the
    *       empty string if qualified names are not available.
    * @param attrs the attributes attached to the element.  If
    *       there are no attributes, it shall be an empty
    *       Attributes object.
    * @throws SAXException if the format version is not supported
    *       or the UMS version is invalid.
    */
   @Override
   public void startDelegation(String uri, String local,
      String qName, Attributes attrs)
      throws SAXException
   {
      // Get the version number and
      // instantiate the storage objects.
      m_XmlFormatVersionNum = getVersion(attrs);
      // Only newer formats are rejected. Older ones, including LEGACY_VERSION (6), are read with
      // the same delegates.
      if (m_XmlFormatVersionNum > VERSION)
      {
         throw new IncompatibleVersionException("Unit Specification",
            VERSION, m_XmlFormatVersionNum);
      }
      
      // Read after the format check, so a too-new document reports a version mismatch rather than
      // a bad umsVersion.
      m_UmsVersionNum = getUmsVersionNum(attrs);

      // Keys are case-insensitive
      m_ConfigChoices = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
      // Every start replaces all three maps, so entries from an earlier read are discarded. With
      // case-insensitive keys, "Pump1" and "pump1" are the same entry.
      m_PmaValues = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
      m_PmaUserIncludes = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
   }

   /**
    * Returns 1 when the attribute is absent. A non-numeric value or a number below 1 gives a
    * SAXException: "3" gives 3, while "0" or "x" throw.
    */
   private static int getUmsVersionNum(Attributes attrs)
      throws SAXException
   {
      // Backward compatibility:
      // if no 'umsVersion' attribute is present,
      // its UMS version is 1.
      // Note: An exception will be thrown here
      // if an invalid contents is found in the 'umsVersion' attribute
      int umsVersionNum = -1;
      // The -1 start value makes a NumberFormatException fall through to the range check below
      // instead of being thrown as is.
      try
      {
         umsVersionNum = XMLUtilities.getIntValue(attrs,
                                                  UMS_VERSION_ATTR,
                                                  /*defaultValue*/ 1);
      }  // end try
      catch (NumberFormatException e)
      {
         // exception will be thrown below
      }

      if (umsVersionNum  < 1)
         throw new SAXException("Invalid '" + UMS_VERSION_ATTR + "'");

      return umsVersionNum;
   }

   /**
    * Returns the unit specification if it has been parsed,
    * <tt>null</tt> otherwise.
    * @return an unit specification or <tt>null</tt>.
    */
   public UnitSpecification getSpecification()
   {
      // Check if parsing has not occured yet.
      if (m_ConfigChoices == null)
      {
         // This holds before startDelegation has run and after reset(), since the maps are created
         // only at start.
         return null;
      }

      return
         new UnitSpecification(new ConfigurationMode(m_UmsVersionNum,
                                                     m_ConfigChoices),
                               m_PmaValues,
                               m_PmaUserIncludes);
   }

   /**
    * Resets this handler so that another specification
    * can be read.
    */
   public void reset()
   {
      m_XmlFormatVersionNum = 0;
      m_UmsVersionNum = 1;
      m_ConfigChoices = null;
      m_PmaValues = null;
      m_PmaUserIncludes = null;
      m_DistribValueHandler.m_PMA = null;
      m_DistribValueHandler.m_Data = null;
      m_DistribValueHandler.m_Uom = null;
   }

   private void putPmaValue(String pmaId, PMAValue pmaValue)
   {
      // The first entry wins; later duplicates are logged and dropped. The lookup ignores case, so
      // "T1" after "t1" counts as a duplicate.
      if (m_PmaValues.containsKey(pmaId))
      {
         final String format = "Unit specification contains multiple <Value> entries " +
            "for PMA '%s'; only the first will be used:\n1) %s = %s\n2) %s = %s";
         // getStoredKey shows the first entry's key as spelled in the map, which may differ in
         // case from pmaId.
         Debug.warn( String.format(format,
                                   pmaId,
                                   getStoredKey(pmaId, m_PmaValues ),
                                   m_PmaValues.get(pmaId),
                                   pmaId, pmaValue));
      }
      else
      {
         m_PmaValues.put(pmaId, pmaValue);
      }
   }

   /**
    * Linear scan for the key as stored, matched without case. Returns null if absent; the callers
    * only use it after containsKey succeeded.
    */
   private String getStoredKey(String key, SortedMap<String, ?> map)
   {
      for (String actualKey : map.keySet())
      {
         if (actualKey.equalsIgnoreCase(key))
         {
            return actualKey;
         }
      }
      return null;
   }

   private void putPmaUserInclude(String pmaId, boolean include)
   {
      if (m_PmaUserIncludes.containsKey(pmaId))
      {
         final String format = "Unit specification contains multiple <Include> entries " +
            "for PMA '%s'; only the first will be used:\n1) %s = %s\n2) %s = %s";
         Debug.warn( String.format( format,
                                    pmaId,
                                    getStoredKey(pmaId, m_PmaUserIncludes),
                                    m_PmaUserIncludes.get(pmaId),
                                    pmaId,
                                    include));
      }
      else
      {
         m_PmaUserIncludes.put(pmaId, include);
      }
   }

   private void putConfigChoice(String subGroupName, String groupChoice)
   {
      if (m_ConfigChoices.containsKey(subGroupName))
      {
          final String format = "Unit specification contains multiple " +
             "<ConfigurationMode> entries for SubGroup '%s'; " +
             "only the first will be used:\n1) %s = %s\n2) %s = %s";
          Debug.warn( String.format( format,
                                     subGroupName,
                                     getStoredKey(subGroupName, m_ConfigChoices),
                                     m_ConfigChoices.get(subGroupName),
                                     subGroupName,
                                     groupChoice));
      }
      else
      {
         m_ConfigChoices.put(subGroupName, groupChoice);
      }
   }

//---------------------------- ValueHandler -----------------------------

   /**
    * An SAX2 handler for reading a scalar or string value entry.
    */
   private class ValueHandler
      extends DelegatingHandler
   {
      @Override
      public void startDelegation(String uri, String local,
         String qName, Attributes attrs)
         throws SAXException
      {
         final String pmaId = attrs.getValue("name");
         String value = attrs.getValue(VALUE_ATTR);

         // Unescape the stored value
         value = UnitSpecification.unescapeValue(value);
         // readUom gives null when the element has no uom attribute, meaning no units.
         ScalarPMAValue scalarPMAValue =
            new ScalarPMAValue(value, readUom(attrs.getValue(UOM_ATTR)));
         putPmaValue(pmaId, scalarPMAValue);
      }
   }

//-----------------------------------------------------------------------
   
   /**
    * Read uom info from the delimited string
    * @param uom used to retrieve the uom info.
    * @return <code>null</code> if there is no units set.
    * @throws UnsupportedUomSAXException if metrology is disabled
    *    yet uom is set in unit specification.
    */
   @Nullable
   private static UomChoice readUom(@Nullable String uom)
      throws UnsupportedUomSAXException
   {
      // A missing attribute means no units at all, which is different from an explicit no-unit
      // name.
      if (uom == null)
         return null;

      // Surrounding whitespace is trimmed, so " m " and "m" give the same name.
      UomName uomName = UomNameImpl.create(uom.trim());
      // Throw exception if metrology is disabled yet uom is set. 
      if (!PSEResource.INSTANCE.getBoolean("enableMetrology") &&
          !uomName.equals(UomConstants.NO_UOM_NAME))
      {
         // With metrology disabled, only the explicit no-unit name gets through; any real unit
         // aborts the read.
         throw new UnsupportedUomSAXException();
      }
 
      return new UomChoice(uomName);
   }

//----------------------- DistributedValueHandler -----------------------

   /**
    * An SAX2 handler for reading a distributed value entry.
    */
   private class DistributedValueHandler
      extends DelegatingHandler
   {
      /**
       * The name of the PMA.
       */
      @Nullable
      private String m_PMA = null;

      /**
       * The distributed configuration data.
       */
      @Nullable
      private DistributedData m_Data = null;
      
      /**
       * The uom.
       */
      @Nullable
      private UomChoice m_Uom = null;

      @Override
      public void startDelegation(String uri, String local,
         String qName, Attributes attrs)
         throws SAXException
      {
         // This instance is reused for every DistributedValue element. endDelegation clears these
         // fields, so non-null values here mean an element started before the previous one ended.
         if (m_PMA != null)
         {
            throw new SAXException("PMA already defined");
         }
         if (m_Data != null)
         {
            throw new SAXException("Distributed data set already defined");
         }

         m_PMA = attrs.getValue("name");
         String dims = attrs.getValue(DIM_SIZE_ATTR);
         if (m_PMA == null)
         {
            throw new SAXException(
               "Required attribute 'name' missing");
         }
         if (dims == null)
         {
            throw new SAXException(
               "Required attribute '" + DIM_SIZE_ATTR + "' missing");
         }
         try
         {
            // The dimensions fix the shape of the data set. Every later Datum writes into it by
            // its indices.
            m_Data = new DistributedData(ArrayUtilities.parseIntArray(dims));
         }
         catch (NumberFormatException exc)
         {
            throw new SAXException(
               "Invalid distributed data dimensions: " + dims);
         }
         m_Uom = readUom(attrs.getValue(UOM_ATTR));
      }

      @Override
      public void endDelegation(String uri, String local,
         String qName)
         throws SAXException
      {
         if (m_Data == null)
         {
            throw new SAXException("No distributed data set defined");
         }
         // The value is stored only at the end, after all Datum children have filled the data set.
         // It goes through the same first-wins duplicate rule as scalar values.
         putPmaValue(m_PMA, new DistributedPMAValue(m_Data, m_Uom));
         // Clearing the fields lets the same instance accept the next DistributedValue element.
         m_PMA = null;
         m_Data = null;
         m_Uom = null;
      }

      @Override
      public void undelegatedStartElement(String uri, String local,
         String qName, Attributes attrs)
         throws SAXException
      {
         // Datum children are handled here rather than by a registered delegate. Other tags fall
         // through to the base behaviour.
         if (qName.equals(DATUM_TAG))
         {
            if (m_Data == null)
            {
               throw new SAXException("No distributed data set defined");
            }
            String value = attrs.getValue(VALUE_ATTR);

            // Unescape the stored value
            value = UnitSpecification.unescapeValue(value);

            String indicesStr = attrs.getValue(INDICES_ATTR);
            try
            {
               int[] indices = ArrayUtilities.parseIntArray(indicesStr);
               // Each datum is stored in its unescaped form, the same as scalar values.
               m_Data.setElement(value, indices);
            }
            catch (NumberFormatException exc)
            {
               throw new SAXException(
                  "Invalid distributed data set indices: " + indicesStr);
            }
         }
         else
         {
            super.undelegatedStartElement(uri, local, qName, attrs);
         }
      }

      @Override
      public void undelegatedEndElement(String uri, String local,
         String qName)
         throws SAXException
      {
         // The matching end of a Datum is consumed here, since its start was handled above. Other
         // end tags go to the base behaviour.
         if (!qName.equals(DATUM_TAG))
         {
            super.undelegatedEndElement(uri, local, qName);
         }
      }
   }

//----------------------------- IncludeHandler --------------------------

   /**
    * An SAX2 handler for reading include entries.
    */
   private class IncludeHandler
      extends DelegatingHandler
   {
      @Override
      public void startDelegation(String uri, String local,
         String qName, Attributes attrs)
         throws SAXException
      {
         final String pmaId = attrs.getValue("name");
         final String incStr = attrs.getValue(VALUE_ATTR);
         // A missing value attribute means included. Anything other than exactly "true" means
         // excluded, so "TRUE" or "yes" give false.
         final boolean included = incStr == null ||
            Boolean.TRUE.toString().equals(incStr);
         putPmaUserInclude(pmaId, included);
      }
   }

//--------------------------- ConfigModeHandler -------------------------

   /**
    * An SAX2 handler for reading configuration mode entries.
    */
   private class ConfigModeHandler
      extends DelegatingHandler
   {
      @Override
      public void startDelegation(String uri, String local,
         String qName, Attributes attrs)
         throws SAXException
      {
         final String name = attrs.getValue("name");
         final String value = attrs.getValue(VALUE_ATTR);
         // Name and value are stored as read, with no null check. Duplicate subgroup names keep
         // the first choice.
         putConfigChoice(name, value);
      }
   }
}
