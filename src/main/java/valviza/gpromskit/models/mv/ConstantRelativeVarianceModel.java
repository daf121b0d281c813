/*
 * A constant relative variance model: it keeps its parent's omega value, bounds and fixed flag,
 * but the variance scales with the square of the measured value and the printed keyword differs.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;

public class ConstantRelativeVarianceModel extends ConstantVarianceModel {

	public ConstantRelativeVarianceModel()
	{
		super();
	}
	
	@Override
	public int getVarianceModelKind()
	{
		return VMK_CONSTANT_RELATIVE_VARIANCE;
	}

	@Override
	protected void printText(PrintWriter pw, boolean compact) {
		pw.print("CONSTANT_RELATIVE_VARIANCE");
		pw.print(" (");
		pw.print(m_OmegaDefault);
		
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
		// A plain ConstantVarianceModel fails here, and the parent's check also compares model
		// kinds.
		if (!(other instanceof ConstantRelativeVarianceModel)) return false;
		ConstantRelativeVarianceModel clvm = ((ConstantRelativeVarianceModel)other);

		return super.equals(clvm);
	}

	@Override
	public int hashCode() {
		return 37 * super.hashCode();
	}

	@Override
	public double getVariance(double value)
	{
		// Computes omega squared times (value squared + 1e-14). The small term keeps the variance
		// above zero when value is 0. Example: omega 0.1 and value 10 give 0.01 × 100 ≈ 1.0.
		return m_OmegaDefault * m_OmegaDefault * (value * value + 1e-14);
	}


	@Override
	public int estimatedParameterCount() 
	{
		return super.estimatedParameterCount();
	}
}
