package valviza.gpromskit.unitspec.reports;

/**********************************************************************
 * Factory for building customised tag handlers for
 * <code>ModelReport</code> elements.
 **********************************************************************/
public interface ReportTagHandlerFactory
{

   /*******************************************************
    * Creates a <code>ReportTagHandler</code> to process
    * this type of tag for this type of report.
    *
    * @param   tagName the (XML) tag that the handler will
    *          process.
    * @param   report the ModelReport that the resulting
    *          ReportTagHandler will act on.
    *
    * @return  the ReportTagHandler that can process the
    *          specified tag.
    *******************************************************/
   public ReportTagHandler createHandler(String tagName, ModelReport report);

   /*******************************************************
    * Returns <code>true</code> if this factory can create
    * a <code>ReportTagHandler</code> to process the
    * specified tag.
    *
    * @param tagName the name of the tag to be handled.
    *
    * @return <code>true</code> if this factory can create
    *    a <code>ReportTagHandler</code> to process
    *    tagName.
    *******************************************************/
   public boolean handles(String tagName);

}
