package valviza.gpromskit.unitspec.reports;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.xml.PSESAXException;

/**
 * An abstract ReportTagHandler that extracts the required PMA and
 * delegates the actual report generation work to an abstract
 * method, allowing subclasses to focus on how to output the report
 * rather than on how to get the PMA.
 */
public abstract class AbstractPMAReportTagHandler extends AbstractReportTagHandler {

    /**
     * Constructor.
     *
     * @param report The report that is using this tag handler.
     */
    public AbstractPMAReportTagHandler(ModelReport report) {
        super(report);
    }

    /**
     * Retrieve the PMA referenced by this tag and call expandPMATag to
     * produce the report text.
     *
     * @param doc   Document to use to create any Nodes.
     * @param tag   The unit specification report tag instance to
     *                expand into the report.
     * @param tIndex The time index for values.
     * @param time The current simulation time.
     *
     * @return a Node to insert into the report.
     *
     * @throws PSESAXException If the PMA ID could not be found.
     */
    @Override
    public final Node expandTag(Document doc, Element tag, int tIndex, float time)
            throws DOMException, SAXException {

        // A tag without an 'id' attribute gives null here. If no PMA is found, the message then
        // shows "null" as the id.
        String id = getAttribute("id", tag);

        PublicModelAttribute pma = getReport().getPMA(id);

        // A missing PMA fails the whole expansion with a SAX exception instead of producing
        // placeholder text. This guarantees subclasses always receive a non-null PMA.
        if (pma == null)
            throw new PSESAXException("Invalid PMA id: \"" + id + "\".");

        // expandTag is final, so subclasses cannot change how the PMA is looked up and only supply
        // the output.
        return expandPMATag(pma, doc, tag, tIndex, time);
    }

    /**
     * @param pma The PMA to expand
     * @param doc Document to use to create any Nodes.
     * @param tag The unit specification report tag instance
     *                expand into the report
     * @param tIndex The time index for values.
     * @param time The current simulation time.
     *
     * @return A node to be inserted into the report.
     */
    public abstract Node expandPMATag(PublicModelAttribute pma, Document doc, Element tag, int tIndex, float time)
        throws DOMException;
}
