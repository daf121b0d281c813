/*
 * Remote elementary task type that adds ISaveRestoreTaskOperations' selection and file-name
 * accessors.
 */
package valviza.gPROMS;

public interface ISaveRestoreTask
	extends ISaveRestoreTaskOperations,IElementaryTask, org.omg.CORBA.portable.IDLEntity
{
} // interface ISaveRestoreTask
