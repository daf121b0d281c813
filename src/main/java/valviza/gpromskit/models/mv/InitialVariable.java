/*
 * Models a named variable, called "INITIAL" unless another name is given, that carries a
 * BoundedQuantity value starting at 0.0. The plain-value accessors read and write that quantity,
 * and the text form is the name, a space, then the quantity's own text.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;

import valviza.util.BoundedQuantity;

public class InitialVariable extends Variable
{
  /**
   * This field is replaced outright by setBoundedValue. It is not copied.
   */
  BoundedQuantity m_Value = new BoundedQuantity(0.0);

  /**
   * Constructor. IV name is set to "INITIAL" by default.
   */
  public InitialVariable() {
    this("INITIAL");
  }

  /**
   * Constructor.
   * @param name
   */
  public InitialVariable(String name) {
    this(name, 0.0);
  }

  /**
   * Constructor.
   * @param name
   * @param value
   */
  public InitialVariable(String name, double value) {
    super(name);
    // Writes the value into the freshly created default quantity.
    m_Value.set(value);
  }

  /**
   * Constructor.
   * @param name
   * @param value
   */
  public InitialVariable(String name, BoundedQuantity value) {
    super(name);
    // The given object itself becomes the field, so later setValue calls change that caller-held
    // quantity.
    setBoundedValue(value);
  }

  public final double getValue() {
    return m_Value.getValue();
  }

  public final void setValue(double value) {
    m_Value.setValue(value);
  }

  public final BoundedQuantity getBoundedValue() {
    return m_Value;
  }

  public final void setBoundedValue(BoundedQuantity value) {
    m_Value = value;
  }

  protected void printText(PrintWriter pw, boolean extended)
  {
    pw.print(getName());
    pw.print(" ");
    // The extended flag is passed straight through, so the quantity decides what extra detail to
    // print.
    m_Value.printText(pw, extended);
  }
}
