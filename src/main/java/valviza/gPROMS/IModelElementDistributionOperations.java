package valviza.gPROMS;

/**
 * Distribution operations on a model element; SetDistributions takes the same array type
 * GetDistributions returns.
 */
public interface IModelElementDistributionOperations{


    /**
     * Returns the distributions of a model element object.
     */
    public IModelDistribution[] GetDistributions();


    /**
     * Sets the distributions of a model element object.
     */
    public void SetDistributions(IModelDistribution[] theModelDistributions);


    /**
     * Returns the number of dimensions of a model element object.
     */
    public int GetNumberOfDimensions();

  }
