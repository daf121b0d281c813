/*
 * Describes an unresolved entity by its kind and name, together with the major entities that refer
 * to it. All three fields start null until the constructor sets them.
 */
package valviza.gPROMS.IMajorEntityPackage;

import valviza.gPROMS.IMajorEntity;

public final class UnresolvedEntityType implements org.omg.CORBA.portable.IDLEntity
{
	public MajorEntityKind m_Kind = null;
	public String m_Name = null;
	public IMajorEntity m_ReferringEntities[] = null;

	public UnresolvedEntityType() {
	}

	public UnresolvedEntityType(MajorEntityKind _m_Kind, String _m_Name, IMajorEntity[] _m_ReferringEntities)
	{
		m_Kind=_m_Kind;
		m_Name=_m_Name;
		m_ReferringEntities=_m_ReferringEntities;
	}

}
