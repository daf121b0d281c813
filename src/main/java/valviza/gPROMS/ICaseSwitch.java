/*
 * Remote case switch type that extends org.omg.CORBA.Object directly, with its operations in
 * ICaseSwitchOperations.
 */
package valviza.gPROMS;

public interface ICaseSwitch extends ICaseSwitchOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ICaseSwitch
