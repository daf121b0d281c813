package valviza.gPROMS;

/**
 * Remote reference to a PRESET section. Its operations are declared in
 * IPresetSpecificationOperations.
 */
public interface IPresetSpecification extends IPresetSpecificationOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IPresetSpecification
