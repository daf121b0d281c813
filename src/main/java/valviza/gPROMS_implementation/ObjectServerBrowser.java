package valviza.gPROMS_implementation;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder;
import valviza.gPROMS.IProcessEntity;
import valviza.gPROMS.IProject;
import valviza.gPROMS.IWorkspace;
import valviza.gPROMS.ParseProblemListHolder;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.gui.PSEFileChooser;

/**
 * Facility to browse an ObjectServer workspace.
 */
public class ObjectServerBrowser extends JFrame
                                 implements TreeWillExpandListener,
                                            TreeExpansionListener {

  private static final String USAGE =
      "Usage: " + ObjectServerBrowser.class.getName() + " [options]\n" +
      "Options:\n" +
      "  -h, -?, -help     display this help message\n" +
      "  -noconfig         disable the server configuration dialog\n" +
      "  -server <server>  set the ObjectServer to use. <server> is one of:\n" +
      "                    nameservice - connect to a running server using\n" +
      "                                  the CORBA nameservice\n" +
      "                    IOR:<ior>   - connect to a running server using\n" +
      "                                  the specified IOR:<ior>\n" +
      "                    < file>      - connect to a running server using\n" +
      "                                  an IOR read from < file>\n" +
      "                    EXE:< file>  - start a new server using the\n" +
      "                                  specified executable < file>\n";

  /**
   * This default is replaced by "-server" and then by the configuration dialog, unless "-noconfig"
   * is given.
   */
  private static String s_OSInit = "EXE:gObjectServer.exe";

  /** If true, disable configuration dialog */
  private static boolean s_NoConfig = false;

  private IWorkspace m_Workspace = null;

  private JTextArea m_Console = null;
  private JTree m_Tree = null;

  private PSEFileChooser m_Chooser = null;

  public ObjectServerBrowser(String title, IWorkspace workspace) {
    super(title);
    m_Workspace = workspace;
    m_Chooser = new PSEFileChooser(null);

    // JSplitPane will contain JScrollPane for JTree and Console
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    getContentPane().add(sp);

    // JTree holds BrowserNode objects
    // -------
    BrowserNode root = new BrowserNode("Root", "Root");
    BrowserNode wsp = new BrowserNode("Workspace", m_Workspace);
    // The tree listeners are only registered further down, so the expandRow(0) below does not call
    // treeWillExpand. The Workspace children must therefore be filled in here, or the first view
    // would show an empty Workspace.
    wsp.createImmediateChildren(m_Workspace);
    root.add(wsp);
    // The "Root" BrowserNode is hidden.
    m_Tree = new JTree(root);
    m_Tree.setShowsRootHandles(true);
    m_Tree.setRootVisible(false);
    m_Tree.expandRow(0);
    m_Tree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);

    // Show array nodes with non-leaf icons
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer()
    {
      public Component getTreeCellRendererComponent(JTree tree,
          Object value, boolean isSelected, boolean expanded,
          boolean leaf, int row, boolean isFocused)
      {
        // Every node in this tree is a BrowserNode; any other node type would fail here.
        BrowserNode node = (BrowserNode) value;
        super.getTreeCellRendererComponent(tree,
            value, isSelected, expanded,
            leaf && !node.isArray(), // override leaf test for arrays
            row, isFocused);
        return this;
      }
    };
    // -------
    m_Tree.setCellRenderer(renderer);

    m_Tree.addTreeWillExpandListener(this);
    m_Tree.addTreeExpansionListener(this);
    sp.setTopComponent(new JScrollPane(m_Tree));

    // Textarea for console output
    m_Console = new JTextArea(5, 40);
    // A tab size of 2 keeps the "\t" indentation used by the operation and parse-problem listings
    // compact.
    m_Console.setTabSize(2);
    sp.setBottomComponent(new JScrollPane(m_Console));



    // Anonymous class implementing 'right-click to pop-up menu'.
    m_Tree.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent evt)
      {
        // Make sure node is selected. This is because a right-click doesn't
        // otherwise change the selection (which makes sense for a popup menu).
        Component comp = evt.getComponent ();
        // createPopup acts on the selected node, so the node under the pointer must be selected
        // before the popup is built.
        if (JTree.class.isInstance(comp))
        {
          JTree tree = (JTree) comp;
          TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());
          // getPathForLocation() returns null if the
          // pointer isn't over a node, so must check
          if (path != null && !tree.isPathSelected(path))
          {
            tree.setSelectionPath(path);
          }
        }
        // end of node-selecting code

        if (evt.isPopupTrigger ())
        {
          createPopup(evt.getPoint ());
        }
      }
      // Popup triggers on some platforms after mouse clicked
      @Override
      public void mouseClicked (MouseEvent evt)
      {
        if (evt.isPopupTrigger ())
        {
          createPopup(evt.getPoint ());
        }
      }
      // Popup triggers on some platforms after mouse is released
      @Override
      public void mouseReleased(MouseEvent evt)
      {
        if (evt.isPopupTrigger ())
        {
          createPopup (evt.getPoint ());
        }
      }
    } ); // <-- method parameter, ends addMouseListener( method call )



    pack();
  }

  /**
   * Opens a FileChooser to select/enter 1 or more files.
   *
   * @param title The title of the file chooser dialog
   * @param type File dialog type: JFileChooser.OPEN_DIALOG,
   *             JFileChooser.SAVE_DIALOG
   * @param button The label of the approve button, e.g. 'Save'
   * @param mnemonic The keyboard mnemonic for the approve button
   * @param filter The filter for the FileChooser
   * @param defaultFile The filename/path to be displayed as default contents
   *                    of the 'File Name' field, or null for none.
   *
   * @return an array of File objects or null if the dialog was not approved
   */
  private File[] getFiles (String title, int type,
                           String button, char mnemonic,
                           FileType filter, String defaultFile)
  {
    // The chooser is shared between calls, so every setting is applied again each time. Otherwise
    // the previous call's title, filter or button would remain.
    m_Chooser.setDialogTitle (title);
    // Multi-selection is enabled only for open dialogs. Save callers rely on this and use only
    // f[0].
    m_Chooser.setMultiSelectionEnabled (type == JFileChooser.OPEN_DIALOG);
    m_Chooser.setFileType (filter);
    m_Chooser.setApproveButtonText (button);
    m_Chooser.setApproveButtonMnemonic (mnemonic);
    // With null, the shared chooser keeps whatever file was selected last.
    if (defaultFile != null)
    {
      m_Chooser.setSelectedFile (new File (defaultFile));
    }

    if (m_Chooser.showDialog (this, type) == JFileChooser.APPROVE_OPTION)
    {
      return m_Chooser.getSelectedFilesEx ();
    }
    else
    {
      return null;
    }
  }

  /**
   * Appends the parameter to the Console and scrolls it so that
   * the parameter is at the bottom of the visible area.
   *
   * @param s The String to post to the Console.
   */
  private void writeToConsole(String s)
  {
    m_Console.append (s);
    // Moving the caret to the end of the document scrolls the text area down to the newest output.
    m_Console.setCaretPosition(m_Console.getDocument().getLength());
  }

  /**
   * Removes all the projects in the workspace.
   */
  private void clearWorkspace()
  {
    try
    {
      m_Workspace.Clear ();
      // Row 0 is the Workspace node because the root is hidden. Collapsing it makes treeCollapsed
      // drop its cached children. Expanding it makes treeWillExpand fetch them again from the
      // ObjectServer, so the view shows the server's new state.
      m_Tree.collapseRow (0);
      m_Tree.expandRow (0);
    }
    catch (Exception ex)
    {
      Debug.caught (ex);
    }
  }

  /**
   * Remove the Project node currently selected in Tree
   * from the Workspace in ObjectServer.
   */
  private void deleteProject()
  {
    // This is reached only from the "Delete Project" entry, which createPopup adds only when the
    // selected node holds an IProject.
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    IProject project =
        (IProject) node.getUserObject ();
    try
    {
      m_Workspace.RemoveProjectByName (project.GetIdentifier ());
      m_Tree.collapseRow (0);
      m_Tree.expandRow (0);
    }
    catch (Exception ex)
    {
      Debug.caught (ex);
    }
  }

  /**
   * Prints the tree below the selected node to the chosen File.
   *
   * @param all If true, all children will be traversed.
   *            If false, only already-expanded nodes will be traversed.
   */
  private void exportAsciiTree(boolean all)
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();

    // ===== Choose where to save the Tree =====
    File[] f = getFiles ("Save ASCII Tree", JFileChooser.SAVE_DIALOG,
                        "Save", 'S',
                        FileType.TXT, "asciiTree.txt");
    if (f == null)
    {
      return;
    }

    try
    {
      PrintStream out =
          new PrintStream (
            new BufferedOutputStream (
              new FileOutputStream (f[0])));

      if (all)
      {
        // This node might not have been expanded yet
        node.createImmediateChildren (m_Workspace);
      }

      node.printTree (out, 0, all, m_Workspace);

      // Closing flushes the BufferedOutputStream; without it the tail of the tree may never reach
      // the file.
      out.close ();
    }
    catch (Exception ex)
    {
      Debug.caught (ex);
    }
  }

  /**
   * Export the selected process to a .gPROMS file.
   */
  private void exportGpromsFile()
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    // This is reached only from the "Export gPROMS File..." entry, which createPopup adds only for
    // IProcessEntity nodes.
    IProcessEntity process =
        (IProcessEntity) node.getUserObject ();

    // ===== Choose where to save the new .gPROMS file =====
    File[] f =
        getFiles ("Export gPROMS File", JFileChooser.SAVE_DIALOG,
                  "Export", 'E',
                  FileType.GPROMS_PROBLEM, "MyProject.gPROMS");
    if (f == null)
    {
      return;
    }

    try
    {
      PrintStream out =
          new PrintStream (
            new BufferedOutputStream (
              new FileOutputStream (f[0])));
      // Collects the messages of the export
      ByteArrayOutputStream errBytes = new ByteArrayOutputStream ();
      PrintStream err =
          new PrintStream (
            new BufferedOutputStream (
                errBytes));

      // ===== Export the process =====
      GpromsClient.exportProcess (process, out, err);

      // Any messages ?
      err.flush ();
      // err wraps a BufferedOutputStream, and the flush above must come first. Otherwise errBytes
      // may not yet hold the export messages.
      writeToConsole (errBytes.toString ());

      out.close ();
      err.close ();
    }
    catch (Exception ex)
    {
      Debug.caught (ex);
    }
  }

  /**
   * Returns the name part of the full class name, without the package.
   * Object arrays such as [Lorg.omg.CORBA.StringSeqHolder; are returned
   * as StringSeqHolder[].
   * @param c The Class type to be interpreted.
   * @return Simplified class name.
   */
  private static String getSimpleTypeName(Class<?> c)
  {
    String s = c.getName ();
    // Remove Array prefix and postfix
    if (s.startsWith ("[L") && s.endsWith (";"))
    {
      // Example: "[Lorg.omg.CORBA.StringSeqHolder;" becomes "org.omg.CORBA.StringSeqHolder[]", and
      // the next step leaves "StringSeqHolder[]". Primitive arrays such as "[I" do not match and
      // are kept as they are.
      s = s.substring (2, s.length () - 1);
      s = s + "[]";
    }
    // Remove all the package descriptors
    s = s.substring (s.lastIndexOf ('.') + 1);
    return s;
  }

  /**
   * Lists the IDL operations of the currently selected node
   * to the Console.
   */
  private void listOperations()
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    // The "List Operations" entry is offered only for CORBA objects, so this cast matches what
    // createPopup checked.
    org.omg.CORBA.Object obj = (org.omg.CORBA.Object) node.getUserObject ();

    writeToConsole ("\nOperations for " + BrowserNode.getInterfaceName (obj) +
                    ":\n");

    // getMethods returns every public method, including inherited ones, so the upper-case filter
    // below does the narrowing.
    Method[] m = obj.getClass ().getMethods ();
    for (int i = 0; i < m.length; i++)
    {
      // Assume methods starting with lower-case char are inherited/internal.
      if (Character.isUpperCase (m[i].getName ().charAt (0)))
      {
        Class<?> returnType = m[i].getReturnType ();
        Class<?>[] paramTypes = m[i].getParameterTypes ();
        writeToConsole ("\t" + getSimpleTypeName (returnType) + " " +
                        m[i].getName () + "(");
        for (int j = 0; j < paramTypes.length; j++)
        {
          writeToConsole (getSimpleTypeName (paramTypes[j]));
          // A separator goes between parameters only, never after the last one.
          if (j != paramTypes.length - 1)
          {
            writeToConsole (", ");
          }
        }
        writeToConsole (")\n");
      }
    }
    // Even an empty write moves the caret to the end, keeping the last line visible.
    writeToConsole ("");
  }

  /** Write the LeafNode's parent's description to the Console */
  private void showDescription()
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    // Property leaves such as "Description", "StringRepresentation" and "IOR" describe their
    // parent entity, so the parent is queried.
    BrowserNode parent = (BrowserNode) node.getParent ();
    writeToConsole ("---------------------------------------->\n");
    writeToConsole ("Description of '" + parent.getIdentifier () + "':\n");
    writeToConsole (parent.getDescription () + "\n");
    writeToConsole ("<----------------------------------------\n");
  }

  /** Write the LeafNode's parent's stringRepresentation to the Console */
  private void showStringRepresentation()
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    BrowserNode parent = (BrowserNode) node.getParent ();
    writeToConsole ("---------------------------------------->\n");
    writeToConsole ("String Representation of '" + parent.getIdentifier () + "':\n");
    writeToConsole (parent.getStringRepresentation () + "\n");
    writeToConsole ("<----------------------------------------\n");
  }

  /** Write the LeafNode's parent's IOR to the Console */
  private void showIOR()
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    BrowserNode parent = (BrowserNode) node.getParent ();
    writeToConsole ("---------------------------------------->\n");
    writeToConsole ("IOR for '" + parent.getIdentifier () + "':\n");
    writeToConsole (parent.getIOR () + "\n");
    writeToConsole ("<----------------------------------------\n");
  }

  /** Write the LeafNode's parent's resolved results to the Console */
  private void writeResolved(IMajorEntity[] entityRefs, boolean writeKind)
  {
    for (int i = 0; i < entityRefs.length; i++)
    {
      if (writeKind)
      {
        writeToConsole (ObjectServerUtils.kindToString (
            entityRefs[i].GetMajorEntityKind ()));
        writeToConsole (" ");
      }
      else
      {
        writeToConsole ("    ");
      }
      writeToConsole (entityRefs[i].GetIdentifier ());
      writeToConsole (", ");

      // ===== Owning project =====
      writeToConsole (entityRefs[i].GetProject ().GetIdentifier ());
      writeToConsole ("\n");
    }
  }

  /** Write the LeafNode's parent's unresolved results to the Console */
  private void writeUnresolved(UnresolvedEntityListHolder unresolvedRefs,
      boolean writeKind)
  {
    for (int i = 0; i < unresolvedRefs.value.length; i++)
    {
      if (writeKind)
      {
        writeToConsole (ObjectServerUtils.kindToString (
            unresolvedRefs.value[i].m_Kind));
        writeToConsole (" ");
      }
      else
      {
        writeToConsole ("    ");
      }

      writeToConsole (unresolvedRefs.value[i].m_Name);

      // Unresolved entries have no owning project, so they carry a marker instead.
      writeToConsole (", *unresolved*\n");
    }
  }

  /** Gets the LeafNode's parent's XReferences of the given kind */
  private void writeXReferencesOfKind(MajorEntityKind kind,
      boolean immediate, boolean searchLibs)
  throws CyclicDependencyException
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    BrowserNode parent = (BrowserNode) node.getParent ();
    UnresolvedEntityListHolder unresolvedRefs =
        new UnresolvedEntityListHolder ();
    IMajorEntity[] entityRefs =
        parent.getXReferencesOfKind (kind, immediate,
                                     searchLibs, unresolvedRefs);
    // The heading is the kind's string with "s" appended. It is skipped when both lists are empty.
    if (entityRefs.length != 0 || unresolvedRefs.value.length != 0)
    {
      writeToConsole (ObjectServerUtils.kindToString (kind) + "s\n");
      writeResolved (entityRefs, false);
      writeUnresolved (unresolvedRefs, false);
    }
  }

  /**
   * Gets the LeafNode's parent's XReferences and writes them to the Console.
   * This method can get All or immediate X-References, of any kind.
   * The Console message header has the form:
   * [Immediate] X-References [of kind] for 'Identifier'
   * (search libraries = boolean)
   *
   * @param searchLibs If true, search libraries as well.
   */
  private void showXReferences(boolean searchLibs)
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    BrowserNode parent = (BrowserNode) node.getParent ();
    UnresolvedEntityListHolder unresolvedRefs =
        new UnresolvedEntityListHolder ();

    // Decide options based on the selected node
    boolean immediate = ( node.getKey ().equals (
                              "AllImmediateXReferences") ||
                          node.getKey ().equals (
                              "ImmediateXReferencesOfKind") );
    boolean ofkind = ( node.getKey ().equals (
                           "AllXReferencesOfKind") ||
                       node.getKey ().equals (
                           "ImmediateXReferencesOfKind") );

    writeToConsole ("---------------------------------------->\n");
    if (immediate)
    {
      writeToConsole ("Immediate ");
    }
    writeToConsole ("X-References ");
    if (ofkind)
    {
      writeToConsole ("of kind ");
    }
    writeToConsole ("for '" + parent.getIdentifier () + "' ");
    writeToConsole ("(search libraries = " + searchLibs + "):\n");

    try
    {
      // Queries each kind in this fixed order. A kind with no resolved or unresolved references
      // writes nothing, not even its heading.
      if (ofkind) // get X-References of Kind
      {
        writeXReferencesOfKind (MajorEntityKind.MNK_VARIABLE_TYPE,
                                immediate, searchLibs);
        writeXReferencesOfKind (MajorEntityKind.MNK_STREAM_TYPE,
                                immediate, searchLibs);
        writeXReferencesOfKind (MajorEntityKind.MNK_CONNECTION_TYPE,
                                immediate, searchLibs);
        writeXReferencesOfKind (MajorEntityKind.MNK_MODEL,
                                immediate, searchLibs);
        writeXReferencesOfKind (MajorEntityKind.MNK_TASK,
                                immediate, searchLibs);
        writeXReferencesOfKind (MajorEntityKind.MNK_PROCESS,
                                immediate, searchLibs);
      }
      else // get All X-References
      {
        // unresolvedRefs is an out-parameter; its value array is filled in by this call.
        IMajorEntity[] entityRefs =
            parent.getXReferences (immediate, searchLibs,
                                   unresolvedRefs);
        writeResolved (entityRefs, true);
        writeUnresolved (unresolvedRefs, true);
      }
    }
    catch (CyclicDependencyException ex)
    {
      writeToConsole ("There is a cyclic dependency:\n    ");
      int i;
      for (i = 0; i < ex.m_CyclicEntities.length; i++)
      {
        writeToConsole (ObjectServerUtils.kindToString (
            ex.m_CyclicEntities[i].GetMajorEntityKind ()));
        writeToConsole (" ");
        writeToConsole (ex.m_CyclicEntities[i].GetIdentifier ());
        writeToConsole (" references\n    ");
      }
      // Close the cycle with the first entity
      writeToConsole (ObjectServerUtils.kindToString (
          ex.m_CyclicEntities[0].GetMajorEntityKind ()));
      writeToConsole (" ");
      writeToConsole (ex.m_CyclicEntities[0].GetIdentifier ());
      writeToConsole ("\n");
    }

    writeToConsole ("<----------------------------------------\n");

  }

  /**
   * Prompt the user for the input .gPROMS files to parse up to an IProject.
   * The IProjects will appear in the GUI as children of the IWorkspace.
   */
  private void importGpromsFile()
  {
    // ===== Choose gPROMS file(s) to open into Projects =====
    File[] f = getFiles ("Import gPROMS Files", JFileChooser.OPEN_DIALOG,
                         "Import", 'I',
                         FileType.GPROMS_PROBLEM, null);
    if (f == null)
    {
      return;
    }

    for (int i = 0; i < f.length; i++)
    {
      BufferedInputStream in = null;
      try
      {
        // ===== Read the .gPROMS file into a String =====
        in = new BufferedInputStream (new FileInputStream (f[i]));
        StringBuilder stringBuf = new StringBuilder ();
        byte[] byteBuf = new byte[1000];
        int count;
        do
        {
          count = in.read (byteBuf, 0, byteBuf.length);
          if (count != -1)
          {
            stringBuf.append (new String (byteBuf, 0, count));
          }
        }
        while (count == byteBuf.length);
        String text = stringBuf.toString ();
        stringBuf = null;

        // ===== The filename is used for the Project name. =====
        IProject project = m_Workspace.AddNewProject (f[i].toString ());

        // ===== Parse the text as a gPROMS document. =====
        writeToConsole ("Parsing '" + f[i] + "' started...\n");
        long startTime = System.currentTimeMillis ();
        ParseProblemListHolder problems = new ParseProblemListHolder ();
        project.Parse (text, false, -9, problems);
        writeToConsole ("Parse finished after " +
            (System.currentTimeMillis () - startTime) + " ms.\n");

        // The holder's value may be left null by Parse, so null is treated the same as an empty
        // list.
        if (problems.value != null && problems.value.length != 0)
        {
          writeToConsole ("The following problems occurred:\n");
          for (int j = 0; j < problems.value.length; j++)
          {
            writeToConsole ("\tLine " + problems.value[j].m_LineNumber + ", " +
                            "Column " + problems.value[j].m_ColumnNumber +
                            ": " + problems.value[j].m_Message + "\n");
          }
        }

      }
      catch (Exception ex)
      {
        Debug.caught (ex);
      }
      finally
      {
        // Runs for every file, so a failure on one file still closes it and the loop goes on to
        // the next.
        FileUtilities.close (in);
      }
    }

    // The tree is refreshed once, after all files, so every new project appears together.
    m_Tree.collapseRow (0);
    m_Tree.expandRow (0);

  }

  /**
   * Depending on the selected node, create the popup menu (clear, import etc.).
   * @param point The location in the tree at which to show the menu
   */
  private void createPopup(final Point point)
  {
    BrowserNode node =
        (BrowserNode) m_Tree.getLastSelectedPathComponent ();
    // Nothing is selected when the user right-clicks empty space with no earlier selection.
    if (null == node)
    {
      return;
    }
    Object obj = node.getUserObject ();

    JMenuItem mi = null;
    JPopupMenu popup = new JPopupMenu ();

    // ===== Workspace-specific actions =====
    if (IWorkspace.class.isInstance (obj))
    {
      mi = new JMenuItem ("Clear Workspace");
      mi.addActionListener (new ActionListener ()
      {
        @Override
        public void actionPerformed (ActionEvent evt)
        {
          clearWorkspace ();
        }
      });
      popup.add (mi);

      mi = new JMenuItem ("Import gPROMS Files...");
      mi.addActionListener (new ActionListener ()
      {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
          importGpromsFile ();
        }
      });
      popup.add (mi);
    }

    // ===== Project-specific actions =====
    if (IProject.class.isInstance (obj))
    {
      mi = new JMenuItem ("Delete Project");
      mi.addActionListener (new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
          deleteProject ();
        }
      });
      popup.add (mi);
    }

    // ===== IProcessEntity-specific actions =====
    if (IProcessEntity.class.isInstance (obj))
    {
      mi = new JMenuItem ("Export gPROMS File...");
      mi.addActionListener (new ActionListener ()
      {
        @Override
        public void actionPerformed (ActionEvent evt)
        {
          exportGpromsFile ();
        }
      });
      popup.add (mi);
    }

    // ===== Generic actions =====

    if (org.omg.CORBA.Object.class.isInstance (obj))
    {
      mi = new JMenuItem ("List Operations");
      mi.addActionListener (new ActionListener ()
      {
        @Override
        public void actionPerformed (ActionEvent evt)
        {
          listOperations ();
        }
      });
      popup.add (mi);
    }

    // The tree-saving entries are offered only for nodes that currently report children.
    if ( ! node.isLeaf ())
    {
    // ----- Save Output Tree to File -----
    mi = new JMenuItem ("Save ASCII Tree");
    mi.addActionListener (new ActionListener ()
    {
      @Override
      public void actionPerformed (ActionEvent evt)
      {
        exportAsciiTree (false);
      }
    });
    popup.add (mi);

    // ----- Save Expanded Output Tree to File -----
    mi = new JMenuItem ("Save Expanded ASCII Tree (SLOW!)");
    mi.addActionListener (new ActionListener ()
    {
      @Override
      public void actionPerformed (ActionEvent evt)
      {
        exportAsciiTree (true);
      }
    });
    popup.add (mi);
    }

    // ===== Special (Leaf) Children of the parent BrowserLeafNodes =====
    if (obj instanceof String )
    {
      String s = node.getKey ();
      if (s.equals ("Description"))
      {
        // Show the Description of this Node
        mi = new JMenuItem ("Show Description");
        mi.addActionListener (new ActionListener ()
        {
          @Override
          public void actionPerformed (ActionEvent evt)
          {
            showDescription ();
          }
        });
        popup.add (mi);
      }
      else if (s.equals ("StringRepresentation"))
      {
        // Show the StringRepresentation of this Node
        mi = new JMenuItem ("Show String Representation");
        mi.addActionListener (new ActionListener ()
        {
          @Override
          public void actionPerformed (ActionEvent evt)
          {
            showStringRepresentation ();
          }
        });
        popup.add (mi);
      }
      else if (s.equals ("IOR"))
      {
        // Show the IOR of this Node
        mi = new JMenuItem ("Show IOR");
        mi.addActionListener (new ActionListener ()
        {
          @Override
          public void actionPerformed (ActionEvent evt)
          {
            showIOR ();
          }
        });
        popup.add (mi);
      }
      else if (s.equals ("AllImmediateXReferences") ||
               s.equals ("AllXReferences") ||
               s.equals ("ImmediateXReferencesOfKind") ||
               s.equals ("AllXReferencesOfKind") )
      {
        // ----- Get X-Referenced IMajorEntities with Libs search -----
        mi = new JMenuItem ("Show references (search libraries)");
        mi.addActionListener (new ActionListener ()
        {
          @Override
          public void actionPerformed (ActionEvent evt)
          {
            showXReferences (true);
          }
        });
        popup.add (mi);

        // ----- Get X-Referenced IMajorEntities without Libs search -----
        mi = new JMenuItem ("Show references (no libraries)");
        mi.addActionListener (new ActionListener ()
        {
          @Override
          public void actionPerformed (ActionEvent evt)
          {
            showXReferences (false);
          }
        });
        popup.add (mi);
      }
    }



    // If no decent options found, display 'no actions'
    if (popup.getComponentCount () == 0)
    {
      popup.add (new JMenuItem ("No Actions"));
    }

    // ----- Pop-up the menu -----
    popup.show (m_Tree, point.x, point.y);
  }


  /**
   * Called after a node in the tree has collapsed.
   * Call back for TreeExpansionListener.
   */
  public void treeCollapsed(TreeExpansionEvent event)
  {
    // Clear out children Nodes to save memory
    BrowserNode node =
        (BrowserNode) event.getPath ().getLastPathComponent ();
    // Children are rebuilt by treeWillExpand on the next expansion. Every re-expansion therefore
    // queries the ObjectServer again instead of showing stale nodes.
    node.removeAllChildren ();

    // ===== Tell the model to tell the view to refresh =====
    ((DefaultTreeModel) m_Tree.getModel ()).nodeStructureChanged (node);
  }


  /**
   * The complement to the treeCollapsed callback.
   */
  public void treeExpanded(TreeExpansionEvent event)
  {
  }


  /**
   * Called whenever an item in the tree is about to collapse.
   * Call back for TreeWillExpandListener.
   */
  public void treeWillCollapse(TreeExpansionEvent event)
  {
  }

  /**
   * Called whenever a node in the tree is about to be expanded.
   * Call back for TreeWillExpandListener.
   */
  public void treeWillExpand(TreeExpansionEvent event)
  {
    // ===== Populate the newly-expanded node's immediate children =====
    BrowserNode node =
        (BrowserNode) event.getPath ().getLastPathComponent ();
    // This runs before the expansion happens, so the children are in place when the JTree lays out
    // the expanded rows.
    node.createImmediateChildren (m_Workspace);
  }

  /**
   * Process command-line arguments.
   * If an unknown argument is detected, displays the usage message.
   * @param args
   *   A String[] of command-line arguments passed to the browser
   * @return
   *   Exit value:
   *   -1 if no exit signal is indicated, any other value if an exit signal is
   *   indicated.
   */
  private static int processArgs(String[] args)
  {
    // An iterator is used so "-server" can consume the argument that follows it.
    Iterator<String> iter = Arrays.asList (args).iterator ();
    while (iter.hasNext ())
    {
      String arg = iter.next ();

      if (arg.equals ("-h") || arg.equals ("-help") || arg.equals ("-?"))
      {
        System.out.println (USAGE);
        return 0;
      }
      else if (arg.equals ("-noconfig"))
      {
        // disable configuration dialog
        s_NoConfig = true;
      }
      else if (arg.equals ("-server"))
      {
        if (iter.hasNext ())
        {
          // The next argument is taken as the server string verbatim, even if it begins with '-'.
          s_OSInit = iter.next ();
        }
        else
        {
          System.out.println ("Missing argument for '-server' option");
          return 1;
        }
      }
      else
      {
        // Unknown option, argument or keyword, but treat as help request.
        System.out.println (USAGE);
        return 0;
      }
    }
    // we've processed everything, don't signal an exit
    return -1;
  }

  /**
   * Starts the ObjectServerBrowser.
   */
  public static void main (String[] args)
  {
    // ===== Parse command-line args =====
    int exitValue = processArgs (args);
    // Exit value 0 follows a help request or unknown option; 1 follows a missing "-server"
    // argument.
    if (exitValue != -1)
    {
      // exit value has been set, indicating argument status
      System.exit (exitValue);
    }

    Debug.log ("\nObjectServerBrowser started.\n");

    /*
     * STEP 1: Display the GUI and get the init string
     */
    if (!s_NoConfig)
    {
      // Get the OSInit string through GUI manipulation
      BrowserConfigPanel config = new BrowserConfigPanel (s_OSInit);
      JDialog dialog = config.createDialog (null, "Configure ObjectServerBrowser");
      dialog.setVisible (true);
      // A non-zero exit value from the configuration panel means the user cancelled, and the
      // program ends with status 0.
      int value = config.getExitValue ();
      if (value != 0)
      {
        Debug.log ("ObjectServerBrowser cancelled by user.\n");
        System.exit (0);
      }

      // Everything's ok, so get the initstring that has been set
      s_OSInit = config.getOSInitString ();
    }

    /*
     * STEP 2: create connection to ObjectServer (w/ POA)
     */
    ORB orb = ORB.init (args, null);
    POA poa = null;
    try
    {
      // The RootPOA reference from the ORB has to be narrowed before it can be used as a POA.
      poa = POAHelper.narrow (orb.resolve_initial_references ("RootPOA"));
      // Objects activated on this POA receive no incoming calls until its manager is active.
      poa.the_POAManager ().activate ();
    }
    catch (UserException ex)
    {
      Debug.log ("ObjectServerBrowser could not activate the POAManager: " + ex);
      System.exit (1);
    }
    ObjectServerManager osm = connectToObjectServer (orb, poa);

    /*
     * STEP 3: Get the IWorkspace reference
     */
    IWorkspace workspaceRef = getWorkspaceReference (osm);

    /*
     * STEP 4: Display the BrowserWindow
     */
    displayBrowserWindow (workspaceRef);
  }

  private static ObjectServerManager connectToObjectServer(ORB orb, POA poa)
  {
    ObjectServerManager osm = null;

    try
    {
      // A failed connection exits the process, so a returned manager is never null.
      osm = new ObjectServerManager (s_OSInit, null, orb, poa);
    }
    catch (CORBAServerException ex)
    {
      Debug.log ("ObjectServerBrowser could not connect to ObjectServer: " + ex);
      System.exit (1);
    }

    return osm;
  }

  private static IWorkspace getWorkspaceReference(ObjectServerManager osm)
  {
    IWorkspace workspaceRef = osm.getWorkspace ();
    // Exiting here guarantees the browser window is never built around a null workspace.
    if (workspaceRef == null)
    {
      Debug.log ("ObjectServerBrowser received 'null' workspace.");
      System.exit (1);
    }
    return workspaceRef;
  }

  private static void displayBrowserWindow (IWorkspace workspaceRef)
  {
    ObjectServerBrowser f =
      new ObjectServerBrowser ("gPROMS ObjectServer Browser", workspaceRef);
    // Closing the window only disposes it. The process is ended from windowClosed, so System.exit
    // runs after the frame is gone, whatever other threads are still alive.
    f.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
    f.setLocationRelativeTo (null);
    f.addWindowListener (new WindowAdapter ()
    {
      // Overridden method, called when window closing
      @Override
      public void windowClosing (WindowEvent e)
      {
        e.getWindow ().dispose ();
      }

      // Overridden method, called when window closed
      @Override
      public void windowClosed (WindowEvent e)
      {
        System.exit (0);
      }
    });
    // The frame is shown only after the close listener is attached, so no close event can be
    // missed.
    f.setVisible (true); // show the main window
  }
}
