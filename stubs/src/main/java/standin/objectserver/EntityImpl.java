/* Stand-in for the engine's object server (gObjectServer.exe): a major entity of any kind
 * (variable type, stream type, connection type, model, task, process and the activity kinds),
 * served under the IDL interface of its kind. Its text is kept as given and read back through
 * EntityText. */
package standin.objectserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valviza.gPROMS.BoundedQuantity;
import valviza.gPROMS.Control;
import valviza.gPROMS.ControlValues;
import valviza.gPROMS.EndPointConstraint;
import valviza.gPROMS.EndPointConstraintValues;
import valviza.gPROMS.ExperimentControl;
import valviza.gPROMS.ExperimentControlValues;
import valviza.gPROMS.ExperimentKind;
import valviza.gPROMS.HeteroscedasticValues;
import valviza.gPROMS.IConnectionTypeEntity;
import valviza.gPROMS.IgnorableName;
import valviza.gPROMS.IEstimationEntity;
import valviza.gPROMS.IExperimentDesignEntity;
import valviza.gPROMS.IExperimentToBeDesignedEntity;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityHelper;
import valviza.gPROMS.IModelEntity;
import valviza.gPROMS.IOptimisationEntity;
import valviza.gPROMS.IPerformedExperimentEntity;
import valviza.gPROMS.IProcessEntity;
import valviza.gPROMS.IStreamTypeEntity;
import valviza.gPROMS.ITaskEntity;
import valviza.gPROMS.IVariableTypeEntity;
import valviza.gPROMS.InteriorPointConstraint;
import valviza.gPROMS.InteriorPointConstraintValues;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.LinearControlValues;
import valviza.gPROMS.LinearVarianceValues;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS.Measurement;
import valviza.gPROMS.MeasurementGroupAttributes;
import valviza.gPROMS.MeasurementAttributes;
import valviza.gPROMS.ParameterSet;
import valviza.gPROMS.ParameterSetAttributes;
import valviza.gPROMS.ParseProblemListHolder;
import valviza.gPROMS.ParseProblemType;
import valviza.gPROMS.ParsingProblemKind;
import valviza.gPROMS.PathWithBoundedQuantity;
import valviza.gPROMS.PathWithValue;
import valviza.gPROMS.RealRange;
import valviza.gPROMS.SamplingPoints;
import valviza.gPROMS.SPathElement;
import valviza.gPROMS.SensorReference;
import valviza.gPROMS.ScopedSimplePath;
import valviza.gPROMS.SimpleDistributionIndex;
import valviza.gPROMS.SimplePathElement;
import valviza.gPROMS.TimeValue;
import valviza.gPROMS.TypedQuantity;
import valviza.gPROMS.TypedQuantityList;
import valviza.gPROMS.VarianceModel;
import valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind;
import valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensor;
import valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementSensorAttributes;
import valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind;
import valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityReference;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityType;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.IOptimisationEntityPackage.OptimisationType;

/**
 * IMajorEntity and its per-kind subinterfaces.
 */
public class EntityImpl extends ServerObject
{
   /** IDL interface per MajorEntityKind value. */
   private static final Class<?>[] INTERFACES = {
      IVariableTypeEntity.class, IStreamTypeEntity.class, IConnectionTypeEntity.class, IModelEntity.class,
      ITaskEntity.class, IProcessEntity.class, IOptimisationEntity.class, IPerformedExperimentEntity.class,
      IEstimationEntity.class, IExperimentToBeDesignedEntity.class, IExperimentDesignEntity.class};

   /** Entity type words, as problems name them. */
   private static final String[] TYPE_WORDS = {
      "DECLARE TYPE", "DECLARE STREAM", "CONNECTIONTYPE", "MODEL", "TASK", "PROCESS", "OPTIMISATION",
      "PERFORMED EXPERIMENT", "ESTIMATION", "EXPERIMENT TO BE DESIGNED", "EXPERIMENT DESIGN"};

   private final ProjectImpl m_Project;
   private final int m_Kind;
   private String m_Name;
   private String m_Text = "";
   private EntityText m_Parsed;
   private final Map<String, ElementImpl> m_Elements = new LinkedHashMap<String, ElementImpl>();
   private ExecutionOptionsImpl m_ExecutionOptions;
   /** Statements of the sections read so far, by section; dropped when the text changes. */
   private final Map<String, List<StatementImpl>> m_Statements = new LinkedHashMap<String, List<StatementImpl>>();
   /** Sections whose statements changed through the IDL and are written from them. */
   private final Set<String> m_ChangedStatements = new LinkedHashSet<String>();
   private InitialConditionsImpl m_Initial;
   private InitialConditionsImpl.ISInvokeImpl m_ISInvoke;
   private int m_LineNo;
   private int m_EntityLineNo;
   private boolean m_Locked;

   EntityImpl(ProjectImpl project, int kind, String name)
   {
      super(INTERFACES[kind]);
      m_Project = project;
      m_Kind = kind;
      m_Name = name;
      setText("", parseText(kind, ""));
   }

   int kind()
   {
      return m_Kind;
   }

   void setName(String name)
   {
      m_Name = name;
   }

   /** Reads a body of the given entity kind. */
   static EntityText parseText(int kind, String text)
   {
      switch (kind)
      {
         case 0:
            return EntityText.parseVariableType(text);
         case 2:
         case 3:
         case 4:
         case 5:
            return EntityText.parseBody(kind, text);
         default:
            return EntityText.parseOther(text);
      }
   }

   /** Takes new text and what was read from it; elements keep their identity by name. */
   void setText(String text, EntityText parsed)
   {
      m_Text = text == null ? "" : text;
      m_Parsed = parsed;
      m_Statements.clear();
      m_ChangedStatements.clear();
      Map<String, ElementImpl> old = new LinkedHashMap<String, ElementImpl>(m_Elements);
      m_Elements.clear();
      for (EntityText.Decl d : parsed.decls)
      {
         String key = d.name.toUpperCase(Locale.ROOT);
         ElementImpl e = old.remove(key);
         if (e == null || !e.section().equals(d.section))
         {
            e = new ElementImpl(this, d);
         }
         else
         {
            e.setDecl(d);
         }
         m_Elements.put(key, e);
      }
      for (ElementImpl gone : old.values())
      {
         gone.release();
      }
      if (parsed.sections.containsKey("SOLUTIONPARAMETERS"))
      {
         if (m_ExecutionOptions == null) m_ExecutionOptions = new ExecutionOptionsImpl();
         m_ExecutionOptions.read(parsed.solutionParameters);
      }
      else if (m_ExecutionOptions != null && !m_ExecutionOptions.isExplicit())
      {
         m_ExecutionOptions.release();
         m_ExecutionOptions = null;
      }
   }

   EntityText parsed()
   {
      return m_Parsed;
   }

   ProjectImpl project()
   {
      return m_Project;
   }

   String typeWord()
   {
      return TYPE_WORDS[m_Kind];
   }

   /********************************************************************************
    * IEntity, IReference, IMajorEntity
    ********************************************************************************/
   public String GetIdentifier()
   {
      return m_Name;
   }

   public MajorEntityKind GetMajorEntityKind()
   {
      return MajorEntityKind.from_int(m_Kind);
   }

   public String GetStringRepresentation()
   {
      return m_Text;
   }

   public ProjectImpl GetProject()
   {
      return m_Project;
   }

