/*
 * Immutable record of one found PMA setting. It holds the PMA ID relative to the unit, the unit,
 * the entity owning that unit, the unit model's UMS, and the context used to read the value and
 * later remove the assignment.
 */
package valviza.gpromskit.generalise;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.ReadOnlyUms;

public class PMASettingData
{
  public final String id;
  public final UnitElement unit;
  public final BaseModelEntity owner;
  public final ReadOnlyUms ums;
  public final SimpleAssignmentContext context;
  
  public PMASettingData(String pmaID, UnitElement unitElement, BaseModelEntity unitOwner, ReadOnlyUms unitUMS, SimpleAssignmentContext sContext)
  {
    id = pmaID;
    unit = unitElement;
    owner = unitOwner;
    ums = unitUMS;
    context = sContext;
  }

  /**
   * Lists owner, unit and ID on separate lines and leaves out the UMS and context.
   */
  @Override
  public String toString()
  {
    final StringBuilder buffer = new StringBuilder();
    buffer.append("Owner: ");
    buffer.append(owner);
    buffer.append('\n');
    buffer.append("Unit: ");
    buffer.append(unit);
    buffer.append('\n');
    buffer.append("ID: ");
    buffer.append(id);
    buffer.append('\n');
    return buffer.toString();
  }
  
}
