/*
 * Describes a variance model with one parameter, omega, that is either fixed at its default or
 * estimated between a lower and upper bound. The variance is omega squared whatever the measured
 * value. The setters fill the fields, and the two setOmega forms also choose fixed or free.
 * equals, hashCode, printText, the error check and the parameter count all branch on that flag.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;

public class ConstantVarianceModel extends VarianceModel {
	
	/**
	 * Starts fixed with all three values at 0.0, which getOmegaErrorString reports as invalid
	 * until a positive default is set.
	 */
	protected boolean m_OmegaFixed = true;
	protected double m_OmegaDefault;
	protected double m_OmegaLowerBound;
	protected double m_OmegaUpperBound;
	
	public ConstantVarianceModel()
	{}
	
	public double getOmegaDefault() {
		return m_OmegaDefault;
	}

	public double getOmegaLowerBound() {
		return m_OmegaLowerBound;
	}

	public double getOmegaUpperBound() {
		return m_OmegaUpperBound;
	}
	
	public void setOmegaDefault(double value) {
		m_OmegaDefault = value;
	}

	public void setOmegaLowerBound(double lb) {
		m_OmegaLowerBound = lb;
	}

	public void setOmegaUpperBound(double ub) {
		m_OmegaUpperBound = ub;
	}

	public void setOmega(double value) {
		m_OmegaDefault = value;
		this.setOmegaFixed(true);
	}

	/**
	 * Sets all three values and marks omega free, so it will be estimated.
	 */
	public void setOmega(double value, double lb, double up) {
		m_OmegaDefault = value;
		m_OmegaLowerBound = lb;
		m_OmegaUpperBound = up;
		this.setOmegaFixed(false);
	}

	public boolean isOmegaFixed() {
		return m_OmegaFixed;
	}


	public void setOmegaFixed(boolean flag) {
		m_OmegaFixed = flag;
	}

	
	@Override
	public int getVarianceModelKind()
	{
		return VMK_CONSTANT_VARIANCE;
	}

	
	@Override
	protected void printText(PrintWriter pw, boolean compact) {
		pw.print("CONSTANT_VARIANCE");
		pw.print(" (");
		pw.print(m_OmegaDefault);
		
		// Three output shapes. Fixed and compact, or fixed with both bounds equal to the default,
		// prints only the value, e.g. CONSTANT_VARIANCE (2.0). Free prints (2.0 : 1.0 : 5.0).
		// Fixed, not compact, with other bounds prints (2.0 [1.0 : 5.0]).
		if (!m_OmegaFixed ||
			(!compact && 
				(m_OmegaDefault != m_OmegaLowerBound || m_OmegaDefault != m_OmegaUpperBound))) {
			if (m_OmegaFixed)
				pw.print(" [");
			else
				pw.print(" : ");
			pw.print(m_OmegaLowerBound);
			pw.print(" : ");
			pw.print(m_OmegaUpperBound);
			if (m_OmegaFixed)
				pw.print(']');
		}
		pw.print(')');
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ConstantVarianceModel)) return false;
		ConstantVarianceModel cvm = ((ConstantVarianceModel)other);

		// Check the variance model kinds, default values and fixed flags
		boolean flag = (this.getVarianceModelKind() == cvm.getVarianceModelKind()) &&
			(this.getOmegaDefault() == cvm.getOmegaDefault()) &&
			(this.isOmegaFixed() == cvm.isOmegaFixed());

		// Check the bounds
		if (flag && !this.isOmegaFixed())
		{
			// Bounds affect equality only when omega is free, matching hashCode, which mixes them
			// in only then.
			flag = (this.getOmegaLowerBound() == cvm.getOmegaLowerBound()) &&
				   (this.getOmegaUpperBound() == cvm.getOmegaUpperBound());
		}

		return flag;
	}

	@Override
	public int hashCode() {
		
		int result = 17;
		long dh = Double.doubleToLongBits(m_OmegaDefault);

		result = 37 * result + getVarianceModelKind();
		result = 37 * result + (isOmegaFixed() ? 0 : 1) + (int)(dh ^ (dh >>> 32));
		
		if (!isOmegaFixed())
		{
			long lh = Double.doubleToLongBits(m_OmegaLowerBound);
			long uh = Double.doubleToLongBits(m_OmegaUpperBound);
			result += (int)(lh ^ (lh >>> 32)) + (int)(uh ^ (uh >>> 32));
		}
		
		return result;
	}

	@Override
	public String getErrorString()
	{
		return getOmegaErrorString();
	}
	
	public String getOmegaErrorString()
	{
		// Checks run in order and the first failure is returned; null means valid. Example: free,
		// default 0.5, bounds 1 to 2 passes the first three checks and fails with the
		// initial-value message.
		if (getOmegaDefault() <= 0.0)
			return ("Omega value should be greater than 0.0");
		
		if (!isOmegaFixed()) {
			if (getOmegaLowerBound() <= 0.0) {
				return ("Omega lower bound should be greater than 0.0");
			}
			if (getOmegaLowerBound() > getOmegaUpperBound()) {
				return ("Omega bounds are inconsistent");
			}
			if (getOmegaDefault() < getOmegaLowerBound() ||
				getOmegaDefault() > getOmegaUpperBound()) {
				return ("Omega initial value is outside the bounds");
			}
		}
		
		return null;
	}
	
	@Override
	public double getVariance(double value)
	{
		// Example: omega 0.2 gives 0.04 for any value.
		return (m_OmegaDefault * m_OmegaDefault);
	}

	@Override
	public int estimatedParameterCount() 
	{
		// NOTE: Estimates 'omega' parameter
		
		int count = 0;
		// Omega counts as estimated only when it is free and its bounds differ; free with equal
		// bounds still gives 0.
		if (!m_OmegaFixed &&
			m_OmegaLowerBound != m_OmegaUpperBound)
		{
			++count;
		}
		
		return count;
	}

}
