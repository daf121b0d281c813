/*
 * Writes the text of a process model file section by section into a string. generate is the entry
 * point; write calls one method per section in a fixed order, so the sections always come out in
 * that order. Subclasses fill in most sections. UNIT, INITIAL and the solver parameter block have
 * shared versions here, and the first two may be overridden. All output draws on the unit and
 * header data given at construction.
 */
package valviza.gpromskit.capeopen.generators;

import com.google.common.annotations.VisibleForTesting;

import java.io.PrintWriter;
import java.io.StringWriter;

import valviza.gpromskit.capeopen.COUnit;

/**
 * Abstract template method-ish base class.
 *
 * The public entry point for this class is #generate() which creates the process (CO) model file.
 *
 * @see #generate()
 */
public abstract class AbstractCOProcessGenerator
{
	protected final COUnit m_Unit;
	protected final HeaderData m_HeaderData;

	public AbstractCOProcessGenerator(COUnit unit, HeaderData headerData)
	{
		m_Unit = unit;
		m_HeaderData = headerData;
	}

	/**
	 * Generates the contents of the process (.CO) file.
	 *
	 * @return Contents of the process model file. Never <code>null</code>.
	 */
	public String generate()
	{
		// Output goes to an in-memory writer, so generate has no file side effects and returns an
		// empty string at worst.
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		write(pw);
		// Pushes any output still pending in the print writer into the string writer before its
		// contents are read.
		pw.flush();
		return sw.toString();
	}

	/**
	 * Writes all sections of the process file in order.
	 */
	private void write(final PrintWriter pw)
	{
		// The call order here decides the section order in the file; moving a call moves its
		// section.
		writeHeader(pw);
		writePARAMETERSection(pw);
		writeUNITSection(pw);
		writeSETSection(pw);
		writeEQUATIONSection(pw);
		writeASSIGNSection(pw);
		writePRESETSection(pw);
		writeINITIALSELECTORSection(pw);
		writeINITIALSection(pw);
		writeSOLUTIONPARAMETERSSection(pw);
		writeSCHEDULESection(pw);
	}

	@VisibleForTesting
	abstract void writeHeader(PrintWriter pw);

	@VisibleForTesting
	abstract void writePARAMETERSection(PrintWriter pw);

	@VisibleForTesting
	void writeUNITSection(PrintWriter pw)
	{
		pw.println("UNIT");
		// printf then println ends the line with the platform line separator rather than a
		// hard-coded one.
		pw.printf("  unitOp AS %1$s", m_Unit.getModelName()).println();
		pw.println();
	}

	@VisibleForTesting
	abstract void writeSETSection(PrintWriter pw);

	@VisibleForTesting
	abstract void writeEQUATIONSection(PrintWriter pw);

	@VisibleForTesting
	abstract void writeASSIGNSection(PrintWriter pw);

	@VisibleForTesting
	abstract void writePRESETSection(PrintWriter pw);

	@VisibleForTesting
	abstract void writeINITIALSELECTORSection(PrintWriter pw);

	@VisibleForTesting
	void writeINITIALSection(PrintWriter pw)
	{
		// Default initial condition is steady state; subclasses may override this method for other
		// starting conditions.
		pw.println("INITIAL");
		pw.println("  STEADY_STATE");
		pw.println();
	}

	@VisibleForTesting
	abstract void writeSOLUTIONPARAMETERSSection(PrintWriter pw);

	@VisibleForTesting
	abstract void writeSCHEDULESection(PrintWriter pw);

	/**
	 * Shared helper that writes the nested differential-algebraic solver settings, for subclasses
	 * to call from their solution parameters section.
	 */
	protected void writeSolverParameters(PrintWriter pw)
	{
		pw.println("  DASolver := \"DASOLV\" [");
		pw.println("      \"InitialisationNLSolver\" := \"BDNLSOL\" [");
		pw.println("          \"BlockSolver\" := \"SPARSE\" [");
		// The unit's tolerance is written as a power-of-ten exponent: a value of 6 prints "1e-6".
		pw.printf("              \"ConvergenceTolerance\" := 1e-%1$d",
				  m_Unit.getSolverTolerance()).println();
		pw.println("          ]");
		pw.println("      ],");
		pw.println("      \"ReinitialisationNLSolver\" := \"BDNLSOL\" [");
		pw.println("          \"BlockSolver\" := \"SPARSE\" [");
		// Reinitialisation uses the same tolerance as initialisation, so both solvers converge to
		// the same limit.
		pw.printf("              \"ConvergenceTolerance\" := 1e-%1$d",
				  m_Unit.getSolverTolerance()).println();
		pw.println("          ]");
		pw.println("      ]");
		pw.println("  ]");
	}
}
