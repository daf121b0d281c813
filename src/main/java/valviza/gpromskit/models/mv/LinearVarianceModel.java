/*
 * Models variance as (alpha * mean + beta) squared plus 1e-14. Alpha and beta are each either
 * fixed at a value or estimated between a lower and an upper bound. equals, hashCode, the error
 * checks, printText and estimatedParameterCount all look at the bounds only for parameters that
 * are not fixed. The two error checks share a rule that the defaults must not both be 0.0.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;

/**
 * LinearVarianceModel model.
 *
 */
public class LinearVarianceModel extends VarianceModel
{
  /**
   * Both parameters start fixed. Their values and bounds start at 0.0, the Java default for double
   * fields.
   */
  private boolean m_AlphaFixed = true;
  private double m_AlphaDefault;
  private double m_AlphaLowerBound;
  private double m_AlphaUpperBound;
  private boolean m_BetaFixed = true;
  private double m_BetaDefault;
  private double m_BetaLowerBound;
  private double m_BetaUpperBound;

  /**
   * @return the m_BetaDefault
   */
  public double getBetaDefault() {
    return m_BetaDefault;
  }

  /**
   * @param betaDefault the betaDefault to set
   */
  public void setBetaDefault(double betaDefault) {
    m_BetaDefault = betaDefault;
  }

  /**
   * @return the lower bound for the beta value
   */
  public double getBetaLowerBound() {
    return m_BetaLowerBound;
  }

  /**
   * @param betaLowerBound to set
   */
  public void setBetaLowerBound(double betaLowerBound) {
    this.m_BetaLowerBound = betaLowerBound;
  }
  /**
   * @return upper bound for the beta value
   */
  public double getBetaUpperBound() {
    return m_BetaUpperBound;
  }

  /**
   * @param betaUpperBound to set
   */
  public void setBetaUpperBound(double betaUpperBound) {
    this.m_BetaUpperBound = betaUpperBound;
  }

  /**
   * @return the m_AlphaDefault
   */
  public double getAlphaDefault() {
    return m_AlphaDefault;
  }

  /**
   * @param alphaDefault to set
   */
  public void setAlphaDefault(double alphaDefault) {
    this.m_AlphaDefault = alphaDefault;
  }

  /**
   * @return the lower bound for the alpha value
   */
  public double getAlphaLowerBound() {
    return m_AlphaLowerBound;
  }

  /**
   * @param alphaLowerBound to set
   */
  public void setAlphaLowerBound(double alphaLowerBound) {
    this.m_AlphaLowerBound = alphaLowerBound;
  }

  /**
   * @return upper bound for the alpha value
   */
  public double getAlphaUpperBound() {
    return m_AlphaUpperBound;
  }

  /**
   * @param alphaUpperBound to set
   */
  public void setAlphaUpperBound(double alphaUpperBound) {
    this.m_AlphaUpperBound = alphaUpperBound;
  }

  /**
   * @return the fixed status of the beta value
   */
  public boolean isBetaFixed() {
    return m_BetaFixed;
  }

  /**
   * @param betaFixed the fixed status of the beta value to set
   */
  public void setBetaFixed(boolean betaFixed) {
    this.m_BetaFixed = betaFixed;
  }
  /**
   * @return the m_AlphaFixed
   */
  public boolean isAlphaFixed() {
    return m_AlphaFixed;
  }

  /**
   * @param alphaFixed the m_AlphaFixed to set
   */
  public void setAlphaFixed(boolean alphaFixed) {
    this.m_AlphaFixed = alphaFixed;
  }

  /**
   * Sets the alpha value
   *
   * @param value
   */
  public void setAlpha(double value) {
    // This marks alpha fixed but keeps the old bounds. Non-compact printText still shows those
    // bounds when they differ from the value.
    m_AlphaDefault = value;
    setAlphaFixed(true);
  }

  /**
   * This stores the bounds without checking them. getAlphaErrorString later reports reversed
   * bounds or a value outside them.
   */
  public void setAlpha(double value, double lb, double up) {
    m_AlphaDefault = value;
    m_AlphaLowerBound = lb;
    m_AlphaUpperBound = up;
    setAlphaFixed(false);
  }

