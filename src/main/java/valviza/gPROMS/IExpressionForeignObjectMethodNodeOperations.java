package valviza.gPROMS;

/**
* <code>IExpressionForeignObjectMethodNodeOperations.java</code>
*
* <code>IExpressionForeignObjectMethodNodeOperations</code> is
* the interface which provide methods to access the object
* reference of the foreign object that owns the method represented
* by this node.
* 
*/
public interface IExpressionForeignObjectMethodNodeOperations extends IExpressionOperatorNodeOperations
{

    /**
     * Returns a reference to the foreign object that owns the method
     * represented by this node. A special case is where the
     * reference is empty, and it indicates a global object.
     * 
     * @return <code>SPathElement[]</code>
     */
    public SPathElement[] GetForeignObject();

    /**
     * Sets a reference to the foreign object that owns the method
     * represented by this node.
     * 
     * @param foreignObject
     *          The reference to the foreign object that owns the
     *          method represented by this node.
     * 
     */
    public void SetForeignObject(SPathElement[] foreignObject);

    /**
     * Returns the name of the method executed in the related foreign
     * object.
     * 
     * @return <code>String</code>
     */
    public String GetMethodName();

    /**
     * Sets the name of the method executed in the related foreign
     * object.
     * 
     * @param name
     *          The name of the method executed in the related
     *          foreign object.
     */
    public void SetMethodName( String name)
        throws InvalidObjectNameException;

    /**
     * Returns the number of arguments of the method.
     * 
     * @return <code>int</code>
     */
    public int GetNumberOfArguments();

    /**
     * Sets the number of arguments of the method.
     * 
     * @param number
     *          The number of arguments of the method.
     */
    public void SetNumberOfArguments( int number );

}
