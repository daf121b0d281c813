/*
 * Combines the factory operations with CORBA object identity in one remote interface type.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface ActiveSystemUtilityFactory extends ActiveSystemUtilityFactoryOperations, org.omg.CORBA.Object,IDLEntity
{
} // interface ActiveSystemUtilityFactory