  /**
   * Sets the beta value
   *
   * @param value
   */
  public void setBeta(double value) {
    m_BetaDefault = value;
    setBetaFixed(true);
  }

  public void setBeta(double value, double lb, double up) {
    m_BetaDefault = value;
    m_BetaLowerBound = lb;
    m_BetaUpperBound = up;
    setBetaFixed(false);
  }

  @Override
  public int getVarianceModelKind() {
    return VMK_LINEAR_VARIANCE;
  }

  @Override
  protected void printText(PrintWriter pw, boolean compact) {
    pw.print("LINEAR_VARIANCE");
    pw.print(" (");
    pw.print(m_AlphaDefault);
    // The && binds tighter than the ||. So the bounds print whenever alpha is estimated, or when
    // the output is not compact and the fixed value differs from either bound. For example,
    // estimated 1.0 in 0.5..2.0 prints "1.0 : 0.5 : 2.0". Fixed 2.0 with bounds 0.0 prints "2.0
    // [0.0 : 0.0]" in full form and just "2.0" when compact.
    if (!m_AlphaFixed
      || !compact
        && (m_AlphaDefault != m_AlphaLowerBound
          || m_AlphaDefault != m_AlphaUpperBound)) {
      if (m_AlphaFixed) {
        pw.print(" [");
      } else {
        pw.print(" : ");
      }
      pw.print(m_AlphaLowerBound);
      pw.print(" : ");
      pw.print(m_AlphaUpperBound);
      if (m_AlphaFixed) {
        pw.print(']');
      }
    }
    pw.print(" ; ");
    pw.print(m_BetaDefault);
    if (!m_BetaFixed
      || !compact
      && (m_BetaDefault != m_BetaLowerBound
        || m_BetaDefault != m_BetaUpperBound)) {
      if (m_BetaFixed) {
        pw.print(" [");
      } else {
        pw.print(" : ");
      }
      pw.print(m_BetaLowerBound);
      pw.print(" : ");
      pw.print(m_BetaUpperBound);
      if (m_BetaFixed) {
        pw.print(']');
      }
    }
    pw.print(')');
  }