   public String GetCanonicalPackageName()
   {
      int dot = m_Name.lastIndexOf('.');
      return dot < 0 ? m_Project.getPackageName() : m_Name.substring(0, dot);
   }

   public String[] GetPackageHierarchy()
   {
      String pkg = GetCanonicalPackageName();
      return pkg.length() == 0 ? new String[0] : pkg.split("\\.");
   }

   public MajorEntityReference[] GetMajorEntityReferences()
   {
      return new MajorEntityReference[0];
   }

   public int GetLineNo() { return m_LineNo; }
   public void SetLineNo(int value) { m_LineNo = value; }
   public int GetEntityLineNo() { return m_EntityLineNo; }
   public void SetEntityLineNo(int value) { m_EntityLineNo = value; }
   public String GetEntityName() { return m_Name; }
   public void SetEntityName(String value) { /* the name is the identifier */ }
   public String GetEntityType() { return typeWord(); }
   public void SetEntityType(String value) { /* fixed by the kind */ }
   public boolean IsLocked() { return m_Locked; }
   public void SetLocked(boolean flag) { m_Locked = flag; }

   /** Takes the text and reports its problems, lines and columns counted within the text. */
   public void Parse(String tokenString, boolean erroneousStringOnly, int editStatus, ParseProblemListHolder problems)
   {
      EntityText parsed = parseText(m_Kind, tokenString);
      List<ParseProblemType> list = new ArrayList<ParseProblemType>();
      for (EntityText.Problem p : parsed.problems)
      {
         list.add(new ParseProblemType(ParsingProblemKind.from_int(p.kind), p.line, p.column, m_Name, typeWord(), 1,
                                       m_Locked, p.message));
      }
      problems.value = list.toArray(new ParseProblemType[list.size()]);
      setText(tokenString, parsed);
   }

   /********************************************************************************
    * Cross references: the entities the declarations name, found in the project
    ********************************************************************************/
   /** (kind, name) of every entity the text names. */
   private List<Object[]> namedReferences()
   {
      List<Object[]> result = new ArrayList<Object[]>();
      for (EntityText.Decl d : m_Parsed.decls)
      {
         int kind = -1;
         if (d.section.equals("UNIT")) kind = 3;
         else if (d.section.equals("VARIABLE")) kind = 0;
         else if (d.section.equals("PORT")) kind = 2;
         else if (d.section.equals("STREAM")) kind = 1;
         if (kind >= 0 && d.typeName != null) result.add(new Object[] {Integer.valueOf(kind), d.typeName});
      }
      String schedule = m_Parsed.sections.get("SCHEDULE");
      if (schedule != null)
      {
         Matcher m = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*").matcher(schedule);
         while (m.find())
         {
            if (m_Project.resolve(4, m.group()) != null) result.add(new Object[] {Integer.valueOf(4), m.group()});
         }
      }
      // an optimisation or experiment names its PROCESS; an estimation or design its (not ignored) experiments
      String process = m_Kind == 6 || m_Kind == 7 || m_Kind == 9 ? GetProcessName() : "";
      if (process.length() > 0) result.add(new Object[] {Integer.valueOf(5), process});
      for (IgnorableName x : m_Kind == 8 ? GetAllExperiments(null) : m_Kind == 10 ? GetAllExperiments(ExperimentKind.EMK_PERFORMED) : new IgnorableName[0])
      {
         if (!x.m_Ignore) result.add(new Object[] {Integer.valueOf(7), x.m_Name});
      }
      for (IgnorableName x : m_Kind == 10 ? GetAllExperiments(ExperimentKind.EMK_TO_BE_DESIGNED) : new IgnorableName[0])
      {
         if (!x.m_Ignore) result.add(new Object[] {Integer.valueOf(9), x.m_Name});
      }
      return result;
   }

   private List<EntityImpl> immediate(int kindFilter, boolean includeMissing, List<UnresolvedEntityType> missing)
   {
      Set<EntityImpl> found = new LinkedHashSet<EntityImpl>();
      for (Object[] ref : namedReferences())
      {
         int kind = ((Integer) ref[0]).intValue();
         if (kindFilter >= 0 && kind != kindFilter) continue;
         EntityImpl e = m_Project.resolve(kind, (String) ref[1]);
         if (e != null)
         {
            if (e != this) found.add(e);
         }
         else if (includeMissing)
         {
            mergeUnresolved(missing, new UnresolvedEntityType[] {
               new UnresolvedEntityType(MajorEntityKind.from_int(kind), (String) ref[1],
                                        new IMajorEntity[] {IMajorEntityHelper.unchecked_narrow(ref())})});
         }
      }
      return new ArrayList<EntityImpl>(found);
   }

   /** Adds unresolved names, merging the referring entities of a name met twice. */
   static void mergeUnresolved(List<UnresolvedEntityType> into, UnresolvedEntityType[] more)
   {
      if (more == null) return;
      for (UnresolvedEntityType u : more)
      {
         UnresolvedEntityType same = null;
         for (UnresolvedEntityType have : into)
         {
            if (have.m_Kind.value() == u.m_Kind.value() && have.m_Name.equalsIgnoreCase(u.m_Name)) same = have;
         }
         if (same == null)
         {
            into.add(u);
         }
         else
         {
            List<IMajorEntity> refs = new ArrayList<IMajorEntity>(Arrays.asList(same.m_ReferringEntities));
            refs.addAll(Arrays.asList(u.m_ReferringEntities));
            same.m_ReferringEntities = refs.toArray(new IMajorEntity[refs.size()]);
         }
      }
   }

   /** The transitive references, each after the ones it depends on. */
   private List<EntityImpl> closure(int kindFilter, boolean includeMissing, List<UnresolvedEntityType> missing)
      throws CyclicDependencyException
   {
      List<EntityImpl> order = new ArrayList<EntityImpl>();
      visit(this, new ArrayList<EntityImpl>(), order, includeMissing, missing);
      order.remove(this);
      if (kindFilter >= 0)
      {
         List<EntityImpl> filtered = new ArrayList<EntityImpl>();
         for (EntityImpl e : order)
         {
            if (e.m_Kind == kindFilter) filtered.add(e);
         }
         return filtered;
      }
      return order;
   }

   private static void visit(EntityImpl e, List<EntityImpl> path, List<EntityImpl> order, boolean includeMissing,
                             List<UnresolvedEntityType> missing)
      throws CyclicDependencyException
   {
      if (order.contains(e)) return;
      int at = path.indexOf(e);
      if (at >= 0)
      {
         List<EntityImpl> cycle = path.subList(at, path.size());
         IMajorEntity[] refs = new IMajorEntity[cycle.size()];
         for (int i = 0; i < refs.length; i++) refs[i] = IMajorEntityHelper.unchecked_narrow(cycle.get(i).ref());
         throw new CyclicDependencyException(refs);
      }
      path.add(e);
      for (EntityImpl dep : e.immediate(-1, includeMissing, missing))
      {
         visit(dep, path, order, includeMissing, missing);
      }
      path.remove(path.size() - 1);
      order.add(e);
   }

   /** The entities in an order where each comes after those it references. */
   static EntityImpl[] dependencyOrder(Set<EntityImpl> entities) throws CyclicDependencyException
   {
      List<EntityImpl> order = new ArrayList<EntityImpl>();
      for (EntityImpl e : entities)
      {
         visit(e, new ArrayList<EntityImpl>(), order, false, null);
      }
      return order.toArray(new EntityImpl[order.size()]);
   }

