package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import valviza.gpromskit.unitspec.gen.ModelVersioning;
import valviza.gpromskit.unitspec.gen.StringTransform;
import valviza.gpromskit.unitspec.gen.VersionTransform;
import valviza.gpromskit.unitspec.umsbase.PMAValue;

/**
 * Transforms unit specification values if the model changes
 * underlying POs/PMAs, group names, and group values etc.
 */
class UnitSpecificationTransformer
{
   /**
    *  <i>ModelVersioning</i> object with configuration versioning info
    */
   private static final ModelVersioning DEFAULT_MODEL_VERSIONING;
   /**
    * Current version 1 means every allowed fromVersion (at least 1) is already current. So the
    * fallback always yields the empty transformer list.
    */
   static
   {
      DEFAULT_MODEL_VERSIONING = new ModelVersioning();
      DEFAULT_MODEL_VERSIONING.setCurrentVersion(1);
   }

   // Helper constants, used to avoid unnecessary allocations
   private static final ImmutableSortedMap<String, String> EMPTY_STRING_TRANSFORM_MAP =
      ImmutableSortedMap.of();
   /**
    * Shared empties let transformMap skip work when a kind of entry has no value transforms.
    */
   private static final ImmutableSortedMap<Boolean, Boolean> EMPTY_BOOLEAN_TRANSFORM_MAP =
      ImmutableSortedMap.of();
   private static final ImmutableSortedMap<PMAValue, PMAValue> EMPTY_PMAVALUE_TRANSFORM_MAP =
      ImmutableSortedMap.of();
   /**
    * isNullTransformer tests for this exact instance, so "no transforms" must always return this
    * constant.
    */
   private static final ImmutableList<SimpleTransformer> EMPTY_TRANSFORMER_LIST =
      ImmutableList.of();

   private static final String CHANGED_NUMBER_OF_SPECIFICATIONS_MESSAGE =
      "Transforming Unit Specification to latest UMS version has changed number of " +
         "stored %s from %s to %s.";

   /**
    * Represent the version number of the model that this transformer will transform
    * unit specification from.
    */
   private final int m_UmsVersionToConvertFrom;

   /**
    * Holds actual transforms
    */
   private final ImmutableList<SimpleTransformer> m_SimpleTransformers;

   /**
    * Constructs a <i>UnitSpecificationTransformer</i> object based on <i>ums</i> with
    * and from a version indicated by {@code fromVersion}
    * @param ums where <i>ModelVersioning</i> info is gotten
    * @param fromVersion from version of the Unit Specification
    * @throws NullPointerException if <i>ums</i> is null
    * @throws IllegalArgumentException if <i>fromVersion</i> is less than or equal 0
    */
   public UnitSpecificationTransformer(ReadOnlyUms ums, int fromVersion)
   {
      Preconditions.checkNotNull(ums, "Null 'ums' parameter");
      Preconditions.checkArgument(fromVersion > 0, "Non positive 'fromVersion' parameter = '" +
         fromVersion +"'");

      ModelVersioning modelVersioning = ums.getModelVersioning();

      // Fall back to the default versioning info if the ums has none
      if (modelVersioning == null)
      {
         modelVersioning = DEFAULT_MODEL_VERSIONING;
      }

      m_UmsVersionToConvertFrom = fromVersion;
      // This reads m_UmsVersionToConvertFrom, so the field must be assigned on the line before.
      m_SimpleTransformers = createSimpleTransformers(modelVersioning);
   }

