/*
 * Marshals TypedQuantityList unions to and from CORBA streams and Any values, and builds their
 * TypeCode. write emits the discriminator, then the active branch through the matching list
 * helper. read decodes the discriminator, chooses a branch by its integer value, and stores the
 * decoded array through the one-argument setter. The two switches share case numbers 0 to 4, and
 * changing one without the other would misread data written by the other side. type() is built
 * once under the class lock and reused.
 */
package valviza.gPROMS;

public abstract class TypedQuantityListHelper
{

	/*============================================================================================*/

	private static String _id = "IDL:valviza/gPROMS/TypedQuantityList:1.0";

	/*--------------------------------------------------------------------------------------------*/

	public static void insert(org.omg.CORBA.Any a, TypedQuantityList that)
	{
		// Marshals into a scratch stream taken from the Any before anything else.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		// The TypeCode is set before read_value, so the Any keeps the list union under that type.
		a.type(type());
		write(out, that);
		// Loading the marshalled data back is what actually fills the Any.
		a.read_value(out.create_input_stream(), type());
	}

	/*--------------------------------------------------------------------------------------------*/

	public static TypedQuantityList extract(org.omg.CORBA.Any a)
	{
		// Decodes the Any's content as a TypedQuantityList with no type check here, so the Any
		// must already carry this type.
		return read(a.create_input_stream());
	}