   public EntityImpl[] GetImmediateXReferencesOfKind(MajorEntityKind kind, boolean includeMissing,
                                                     UnresolvedEntityListHolder unresolved)
   {
      List<UnresolvedEntityType> missing = new ArrayList<UnresolvedEntityType>();
      List<EntityImpl> result = immediate(kind.value(), includeMissing, missing);
      unresolved.value = missing.toArray(new UnresolvedEntityType[missing.size()]);
      return result.toArray(new EntityImpl[result.size()]);
   }

   public EntityImpl[] GetAllXReferencesOfKind(MajorEntityKind kind, boolean includeMissing,
                                               UnresolvedEntityListHolder unresolved)
      throws CyclicDependencyException
   {
      List<UnresolvedEntityType> missing = new ArrayList<UnresolvedEntityType>();
      List<EntityImpl> result = closure(kind.value(), includeMissing, missing);
      unresolved.value = missing.toArray(new UnresolvedEntityType[missing.size()]);
      return result.toArray(new EntityImpl[result.size()]);
   }

   public EntityImpl[] GetAllImmediateXReferences(boolean includeMissing, UnresolvedEntityListHolder unresolved)
   {
      List<UnresolvedEntityType> missing = new ArrayList<UnresolvedEntityType>();
      List<EntityImpl> result = immediate(-1, includeMissing, missing);
      unresolved.value = missing.toArray(new UnresolvedEntityType[missing.size()]);
      return result.toArray(new EntityImpl[result.size()]);
   }

   public EntityImpl[] GetAllXReferences(boolean includeMissing, UnresolvedEntityListHolder unresolved)
      throws CyclicDependencyException
   {
      List<UnresolvedEntityType> missing = new ArrayList<UnresolvedEntityType>();
      List<EntityImpl> result = closure(-1, includeMissing, missing);
      unresolved.value = missing.toArray(new UnresolvedEntityType[missing.size()]);
      return result.toArray(new EntityImpl[result.size()]);
   }

   /********************************************************************************
    * Model semantics (model, process, connection type)
    ********************************************************************************/
   private ElementImpl[] elements(String section)
   {
      List<ElementImpl> result = new ArrayList<ElementImpl>();
      if (m_Kind != 4)
      {
         for (ElementImpl e : m_Elements.values())
         {
            if (e.section().equals(section)) result.add(e);
         }
      }
      return result.toArray(new ElementImpl[result.size()]);
   }

   public ElementImpl[] GetParameters()
   {
      List<ElementImpl> result = new ArrayList<ElementImpl>();
      for (ElementImpl e : elements("PARAMETER"))
      {
         if (e.GetModelParameterKind().value() != 5) result.add(e);
      }
      return result.toArray(new ElementImpl[result.size()]);
   }

   public ElementImpl[] GetForeignObjectParameters()
   {
      List<ElementImpl> result = new ArrayList<ElementImpl>();
      for (ElementImpl e : elements("PARAMETER"))
      {
         if (e.GetModelParameterKind().value() == 5) result.add(e);
      }
      return result.toArray(new ElementImpl[result.size()]);
   }

   public ElementImpl[] GetDistributionDomains() { return elements("DISTRIBUTION_DOMAIN"); }
   public ElementImpl[] GetVariables() { return elements("VARIABLE"); }
   public ElementImpl[] GetUnits() { return elements("UNIT"); }
   public ElementImpl[] GetPorts() { return elements("PORT"); }
   public ElementImpl[] GetSelectors() { return elements("SELECTOR"); }
   public ElementImpl[] GetStreams() { return elements("STREAM"); }

   /** The values of every selector. */
   public ElementImpl[] GetEnumerators()
   {
      List<ElementImpl> result = new ArrayList<ElementImpl>();
      for (ElementImpl selector : elements("SELECTOR"))
      {
         result.addAll(Arrays.asList(selector.enumerators()));
      }
      return result.toArray(new ElementImpl[result.size()]);
   }

   /** The element declared under the name, or none. */
   public ElementImpl FindElementByName(String name)
   {
      return m_Kind == 4 ? null : m_Elements.get(name.toUpperCase(Locale.ROOT));
   }

   /** Renames the declaration and every use of the name in the text. */
   public void RenameElement(String oldName, String newName)
      throws InvalidObjectNameException, ObjectNotFoundException, ObjectAlreadyExistException
   {
      if (FindElementByName(oldName) == null)
      {
         throw new ObjectNotFoundException("'" + oldName + "' not found in " + m_Name, "'" + oldName + "' not found in " + m_Name);
      }
      if (newName == null || !newName.matches("[A-Za-z_][A-Za-z0-9_]*"))
      {
         throw new InvalidObjectNameException("Invalid name '" + newName + "'");
      }
      if (!oldName.equalsIgnoreCase(newName) && m_Elements.containsKey(newName.toUpperCase(Locale.ROOT)))
      {
         throw new ObjectAlreadyExistException("'" + newName + "' already exists in " + m_Name);
      }
      String text = replaceWord(m_Text, oldName, newName);
      ElementImpl element = m_Elements.remove(oldName.toUpperCase(Locale.ROOT));
      m_Elements.put(newName.toUpperCase(Locale.ROOT), element);
      setText(text, parseText(m_Kind, text));
   }

   /** Replaces whole-word uses of a name outside strings and comments. */
   private static String replaceWord(String text, String oldName, String newName)
   {
      StringBuilder sb = new StringBuilder();
      Matcher m = Pattern.compile("(\"[^\"\\n]*\"|#[^\\n]*|\\{[^}]*\\})|(?<![A-Za-z0-9_$])(?i:" + Pattern.quote(oldName)
                                  + ")(?![A-Za-z0-9_])").matcher(text);
      int last = 0;
      while (m.find())
      {
         sb.append(text, last, m.start());
         sb.append(m.group(1) != null ? m.group(1) : newName);
         last = m.end();
      }
      sb.append(text.substring(last));
      return sb.toString();
   }

   /********************************************************************************
    * Editing the declarations: the text is rewritten from the elements
    ********************************************************************************/
   private static final List<String> DECLARATION_ORDER = Arrays.asList(
      "PARAMETER", "DISTRIBUTION_DOMAIN", "UNIT", "PORT", "VARIABLE", "SELECTOR", "STREAM");

   /** An element changed: rewrites the text from the elements and reads it again. */
   void changed()
   {
      rewrite(null, null, null);
   }

   /** Rewrites the declaration sections from the elements, adding one declaration to a section
    * or leaving one element out; other sections keep their text. */
   private void rewrite(String addSection, String addDecl, String removeName)
   {
      StringBuilder sb = new StringBuilder();
      Set<String> done = new LinkedHashSet<String>();
      int addOrder = addSection == null ? -1 : DECLARATION_ORDER.indexOf(addSection);
      for (String[] section : m_Parsed.sourceSections)
      {
         int order = DECLARATION_ORDER.indexOf(section[0]);
         if (addSection != null && !done.contains(addSection) && !sectionPresent(addSection)
             && (order < 0 || order > addOrder))
         {
            declarations(sb, addSection, addSection, addDecl, removeName);
            done.add(addSection);
         }
         if (order >= 0)
         {
            if (done.add(section[0])) declarations(sb, section[0], addSection, addDecl, removeName);
         }
         else if (m_ChangedStatements.contains(section[0]))
         {
            if (done.add(section[0]))
            {
               StringBuilder lines = new StringBuilder();
               for (StatementImpl st : m_Statements.get(section[0]))
               {
                  lines.append("  ").append(st.statementText().replace("\n", "\n  ")).append('\n');
               }
               if (lines.length() > 0) sb.append(section[0]).append('\n').append(lines);
            }
         }
         else
         {
            sb.append(section[1]);
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
         }
      }
      if (addSection != null && !done.contains(addSection))
      {
         declarations(sb, addSection, addSection, addDecl, removeName);
      }
      String text = sb.toString();
      // the statements read so far stay the objects the IME holds: the new text is written from them
      Map<String, List<StatementImpl>> kept = new LinkedHashMap<String, List<StatementImpl>>(m_Statements);
      setText(text, parseText(m_Kind, text));
      m_Statements.putAll(kept);
   }

