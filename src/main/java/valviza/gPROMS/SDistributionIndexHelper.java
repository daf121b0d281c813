/*
 * Converts SDistributionIndex unions to and from CORBA streams and Any values, and builds their
 * union TypeCode. write emits the discriminator and then only the selected branch's value. read
 * mirrors this, choosing the branch from the discriminator it has just read, and insert and
 * extract reuse write and read. The TypeCode is built on the first call to type and kept in a
 * static field.
 */
package valviza.gPROMS;

abstract public class SDistributionIndexHelper
{
    private static String  _id = "IDL:valviza/gPROMS/SDistributionIndex:1.0";

    public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.SDistributionIndex that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static valviza.gPROMS.SDistributionIndex extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            org.omg.CORBA.TypeCode _disTypeCode0 = valviza.gPROMS.DistributionIndexKindHelper.type ();
            org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember [2];
            org.omg.CORBA.TypeCode _tcOf_members0 = null;
            // Each member's label is the discriminator value stored in its own Any.
            org.omg.CORBA.Any _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            valviza.gPROMS.DistributionIndexKindHelper.insert (_anyOf_members0, valviza.gPROMS.DistributionIndexKind.DIK_SINGLE);
            _tcOf_members0 = valviza.gPROMS.IExpressionHelper.type ();
            _members0[0] = new org.omg.CORBA.UnionMember (
                    "Single",
                    _anyOf_members0,
                    _tcOf_members0,
                    null
            );
            // A fresh Any is made for the second label, so filling it does not change the
            // DIK_SINGLE label already held by the first member.
            _anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
            valviza.gPROMS.DistributionIndexKindHelper.insert (_anyOf_members0, valviza.gPROMS.DistributionIndexKind.DIK_RANGE);
            _tcOf_members0 = valviza.gPROMS.SExpressionRangeHelper.type ();
            _members0[1] = new org.omg.CORBA.UnionMember (
                    "Range",
                    _anyOf_members0,
                    _tcOf_members0,
                    null
            );
            // Only the Single and Range branches are listed; discriminators outside them have no
            // member.
            __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (valviza.gPROMS.SDistributionIndexHelper.id (), "SDistributionIndex", _disTypeCode0, _members0);
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static valviza.gPROMS.SDistributionIndex read (org.omg.CORBA.portable.InputStream istream)
    {
        valviza.gPROMS.SDistributionIndex new_one = new valviza.gPROMS.SDistributionIndex ();
        valviza.gPROMS.DistributionIndexKind disc = null;
        // Example: a discriminator with code 1 leads to one SExpressionRange read and a union in
        // the Range branch. A code other than 0 or 1 reads nothing more and leaves the union in
        // the default branch with that discriminator.
        disc = valviza.gPROMS.DistributionIndexKindHelper.read (istream);
        switch (disc.value ()) {
        case 0:
            {
                valviza.gPROMS.IExpression _tmp0 = null;
                _tmp0 = valviza.gPROMS.IExpressionHelper.read (istream);
                new_one.Single (_tmp0);
                break;
            }
        case 1:
            {
                valviza.gPROMS.SExpressionRange _tmp1 = null;
                _tmp1 = valviza.gPROMS.SExpressionRangeHelper.read (istream);
                new_one.Range (_tmp1);
                break;
            }
        default:
            new_one._default (disc);
        } //switch
        return new_one;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.SDistributionIndex value)
    {
        // discriminator throws BAD_OPERATION if the union was never set, so an unset union cannot
        // be written.
        valviza.gPROMS.DistributionIndexKindHelper.write (ostream, value.discriminator ());
        // For discriminators other than 0 and 1, nothing follows the discriminator, which matches
        // what read expects.
        switch (value.discriminator ().value ()) {
        case 0:
            valviza.gPROMS.IExpressionHelper.write (ostream, value.Single ());
            break;
        case 1:
            valviza.gPROMS.SExpressionRangeHelper.write (ostream, value.Range ());
            break;
        } //switch
    }

} // class SDistributionIndexHelper
