package valviza.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Used to pass output from an input stream, after running a simulation
 * for example, line by line to a single {@link OutputReceiver}.
 *
 */
public class OutputPump extends Thread
{
    /**
     * Implicitly maintains a connection to the input stream for future reading
     */
    private BufferedReader m_In;

    /**
     * The pump's sole listener, who receives onward the output from the input stream.
     */
    private OutputReceiver m_Out;

    /**
     * Create a pump from an input stream to be used as a connector back to a
     * gPROMS simulation.
     *
     * @param name the name to assign to the thread
     * @param in the stream which needs to be pumped
     * @param out the receiver of this data from 'in'
     */
    public OutputPump(String name, InputStream in, OutputReceiver out)
    {
        super(name);
        // Decodes with the platform default charset.
        m_In = new BufferedReader(new InputStreamReader(in));
        m_Out = out;
    }

    /**
     * Loops until there is no more data left in the input stream.  Each line
     * read is passed on to the receiver.
     */
    @Override
    public void run()
    {
        try
        {
            // readLine blocks. The thread ends only at end of stream or on an IOException.
            while(true)
            {
                String s = m_In.readLine();
                if(s == null)
                {
                    break;
                }
                // Called on this pump's thread, once per line, with the line terminator removed.
                m_Out.receivedOutput(s);
            }
        }
        catch (IOException ex)
        {
            // A read error is logged and ends the pump. The receiver is not told.
            Debug.caught(ex);
        }
    }
}
