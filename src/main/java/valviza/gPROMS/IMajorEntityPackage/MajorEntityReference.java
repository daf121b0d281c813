/*
 * Names a major entity by its kind and name; both public fields start null and are set by the
 * two-argument constructor.
 */
package valviza.gPROMS.IMajorEntityPackage;

public final class MajorEntityReference implements org.omg.CORBA.portable.IDLEntity
{
	public MajorEntityKind m_Kind = null;
	public String m_Name = null;

	public MajorEntityReference() {
	}


	public MajorEntityReference(MajorEntityKind _m_Kind, String _m_Name)
	{
		m_Kind=_m_Kind;
		m_Name=_m_Name;
	}

}