   private boolean sectionPresent(String section)
   {
      for (String[] s : m_Parsed.sourceSections)
      {
         if (s[0].equals(section)) return true;
      }
      return false;
   }

   private void declarations(StringBuilder sb, String section, String addSection, String addDecl, String removeName)
   {
      StringBuilder lines = new StringBuilder();
      for (ElementImpl e : m_Elements.values())
      {
         if (e.section().equals(section) && (removeName == null || !e.GetIdentifier().equalsIgnoreCase(removeName)))
         {
            lines.append("  ").append(e.declText()).append('\n');
         }
      }
      if (section.equals(addSection)) lines.append("  ").append(addDecl).append('\n');
      if (lines.length() > 0) sb.append(section).append('\n').append(lines);
   }

   private void checkNewName(String name) throws InvalidObjectNameException, ObjectAlreadyExistException
   {
      if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*"))
      {
         throw new InvalidObjectNameException("Invalid name '" + name + "'");
      }
      if (m_Elements.containsKey(name.toUpperCase(Locale.ROOT)))
      {
         throw new ObjectAlreadyExistException("'" + name + "' already exists in " + m_Name);
      }
   }

   private ElementImpl added(String section, String name, String decl)
   {
      rewrite(section, decl, null);
      return m_Elements.get(name.toUpperCase(Locale.ROOT));
   }

   public ElementImpl AddNewModelParameter(String name, DistributionImpl[] distributions, ModelParameterKind kind,
                                           String typeID, String className, ExpressionImpl defaultValue)
      throws InvalidObjectNameException, ObjectAlreadyExistException
   {
      checkNewName(name);
      return added("PARAMETER", name, ElementImpl.parameterDecl(name, distributions, kind, typeID, className,
                                                                  defaultValue == null ? null : defaultValue.GetStringRepresentation()));
   }

   public ElementImpl AddNewModelDistributionDomain(String name, DistributionImpl[] distributions, ExpressionImpl lower,
                                                    ExpressionImpl upper)
      throws InvalidObjectNameException, ObjectAlreadyExistException
   {
      checkNewName(name);
      return added("DISTRIBUTION_DOMAIN", name, name + " AS " + ElementImpl.dimsText(distributions) + "[ "
                   + ExpressionImpl.exprTextOf(lower) + " : " + ExpressionImpl.exprTextOf(upper) + " ]");
   }

   public ElementImpl AddNewModelVariable(String name, DistributionImpl[] distributions, String type)
      throws InvalidObjectNameException, ObjectAlreadyExistException
   {
      checkNewName(name);
      return added("VARIABLE", name, name + " AS " + ElementImpl.dimsText(distributions) + type);
   }

   public void RemoveElementByName(String name) throws ObjectNotFoundException
   {
      if (FindElementByName(name) == null)
      {
         throw new ObjectNotFoundException("'" + name + "' not found in " + m_Name, "'" + name + "' not found in " + m_Name);
      }
      rewrite(null, null, name);
   }

   public DistributionImpl CreateModelDiscreteDistribution(ExpressionImpl lower, ExpressionImpl upper)
   {
      return new DistributionImpl(lower, upper);
   }

   public DistributionImpl CreateModelContinuousDistribution(SPathElement[] path)
   {
      return new DistributionImpl("DISTRIBUTION", ExpressionImpl.pathText(path, path.length));
   }

   public DistributionImpl CreateModelEnumeratedDistribution(ExpressionImpl value)
   {
      return new DistributionImpl("ENUMERATED", value == null ? "" : value.GetStringRepresentation());
   }

   /********************************************************************************
    * Statements: equations, boundary and topology constraints, SET, ASSIGN and
    * INITIALSELECTOR assignments
    ********************************************************************************/
   private List<StatementImpl> statements(String section)
   {
      List<StatementImpl> list = m_Statements.get(section);
      if (list == null)
      {
         boolean assignment = section.equals("SET") || section.equals("ASSIGN") || section.equals("INITIALSELECTOR");
         list = m_Kind == 4 ? new ArrayList<StatementImpl>()
                            : StatementImpl.parse(this, assignment, m_Parsed.sections.get(section));
         m_Statements.put(section, list);
      }
      return list;
   }

   private StatementImpl[] statementArray(String section)
   {
      List<StatementImpl> list = statements(section);
      return list.toArray(new StatementImpl[list.size()]);
   }

   public StatementImpl[] GetConstraints() { return statementArray("EQUATION"); }
   public StatementImpl[] GetBoundaryConditions() { return statementArray("BOUNDARY"); }
   public StatementImpl[] GetTopologyConstraints() { return statementArray("TOPOLOGY"); }
   public StatementImpl[] GetParameterAssignments() { return statementArray("SET"); }
   public StatementImpl[] GetInputs() { return statementArray("ASSIGN"); }
   public StatementImpl[] GetSelectorAssignments() { return statementArray("INITIALSELECTOR"); }

   public void RemoveParameterAssignment(StatementImpl s) { removeStatement("SET", s); }
   public void RemoveInputAssignment(StatementImpl s) { removeStatement("ASSIGN", s); }
   public void RemoveSelectorAssignment(StatementImpl s) { removeStatement("INITIALSELECTOR", s); }
   public void RemoveConstraint(StatementImpl s) { removeStatement("EQUATION", s); }
   public void RemoveBoundaryCondition(StatementImpl s) { removeStatement("BOUNDARY", s); }
   public void RemoveTopologyConstraint(StatementImpl s) { removeStatement("TOPOLOGY", s); }

   private void removeStatement(String section, StatementImpl s)
   {
      if (statements(section).remove(s))
      {
         m_ChangedStatements.add(section);
         statementsChanged();
      }
   }

   /** A statement list changed: the text is written again. */
   void statementsChanged()
   {
      for (Map.Entry<String, List<StatementImpl>> e : m_Statements.entrySet())
      {
         m_ChangedStatements.add(e.getKey());
      }
      rewrite(null, null, null);
   }

   /********************************************************************************
    * Expression factory (expressions are kept as text)
    ********************************************************************************/
   public ExpressionImpl CreateIntegerConstantNode(int constant) { return ExpressionImpl.of(Integer.toString(constant)); }
   public ExpressionImpl CreateRealConstantNode(double constant) { return ExpressionImpl.of(ExpressionImpl.realText(constant)); }
   public ExpressionImpl CreateLogicalConstantNode(boolean constant) { return ExpressionImpl.of(constant ? "TRUE" : "FALSE"); }
   public ExpressionImpl CreateStringConstantNode(String constant) { return ExpressionImpl.of("\"" + constant + "\""); }

   public ExpressionImpl CreateOrderedSetConstantNode(String[] constant)
   {
      StringBuilder sb = new StringBuilder("[");
      for (int i = 0; i < constant.length; i++)
      {
         if (i > 0) sb.append(", ");
         sb.append('"').append(constant[i]).append('"');
      }
      return ExpressionImpl.of(sb.append(']').toString());
   }

