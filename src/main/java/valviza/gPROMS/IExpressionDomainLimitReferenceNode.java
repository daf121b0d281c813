package valviza.gPROMS;

/**
* <code>IExpressionDomainLimitReferenceNode.java</code>
*
* <code>IExpressionDomainLimitReferenceNode</code> represents
* either the lower or upper limit of a domain/region, where that
* domain is specified by the given path.
* 
*/
public interface IExpressionDomainLimitReferenceNode extends IExpressionDomainLimitReferenceNodeOperations, IExpressionLeafNode, org.omg.CORBA.portable.IDLEntity
{
}
