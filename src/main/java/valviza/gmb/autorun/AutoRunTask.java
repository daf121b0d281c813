/*
 * Base of every autorun task; it stores the owning AutoRunProject, which subclasses read during
 * perform.
 */
package valviza.gmb.autorun;

/**
 * Abstract representation of an autorun operation
 *
 *
 */
abstract class AutoRunTask {

    private AutoRunProject m_AutoRunProject = null;

    abstract void perform( boolean sequential );

    AutoRunProject getAutoRunProject() {
        return m_AutoRunProject;
    }

    void setAutoRunProject( AutoRunProject autoRunProject ) {
        m_AutoRunProject = autoRunProject;
    }
}
