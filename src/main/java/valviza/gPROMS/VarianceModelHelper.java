/*
 * Converts VarianceModel values to and from CORBA streams and Any containers, and builds the
 * union's TypeCode. Both read and write handle the discriminator first and then only the payload
 * of the selected branch, passing each payload to that type's helper. insert marshals the value to
 * a scratch stream and loads the bytes back into the Any with the TypeCode, while extract reads
 * directly from the Any's input stream. The TypeCode is built once on first use and then cached.
 */
package valviza.gPROMS;

abstract public class VarianceModelHelper
{
	/**
	 * Repository ID placed in the union TypeCode and returned by id().
	 */
	private static String  _id = "IDL:valviza/gPROMS/VarianceModel:1.0";

	public static void insert (org.omg.CORBA.Any a, VarianceModel that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// Loads the Any from an input stream over the bytes just written, so its contents match
		// what write produced.
		a.read_value (out.create_input_stream (), type ());
	}

	public static VarianceModel extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Synchronized so that concurrent first calls build the TypeCode only once; later calls return
	 * the cached instance.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Holds four members, one for each kind that carries a payload; VMK_UNSPECIFIED gets
			// no member and no default label.
			org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember[4];
			org.omg.CORBA.Any _anyOf_members0 = null;
			org.omg.CORBA.TypeCode _tcOf_members0 = null;
			org.omg.CORBA.TypeCode _disTypeCode0 = null;
			_disTypeCode0 = valviza.gPROMS.VarianceModelKindHelper.type ();
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any();
			valviza.gPROMS.VarianceModelKindHelper.insert (_anyOf_members0,valviza.gPROMS.VarianceModelKind.VMK_CONSTANT_VARIANCE);
			_tcOf_members0 = valviza.gPROMS.BoundedQuantityHelper.type ();
			_members0[0] = new org.omg.CORBA.UnionMember(
				"ConstantOmega",
				_anyOf_members0,
				_tcOf_members0,
				null
			);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any();
			valviza.gPROMS.VarianceModelKindHelper.insert (_anyOf_members0,valviza.gPROMS.VarianceModelKind.VMK_CONSTANT_RELATIVE_VARIANCE);
			_tcOf_members0 = valviza.gPROMS.BoundedQuantityHelper.type ();
			_members0[1] = new org.omg.CORBA.UnionMember(
				"ConstantRelativeOmega",
				_anyOf_members0,
				_tcOf_members0,
				null
			);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any();
			valviza.gPROMS.VarianceModelKindHelper.insert (_anyOf_members0,valviza.gPROMS.VarianceModelKind.VMK_HETEROSCEDASTIC);
			_tcOf_members0 = valviza.gPROMS.HeteroscedasticValuesHelper.type ();
			_members0[2] = new org.omg.CORBA.UnionMember(
				"Heteroscedastic",
				_anyOf_members0,
				_tcOf_members0,
				null
			);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any();
			valviza.gPROMS.VarianceModelKindHelper.insert (_anyOf_members0,valviza.gPROMS.VarianceModelKind.VMK_LINEAR);
			_tcOf_members0 = valviza.gPROMS.LinearVarianceValuesHelper.type ();
			_members0[3] = new org.omg.CORBA.UnionMember(
				"LinearVariance",
				_anyOf_members0,
				_tcOf_members0,
				null
			);
			// Combines the repository ID, the union name, the enum discriminator TypeCode and the
			// four labelled members.
			__typeCode = org.omg.CORBA.ORB.init ().create_union_tc(id (),"VarianceModel",_disTypeCode0, _members0);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static VarianceModel read (org.omg.CORBA.portable.InputStream istream)
	{
		VarianceModel value = new VarianceModel ();
		VarianceModelKind _dis0 = null;
		_dis0 = VarianceModelKindHelper.read (istream);
		switch (_dis0.value ()) {
			case VarianceModelKind._VMK_CONSTANT_VARIANCE:
			{
				BoundedQuantity _ConstantOmega = null;
				_ConstantOmega = BoundedQuantityHelper.read (istream);
				value.ConstantOmega (_ConstantOmega);
				break;
			}
			case VarianceModelKind._VMK_CONSTANT_RELATIVE_VARIANCE:
			{
				BoundedQuantity _ConstantRelativeOmega = null;
				_ConstantRelativeOmega = BoundedQuantityHelper.read (istream);
				value.ConstantRelativeOmega (_ConstantRelativeOmega);
				break;
			}
			case VarianceModelKind._VMK_HETEROSCEDASTIC:
			{
				HeteroscedasticValues _Heteroscedastic = null;
				_Heteroscedastic = HeteroscedasticValuesHelper.read (istream);
				value.Heteroscedastic (_Heteroscedastic);
				break;
			}
			case VarianceModelKind._VMK_LINEAR:
			{
				LinearVarianceValues _LinearVariance = null;
				_LinearVariance = LinearVarianceValuesHelper.read (istream);
				value.LinearVariance (_LinearVariance);
				break;
			}
			// Any other kind, such as VMK_UNSPECIFIED, is stored through _default, and no payload
			// is read from the stream.
			default:
				value._default (_dis0);
		}
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, VarianceModel value)
	{
		// discriminator() throws BAD_OPERATION for a never-set union, so an uninitialised
		// VarianceModel cannot be written.
		VarianceModelKindHelper.write (ostream, value.discriminator ());
		// There is no default case, so for VMK_UNSPECIFIED only the discriminator is written,
		// which matches read.
		switch (value.discriminator ().value ()) {
			case VarianceModelKind._VMK_CONSTANT_VARIANCE:
				BoundedQuantityHelper.write (ostream, value.ConstantOmega ());
				break;
			case VarianceModelKind._VMK_CONSTANT_RELATIVE_VARIANCE:
				BoundedQuantityHelper.write (ostream, value.ConstantRelativeOmega ());
				break;
			case VarianceModelKind._VMK_HETEROSCEDASTIC:
				HeteroscedasticValuesHelper.write (ostream, value.Heteroscedastic ());
				break;
			case VarianceModelKind._VMK_LINEAR:
				LinearVarianceValuesHelper.write (ostream, value.LinearVariance ());
				break;
		}
	}
}
