package valviza.casekit.models;

import com.google.common.collect.ImmutableSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.annotation.Nullable;
import javax.swing.Timer;

import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.ExportableGrain;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.SimpleGroup;
import valviza.gpromskit.models.ParameterValue;
import valviza.util.Base64WritingOutputStream;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileBackedFloatVector;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.SynchronizedFloatVector;
import valviza.util.VectorException;
import valviza.util.WriteContext;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.gui.TreeUtilities;
import valviza.util.xml.PSEXMLWriter;

/**
 * This object holds the results from a process simulation in the
 * form of objects of VariableResultsEntity, ProcessResultGroup
 * and ProcessUnit.
 */
public class TrajectoryGroup
        extends SimpleGroup
        implements ExportableGrain, ParameterValueProvider {

    /**
     * Capacity of the reusable value message buffer used for export.
     */
    private static final int _32K = 32 * 1024;

    // ======================= ~PUBLIC STATICS =======================
    public static final String TIME_PROPERTY = "time";

    public static final String HR_TYPE = "TRAJECTORY GROUP";

    /**
     * Read-only view of the allowed children types.
     */
    public static final ImmutableSet<Class<? extends Grain>> ALLOWED_CHILDREN =
            ImmutableSet.of(
                    ProcessUnit.class,
                    DefaultProcessResultGroup.class,
                    VariablesGroup.class,
                    VariableResultsEntity.class,
                    TrajectoryGroup.class);

    // States of importing.  First state _must_ be zero.
    public static final int STATE_UNINITIALISED = 0;
    public static final int STATE_READ_INIT = 1;
    public static final int STATE_INITIALISED = 2;
    public static final int STATE_BROKEN = 3;
    public static final int STATE_IDLE = 4;
    public static final int STATE_SAVING = 5;
    public static final int STATE_CLOSED = 6;

    /**
     * Exclusive upper bound used to validate states.
     */
    public static final int STATE_LAST_STATE = 7;

    public static final String UNIT_TYPE = "UNIT GROUP";

    /**
     * Minimum gap in milliseconds between unforced synchs.
     */
    private static final int TIME_SYNCH_PERIOD = 4000;

    /*
    * Object to handle coalesced synching of m_RealTimeDomain onto the time domain.
    */
    private class TimeDomainSynchronizer implements Runnable {
        private boolean m_Pending = false;
        private long m_LastSynchTime = System.currentTimeMillis();
        private boolean m_Reset = false;
        private Timer m_Timer = null;

        /*
        * Timer delegate class, to ensure last synch always happens.
        */
        private final class TimedSynchAction implements ActionListener {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Fires on the event thread after the delay. It synchs only if points arrived
                // since the last synch, so the final timepoint is always shown.
                int awtTimeDomainSize = m_Domains.get(0).getPointCount();
                boolean synch = false;
                synchronized (m_RealTimeDomain) {
                    if (m_RealTimeDomain.getPointCount() != awtTimeDomainSize)
                        synch = true;
                }

                if (synch)
                    synch(false);

                // The timer is used once; the next delayed synch creates a fresh one.
                synchronized (TimeDomainSynchronizer.this) {
                    if (m_Timer != null) {
                        m_Timer.stop();
                        m_Timer = null;
                    }
                }
            }
        }

        /*
        * Synch the time domain with m_RealTimeDomain, copying new points and iteration markers.
        */
        @Override
        public void run() {
            // Runs on the Swing event thread through invokeLaterIfNotOnEdt or invokeAndWait. The
            // copy happens under the m_RealTimeDomain lock so the reader thread cannot add points
            // or markers partway through it.
            TimeDomain awtTimeDomain = getTimeDomain();
            int oldPoints = awtTimeDomain.getPointCount();
            int newPoints = 0;

            synchronized (m_RealTimeDomain) {
                // A reset discards all stored values and the points of both domains before any new
                // points are copied.
                if (m_Reset) {
                    m_VariableValues.clear();

                    m_RealTimeDomain.reset();
                    awtTimeDomain.reset();
                }

                newPoints = m_RealTimeDomain.getPointCount();

                for (int iPoint = oldPoints; iPoint < newPoints; ) {
                    // Copies at most 8000 points per call. For example, 20000 new points are
                    // copied as 8000, 8000 and 4000.
                    int length = Math.min(newPoints - iPoint, 8000);
                    float[] vals = m_RealTimeDomain.getValues(iPoint, length);
                    awtTimeDomain.addPoints(vals);
                    iPoint += length;
                }


                // getTimeDomain() is awtTimeDomain. Its marker count marks how far markers were
                // already copied.
                int oldMarkerCount = getTimeDomain().getMarkerCount();
                int newMarkerCount = m_RealTimeDomain.getMarkerCount();

                for (int i = oldMarkerCount; i < newMarkerCount; ++i) {
                    IterationMarker marker = m_RealTimeDomain.getMarker(i);
                    // Only markers whose timepoint has already been copied are transferred.
                    // Copying stops at the first later one, which a later synch picks up.
                    if (marker.m_TimepointIndex < newPoints)
                        awtTimeDomain.addMarker(marker);
                    else
                        break;
                }
            }

            // Fired outside the lock so listeners cannot block the reader thread.
            firePropertyChange(TIME_PROPERTY, oldPoints, newPoints);

            // Clearing m_Pending and calling notifyAll wakes a reset() waiting for this synch.
            synchronized (this) {
                m_Pending = false;
                m_Reset = false;
                m_LastSynchTime = System.currentTimeMillis();
                notifyAll();
            }
        }

        /**
         * Delivery operation to synchronise m_RealTimeDomain onto the time domain; buffered to avoid
         * swamping AWT event queue.  If there is already a task to synch
         * m_RealTimeDomain onto the time domain posted on the EDT, then don't post another one.
         * If there has already been a synch and period < TIME_SYNCH_PERIOD since then,
         * post a delayed synch to ensure the final timepoint is visualised.
         *
         * @param force Ignore pending synchs and the period since last synch.
         */
        public void synch(boolean force) {
            // With force false there are three outcomes. If a synch is already posted, return. If
            // the last synch was less than TIME_SYNCH_PERIOD ago, (re)arm the timer. Otherwise
            // mark pending and post now. With force true, both checks are skipped.
            synchronized (this) {
                if (!force && m_Pending)
                    return;

                if (!force && System.currentTimeMillis() - m_LastSynchTime < TIME_SYNCH_PERIOD) {
                    // The delay is the rest of the period, but never under 800 ms. For example,
                    // 1000 ms since the last synch gives 3000 ms, and 3500 ms gives max(800, 500)
                    // = 800 ms.
                    int remainingTime = Math.max(800, TIME_SYNCH_PERIOD -
                            (int) (System.currentTimeMillis() - m_LastSynchTime));

                    if (m_Timer == null)
                        m_Timer = new Timer(remainingTime, new TimedSynchAction());
                    else {
                        m_Timer.stop();
                        m_Timer.setDelay(remainingTime);
                    }

                    m_Timer.restart();
                    return;
                } else
                    m_Pending = true;
            }

            // An immediate synch supersedes any delayed one, so the timer is dropped. Otherwise it
            // would fire a redundant synch later.
            synchronized (this) {
                if (m_Timer != null) {
                    m_Timer.stop();
                    m_Timer = null;
                }
            }

            PSESwingUtilities.invokeLaterIfNotOnEdt(this);
        }

        /*
        * Operation to wait for pending synch operations and reset.
        */
        public void reset() {
            // Waits until no synch is posted, so a reset never overlaps a run(). An interrupt ends
            // the wait early and the reset goes ahead anyway.
            synchronized (this) {
                try {
                    while (m_Pending)
                        wait();
                } catch (InterruptedException ex) {
                    Debug.caught(ex);
                }

                // Setting m_Pending here stops synch(false) from posting another run while the
                // reset is outstanding.
                m_Reset = true;
                m_Pending = true;
            }

            // Blocks the caller until run() has cleared the values and both time domains on the
            // event thread.
            PSESwingUtilities.invokeAndWaitNoExceptions(this);
        }
    }

    /**
     * The current state of importing.
     */
    private int m_ReadingState = STATE_UNINITIALISED;
    /**
     * The list of domains. The first is always the time domain.
     */
    private List<Domain> m_Domains = new ArrayList<Domain>();
    /**
     * The exact time domain. Only differs from m_Domains[0] when real-time monitoring active.
     */
    private final TimeDomain m_RealTimeDomain;
    /**
     * Synchronizer instance.
     */
    private TimeDomainSynchronizer m_TimeSynchronizer = new TimeDomainSynchronizer();
    /**
     * Temporary list of the incomplete variable descripitions.
     */
    private final List<GrmsProtocol.VariableMessage> m_IncompleteVarList = new ArrayList<GrmsProtocol.VariableMessage>();
    /**
     * List of the completed variable descripitions.
     */
    private VariableResultsEntity[] m_CompleteVarList = null;
    /**
     * List of values.
     * There are [TimeDomain point count] *  [values per time] values in the list.
     * The address of a value is given by address = timeIndex * [values per time] + offset.
     * where timeIndex s the time index and offset is the position in a time block.
     */
    private SynchronizedFloatVector m_VariableValues = null;
    /**
     * Number of values per point in the time domain.
     */
    private int m_ValuesPerTime = 0;
    /**
     * Number of values reads so far for the current time.
     */
    private int m_ValuesReadThisTime = 0;
    /**
     * Keep the current time.
     */
    private float m_CurrentTime = 0f;

    private File m_BackingDirectory;
    private final boolean m_FinalIterationOnly;

    /**
     * Issue a diagnostic only the first time we have invalid results data access.
     */
    private boolean m_BackingContentWarningIssued = false;

    /**
     * Creates a TrajectoryGroup object without entities.
     *
     * @param name The name of the simulation case.
     */
    public TrajectoryGroup(String name) {
        this(name, null, false);
    }

    public TrajectoryGroup(String name, File dir, boolean finalIterationOnly) {
        super(name, "TRAJECTORY GROUP", ALLOWED_CHILDREN);
        // A null directory is resolved on the first init message.
        m_BackingDirectory = dir;
        m_FinalIterationOnly = finalIterationOnly;

        // The time domain must be at index 0. m_RealTimeDomain is separate and is copied onto it
        // by the synchronizer.
        m_Domains.add(new TimeDomain("Time"));
        m_RealTimeDomain = new TimeDomain("RealTime");
    }

    /**
     * Also frees the value storage, which may be file backed.
     */
    @Override
    protected void doDeletion() {
        super.doDeletion();
        if (m_VariableValues != null)
            m_VariableValues.delete();
    }

	/*
	 * Domains
	 */

    /**
     * Returns the time domain.
     *
     * @return The time domain.
     */
    public TimeDomain getTimeDomain() {
        return TimeDomain.class.cast(m_Domains.get(0));
    }

    /**
     * Returns a domain of the simulation.
     *
     * @param index The index of the domain.
     * @return The domain.
     */
    public Domain getDomain(int index) {
        return m_Domains.get(index);
    }

    /**
     * Returns the index of a domain of the simulation.
     *
     * @param d The domain.
     * @return The index.
     */
    public int getDomainIndex(Domain d) {
        for (int i = 0; i < m_Domains.size(); i++)
            if (d == m_Domains.get(i))
                return i;

        // Domains are matched by identity, not by name.
        throw new RuntimeException("Domain '" + d.getFriendlyName() + "' is not in Process.");
    }

    /**
     * Returns the number of domains.
     *
     * @return The number of domains.
     */
    public int getNoDomains() {
        return m_Domains.size();
    }

	/*
	 * Variables
	 */

    /**
     * Gets the number of variables associated with this result.
     *
     * @return The number of variables.
     */
    public int getNoVariables() {
        // Before initialisation this counts queued descriptions. Afterwards it counts the array
        // slots, including null ones.
        if (m_CompleteVarList == null)
            return m_IncompleteVarList.size();

        return m_CompleteVarList.length;
    }

    public int getState() {
        return m_ReadingState;
    }

    /**
     * Gets a variable.
     *
     * @param index The index of the variable.
     * @return The VariableResultsEntity.
     */
    public VariableResultsEntity getVariable(int index) {
        // Returns null for a variable whose path was invalid. Before initialisation the array is
        // null.
        return m_CompleteVarList[index];
    }
	
	/*
	 * Values.
	 */

    /**
     * Sets the state.
     *
     * @param state The state.
     */
    public void setState(int state) {
        // Out-of-range states throw even after closing. Once STATE_CLOSED is reached, every later
        // valid state change is ignored.
        if (state < 0 || state >= STATE_LAST_STATE)
            throw new IllegalArgumentException("Unknown state: " + state);

        if (m_ReadingState == STATE_CLOSED)
            return;

        // Entering STATE_INITIALISED builds the variable entities and sets m_ValuesPerTime. Value
        // access depends on both.
        if (state == STATE_INITIALISED)
            addVariablesToGroup();

        m_ReadingState = state;
    }

    /**
     * Returns a block of values of variables at a given time index.
     *
     * @param timeIndex The time index.
     * @param offset    The first value to return.
     * @param noValues  The number of values to return.
     * @return An array of values of length noValues.
     * @see #getValue(int, int)
     */
    public float[] getValues(int timeIndex, int offset, int noValues) {
        try {
            // Address is timeIndex * m_ValuesPerTime + offset. For example, 10 values per time,
            // timeIndex 3 and offset 4 give 34. On a storage error, zeros are returned.
            return m_VariableValues.get(timeIndex * m_ValuesPerTime + offset, noValues);
        } catch (VectorException ex) {
            handleInvalidAccess(ex);
            return new float[noValues];
        }
    }

    public byte[] getBytes(int timeIndex, int offset, int noValues, byte[] buffer) {
        try {
            return m_VariableValues.getBytes(timeIndex * m_ValuesPerTime + offset, noValues, buffer);
        } catch (VectorException ex) {
            handleInvalidAccess(ex);
            // Four bytes per float value.
            return new byte[noValues * 4];
        }
    }

    /**
     * Returns the value of a variable at a given time index.
     *
     * @param timeIndex The time index.
     * @param offset    The offset in the time block.
     * @return A value.
     * @see #getValues(int, int, int)
     */
    public float getValue(int timeIndex, int offset) {
        try {
      		/*
			 * Value are stored like
			 * [time block][time block]
			 * [---------][---------]
			 * [v0 v1 ...][v0 v1 ...]
			 */
            return m_VariableValues.get(timeIndex * m_ValuesPerTime + offset);
        } catch (VectorException ex) {
            handleInvalidAccess(ex);
            return 0;
        }
    }

	/*
	 * Read these streams to import the results wih ResultsReaderThread.
	 */

    void readClose() {
        // Forced so the final points reach the time domain even if a synch is pending or one ran
        // recently.
        setState(STATE_IDLE);
        m_TimeSynchronizer.synch(true);
    }

    void readDomain(GrmsProtocol.DomainMessage msg) {
        // Any domain name containing DISCRETE is replaced by exactly "DISCRETE".
        if (msg.m_Name.indexOf("DISCRETE") != -1)
            msg.m_Name = "DISCRETE";

        // Domains are appended in message order after the time domain. Variable domain indexes
        // rely on this order.
        m_Domains.add(new Domain(msg.m_Name, msg.m_Points));
    }

    void readEnumeratedDomain(GrmsProtocol.EnumeratedDomainMessage msg) {
        m_Domains.add(new EnumeratedDomain(msg.m_Name, msg.m_OrderedSet));
    }

    void readInit(GrmsProtocol.InitMessage msg) throws IOException {
        // Storage is created once. Repeated init messages reuse it. Without an explicit directory,
        // the project's temporary directory is used when a project exists.
        if (m_VariableValues == null) {
            try {
                if ((m_BackingDirectory == null) && (getProject() != null))
                    m_BackingDirectory = getProject().getTemporaryDirectory();
                m_VariableValues = new SynchronizedFloatVector(
                        new FileBackedFloatVector(256 * 1024L, 0L, m_BackingDirectory));
            } catch (VectorException ex) {
                // The VectorException is not attached as the cause.
                throw new IOException("Could not initialise results storage.");
            }
        }

        setState(STATE_READ_INIT);
    }

    void readInitFinished() {
        setState(STATE_INITIALISED);
    }

    /**
     * Blocks until the event thread has finished the reset.
     */
    void readReset() {
        m_TimeSynchronizer.reset();
    }

    void readSearchIter() {
        int nextPos = 0;
        synchronized (m_RealTimeDomain) {
            nextPos = m_RealTimeDomain.getPointCount();
            // The marker records the index of the next point, so the iteration begins at that
            // point.
            m_RealTimeDomain.addMarker(
                    new IterationMarker(
                            m_RealTimeDomain.getMarkerCount(),
                            nextPos,
                            IterationMarker.IterationKind.LINE_SEARCH));
        }

        m_TimeSynchronizer.synch(false);
    }

    void readMajorIter() {
        int nextPos = 0;
        synchronized (m_RealTimeDomain) {
            nextPos = m_RealTimeDomain.getPointCount();
            IterationMarker.IterationKind marker = IterationMarker.IterationKind.MAJOR;
            // The first major marker is FINAL when only the final iteration is kept, otherwise
            // INITIAL.
            if (m_RealTimeDomain.getMarkerCount() == 0)
                marker = (m_FinalIterationOnly)
                        ? IterationMarker.IterationKind.FINAL
                        : IterationMarker.IterationKind.INITIAL;

            m_RealTimeDomain.addMarker(
                    new IterationMarker(m_RealTimeDomain.getMarkerCount(), nextPos, marker));
        }

        m_TimeSynchronizer.synch(false);
    }

    /**
     * The first time message after the init messages ends initialisation and builds the variable
     * tree. All variable messages must therefore arrive before it.
     */
    void readTime(float time) {
        m_CurrentTime = time;
        m_ValuesReadThisTime = 0;

        if (getState() == STATE_READ_INIT)
            readInitFinished();
    }

    /**
     * Values are stored before the time point is added, so a point on the time domain always has
     * its values. The values for one time must add up to exactly m_ValuesPerTime for the point to
     * be added.
     */
    void readValue(GrmsProtocol.ValueMessage msg) throws IOException {
        try {
            m_VariableValues.addBytes(msg.m_Buffer, msg.m_NoValues);
        } catch (VectorException ex) {
            Debug.caught(ex);
            IOException exception = new IOException("Could not expand results storage.");
            throw exception;
        }

        m_ValuesReadThisTime += msg.m_NoValues;

        if (m_ValuesReadThisTime == m_ValuesPerTime) {
            synchronized (m_RealTimeDomain) {
                m_RealTimeDomain.addPoint(m_CurrentTime);
            }

            m_TimeSynchronizer.synch(false);
        }
    }

    void readVariable(GrmsProtocol.VariableMessage msg) {
        // A late variable message is still queued but is never turned into an entity unless
        // STATE_INITIALISED is entered again.
        if (m_CompleteVarList != null)
            Debug.warn("GrmsProtocol.VariableMessage recieved after variable info complete.");

        m_IncompleteVarList.add(msg);
    }

	/*
	 * These functions build the tree.
	 */

    /*
    * Secondary function for getGroupFromPath(). Parses a `complex' path like "C1(2,3)".
    *
    * @param theParent The starting point in the tree.
    * @param path The complex path to the desired group.
    * @param createAbsent true to create any missing groups in the path.
    * @return The leaf group denoted by path.
    */
    private Group getGroupFromComplexPath(Group theParent, String path, boolean createAbsent) {
        Group rtnGroup = theParent;
        int lp = path.indexOf('(');
        int rp = StringUtils.getLastIndexInPathString(path, ')');
        // Callers only pass paths like "C1(2,3)". Here varName is "C1" and the index list is
        // "2,3".
        assert (lp != -1 && rp != -1 && rp > lp);
        String idxList = path.substring(lp + 1, rp);
        String varName = path.substring(0, lp);
        Grain tg = rtnGroup.getChildByName(varName);

        // If a group is missing and createAbsent is false, null is returned.
        if (tg != null)
            rtnGroup = (Group) tg;
        else if (createAbsent) {
            DefaultProcessResultGroup dpg = new DefaultProcessResultGroup(varName, true);
            rtnGroup.add(dpg);
            rtnGroup = dpg;
        } else
            return null;

        ArrayList<String> idxHolders = new ArrayList<String>();
        TreeUtilities.generateIndexHolders(idxList, idxHolders);

        for (String name : idxHolders) {
            Grain sg = rtnGroup.getChildByName(name);

            if (sg != null)
                rtnGroup = (Group) sg;
            else if (createAbsent) {
                // An index group is a slice when its name contains '.'. The named group above it
                // is always created as a slice group.
                boolean slice = StringUtils.getFirstIndexInPathString(name, '.') != -1;
                DefaultProcessResultGroup dpg = new DefaultProcessResultGroup(name, slice);
                rtnGroup.add(dpg);
                rtnGroup = dpg;
            } else
                return null;
        }

        return rtnGroup;
    }

    /**
     * Returns the leaf group specified by a path. Paths may be `simple' or `complex'.
     * <p>
     * A `simple' path is a simple name, such as "C1". A complex path is a name with ordinal
     * specifiers, such as "C1(2,3)".
     *
     * @param path         The path to the desired group.
     * @param createAbsent true to create any missing groups in the path.
     * @return The leaf group denoted by path, or null if it is missing and createAbsent is false.
     */
    private Group getGroupFromPath(String[] path, boolean createAbsent) {

        Group par = this;

        for (String element : path) {
            int lp = element.indexOf('(');
            int rp = StringUtils.getLastIndexInPathString(element, ')');

            if (lp != -1 && rp != -1 && rp > lp) {
                par = getGroupFromComplexPath(par, element, createAbsent);
                if (par == null)
                    return null;
            } else {
                // A missing simple element returns null unless createAbsent is set.
                if (par.getChildByName(element) != null)
                    par = (Group) par.getChildByName(element);
                else if (!createAbsent)
                    return null;
                else {
                    DefaultProcessResultGroup dpg = new DefaultProcessResultGroup(element, false);
                    par.add(dpg);
                    par = dpg;
                }
            }
        }

        return par;
    }

    /**
     * Add a VariableResultsEntity to the Trajectory group.
     * Creates groups specified in the path if they don't exist.
     *
     * @param var  The variable entity to add.
     * @param path The path to the folder the object should be placed.
     */
    private void addVariableEntityToGroup(VariableResultsEntity var, String[] path) {
        Group vParent = getGroupFromPath(path, true);

        // The child name includes the trailing space. Lookups in
        // getVariablesGroupFromProcessResultGroupPath use the same name.
        if (vParent.getChildByName("Variables ") == null)
            vParent.add(new VariablesGroup());

        vParent = (Group) vParent.getChildByName("Variables ");
        vParent.add(var);
    }

    /**
     * Add all the variables in m_IncompleteVarList to the Trajectory group in one pass.
     * <p>
     * When this is complete, m_IncompleteVarList is cleared, and
     * m_CompleteVarList contains the new VariableResultEntity objects.
     */
    private void addVariablesToGroup() {
        // Each variable's offset in a time block is the running total of earlier variables' value
        // counts. For example, sizes 1, 5 and 2 give offsets 0, 1 and 6 and m_ValuesPerTime 8. A
        // variable with an invalid path leaves a null entry and adds no values.
        m_CompleteVarList = new VariableResultsEntity[m_IncompleteVarList.size()];
        for (int idx = 0; idx < m_CompleteVarList.length; ++idx) {
            GrmsProtocol.VariableMessage msg = m_IncompleteVarList.get(idx);

            // Slot 0 is always the time domain. Message domain indexes count from the first
            // non-time domain, hence the +1.
            Domain[] domains = new Domain[msg.m_DomainIndexes.length + 1];
            domains[0] = m_Domains.get(0);

            for (int i = 1; i < domains.length; ++i)
                domains[i] = getDomain(msg.m_DomainIndexes[i - 1] + 1);

            String[] elements = StringUtils.getElementsFromRelaxedPath(msg.m_Name, true);
            if (elements == null) {
                Debug.warn(msg.m_Name + ": Invalid extended pathname");
            } else {
                int len = elements.length - 1;
                String variableName = elements[len];
                String[] parents = Arrays.copyOf(elements, len);
                VariableResultsEntity var = new VariableResultsEntity(
                        variableName, domains, m_ValuesPerTime);
                m_CompleteVarList[idx] = var;
                addVariableEntityToGroup(var, parents);
                m_ValuesPerTime += var.getNoValues();
            }
        }

        m_IncompleteVarList.clear();
    }

    /**
     * Imports the results of the simulation from a file.
     * The file should be a standard gRMS file.
     *
     * @param url        The location of the gRMS file.
     * @param compressed Whether the file is ZLIB compressed.
     * @throws IOException If any errors occur.
     */
    public void importFile(URL url, boolean compressed) throws IOException {
        // Only a fresh group may import. The reader runs on the calling thread via run(), not
        // start(), so this returns only after the whole file is read.
        ErrorService.errorIfFalse(getState() == STATE_UNINITIALISED);

        GrmsDataInputStream in = null;

        try {
            in = new GrmsDataInputStream((compressed)
                    ? new InflaterInputStream(url.openStream())
                    : new BufferedInputStream(url.openStream()));

            ResultsReaderThread rr = new ResultsReaderThread(in, this);
            rr.run();

            ServiceLocator.get(ConsoleProvider.class).getFileConsole().println(
                    "Imported " + FileUtilities.getDecodedPath(url));
        } finally {
            FileUtilities.close(in);
        }
    }

	/*
	 * XML handling methods for case file export.
	 */

    @Override
    public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException {
        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "name", getName());
        PSEXMLWriter.addAttr(attrs, "version", 3);

        writer.startElement(getTagName(), attrs);

        writeXMLDescription(writer);
        writeXMLProperties(writer, context);

        for (Enumeration<Grain> en = children(); en.hasMoreElements(); ) {
            Grain grain = en.nextElement();
            if (grain instanceof ProcessUnit)
                grain.writeXML(writer, context);
        }

        // Markers are written before the body so they are present in the XML ahead of the data.
        ArrayList<IterationMarker> markers = new ArrayList<IterationMarker>();
        getIterationMarkers(markers);

        if (markers.size() > 0) {
            writer.startElement("IterationMarkers", null);
            for (IterationMarker marker : markers)
                marker.writeXML(writer);
            writer.endElement("IterationMarkers");
        }

        AttributesImpl zipAttribs = new AttributesImpl();
        PSEXMLWriter.addAttr(zipAttribs, "compression", "ZLIB");
        File grmsFile = null;

        try {
            grmsFile = FileUtilities.createTempFile("results_", ".gRMS",
                    ServiceLocator.get(ConsoleProvider.class).getFileConsole());
            // The body is exported as protocol version 7 to a temporary file, then deflated and
            // Base64-encoded into CDATA. The temporary file is deleted even on failure.
            exportFile(grmsFile, GrmsProtocol.VERSION_7);
            writer.startElement("Body", zipAttribs);
            writer.startCDATA();
            Base64WritingOutputStream.deflateAndEncode(new FileInputStream(grmsFile), writer.getWriter());
            writer.endCDATA();
            writer.endElement("Body");
        } catch (ExportException ex) {
            String msg = "Error encoding " + getName();
            // The ExportException is kept as the cause of the IOException.
            throw (IOException) new IOException(msg).initCause(ex);
        } finally {
            if (grmsFile != null)
                grmsFile.delete();
        }

        writer.endElement(getTagName());
    }

    @Override
    public String getTagName() {
        return "GrmsResultsEntity";
    }

    //  ========================= ~XML export =========================

    public void addIterationMarker(int timeIndex, IterationMarker.IterationKind kind) {
        // The marker is added directly to both domains so their marker counts stay aligned. run()
        // then will not copy it a second time. No lock is taken and no synch is triggered here.
        IterationMarker newMarker =
                new IterationMarker(m_RealTimeDomain.getMarkerCount(), timeIndex, kind);

        m_RealTimeDomain.addMarker(newMarker);
        getTimeDomain().addMarker(newMarker);
    }

    @Override
    public void exportFile(File f) throws ExportException {

        // not-null means encoding is defined <-> not binary export
        if (getEncodingForExport() != null)
            throw new ExportException("Trajectory can be exported only as binary file.");

        exportFile(f, GrmsProtocol.VERSION_7);
    }

    /**
     * Export the trajectory data to a file.
     *
     * @param f               The file to write to.
     * @param protocolVersion Max. protocol version of the delivery stream to export.
     * @throws ExportException if export cannot be performed.
     */
    public void exportFile(File f,
                           int protocolVersion) throws ExportException {
        // Export is refused while results are still arriving. Only STATE_IDLE and STATE_BROKEN are
        // accepted.
        if ((m_ReadingState != STATE_IDLE) && (m_ReadingState != STATE_BROKEN))
            throw new ExportException("Cannot export from a case that is receiving results.");

        boolean useStatusPanel = false;
        GrmsDataOutputStream out = null;

        try {
            out = new GrmsDataOutputStream(
                    new BufferedOutputStream(new FileOutputStream(f)));

            if (useStatusPanel)
                ServiceLocator.get(StatusPanel.class).initProgressBar(0,
                        getTimeDomain().getPointCount(),
                        "Exporting " + f.getName() + " ...");

            out.writeTag(GrmsProtocol.MESSAGE_INIT);

            GrmsProtocol.InitMessage msg = new GrmsProtocol.InitMessage();
            msg.m_Name = getName();
            msg.m_ProtocolVersion = protocolVersion;
            msg.m_TestFloats = GrmsProtocol.TEST_FLOATS;
            out.writeInitMessage(msg);

            // Domain 0, the time domain, is not written as a domain message. Written indexes are i
            // - 1, matching the +1 applied on import.
            for (int i = 1; i < getNoDomains(); i++) {
                Domain domain = getDomain(i);
                if (domain instanceof EnumeratedDomain) {
                    EnumeratedDomain eDomain = (EnumeratedDomain) domain;
                    GrmsProtocol.EnumeratedDomainMessage msg1 = new GrmsProtocol.EnumeratedDomainMessage();
                    out.writeTag(GrmsProtocol.MESSAGE_EDOMAIN);
                    msg1.m_Name = eDomain.getFriendlyName();
                    msg1.m_Index = i - 1;
                    msg1.m_OrderedSet = eDomain.getOrderedSet();
                    out.writeEnumeratedDomainMessage(msg1);
                } else {
                    GrmsProtocol.DomainMessage msg1 = new GrmsProtocol.DomainMessage();
                    out.writeTag(GrmsProtocol.MESSAGE_DOMAIN);
                    msg1.m_Name = domain.getFriendlyName();
                    msg1.m_Index = i - 1;
                    msg1.m_Points = domain.getValues();
                    out.writeDomainMessage(msg1);
                }
            }

            GrmsProtocol.VariableMessage msg1 = new GrmsProtocol.VariableMessage();
            int noWritten = 0;
            for (int i = 0; i < getNoVariables(); i++) {
                VariableResultsEntity var = getVariable(i);
                if (var == null)
                    continue;

                out.writeTag(GrmsProtocol.MESSAGE_VARIABLE);
                // Qualify the variable name with the unit path of its process result group, if any.

                String name = var.getName();
                // A variable's parent is its Variables group. When that group's parent is a
                // ProcessResultGroup, the unit path is prefixed.
                Group varsParent = (Group) var.getParent();
                if (varsParent.getParent() instanceof ProcessResultGroup)
                    name = ProcessResultGroup.class.cast(varsParent.getParent()).getUnitPath()
                            + "." + name;

                msg1.m_Name = name;
                msg1.m_Index = noWritten++;
                // Domain 0 of every variable is time and is left out of the index list.
                msg1.m_DomainIndexes = new int[var.getNoDomains() - 1];

                for (int j = 0; j < msg1.m_DomainIndexes.length; j++)
                    msg1.m_DomainIndexes[j] = getDomainIndex(var.getDomain(j + 1)) - 1;

                out.writeVariableMessage(msg1);
            }

            out.writeTag(GrmsProtocol.MESSAGE_INIT_FINISHED);

            // One message object and buffer are reused for all value messages.
            GrmsProtocol.ValueMessage msg2 = new GrmsProtocol.ValueMessage(_32K);
            for (int i = 0; i < getTimeDomain().getPointCount(); i++) {
                out.writeTag(GrmsProtocol.MESSAGE_TIME);

                /*
				 * Write a time block.
				 */
                out.writeTimeMessage(getTimeDomain().getValue(i));

                // From version 5 on, a whole time block is sent in chunks of at most 8192 values.
                // For example, 20000 values go as 8192, 8192 and 3616. Older versions send one
                // message per variable, with its index.
                if (protocolVersion >= GrmsProtocol.VERSION_5) {
                    int totalValues = m_ValuesPerTime;

                    int valuesWritten = 0;
                    while (valuesWritten < totalValues) { // write at most 8192 values per message (the last one can be smaller)
                        msg2.m_NoValues = Math.min(8192, totalValues - valuesWritten);
                        msg2.m_Buffer = getBytes(i, valuesWritten, msg2.m_NoValues, msg2.m_Buffer);
                        valuesWritten += msg2.m_NoValues;
                        out.writeValueMessage(msg2);
                    }
                } else {
                    int index = 0;
                    for (int j = 0; j < getNoVariables(); j++) {
                        if (getVariable(j) == null)
                            continue;
                        out.writeTag(GrmsProtocol.MESSAGE_VALUE);

                        msg2.m_Index = index++;
                        msg2.m_NoValues = getVariable(j).getNoValues();
                        msg2.m_Buffer = getVariable(j).getBytes(i, msg2.m_Buffer);
                        out.writeValueMessage(msg2);
                    }
                }

                if (useStatusPanel)
                    ServiceLocator.get(StatusPanel.class).incrementProgress();
            }

            out.writeTag(GrmsProtocol.MESSAGE_CLOSE);
            ServiceLocator.get(ConsoleProvider.class).getFileConsole().println(
                    "Exported " + f);

            if (useStatusPanel)
                ServiceLocator.get(StatusPanel.class).completed();
        } catch (IOException ex) {
            ServiceLocator.get(ConsoleProvider.class).getFileConsole().println(
                    "Error exporting " + f + ": " + ex);
            if (useStatusPanel)
                ServiceLocator.get(StatusPanel.class).clear();

            throw new ExportException(ex);
        } finally {
            FileUtilities.close(out);
        }
    }

    @Override
    public String getFileExtension() {
        return FileType.GRMS.getExtension();
    }

    @Override
    @Nullable
    public Charset getEncodingForExport() {
        return null;
    }

    @Override
    public String getFilename() {
        return getName() + getFileExtension();
    }

    //  ===================== ~Exportable interface ===================

    public Group getProcessResultGroupFromPath(String unitPath) {
        // Lookup ignores whitespace and case, splits on dots and never creates groups.
        unitPath = StringUtils.removeWhitespacesCarefully(unitPath);
        unitPath = unitPath.toUpperCase();
        String[] tokens = unitPath.split("\\.");
        Group rtnGroup = getGroupFromPath(tokens, false);
        if (rtnGroup == null) {
            Debug.warn("Unable to find trajectory group " + unitPath);
            return null;
        }

        return rtnGroup;
    }

    public Group getVariablesGroupFromProcessResultGroupPath(String unitPath) {
        Group prg = getProcessResultGroupFromPath(unitPath);
        return (prg == null) ? null : (Group) prg.getChildByName("Variables ");
    }

    public VariableResultsEntity getVariableResults(String id) {
        // The id splits at its last dot into group path and variable name. An index after that dot
        // is rejected.
        int index = id.lastIndexOf('.');
        if (id.lastIndexOf('(') > index) {
            Debug.warn("TrajectoryGroup.getVariableResults called with indexed path");
            return null;
        }

        String path = (index == -1) ? "" : id.substring(0, index);
        String name = (index == -1) ? id : id.substring(index + 1);

        Group prg = getVariablesGroupFromProcessResultGroupPath(path);
        if (prg == null)
            return null;

        Grain result = prg.getChildByName(name);

        if ((result == null) || !(result instanceof VariableResultsEntity))
            return null;

        return (VariableResultsEntity) result;
    }

    @Override
    public ParameterValue getParameterValue(String id) {
        // The last path element is the parameter name; the rest locates the process result group.
        String[] parts = StringUtils.splitPaths(id);
        String path = StringUtils.joinPaths(parts, 0, parts.length - 1);
        String name = StringUtils.getLastPathElement(parts);
        assert (name.equals(parts[parts.length - 1]));
        Group prg = getProcessResultGroupFromPath(path);

        if (prg == null)
            return null;

        // The name includes the trailing space.
        Grain params = prg.getChildByName("Parameters ");
        if (!(params instanceof ProcessParameters))
            return null;

        return ((ProcessParameters) params).getParameter(name);
    }

    /**
     * Returns true if there is data linked to this object.
     */
    public boolean hasData() {
        return m_VariableValues != null && !m_VariableValues.isEmpty();
    }

    /**
     * Test for multiple-iteration results.
     */
    public boolean isMultipleIteration() {
        // Counts only markers already synched onto the displayed time domain.
        return getTimeDomain().getMarkerCount() != 0;
    }

    /**
     * Populate the given collection with the iteration markers, in order.
     */
    public void getIterationMarkers(Collection<IterationMarker> out) {
        if (m_Domains.isEmpty())
            return;

        out.addAll(getTimeDomain().getMarkers());
    }

    @Override
    protected ArrayList<String> getAdornmentIconStrings() {
        ArrayList<String> al = super.getAdornmentIconStrings();
        al.add(ADORNMENT_GRAPH);
        return al;
    }

    protected static final String ADORNMENT_GRAPH = "curveIcon";

    @Override
    public boolean isComparable() {
        return false;
    }

    /**
     * Only the first invalid data access is logged. Later ones return zeros silently.
     */
    private void handleInvalidAccess(VectorException exc) {
        if (m_BackingContentWarningIssued)
            return;

        Debug.caught(exc);
        m_BackingContentWarningIssued = true;
    }
}
