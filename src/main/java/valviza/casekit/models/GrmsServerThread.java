package valviza.casekit.models;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.ProblemHandler;
import valviza.util.Problems;

//Server thread that listens for gRMS connections.
//
//When a connection is made, it starts a {@link ResultsReaderThread} to read it.
//
final class GrmsServerThread extends Thread
{
	private final ServerSocket m_ServerSocket;
	private final ProblemHandler m_ProblemHandler;
	
	public GrmsServerThread(ServerSocket socket, ProblemHandler problemHandler)
	{
		super("gRMS Server Thread");
		
		// Daemon, so an open listener does not keep the JVM alive.
		setDaemon(true);

		m_ServerSocket = socket;
		m_ProblemHandler = problemHandler;
		
		Debug.log("Listening for gRMS connections on port " +
			m_ServerSocket.getLocalPort());
	}

	public int getPort()
	{
		return m_ServerSocket.getLocalPort();
	}
	
	//Stop accepting connections from gRMS.  Intended to be used when the
	//parent object is closing the kernel but wants to ensure that gRMS cannot
	//connect again.
	public void stopListeningForNewConnections() throws IOException
	{
		// Closing makes a blocked accept() throw SocketException, which ends run().
		m_ServerSocket.close();
	}

	//Main server thread loop. Watches for new connections and launches
	//a {@link ResultsReaderThread} for each.
	//
	//Exits when the server socket is closed.
	@Override
	public void run()
	{
		boolean exit = false;
		
		while (!exit)
		{
			Socket inputSocket = null;
			GrmsDataInputStream input = null;

			try
			{
				inputSocket = m_ServerSocket.accept();

				Debug.log("Accepted gRMS connection: " + inputSocket, 5);

				input = 
					new GrmsDataInputStream(
						new BufferedInputStream(
							inputSocket.getInputStream()));
				
				// The reader thread takes over the stream and socket; this loop keeps no reference
				// to either.
				new ResultsReaderThread(input).start();
			}
			//A socket exception probably just means we're closing, return
			catch (SocketException ex)
			{
				// SocketException is caught before its superclass IOException; any socket error,
				// not only a close, stops listening.
				exit = true;
				Debug.log("Stopping Listening for gRMS connections");
			}
			catch (IOException ex)
			{
				// Other accept or stream errors close the half-made connection, raise a warning
				// and keep listening.
				Debug.caught(ex);

				FileUtilities.close(input);

				GrmsManager.close(inputSocket);
				
				m_ProblemHandler.handleProblem(Problems.newWarning("Could not initialise results connection:\n"
					+ ex.getMessage()));
				
			}
		}
	}
}
