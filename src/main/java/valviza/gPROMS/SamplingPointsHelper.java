/*
 * Converts SamplingPoints unions to and from CORBA streams and Any values, and describes them with
 * a union TypeCode. read and write put the discriminator first and then only the payload its
 * branch needs. insert and extract route an Any through write and read. type builds the TypeCode
 * once and caches it for all later calls, including those made by insert.
 */
package valviza.gPROMS;

public abstract class SamplingPointsHelper
{
    //
    //  Identifier
    //

    private static String  _id = "IDL:valviza/gPROMS/SamplingPoints:1.0";

    //
    //  Support
    //

    public static void insert (org.omg.CORBA.Any any, SamplingPoints that) {
        // Writes the union into a scratch stream, then loads that stream back into the Any under
        // this union's TypeCode. The Any therefore ends up holding the marshalled value together
        // with its type.
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static SamplingPoints extract (org.omg.CORBA.Any any) {
        return read (any.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Synchronized together with the null check, so concurrent first calls build the TypeCode only
     * once and every caller gets the same cached object.
     */
    synchronized public static org.omg.CORBA.TypeCode type () {
        if (__typeCode == null) {
            org.omg.CORBA.TypeCode _disTypeCode0 = SamplingPointKindHelper.type ();
            org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember[3];
            // Each member's label is its discriminator constant wrapped in an Any; this is how the
            // TypeCode ties a branch to its SamplingPointKind value.
            org.omg.CORBA.Any _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            SamplingPointKindHelper.insert (_anyOf_members0, SamplingPointKind.SLK_EQUIDISTANT);
            org.omg.CORBA.TypeCode _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong);
            _members0[0] = new org.omg.CORBA.UnionMember (
                "NumberOfPoints",
                _anyOf_members0,
                _tcOf_members0,
                null
            );
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            SamplingPointKindHelper.insert (_anyOf_members0, SamplingPointKind.SLK_OPTIMISED);
            _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double);
            // A bound of 0 gives an unbounded double sequence. It is aliased as RealValueList, so
            // both array branches share one named type.
            _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
            _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(
                RealValueListHelper.id(),
                "RealValueList",
                _tcOf_members0
            );
            _members0[1] = new org.omg.CORBA.UnionMember (
                "OptimisedPoints",
                _anyOf_members0,
                _tcOf_members0,
                null
            );
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            SamplingPointKindHelper.insert (_anyOf_members0, SamplingPointKind.SLK_FIXED_POINT);
            _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double);
            _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
            _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(
                RealValueListHelper.id(),
                "RealValueList",
                _tcOf_members0
            );
            _members0[2] = new org.omg.CORBA.UnionMember (
                "FixedPoints",
                _anyOf_members0,
                _tcOf_members0,
                null
            );
            // Only three members are listed, so the SLK_UNSPECIFIED discriminator matches no
            // member and carries no data.
            __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (
                id (),
                "SamplingPoints",
                _disTypeCode0,
                _members0
            );
        }
        return __typeCode;
    }

    public static String id () {
        return _id;
    }

    public static SamplingPoints read (org.omg.CORBA.portable.InputStream istream) {
        SamplingPoints value = new SamplingPoints ();
        SamplingPointKind _dis0 = null;
        _dis0 = SamplingPointKindHelper.read (istream);
        // Each branch reads exactly what write emitted for it. For SLK_EQUIDISTANT with 10 points,
        // the stream holds the kind and then the ulong 10, and NumberOfPoints(10) rebuilds the
        // union.
        switch (_dis0.value ()) {
        case SamplingPointKind._SLK_EQUIDISTANT:
            int _NumberOfPoints = 0;
            // read_ulong returns a Java int, so counts above 2147483647 arrive as negative
            // numbers.
            _NumberOfPoints = istream.read_ulong ();
            value.NumberOfPoints (_NumberOfPoints);
            break;
        case SamplingPointKind._SLK_OPTIMISED:
            double[] _OptimisedPoints = null;
            _OptimisedPoints = RealValueListHelper.read (istream);
            value.OptimisedPoints (_OptimisedPoints);
            break;
        case SamplingPointKind._SLK_FIXED_POINT:
            double[] _FixedPoints = null;
            _FixedPoints = RealValueListHelper.read (istream);
            value.FixedPoints (_FixedPoints);
            break;
        default:
            // Reached for SLK_UNSPECIFIED, which _default accepts, so the result records the kind
            // with no payload.
            value._default (_dis0);
            break;
        }
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, SamplingPoints value) {
        // discriminator() throws BAD_OPERATION for a union that was never set, before anything
        // reaches the stream. For SLK_UNSPECIFIED, only the discriminator is written.
        SamplingPointKindHelper.write (ostream, value.discriminator ());
        switch (value.discriminator ().value ()) {
        case SamplingPointKind._SLK_EQUIDISTANT:
            ostream.write_ulong (value.NumberOfPoints ());
            break;
        case SamplingPointKind._SLK_OPTIMISED:
            RealValueListHelper.write (ostream, value.OptimisedPoints ());
            break;
        case SamplingPointKind._SLK_FIXED_POINT:
            RealValueListHelper.write (ostream, value.FixedPoints ());
            break;
        default:
            break;
        }
    }

}
