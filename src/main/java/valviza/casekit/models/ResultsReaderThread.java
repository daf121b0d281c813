/*
 * Reads a gRMS result stream on its own thread and feeds each message to a TrajectoryGroup,
 * optionally copying it to an external gRMS output stream. The stream must open with an INIT
 * message; readMessages then dispatches on each tag until CLOSE, and an unknown tag aborts the
 * read. Every handler reads its message first, forwards it (tag, payload, flush) while an output
 * stream exists, and then passes it to the trajectory if there is one. When no trajectory was
 * given, the first INIT names the project and optional experiment, which select the trajectory and
 * decide whether an output stream is opened. A write failure only drops the output stream, an
 * input failure marks the trajectory broken, and both streams are closed when run ends.
 */
package valviza.casekit.models;

import java.io.Closeable;
import java.io.IOException;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;

/**
 * Simple class to read gRMS data and direct it to a trajectory if it exists.
 *
 */
public class ResultsReaderThread extends Thread
{
    //_Constants_____________________________________________________________

    /** The default size for message buffers. */
    private static final int _32K = 32 * 1024;

    //_Attributes____________________________________________________________

    /** The gRMS data we're reading */
    private GrmsDataInputStream m_Input = null;

    /** The gRMS data we're writing */
    private GrmsDataOutputStream m_Output = null;

    /** The trajectory to place this data into */
    private TrajectoryGroup m_Trajectory = null;

    /** The experiment name to place the data into */
    private String m_ExperimentName = null;

    /** The project the data belongs to */
    private CaseProject m_Project = null;

    /** The current value messages we're reading */
    private GrmsProtocol.ValueMessage m_ValueMessage = new GrmsProtocol.ValueMessage(_32K);

    /** The ID to use for the next instance of this class. */
    private static int s_NextId = 1;

    //_Constructors__________________________________________________________

    /**
     * Creates a new reader thread that will read from <code>in</code>.
     *
     * @param    in                    The input stream to read results data from.
     */
    public ResultsReaderThread(GrmsDataInputStream in)
    {
        // Each thread gets the next number from the static counter in its name, so the first is
        // "Results Reader Thread 1".
        super("Results Reader Thread " + s_NextId);
        s_NextId++;
        m_Input = in;
    }

    public ResultsReaderThread(GrmsDataInputStream in, TrajectoryGroup traj)
    {
        this(in);
        // With a trajectory already set, readInit skips the project lookup, so no output stream is
        // opened and m_Project stays null.
        m_Trajectory = traj;
    }

    //_Public_Methods________________________________________________________

    /**
     * Performs the actual reading of the data.
     */
    public void run()
    {
        try
        {
            read();
        }
        catch (IOException caught)
        {
            // Protocol errors arrive here as IOExceptions too; a trajectory found or given before
            // the failure is marked broken.
            Debug.caught(caught);
            if (m_Trajectory != null) {
                m_Trajectory.setState(TrajectoryGroup.STATE_BROKEN);
            }
            return;
        }
        finally
        {
            // Runs on every exit, normal or failed, so both streams are released.
            FileUtilities.close(m_Input);
            FileUtilities.close(m_Output);
        }
    }

    //_Private_Methods_______________________________________________________

    /**
     * Performs the actual reading of the file.  Called from {@link #run}.
     */
    private void read() throws IOException
    {
        int tag = m_Input.readTag();
        // A wrong first tag aborts before any payload is read.
        if (tag != GrmsProtocol.MESSAGE_INIT)
        {
            throw new IOException(
                "Invalid gRMS format: Unknown INIT message " +
                tag + ".");
        }
        readInit();
        readMessages();
    }

    private void readMessages() throws IOException
    {
        // The loop ends only on CLOSE or an exception.
        while (true)
        {
            int tag = m_Input.readTag();
            switch (tag)
            {
                case GrmsProtocol.MESSAGE_CLOSE:
                    readClose();
                    return;
                case GrmsProtocol.MESSAGE_DOMAIN:
                    readDomain();
                    break;
                case GrmsProtocol.MESSAGE_EDOMAIN:
                    readEnumeratedDomain();
                    break;
                case GrmsProtocol.MESSAGE_INIT:
                    // A later INIT passes through readInit again; once a trajectory is set, it
                    // only hands the message to it.
                    readInit();
                    break;
                case GrmsProtocol.MESSAGE_INIT_FINISHED:
                    readInitFinished();
                    break;
                case GrmsProtocol.MESSAGE_RESET:
                    readReset();
                    break;
                case GrmsProtocol.MESSAGE_SEARCH_ITER:
                    readSearchIter();
                    break;
                case GrmsProtocol.MESSAGE_MAJOR_ITER:
                    readMajorIter();
                    break;
                case GrmsProtocol.MESSAGE_TIME:
                    readTime();
                    break;
                case GrmsProtocol.MESSAGE_VALUE:
                    readValue();
                    break;
                case GrmsProtocol.MESSAGE_VARIABLE:
                    readVariable();
                    break;

                default:
                    throw new IOException(
                        "Invalid gRMS format: Unknown message " +
                        tag + ".");
            }
        }
    }

