/*
 * Picks the view for a miscellaneous file grain. On Windows, a text-typed grain with the stat-mr
 * extension opens in the Excel editor view. Every other grain gets an external editor when one is
 * configured and its view can be created, and otherwise the internal text editor.
 */
package valviza.gpromskit.views;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.TextEditorFactory;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.util.FileUtilities;
import valviza.util.sys.SystemUtils;

/**
 * Factory of the {@link GrainView} for the Miscellaneous File grain.
 */
public class MiscEditorFactory extends TextEditorFactory<MiscFileEntity> {

    private static final String STAT_MR_FILE_EXT = ".stat-mr";
    private static final String TEXT_FILE_TYPE = "Text file";

    @Override
    public GrainView<MiscFileEntity> createView(MiscFileEntity doc) {
        GrainView<MiscFileEntity> result = null;

        // On this branch no fallback is tried, so result is whatever createExcelEditorView
        // returns.
        if (SystemUtils.IS_OS_WINDOWS && isStatmrEntity(doc)) {
            result = createExcelEditorView(doc);
        } else {
            // Fall back to text editor.
            String cmd = getExternalEditor();
            if (cmd != null) {
                result = createExternalEditorView(cmd, doc);
            }
            // Covers both a missing external-editor command and a failed external view.
            if (result == null) {
                result = createInternalEditorView(doc);
            }
        }
        return result;
    }

    private GrainView<MiscFileEntity> createExcelEditorView(MiscFileEntity doc) {
        ExcelEditorView editor = new ExcelEditorView(doc);
        // An editor view that is not visible is discarded, and null is returned.
        return editor.isVisible() ? editor : null;
    }

    private boolean isStatmrEntity(Grain grain) {
        String fileExtension = FileUtilities.getExtension(grain.getName());
        // Both the grain type and the extension must match; the extension is compared with the
        // leading dot included.
        return grain.getType().equals(TEXT_FILE_TYPE) && fileExtension.equals(STAT_MR_FILE_EXT);
    }
}
