package valviza.gpromskit.models.validation;

import java.util.HashSet;
import java.util.Set;

import org.omg.CORBA.BAD_PARAM;

import valviza.gPROMS.IEntity;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IExpressionOperatorNode;
import valviza.gPROMS.IExpressionOperatorNodeHelper;
import valviza.gPROMS.IExpressionReferenceNode;
import valviza.gPROMS.IExpressionReferenceNodeHelper;
import valviza.gPROMS.IModelContinuousDistribution;
import valviza.gPROMS.IModelContinuousDistributionHelper;
import valviza.gPROMS.IModelDiscreteDistribution;
import valviza.gPROMS.IModelDiscreteDistributionHelper;
import valviza.gPROMS.IModelDistribution;
import valviza.gPROMS.IModelDistributionDomain;
import valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind;
import valviza.gPROMS.IModelElementDistribution;
import valviza.gPROMS.IModelElementDistributionHelper;
import valviza.gPROMS.IModelEnumeratedDistribution;
import valviza.gPROMS.IModelEnumeratedDistributionHelper;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.IModelVariable;
import valviza.gPROMS.IValidationServicePackage.ValidationError;
import valviza.gPROMS.SPathElement;
import valviza.gpromskit.util.ExpressionUtils;

/**
 * Static helpers collect referenced names into a caller-supplied set. The set holds Strings when
 * fullPath is false and SPathNameWrapper objects when it is true, hence Set<Object>.
 */
public abstract class AbstractValidator {

  /**
   * Wraps an IEntity such that objects can be compared by UniqueId.
   * There is a corresponding hashCode method based on UniqueId (as gPROMS Objects do not override
   * the default hashCode implementation), so IEntityWrapper can be used in maps and sets.
   */
  public static class IEntityWrapper {
    public IEntity value = null;
    private int m_UniqueId;

    public IEntityWrapper(IEntity e) {
      value = e;
      // The id is read once here. A null entity fails at this point with a NullPointerException.
      m_UniqueId = value.GetUniqueId();
    }

    @Override
    public boolean equals(final Object o) {
      if (o instanceof IEntityWrapper) {
        // Equality depends on the id alone, so wrappers of two different entity objects with the
        // same id are equal.
        return m_UniqueId == ((IEntityWrapper) o).GetUniqueId();
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      return value.GetUniqueId();
    }

    public int GetUniqueId() {
      return m_UniqueId;
    }

    public String GetIdentifier() {
      return value.GetIdentifier();
    }
  }

  /**
   * Wraps an SPathElement[] such that objects can be compared by their string representation.
   */
  public static class SPathNameWrapper {
    public SPathElement[] value = null;
    private String m_StringRep = null;

    public SPathNameWrapper(SPathElement[] pn) {
      value = pn;
      // Printed once here. Two paths with the same printed form are equal and share a hash.
      m_StringRep = ExpressionUtils.PrintSPathName(value);
    }

    @Override
    public boolean equals(final Object o) {
      if (o instanceof SPathNameWrapper) {
        return m_StringRep.equals(((SPathNameWrapper) o).GetStringRepresentation());
      } else {
        return false;
      }
    }

    @Override
    public int hashCode() {
      return m_StringRep.hashCode();
    }

    public String GetStringRepresentation() {
      return m_StringRep;
    }
  }

  /**
   * Abstract function used to call actual validation.
   * Implementation has to be in subclass.
   *
   * @return the list of validation failures
   */
  public abstract ValidationError[] validate();

  /**
   * This static function traverses expr and collects all referenced names.
   * If fullPath is true it collects them as SPathNameWrapper otherwise it only stores the last, i.e., most relevant element.
   *
   * @param expr   the expression whose references are to be traversed
   * @param fullPath   if true full paths are stored, otherwise only the last element
   * @param nameSet   an already existing set to which elements are added. If==null a new HashSet is created.
   * @return the updated nameSet
   */
  public static Set<Object> getReferencedNames(final IExpression expr, final boolean fullPath, final Set<Object> nameSet) {
    Set<Object> retval;
    // A null set starts a new one. Otherwise the same instance is filled and returned, so the
    // recursive calls accumulate into a single set.
    if (nameSet == null) {
      retval = new HashSet<Object>();
    } else {
      retval = nameSet;
    }
    // A missing expression, such as an absent limit, adds nothing.
    if (expr == null) { return retval; }

    if (expr.IsOperatorNode()) {
      IExpressionOperatorNode opNode = IExpressionOperatorNodeHelper.narrow(expr);
      IExpression[] branches = opNode.GetBranches();
      for (IExpression branch : branches) {
        // Operator nodes are traversed depth-first through all their branches.
        getReferencedNames(branch, fullPath, retval);
      }
    } else {
      try
	    {
			// Nodes that are neither operator nor reference nodes make narrow throw BAD_PARAM, and
			// add nothing.
			IExpressionReferenceNode refNode = IExpressionReferenceNodeHelper.narrow(expr);
			if (fullPath) {
				retval.add(new SPathNameWrapper(refNode.GetReferencePath()));
			} else {
				retval.add(ExpressionUtils.getLastElementName(refNode.GetReferencePath()));
			}
	    }
        catch (final BAD_PARAM ex)
	    {
            //Do nothing.
	    }
    }

    return retval;
  }

