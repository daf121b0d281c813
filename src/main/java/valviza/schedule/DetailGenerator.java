package valviza.schedule;

/**
 * The purpose of a DetailGenerator is to allow external classes to generate summary information on some class of gst producer
 * for a limited context.  eg "Does a certain object appear on the RHS of an assignment in this sub-schedule?" */
public interface DetailGenerator<D>
{
    /**
     * Computes the summary for the generator's context. D is whatever type the implementation
     * reports.
     */
    D getDetail();
}
