/*
 * Launches and tracks an external gRMS process and supplies the endpoints used to talk to it. The
 * constructor picks the external host and port and starts a GrmsServerThread on a free local port
 * that gRMS connects back to. The host comes from the config resource, the environment or a
 * default; the port comes from a per-user port file in the temp directory, the resource, the
 * environment or a random choice. startGrms launches the executable only for a loopback host with
 * no live tracked process, then records the port in the port file so later runs can reuse it.
 * createExternalOutputStream opens a fresh socket to the external endpoint on each call.
 */
package valviza.casekit.models;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import valviza.jni.os.NativeToolkit;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.OutputPump;
import valviza.util.OutputReceiver;
import valviza.util.PSERandom;
import valviza.util.PSEResource;
import valviza.util.ProblemHandler;
import valviza.util.sys.SystemUtils;

//The GrmsManager contains details and status controls for connection to the GRMS process.
public class GrmsManager
{
	/**
	 * Each key is looked up first in the PSEResource strings and then in the environment, for the
	 * port and the host respectively.
	 */
	public static final String PORT_KEY = "GRMSPORT";
	public static final String HOST_KEY = "GRMSHOST";

	private static final String GRMSDIR_KEY = "GRMSDIR";
	
	/**
	 * A host counts as local, which allows a launch and port-file reuse, only when it equals one
	 * of these two strings exactly; any other spelling is treated as remote.
	 */
	public static final String LOCALHOST_A = "127.0.0.1";
	public static final String LOCALHOST_N = "localhost";
	
	private static final int BASE_PORT = 6000;
	
	//External GRMS process
	private Process m_gRMS = null;

	//gRMS server (our end)
	private GrmsServerThread m_GrmsServer = null;

	//gRMS server (gRMS end)
	private int m_ExternalPort = -1;
	private String m_ExternalHost = LOCALHOST_A;

	public GrmsManager(ProblemHandler problemHandler) throws IOException
	{
		m_ExternalPort = getInitialExternalPort();
		m_ExternalHost = getInitialExternalHost();

		// Port 0 lets the OS choose a free port, and the thread starts at once, so getPort is
		// valid as soon as construction returns.
		m_GrmsServer = 
			new GrmsServerThread(
				new ServerSocket(0),
				problemHandler);
		m_GrmsServer.start();
	}

	//Execution functions:

	//{{{
	//Start the GRMS
	public void startGrms() throws IOException
	{
		// For a remote host nothing is started here.
		if (!isExternalRunning() && (
			m_ExternalHost.equals(LOCALHOST_A)
			|| m_ExternalHost.equals(LOCALHOST_N)))
		{
			startExternalGrms();
		}
	}
	//}}}

	//{{{
	private boolean isExternalRunning()
	{
		if (m_gRMS == null)
		{
			return false;
		}
		
		try
		{
			// exitValue throws IllegalThreadStateException while the process is still alive, which
			// is the running case below; once it has exited the handle is dropped so the next
			// startGrms relaunches.
			final int result = m_gRMS.exitValue();

			if (result != 0)
			{
				Debug.warn("External gRMS exited with error code " + result);
			}
			
			m_gRMS = null;
			
			return false;
		}
		catch (IllegalThreadStateException ex)
		{
			return true;
		}
	}
	//}}}

	//Connection configuration functions:
	
	//{{{
	private static int getInitialExternalPort()
	{
		int port = -1;

		final String externHost = getInitialExternalHost();

		// The port file is only consulted for a local host.
		if (externHost.equals(LOCALHOST_A) || externHost.equals(LOCALHOST_N))
		{
			//Try re-use any port from file:
			port = readPortFile(getPortFile());
		}
		
		// A port still at -1, whether unset or unparsable, falls through to the next source.
		if (port == -1)
		{
			String s = PSEResource.getInstance().getString(PORT_KEY);

			if (s != null)
			{
				try
				{
					port = Integer.parseInt(s);
				}
				catch (NumberFormatException ex)
				{;}
			}
		}

		if (port == -1)
		{
			String s = NativeToolkit.getEnv(PORT_KEY);

			if (s != null)
			{
				try
				{
					port = Integer.parseInt(s);
				}
				catch (NumberFormatException ex)
				{;} //fine
			}
		}
		
		if (port == -1)
		{
			// Last resort is BASE_PORT offset by a random amount.
			port = BASE_PORT + PSERandom.nextInt(2000);
		}
		
		return port;
	}
	//}}}

	//{{{
	private static String getInitialExternalHost()
	{
		String host = PSEResource.getInstance().getString(HOST_KEY);

		if (host != null)
		{
			return host;
		}
		
		host = NativeToolkit.getEnv(HOST_KEY);

		if (host != null)
		{
			return host;
		}

		return LOCALHOST_A;
	}
	//}}}

	//{{{
	public static File getOutputDir()
	{
		String dir = NativeToolkit.getEnv(GRMSDIR_KEY);

		File output = dir == null ? null : new File(dir);
		
		// An unset, non-directory or unwritable GRMSDIR falls back to an output folder under the
		// home returned by SystemUtils, and then to that home itself.
		if (dir == null || ((output == null
			|| !output.isDirectory())
			|| !output.canWrite()))
		{
			dir = SystemUtils.getGpromsHome();
			output = new File(dir + File.separator + "output");
		}
		
		//last resort:
		if (!output.isDirectory() || !output.canWrite())
		{
			output = new File(dir);
		}
		
		return output;
	}
	//}}}

