package valviza.gpromskit.controllers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import valviza.gPROMS.IExecutionOptionSpecification;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IProcessEntity;
import valviza.gPROMS.IProcessEntityHelper;
import valviza.gPROMS.IProject;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS.ParseProblemListHolder;
import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.manipulator.ProcessEntityManipulator;
import valviza.util.ServiceLocator;

/**
 * Abstracts away many of the details of the handling of the Standard Properties section of a
 * Process, including parsing, listening for changes, etc.
 */
public class SPSectionManipulator {
    // This is used to store the temp Standard Properties parses. There is one for the whole
    // application.
    private static final IProject DUMMY_PROJECT;
    
    // Used to guarantee that m_DummyEntityName will be unique among instances of this class.
    private static synchronized int nextInstanceId() {
        // Synchronized so that concurrent constructions get distinct ids. The pre-increment makes
        // the first name "SPSectionManipulator_DummyEntity1".
        return ++s_Counter;
    }
    
    // Used to guarantee that m_DummyEntityName will be unique among instances of this class.
    private static int s_Counter = 0;
    
    static {
        try {
            // Runs once per class load. If this throws, class initialisation fails and every later
            // use of the class throws as well.
            DUMMY_PROJECT =
                ServiceLocator.get(ObjectServerManager.class).getWorkspace().AddNewProject(
                "SPSectionManipulator_DummyProject");
        } catch (ObjectAlreadyExistException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    // The prefix helps identify these dummy entities if they are left hanging around
    private static final String DUMMY_ENTITY_PREFIX = "SPSectionManipulator_DummyEntity";
    /**
     * Instance initialisers run before the constructor body, so the name is ready when
     * AddNewEntity uses it.
     */
    private final String m_DummyEntityName = DUMMY_ENTITY_PREFIX + nextInstanceId();
    
    // We give the GPROMS API a dummy Project to stick everything in.
    private final IProcessEntity m_DummyEntity;
    // The process being edited
    private ProcessEntity m_Process;
    
    private ProcessEntityManipulator m_Manipulator;
    private final DocumentListener m_Listener;
    // The current section text.
    private String m_SectionText;
    
    private final EventListenerList m_ListenerList;
    
    private IExecutionOptionSpecification m_ExecutionOptions;
    
    // Whether the section contains problems, i.e. whether it could not be parsed without errors.
    private boolean m_HasProblems;
    
    private boolean m_Active;
    // If checkChanges() is called when not active, we make a note of it here. When
    // setActive(true) is called, checkChanges() is called if this was set to true.
    private boolean m_CheckChangesWhenActivated;
    
    public SPSectionManipulator(ProcessEntity process) {
        IMajorEntity entity;
        try {
            // Any failure, including a name clash, surfaces as a RuntimeException before the
            // document listener is attached.
            entity = DUMMY_PROJECT.AddNewEntity(MajorEntityKind.MNK_PROCESS, m_DummyEntityName);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        
        m_DummyEntity = IProcessEntityHelper.narrow(entity);
        
        m_ListenerList = new EventListenerList();
        m_Active = false;
        m_CheckChangesWhenActivated = false;
        m_Process = process;
        m_Manipulator = new ProcessEntityManipulator(process);
        // All three events go to checkChanges, which compares section text, so attribute-only
        // changes fire nothing.
        m_Listener = new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                checkChanges();
            }

            public void insertUpdate(DocumentEvent e) {
                checkChanges();
            }

            public void changedUpdate(DocumentEvent e) {
                checkChanges();
            }
        };
        
        // Check for changes whenever the process document changes; detach() removes the listener.
        process.getDocument().addDocumentListener(m_Listener);
        
        try {
            // 132 identifies the Standard Properties section
            m_SectionText = m_Manipulator.getSectionText(132);
            reparseDummyProcess();
        } catch (ParseFailedException ex) {
            // Parsing failed while extracting the section: the cached text is empty and
            // m_ExecutionOptions stays null.
            m_SectionText = "";
            m_HasProblems = true;
        }
    }
    
    /**
     * Setting the same value twice is a no-op. Only a switch to true with a pending check runs
     * checkChanges.
     */
    public void setActive(boolean active) {
        if (m_Active != active) {
            m_Active = active;
            if (active) {
                if (m_CheckChangesWhenActivated) {
                    m_CheckChangesWhenActivated = false;
                    checkChanges();
                }
            }
        }
    }
    
    private void checkChanges() {
        if (!m_Active) {
            // Any number of changes while inactive collapse into a single check on activation.
            m_CheckChangesWhenActivated = true;
            return;
        }
        
        try {
            String sectionText = m_Manipulator.getSectionText(132);
            
            // A section with problems is reparsed even when the text is unchanged, so a recovered
            // section gets rechecked.
            if (m_HasProblems || !sectionText.equals(m_SectionText)) {
                m_SectionText = sectionText;
                reparseDummyProcess();
            } else {
                // Nothing changed, so no change event is fired
                return;
            }
        } catch (ParseFailedException ex) {
            if (m_HasProblems) {
                // The section was already marked as containing problems, so we
                // can't report any more problems
                return;
            }
            
            m_HasProblems = true;
        }
        
        // Fires once per reparse, or on the first extraction failure.
        fireChangedEvent();
    }

    private void reparseDummyProcess() {
        ParseProblemListHolder problems = new ParseProblemListHolder();
        m_DummyEntity.Parse(m_SectionText, false, 0, problems);
        // Success only with zero problems. After a parse with problems, getExecutionOptions
        // returns null.
        if (problems.value.length == 0) {
            m_ExecutionOptions = m_DummyEntity.GetExecutionOptions();
            m_HasProblems = false;
        } else {
            m_ExecutionOptions = null;
            m_HasProblems = true;
        }
    }

    private void fireChangedEvent() {
        ChangeEvent evt = new ChangeEvent(this);
        // getListeners returns a fresh array, so a listener may add or remove listeners during
        // dispatch.
        for (ChangeListener listener : m_ListenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(evt);
        }
    }
    
    public void addChangeListener(ChangeListener listener) {
        m_ListenerList.add(ChangeListener.class, listener);
    }
    
    public void removeChangeListener(ChangeListener listener) {
        m_ListenerList.remove(ChangeListener.class, listener);
    }
    
    public boolean hasProblems() {
        return m_HasProblems;
    }
    
    public IExecutionOptionSpecification getExecutionOptions() {
        return m_ExecutionOptions;
    }
    
    /**
     * Compares against the cached text, not the document. True means the edit was submitted; the
     * reparse follows via the listener, and only while active.
     */
    public boolean setSectionText(
            String newText, String undoDescription) throws ParseFailedException {
        // If the code has changed
        if (!newText.equals(m_SectionText)) {
            m_Manipulator.setSection(
                132,
                newText, undoDescription);
            
            // The document listener will notice the change and reparse the section
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Detaches the dependency on the process, so that this object can be garbage collected
     * even while the Process continues to exist (e.g. if the grain view is being closed),
     * and removes the dummy entity.
     */
    public void detach() {
        // Call only once: a second call fails on the null m_Process. If the dummy entity is
        // already gone, an IllegalStateException is thrown.
        m_Process.getDocument().removeDocumentListener(m_Listener);
        m_Process = null;
        m_Manipulator = null;
        
        try {
            DUMMY_PROJECT.RemoveEntityByName(MajorEntityKind.MNK_PROCESS, m_DummyEntityName);
        } catch (ObjectNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
