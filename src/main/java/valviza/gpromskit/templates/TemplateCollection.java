/*
 * Loads every template once, at construction, from the resource registered under a fixed key, and
 * hands the parsing to TemplateReader. Afterwards it answers lookups by exact class. If the
 * resource is missing, construction fails with LoadTemplateException.
 */
package valviza.gpromskit.templates;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import valviza.commonkit.models.ProjectLoader;
import valviza.util.PSEResource;

public class TemplateCollection {

    private static final String SYSTEM_TEMPLATE_FILENAME_KEY = "project.templateFilename";
    private static final String LOAD_TEMPLATE_RESOURCE_FAIL = "Failed to get resource for '%s'";

    private Collection<Template> m_Templates;


    public TemplateCollection(PSEResource resources, ProjectLoader projectLoader) throws LoadTemplateException {
        m_Templates = new ArrayList<>();
        load(resources, projectLoader);
    }


    private void load(PSEResource resources, ProjectLoader projectLoader) throws LoadTemplateException {
        URL templateUrl = resources.getResource(SYSTEM_TEMPLATE_FILENAME_KEY);
        if (templateUrl == null) {
            throw new LoadTemplateException(String.format(LOAD_TEMPLATE_RESOURCE_FAIL, SYSTEM_TEMPLATE_FILENAME_KEY));
        }
        // Replaces the empty list set by the constructor with the reader's list.
        m_Templates = new TemplateReader(templateUrl, resources, projectLoader).getTemplates();
    }


    public boolean hasTemplateForClass(Class<?> clazz) {
        return getTemplateForClass(clazz) != null;
    }


    public Template getTemplateForClass(Class<?> clazz) {
        for (Template template : m_Templates) {
            // Classes are compared by identity, so a subclass does not match its superclass's
            // template. If several templates share a class, the first added wins, and null means
            // none matched.
            if (clazz == template.getDataClass()) {
                return template;
            }
        }
        return null;
    }

}