	//{{{
	private static File getPortFile()
	{
		String tmpDir = System.getProperty("java.io.tmpdir");

		if (tmpDir == null)
		{
			tmpDir = "";
		}
		else
		{
			tmpDir = tmpDir + File.separator;
		}
		
		final String name = System.getProperty("user.name");
		
		if (name != null && !name.equals(""))
		{
			// Per-user name, e.g. user name build gives <tmpdir>/gRMS.build; with no tmpdir
			// property the path is relative.
			return new File(tmpDir + "gRMS." + name);
		}
		else
		{
			return new File(tmpDir + "gRMS");
		}
	}
	//}}}

	//{{{
	private static int readPortFile(File f)
	{
		// Returns the file's port only when binding it fails with BindException, meaning something
		// already listens there; a successful bind resets it to -1 because the port is free, and a
		// missing file or non-numeric text also yields -1.
		int port = -1;
		
		try
		{
			final String str =
				FileUtilities.readTextFromUrlUsingDefaultCharset(
					FileUtilities.toURL(f));
			
			port = Integer.parseInt(str.trim());
			
			Debug.log("Attempting to re-use gRMS port " + port,
				5);
			
			//try bind to port:
			final ServerSocket test =
				new ServerSocket(port);
			test.close();
			
			//Success!
			port = -1;
		}
		catch (BindException ex)
		{
			//Port in use (i.e. unavailable).
			;
		}
		catch (NumberFormatException ex)
		{
			;
		}
		catch (IOException ex)
		{
			//missing
		}

		return port;
	}
	//}}}

	private void startExternalGrms() throws IOException
	{
		//See if can re-use a port.
		final File f = getPortFile();

		// Anything other than -1 means the recorded port is already in use, so no new process is
		// launched.
		if (readPortFile(f) != -1)
		{
			return;
		}
		
		final File output = GrmsManager.getOutputDir();

		final String s = PSEResource.getInstance().getString("grms");
		String exeFileName = null;
		
		// An optional EXE: prefix on the resource value is stripped.
		if (s.startsWith("EXE:"))
		{
			exeFileName = s.substring(4);
		}
		else
		{
			exeFileName = s;
		}
		
		final String cmdArray[] = {exeFileName,
			"-port", m_ExternalPort + "",
			"-dir", output.getAbsolutePath()};

		// The joined string is only logged; exec gets the array, so a path containing spaces stays
		// one argument.
		String cmdString = "";
		
		for (int i = 0; i < cmdArray.length; i++)
		{
			cmdString += cmdArray[i];

			if (i != cmdArray.length - 1)
				cmdString += " ";
		}
		
		Debug.log("gRMS - starting using: " + cmdString);

		m_gRMS = Runtime.getRuntime().exec(cmdArray);

		// Both streams are drained on their own threads so the child cannot stall on full output
		// pipes.
		final OutputPump stdOutPump =
			new OutputPump(exeFileName + " STDOUT Pump", m_gRMS.getInputStream(),
				new OutputReceiver()
			{
				public void receivedOutput(String text)
				{
					Debug.log("gRMS OUT: " + text);
				}
			});
		stdOutPump.start();

		final OutputPump stdErrPump =
			new OutputPump(exeFileName + " STDERR Pump", m_gRMS.getErrorStream(),
				new OutputReceiver()
			{
				public void receivedOutput(String text)
				{
					Debug.log("gRMS ERR: " + text);
				}
			});
		stdErrPump.start();
		
		//Lookin' good, write details to file:
		try
		{
			// The old file is replaced; if it exists and cannot be deleted nothing is written, and
			// write failures are only logged.
			if (!f.exists() || f.delete())
			{
				f.createNewFile();
				final PrintWriter writer =
					new PrintWriter(
						new FileWriter(f));
				writer.println(m_ExternalPort);
				writer.close();
			}
		}
		catch (IOException ex)
		{
			Debug.caught(ex);
		}
	}

	public int getPort()
	{
		return m_GrmsServer.getPort();
	}

	public int getExternalPort()
	{
		return m_ExternalPort;
	}

	public String getExternalHost()
	{
		return m_ExternalHost;
	}
	
	/**
	 * Each call opens a new connection and the caller owns the returned stream; on failure the
	 * socket is closed before the exception is rethrown.
	 */
	public GrmsDataOutputStream createExternalOutputStream() throws IOException
	{
		Socket s = null;

		try
		{
			s = new Socket(getExternalHost(), getExternalPort());

			return
				new GrmsDataOutputStream(
					new BufferedOutputStream(
						s.getOutputStream()));
		}
		catch (IOException ex)
		{
			close(s);
			throw ex;
		}
	}

	/**
	 * Accepts null, and close errors are logged rather than thrown.
	 */
	public static void close(Socket s)
	{
		try
		{
			if (s != null)
				s.close();
		}
		catch (Exception e)
		{
			Debug.caught(e);
		}
	}
}
