package valviza.commonkit.models;

import com.google.common.annotations.VisibleForTesting;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.FileUtilities;

/** A document entity whose text can be imported from and exported to a file. */
public abstract class AbstractDocumentFileEntity extends AbstractDocumentEntity implements FileEntity {
	public AbstractDocumentFileEntity(String name) {
		super(name);
	}

	@Override
	public File getExportTarget(File exportDir) {
		return FileEntitySupport.getExportTarget(this, exportDir);
	}

	@Override
	public void importFile(URL url) {
		// On an IOException the error is reported and the current text is left unchanged, because
		// setText is never reached.
		try {
			// Read the file using the encoding of its file type and use it as the text body.
			FileType type = FileType.getFileTypeFor(url);
			Charset cs = type.getEncodingCharset();
			String txt = readFileUsingCharset(url, cs);
			setText(txt);
		}
		catch (IOException ex) {
			ErrorService.error(ex);
		}
	}

	/**
	 * Package-visible so tests can replace the actual file read.
	 */
	@VisibleForTesting
	String readFileUsingCharset(URL url, Charset cs) throws IOException {
		return FileUtilities.readTextFromUrl(url, cs);
	}

	/**
	 * Overriden to report differences on the language tab as differences of the text
	 */
	@Override
	public void getDifferences(Grain other, List<Difference> diffs) {
		super.getDifferences(other, diffs);

		String gpromsLanguageTabName = GrainTabResourceLocator.get().getTabName(getClass(), GrainTab.LANGUAGE);

		// This loop also renames entries that were already in the list before this call, not only
		// the ones super just added.
		for (Difference diff : diffs)
			if (diff.getName().equals(gpromsLanguageTabName))
				diff.setName("Text");
	}

	@Override
	protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList) {
		super.getPropertyInfo(propertiesList);

		try {
			// Getter only, with no setter name, so the export directory is shown and cannot be
			// edited here.
			propertiesList.add(new GrainPropertyDescriptor("Export directory", getClass(), "getExportDirectory", null, null, true, false));
		}
		catch (IntrospectionException ex) {
			// An introspection failure is only logged; this row is left out and the inherited rows
			// stay.
			Debug.caught(ex);
		}
	}

	// Override NameValidator creation because this is a file-based model.
	@Override
	public NameValidator createNameValidator() {
		return new FileNameValidator(getType());
	}
}