	/*--------------------------------------------------------------------------------------------*/

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Lazily builds and caches the TypeCode; the lock ensures the first concurrent callers share
	 * one built value.
	 */
	synchronized public static org.omg.CORBA.TypeCode type()
	{
		if (__typeCode == null)
		{
			org.omg.CORBA.TypeCode _disTypeCode0 = null;
			org.omg.CORBA.TypeCode _tcOf_members0 = null;
			// One member per branch, each pairing the label value that selects it with its
			// TypeCode.
			org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember[5];
			org.omg.CORBA.Any _anyOf_members0 = null;
			_disTypeCode0 = ControlValueKindHelper.type();
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_REAL);
			_tcOf_members0 = BoundedQuantityHelper.type();
			// Each list branch is an unbounded sequence (bound 0) of its element type, aliased
			// under the matching list helper's id; here that is BoundedQuantityList.
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(BoundedQuantityListHelper.id(), "BoundedQuantityList", _tcOf_members0);
			_members0[0] = new org.omg.CORBA.UnionMember("RealValues", _anyOf_members0, _tcOf_members0, null);
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_INTEGER);
			_tcOf_members0 = IntegerBoundedQuantityHelper.type();
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(IntegerBoundedQuantityListHelper.id(), "IntegerBoundedQuantityList", _tcOf_members0);
			_members0[1] = new org.omg.CORBA.UnionMember("IntegerValues", _anyOf_members0, _tcOf_members0, null);
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_ENUMERATED);
			_tcOf_members0 = EnumeratedBoundedQuantityHelper.type();
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(EnumeratedBoundedQuantityListHelper.id(), "EnumeratedBoundedQuantityList", _tcOf_members0);
			_members0[2] = new org.omg.CORBA.UnionMember("EnumeratedValues", _anyOf_members0, _tcOf_members0, null);
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_BINARY);
			_tcOf_members0 = BinaryBoundedQuantityHelper.type();
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(BinaryBoundedQuantityListHelper.id(), "BinaryBoundedQuantityList", _tcOf_members0);
			_members0[3] = new org.omg.CORBA.UnionMember("BinaryValues", _anyOf_members0, _tcOf_members0, null);
			_anyOf_members0 = org.omg.CORBA.ORB.init().create_any();
			ControlValueKindHelper.insert(_anyOf_members0, ControlValueKind.CVK_SPECIAL_ORDERED_SET_1);
			_tcOf_members0 = FixedElementIndexHelper.type();
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(FixedElementIndexListHelper.id(), "FixedElementIndexList", _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(SOS1QuantityHelper.id(), "SOS1Quantity", _tcOf_members0);
			// SOS1 is nested two deep: the SOS1Quantity alias built above becomes the element of
			// another unbounded sequence, aliased as SOS1QuantityList, matching the
			// FixedElementIndex[][] field.
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
			_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(SOS1QuantityListHelper.id(), "SOS1QuantityList", _tcOf_members0);
			_members0[4] = new org.omg.CORBA.UnionMember("SOS1Values", _anyOf_members0, _tcOf_members0, null);
			// Combines the discriminator TypeCode and the five members under this helper's
			// repository id.
			__typeCode = org.omg.CORBA.ORB.init().create_union_tc(id(), "TypedQuantityList", _disTypeCode0, _members0);
		}
		return __typeCode;
	}

	/*--------------------------------------------------------------------------------------------*/

	public static String id()
	{
		return _id;
	}

	/*--------------------------------------------------------------------------------------------*/

	public static TypedQuantityList read(org.omg.CORBA.portable.InputStream istream)
	{
		TypedQuantityList value = new TypedQuantityList();
		ControlValueKind _dis0 = null;

		_dis0 = ControlValueKindHelper.read(istream);
		// A discriminator value outside 0 to 4 runs no setter, so the returned list stays
		// uninitialized and its discriminator() throws BAD_OPERATION later.
		switch (_dis0.value())
		{
		case 0:
		{
			BoundedQuantity[] _RealValues = null;
			// The list helper returns the whole array, and the setter sets the kind to CVK_REAL on
			// its own.
			_RealValues =  BoundedQuantityListHelper.read(istream);
			value.RealValues(_RealValues);
		}
		break;
		case 1:
		{
			IntegerBoundedQuantity[] _IntegerValues = null;
			_IntegerValues =  IntegerBoundedQuantityListHelper.read(istream);
			value.IntegerValues(_IntegerValues);
		}
		break;
		case 2:
		{
			EnumeratedBoundedQuantity[] _EnumeratedValues = null;
			_EnumeratedValues =  EnumeratedBoundedQuantityListHelper.read(istream);
			value.EnumeratedValues(_EnumeratedValues);
		}
		break;
		case 3:
		{
			BinaryBoundedQuantity[] _BinaryValues = null;
			_BinaryValues =  BinaryBoundedQuantityListHelper.read(istream);
			value.BinaryValues(_BinaryValues);
		}
		break;
		case 4:
		{
			FixedElementIndex[][] _SOS1Values = null;
			// Reads the outer sequence of SOS1 quantities, giving one FixedElementIndex array per
			// element.
			_SOS1Values =  SOS1QuantityListHelper.read(istream);
			value.SOS1Values(_SOS1Values);
		}
		break;
		}
		return value;
	}

	/*--------------------------------------------------------------------------------------------*/

	public static void write(org.omg.CORBA.portable.OutputStream ostream, TypedQuantityList value)
	{
		// The discriminator goes first, so read can choose the branch before decoding it; an
		// uninitialized union throws BAD_OPERATION here, and null throws NullPointerException.
		ControlValueKindHelper.write(ostream, value.discriminator());
		// Each case's getter rechecks the stored kind and throws BAD_OPERATION if it names another
		// branch.
		switch (value.discriminator().value())
		{
		case 0:
			BoundedQuantityListHelper.write(ostream, value.RealValues());
			break;
		case 1:
			IntegerBoundedQuantityListHelper.write(ostream, value.IntegerValues());
			break;
		case 2:
			EnumeratedBoundedQuantityListHelper.write(ostream, value.EnumeratedValues());
			break;
		case 3:
			BinaryBoundedQuantityListHelper.write(ostream, value.BinaryValues());
			break;
		case 4:
			// The two-level array goes out through the list helper, mirroring the read side.
			SOS1QuantityListHelper.write(ostream, value.SOS1Values());
			break;
		}
	}

	/*============================================================================================*/

} /* end of helper TypedQuantityListHelper */
