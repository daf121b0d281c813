/* Stand-in for the engine's object server (gObjectServer.exe): a project (IProject), the
 * registry of its entities, whole-file parsing and cross references. */
package standin.objectserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.BooleanHolder;

import valviza.gPROMS.IProject;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.InvalidPasswordException;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS.ParseProblemListHolder;
import valviza.gPROMS.ParseProblemType;
import valviza.gPROMS.ParsingProblemKind;
import valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder;

/**
 * IProject: entities by kind and name, the project search list and the package name.
 */
public class ProjectImpl extends ServerObject
{
   /** Header of an entity in a whole .gPROMS file; a package qualifier ("Pkg::Name") is not part of the name. */
   private static final Pattern HEADER = Pattern.compile(
      "(?im)^[ \\t]*(LOCKED[ \\t]+)?(MODEL|PROCESS|TASK|CONNECTIONTYPE|DECLARE[ \\t]+TYPE|DECLARE[ \\t]+STREAM)\\b[ \\t]*(?:[A-Za-z_][A-Za-z0-9_.]*::)?([A-Za-z_][A-Za-z0-9_.]*)?");
   private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

   private final WorkspaceImpl m_Workspace;
   private String m_Name;
   private String m_PackageName = "";
   private String[] m_SearchList = new String[0];
   private final List<EntityImpl> m_Entities = new ArrayList<EntityImpl>();

   ProjectImpl(WorkspaceImpl workspace, String name)
   {
      super(IProject.class);
      m_Workspace = workspace;
      m_Name = name;
   }

   void setName(String name)
   {
      m_Name = name;
   }

   public String GetIdentifier()
   {
      return m_Name;
   }

   public WorkspaceImpl GetWorkspace()
   {
      return m_Workspace;
   }

   /********************************************************************************
    * Search list
    ********************************************************************************/
   public String[] GetProjectSearchList()
   {
      return m_SearchList.clone();
   }

   public void SetProjectSearchList(String[] searchlist)
   {
      m_SearchList = searchlist == null ? new String[0] : searchlist.clone();
   }

   public ProjectImpl[] GetSearchableProjects()
   {
      List<ProjectImpl> result = new ArrayList<ProjectImpl>();
      for (String name : m_SearchList)
      {
         ProjectImpl p = m_Workspace.FindProjectByName(name);
         if (p != null && p != this) result.add(p);
      }
      return result.toArray(new ProjectImpl[result.size()]);
   }

   public ProjectImpl FindSearchableProjectByName(String name)
   {
      for (ProjectImpl p : GetSearchableProjects())
      {
         if (p.GetIdentifier().equalsIgnoreCase(name)) return p;
      }
      return null;
   }

   public void SetCanonicalPackageName(String newPackageName) throws InvalidObjectNameException
   {
      if (newPackageName != null && newPackageName.length() > 0 && !NAME.matcher(newPackageName).matches())
      {
         throw new InvalidObjectNameException("Invalid package name '" + newPackageName + "'");
      }
      m_PackageName = newPackageName == null ? "" : newPackageName;
   }

   String getPackageName()
   {
      return m_PackageName;
   }

   /********************************************************************************
    * Entities
    ********************************************************************************/
   public EntityImpl[] GetEntities(MajorEntityKind kind)
   {
      List<EntityImpl> result = new ArrayList<EntityImpl>();
      for (EntityImpl e : m_Entities)
      {
         if (e.kind() == kind.value()) result.add(e);
      }
      return result.toArray(new EntityImpl[result.size()]);
   }

   public EntityImpl FindEntityByName(MajorEntityKind kind, String name, boolean caseSensitive)
   {
      for (EntityImpl e : m_Entities)
      {
         if (e.kind() == kind.value()
             && (caseSensitive ? e.GetIdentifier().equals(name) : e.GetIdentifier().equalsIgnoreCase(name)))
            return e;
      }
      return null;
   }