    private void readClose()
    {
        if (m_Output != null)
        {
            try
            {
                m_Output.writeTag(GrmsProtocol.MESSAGE_CLOSE);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                // A failed write never stops reading; the output is dropped and the trajectory
                // still gets the message.
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readClose();
        }
    }

    private void readDomain() throws IOException
    {
        // The payload is always read, even with no output or trajectory, so the input stays
        // aligned on the next tag.
        GrmsProtocol.DomainMessage msg = m_Input.readDomainMessage();
        if (m_Output != null)
        {
            try
            {
                m_Output.writeTag(GrmsProtocol.MESSAGE_DOMAIN);
                m_Output.writeDomainMessage(msg);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readDomain(msg);
        }
    }

    private void readEnumeratedDomain() throws IOException
    {
        GrmsProtocol.EnumeratedDomainMessage msg =
            m_Input.readEnumeratedDomainMessage();

        if (m_Output != null)
        {
            try
            {
                m_Output.writeTag(GrmsProtocol.MESSAGE_EDOMAIN);
                m_Output.writeEnumeratedDomainMessage(msg);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readEnumeratedDomain(msg);
        }
    }

    private void readInit() throws IOException
    {
        GrmsProtocol.InitMessage msg = m_Input.readInitMessage();
        if (m_Trajectory == null)
        {
            // Take the name of the message and strip it off - normally
            // looks like project.gRMS
            String name = null;
            if (msg.m_Name.endsWith(".gRMS"))
            {
                // Removes the five characters of ".gRMS"; "plant#run2.gRMS" becomes "plant#run2".
                name = msg.m_Name.substring(0, msg.m_Name.length() - 5);
            }
            else
            {
                name = msg.m_Name;
            }

            // See if it's a multi-experiment project
            int seperator = name.indexOf("#");
            // Splits at the first '#' only: "plant#run2" gives project "plant" and experiment
            // "run2".
            if (seperator > -1)
            {
                // Experiment results
                m_ExperimentName = name.substring(seperator + 1);
                name = name.substring(0, seperator);
            }
            // A missing project or one that is not a CaseProject ends the read with an
            // IOException.
            Project project = ServiceLocator.get(Session.class).getProject(name);
            if (!(project instanceof CaseProject))
            {
                throw new IOException("Receiving results from unknown case: " + name);
            }
            m_Project = (CaseProject)project;
            // If the project excludes results, no trajectory is set and messages are only
            // forwarded, or dropped when there is no output.
            if (m_Project.includeResults())
            {
                if (m_ExperimentName == null)
                {
                    // Without an experiment name the project's main results are used; otherwise
                    // its sub-results for that experiment.
                    m_Trajectory = m_Project.getResults();
                }
                else
                {
                    m_Trajectory = m_Project.getSubResults(m_ExperimentName);
                }
                m_Trajectory.readInit(msg);
            }
            if (m_Project.sendResultsToGrms()) {
                try
                {
                    // If opening fails, closeFailedOutputStream logs it and m_Output stays null,
                    // so reading continues without forwarding.
                    m_Output =
                        ServiceLocator.get(GrmsManager.class).createExternalOutputStream();
                }
                catch (IOException caught)
                {
                    closeFailedOutputStream();
                }
            }
        }
        else
        {
            m_Trajectory.readInit(msg);
        }

        // Forwarded only after the output is opened, so INIT is the first message it receives.
        if (m_Output != null)
        {
            try
            {
                m_Output.writeTag(GrmsProtocol.MESSAGE_INIT);
                m_Output.writeInitMessage(msg);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }
    }

    private void readInitFinished()
    {
        if (m_Output != null)
        {
            try
            {
                m_Output.writeTag(GrmsProtocol.MESSAGE_INIT_FINISHED);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readInitFinished();
            // m_Project is set only when readInit looked the project up, so a trajectory given to
            // the constructor triggers no project notification.
            if (m_Project != null)
            {
                // The flag tells the project whether this trajectory holds experiment sub-results.
                m_Project.trajectoryInitialised(m_Trajectory,
                                                m_ExperimentName != null);
            }
        }
    }

    private void readReset()
    {
        if (m_Output != null)
        {
            try
            {
                // Tag-only message: nothing follows it on the input.
                m_Output.writeTag(GrmsProtocol.MESSAGE_RESET);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readReset();
        }
    }

    private void readSearchIter()
    {

        if (m_Output != null)
        {
            try
            {
                // Tag-only message, forwarded and then signalled to the trajectory.
                m_Output.writeTag(GrmsProtocol.MESSAGE_SEARCH_ITER);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readSearchIter();
        }
    }

    private void readMajorIter()
    {
        if (m_Output != null)
        {
            try
            {
                // Tag-only message, forwarded and then signalled to the trajectory.
                m_Output.writeTag(GrmsProtocol.MESSAGE_MAJOR_ITER);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readMajorIter();
        }
    }

    private void readTime() throws IOException
    {
        // The time is read before any values, so the trajectory receives readTime before this time
        // point's values.
        float f = m_Input.readTimeMessage();
        if (m_Output != null)
        {
            try
            {
                m_Output.writeTag(GrmsProtocol.MESSAGE_TIME);
                m_Output.writeTimeMessage(f);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readTime(f);
        }

        // Protocols 5, 6 and 7 send the values for each time point directly after the time
        if (m_Input.getProtocol() == 5
        || m_Input.getProtocol() == 6
        || m_Input.getProtocol() == 7)
        {
            // The input stream supplies how many values follow each time message.
            int totalValues = m_Input.getValuesPerTime();
            int valuesRead = 0;
            m_ValueMessage.m_Index = -1;
            while (valuesRead < totalValues)
            {
                // Reads in chunks of at most 8192 values: 20000 values arrive as 8192, 8192 and
                // 3616.
                m_ValueMessage.m_NoValues = Math.min(
                    8192,
                    totalValues - valuesRead);
                // The same buffer object is refilled for each chunk and for every VALUE message.
                m_Input.readValueMessage(m_ValueMessage);
                valuesRead += m_ValueMessage.m_NoValues;

                if (m_Output != null)
                {
                    // Always true inside this branch.
                    ErrorService.errorIfFalse(
                        m_Input.getProtocol() == 5
                     || m_Input.getProtocol() == 6
                     || m_Input.getProtocol() == 7 );
                    try
                    {
                        // Chunks are written without a tag, matching how they arrive after TIME;
                        // one flush follows all of them.
                        m_Output.writeValueMessage(m_ValueMessage);
                    }
                    catch (IOException caught)
                    {
                        closeFailedOutputStream();
                    }
                }
                if (m_Trajectory != null)
                {
                    m_Trajectory.readValue(m_ValueMessage);
                }
            }

            if (m_Output != null)
            {
                try
                {
                    m_Output.flush();
                }
                catch (IOException caught)
                {
                    closeFailedOutputStream();
                }
            }
        }
    }

    private void readValue() throws IOException
    {
        // In these protocols values come only after TIME, so a separate VALUE message is rejected.
        if (m_Input.getProtocol() == 5
        || m_Input.getProtocol() == 6
        || m_Input.getProtocol() == 7)
        {
            throw new IOException(
                "Invalid gRMS format: Unexpected VALUE message for protocol VERSION_5 / 6 / 7.");
        }

        // Uses the shared buffer with whatever count the input sets for this message.
        m_Input.readValueMessage(m_ValueMessage);
        if (m_Output != null)
        {
            try
            {
                m_Output.writeTag(GrmsProtocol.MESSAGE_VALUE);
                m_Output.writeValueMessage(m_ValueMessage);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readValue(m_ValueMessage);
        }
    }

    private void readVariable() throws IOException
    {
        // Read unconditionally so the input stays aligned.
        GrmsProtocol.VariableMessage msg = m_Input.readVariableMessage();
        if (m_Output != null)
        {
            try
            {
                m_Output.writeTag(GrmsProtocol.MESSAGE_VARIABLE);
                m_Output.writeVariableMessage(msg);
                m_Output.flush();
            }
            catch (IOException caught)
            {
                closeFailedOutputStream();
            }
        }

        if (m_Trajectory != null)
        {
            m_Trajectory.readVariable(msg);
        }
    }

    private void closeFailedOutputStream()
    {
        // After this every handler sees a null output and skips forwarding; the trajectory side is
        // unaffected.
        Debug.log("The gRMS output stream failed unexpectedly, and will be closed.", 1);
        FileUtilities.close(m_Output);
        m_Output = null;
    }
}
