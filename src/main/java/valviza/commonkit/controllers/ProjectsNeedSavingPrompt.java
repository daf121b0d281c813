package valviza.commonkit.controllers;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.ProblemReportBuilder;

/**
 * Handles the situation when there are Projects that need saving.
 * Determine: existence; display; form of user prompt.
 */
public class ProjectsNeedSavingPrompt {

    /**
     * Built once. Shown only when at least one of the items is a busy project.
     */
    private static final String FOOTNOTE = new ProblemReportBuilder(new Problem[]{Problems.newWarning(
            "* Running projects cannot be saved.\n"
                    + "* Continuing will cause the gPROMS activity to be aborted.")}).getMessage();

    /**
     * Prompt user with the given items, unless there are none.
     * Running Projects are marked, cannot be selected and the prompt will warn about this.
     *
     * @param title the title of the prompt.
     * @param items items to offer to the user.
     * @return the items returned by the prompt, or an empty list if there were no items.
     */
    public static <T> List<T> promptUnlessEmpty(String title, List<T> items) {
        // Returns an immutable empty list without prompting, so callers must not modify the
        // result.
        if (items.isEmpty()) {
            return ImmutableList.of();
        } else {
            ListConfirmationPanel.Builder<T> builder =
                    ListConfirmationPanel.builder(items)
                            .title(title)
                            .labelProvider(new LabelProvider<T>());
            // Busy projects add the warning footnote and force their own options.
            if (hasBusyProject(items)) {
                builder.footnote(FOOTNOTE).forceOptions(new ForcedOptionProvider<T>());
            }
            return builder.prompt();
        }
    }

    public static boolean hasBusyProject(List<?> items) {
        // Items that are not Projects are ignored, so a list without Projects never counts as
        // busy.
        return !Iterables.isEmpty(Iterables.filter(getProjects(items), GrainUtilities.IS_BUSY));
    }

    private static Iterable<Project> getProjects(List<?> items) {
        return Iterables.filter(items, Project.class);
    }

    private static final class LabelProvider<T> implements Function<T, String> {
        public String apply(T obj) {
            if (obj instanceof Project) {
                final Project p = (Project) obj;
                final String name = p.getName();
                if (p.isBusy()) {
                    // The asterisk marks a running project, matching the starred warning lines in
                    // the footnote.
                    return name + " *";
                } else {
                    return name;
                }
            } else {
                return obj.toString();
            }
        }
    }

    private static final class ForcedOptionProvider<T> implements Function<T, Boolean> {
        public Boolean apply(T obj) {
            if (obj instanceof Project && ((Project) obj).isBusy()) {
                return Boolean.FALSE;
            } else {
                // Busy projects are forced to FALSE; every other item gets null, meaning no forced
                // value.
                return null;
            }
        }
    }
}
