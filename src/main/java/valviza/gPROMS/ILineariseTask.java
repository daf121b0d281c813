package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Description: IDL:valviza/gPROMS/ILineariseTask:1.0
 */
public interface ILineariseTask
    extends valviza.gPROMS.ILineariseTaskOperations,
            valviza.gPROMS.IForeignTask,
            IDLEntity
{
} // interface ILineariseTask