   public ExpressionImpl CreateTimeNode()
   {
      return ExpressionImpl.of("TIME");
   }

   public ExpressionImpl CreateReferenceNode(SPathElement[] path, boolean findable)
   {
      return ExpressionImpl.of(GetPathAsString(path));
   }

   public ExpressionImpl CreateUnaryMinusNode(ExpressionImpl expr)
   {
      return ExpressionImpl.of("-" + ExpressionImpl.operand(expr));
   }

   public ExpressionImpl CreateLogicalNotNode(ExpressionImpl expr)
   {
      return ExpressionImpl.of("NOT " + ExpressionImpl.operand(expr));
   }

   public ExpressionImpl CreateAlgebraicLogicalOperatorNode(AlgebraicLogicalOperatorKind kind, ExpressionImpl left,
                                                            ExpressionImpl right)
   {
      return ExpressionImpl.of(ExpressionImpl.operand(left) + " " + ExpressionImpl.operatorText(kind) + " "
                               + ExpressionImpl.operand(right));
   }

   public String GetPathAsString(SPathElement[] path)
   {
      return ExpressionImpl.pathText(path, path.length);
   }

   public String GetBasePathAsString(SPathElement[] path)
   {
      return ExpressionImpl.pathText(path, Math.max(0, path.length - 1));
   }

   /** A path is valid when its first element is declared here. */
   public void CheckPath(SPathElement[] path) throws InvalidObjectNameException
   {
      if (path.length == 0 || !m_Elements.containsKey(path[0].m_Name.toUpperCase(Locale.ROOT)))
      {
         throw new InvalidObjectNameException("'" + ExpressionImpl.pathText(path, path.length) + "' is not declared in "
                                              + m_Name);
      }
   }

   public void CheckPathElement(SPathElement element) throws InvalidObjectNameException
   {
      if (element.m_Name == null || !element.m_Name.matches("[A-Za-z_][A-Za-z0-9_]*"))
      {
         throw new InvalidObjectNameException("Invalid name '" + element.m_Name + "'");
      }
   }

   /********************************************************************************
    * Process
    ********************************************************************************/
   public ExecutionOptionsImpl GetExecutionOptions()
   {
      return m_ExecutionOptions;
   }

   public ExecutionOptionsImpl SetNewExecutionOptionSpecification() throws ObjectAlreadyExistException
   {
      if (m_ExecutionOptions != null)
      {
         throw new ObjectAlreadyExistException("The execution options of " + m_Name + " already exist");
      }
      m_ExecutionOptions = new ExecutionOptionsImpl();
      m_ExecutionOptions.setExplicit();
      return m_ExecutionOptions;
   }

   public String[] GetMonitoredVariables()
   {
      return m_Parsed.monitored.toArray(new String[m_Parsed.monitored.size()]);
   }

   /** The INITIAL section, or none. */
   public InitialConditionsImpl GetInitialConditions()
   {
      String initial = m_Parsed.sections.get("INITIAL");
      if (initial == null) return null;
      if (m_Initial == null || !m_Initial.text().equals(initial)) m_Initial = new InitialConditionsImpl(initial);
      return m_Initial;
   }

   /** The initialisation procedure the text invokes, or none. */
   public ServerObject GetISInvoke()
   {
      String ip = m_Parsed.sections.get("INITIALISATION_PROCEDURE");
      if (ip == null) return null;
      if (m_ISInvoke == null || !m_ISInvoke.text().equals(ip)) m_ISInvoke = new InitialConditionsImpl.ISInvokeImpl(ip);
      return m_ISInvoke;
   }

   /** No PRESET section: no preset specification; one the stand-in does not model otherwise. */
   public ServerObject GetPresets()
   {
      if (m_Parsed.sections.get("PRESET") == null) return null;
      throw new org.omg.CORBA.NO_IMPLEMENT("PRESET sections are not modelled by the stand-in object server");
   }

   /** Empties the entity. */
   public void Clear()
   {
      setText("", parseText(m_Kind, ""));
   }

   /********************************************************************************
    * Variable type (DECLARE TYPE)
    ********************************************************************************/
   public double GetDefaultValue()
   {
      return m_Parsed.typeDefault == null ? 0 : m_Parsed.typeDefault.doubleValue();
   }

   public double GetLowerBound()
   {
      return m_Parsed.typeLower == null ? 0 : m_Parsed.typeLower.doubleValue();
   }

   public double GetUpperBound()
   {
      return m_Parsed.typeUpper == null ? 0 : m_Parsed.typeUpper.doubleValue();
   }

   public String GetUnitsOfMeasurement()
   {
      return m_Parsed.typeUnit;
   }

   public void SetDefaultValue(double value) { setVariableType(value, GetLowerBound(), GetUpperBound(), GetUnitsOfMeasurement()); }
   public void SetLowerBound(double value) { setVariableType(GetDefaultValue(), value, GetUpperBound(), GetUnitsOfMeasurement()); }
   public void SetUpperBound(double value) { setVariableType(GetDefaultValue(), GetLowerBound(), value, GetUnitsOfMeasurement()); }
   public void SetUnitsOfMeasurement(String unit) { setVariableType(GetDefaultValue(), GetLowerBound(), GetUpperBound(), unit); }

   private void setVariableType(double def, double lower, double upper, String unit)
   {
      String text = "= " + ExpressionImpl.realText(def) + " : " + ExpressionImpl.realText(lower) + " : "
                    + ExpressionImpl.realText(upper)
                    + (unit == null || unit.length() == 0 ? "" : " UNIT = \"" + unit + "\"");
      setText(text, parseText(m_Kind, text));
   }

   /********************************************************************************
    * Stream type (DECLARE STREAM): "IS field, field, ..."
    ********************************************************************************/
   public String[] GetFieldNames()
   {
      String t = m_Text.trim();
      if (t.toUpperCase(Locale.ROOT).startsWith("IS")) t = t.substring(2);
      List<String> names = new ArrayList<String>();
      for (String s : t.split(","))
      {
         if (s.trim().length() > 0) names.add(s.trim());
      }
      return names.toArray(new String[names.size()]);
   }

   public void SetFieldNames(String[] names)
   {
      StringBuilder sb = new StringBuilder("IS ");
      for (int i = 0; i < names.length; i++)
      {
         if (i > 0) sb.append(", ");
         sb.append(names[i]);
      }
      setText(sb.toString(), parseText(m_Kind, sb.toString()));
   }

   /********************************************************************************
    * Activity files (optimisation, experiments, experiment design): the head keywords
    ********************************************************************************/
   /** The variance model keywords, in the order of the IDL's variance model kinds after the unspecified one. */
   private static final String[] VARIANCE_MODELS = {
      "CONSTANT_VARIANCE", "CONSTANT_RELATIVE_VARIANCE", "HETEROSCEDASTIC", "LINEAR_VARIANCE"};

   /** The text after a keyword that starts a line, up to the next blank line; null if none. */
   private String keywordValue(String keyword)
   {
      Matcher m = Pattern.compile("(?mi)^\\s*" + keyword + "\\b[ \\t]*\\n?((?:[ \\t]*\\S.*(?:\\n|$))*)").matcher(m_Text);
      return m.find() ? m.group(1).trim() : null;
   }

