/*
 * Lazily builds one TemplateCollection from the given resources and project loader, caches it for
 * later calls, and reports template load failures as ProjectCreationException.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectLoader;
import valviza.gpromskit.templates.LoadTemplateException;
import valviza.gpromskit.templates.TemplateCollection;
import valviza.util.PSEResource;

public class TemplateLoader {

    private final ProjectLoader m_ProjectLoader;
    private final PSEResource m_Resources;
    /**
     * Stays null until get() first succeeds; if construction throws, it remains null so the next
     * call tries again.
     */
    private TemplateCollection m_Instance = null;

    public TemplateLoader(ProjectLoader projectLoader, PSEResource resources) {
        super();
        this.m_ProjectLoader = Preconditions.checkNotNull(projectLoader);
        this.m_Resources = Preconditions.checkNotNull(resources);
    }

    public TemplateCollection get() throws ProjectCreationException {
	try {
            if (m_Instance == null){
        	m_Instance = new TemplateCollection(m_Resources,m_ProjectLoader);
            }
            return m_Instance;
        } catch (LoadTemplateException ex) {
            // Keeps the original message and cause so callers see why the template load failed.
            throw new ProjectCreationException(ex.getMessage(),ex);
        }
    }
}