   public EntityImpl FindEntityByID(MajorEntityKind kind, int id, boolean searchAll)
   {
      for (EntityImpl e : m_Entities)
      {
         if (e.kind() == kind.value() && e.GetUniqueId() == id) return e;
      }
      if (searchAll)
      {
         for (ProjectImpl p : GetSearchableProjects())
         {
            EntityImpl e = p.FindEntityByID(kind, id, false);
            if (e != null) return e;
         }
      }
      return null;
   }

   public EntityImpl AddNewEntity(MajorEntityKind kind, String name)
      throws InvalidObjectNameException, ObjectAlreadyExistException
   {
      if (name == null || !NAME.matcher(name).matches())
      {
         throw new InvalidObjectNameException("Invalid entity name '" + name + "'");
      }
      if (FindEntityByName(kind, name, false) != null)
      {
         throw new ObjectAlreadyExistException("Entity '" + name + "' already exists");
      }
      EntityImpl e = new EntityImpl(this, kind.value(), name);
      m_Entities.add(e);
      return e;
   }

   public void RenameEntity(MajorEntityKind kind, String oldName, String newName)
      throws InvalidObjectNameException, ObjectNotFoundException, ObjectAlreadyExistException
   {
      EntityImpl e = find(kind, oldName);
      if (newName == null || !NAME.matcher(newName).matches())
      {
         throw new InvalidObjectNameException("Invalid entity name '" + newName + "'");
      }
      EntityImpl other = FindEntityByName(kind, newName, false);
      if (other != null && other != e)
      {
         throw new ObjectAlreadyExistException("Entity '" + newName + "' already exists");
      }
      e.setName(newName);
   }

   public void RemoveEntityByName(MajorEntityKind kind, String name) throws ObjectNotFoundException
   {
      EntityImpl e = find(kind, name);
      m_Entities.remove(e);
      e.release();
   }

   public void Clear()
   {
      for (EntityImpl e : m_Entities)
      {
         e.release();
      }
      m_Entities.clear();
   }

   private EntityImpl find(MajorEntityKind kind, String name) throws ObjectNotFoundException
   {
      EntityImpl e = FindEntityByName(kind, name, false);
      if (e == null)
      {
         throw new ObjectNotFoundException("Entity '" + name + "' not found", "Entity '" + name + "' not found");
      }
      return e;
   }

   /** The entity a text reference names: in this project, then the searchable projects. The last
    * part of a qualified name also matches an entity named without package. */
   EntityImpl resolve(int kind, String name)
   {
      EntityImpl e = resolveHere(kind, name);
      if (e != null) return e;
      for (ProjectImpl p : GetSearchableProjects())
      {
         e = p.resolveHere(kind, name);
         if (e != null) return e;
      }
      return null;
   }

   private EntityImpl resolveHere(int kind, String name)
   {
      String shortName = name.substring(name.lastIndexOf('.') + 1);
      for (EntityImpl e : m_Entities)
      {
         if (e.kind() != kind) continue;
         String id = e.GetIdentifier();
         if (id.equalsIgnoreCase(name) || id.substring(id.lastIndexOf('.') + 1).equalsIgnoreCase(shortName)
                                          && (name.indexOf('.') < 0 || id.indexOf('.') < 0))
            return e;
      }
      return null;
   }

   public EntityImpl[] GetAllXReferences(boolean noTransitive, UnresolvedEntityListHolder unresolved)
      throws CyclicDependencyException
   {
      Set<EntityImpl> all = new LinkedHashSet<EntityImpl>();
      List<valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityType> missing =
         new ArrayList<valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityType>();
      for (EntityImpl e : m_Entities)
      {
         all.add(e);
         all.addAll(Arrays.asList(e.GetAllXReferences(true, unresolved)));
         EntityImpl.mergeUnresolved(missing, unresolved.value);
      }
      unresolved.value = missing.toArray(new valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityType[missing.size()]);
      return EntityImpl.dependencyOrder(all);
   }

   /********************************************************************************
    * Parsing a whole .gPROMS file
    ********************************************************************************/
   public EntityImpl[] Parse(String input, boolean checkOnly, int maxProblems, ParseProblemListHolder problems)
   {
      return parseFile(input, checkOnly, problems);
   }