   private ImmutableList<SimpleTransformer> createSimpleTransformers(
      ModelVersioning modelVersioning)
   {
      int currentVersion = modelVersioning.getCurrentVersion();
      VersionTransform[] versionTransforms = modelVersioning.getVersionTransform();

      // Also covers documents saved at a version newer than the model's current one.
      if (versionTransforms.length == 0 || m_UmsVersionToConvertFrom >= currentVersion)
      {
         return EMPTY_TRANSFORMER_LIST;
      }

      int lastVtFromVersion = 0;
      List<SimpleTransformer> transformers = Lists.newArrayList();
      for (VersionTransform vt : versionTransforms)
      {
         // Should be ascending order and unique
         int vtFromVersion = vt.getFromVersion();
         // Transforms are assumed sorted by strictly ascending fromVersion, below the current
         // version. These checks run only with assertions enabled.
         assert vtFromVersion > 0;
         assert vtFromVersion < currentVersion;
         assert vtFromVersion > lastVtFromVersion;
         // Keeps every step from the document's version onward, in order. With a document at 2,
         // steps from 1, 2 and 3, and current 4, steps 2 and 3 are applied.
         if (vtFromVersion >= m_UmsVersionToConvertFrom)
         {
            transformers.add(new SimpleTransformer(vt));
         }
         lastVtFromVersion = vtFromVersion;
      }

      // Since it was checked above that currentVersion is > the
      // from version, some transformation must have been made
      // (which in turn will be added to transformers collection)
      assert(!transformers.isEmpty());
      return ImmutableList.copyOf(transformers);
   }

   /**
    * Perform transformation on a PMAId-PMAValue map, if transformations
    * is needed
    * @param pmaValues map of PMAId-PMAValue
    * @return transformed map
    */
   public SortedMap<String, PMAValue> transformPmaValues(SortedMap<String, PMAValue> pmaValues)
      throws UnitSpecificationTransformerException
   {
      // Each step's output feeds the next step, in ascending version order.
      SortedMap<String, PMAValue> transformedPmaValues = pmaValues;
      for (SimpleTransformer trans : m_SimpleTransformers)
      {
         transformedPmaValues = trans.transformPmaValues(transformedPmaValues);
      }

      // A drop in size means two keys became equal under the case-insensitive order, so one
      // overwrote the other. For example, renaming A to C while C exists turns 2 entries into 1.
      if (transformedPmaValues.size() != pmaValues.size())
      {
         throw new UnitSpecificationTransformerException(String.format(
            CHANGED_NUMBER_OF_SPECIFICATIONS_MESSAGE, "PMA values",
            pmaValues.size(), transformedPmaValues.size()));
      }
      return transformedPmaValues;
   }

   /**
    * Perform transformation on a PMAId-PMA user include map, if transformations
    * is needed
    * @param pmaUserIncludes map of PMAId-PMA user include
    * @return transformed map
    */
   public SortedMap<String, Boolean> transformPmaUserIncludes(SortedMap<String, Boolean> pmaUserIncludes)
      throws UnitSpecificationTransformerException
   {
      SortedMap<String, Boolean> transformedPmaUserIncludes = pmaUserIncludes;
      for (SimpleTransformer trans : m_SimpleTransformers)
      {
         transformedPmaUserIncludes = trans.transformPmaUserIncludes(transformedPmaUserIncludes);
      }

      if (transformedPmaUserIncludes.size() != pmaUserIncludes.size())
      {
         throw new UnitSpecificationTransformerException(String.format(
            CHANGED_NUMBER_OF_SPECIFICATIONS_MESSAGE, "PMA includes",
            pmaUserIncludes.size(), transformedPmaUserIncludes.size()));
      }
      return transformedPmaUserIncludes;
   }

   /**
    * Perform transformation on a configuration mode choices map, if transformations
    * is needed
    * @param choices map of subgroup name - selection name
    * @return transformed map
    */
   public SortedMap<String, String> transformConfigurationModeChoices(SortedMap<String, String> choices)
      throws UnitSpecificationTransformerException
   {
      SortedMap<String, String> transformedChoices = choices;
      for (SimpleTransformer trans : m_SimpleTransformers)
      {
         transformedChoices = trans.transformConfigurationModeChoices(transformedChoices);
      }

      if (transformedChoices.size() != choices.size())
      {
         throw new UnitSpecificationTransformerException(String.format(
            CHANGED_NUMBER_OF_SPECIFICATIONS_MESSAGE, "Configuration mode choices",
            choices.size(), transformedChoices.size()));
      }
      return transformedChoices;
   }