   /** value : lower : upper, or value [lower : upper] when fixed; a value of -1 when absent. */
   private static BoundedQuantity boundedQuantity(String text)
   {
      if (text == null) return new BoundedQuantity(-1, false, 0, 0);
      String[] parts = text.replace('[', ':').replace("]", "").split(":");
      double[] v = new double[3];
      for (int i = 0; i < 3; i++)
      {
         v[i] = i < parts.length ? Double.parseDouble(parts[i].trim()) : v[0];
      }
      return new BoundedQuantity(v[0], text.indexOf('[') >= 0, v[1], v[2]);
   }

   public String GetProcessName()
   {
      String name = keywordValue("PROCESS");
      return name == null ? "" : name.split("\\s+")[0];
   }

   /** STEADY_STATE as the head keyword, not under INITIAL_CONDITION. */
   public boolean IsSteadyState()
   {
      return Pattern.compile("(?i)^(\\s|\\{[^}]*\\}|#.*)*STEADY_STATE\\b").matcher(m_Text).find();
   }

   public boolean IsInitialSteadyState()
   {
      return Pattern.compile("(?mi)^\\s*INITIAL_CONDITION\\s+STEADY_STATE\\b").matcher(m_Text).find();
   }

   public BoundedQuantity GetExperimentDuration()
   {
      return boundedQuantity(keywordValue("EXPERIMENT_DURATION"));
   }

   public DesignCriterionKind GetDesignCriterionKind()
   {
      String kind = keywordValue("DESIGN_CRITERION");
      int index = kind == null ? -1 : Arrays.asList("A_OPTIMAL", "D_OPTIMAL", "E_OPTIMAL").indexOf(kind.toUpperCase(Locale.ROOT));
      return DesignCriterionKind.from_int(index < 0 ? DesignCriterionKind._EDK_UNSPECIFIED : index);
   }

   public OptimisationType GetOptimisationType()
   {
      String type = keywordValue("OPTIMISATION_TYPE");
      int index = type == null ? -1 : Arrays.asList("DYNAMIC", "STEADY_STATE", "POINT").indexOf(type.toUpperCase(Locale.ROOT));
      return index == 0 ? OptimisationType.OT_DYNAMIC : index == 1 ? OptimisationType.OT_STEADYSTATE
         : index == 2 ? OptimisationType.OT_POINT : OptimisationType.OT_UNSPECIFIED;
   }

   public boolean IsDynamicOptimisation() { return GetOptimisationType() == OptimisationType.OT_DYNAMIC; }
   public boolean IsSteadyStateOptimisation() { return GetOptimisationType() == OptimisationType.OT_STEADYSTATE; }
   public boolean IsPointOptimisation() { return GetOptimisationType() == OptimisationType.OT_POINT; }

   public BoundedQuantity GetTimeHorizon()
   {
      return boundedQuantity(keywordValue("HORIZON"));
   }

   public int GetControlIntervalCount()
   {
      String count = keywordValue("INTERVALS");
      return count == null ? 0 : Integer.parseInt(count.split("\\s+")[0]);
   }

   public boolean IsMaximiseObjective()
   {
      return keywordValue("MAXIMISE") != null;
   }

   /** The variable after MAXIMISE or MINIMISE, element by element. */
   public SimplePathElement[] GetObjectiveFunctionVariable()
   {
      String variable = keywordValue(IsMaximiseObjective() ? "MAXIMISE" : "MINIMISE");
      List<SimplePathElement> path = new ArrayList<SimplePathElement>();
      for (String element : variable == null ? new String[0] : variable.split("\\s+")[0].split("\\."))
      {
         path.add(new SimplePathElement(element, new SimpleDistributionIndex[0]));
      }
      return path.toArray(new SimplePathElement[path.size()]);
   }

   /** The optimisation's (and the experiments') blocks headed by a keyword line: group 1 the variable on the
    * next line, group 2 the lines after it up to a blank line; none for the other kinds, which ask these under other types. */
   private Matcher blocks(String keyword)
   {
      return Pattern.compile("(?mi)^[ \\t]*" + keyword + "[ \\t]*\\n[ \\t]*(\\S.*)\\n?((?:[ \\t]*\\S.*(?:\\n|$))*)")
         .matcher(m_Kind == 6 || m_Kind == 7 || m_Kind == 9 ? m_Text : "");
   }

   /** A variable path, element by element. */
   private static SimplePathElement[] simplePath(String variable)
   {
      List<SimplePathElement> path = new ArrayList<SimplePathElement>();
      for (String element : variable.trim().split("\\."))
      {
         path.add(new SimplePathElement(element, new SimpleDistributionIndex[0]));
      }
      return path.toArray(new SimplePathElement[path.size()]);
   }

   /** INTERVALS: the count, then one value : lower : upper a line; a performed experiment's as the values alone. */
   public Object GetAllControlIntervals()
   {
      String list = m_Kind == 6 || m_Kind == 7 || m_Kind == 9 ? keywordValue("INTERVALS") : null;
      String[] lines = list == null ? new String[1] : list.split("\\n");
      BoundedQuantity[] intervals = new BoundedQuantity[lines.length - 1];
      for (int i = 0; i < intervals.length; i++)
      {
         intervals[i] = boundedQuantity(lines[i + 1].trim());
      }
      if (m_Kind != 7) return intervals;
      double[] lengths = new double[intervals.length];
      for (int i = 0; i < lengths.length; i++)
      {
         lengths[i] = intervals[i].m_Value;
      }
      return lengths;
   }

   /** The performed experiment's controls (as ExperimentControl), the optimisation's and the experiment to be designed's (as Control). */
   public Object GetAllControls()
   {
      return m_Kind == 7 ? performedControls() : optimisationControls();
   }

   /** A performed experiment's TIME_INVARIANT (a value) and PIECEWISE_CONSTANT (a value an interval) controls;
    * the INITIAL_VALUE / INITIAL_PROFILE line of the extended form is skipped. */
   private ExperimentControl[] performedControls()
   {
      List<ExperimentControl> controls = new ArrayList<ExperimentControl>();
      for (String keyword : new String[] {"TIME_INVARIANT", "PIECEWISE_CONSTANT"})
      {
         Matcher m = blocks(keyword);
         while (m.find())
         {
            List<Double> values = new ArrayList<Double>();
            for (String line : m.group(2).trim().split("\\s*\\n\\s*"))
            {
               if (line.length() > 0 && !line.toUpperCase(Locale.ROOT).startsWith("INITIAL_")) values.add(boundedQuantity(line).m_Value);
            }
            if (values.isEmpty()) continue;
            ExperimentControlValues control = new ExperimentControlValues();
            if (keyword.equals("TIME_INVARIANT"))
            {
               control.TimeInvariantValue(values.get(0));
            }
            else
            {
               double[] profile = new double[values.size()];
               for (int i = 0; i < profile.length; i++)
               {
                  profile[i] = values.get(i);
               }
               control.PiecewiseConstantValues(profile);
            }
            controls.add(new ExperimentControl(simplePath(m.group(1)), control));
         }
      }
      return controls.toArray(new ExperimentControl[controls.size()]);
   }