   public EntityImpl[] ParseFile(String content, boolean checkOnly, int maxProblems, ParseProblemListHolder problems)
   {
      return parseFile(content, checkOnly, problems);
   }

   public EntityImpl[] ParseEncryptedFile(String content, boolean checkOnly, ParseProblemListHolder problems,
                                          String decrPassword, String encrPassword, BooleanHolder protectionEnabled)
      throws InvalidPasswordException
   {
      // Encrypted input is decrypted by the engine proper; the stand-in has no key for it.
      throw new InvalidPasswordException();
   }

   private EntityImpl[] parseFile(String input, boolean checkOnly, ParseProblemListHolder holder)
   {
      String text = input == null ? "" : input;
      List<ParseProblemType> problems = new ArrayList<ParseProblemType>();
      List<EntityImpl> result = new ArrayList<EntityImpl>();
      Matcher m = HEADER.matcher(text);
      List<int[]> heads = new ArrayList<int[]>();
      List<String[]> headInfo = new ArrayList<String[]>();
      while (m.find())
      {
         heads.add(new int[] {m.start(), m.end()});
         headInfo.add(new String[] {m.group(2).toUpperCase().replaceAll("\\s+", " "), m.group(3), m.group(1)});
      }
      checkGap(text, 0, heads.isEmpty() ? text.length() : heads.get(0)[0], problems);
      for (int h = 0; h < heads.size(); h++)
      {
         int segEnd = h + 1 < heads.size() ? heads.get(h + 1)[0] : text.length();
         String keyword = headInfo.get(h)[0];
         int headLine = lineOf(text, heads.get(h)[0]);
         String segment = text.substring(heads.get(h)[1], segEnd);
         int end = lastEnd(segment);
         if (end < 0)
         {
            problems.add(new ParseProblemType(ParsingProblemKind.PPK_SYNTAX_ERROR, lineOf(text, segEnd), 1,
                                              String.valueOf(headInfo.get(h)[1]), keyword, headLine, false,
                                              "'END' expected"));
            continue;
         }
         String description = descriptionBefore(text, heads.get(h)[0]);
         if (keyword.startsWith("DECLARE"))
         {
            parseDeclareBlock(keyword, segment.substring(0, end), text, heads.get(h)[1], headLine, description,
                              checkOnly, result, problems);
            continue;
         }
         String name = headInfo.get(h)[1];
         if (name == null)
         {
            problems.add(new ParseProblemType(ParsingProblemKind.PPK_SYNTAX_ERROR, headLine, 1, "", keyword,
                                              headLine, false, "Entity name expected after " + keyword));
            continue;
         }
         int kind = keyword.equals("MODEL") ? 3 : keyword.equals("PROCESS") ? 5 : keyword.equals("TASK") ? 4 : 2;
         // the body starts on the line after the header
         int bodyStart = segment.indexOf('\n');
         if (bodyStart < 0 || bodyStart > end) bodyStart = 0; else bodyStart++;
         String body = segment.substring(bodyStart, end);
         int bodyLine = lineOf(text, heads.get(h)[1] + bodyStart);
         addParsed(kind, name, keyword, body, bodyLine, headLine, description, headInfo.get(h)[2] != null,
                   checkOnly, result, problems);
      }
      holder.value = problems.toArray(new ParseProblemType[problems.size()]);
      if (!problems.isEmpty())
      {
         for (ParseProblemType p : problems)
         {
            if (p.m_Kind.value() != ParsingProblemKind._PPK_WARNING) return new EntityImpl[0];
         }
      }
      return result.toArray(new EntityImpl[result.size()]);
   }

