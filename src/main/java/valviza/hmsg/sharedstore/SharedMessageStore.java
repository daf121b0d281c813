package valviza.hmsg.sharedstore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import valviza.hmsg.AbstractReadableHierarchicalMessageStore;
import valviza.hmsg.MessageGroup;
import valviza.hmsg.MessageListener;
import valviza.hmsg.ReadWriteHierarchicalMessageStore;

/**
 * A HierarchicalMessageStore whose data may be shared across processes. This class logically corresponds to the
 * combination of a MessageTextStore and a MessageGroupStore.
 * <P>
 * Multiple instances of this class can share the same backing files. Note that this class does not keep a lock on
 * the two backing files.
 * <P>
 * Note that although some methods need to be synchronized within a SharedMessageStore instance, this is not sufficient
 * since other processes may be updating the data.
 */
public class SharedMessageStore extends AbstractReadableHierarchicalMessageStore implements ReadWriteHierarchicalMessageStore
{
    /** Text file backing storage for this class */
    private MessageTextStoreImpl m_TextStore;
    /** Group file backing storage for this class */
    private MessageGroupStoreImpl m_GroupStore;

    /*
     * Inner class which listens to both the MessageTextStoreImpl and the MessageGroupStoreImpl's and then fires a
     * single set of messages to the SharedMessageStore's listeners.
     */
    private class DelegatingMessageListener implements MessageListener
    {
        @Override
        public void messageReceived(final int aOldNoLines, final int aNewNoLines)
        {
            fireMessageReceived(aOldNoLines, aNewNoLines);
        }

        @Override
        public void groupStarted(final int aLineNumber)
        {
            fireGroupStarted(aLineNumber);
        }

        @Override
        public void groupEnded(final int aLineNumber)
        {
            fireGroupEnded(aLineNumber);
        }
    }

    /**
     * Both files are initialized before the stores open them. Otherwise the text store's
     * constructor would find no valid header.
     */
    public SharedMessageStore() throws IOException
    {
        File _txtFile = File.createTempFile("Store", ".msg");
        File _grpFile = File.createTempFile("Store", ".mgr");

        MessageTextStoreImpl.initBackingFile(_txtFile);
        MessageGroupStoreImpl.initBackingFile(_grpFile);

        initStores(_txtFile, _grpFile);
    }

    public SharedMessageStore(final File aTxtFile, final File aGrpFile) throws IOException
    {
        initStores(aTxtFile, aGrpFile);
    }

    public File getTextFile()
    {
        return m_TextStore.getFile();
    }

    public File getGroupFile()
    {
        return m_GroupStore.getFile();
    }

    @Override
    public int getLineCount()
    {
        return m_TextStore.getLineCount();
    }

    @Override
    public int getLongestWidth()
    {
        return m_TextStore.getLongestWidth();
    }

    @Override
    public synchronized void update() throws IOException
    {
        // Both updates run under this instance's monitor. Other processes may still write between
        // them.
        m_TextStore.update();
        m_GroupStore.update();
    }

    @Override
    public int getText(final int aStartLine, final int aEndLine, final String[] aBuf, final int aOffset) throws IOException
    {
        // aBuf must have room for aEndLine - aStartLine entries from aOffset. Otherwise arraycopy
        // throws IndexOutOfBoundsException.
        final String[] _text = m_TextStore.getLines(aStartLine, aEndLine);

        System.arraycopy(_text, 0, aBuf, aOffset, _text.length);

        return _text.length;
    }

    public void exportAsText(final Writer aOut) throws IOException
    {
        m_TextStore.exportAsText(aOut);
    }

    @Override
    public int getGroupCount()
    {
        return m_GroupStore.getGroupCount();
    }

    @Override
    public MessageGroup getGroup(final int aNumber) throws IOException
    {
        return m_GroupStore.getGroup(aNumber);
    }

    @Override
    public MessageGroup getInnerGroup(final int aLineNumber) throws IOException
    {
        return m_GroupStore.getInnerGroup(aLineNumber);
    }

    @Override
    public MessageGroup getNextGroup(final int aLineNumber) throws IOException
    {
        return m_GroupStore.getNextGroup(aLineNumber);
    }

    @Override
    public MessageGroup getNextGroup(final MessageGroup aGroup) throws IOException
    {
        return m_GroupStore.getNextGroup(aGroup);
    }

    @Override
    public void addMessage(final String aMsg) throws IOException
    {
        m_TextStore.addMessage(aMsg);
    }

    @Override
    public void startGroup() throws IOException
    {
        // The group starts at the most recently added line. With no lines yet, this passes -1.
        m_GroupStore.startGroup(getLineCount() - 1);
    }

    @Override
    public void endGroup() throws IOException
    {
        // The end is passed as one past the last line added.
        m_GroupStore.endGroup(getLineCount());
    }

    public void delete() throws IOException
    {
        m_TextStore.delete();
        m_GroupStore.delete();
    }

    /*
     * Initializes both stores, then creates a Delegator listener, and adds the delegator to both stores
     */
    private void initStores(final File aTxtFile, final File aGrpFile) throws IOException
    {
        assert (aTxtFile != null) && (aGrpFile != null);
        assert (m_TextStore == null) && (m_GroupStore == null);

        m_TextStore = new MessageTextStoreImpl(aTxtFile);
        m_GroupStore = new MessageGroupStoreImpl(aGrpFile);

        // One delegator serves both stores, so their events reach this store's listeners through a
        // single path.
        final DelegatingMessageListener _delegator = new DelegatingMessageListener();
        m_TextStore.addMessageListener(_delegator);
        m_GroupStore.addMessageListener(_delegator);
    }

    /**
     * Regenerate a text file from each given pair of .msg and .mgr files
     * @param args base names (or .msg / .mgr file names) of the stores to export
     */
    @SuppressWarnings("nls")
    public static void main(String[] args)
    {
        for (String _file : args)
        {
            if (_file.endsWith(".msg") || _file.endsWith(".mgr"))
            {
                // Strips the four-character extension, so "run.msg" and "run.mgr" both give the
                // base name "run".
                _file = _file.substring(0, _file.length() - 4);
            }
            final File _txtFile = new File(_file + ".msg");
            final File _grpFile = new File(_file + ".mgr");
            if (!_txtFile.exists() || !_grpFile.exists())
            {
                System.err.println("ERROR: could not find the two files: " + _txtFile + ", " + _grpFile);
                continue;
            }
            final File _outFile = new File(_file + "_REGENERATED.txt");

            BufferedWriter _writer = null;
            try
            {
                final SharedMessageStore _sms = new SharedMessageStore(_txtFile, _grpFile);
                _writer = new BufferedWriter(new FileWriter(_outFile));
                // Only the text file is exported, but both files must exist and open without
                // error.
                _sms.exportAsText(_writer);
            }
            catch (IOException _e)
            {
                _e.printStackTrace();
            }
            finally
            {
                if (_writer != null)
                {
                    try
                    {
                        _writer.close();
                        // The output gets the group file's modification time.
                        _outFile.setLastModified(_grpFile.lastModified());
                    }
                    catch (IOException _e)
                    {
                        _e.printStackTrace();
                    }
                }
            }
        }
    }
}