   /** INITIAL_CONDITION lines "variable value" (STEADY_STATE skipped): a performed experiment's as PathWithValue,
    * an experiment to be designed's, "variable value : lower : upper", as PathWithBoundedQuantity. */
   public Object GetAllInitialConditions()
   {
      String list = m_Kind == 7 || m_Kind == 9 ? keywordValue("INITIAL_CONDITION") : null;
      List<PathWithValue> conditions = new ArrayList<PathWithValue>();
      List<PathWithBoundedQuantity> bounded = new ArrayList<PathWithBoundedQuantity>();
      for (String line : list == null ? new String[0] : list.split("\\n"))
      {
         String[] parts = line.trim().split("\\s+", 2);
         if (parts.length < 2) continue;
         conditions.add(new PathWithValue(simplePath(parts[0]), boundedQuantity(parts[1]).m_Value));
         bounded.add(new PathWithBoundedQuantity(simplePath(parts[0]), boundedQuantity(parts[1])));
      }
      if (m_Kind != 7) return bounded.toArray(new PathWithBoundedQuantity[bounded.size()]);
      return conditions.toArray(new PathWithValue[conditions.size()]);
   }

   /** MEASURE blocks: the variable, USE_SENSOR and the sensor when set, then (a performed experiment's) "time value"
    * lines; the experiment to be designed's under its own Measurement, the variable and the sensor alone. */
   public Object GetAllMeasurements()
   {
      List<Measurement> measurements = new ArrayList<Measurement>();
      List<valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement> designed =
         new ArrayList<valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement>();
      Matcher m = blocks("MEASURE");
      while (m.find())
      {
         String[] lines = m.group(2).trim().split("\\s*\\n\\s*");
         boolean sensor = lines.length > 1 && lines[0].equalsIgnoreCase("USE_SENSOR");
         List<TimeValue> values = new ArrayList<TimeValue>();
         for (int i = sensor ? 2 : 0; i < lines.length; i++)
         {
            String[] tv = lines[i].split("\\s+");
            if (tv.length == 2) values.add(new TimeValue(Double.parseDouble(tv[0]), Double.parseDouble(tv[1])));
         }
         SimplePathElement[] sensorPath = sensor ? simplePath(lines[1]) : new SimplePathElement[0];
         measurements.add(new Measurement(simplePath(m.group(1)), new MeasurementAttributes(
            sensorPath, values.toArray(new TimeValue[values.size()]))));
         designed.add(new valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement(simplePath(m.group(1)), sensorPath));
      }
      if (m_Kind != 7) return designed.toArray(new valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement[designed.size()]);
      return measurements.toArray(new Measurement[measurements.size()]);
   }

   /** The experiment to be designed's SENSOR blocks: the sensor (none when the block opens with the variance model),
    * the variance model "KIND (quantity[ ; quantity])", MINIMUM_TIME_BETWEEN_MEASUREMENTS and EARLIEST_MEASUREMENT_TIME
    * each with its value on the next line, then MEASUREMENT_TIMES: EQUIDISTANT (count), or OPTIMISED or FIXEDPOINT
    * and one time a line. None for the performed experiment, which asks them under another type. */
   public Object GetAllMeasurementSensors()
   {
      if (m_Kind != 9) return new valviza.gPROMS.MeasurementSensor[0];
      List<MeasurementSensor> sensors = new ArrayList<MeasurementSensor>();
      Matcher m = blocks("SENSOR");
      while (m.find())
      {
         String block = m.group(1) + "\n" + m.group(2);
         VarianceModel variance = varianceModel(block);
         SamplingPoints sampling = new SamplingPoints();
         Matcher count = Pattern.compile("(?i)\\bMEASUREMENT_TIMES\\s+EQUIDISTANT\\s*\\(\\s*(\\d+)").matcher(block);
         Matcher points = Pattern.compile("(?i)\\bMEASUREMENT_TIMES\\s+(OPTIMISED|FIXEDPOINT)\\b\\s*([\\s\\S]*)").matcher(block);
         if (count.find())
         {
            sampling.NumberOfPoints(Integer.parseInt(count.group(1)));
         }
         else if (points.find())
         {
            String[] texts = points.group(2).trim().length() == 0 ? new String[0] : points.group(2).trim().split("\\s+");
            double[] times = new double[texts.length];
            for (int i = 0; i < times.length; i++)
            {
               times[i] = Double.parseDouble(texts[i]);
            }
            if (points.group(1).equalsIgnoreCase("OPTIMISED")) sampling.OptimisedPoints(times);
            else sampling.FixedPoints(times);
         }
         else
         {
            sampling._default();
         }
         String minimum = lineAfter(block, "MINIMUM_TIME_BETWEEN_MEASUREMENTS");
         String earliest = lineAfter(block, "EARLIEST_MEASUREMENT_TIME");
         boolean named = m.group(1).indexOf('(') < 0;
         sensors.add(new MeasurementSensor(named ? simplePath(m.group(1)) : new SimplePathElement[0], new MeasurementSensorAttributes(
            variance, minimum == null ? 0 : Double.parseDouble(minimum), earliest == null ? 0 : Double.parseDouble(earliest), sampling)));
      }
      return sensors.toArray(new MeasurementSensor[sensors.size()]);
   }

   /** The variance model "KIND (quantity[ ; quantity])" on a line of a block; the default when none. */
   private static VarianceModel varianceModel(String block)
   {
      VarianceModel variance = new VarianceModel();
      Matcher model = Pattern.compile("(?mi)^[ \\t]*(" + String.join("|", VARIANCE_MODELS) + ")\\s*\\((.*)\\)").matcher(block);
      if (model.find())
      {
         String[] texts = model.group(2).split(";");
         BoundedQuantity[] q = new BoundedQuantity[2];
         for (int i = 0; i < 2; i++)
         {
            String text = texts[Math.min(i, texts.length - 1)].trim();
            q[i] = boundedQuantity(text);
            q[i].m_Fixed |= text.indexOf(':') < 0; // the writer leaves out the (equal) bounds of a fixed value
         }
         switch (Arrays.asList(VARIANCE_MODELS).indexOf(model.group(1).toUpperCase(Locale.ROOT)))
         {
            case 0: variance.ConstantOmega(q[0]); break;
            case 1: variance.ConstantRelativeOmega(q[0]); break;
            case 2: variance.Heteroscedastic(new HeteroscedasticValues(q[0], q[1])); break;
            default: variance.LinearVariance(new LinearVarianceValues(q[0], q[1]));
         }
      }
      else
      {
         variance._default();
      }
      return variance;
   }

   /** MEASUREMENT_GROUP blocks, as the program's MeasureGroup writes them: DEFAULT_GROUP, the variance model, then
    * SENSOR and the sensor on the next line, optionally followed by EXPERIMENTS and one experiment a line. */
   public MeasurementGroupAttributes[] GetAllMeasurementGroups()
   {
      List<MeasurementGroupAttributes> groups = new ArrayList<MeasurementGroupAttributes>();
      Matcher m = Pattern.compile("(?mi)^[ \\t]*MEASUREMENT_GROUP[ \\t]*\\n((?:[ \\t]*\\S.*(?:\\n|$))*)").matcher(m_Text);
      while (m.find())
      {
         boolean asDefault = false;
         List<SensorReference> sensors = new ArrayList<SensorReference>();
         List<String> experiments = null;
         String[] lines = m.group(1).trim().split("\\s*\\n\\s*");
         for (int i = 0; i < lines.length; i++)
         {
            if (lines[i].equalsIgnoreCase("DEFAULT_GROUP"))
            {
               asDefault = true;
            }
            else if (lines[i].equalsIgnoreCase("SENSOR") && i + 1 < lines.length)
            {
               experiments = null;
               sensors.add(new SensorReference(simplePath(lines[++i]), new String[0]));
            }
            else if (lines[i].equalsIgnoreCase("EXPERIMENTS") && !sensors.isEmpty())
            {
               experiments = new ArrayList<String>();
            }
            else if (experiments != null)
            {
               experiments.add(lines[i]);
               sensors.get(sensors.size() - 1).m_Experiments = experiments.toArray(new String[experiments.size()]);
            }
         }
         groups.add(new MeasurementGroupAttributes(asDefault, varianceModel(m.group(1)), 0, 0,
            sensors.toArray(new SensorReference[sensors.size()])));
      }
      return groups.toArray(new MeasurementGroupAttributes[groups.size()]);
   }