  /**
   * Gathers all names referenced by dd.
   * This includes all names in the distribution object and in the lower and upper limits.
   *
   * @param dd   the DistributionDomain to be traversed
   * @param fullPath   if true full paths are stored, otherwise only the last element
   * @param nameSet   an already existing set to which elements are added. If==null a new HashSet is created.
   * @return the updated nameSet
   */
  public static Set<Object> getReferencedNames(final IModelDistributionDomain dd, final boolean fullPath, final Set<Object> nameSet) {
    Set<Object> retval;
    if (nameSet == null) {
      retval = new HashSet<Object>();
    } else {
      retval = nameSet;
    }

    IModelElementDistribution med;
    try
    {
      // A failed narrow only skips the distributions. The lower and upper limits below are always
      // collected.
      med = IModelElementDistributionHelper.narrow(dd);
    }
    catch (final BAD_PARAM bp)
    {
        med = null;
    }
    if (med != null) {
      getReferencedNames(med, fullPath, retval);
    }

    getReferencedNames(dd.GetLowerLimit(), fullPath, retval);
    getReferencedNames(dd.GetUpperLimit(), fullPath, retval);

    return retval;
  }

  /**
   * Gathers all names referenced by p.
   * This includes all names in the distributions and in the default value for parameter kinds 0, 1 and 3.
   *
   * @param p   the Parameter to be traversed
   * @param fullPath   if true full paths are stored, otherwise only the last element
   * @param nameSet   an already existing set to which elements are added. If==null a new HashSet is created.
   * @return the updated nameSet
   */
  public static Set<Object> getReferencedNames(final IModelParameter p, final boolean fullPath, final Set<Object> nameSet) {
    Set<Object> retval;
    if (nameSet == null) {
      retval = new HashSet<Object>();
    } else {
      retval = nameSet;
    }

    IModelElementDistribution med;
    try
    {
      med = IModelElementDistributionHelper.narrow(p);
    }
    catch (final BAD_PARAM bp)
    {
        med = null;
    }
    if (med != null) {
      getReferencedNames(med, fullPath, retval);
    }

    // Only kinds 0, 1 and 3 have their default value traversed; any other kind adds no
    // default-value names.
    switch (p.GetModelParameterKind().value()) {
      case ModelParameterKind._MPK_INTEGER:
      case ModelParameterKind._MPK_REAL:
      case ModelParameterKind._MPK_LOGICAL:
        getReferencedNames(p.GetDefaultValue(), fullPath, retval);
    }
    return retval;
  }

  /**
   * Gathers all names referenced by v.
   * This includes all names in the distributions.
   *
   * @param v   the Variable to be traversed
   * @param fullPath   if true full paths are stored, otherwise only the last element
   * @param nameSet   an already existing set to which elements are added. If==null a new HashSet is created.
   * @return the updated nameSet
   */
  public static Set<Object> getReferencedNames(final IModelVariable v, final boolean fullPath, final Set<Object> nameSet) {
    Set<Object> retval;
    if (nameSet == null) {
      retval = new HashSet<Object>();
    } else {
      retval = nameSet;
    }

    IModelElementDistribution med;
    try
    {
      med = IModelElementDistributionHelper.narrow(v);
    }
    catch (final BAD_PARAM bp)
    {
        med = null;
    }
    // med may be null here; the overload below then returns the set unchanged.
    return getReferencedNames(med, fullPath, retval);
  }

  /**
   * Gathers all names referenced by med, which can be a Parameter or a Variable.
   *
   * @param med   the (Parameter|Variable) to be traversed
   * @param fullPath   if true full paths are stored, otherwise only the last element
   * @param nameSet   an already existing set to which elements are added. If==null a new HashSet is created.
   * @return the updated nameSet
   */
  public static Set<Object> getReferencedNames(final IModelElementDistribution med, final boolean fullPath, final Set<Object> nameSet) {
    Set<Object> retval;
    if (nameSet == null) {
      retval = new HashSet<Object>();
    } else {
      retval = nameSet;
    }

    if (med != null) {
      IModelDistribution[] dists = med.GetDistributions();
      for (IModelDistribution dist : dists) {
        // distribution kinds: 0 discrete, 1 continuous, 2 enumerated
        switch (dist.GetModelDistributionKind().value()) {
          case ModelDistributionKind._MDK_ENUMERATED:
            // Kind 2: the names come from the ordered-set expression.
            IModelEnumeratedDistribution med_enum = IModelEnumeratedDistributionHelper.narrow(dist);
            getReferencedNames(med_enum.GetOrderedSet(), fullPath, retval);
            break;
          case ModelDistributionKind._MDK_CONTINUOUS:
            // Kind 1: the distribution domain is itself a path, so it is added directly rather
            // than traversed.
            IModelContinuousDistribution mcd = IModelContinuousDistributionHelper.narrow(dist);
            if (fullPath) {
              retval.add(new SPathNameWrapper(mcd.GetDistributionDomain()));
            } else {
              retval.add(ExpressionUtils.getLastElementName(mcd.GetDistributionDomain()));
            }
            break;
          case ModelDistributionKind._MDK_DISCRETE:
            // Kind 0: both bounds are traversed. Kinds other than 0 to 2 add nothing.
            IModelDiscreteDistribution mdd = IModelDiscreteDistributionHelper.narrow(dist);
            getReferencedNames(mdd.GetLowerBound(), fullPath, retval);
            getReferencedNames(mdd.GetUpperBound(), fullPath, retval);
        }
      }
    }
    return retval;
  }
}
