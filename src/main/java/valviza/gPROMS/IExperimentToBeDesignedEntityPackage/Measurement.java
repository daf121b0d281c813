package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

import valviza.gPROMS.SimplePathElement;

/**
* The members of the structure are:
* SimplePathElement *m_Variable;
* SimplePathElement *m_Sensor;
**/

public final class Measurement implements org.omg.CORBA.portable.IDLEntity
{
        /**
         * Both paths are arrays of SimplePathElement; the no-argument constructor leaves them
         * null.
         */
        public SimplePathElement[] m_Variable = null;
        public SimplePathElement[] m_Sensor = null;

        public Measurement ()
        {
        } // ctor

        /**
         * Keeps the caller's arrays by reference, so later changes to them show through.
         */
        public Measurement (SimplePathElement[] _m_Variable, SimplePathElement[] _m_Sensor)
        {
                m_Variable = _m_Variable;
                m_Sensor = _m_Sensor;
        } // ctor
} // struct Measurement
