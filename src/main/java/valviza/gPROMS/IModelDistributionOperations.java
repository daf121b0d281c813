/*
 * Operations a model distribution offers: reporting its kind and whether it is discrete, reading
 * and replacing a name-suggestion reference, and destroying the distribution.
 */
package valviza.gPROMS;

import valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind;

public interface IModelDistributionOperations {

    ModelDistributionKind GetModelDistributionKind();

    boolean IsDiscrete();

    void SetNameSuggestion(IExpressionReferenceNode theNameSuggestion);

    IExpressionReferenceNode GetNameSuggestion();

    void Destroy();
}
