package valviza.casekit.models;

import java.util.List;

import javax.swing.tree.TreeNode;

import valviza.commonkit.models.AbstractGrain;
import valviza.commonkit.models.Difference;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Session;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

/**
 * One variable's results, read from the enclosing trajectory starting at m_Offset. Domain 0 is
 * always the time domain.
 */
public final class VariableResultsEntity extends AbstractGrain implements Entity {

  private Domain[] m_Domains = null;
  private int m_Offset;

  public VariableResultsEntity(String name) {
    super(name);
  }

  public VariableResultsEntity(String name, Domain[] domains, int offset) {
    this(name);

    m_Domains = domains;
    m_Offset = offset;
  }

  public boolean hasData() {
    TrajectoryGroup tg = getTrajectory();
    if (tg == null) {
      return false;
    }
    return tg.hasData();
  }

  public TrajectoryGroup getTrajectory() {
    for (TreeNode g = getParent(); g != null; g = g.getParent()) {
      if (g instanceof TrajectoryGroup) {
        return (TrajectoryGroup) g;
      }
    }
    return null;
  }

  public int getNoDomains() {
    return m_Domains.length;
  }

  /**
   * Number of values per time point is the product of the point counts of the non-time domains.
   * For example, domains of 3 and 4 points give 12. With only the time domain, or if any domain
   * has zero points, the result is 1.
   */
  public int getNoValues() {
    int num = 1;

    for (int i = 1; i < m_Domains.length; ++i) {
      num *= m_Domains[i].getPointCount();
    }

    if (num == 0) {
      num = 1;
    }

    return num;
  }

  public TimeDomain getTimeDomain() {
    // Throws ClassCastException if domain 0 is not a TimeDomain.
    return TimeDomain.class.cast(m_Domains[0]);
  }

  public Domain getDomain(int index) {
    return m_Domains[index];
  }

  public Domain[] getDomains() {
    return m_Domains;
  }

  /**
   * Without an enclosing trajectory, empty or zero results are returned instead of failing.
   */
  public float[] getValues(int timeIndex) {
    TrajectoryGroup traj = getTrajectory();
    if (traj == null) {
      return new float[0];
    }

    return traj.getValues(timeIndex, m_Offset, getNoValues());
  }

  public byte[] getBytes(int timeIndex, byte[] buffer) {
    TrajectoryGroup traj = getTrajectory();
    if (traj == null) {
      return new byte[0];
    }

    return traj.getBytes(timeIndex, m_Offset, getNoValues(), buffer);
  }

  public float getValue(int timeIndex, int offset) {
    TrajectoryGroup traj = getTrajectory();
    if (traj == null) {
      return 0.0f;
    }

    return traj.getValue(timeIndex, m_Offset + offset);
  }
  
  /**
   * Get a value (based on zero based indeces).
   * @param indices An array of indeces, one for each domain, with the time 
   * domain first (index 0).
   */
  public float getValue(int[] indices)
  {
    ErrorService.errorIfFalse(indices.length == m_Domains.length);
    
    int offset = 0;
    int product = 1;
    // The last domain varies fastest and the time index is passed separately. For example, with
    // point counts [t, 3, 4] and indices [t, 2, 1], the offset is 1 + 2*4 = 9.
    for(int i = indices.length - 1; i > 0; --i){
      offset += indices[i]*product;
      product *= getDomain(i).getPointCount();
    }
    
    return getValue(indices[0], offset);
  }
  
  /** Like getValue(int[]), but the indices of all domains except the time
   * domain (index 0) are counted from 1 rather than 0.*/
  public float getValueOneBasedIndices(int[] indices)
  {
    ErrorService.errorIfFalse(indices.length == m_Domains.length);
    
    int offset = 0;
    int product = 1;
    for(int i = indices.length - 1; i > 0; --i){
      // Same layout, one-based. For example, indices [t, 3, 2] give (2-1) + (3-1)*4 = 9.
      offset += (indices[i] - 1)*product;
      product *= getDomain(i).getPointCount();
    }
    
    return getValue(indices[0], offset);
  }

  public void writeXML(PSEXMLWriter writer, WriteContext context) {
  }

  @Override
  public XMLHandlerDelegate getSAXHandler() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isComparable() {
    return false;
  }

  @Override
  public void getDifferences(Grain other, List<Difference> diffs) {
    assert false;
  }

  //This produces a path in dot notation to identify a particular variable.
  public String getVariablePath() {
    boolean first = true;
    StringBuilder buffer = new StringBuilder();
    // Walks up to the trajectory group or the session, prefixing only variable and process group
    // names. This gives a path like "Unit.Sub.Var".
    for (Grain g = this;
            g != null && g != ServiceLocator.get(Session.class) && !(g instanceof TrajectoryGroup);
            g = (Grain) g.getParent()) {
      if (g instanceof VariableResultsEntity || g instanceof ProcessResultGroup) {
        if (first) {
          first = false;
        } else {
          buffer.insert(0, '.');
        }
        buffer.insert(0, g.getName());
      }
    }
    return buffer.toString();
  }

  /**
   *
   * This appends a string suitable for identifying a variable in a particular
   * variable domain position. i.e. "(3,4)"
   *
   * @param sb The builder to append to
   * @param fixedPoints Zero based domain indeces. Zero entry not used.
   * If null or with no more than one entry, nothing is appended.
   * @param freeDomain Index of the free domain
   * @param freeDomPos Zero based index of the free domain position
   * @param friendly Whether to use labels for enumerated domains
   */
  public void appendFixedDomainIndices(StringBuilder sb,
          int[] fixedPoints, int freeDomain, int freeDomPos, boolean friendly) {
    assert sb != null;

    //If there are no fixed domains then don't bother writing anything.
    if ((fixedPoints == null) || (fixedPoints.length <= 1)) {
      return;
    }

    assert fixedPoints.length == m_Domains.length;

    sb.append('(');
    for (int ii = 1; ii < fixedPoints.length; ++ii) {
      if (ii != 1) {
        sb.append(',');
      }

      Domain domain = getDomain(ii);
      // For the free domain, freeDomPos is shown instead of fixedPoints[ii].
      if (ii == freeDomain) {
        if (friendly && (domain instanceof EnumeratedDomain)) {
          sb.append(domain.getLabel(freeDomPos));
        } else {
          // Non-enumerated positions are shown one-based, so index 0 prints as 1.
          sb.append(freeDomPos + 1);
        }
      } else if (friendly && (domain instanceof EnumeratedDomain)) {
        sb.append(domain.getLabel(fixedPoints[ii]));
      } else {
        sb.append(fixedPoints[ii] + 1);
      }
    }
    sb.append(')');
  }

  //This is identical to appendFixedDomainIndices except that it returns a String.
  //Preferably use the appendFixedDomainIndices method because it is faster.
  public String getFixedDomainIndicesAsString(
          int[] fixedPoints, int freeDomain, int freeDomPos, boolean friendly) {
    StringBuilder sb = new StringBuilder();
    appendFixedDomainIndices(sb, fixedPoints, freeDomain, freeDomPos, friendly);
    return sb.toString();
  }
}