  /**
   * Checks whether some other object is "equal to" this instance.
   *
   * @param	other	the object to compare
   * @return	true if the objects are equal
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof LinearVarianceModel)) return false;
    LinearVarianceModel lvm = (LinearVarianceModel) other;
    // The fixed flags and defaults are always compared. The bounds are compared only below, and
    // only for estimated parameters, so fixed parameters whose leftover bounds differ still count
    // as equal.
    boolean flag = super.equals(lvm)
      && this.isAlphaFixed() == lvm.isAlphaFixed()
      && this.getAlphaDefault() == lvm.getAlphaDefault()
      && this.isBetaFixed()  == lvm.isBetaFixed()
      && this.getBetaDefault() == lvm.getBetaDefault();
    if ( flag && !isAlphaFixed() ) {
      flag = this.getAlphaLowerBound() == lvm.getAlphaLowerBound()
        && this.getAlphaUpperBound() == lvm.getAlphaUpperBound();
    }
    if (flag && !isBetaFixed()) {
      flag = this.getBetaLowerBound() == lvm.getBetaLowerBound()
        && this.getBetaUpperBound()  == lvm.getBetaUpperBound();
    }
    return flag;
  }

  @Override
  public int hashCode() {
    // Each double is folded by XORing its high and low 32 bits. Bounds are mixed in only for
    // estimated parameters, the same way equals uses them, so equal objects get equal hashes.
    long dh = Double.doubleToLongBits(m_AlphaDefault);
    int result = 37 * super.hashCode()
      + (this.isAlphaFixed() ? 0 : 1)
      + (int) (dh ^ (dh >>> 32));
    if ( !this.isAlphaFixed() ) {
      long lh = Double.doubleToLongBits(m_AlphaLowerBound);
      long uh = Double.doubleToLongBits(m_AlphaUpperBound);
      result += (int)(lh ^ (lh >>> 32)) + (int)(uh ^ (uh >>> 32));
    }
    dh = Double.doubleToLongBits(m_BetaDefault);
    // Multiplying by 37 before adding beta means swapping the alpha and beta values usually
    // changes the hash.
    result = 37* result
      + (this.isBetaFixed() ? 0 : 1) + (int) (dh ^ (dh >>> 32));
    if (! this.isBetaFixed()) {
      long lh = Double.doubleToLongBits(m_BetaLowerBound);
      long uh = Double.doubleToLongBits(m_BetaUpperBound);
      result += (int)(lh ^ (lh >>> 32)) + (int)(uh ^ (uh >>> 32));
    }
    return result;
  }

  @Override
  public String getErrorString() {
    // Alpha is checked first and the first message found is returned. The result is null only when
    // both parameters pass.
    String alphaError = getAlphaErrorString();
    if (alphaError != null) return alphaError;
    String betaError = getBetaErrorString();
    if (betaError != null) return betaError;
    return null;
  }

  public boolean isAlphaValid() {
    return getAlphaErrorString() == null;
  }

  public String getAlphaErrorString() {
    // Both defaults at 0.0 would make the variance just 1e-14. This rule is repeated in the beta
    // check, so either check alone catches it.
    if (getAlphaDefault() == 0.0 && getBetaDefault() == 0.0)
      return "Variance model should not be 0.0";
    if (!isAlphaFixed()) {
      // The bound checks run only while alpha is estimated. A fixed alpha's leftover bounds are
      // never checked.
      if (getAlphaLowerBound() > getAlphaUpperBound())
        return "Alpha bounds are inconsistent";
      if (getAlphaDefault() < getAlphaLowerBound() ||
          getAlphaDefault()  > getAlphaUpperBound() )
        return "Alpha initial value is outside the bounds";
      // This applies only when both parameters are estimated. It rejects the case where both lower
      // bounds are 0.0 or both upper bounds are 0.0. For example, alpha in [0, 1] with beta in [0,
      // 5] fails.
      if ( !isAlphaFixed() && !isBetaFixed()
        &&  (
          (getAlphaLowerBound() == 0.0 && getBetaLowerBound() == 0.0) ||
          (getAlphaUpperBound() == 0.0 && getBetaUpperBound() == 0.0))
        )
        return "Bounds of both Alpha and Beta parameters should not be 0.0";
    }
    return null;
  }

  public boolean isBetaValid() {
    return getBetaErrorString() == null;
  }

  public String getBetaErrorString() {
    if (getAlphaDefault() == 0.0 && getBetaDefault() == 0.0)
      return "Variance model should not be 0.0";
    // This mirrors the alpha checks: bounds are checked only while beta is estimated.
    if (!isBetaFixed()) {
      if (getBetaLowerBound() > getBetaUpperBound())
        return "Beta bounds are inconsistent";
      if (getBetaDefault() < getBetaLowerBound() ||
        getBetaDefault()  > getBetaUpperBound() )
        return "Beta initial value is outside the bounds";
      // This repeats the joint rule, so getBetaErrorString on its own still reports it.
      if ( !isAlphaFixed() && !isBetaFixed()
        && (
        (getAlphaLowerBound() == 0.0 && getBetaLowerBound() == 0.0) ||
        (getAlphaUpperBound() == 0.0 && getBetaUpperBound() == 0.0))
        )
        return "Bounds of both Alpha and Beta parameters should not be 0.0";
    }
    return null;
  }

  /**
   * Gets the estimated variance for a given mean value.
   *
   * @param meanValue mean value
   * @return variance
   */
  @Override
  public double getVariance(double meanValue) {
    // This uses the default values whether or not the parameters are fixed. For example, alpha
    // 0.1, beta 0.5 and mean 10 give (1.0 + 0.5)² = 2.25 plus 1e-14. The offset keeps the result
    // above zero when alpha * mean + beta is 0, such as at mean -5 with those values.
    return (m_AlphaDefault * meanValue + m_BetaDefault) * (m_AlphaDefault * meanValue + m_BetaDefault) + 1e-14;
  }

  @Override
  public int estimatedParameterCount() {
    int count = 0;
    // A parameter counts only if it is estimated and its range has width. An estimated parameter
    // with equal lower and upper bounds adds nothing, so the result runs from 0 to 2.
    if (!m_AlphaFixed && m_AlphaLowerBound != m_AlphaUpperBound) count++;
    if (!m_BetaFixed && m_BetaLowerBound != m_BetaUpperBound) count++;
    return count;
  }
}
