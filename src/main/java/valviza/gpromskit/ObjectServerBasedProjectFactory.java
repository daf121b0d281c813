/*
 * Holds a workspace that must be non-null, which the constructor checks and rejects otherwise, and
 * exposes it to subclasses through a protected getter.
 */
package valviza.gpromskit;

import com.google.common.base.Preconditions;

import valviza.gPROMS.IWorkspace;

public class ObjectServerBasedProjectFactory {

    private final IWorkspace m_Workspace;

    public ObjectServerBasedProjectFactory(final IWorkspace workspace) {
        m_Workspace = Preconditions.checkNotNull(workspace);
    }

    protected IWorkspace getWorkspace() {
        return m_Workspace;
    }
}
