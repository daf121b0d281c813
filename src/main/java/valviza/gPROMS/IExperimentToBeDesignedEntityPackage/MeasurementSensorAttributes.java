/*
 * Plain data record holding a sensor's variance model, a minimum time between measurements, an
 * earliest measurement time and its sampling points, which MeasurementSensorAttributesHelper
 * marshals field by field.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

import valviza.gPROMS.SamplingPoints;
import valviza.gPROMS.VarianceModel;

/**
* The members of the structure are:
* VarianceModel m_VarianceModel;
* double m_MinTimeBetweenMeasurements;
* double m_EarliestMeasurementTime;
* SamplingPoints m_SamplingPoints;
**/

public final class MeasurementSensorAttributes implements org.omg.CORBA.portable.IDLEntity
{
        public VarianceModel m_VarianceModel = null;
        public double m_MinTimeBetweenMeasurements = (double)0;
        public double m_EarliestMeasurementTime = (double)0;
        public SamplingPoints m_SamplingPoints = null;

        /**
         * Leaves both object fields null and both doubles at 0.0;
         * MeasurementSensorAttributesHelper.read uses this constructor and then fills every field
         * from the stream.
         */
        public MeasurementSensorAttributes ()
        {
        } // ctor

        public MeasurementSensorAttributes (VarianceModel _m_VarianceModel, double _m_MinTimeBetweenMeasurements, double _m_EarliestMeasurementTime, SamplingPoints _m_SamplingPoints)
        {
                m_VarianceModel = _m_VarianceModel;
                m_MinTimeBetweenMeasurements = _m_MinTimeBetweenMeasurements;
                m_EarliestMeasurementTime = _m_EarliestMeasurementTime;
                m_SamplingPoints = _m_SamplingPoints;
        } // ctor
} // struct MeasurementSensorAttributes
