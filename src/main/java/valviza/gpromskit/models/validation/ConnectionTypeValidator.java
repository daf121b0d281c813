package valviza.gpromskit.models.validation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BooleanHolder;

import valviza.gPROMS.IModelDistributionDomain;
import valviza.gPROMS.IModelElement;
import valviza.gPROMS.IModelElementPackage.ModelElementKind;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelParameterHelper;
import valviza.gPROMS.IModelVariable;
import valviza.gPROMS.ISimpleModelEntity;
import valviza.gPROMS.IValidationServicePackage.ValidationError;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.ErrorService;
import valviza.util.Graph;

/**
 * This class takes a connection type as input and executes several validation checks on it.
 * Errors are collected and returned as validation failures.
 */
public class ConnectionTypeValidator extends AbstractValidator {

  private ISimpleModelEntity m_Model;
  /**
   * Per-validator caches, keyed by entity unique id and by name, so each element and each name is
   * resolved at most once per validate() call.
   */
  private HashMap<IEntityWrapper, Set<Object>> m_Element2Names;
  private HashMap<String, IModelElement> m_Name2Element;

  /**
   * Constructs a ConnectionTypeValidator given a model entity.
   *
   * @param model   the model entity to be validated
   */
  public ConnectionTypeValidator(final ISimpleModelEntity model) {
    m_Model = model;
    m_Element2Names = new HashMap<IEntityWrapper, Set<Object>>();
    m_Name2Element = new HashMap<String, IModelElement>();
  }

  /**
   * This method does the actual validation and returns a collection of problems.
   * It is the implementation of AbstractValidator::validate().
   */
  @Override
  public ValidationError[] validate() {
    LinkedList<ValidationError> errorList = new LinkedList<ValidationError>();

    // Errors are listed in this order: parameters, then distribution domains, then variables.
    validateParameters(errorList);
    validateDistributionDomains(errorList);
    validateVariables(errorList);

    return errorList.toArray(new ValidationError[errorList.size()]);
  }

  public IModelElement findElementByName(String name) {
    IModelElement me = null;

    // containsKey is used so that null results for unknown names are cached too and not looked up
    // again.
    if (m_Name2Element.containsKey(name)) {
      me = m_Name2Element.get(name);
    } else {
      me = m_Model.FindElementByName(name);
      m_Name2Element.put(name, me);
    }

    return me;
  }

  public Set<Object> getNamesReferencedByElement(IModelElement e) {
    IEntityWrapper ew = new IEntityWrapper(e);
    Set<Object> names = m_Element2Names.get(ew);

    if (names == null) {
      if (ew.value instanceof IModelParameter) {
        // fullPath is false, so the cached sets hold Strings; the (String) casts in the validate
        // methods rely on this.
        names = getReferencedNames((IModelParameter) e, false, null);
        m_Element2Names.put(ew, names);
      } else if (ew.value instanceof IModelDistributionDomain) {
        names = getReferencedNames((IModelDistributionDomain) e, false, null);
        m_Element2Names.put(ew, names);
      } else if (ew.value instanceof IModelVariable) {
        names = getReferencedNames((IModelVariable) e, false, null);
        m_Element2Names.put(ew, names);
      }
    }

    // Elements that are not a parameter, distribution domain or variable leave names null here.
    ErrorService.errorIfNull(names);

    return names;
  }


  /**
   * Checks for all parameters whether they reference valid names and whether there are cyclic dependencies.
   * Error messages are appended to errorList.
   *
   * @param errorList   the list in which error messages are appended
   */
  private void validateParameters(LinkedList<ValidationError> errorList) {
    IModelParameter[] params = m_Model.GetParameters();

    for (IModelParameter param : params) {
      Set<Object> nameSet = getNamesReferencedByElement(param);
      for (Object o : nameSet) {
        String elementName = (String) o;
        IModelElement element = findElementByName(elementName);;

        if (element == null) {
          StringBuilder sb = new StringBuilder();
          sb.append("PARAMETER ");
          sb.append(param.GetIdentifier());
          sb.append(" references unknown ");
          sb.append(elementName);
          sb.append(".");
          errorList.add(ValidationErrorFactory.CreateUnknownElementReferenceError(param, sb.toString()));
        } else {
          // Parameters and distribution domains may reference only parameters. Variables are
          // checked for existence alone.
          if (element.GetModelElementKind() != ModelElementKind.MEK_PARAMETER) {
            StringBuilder sb = new StringBuilder();
            sb.append("PARAMETER ");
            sb.append(param.GetIdentifier());
            sb.append(" cannot reference ");
            sb.append(ObjectServerUtils.kindToString(element.GetModelElementKind()));
            sb.append(" ");
            sb.append(elementName);
            sb.append(".");
            errorList.add(ValidationErrorFactory.CreateInvalidElementReferenceError(param, sb.toString()));
          }
        }
      }
    }

    // Depth-first construction records only the first cycle found, so at most one cycle error is
    // reported.
    Graph g = new Graph();
    LinkedList<IEntityWrapper> cycle = new LinkedList<IEntityWrapper>();
    BooleanHolder foundCycle = new BooleanHolder(false);
    for (IModelParameter param : params) {
      ConstructParameterDependencyGraph(param, g, cycle, foundCycle);
    }

    if (foundCycle.value) {
      // find first element twice in cycle
      while (!cycle.getFirst().equals(cycle.getLast())) {
        cycle.removeFirst();
      }

      StringBuilder sb = new StringBuilder();
      sb.append("There is a cycle in the PARAMETER dependencies: ");
      IModelParameter[] cycleArray = new IModelParameter[cycle.size()];
      int index = 0;
      for (Iterator<IEntityWrapper> it = cycle.iterator(); it.hasNext(); index++) {
        cycleArray[index] = IModelParameterHelper.narrow(it.next().value);
        sb.append(cycleArray[index].GetIdentifier());
        if (it.hasNext()) {
          sb.append("->");
        }
      }
      sb.append(".");

      errorList.add(ValidationErrorFactory.CreateCyclicParameterDependencyError(cycleArray, sb.toString()));
    }

  }

