package valviza.gpromskit.models.mv;

import java.io.PrintWriter;

/**
 * Heteroscedastic variance model.
 *
 */
public class HeteroscedasticModel extends ConstantRelativeVarianceModel
{
  /**
   * Gamma starts fixed. While it is fixed, its bounds are left out of equals, hashCode and
   * estimatedParameterCount, and are printed only in non-compact form.
   */
  private boolean m_GammaFixed = true;
  private double m_GammaDefault;
  private double m_GammaLowerBound;
  private double m_GammaUpperBound;

  /**
   * @return the gammaDefault
   */
  public double getGammaDefault() {
    return m_GammaDefault;
  }

  /**
   * @return the gammaLowerBound
   */
  public double getGammaLowerBound() {
    return m_GammaLowerBound;
  }

  /**
   * @return the gammaUpperBound
   */
  public double getGammaUpperBound() {
    return m_GammaUpperBound;
  }

  /**
   * @param v the gammaDefault to set
   */
  public void setGammaDefault(double v) {
    m_GammaDefault = v;
  }

  /**
   * @param lb the gammaLowerBound to set
   */
  public void setGammaLowerBound(double lb) {
    m_GammaLowerBound = lb;
  }

  /**
   * @param ub the gammaUpperBound to set
   */
  public void setGammaUpperBound(double ub) {
    m_GammaUpperBound = ub;
  }

  /**
   * @param v the fixed gamma value to set
   */
  public void setGamma(double v) {
    // The bounds keep their previous values. Marking gamma fixed means they are no longer
    // compared, hashed or counted.
    m_GammaDefault = v;
    setGammaFixed(true);
  }

  /**
   * @param v initial value
   * @param lb lower bound
   * @param up upperbound
   */
  public void setGamma(double v, double lb, double up) {
    m_GammaDefault = v;
    m_GammaLowerBound = lb;
    m_GammaUpperBound = up;
    setGammaFixed(false);
  }

  /**
   * @return the m_GammaFixed
   */
  public boolean isGammaFixed() {
    return m_GammaFixed;
  }

  /**
   * @param flag the m_GammaFixed to set
   */
  public void setGammaFixed(boolean flag) {
    this.m_GammaFixed = flag;
  }

  @Override
  public int getVarianceModelKind() {
    return VMK_HETEROSCEDASTIC;
  }

  @Override
  protected void printText(PrintWriter pw, boolean compact) {
    pw.print("HETEROSCEDASTIC");
    pw.print(" (");
    pw.print(m_OmegaDefault);
    // The bounds are printed when omega is free, or in non-compact form when either bound differs
    // from the default. A fixed omega 0.5 with bounds 0 and 1 prints "0.5 [0.0 : 1.0]"; a free one
    // prints "0.5 : 0.0 : 1.0".
    if (!m_OmegaFixed
      || !compact
        && (m_OmegaDefault != m_OmegaLowerBound
          || m_OmegaDefault != m_OmegaUpperBound)) {
      if (m_OmegaFixed) {
        pw.print(" [");
      } else {
        pw.print(" : ");
      }
      pw.print(m_OmegaLowerBound);
      pw.print(" : ");
      pw.print(m_OmegaUpperBound);
      if (m_OmegaFixed) {
        pw.print(']');
      }
    }
    pw.print(" ; ");
    pw.print(m_GammaDefault);
    if (!m_GammaFixed
      || !compact
        && (m_GammaDefault != m_GammaLowerBound
          || m_GammaDefault != m_GammaUpperBound)) {
      if (m_GammaFixed) {
        pw.print(" [");
      } else {
        pw.print(" : ");
      }
      pw.print(m_GammaLowerBound);
      pw.print(" : ");
      pw.print(m_GammaUpperBound);
      if (m_GammaFixed) {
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
    if (!(other instanceof HeteroscedasticModel)) return false;
    HeteroscedasticModel hm = (HeteroscedasticModel) other;
    boolean flag = super.equals(hm)
      && this.getGammaDefault() == hm.getGammaDefault()
      && this.isGammaFixed() == hm.isGammaFixed();
    // Bounds are compared only for a free gamma, which matches hashCode mixing them in only then,
    // so equal models hash equally.
    if (flag && !isGammaFixed()) {
      flag = this.getGammaLowerBound() == hm.getGammaLowerBound()
        && this.getGammaUpperBound() == hm.getGammaUpperBound();
    }
    return flag;
  }

  @Override
  public int hashCode() {
    long dh = Double.doubleToLongBits(m_GammaDefault);
    int result = 37 * super.hashCode()
      + (this.isGammaFixed() ? 0 : 1)
      + (int) (dh ^ (dh >>> 32));
    // Bounds are added only when gamma is free, to stay consistent with equals.
    if (!this.isGammaFixed()) {
      long lh = Double.doubleToLongBits(m_GammaLowerBound);
      long uh = Double.doubleToLongBits(m_GammaUpperBound);
      result += (int)(lh ^ (lh >>> 32)) + (int)(uh ^ (uh >>> 32));
    }
    return result;
  }

  /**
   * This covers the inherited checks only; gamma is validated separately by isGammaValid.
   */
  public boolean isOmegaValid() { return super.isValid(); }

  @Override
  public String getOmegaErrorString() {
    return super.getOmegaErrorString();
  }

  public boolean isGammaValid() {
    return getGammaErrorString() == null;
  }

  public String getGammaErrorString() {
    // The default must be non-negative even when fixed. Bounds are checked only for a free gamma,
    // and the first failing rule is reported.
    if (getGammaDefault() < 0.0) return "Gamma value is below 0.0";
    if (!isGammaFixed()) {
      if (getGammaLowerBound() < 0.0) return "Gamma lower bound is below 0.0";
      if (getGammaLowerBound() > getGammaUpperBound()) return "Gamma bounds are inconsistent";
      if (getGammaDefault() < getGammaLowerBound() ||
          getGammaDefault() > getGammaUpperBound()) return "Gamma initial value is outside the bounds";
    }
    return null;
  }

  @Override
  public String getErrorString() {
    // Omega errors take precedence, so at most one message is returned.
    String omegaError = getOmegaErrorString();
    if (omegaError != null) return omegaError;
    return getGammaErrorString();
  }

  /**
   * Gets the estimated variance for a given value.
   * @param value
   * @return variance
   */
  @Override
  public double getVariance(double value) {
    // small offset keeps the base above zero when the value is zero
    double gammaStuff = (value * value + 1e-14);
    // The variance is omega squared times (value squared plus the offset) to the power gamma. For
    // omega 0.1, gamma 1 and value 10 this gives about 0.01 * 100 = 1.0. A gamma of 0 makes it a
    // constant omega squared.
    return m_OmegaDefault * m_OmegaDefault * Math.pow(gammaStuff, m_GammaDefault);
  }

  @Override
  public int estimatedParameterCount() {
    int count = super.estimatedParameterCount();
    // Gamma counts as estimated only when it is free and its bounds differ; equal bounds pin it to
    // one value.
    if (!m_GammaFixed && m_GammaLowerBound != m_GammaUpperBound) count++;
    return count;
  }
}
