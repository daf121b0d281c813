package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

import valviza.gPROMS.SimplePathElement;

/**
* The members of the structure are:
* SimplePathElement *m_Name;
* MeasurementSensorAttributes m_Attributes;
**/

public final class MeasurementSensor implements org.omg.CORBA.portable.IDLEntity
{
        /**
         * The name is a path held as an array; the no-argument constructor leaves both members
         * null.
         */
        public SimplePathElement[] m_Name = null;
        public MeasurementSensorAttributes m_Attributes = null;

        public MeasurementSensor ()
        {
        } // ctor

        /**
         * Stores the name array and attributes object by reference, not as copies.
         */
        public MeasurementSensor (SimplePathElement[] _m_Name, MeasurementSensorAttributes _m_Attributes)
        {
                m_Name = _m_Name;
                m_Attributes = _m_Attributes;
        } // ctor
} // struct MeasurementSensor