   /** The line after a keyword line of the text, trimmed; null if none. */
   private static String lineAfter(String text, String keyword)
   {
      Matcher m = Pattern.compile("(?mi)^[ \\t]*" + keyword + "[ \\t]*\\n[ \\t]*(\\S.*)").matcher(text);
      return m.find() ? m.group(1).trim() : null;
   }

   /** Real TIME_INVARIANT (INITIAL_VALUE), PIECEWISE_CONSTANT and PIECEWISE_LINEAR (INITIAL_PROFILE) controls, a
    * linear one's start and end of each interval on a line two spaces apart (or on lines of their own); typed ones are not read. */
   private Control[] optimisationControls()
   {
      List<Control> controls = new ArrayList<Control>();
      for (String keyword : new String[] {"TIME_INVARIANT", "PIECEWISE_CONSTANT", "PIECEWISE_LINEAR"})
      {
         Matcher m = blocks(keyword);
         while (m.find())
         {
            String[] lines = m.group(2).trim().split(keyword.equals("PIECEWISE_LINEAR") ? "\\s*\\n\\s*| {2,}" : "\\s*\\n\\s*");
            boolean invariant = keyword.equals("TIME_INVARIANT");
            if (!lines[0].equalsIgnoreCase(invariant ? "INITIAL_VALUE" : "INITIAL_PROFILE") || invariant && lines.length < 2) continue;
            BoundedQuantity[] values = new BoundedQuantity[lines.length - 1];
            for (int i = 0; i < values.length; i++)
            {
               values[i] = boundedQuantity(lines[i + 1]);
            }
            ControlValues control = new ControlValues();
            TypedQuantity value = new TypedQuantity();
            TypedQuantityList profile = new TypedQuantityList();
            if (invariant)
            {
               value.RealValue(values[0]);
               control.InvariantValue(value);
            }
            else if (keyword.equals("PIECEWISE_CONSTANT"))
            {
               profile.RealValues(values);
               control.PWConstantValues(profile);
            }
            else
            {
               BoundedQuantity[] start = new BoundedQuantity[values.length / 2];
               BoundedQuantity[] end = new BoundedQuantity[start.length];
               for (int i = 0; i < start.length; i++)
               {
                  start[i] = values[2 * i];
                  end[i] = values[2 * i + 1];
               }
               control.PWLinearValues(new LinearControlValues(start, end));
            }
            controls.add(new Control(simplePath(m.group(1)), control));
         }
      }
      return controls.toArray(new Control[controls.size()]);
   }

   /** ENDPOINT_EQUALITY (the value) and ENDPOINT_INEQUALITY (lower : upper) blocks. */
   public EndPointConstraint[] GetAllEndPointConstraints()
   {
      List<EndPointConstraint> constraints = new ArrayList<EndPointConstraint>();
      for (String keyword : new String[] {"ENDPOINT_EQUALITY", "ENDPOINT_INEQUALITY"})
      {
         Matcher m = blocks(keyword);
         while (m.find())
         {
            String[] value = m.group(2).trim().split(":");
            EndPointConstraintValues values = new EndPointConstraintValues();
            if (value.length == 1) values.Value(Double.parseDouble(value[0].trim()));
            else values.Bounds(new RealRange(Double.parseDouble(value[0].trim()), Double.parseDouble(value[1].trim())));
            constraints.add(new EndPointConstraint(simplePath(m.group(1)), values));
         }
      }
      return constraints.toArray(new EndPointConstraint[constraints.size()]);
   }

   /** INTERIORPOINT blocks: lower : upper, or VARYING and one lower : upper a line. */
   public InteriorPointConstraint[] GetAllInteriorPointConstraints()
   {
      List<InteriorPointConstraint> constraints = new ArrayList<InteriorPointConstraint>();
      Matcher m = blocks("INTERIORPOINT");
      while (m.find())
      {
         String[] lines = m.group(2).trim().split("\\s*\\n\\s*");
         boolean varying = lines[0].equalsIgnoreCase("VARYING");
         RealRange[] ranges = new RealRange[varying ? lines.length - 1 : 1];
         for (int i = 0; i < ranges.length; i++)
         {
            String[] range = lines[varying ? i + 1 : i].split(":");
            ranges[i] = new RealRange(Double.parseDouble(range[0].trim()), Double.parseDouble(range[1].trim()));
         }
         InteriorPointConstraintValues values = new InteriorPointConstraintValues();
         if (varying) values.VaryingBounds(ranges);
         else values.NonVaryingBounds(ranges[0]);
         constraints.add(new InteriorPointConstraint(simplePath(m.group(1)), values));
      }
      return constraints.toArray(new InteriorPointConstraint[constraints.size()]);
   }

   /** EXPERIMENTS (estimation, called without a kind), EXPERIMENTS_PERFORMED or EXPERIMENTS_TO_BE_DESIGNED: one a line, [name] ignored. */
   public IgnorableName[] GetAllExperiments(ExperimentKind kind)
   {
      String list = keywordValue(kind == null ? "EXPERIMENTS" : kind.value() == ExperimentKind._EMK_PERFORMED
                                 ? "EXPERIMENTS_PERFORMED" : "EXPERIMENTS_TO_BE_DESIGNED");
      List<IgnorableName> names = new ArrayList<IgnorableName>();
      for (String line : list == null ? new String[0] : list.split("\\n"))
      {
         String name = line.trim();
         boolean ignored = name.startsWith("[");
         names.add(new IgnorableName(ignored ? name.replaceAll("[\\[\\]]", "").trim() : name, ignored));
      }
      return names.toArray(new IgnorableName[names.size()]);
   }

   /** ESTIMATE blocks: the parameters ("a, b", a scope as "Scope":path), then value : lower : upper. */
   public ParameterSet[] GetAllEstimatedParameterSets()
   {
      List<ParameterSet> sets = new ArrayList<ParameterSet>();
      Matcher m = Pattern.compile("(?mi)^\\s*ESTIMATE[ \\t]*\\n(.*)\\n(.*)").matcher(m_Text);
      while (m.find())
      {
         List<ScopedSimplePath> paths = new ArrayList<ScopedSimplePath>();
         for (String name : m.group(1).split(","))
         {
            int colon = name.lastIndexOf(':');
            List<SimplePathElement> path = new ArrayList<SimplePathElement>();
            for (String element : name.substring(colon + 1).trim().split("\\."))
            {
               path.add(new SimplePathElement(element, new SimpleDistributionIndex[0]));
            }
            paths.add(new ScopedSimplePath(colon < 0 ? "" : name.substring(0, colon).replace("\"", "").trim(),
                                           path.toArray(new SimplePathElement[path.size()])));
         }
         sets.add(new ParameterSet(paths.toArray(new ScopedSimplePath[paths.size()]),
                                   new ParameterSetAttributes(boundedQuantity(m.group(2).trim()), 1.0)));
      }
      return sets.toArray(new ParameterSet[sets.size()]);
   }
}
