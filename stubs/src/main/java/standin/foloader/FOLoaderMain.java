/* Stand-in for the engine's foreign-object loader FOLoader.exe, which
 * valviza.gpromskit.propagation.FOInvoker runs as "FOLoader.exe <init string> <method>" in the
 * directory the project's files are exported to, and whose answer it reads between the markers
 * "FOLoaderResultBegin:method=..., len=..., type=..., error=..." and
 * "FOLoaderResultEnd:method=..., len=...", one value per line.
 *
 * The stand-in loads no foreign object library. The init string "<Kind>::<file>" (after FOInvoker's
 * adjustment, "<Kind>::<prefix>:<file>") names a small text file whose lines are
 * "<Method> = <value>, <value>, ..." ('#' starts a comment). A method's answer is its values:
 * integers (type 2) when every value is an integer, strings (type 4) otherwise. A file with a
 * "Components" line also answers NoComp / NumberOfComponents (its count) and ComponentNames /
 * ComponentList (the names). Errors use FOInvoker's codes: 1 the file cannot be read, 2 no such
 * method, 3 arguments given to a method that takes none. */
package standin.foloader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The loader program.
 */
public class FOLoaderMain
{
   private static final int INTEGER = 2;
   private static final int STRING = 4;

   private FOLoaderMain()
   {
   }

   public static void main(String[] args)
   {
      if (args.length != 2)
      {
         System.err.println("usage: FOLoader.exe <init string> <method>");
         System.exit(2);
      }
      String init = args[0];
      String method = args[1];
      int p = method.indexOf('(');
      String name = (p < 0 ? method : method.substring(0, p)).trim();
      String arguments = p < 0 ? "" : method.substring(p + 1, method.lastIndexOf(')') > p ? method.lastIndexOf(')') : method.length()).trim();
      int k = init.indexOf("::");
      String spec = k < 0 ? init : init.substring(k + 2);
      String fileName = spec.substring(spec.lastIndexOf(':') + 1).trim();
      File file = new File(fileName);
      Map<String, List<String>> methods;
      try
      {
         methods = read(file);
      }
      catch (IOException ex)
      {
         System.err.println("Cannot initialise " + init + ": cannot read " + file.getAbsolutePath() + " (" + ex + ")");
         answer(method, 1, STRING, new ArrayList<String>());
         return;
      }
      List<String> values = methods.get(name.toUpperCase(Locale.ROOT));
      if (values == null)
      {
         System.err.println("The foreign object " + init + " has no method " + name + "; it has " + methods.keySet());
         answer(method, 2, STRING, new ArrayList<String>());
         return;
      }
      if (!arguments.isEmpty())
      {
         System.err.println("The method " + name + " takes no arguments");
         answer(method, 3, STRING, new ArrayList<String>());
         return;
      }
      boolean integers = !values.isEmpty();
      for (String v : values)
         integers &= v.matches("[-+]?\\d+");
      answer(method, 0, integers ? INTEGER : STRING, values);
   }

   /** Reads the methods of the file, adding the ones computed from its component list. */
   private static Map<String, List<String>> read(File file) throws IOException
   {
      Map<String, List<String>> methods = new LinkedHashMap<String, List<String>>();
      for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n"))
      {
         int hash = line.indexOf('#');
         String l = (hash < 0 ? line : line.substring(0, hash)).trim();
         int eq = l.indexOf('=');
         if (l.isEmpty())
            continue;
         if (eq <= 0)
            throw new IOException("'" + line + "' is not '<Method> = <values>'");
         List<String> values = new ArrayList<String>();
         for (String v : l.substring(eq + 1).split(","))
            if (!v.trim().isEmpty())
               values.add(v.trim());
         methods.put(l.substring(0, eq).trim().toUpperCase(Locale.ROOT), values);
      }
      List<String> components = methods.get("COMPONENTS");
      if (components != null)
      {
         List<String> count = new ArrayList<String>();
         count.add(String.valueOf(components.size()));
         for (String m : new String[] { "NOCOMP", "NUMBEROFCOMPONENTS" })
            if (!methods.containsKey(m))
               methods.put(m, count);
         for (String m : new String[] { "COMPONENTNAMES", "COMPONENTLIST" })
            if (!methods.containsKey(m))
               methods.put(m, components);
      }
      return methods;
   }

   private static void answer(String method, int error, int type, List<String> values)
   {
      StringBuilder sb = new StringBuilder();
      sb.append("FOLoaderResultBegin:method=").append(method).append(", len=").append(values.size())
         .append(", type=").append(type).append(", error=").append(error).append('\n');
      for (String v : values)
         sb.append(v).append('\n');
      sb.append("FOLoaderResultEnd:method=").append(method).append(", len=").append(values.size()).append('\n');
      System.out.print(sb);
      System.out.flush();
   }
}
