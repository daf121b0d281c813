package valviza.gPROMS;

/**
 * Interface definition: IExpressionStringConstantNode.
*/
public interface IExpressionStringConstantNodeOperations
    extends valviza.gPROMS.IExpressionLeafNodeOperations
{
    /**
     * Attribute getter StringValue
     */
    public String GetStringValue();

    /**
     * Attribute setter StringValue
     */
    public void SetStringValue( String newStringValue );


}
