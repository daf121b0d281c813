/*
 * A named model variable that carries one Constraint and renders as that constraint applied to its
 * name. The no-argument form is named CONSTRAINT with an EqualityConstraint of 0.0, and toString
 * and printText produce the same text.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;

import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.EqualityConstraint;

/**
 * 
 * This class defines a model variable of constraint type.
 * 
 *
 */
public class ConstraintVariable extends Variable {

	private Constraint m_Constraint = null;
	
	public ConstraintVariable()
	{
		this("CONSTRAINT");
	}
	
	public ConstraintVariable(String name)
	{
		this(name, new EqualityConstraint(0.0d));
	}
	
	public ConstraintVariable(String name, Constraint value)
	{
		super(name);
		setConstraint(value);
	}
	
	public void setConstraint(Constraint value)
	{
		m_Constraint = value;
	}

	public Constraint getConstraint()
	{
		return m_Constraint;
	}
	
	public Constraint.Type getConstraintType()
	{
		// Throws NullPointerException if the constraint was set to null.
		return m_Constraint.getType();
	}

	@Override
	public String toString() {
		return getConstraintText();
	}

	@Override
	protected void printText(PrintWriter pw) {
        pw.print(getConstraintText());
	}
	
	private String getConstraintText()
	{
		if (m_Constraint != null) {
			return m_Constraint.toString(getName());
		}
		// With no constraint the text is empty rather than the bare name.
		return "";
	}
}
