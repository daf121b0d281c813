/*
 * Basic calls an entity offers: identifier, editable description and integer unique id.
 */
package valviza.gPROMS;

public interface IEntityOperations {
    public String GetIdentifier();

    public String GetDescription();

    public void SetDescription(String description);

    public int GetUniqueId();

} // IEntityOperations
