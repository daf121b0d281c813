/*
 * Static helpers that classify a PMARef by its Required value against two fixed sets, plus a
 * factory that builds a PMARef from an id alone.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.types.Required;

public final class PMARefs {
  /**
   * FIXED and HIDDEN are in both sets, OBLIGATORY only here and OPTIONALOFF only in the uneditable
   * set, so an OBLIGATORY value is required yet editable.
   */
  private static final ImmutableSet<Required> REQUIRED_BY_UMS = ImmutableSet.of(Required.FIXED, Required.HIDDEN, Required.OBLIGATORY);
  private static final ImmutableSet<Required> VALUE_UNEDITABLE = ImmutableSet.of(Required.FIXED, Required.HIDDEN, Required.OPTIONALOFF);
  
  public static PMARef newPMARef(String id) {
    return new PMARefBuilder(id).build();
  }
  
  public static boolean isValueAlwaysRequired(PMARef pmaRef) {
    Preconditions.checkNotNull(pmaRef, "Invalid null 'pmaRef'.");
    return REQUIRED_BY_UMS.contains(pmaRef.getRequired());
  }
  
  public static boolean isValueEditable(PMARef pmaRef) {
    return !VALUE_UNEDITABLE.contains(pmaRef.getRequired());
  }

  public static boolean isHidden(PMARef pmaRef) {
    Required required = pmaRef.getRequired();
    // A PMARef with no Required value counts as not hidden.
    return (required != null) && required.equals(Required.HIDDEN);
  }
  
  private PMARefs() {
  }
}
