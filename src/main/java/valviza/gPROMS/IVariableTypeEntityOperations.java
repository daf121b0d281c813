/*
 * Get and set pairs for a variable type's default value, lower and upper bounds, and units of
 * measurement.
 */
package valviza.gPROMS;

public interface IVariableTypeEntityOperations extends IMajorEntityOperations
{
	double GetDefaultValue();
	void SetDefaultValue(double defaultValue);
	double GetLowerBound();
	void SetLowerBound(double lowerBound);
	double GetUpperBound();
	void SetUpperBound(double upperBound);
	String GetUnitsOfMeasurement();
	void SetUnitsOfMeasurement(String unitsOfMeasurement);
}
