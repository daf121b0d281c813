package valviza.gpromskit.completion;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.VariableTypeEntity;

/** Specialisation of AttributeResultItem, of relevance for PARAMETERs and VARIABLEs.
 */
public class ParameterOrVariableResultItem extends AttributeResultItem {
   /**
    * Constructor.
    *
    * @param ack   The access control for the object.
    * @param text     The text being represented.
    * @param typeName Type of the item (used for AS declarations and to compute the resolve head of ModelReferences)
    * @param category The category of symbol. This is often useful in completion classification/presentation.
    * @param info     Information string representing the symbol (usually the text starting from just after the chosen Item declarator (i.e. PARAMETER) and ending with either a semi colon or an assignment token.
    * @param owner    The object that owns this ResultItem.
    */
   public ParameterOrVariableResultItem(AccessControl ack, String text, String typeName, SymbolCategory category, String info, AbstractSymbols owner) {
      super(ack, text, typeName, category, info, owner);
   }

   /** Resolve a variable reference to the variable type entity.
    * @param project The resolution head of the variable the type is to be resolved from.
    * @return The VariableTypeEntity to which this variable refers or null if the reference cannot be resolved.
    */
   public VariableTypeEntity resolveVariableType(Project project) {
      // Without a project nothing can be resolved, so no lookup is attempted.
      if(project == null)
         return null;
      // The type name is looked up as a VariableTypeEntity relative to the given project.
      return GrainReference.resolve(project, getTypeName(), VariableTypeEntity.class);
   }

   /** Return long information about the reference, extended with the default value,
    * bounds and units of the variable type if it can be resolved.
    * @param resolveHead Project relative to which the variable type is to be resolved.
    */
   @Override
   public String getLongInfoText(Project resolveHead) {
      String text = super.getLongInfoText(resolveHead);
      final VariableTypeEntity var = resolveVariableType(resolveHead);
      // An unresolved type leaves the base long info unchanged.
      if( var != null) {
         final String units = var.getUomSymbol();
         // For example, default 1, bounds 0 and 10, units m appends " (1 : 0 : 10, units: m)".
         // Empty units drop the units part.
         text += " (" + var.getDefaultValue() + " : " + var.getLowerBound() + " : " + var.getUpperBound() +
                 (units.length() > 0 ? ", units: " + units : "") + ")";
      }
      return text;
   }
}
