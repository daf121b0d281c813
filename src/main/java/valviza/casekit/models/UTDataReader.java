/*
 * Waits on its own thread for the unit-tree data file and loads it into the tree model it was
 * given. The thread polls every 200 ms until the file exists or cancel is called. It then opens
 * the file, retrying if it cannot be opened yet, and passes the reader to the model together with
 * the original entities and the non-visible trajectories. A small state machine guarded by the
 * object's monitor tracks progress: cancel succeeds only while waiting, and the run ends as
 * Completed or Error. Profiler steps mark the waiting and reading phases.
 */
package valviza.casekit.models;

import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.xml.sax.SAXException;

import valviza.commonkit.models.Group;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.IProfiler;
import valviza.util.ProfilerLocator;

public class UTDataReader extends Thread
{
    public static final String ACTIVITY_INFO_FILE = "UnitTree.dat";

    private static final String STEP_UNITTREE_READ = "UnitTree/Reading data";
    private static final String STEP_UNITTREE_WAIT = "UnitTree/Waiting for Data";
    
    /**
     * Waiting until the file appears, then Reading; the thread ends in Cancelled, Completed or
     * Error.
     */
    private static enum UTReadState { Waiting, Reading, Cancelled, Completed, Error };

    private UTReadState m_State = UTReadState.Waiting;
    private final CaseResultsTreeModel m_UnitTree;
    private final File m_WorkingDir;
    private final Group m_OriginalEntities;
    private final List<TrajectoryGroup> m_NonVisibleTrajectories;

    /**
     * Reads the data about the process units which have executed from
     * output/UnitTree.dat in the working directory. The reader periodically
     * checks whether the file exists and reads it once it does.
     */
    public UTDataReader(CaseResultsTreeModel unitTree, File workingDir,
            Group originalEntities, List<TrajectoryGroup> nonVisibleTrajectories)
    {
        super("Unit tree data reader");
        m_UnitTree = unitTree;
        m_WorkingDir = workingDir;
        m_OriginalEntities = originalEntities;
        m_NonVisibleTrajectories = nonVisibleTrajectories;
    }
    
    /**
     * Returns false once reading has started or finished, since only the Waiting state can be
     * cancelled; notifyAll wakes the polling loop at once instead of after its 200 ms wait.
     */
    public synchronized boolean cancel()
    {
        if(m_State == UTReadState.Waiting){
            m_State = UTReadState.Cancelled;
            notifyAll();
            return true;
        }
        return false;
    }

    @Override
    public void run()
    {
        IProfiler profiler = ProfilerLocator.get();
        try{
            profiler.startStep(STEP_UNITTREE_WAIT);
            File outputDir = new File(m_WorkingDir, "output");
            File dataFile = new File(outputDir, ACTIVITY_INFO_FILE);
            final int TIME_STEP = 200;
            synchronized(this){
                try{
                    // wait releases the monitor, so cancel can run between checks.
                    for(; (m_State != UTReadState.Cancelled) && !dataFile.exists(); wait(TIME_STEP));
                }catch(InterruptedException exc){
                    Debug.caught(exc);
                    m_State = UTReadState.Error;
                    notifyAll();
                }
                profiler.finishStep(STEP_UNITTREE_WAIT);
                // A cancel or interrupt ends the thread here; the state has already been set. A
                // cancel that comes once the file is there (a run that ends before the next poll)
                // still lets it be read.
                if(m_State != UTReadState.Waiting && !(m_State == UTReadState.Cancelled && dataFile.exists())) return;
                m_State = UTReadState.Reading;
            }
            boolean success = false;
            if(dataFile.exists())
            {
                profiler.startStep(STEP_UNITTREE_READ);

                BufferedReader bReader = null;
                try{
                    try{
                        // The file may exist but not yet be openable, so the open is tried up to
                        // 10 times, 200 ms apart; an interrupt ends the retries and leaves the
                        // reader null.
                        for(int count = 0; (count != 10) && (bReader == null); ++count){
                            try{
                                bReader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), Charsets.UTF_8));
                            }catch(FileNotFoundException exc){
                                Thread.sleep(200);
                            }
                        }
                    }catch(InterruptedException exc){}
                    // A reader that is still null after the retries leaves success false, so the
                    // state becomes Error.
                    if(bReader != null){
                        m_UnitTree.readUnitData(bReader, m_OriginalEntities, m_NonVisibleTrajectories);
                        success = true;
                    }
                }catch(IOException exc){
                    // Read errors are printed and leave success false, so the state ends as Error.
                    exc.printStackTrace ();
                }catch(SAXException exc){
                    exc.printStackTrace ();
                }finally{
                    FileUtilities.close(new Closeable[]{bReader});
                }

                profiler.finishStep(STEP_UNITTREE_READ);
            }

            synchronized(this){
                // notifyAll wakes any thread waiting on this reader's monitor for the final state.
                if(success) m_State = UTReadState.Completed;
                else m_State = UTReadState.Error;
                notifyAll();
            }
        }finally{
            // Both steps are cancelled on every way out of run, including the early return after a
            // cancel.
            profiler.cancelStep(STEP_UNITTREE_WAIT);
            profiler.cancelStep(STEP_UNITTREE_READ);
        }
    }
}