  /**
   * Checks for all distribution domains whether they reference valid names.
   * Error messages are appended to errorList.
   *
   * @param errorList   the list in which error messages are appended
   */
  private void validateDistributionDomains(LinkedList<ValidationError> errorList) {
    IModelDistributionDomain[] domains = m_Model.GetDistributionDomains();

    for (IModelDistributionDomain domain : domains) {
      Set<Object> nameSet = getNamesReferencedByElement(domain);
      for (Object o : nameSet) {
        String elementName = (String) o;
        IModelElement element = findElementByName(elementName);;

        if (element == null) {
          StringBuilder sb = new StringBuilder();
          sb.append("DISTRIBUTION DOMAIN ");
          sb.append(domain.GetIdentifier());
          sb.append(" references unknown ");
          sb.append(elementName);
          sb.append(".");
          errorList.add(ValidationErrorFactory.CreateUnknownElementReferenceError(domain, sb.toString()));
        } else {
          if (element.GetModelElementKind() != ModelElementKind.MEK_PARAMETER) {
            StringBuilder sb = new StringBuilder();
            sb.append("DISTRIBUTION DOMAIN ");
            sb.append(domain.GetIdentifier());
            sb.append(" cannot reference ");
            sb.append(ObjectServerUtils.kindToString(element.GetModelElementKind()));
            sb.append(" ");
            sb.append(elementName);
            sb.append(".");
            errorList.add(ValidationErrorFactory.CreateInvalidElementReferenceError(domain, sb.toString()));
          }
        }
      }
    }

  }

  /**
   * Checks for all variables whether they reference valid names or not.
   * Error messages are appended to errorList.
   *
   * @param errorList   the list in which error messages are appended
   */
  private void validateVariables(LinkedList<ValidationError> errorList) {
    IModelVariable[] vars = m_Model.GetVariables();

    for (IModelVariable var : vars) {
      Set<Object> nameSet = getNamesReferencedByElement(var);
      for (Object o : nameSet) {
        String elementName = (String) o;
        IModelElement element = findElementByName(elementName);;

        if (element == null) {
          StringBuilder sb = new StringBuilder();
          sb.append("VARIABLE ");
          sb.append(var.GetIdentifier());
          sb.append(" references unknown ");
          sb.append(elementName);
          sb.append(".");
          errorList.add(ValidationErrorFactory.CreateUnknownElementReferenceError(var, sb.toString()));
        }
      }
    }
  }

  /**
   * Recursive method adding a parameter to a graph of parameter dependencies and detecting a possible cycle.
   *
   * @param p   the parameter to be added to g
   * @param g   the graph to which p is added
   * @param cycle   the current dependency path, or the path ending in the cycle once one is found
   * @param foundCycle   set to true once a cycle has been found
   */
  private void ConstructParameterDependencyGraph(final IModelParameter p, final Graph g, final LinkedList<IEntityWrapper> cycle, final BooleanHolder foundCycle) {
    IEntityWrapper wp = new IEntityWrapper(p);
    // A vertex already in the graph was either finished earlier, which cannot close a cycle, or is
    // still on the current path, which forms a cycle.
    if (g.contains(wp)) {
      if (!foundCycle.value && cycle.contains(wp)) {
        // add element in order to compute cycle
        cycle.addLast(wp);
        foundCycle.value = true;
      }
      return;
    } else {
      g.addVertex(wp);
      // Once a cycle is found, the path is frozen so it can be reported.
      if (!foundCycle.value) {
        cycle.addLast(wp);
      }
    }

    Set<Object> nameSet = getNamesReferencedByElement(p);
    for (Object o : nameSet) {
      String elementName = (String) o;
      IModelElement element = findElementByName(elementName);;

      if (element != null) {
        try
        {
          // Names that resolve to non-parameters throw BAD_PARAM and add no edge; their errors
          // come from validateParameters.
          IModelParameter p2 = IModelParameterHelper.narrow(element);
          // element has to be run before creating the edge
          ConstructParameterDependencyGraph(p2, g, cycle, foundCycle);

          IEntityWrapper wp2 = new IEntityWrapper(p2);
          g.addEdge(wp, wp2);
        }
        catch (final BAD_PARAM ex)
        {
          // element is not a parameter
        }
      }
    }

    // Pops this parameter when backtracking, unless a cycle has frozen the path.
    if (!foundCycle.value) {
      cycle.removeLast();
    }
  }
}
