/*
 * Immutable holder pairing a name and file with a flag saying whether the file should be opened.
 */
package valviza.execution;

import java.io.File;

class AsynchKernelData {
    private final File m_File;
    private final boolean m_Open;
    private final String m_Name;
    
    public AsynchKernelData(String name, File file, boolean open) {
        m_Name = name;
        m_File = file;
        m_Open = open;
    }
    public File getFile() {
        return m_File;
    }
    public boolean isOpenRequired() {
        return m_Open;
    }
    public String getName() {
        return m_Name;
    }        
}
