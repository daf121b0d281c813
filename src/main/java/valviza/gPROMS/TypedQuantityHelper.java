/*
 * Converts TypedQuantity unions to and from CORBA streams and Any values, and builds the union's
 * TypeCode. write puts out the discriminator first and then only the active branch. read takes the
 * discriminator, picks the branch by its integer value, and fills a new union through that
 * branch's one-argument setter, so both methods must keep the same case numbers. insert and
 * extract wrap read and write around an Any, while type() builds the TypeCode once and caches it.
 */
package valviza.gPROMS;

public abstract class TypedQuantityHelper
{
	
	/*============================================================================================*/

	private static String _id = "IDL:valviza/gPROMS/TypedQuantity:1.0";

	/*--------------------------------------------------------------------------------------------*/

	public static void insert(org.omg.CORBA.Any a, TypedQuantity that)
	{
		// The union is first marshalled into a scratch stream obtained from the Any itself.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		// The type is set before read_value loads the marshalled data back, so the Any ends up
		// holding the union under this TypeCode.
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	/*--------------------------------------------------------------------------------------------*/

	public static TypedQuantity extract(org.omg.CORBA.Any a)
	{
		// Decodes whatever the Any holds as a TypedQuantity; the caller must know the Any was
		// filled by insert or otherwise carries this type.
		return read(a.create_input_stream());
	}

	/*--------------------------------------------------------------------------------------------*/

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Builds the TypeCode on the first call and caches it in __typeCode; being synchronized,
	 * concurrent first calls cannot build it twice or see a half-built value.
	 */
	synchronized public static org.omg.CORBA.TypeCode type()
	{
		if (__typeCode == null)
		{
			org.omg.CORBA.TypeCode _disTypeCode0 = null;
			org.omg.CORBA.TypeCode _tcOf_members0 = null;
			// Five members, one per branch, each pairing a label Any that holds its
			// ControlValueKind constant with that branch's TypeCode.
			org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember[5];
			org.omg.CORBA.Any _anyOf_members0 = null;
			_disTypeCode0 = ControlValueKindHelper.type();
			// Each member gets its own new Any as a label, holding the discriminator value that
			// selects that member.
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_REAL);
			_tcOf_members0 = BoundedQuantityHelper.type();
			_members0[0] = new org.omg.CORBA.UnionMember("RealValue", _anyOf_members0, _tcOf_members0, null);
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_INTEGER);
			_tcOf_members0 = IntegerBoundedQuantityHelper.type();
			_members0[1] = new org.omg.CORBA.UnionMember("IntegerValue", _anyOf_members0, _tcOf_members0, null);
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_ENUMERATED);
			_tcOf_members0 = EnumeratedBoundedQuantityHelper.type();
			_members0[2] = new org.omg.CORBA.UnionMember("EnumeratedValue", _anyOf_members0, _tcOf_members0, null);
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_BINARY);
			_tcOf_members0 = BinaryBoundedQuantityHelper.type();
			_members0[3] = new org.omg.CORBA.UnionMember("BinaryValue", _anyOf_members0, _tcOf_members0, null);
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_SPECIAL_ORDERED_SET_1);
			_tcOf_members0 = FixedElementIndexHelper.type();
			// The SOS1 branch type is built in layers: an unbounded sequence (bound 0) of
			// FixedElementIndex, aliased as FixedElementIndexList, and that alias aliased again as
			// SOS1Quantity.
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(FixedElementIndexListHelper.id(), "FixedElementIndexList", _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(SOS1QuantityHelper.id(), "SOS1Quantity", _tcOf_members0);
			_members0[4] = new org.omg.CORBA.UnionMember("SOS1Value", _anyOf_members0, _tcOf_members0, null);
			// The discriminator TypeCode and the five members are combined under this helper's
			// repository id.
			__typeCode = org.omg.CORBA.ORB.init().create_union_tc(id(), "TypedQuantity", _disTypeCode0, _members0);
		}
		return __typeCode;
	}

	/*--------------------------------------------------------------------------------------------*/

	public static String id()
	{
		return _id;
	}

	/*--------------------------------------------------------------------------------------------*/

	public static TypedQuantity read(org.omg.CORBA.portable.InputStream istream)
	{
		TypedQuantity value = new TypedQuantity();
		ControlValueKind _dis0 = null;

		_dis0 = ControlValueKindHelper.read(istream);
		// Cases are the discriminator's integer values; a value with no case skips every setter,
		// leaving the returned union uninitialized, so its discriminator() later throws
		// BAD_OPERATION.
		switch (_dis0.value())
		{
		case 0:
		{
			BoundedQuantity _RealValue = null;
			_RealValue =  BoundedQuantityHelper.read(istream);
			// The one-argument setter assigns the kind itself instead of taking _dis0.
			value.RealValue(_RealValue);
		}
		break;
		case 1:
		{
			IntegerBoundedQuantity _IntegerValue = null;
			_IntegerValue =  IntegerBoundedQuantityHelper.read(istream);
			value.IntegerValue(_IntegerValue);
		}
		break;
		case 2:
		{
			EnumeratedBoundedQuantity _EnumeratedValue = null;
			_EnumeratedValue =  EnumeratedBoundedQuantityHelper.read(istream);
			value.EnumeratedValue(_EnumeratedValue);
		}
		break;
		case 3:
		{
			BinaryBoundedQuantity _BinaryValue = null;
			_BinaryValue =  BinaryBoundedQuantityHelper.read(istream);
			value.BinaryValue(_BinaryValue);
		}
		break;
		case 4:
		{
			FixedElementIndex[] _SOS1Value = null;
			// Read through SOS1QuantityHelper, matching the alias type that type() declares for
			// this member.
			_SOS1Value =  SOS1QuantityHelper.read(istream);
			value.SOS1Value(_SOS1Value);
		}
		break;
		}
		return value;
	}

	/*--------------------------------------------------------------------------------------------*/

	public static void write(org.omg.CORBA.portable.OutputStream ostream, TypedQuantity value)
	{
		// An uninitialized union makes discriminator() throw BAD_OPERATION here before anything is
		// written; a null value throws NullPointerException.
		ControlValueKindHelper.write(ostream, value.discriminator());
		// The getter called in each case checks the stored kind again and throws BAD_OPERATION if
		// it does not belong to that branch.
		switch (value.discriminator().value())
		{
		case 0:
			BoundedQuantityHelper.write(ostream, value.RealValue());
			break;
		case 1:
			IntegerBoundedQuantityHelper.write(ostream, value.IntegerValue());
			break;
		case 2:
			EnumeratedBoundedQuantityHelper.write(ostream, value.EnumeratedValue());
			break;
		case 3:
			BinaryBoundedQuantityHelper.write(ostream, value.BinaryValue());
			break;
		case 4:
			// The branch array goes through SOS1QuantityHelper, mirroring how read decodes it.
			SOS1QuantityHelper.write(ostream, value.SOS1Value());
			break;
		}
	}

	/*============================================================================================*/

} /* end of helper TypedQuantityHelper */
