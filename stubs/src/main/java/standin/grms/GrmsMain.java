/* Stand-in for the engine's external results server gRMS.exe, which
 * valviza.casekit.models.GrmsManager.startExternalGrms starts as "gRMS.exe -port <p> -dir <d>"
 * and to which the IME forwards the results stream of a run (GrmsDataOutputStream). It listens on
 * the loopback address at the given port, reads each connection with the IME's
 * GrmsDataInputStream (protocol versions 2 to 7) and writes the results it receives as a text
 * table under the given directory: <d>/<case>[#experiment]_<n>.txt, with the domains and markers
 * (RESET, iterations) as '#' lines, a header of the variable names and one row per time. */
package standin.grms;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import valviza.casekit.models.GrmsDataInputStream;
import valviza.casekit.models.GrmsProtocol;

/**
 * The results server program.
 */
public class GrmsMain
{
   private GrmsMain()
   {
   }

   public static void main(String[] args) throws IOException
   {
      int port = -1;
      File dir = null;
      for (int i = 0; i + 1 < args.length; i += 2)
         if (args[i].equals("-port"))
            port = Integer.parseInt(args[i + 1]);
         else if (args[i].equals("-dir"))
            dir = new File(args[i + 1]);
      if (port < 0 || dir == null)
      {
         System.err.println("usage: gRMS.exe -port <port> -dir <directory>");
         System.exit(2);
      }
      if (!dir.isDirectory() && !dir.mkdirs())
      {
         System.err.println("gRMS: cannot create " + dir);
         System.exit(1);
      }
      ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      System.out.println("gRMS: listening on port " + port + ", writing to " + dir.getAbsolutePath());
      while (true)
      {
         final Socket s = server.accept();
         final File d = dir;
         new Thread("gRMS connection " + s.getPort())
         {
            @Override
            public void run()
            {
               try
               {
                  receive(s, d);
               }
               catch (IOException ex)
               {
                  System.err.println("gRMS: " + ex.getMessage());
               }
               finally
               {
                  try
                  {
                     s.close();
                  }
                  catch (IOException ex)
                  {
                     // closing anyway
                  }
               }
            }
         }.start();
      }
   }

   /** Reads one results stream into a file. */
   static void receive(Socket s, File dir) throws IOException
   {
      GrmsDataInputStream in = new GrmsDataInputStream(new BufferedInputStream(s.getInputStream()));
      if (in.readTag() != GrmsProtocol.MESSAGE_INIT)
         throw new IOException("the stream does not start with INIT");
      GrmsProtocol.InitMessage init = in.readInitMessage();
      String name = init.m_Name.endsWith(".gRMS") ? init.m_Name.substring(0, init.m_Name.length() - 5) : init.m_Name;
      String base = name.replaceAll("[^\\w#.-]", "_");
      File file;
      synchronized (GrmsMain.class)
      {
         int n = 1;
         while ((file = new File(dir, base + "_" + n + ".txt")).exists())
            n++;
         file.createNewFile();
      }
      System.out.println("gRMS: receiving " + name + " into " + file);
      PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
      try
      {
         out.println("# results of " + name + ", gRMS protocol " + init.m_ProtocolVersion);
         List<Integer> domainSizes = new ArrayList<Integer>();
         List<String> columns = new ArrayList<String>();
         StringBuilder row = null;
         boolean header = false;
         GrmsProtocol.ValueMessage values = new GrmsProtocol.ValueMessage(32 * 1024);
         while (true)
         {
            int tag = in.readTag();
            if (tag != GrmsProtocol.MESSAGE_VALUE && row != null)
            {
               out.println(row);
               row = null;
            }
            switch (tag)
            {
               case GrmsProtocol.MESSAGE_CLOSE:
                  out.flush();
                  System.out.println("gRMS: " + name + " complete");
                  return;
               case GrmsProtocol.MESSAGE_DOMAIN:
               {
                  GrmsProtocol.DomainMessage d = in.readDomainMessage();
                  domainSizes.add(d.m_Points.length);
                  out.println("# " + d);
                  break;
               }
               case GrmsProtocol.MESSAGE_EDOMAIN:
               {
                  GrmsProtocol.EnumeratedDomainMessage d = in.readEnumeratedDomainMessage();
                  domainSizes.add(d.m_OrderedSet.length);
                  out.println("# " + d);
                  break;
               }
               case GrmsProtocol.MESSAGE_VARIABLE:
               {
                  GrmsProtocol.VariableMessage v = in.readVariableMessage();
                  int size = 1;
                  for (int i : v.m_DomainIndexes)
                     size *= domainSizes.get(i);
                  for (int i = 1; i <= Math.max(1, size); i++)
                     columns.add(size > 1 ? v.m_Name + "[" + i + "]" : v.m_Name);
                  break;
               }
               case GrmsProtocol.MESSAGE_INIT_FINISHED:
                  break;
               case GrmsProtocol.MESSAGE_RESET:
                  out.println("# RESET");
                  break;
               case GrmsProtocol.MESSAGE_SEARCH_ITER:
                  out.println("# SEARCH ITERATION");
                  break;
               case GrmsProtocol.MESSAGE_MAJOR_ITER:
                  out.println("# MAJOR ITERATION");
                  break;
               case GrmsProtocol.MESSAGE_TIME:
               {
                  if (!header)
                  {
                     out.println("time\t" + String.join("\t", columns));
                     header = true;
                  }
                  row = new StringBuilder().append(in.readTimeMessage());
                  int p = in.getProtocol();
                  if (p >= GrmsProtocol.VERSION_5)
                  {
                     for (int read = 0, total = in.getValuesPerTime(); read < total; read += values.m_NoValues)
                     {
                        values.m_NoValues = Math.min(8192, total - read);
                        in.readValueMessage(values);
                        append(row, values);
                     }
                  }
                  break;
               }
               case GrmsProtocol.MESSAGE_VALUE:
               {
                  in.readValueMessage(values);
                  if (row == null)
                     throw new IOException("VALUE before TIME");
                  append(row, values);
                  break;
               }
               case GrmsProtocol.MESSAGE_INIT:
                  throw new IOException("a second INIT");
               default:
                  throw new IOException("unknown message " + tag);
            }
         }
      }
      finally
      {
         out.close();
      }
   }

   private static void append(StringBuilder row, GrmsProtocol.ValueMessage values)
   {
      float[] f = values.getValues();
      for (int i = 0; i < values.m_NoValues; i++)
         row.append('\t').append(f[i]);
   }
}
