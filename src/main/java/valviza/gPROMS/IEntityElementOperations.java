/*
 * Declares what an entity element answers beyond entity and reference calls: its element kind, its
 * access-control kind with public, private and restricted tests, an accessibility test against
 * another entity, and string forms.
 */
package valviza.gPROMS;

import valviza.gPROMS.IEntityElementPackage.EntityElementKind;

public interface IEntityElementOperations extends IEntityOperations, IReferenceOperations {
    public EntityElementKind GetEntityElementKind();

    public AccessControlKind GetAccessControlKind();

    public boolean IsAccessible(IEntity accessingEntity);

    public boolean IsPublic();

    public boolean IsPrivate();

    public boolean IsRestricted();

    public String GetStringRepresentation();

    public String _GetEntityPackage();

} // IEntityElementOperations