   /**
    * Performs simpler transformation than a <i>VersionTransform</i>.
    */
   private static class SimpleTransformer
   {
      private final ImmutableSortedMap<String, String> m_ChangePmaIdMap;
      private final ImmutableSortedMap<String, String> m_ChangeSubGroupNameMap;
      private final ImmutableSortedMap<String, String> m_ChangePmaGroupNameMap;

      SimpleTransformer(VersionTransform trans)
      {
         m_ChangePmaIdMap = createStringTransformMap(trans.getChangePMAId());
         m_ChangeSubGroupNameMap = createStringTransformMap(trans.getChangeSubGroupName());
         m_ChangePmaGroupNameMap = createStringTransformMap(trans.getChangePMAGroupName());
      }

      /**
       * "From" names match without case. Guava's build() throws IllegalArgumentException if two
       * "from" names differ only in case.
       */
      private static ImmutableSortedMap<String, String> createStringTransformMap(
         StringTransform[] stringTransforms)
      {
         if (stringTransforms.length == 0)
         {
            return EMPTY_STRING_TRANSFORM_MAP;
         }
         ImmutableSortedMap.Builder<String, String> mapBuilder =
            ImmutableSortedMap.orderedBy(String.CASE_INSENSITIVE_ORDER);
         for (StringTransform st : stringTransforms)
         {
            mapBuilder.put(st.getFrom(), st.getTo());
         }
         return mapBuilder.build();
      }

      SortedMap<String, PMAValue> transformPmaValues(SortedMap<String, PMAValue> pmaValues)
      {
         // PMA values and includes only have their IDs renamed. Their values pass through
         // unchanged.
         return transformMap(pmaValues, m_ChangePmaIdMap, EMPTY_PMAVALUE_TRANSFORM_MAP);
      }

      SortedMap<String, Boolean> transformPmaUserIncludes(SortedMap<String, Boolean> pmaUserIncludes)
      {
         return transformMap(pmaUserIncludes, m_ChangePmaIdMap, EMPTY_BOOLEAN_TRANSFORM_MAP);
      }

      SortedMap<String, String> transformConfigurationModeChoices(SortedMap<String, String> choices)
      {
         // Keys are subgroup names and values are group choices. Both are looked up without case.
         return transformMap(choices, m_ChangeSubGroupNameMap, m_ChangePmaGroupNameMap);
      }

      private static <V> SortedMap<String, V> transformMap(SortedMap<String, V> oldMap,
         Map<String, String> keyTransforms, Map<V, V> valueTransforms)
      {
         // Returns the same instance, so a step with nothing to do allocates nothing.
         if (keyTransforms.isEmpty() && valueTransforms.isEmpty())
         {
            return oldMap;
         }

         SortedMap<String, V> newMap = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
         boolean transformationPerformed = false;

         for (Map.Entry<String, V> entry : oldMap.entrySet())
         {
            String oldKey = entry.getKey();
            String newKey = keyTransforms.get(oldKey);
            V oldValue = entry.getValue();
            V newValue = valueTransforms.get(oldValue);

            if (newKey != null || newValue != null)
            {
               transformationPerformed = true;
            }

            // Unmatched keys and values are kept as they are. Later puts can overwrite earlier
            // ones when new keys collide.
            newMap.put(newKey == null ? oldKey : newKey, newValue == null ? oldValue : newValue);
         }

         // Returning the original instance when nothing matched keeps the caller's map identity
         // and order.
         return transformationPerformed ? newMap : oldMap;
      }
   }

   @VisibleForTesting
   boolean isNullTransformer()
   {
      // This is an identity check against the shared constant, not an emptiness check.
      return m_SimpleTransformers == EMPTY_TRANSFORMER_LIST;
   }
}
