/*
 * A mutable holder for one published port: identifier, name, description, port type, direction and
 * basis. The constructor sets every field as given, without checks, and each field has its own
 * getter and setter. COPortFactory builds these with the id equal to the name and a MASS basis.
 */
package valviza.gpromskit.capeopen;

/**
 * One of TWO types of gO:CAPE-OPEN object (the other being a parameter;
 * see {@link COParameter}) that can be published by a gO:CAPE-OPEN
 * executable component.
 *
 */
public class COPort
{
    //-------------------------------------------------------------------------
    
    public enum CapePortType
    {
        /**
         * COPortFactory produces only MATERIAL; the other constants appear only as the range of
         * getType and setType.
         */
        MATERIAL, ENERGY, INFORMATION, ANY
    }
    
    //-------------------------------------------------------------------------
    
    public enum CapePortDirection
    {
        /**
         * COPortFactory produces INLET or OUTLET only, and rejects bi-directional ports instead of
         * mapping them to INLET_OUTLET.
         */
        INLET, OUTLET, INLET_OUTLET
    }
    
    //-------------------------------------------------------------------------
    
    public enum Basis
    {
        /**
         * The only value COPortFactory assigns is MASS.
         */
        MASS, MOLE
    }
    
    //-------------------------------------------------------------------------

    private String m_Id;
    private String m_Name;
    private String m_Description;
    private CapePortType m_Type;
    private CapePortDirection m_Direction;
    private Basis m_Basis;
    
    //-------------------------------------------------------------------------
    
    public COPort( String id, String name, String description,
        CapePortType type, CapePortDirection direction, Basis basis )
    {
        // Values are stored exactly as passed, and null values are accepted.
        m_Id = id;
        m_Name = name;
        m_Description = description;
        m_Type = type;
        m_Direction = direction;
        m_Basis = basis;
    }
    
    //-------------------------------------------------------------------------
    
    public String getId() { return m_Id; }
    public void setId( String id ) { m_Id = id; }

    //-------------------------------------------------------------------------
    
    public String getName() { return m_Name; }
    public void setName( String name ) { m_Name = name; }
    
    //-------------------------------------------------------------------------
    
    public String getDescription() { return m_Description; }
    public void setDescription( String description )
    { m_Description = description; }
    
    //-------------------------------------------------------------------------
    
    public CapePortType getType() { return m_Type; }
    public void setType( CapePortType type ) { m_Type = type; }
    
    //-------------------------------------------------------------------------
    
    public CapePortDirection getDirection() { return m_Direction; }
    public void setDirection( CapePortDirection direction )
    { m_Direction = direction; }
    
    //-------------------------------------------------------------------------
    
    public Basis getBasis() { return m_Basis; }
    public void setBasis( Basis basis ) { m_Basis = basis; }
    
    //-------------------------------------------------------------------------
}
