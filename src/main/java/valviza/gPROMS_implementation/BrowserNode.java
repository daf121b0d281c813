/*
 * Lazily builds a browsable Swing tree over live CORBA objects and the arrays and values they
 * return. Each node holds a key and a user object. isLeaf uses reflection to decide whether the
 * node can expand, and createImmediateChildren fills the children once, either one per array
 * element or one per public Get/Is method, setting a flag that removeAllChildren clears. Child
 * CORBA objects are narrowed through Helper classes found by scanning valviza.gPROMS on the class
 * path and ordering its interfaces by inheritance. Values such as cross-references and
 * descriptions are not fetched during expansion; they are left as placeholder strings and can be
 * requested through the public accessor methods.
 */
package valviza.gPROMS_implementation;

import com.google.common.base.Predicate;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.omg.CORBA.portable.IDLEntity;

import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder;
import valviza.gPROMS.IProject;
import valviza.gPROMS.IProjectHelper;
import valviza.gPROMS.IWorkspace;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.Graph;

/**
 * A tree node holding an object or an array of objects under a string key.
 *
 * It overrides isLeaf to use Java reflection on the contained object or array,
 * and createImmediateChildren creates all the children on demand.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class BrowserNode extends DefaultMutableTreeNode {
    // Helper classes for the interfaces found by the package scan, in the order of the inheritance
    // graph's topological sort. Filled once by initCORBAInterfaceHelpers and shared by all nodes.
    private static Class[] s_CORBAInterfaceHelpers = null;
    private String m_Key = null;
    // Set once createImmediateChildren has run, so later expansions don't add the children a
    // second time; reset by removeAllChildren.
    private boolean m_ChildrenCreated = false;

    public BrowserNode(String key, Object value) {
        super(value);
        m_Key = key;
    }

    public boolean getChildrenCreated() {
        return m_ChildrenCreated;
    }

    private void setChildrenCreated(boolean childrenCreated) {
        m_ChildrenCreated = childrenCreated;
    }

    public String getKey() {
        return m_Key;
    }

    /** add a new child to this BrowserNode, no matter what it is */
    public void add(MutableTreeNode newChild) {
        // Children of a non-array node are kept in case-insensitive order of their toString
        // labels. Array children keep element order, because string order would put "[10]" before
        // "[2]".
        if (!isArray()) // if not an Array...
        {                   // ...implement a sorted insertion of the children

             int pos = 0;
             String s = newChild.toString();
             Enumeration e = children();
             while (e.hasMoreElements()) {
                 MutableTreeNode n = (MutableTreeNode) e.nextElement();
                 // The new child goes before the first existing child that sorts strictly after
                 // it, so equal labels land after the ones already there. For example, children
                 // "Alpha" and "Gamma" plus a new "beta" give pos 1.
                 if (n.toString().compareToIgnoreCase(s) > 0)
                     break;
                 pos++;
             }
             insert(newChild, pos);
        } else
           super.add(newChild);
    }

    /** Recursively print yourself and your children */
    void printTree(PrintStream out, int indent, boolean all, IWorkspace wsp) {
        // Indents by four spaces per level, so a node at indent 2 is printed after 8 spaces.
        String s = "";
        for (int i = 0; i < indent * 4; i++)
            s += " ";
        s += toString();
        out.println(s);

        for (int i = 0; i < getChildCount(); i++) {
            // With all set, each child's children are created before that child is printed and
            // recursed into, so the whole reachable tree gets expanded. Otherwise only children
            // that already exist are printed.
            if (all)
                 ((BrowserNode) getChildAt(i)).createImmediateChildren(wsp);
            ((BrowserNode) getChildAt(i)).printTree(out, indent + 1, all, wsp);
        }
    }

    public boolean isArray() {
        if (getUserObject() != null)
            return getUserObject().getClass().isArray();
      return false;
    }

    // Calls a public no-argument method by name on the CORBA user object and casts the result to
    // String. Any failure, including a missing method or a non-String result, yields null, as does
    // a user object that isn't a CORBA object.
    private String callMethod(String methodName) {
      if (getUserObject() instanceof org.omg.CORBA.Object) {
        org.omg.CORBA.Object obj = (org.omg.CORBA.Object) getUserObject();
        try {
          Method m = obj.getClass().getMethod(methodName, (Class[]) null);
          return (String) m.invoke(obj, (Object[]) null);
        } catch (Exception ex) {
          return null;
        }
      }
      return null;
    }

    public String getIdentifier() { return callMethod("GetIdentifier"); }
    public String getStringRepresentation() { return callMethod("GetStringRepresentation"); }
    public String getDescription() { return callMethod("GetDescription"); }

    // Takes the object's string form and drops the leading runtime class name plus one separator
    // character, so it relies on that string beginning with the class name.
    public String getIOR() {
      if (getUserObject() instanceof org.omg.CORBA.Object) {
        org.omg.CORBA.Object corbaObj = (org.omg.CORBA.Object) getUserObject();
        return corbaObj.toString().substring(corbaObj.getClass().getName().length() + 1);
      }
      return null;
    }

    // Looks up GetAllImmediateXReferences or GetAllXReferences (chosen by immediate) by reflection
    // on the object's runtime class. A CyclicDependencyException thrown by the call arrives
    // wrapped in InvocationTargetException and is unwrapped and rethrown. Any other failure is
    // logged through Debug.caught and gives null, as does a non-CORBA user object.
    public IMajorEntity[] getXReferences(boolean immediate, boolean searchLibs, UnresolvedEntityListHolder unresolvedRefs) throws CyclicDependencyException {
      if (getUserObject() instanceof org.omg.CORBA.Object) {
        org.omg.CORBA.Object obj = (org.omg.CORBA.Object) getUserObject();
        try {
          String methodName = (immediate) ? "GetAllImmediateXReferences" : "GetAllXReferences";
          Method m = obj.getClass().getMethod(methodName, boolean.class, UnresolvedEntityListHolder.class);
          return (IMajorEntity[]) m.invoke(obj, (searchLibs ? Boolean.TRUE : Boolean.FALSE), unresolvedRefs);
        } catch (InvocationTargetException ex) {
          if (ex.getTargetException() instanceof CyclicDependencyException) {
            throw (CyclicDependencyException) ex.getTargetException();
          } else {
            Debug.caught(ex.getTargetException());
            return null;
          }
        } catch (Exception ex) {
          Debug.caught(ex);
          return null;
        }
      }
      return null;
    }

    // Same lookup and error handling as getXReferences, but picks GetImmediateXReferencesOfKind or
    // GetAllXReferencesOfKind and passes kind first.
    public IMajorEntity[] getXReferencesOfKind(MajorEntityKind kind, boolean immediate, boolean searchLibs, UnresolvedEntityListHolder unresolvedRefs) throws CyclicDependencyException {
      if (getUserObject() instanceof org.omg.CORBA.Object) {
        org.omg.CORBA.Object obj = (org.omg.CORBA.Object) getUserObject();
        try {
          String methodName = (immediate) ? "GetImmediateXReferencesOfKind" : "GetAllXReferencesOfKind";
          Method m = obj.getClass().getMethod(methodName, MajorEntityKind.class, boolean.class, UnresolvedEntityListHolder.class);
          return (IMajorEntity[]) m.invoke(obj, kind, (searchLibs ? Boolean.TRUE : Boolean.FALSE), unresolvedRefs);
        } catch (InvocationTargetException ex) {
          if (ex.getTargetException() instanceof CyclicDependencyException) {
            throw (CyclicDependencyException) ex.getTargetException();
          } else {
            Debug.caught(ex.getTargetException());
            return null;
          }
        } catch (Exception ex) {
          Debug.caught(ex);
          return null;
        }
      }
      return null;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Labels depend on the user object. Null gives "key = NIL". A three-element array gives
        // "key [3 elements]" and a one-element array "key [1 element]". A CORBA object gives "key
        // = id : Interface", or "key = Interface" when no identifier comes back. A value whose
        // class ends in Kind goes through ObjectServerUtils.kindToString; anything else uses its
        // own toString.
        Object obj = getUserObject();

        if (obj == null) {
          sb.append(m_Key);
          sb.append(" = NIL");
        } else if (obj.getClass().isArray()) {
          sb.append(m_Key);
          sb.append(" [");
          sb.append(Array.getLength(obj));
          if ((Array.getLength(obj)) == 1)
            sb.append(" element");
          else
            sb.append(" elements");
          sb.append("]");
        } else if (obj instanceof org.omg.CORBA.Object) {
          org.omg.CORBA.Object corbaObj = (org.omg.CORBA.Object) obj;
          // GetIdentifier is invoked on the object every time the label is built.
          String id = getIdentifier();
          if (id != null) {
            sb.append(m_Key);
            sb.append(" = ");
            sb.append(id);
            sb.append(" : ");
            sb.append(getInterfaceName(corbaObj));
          } else {
            sb.append(m_Key);
            sb.append(" = ");
            sb.append(getInterfaceName(corbaObj));
          }
        } else if (obj instanceof IDLEntity && obj.getClass().getName().endsWith("Kind")) {
          sb.append(m_Key);
          sb.append(" = ");
          String s = ObjectServerUtils.kindToString(obj);
          sb.append((s == null) ? ("Unknown Kind: " + obj) : s);
        } else {
          sb.append(m_Key);
          sb.append(" = ");
          sb.append(obj);
        }

        return sb.toString();
    }

    // A non-empty array can always expand, while an empty array falls through to the default
    // check, which is true while it has no children. A CORBA object is a leaf only when it has no
    // Get/Is methods. Anything else, including a null user object, uses the default child-count
    // check.
    public boolean isLeaf() {
      if (isArray() && Array.getLength(getUserObject()) > 0)
        return false;
      else if (org.omg.CORBA.Object.class.isInstance(getUserObject())) {
        org.omg.CORBA.Object corbaObj = (org.omg.CORBA.Object) getUserObject();
        Method[] m = getGetMethods(corbaObj);
        return m == null || m.length == 0;
      }
      else
        return super.isLeaf();
    }

    public void removeAllChildren() {
      // Clearing the flag lets the next createImmediateChildren rebuild the children from the
      // current user object.
      super.removeAllChildren();
      setChildrenCreated(false);
    }

  /** Creates the immediate children of this BrowserNode if necessary. If the user
      object is an array, one child per element is created; if it is a CORBA object,
      its Get/Is methods are called to create the children. */
    public void createImmediateChildren(IWorkspace wsp) {
      // Checking isLeaf first means a null user object, which is a leaf while it has no children,
      // never reaches getClass below.
      if (getChildrenCreated() || isLeaf())
        return;

        Object obj = getUserObject();
        if (obj.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(obj); i++) {
                Object element = Array.get(obj, i);
          // CORBA elements are narrowed first, so their labels and later expansion use the more
          // specific interface.
          if (element instanceof org.omg.CORBA.Object)
            element = getMostDerivedObject((org.omg.CORBA.Object) element);
          add(new BrowserNode("[" + i + "]", element));
            }
        } else if (org.omg.CORBA.Object.class.isInstance(obj)) {
          org.omg.CORBA.Object corbaObj = (org.omg.CORBA.Object) obj;
          Method[] m = getGetMethods(corbaObj);
          // Makes one child per Get/Is method, in the order getMethods returns them; add then
          // sorts the children by label.
          for (int i = 0; i < m.length; i++) {
            Object result = invokeGetMethod(corbaObj, m[i]);
            if (result instanceof org.omg.CORBA.Object)
              result = getMostDerivedObject((org.omg.CORBA.Object) result);
            String key = null;
            // The key drops the prefix, so "GetName" gives "Name" and "IsValid" gives "Valid".
            if (m[i].getName().startsWith("Get"))
              key = (m[i].getName()).substring(3);
            else
              key = (m[i].getName()).substring(2);
            add(new BrowserNode(key, result));
          }
          // Inserted directly at index 0, bypassing the sorted add, so the IOR placeholder sits
          // first once the method children are in.
          insert(new BrowserNode("IOR", "[right click...]"), 0);
        }
        setChildrenCreated(true);
    }

    /** Derives the interface name from the stub class name: drops the trailing
        four characters and everything up to the last underscore. */
    public static String getInterfaceName(org.omg.CORBA.Object obj) {
      String name = obj.getClass().getName();
      // For a class named valviza.gPROMS._IProjectStub, removing the last four characters gives
      // valviza.gPROMS._IProject, and the part after the last underscore is IProject.
      name = name.substring(0, name.length() - 4);
      name = name.substring(name.lastIndexOf('_') + 1);
      return name;
    }

    private static Method[] getGetMethods(Object obj) {
        // getMethods includes inherited public methods, so Get/Is methods of base interfaces
        // become children too. Parameter counts are not checked here; invokeGetMethod deals with
        // them.
        Method[] m = obj.getClass().getMethods();
        ArrayList<Method> gm = new ArrayList<Method>();
        for (int i = 0; i < m.length; i++)
          if (m[i].getName().startsWith("Get") || m[i].getName().startsWith("Is"))
            gm.add(m[i]);
      return gm.toArray(new Method[gm.size()]);
    }

    private static Object invokeGetMethod(Object obj, Method m) {
      Object result = null;

      try {
      // GetEntities needs a kind argument, so the object is narrowed to IProject and queried once
      // for each of these eleven kinds, with the results joined in this order into one array. If
      // the narrow or any query fails, the child shows "[exception thrown]".
      if (m.getName().equals("GetEntities")) { // collect the project's entities of every kind
        ArrayList<IMajorEntity> list = new ArrayList<IMajorEntity>();
        IProject project = IProjectHelper.narrow((org.omg.CORBA.Object) obj);
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_VARIABLE_TYPE)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_STREAM_TYPE)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_CONNECTION_TYPE)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_MODEL)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_TASK)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_PROCESS)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_OPTIMISATION)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_PERFORMED_EXPERIMENT)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_ESTIMATION)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_EXPERIMENT_TO_BE_DESIGNED)));
        list.addAll(Arrays.asList(project.GetEntities(MajorEntityKind.MNK_EXPERIMENT_DESIGN)));
        result = list.toArray(new Object[list.size()]);
      }
      else if (m.getName().equals("GetAllImmediateXReferences"))
        result = new String("[right click...]");
      else if (m.getName().equals("GetAllXReferences"))
                result = new String("[right click...]");
        else if (m.getName().equals("GetImmediateXReferencesOfKind"))
                result = new String("[right click...]");
        else if (m.getName().equals("GetAllXReferencesOfKind"))
                result = new String("[right click...]");
      else if (m.getParameterTypes().length != 0)
        result = new String("[could not call method]");
      else if (m.getName().equals("GetStringRepresentation"))
        result = new String("[right click...]");
      else if (m.getName().equals("GetDescription"))
        result = new String("[right click...]");
      else
        result = m.invoke(obj, (Object[]) null);
      } catch (Exception ex) {
        // A failed call becomes a visible child value instead of aborting the whole expansion, and
        // the method signature and exception are logged.
        result = new String("[exception thrown]");
        Debug.log("" + m);
        Debug.caught(ex);
      }

      return result;
    }

    private static org.omg.CORBA.Object getMostDerivedObject(org.omg.CORBA.Object obj) {
      // The helper list is built on first use, before the null check, so even a null argument
      // triggers the package scan.
      if (s_CORBAInterfaceHelpers == null)
        initCORBAInterfaceHelpers();

      if(obj == null) {
        return null;
        }

      org.omg.CORBA.Object actualObj = obj;

      // Tries each helper's static narrow in the stored order and returns the first result that
      // isn't rejected. A narrow that throws arrives as InvocationTargetException, and the next
      // helper is tried. Other reflection failures print a stack trace and the loop moves on too.
      // If no helper accepts the object it comes back unchanged, so the sort order decides which
      // interface an object ends up with.
      for(int i = 0; i < s_CORBAInterfaceHelpers.length; i++) {
          Method narrowMethod = null;
        Class[] paramTypes = new Class[1];
        Object[] params = new Object[1];
          paramTypes[0] = org.omg.CORBA.Object.class;

          try {
            narrowMethod = s_CORBAInterfaceHelpers[i].getMethod("narrow", paramTypes);
            params[0] = obj;
            actualObj = (org.omg.CORBA.Object) narrowMethod.invoke(null, params);
            return actualObj;
          } catch(InvocationTargetException ex) {
            continue;
          } catch(Exception ex) {
            ex.printStackTrace();
          }
      }
      return actualObj;
    }

    private static void initCORBAInterfaceHelpers() {
        if (s_CORBAInterfaceHelpers != null)
            return;

        try {
          Graph g = constructGraphOfObjectServerInterfaceHierarchy();
          Object[] topSort = g.topologicalSort();
          // Each interface name maps to the class of the same name plus "Helper", for example
          // valviza.gPROMS.IProject to valviza.gPROMS.IProjectHelper. A missing Helper class or a
          // cycle in the graph is reported through ErrorService.
          s_CORBAInterfaceHelpers = new Class[topSort.length];
          for (int ii = 0; ii < topSort.length; ii++) {
            s_CORBAInterfaceHelpers[ii] = Class.forName(((Class) topSort[ii]).getName() + "Helper");
          }

        } catch(ClassNotFoundException e) {
         ErrorService.error(e);
        } catch(IOException e) {
         ErrorService.error(e);
        } catch(Graph.CycleException e) {
         ErrorService.error(e);
        }
    }

    /**
     * Finds the interfaces in valviza.gPROMS and constructs a graph of their inheritance.
     */
    private static Graph constructGraphOfObjectServerInterfaceHierarchy() throws ClassNotFoundException, IOException {
        // The same filter is used twice: once to pick the vertices, and again to decide which
        // super-interfaces become edges.
        Class<?>[] classes = findClassesInPackage("valviza.gPROMS");
        Predicate<Class<?>> filter = new FilterForObjectServerInterfaces();
        Class<?>[] interfaces = filterClasses(classes, filter);
        return constructGraphOfInterfaceHierarchy(interfaces, filter);
    }

    private static Class<?>[] findClassesInPackage(final String packageName) throws ClassNotFoundException, IOException {
        // Resources are found through the thread's context class loader, so every directory and
        // jar on its path that contains valviza/gPROMS contributes classes.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        assert (classLoader != null);
        String path = packageName.replace('.', '/');
        Enumeration<URL> resources = classLoader.getResources(path);
        List<String> resourcePaths = new ArrayList<String>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            // A jar URL gives "file:...!/valviza/gPROMS" here, which findClassNames detects
            // by the "file:" prefix and the "!".
            if ("file".equals(resource.getProtocol())) {
                try {
                    // Converting through a URI decodes escaped characters such as %20 in directory
                    // names; if that fails, the raw URL path is used instead.
                    resourcePaths.add(new File(resource.toURI()).getPath());
                } catch (URISyntaxException ex) {
                    resourcePaths.add(resource.getFile());
                }
            } else
                resourcePaths.add(resource.getFile());
        }

        // A TreeSet drops names found in more than one location and keeps them sorted.
        Set<String> classNames = new TreeSet<String>();
        for (String fileName : resourcePaths)
            classNames.addAll(findClassNames(fileName, packageName));

        ArrayList<Class<?>> classList = new ArrayList<Class<?>>();
         for (String clazz : classNames)
            classList.add(Class.forName(clazz));

        return classList.toArray(new Class<?>[classList.size()]);

    }

    private static Set<String> findClassNames(String path, String packageName)
        throws MalformedURLException, IOException {

        // A path inside a jar has to be read from the jar's entries
        if (path.startsWith("file:") && path.contains("!"))
            return findClassNamesInJar(path, packageName);
        else
            return findClassNamesInDirectory(path, packageName);
    }

    private static Set<String> findClassNamesInJar(String path, String packageName)
        throws MalformedURLException, IOException {

       Set<String> classNames = new TreeSet<String>();

       // Everything before the first "!" is the jar's own URL, for example "file:/lib/x.jar" from
       // "file:/lib/x.jar!/valviza/gPROMS". Every entry of the jar is then read, not just those
       // under the package path.
       String[] split = path.split("!");
       URL jar = new URL(split[0]);
       try (ZipInputStream zip = new ZipInputStream(jar.openStream())) {
           ZipEntry entry = null;
           while ((entry = zip.getNextEntry()) != null) {
               if (entry.getName().endsWith(".class")) {
                   // Nested class files collapse to their outer class and slashes become dots, so
                   // "valviza/gPROMS/IProject$1.class" gives "valviza.gPROMS.IProject".
                   String className = entry.getName()
                           .replaceAll("[$].*", "")
                           .replaceAll("[.]class", "")
                           .replace('/', '.');
                   // A plain prefix test, so subpackages and any package whose name merely starts
                   // with this text are kept as well.
                   if (className.startsWith(packageName)) {
                       classNames.add(className);
                   }
               }
           }
       }

       return classNames;
    }

    private static Set<String> findClassNamesInDirectory(String path, String packageName) {
        final Set<String> classNames = new TreeSet<String>();

        File dir = new File(path);
        if (!dir.exists())
            return classNames;

        // Subdirectories are scanned recursively with the package name extended by the directory
        // name. Nested class files keep their "$" names here, unlike in the jar scan.
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory())
                classNames.addAll(findClassNamesInDirectory(packageName, file));
            else if (file.getName().endsWith(".class"))
                classNames.add(makeClassName(packageName, file));
        }


        return classNames;
    }

    private static Set<String> findClassNamesInDirectory(String packageName, File file) {
        assert(!file.getName().contains("."));
        return findClassNamesInDirectory(file.getAbsolutePath(),
                packageName + "." + file.getName());
    }

    private static String makeClassName(String packageName, File file) {
        // Removes the six characters of ".class", so "IProject.class" in package valviza.gPROMS
        // gives "valviza.gPROMS.IProject".
        return packageName + '.' + file.getName().substring(0, file.getName().length() - 6);
    }

    private static Class<?>[] filterClasses(Class<?>[] classes, Predicate<Class<?>> filter) {
        List<Class<?>> filteredClasses = new ArrayList<Class<?>>();
        for (Class<?> clazz : classes) {
            if (filter.apply(clazz))
                filteredClasses.add(clazz);
        }
        return filteredClasses.toArray(new Class<?>[filteredClasses.size()]);
    }

    private static Graph constructGraphOfInterfaceHierarchy(Class<?>[] interfaces, Predicate<Class<?>> filter) {
        Graph g = new Graph();

        for (Class<?> intf : interfaces) {
            g.addVertex(intf);
            // getInterfaces returns only direct super-interfaces, so each edge runs from an
            // interface to a direct parent that also passes the filter. Parents such as the
            // Operations interfaces are left out of the graph.
            for (Class<?> subIntf : intf.getInterfaces()) {
                if (filter.apply(subIntf))
                    g.addEdge(intf, subIntf);
            }
        }
        return g;
    }

    // Keeps interfaces whose full name begins "valviza.gPROMS.I", except the "Operations"
    // ones. Interfaces in subpackages whose names start with I, such as IgSERVERPackage, also
    // match.
    private static class FilterForObjectServerInterfaces implements Predicate<Class<?>> {
        @Override
        public boolean apply(Class<?> clazz) {
           String simpleName = clazz.getName();
           return clazz.isInterface() &&
               simpleName.startsWith("valviza.gPROMS.I") &&
               !simpleName.endsWith("Operations");
        }
    }
}
