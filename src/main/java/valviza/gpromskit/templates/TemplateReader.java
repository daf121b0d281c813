/*
 * Builds templates from a template project found at a URL. The URL's content is copied to a
 * temporary file and opened as a project, which is then read for entity templates and for one
 * whole-project template, each serialized with the copy write context. Entity templates are grains
 * named after their class's resource key, with or without a trailing underscore. Those names are
 * stripped from the project before it is serialized, so the project template leaves them out. All
 * of this happens in the constructor, and the template project is then removed from the session
 * and deleted.
 */
package valviza.gpromskit.templates;

import com.google.common.io.CharStreams;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectLoader;
import valviza.commonkit.models.Session;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;

public class TemplateReader {

    private static final String LOAD_TEMPLATE_PROJECT_FAIL_MSG = "Failed to load template project '%s'";

    private Collection<Template> m_Templates;


    public TemplateReader(URL url, PSEResource resources, ProjectLoader projectLoader) throws LoadTemplateException {
        m_Templates = new ArrayList<>();
        // The check is a Java assert, so it runs only when assertions are enabled. An I/O error
        // here is just logged; loadProject then opens the URL again and reports its own failure.
        assertTemplateDoesNotContainProperties(url);
        read(url, resources, projectLoader);
    }


    private void assertTemplateDoesNotContainProperties(URL url) {
        InputStream stream = null;
        try {
            stream = url.openStream();
            assert !CharStreams.toString(new InputStreamReader(stream)).contains("<Properties") : "Template files must not contain Properties";
        } catch (IOException e) {
            Debug.caught(e);
        } finally {
            FileUtilities.close(new Closeable[]{stream});
        }
    }


    public Collection<Template> getTemplates() {
        return m_Templates;
    }


    private void read(URL url, PSEResource resources, ProjectLoader projectLoader) throws LoadTemplateException {
        Project templateProject = loadProject(url, projectLoader);
        // Entity templates must be read first, because readProjectTemplate removes those same
        // entities from the project before serializing it.
        readEntityTemplates(templateProject, resources);
        readProjectTemplate(templateProject, resources);
        // The project is taken out of the session before it is deleted, so the session no longer
        // holds this throwaway project.
        ServiceLocator.get(Session.class).remove(templateProject);
        templateProject.delete();
    }


    private Project loadProject(URL projectUrl, ProjectLoader projectLoader) throws LoadTemplateException {
        Project templateProject = null;
        File temporaryProjectFile = null;
        try {
            temporaryProjectFile = createTemporaryProjectFile(projectUrl);
            URL temporaryProjectUrl = FileUtilities.toURL(temporaryProjectFile);
            templateProject = projectLoader.openProject(temporaryProjectUrl);
        } catch (IOException e) {
            // Both failure kinds are wrapped with the same message, which names the source URL
            // rather than the temporary copy.
            throw new LoadTemplateException(String.format(LOAD_TEMPLATE_PROJECT_FAIL_MSG, projectUrl), e);
        } catch (ProjectCreationException e) {
            throw new LoadTemplateException(String.format(LOAD_TEMPLATE_PROJECT_FAIL_MSG, projectUrl), e);
        } finally {
            // The temporary copy is deleted after openProject returns, on success and on failure
            // alike.
            if (temporaryProjectFile != null) {
                temporaryProjectFile.delete();
            }
        }
        return templateProject;
    }


    private File createTemporaryProjectFile(URL projectUrl) throws IOException {
        // The suffix is taken from the extension of the URL path, so the copy keeps the same file
        // type as its source.
        File temporaryProjectFile = File.createTempFile("tmp_", FileUtilities.getExtension(projectUrl.getPath()));
        InputStream input = null;
        OutputStream output = null;
        try {
            input = projectUrl.openStream();
            output = new FileOutputStream(temporaryProjectFile);
            FileUtilities.copy(input, output);
        } finally {
            FileUtilities.close(new Closeable[]{output, input});
        }
        return temporaryProjectFile;
    }


    private void readEntityTemplates(Project templateProject, PSEResource resources) {
        for (Class<? extends Entity> clazz : templateProject.getNewEntityClasses()) {
            // A template entity is named after its resource key, preferably with a trailing underscore
            String grainKey = resources.getKeyFor(clazz);
            String safeName = grainKey + "_";
            // For example, key "Valve" looks for a grain named "Valve_" first and then "Valve". If
            // a class has a grain under neither name, it gets no template.
            Grain grain = templateProject.findGrain(clazz, safeName);
            if (grain == null) grain = templateProject.findGrain(clazz, grainKey);
            if (grain != null) {
                String data = grain.toXMLString(WriteContext.COPY_CONTEXT);
                m_Templates.add(new Template(data, clazz));
            }
        }
    }


    private void readProjectTemplate(Project project, PSEResource resources) {
        removeNewEntityTemplatesFromProject(project, resources);
        String data = project.toXMLString(WriteContext.COPY_CONTEXT);
        // The project template is always keyed by GpromsProject.class, whatever the runtime class
        // of the loaded project.
        m_Templates.add(new Template(data, GpromsProject.class));
    }


    private void removeNewEntityTemplatesFromProject(Project project, PSEResource resources) {
        for (Iterator<Entity> iter = project.getMatchingDescendants(Entity.class).iterator(); iter.hasNext(); ) {
            Entity grain = iter.next();
            String grainKey = resources.getKeyFor(grain.getClass());
            String safeName = grainKey + "_";
            String grainName = grain.getName();
            // Matches the same two names that readEntityTemplates looks up, e.g. "Valve_" and
            // "Valve", but over every Entity descendant, not just the classes from
            // getNewEntityClasses. If both names exist, both are removed.
            if (safeName.equals(grainName) || grainKey.equals(grainName)) {
                project.removeEntity(Entity.class.cast(grain));
            }
        }
    }

}