   /** "DECLARE TYPE" holds lines "[LOCKED] Name = d : l : u [UNIT = "u"]"; DECLARE STREAM one body. */
   private void parseDeclareBlock(String keyword, String block, String text, int blockOffset, int headLine,
                                  String description, boolean checkOnly, List<EntityImpl> result,
                                  List<ParseProblemType> problems)
   {
      boolean type = keyword.equals("DECLARE TYPE");
      Matcher m = Pattern.compile("(?m)^[ \\t]*(LOCKED[ \\t]+)?([A-Za-z_][A-Za-z0-9_]*)\\b").matcher(block);
      List<int[]> starts = new ArrayList<int[]>();
      while (m.find())
      {
         String rest = block.substring(m.end()).trim();
         if (!type || rest.startsWith("=")) starts.add(new int[] {m.start(), m.end(), m.start(2), m.end(2), m.start(1)});
      }
      for (int i = 0; i < starts.size(); i++)
      {
         int[] s = starts.get(i);
         int end = i + 1 < starts.size() ? starts.get(i + 1)[0] : block.length();
         String name = block.substring(s[2], s[3]);
         String body = block.substring(s[1], end).trim();
         int line = lineOf(text, blockOffset + s[0]);
         addParsed(type ? 0 : 1, name, keyword, body, line, line, i == 0 ? description : "", s[4] >= 0,
                   checkOnly, result, problems);
      }
   }

   private void addParsed(int kind, String name, String keyword, String body, int bodyLine, int headLine,
                          String description, boolean locked, boolean checkOnly, List<EntityImpl> result,
                          List<ParseProblemType> problems)
   {
      EntityText parsed = EntityImpl.parseText(kind, body);
      for (EntityText.Problem p : parsed.problems)
      {
         problems.add(new ParseProblemType(ParsingProblemKind.from_int(p.kind), bodyLine + p.line - 1, p.column,
                                           name, keyword, headLine, locked, p.message));
      }
      if (checkOnly || !parsed.problems.isEmpty()) return;
      EntityImpl e = resolveHere(kind, name);
      if (e == null || !e.GetIdentifier().equalsIgnoreCase(name))
      {
         e = new EntityImpl(this, kind, name);
         m_Entities.add(e);
      }
      e.SetDescription(description);
      e.setText(body, parsed);
      result.add(e);
   }

   /** Anything but blanks, comments and descriptions before the first entity is an error. */
   private static void checkGap(String text, int from, int to, List<ParseProblemType> problems)
   {
      String gap = text.substring(from, to).replaceAll("\\{[^}]*\\}", " ").replaceAll("#[^\\n]*", " ");
      String trimmed = gap.trim();
      if (trimmed.length() > 0)
      {
         int at = from + gap.indexOf(trimmed.charAt(0));
         problems.add(new ParseProblemType(ParsingProblemKind.PPK_SYNTAX_ERROR, lineOf(text, at), 1, "", "", 0, false,
                                           "Unexpected '" + trimmed.split("\\s+")[0] + "': an entity declaration was expected"));
      }
   }

   /** The text of a "{ ... }" description right before an entity header, or "". */
   private static String descriptionBefore(String text, int pos)
   {
      String before = text.substring(0, pos).replaceAll("\\s+$", "");
      if (!before.endsWith("}")) return "";
      int open = before.lastIndexOf('{');
      return open < 0 ? "" : before.substring(open + 1, before.length() - 1).trim();
   }

   /** Offset of the last top-level "END" word of a segment (comments skipped), or -1. */
   private static int lastEnd(String segment)
   {
      String masked = segment.replaceAll("#[^\\n]*", "").replaceAll("\\{[^}]*\\}", "");
      Matcher m = Pattern.compile("(?i)\\bEND\\b").matcher(segment);
      int last = -1;
      while (m.find())
      {
         int lineStart = segment.lastIndexOf('\n', m.start()) + 1;
         String linePrefix = segment.substring(lineStart, m.start());
         if (linePrefix.indexOf('#') < 0) last = m.start();
      }
      return masked.length() == 0 ? -1 : last;
   }

   static int lineOf(String text, int pos)
   {
      int line = 1;
      for (int i = 0; i < pos && i < text.length(); i++)
      {
         if (text.charAt(i) == '\n') line++;
      }
      return line;
   }
}
