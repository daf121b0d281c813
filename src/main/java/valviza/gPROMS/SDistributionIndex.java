/*
 * Holds a tagged union keyed by a DistributionIndexKind: DIK_SINGLE carries an IExpression,
 * DIK_RANGE carries an SExpressionRange, and any other kind carries no value. Each setter records
 * the discriminator and clears the uninitialized flag. Each getter checks both that flag and that
 * the discriminator matches its branch before returning, and throws BAD_OPERATION otherwise. A
 * union must be set through a setter or _default before discriminator or a branch getter is
 * called.
 */
package valviza.gPROMS;

public final class SDistributionIndex implements org.omg.CORBA.portable.IDLEntity
{
        /**
         * True until a setter or _default runs; every getter refuses to answer while it is set.
         */
        private boolean __uninitialized = true;
        private valviza.gPROMS.DistributionIndexKind __discriminator;
        /**
         * Only the branch matching __discriminator is meaningful; a field left over from an
         * earlier branch is not cleared.
         */
        private valviza.gPROMS.IExpression ___Single;
        private valviza.gPROMS.SExpressionRange ___Range;

        public SDistributionIndex ()
        {
        }

        public valviza.gPROMS.DistributionIndexKind discriminator ()
        {
                if (__uninitialized)
                        throw new org.omg.CORBA.BAD_OPERATION();
                return __discriminator;
        }

        public valviza.gPROMS.IExpression Single ()
        {
                if (__uninitialized)
                        throw new org.omg.CORBA.BAD_OPERATION();
                verifySingle (__discriminator);
                return ___Single;
        }

        public void Single (valviza.gPROMS.IExpression value)
        {
                __discriminator = valviza.gPROMS.DistributionIndexKind.DIK_SINGLE;
                ___Single = value;
                __uninitialized = false;
        }

        /**
         * Accepts an explicit discriminator only if it equals DIK_SINGLE, checked before any field
         * changes, so a rejected call leaves the union as it was.
         */
        public void Single (valviza.gPROMS.DistributionIndexKind discriminator, valviza.gPROMS.IExpression value)
        {
                verifySingle (discriminator);
                __discriminator = discriminator;
                ___Single = value;
                __uninitialized = false;
        }

        private void verifySingle (valviza.gPROMS.DistributionIndexKind discriminator)
        {
                if (discriminator != valviza.gPROMS.DistributionIndexKind.DIK_SINGLE)
                        throw new org.omg.CORBA.BAD_OPERATION();
        }

        public valviza.gPROMS.SExpressionRange Range ()
        {
                if (__uninitialized)
                        throw new org.omg.CORBA.BAD_OPERATION();
                verifyRange (__discriminator);
                return ___Range;
        }

        public void Range (valviza.gPROMS.SExpressionRange value)
        {
                __discriminator = valviza.gPROMS.DistributionIndexKind.DIK_RANGE;
                ___Range = value;
                __uninitialized = false;
        }

        public void Range (valviza.gPROMS.DistributionIndexKind discriminator, valviza.gPROMS.SExpressionRange value)
        {
                verifyRange (discriminator);
                __discriminator = discriminator;
                ___Range = value;
                __uninitialized = false;
        }

        private void verifyRange (valviza.gPROMS.DistributionIndexKind discriminator)
        {
                if (discriminator != valviza.gPROMS.DistributionIndexKind.DIK_RANGE)
                        throw new org.omg.CORBA.BAD_OPERATION();
        }

        public void _default ()
        {
                // Selects the empty branch with DIK_BLANK, after which Single and Range both
                // throw.
                __discriminator = valviza.gPROMS.DistributionIndexKind.DIK_BLANK;
                __uninitialized = false;
        }

        public void _default (valviza.gPROMS.DistributionIndexKind discriminator)
        {
                verifyDefault (discriminator);
                __discriminator = discriminator;
                __uninitialized = false;
        }

        // Discriminators that select a named branch may not be used as the default.
        private void verifyDefault (valviza.gPROMS.DistributionIndexKind discriminator)
        {
                switch (discriminator.value ())
                {
                // 0 and 1 are the codes that SDistributionIndexHelper.read maps to the Single and
                // Range branches.
                case 0:
                case 1:
                        throw new org.omg.CORBA.BAD_OPERATION();
                }
        }

} // class SDistributionIndex
