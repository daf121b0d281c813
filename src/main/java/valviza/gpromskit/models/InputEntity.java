/*
 * Builds a gPROMS input text from a list of grains and can later turn that text back into project
 * entities. The constructor decides the encryption and decryption passwords, writes an optional
 * licence line, a header block and each exportable major entity into a string, then stores it as
 * this entity's text. parse sends the text to the project's server object and imports each
 * returned entity into the project by reflection. checkText parses into a temporary workspace
 * project only to collect problems. exportFile writes the text through a cipher stream whenever
 * needsEncrypting is true.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.crypto.CipherOutputStream;

import valviza.commonkit.models.AbstractDocumentFileEntity;
import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.ParseError;
import valviza.commonkit.models.ParseListener;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProtectableUtilities;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IProject;
import valviza.gPROMS.IWorkspace;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS.ParseProblemListHolder;
import valviza.gPROMS.ParseProblemType;
import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ParseFailedException;
import valviza.gserver.GpromsFileEncryption;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;

/**
 * Input entity.
 */
public class InputEntity extends AbstractDocumentFileEntity implements ParsableEntity {

    /**
     * Stored as the encryption password when protected grains must be encrypted but no encryption
     * password was supplied.
     */
    public static final String INTERNAL_ENCRYPT_PASSWORD = "<INTERNAL_ENCRYPT_PASSWORD>";
    /**
     * Compared with the raw, unsanitized encryption password given to the constructor; a match
     * clears both passwords.
     */
    public static final String NO_ENCRYPTION_PASSWORD = "$$WOmbat$";

    /**
     * Both passwords are passed to GpromsFileEncryption on encrypted export; needsEncrypting and
     * getFileExtension look only at the encryption password.
     */
    private String m_EncryptionPassword = "";
    private String m_DecryptionPassword = "";

	/**
	 * Constructor.
	 *
	 * @param name entity name (without extension)
	 */
	public InputEntity(String name) {
		super(name);
	}

    /**
     * Constructor.
     *
     * @param name entity name (without extension)
     * @param grainList list of grains for which gPROMS input shall be written
     * @param encPass encryption password
     * @param decPass decryption password
     * @param silentOutput whether to override output level to silent
     */
    public InputEntity(String name, List<Grain> grainList, String encPass, String decPass, boolean silentOutput) {
        // The extension is trimmed so the name matches the extension-free form the other
        // constructor expects.
        this(FileUtilities.trimExtension(name));
        m_EncryptionPassword = GpromsFileEncryption.sanitizePassword(encPass);
        m_DecryptionPassword = GpromsFileEncryption.sanitizePassword(decPass);
        if (NO_ENCRYPTION_PASSWORD.equals(encPass)) {
            // No encryption at all.
            m_EncryptionPassword = "";
            m_DecryptionPassword = "";
        }
        // Protected grains override the earlier steps, including the no-encryption request. An
        // encryption password is forced, and the decryption password is always cleared.
        if (ProtectableUtilities.containsProtected(grainList)) {
            if (m_EncryptionPassword.equals("")) {
                m_EncryptionPassword = INTERNAL_ENCRYPT_PASSWORD;
            }
            m_DecryptionPassword = "";
        }
        // The whole input is built in memory first and only then becomes the entity text.
        PrintWriter out = null;
        final StringWriter writer = new StringWriter();
        try {
            out = new PrintWriter(writer);
            writeGpromsInput(out, grainList, silentOutput);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        // setText runs on the Swing event thread, and the constructor returns only after that call
        // has finished.
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
            @Override
            public void run() {
                setText(writer.toString());
            }
        });
    }

    /**
     * Returns whether this file shall be encrypted when saved or exported.
     *
     * @return whether this file shall be encrypted when saved or exported
     */
    public boolean needsEncrypting() {
        return ! GpromsFileEncryption.isEmptyPassword(m_EncryptionPassword);
    }

	@Override
	public String getTitle() {
		// Outside a GpromsProject the project name is appended to the title, for example "Problem
		// Description  (Alpha)" for a project named Alpha.
		final Project p = getProject();
		if (p != null && ! (p instanceof GpromsProject)) {
			final StringBuilder buf = new StringBuilder();
			buf.append(toString()).append("  (").append(p.getName()).append(")");
			return buf.toString();
		} else {
			return super.getTitle();
		}
	}

	@Override
	public String toString() {
		final Project p = getProject();
		if (p != null && ! (p instanceof GpromsProject)) {
			return "Problem Description";
		} else {
			return super.toString();
		}
	}

    /**
     * Writes a list of all non-standard features required by this input file.
     *
     * @param out PrintWriter to write to
     * @param grainList list of grains to inspect (usually file or project contents)
     */
    private void writeLicenseList(PrintWriter out, List<Grain> grainList) {
        // The line is written only for encrypted output that has protected grains with feature
        // names. Features X and Y give "#! LICENSES=X,Y". Otherwise nothing is written, not even
        // an empty line.
        if (needsEncrypting()) {
            final Set<String> licenseSet = ProtectableUtilities.getFeatureNamesOfProtected(grainList);
            if ( ! licenseSet.isEmpty()) {
                out.print("#! LICENSES=");
                boolean first = true;
                for (String license : licenseSet) {
                    if (first) {
                        first = false;
                    } else {
                        out.print(",");
                    }
                    out.print(license);
                }
                out.println();
            }
        }
    }

    /**
     * Writes the header comment with product, date and the referenced projects.
     *
     * @param out PrintWriter to write to
     * @param grainList list of grains to inspect
     */
    private void writeHeader(PrintWriter out, List<Grain> grainList) {
        // The header is enclosed in braces, which makes it a comment block in the gPROMS input.
        out.println("{"); // Open 'h'
        out.println("  gPROMS input file generated by "
                        + ServiceLocator.get(ProductIdentity.class).getNameAndVersion());
        out.println("  " + new Date());
        out.println();
        // Write list of referenced projects (aliases) and the path from which they are taken:
        List<Project> referencedProjects = GrainUtilities.getProjects(grainList);
        for (Project project : referencedProjects) {
            URL purl = project.getURL();
            // A project without a URL has never been saved, so it is listed as "*Unsaved*" instead
            // of a path.
            String prop = "*Unsaved*";
            if (purl != null) {
                prop = StringUtils.getDecodedURLString(purl);
            }
            out.println("  " + project.getName() +  " -> " + prop);
        }
        out.println("}"); // Close 'h'
        out.println();
    }

	/**
	 * Writes gPROMS input into a writer.
	 *
	 * @param out PrintWriter to write to
     * @param grainList list of grains to inspect
     * @param silentOutput whether to override output level to silent
	 */
	private void writeGpromsInput(PrintWriter out, List<Grain> grainList, boolean silentOutput) {
		// The progress bar has one step per grain. Skipped grains still advance it, so it ends at
		// grainList.size().
		ServiceLocator.get(StatusPanel.class).initProgressBar(0, grainList.size(), "Writing gPROMS input...");
        // The licence line comes first, before the header block.
        writeLicenseList(out, grainList);
        writeHeader(out, grainList);
		boolean first = true;
		for (Grain g : grainList) {
			// Only major entities that are not file entities are written. A blank line separates
			// consecutive entities, but none comes before the first.
			if (g instanceof MajorEntity && ! (g instanceof FileEntity)) {
				if (first) {
					first = false;
				} else {
					out.println();
				}
                // With silentOutput, each process entity has its output level overridden to silent
                // before it is exported.
                if (silentOutput && g instanceof ProcessEntity) {
                    ((ProcessEntity)g).overrideOutputLevelToSilent(true);
                }
				((MajorEntity)g).export(out);
			}
			ServiceLocator.get(StatusPanel.class).incrementProgress();
		}
		ServiceLocator.get(StatusPanel.class).completed();
	}

    @Override
    public String getContentType() {
        return "text/gproms";
    }

    @Override
    public String getExportDirectory() {
        return "input";
    }

    @Override
    public String getFileExtension() {
        // An empty encryption password selects the plain problem extension; any other password
        // selects the encrypted extension.
        return GpromsFileEncryption.isEmptyPassword(m_EncryptionPassword) ? FileType.GPROMS_PROBLEM.getExtension() : FileType.GENCRYPT.getExtension();
    }

    @Override
    public Charset getEncodingForExport() {
        return FileType.GPROMS_PROBLEM.getEncodingCharset();
    }

	@Override
	public boolean parse(boolean strict) {
        // Nothing is parsed when the entity has no parent or is unchanged since the last parse.
        // The result then comes from the language errors already recorded.
        if (getParent() == null || ! isModifiedSinceParsed()) {
            return ! hasErrors(GrainProblemKind.LANGUAGE);
        }
		final Project prj = getProject();
		// Only a GpromsProject has a server object to parse against.
		if ( ! (prj instanceof GpromsProject)) {
			return ! hasErrors(GrainProblemKind.LANGUAGE);
		}
		GpromsProject project = (GpromsProject)prj;

		ServiceLocator.get(StatusPanel.class).initProgressBar(0, 100, "Parsing...");

		final IMajorEntity[] entities = performParsing(project.getServerObject(), false);

		// Parse errors or an empty result stop the import before any entity is created, and the
		// status panel is cleared.
		if (hasErrors(GrainProblemKind.LANGUAGE) || entities == null || entities.length == 0) {
            ServiceLocator.get(StatusPanel.class).clear();
			return false;
		}

		Thread.yield();

		ServiceLocator.get(StatusPanel.class).initProgressBar(0, entities.length, "Importing...");
		boolean failed = false;
		// Each imported entity gets its server text, is marked modified and is added to the
		// project. Connection types also have their cache rebuilt.
		for (IMajorEntity entity : entities) {
			try {
				// Each entity kind selects a class, which must declare a constructor taking
				// IMajorEntity. A reflective failure for one entity is logged and skipped, and
				// parse then returns false and keeps this input entity.
				Class<? extends MajorEntity> entityClass = AbstractGpromsProject.MEKToClass(entity.GetMajorEntityKind());
				Constructor<? extends MajorEntity> con = entityClass.getDeclaredConstructor(IMajorEntity.class);
				MajorEntity e = con.newInstance(entity);
				e.setText(entity.GetStringRepresentation());
				e.enableModified(true);
				e.setModified();
				if (e instanceof ConnectionTypeEntity) {
					((ConnectionTypeEntity)e).rebuildCache();
				}
				project.addGrain(project, e);
				ServiceLocator.get(StatusPanel.class).incrementProgress();
			} catch (GrainCreationException ex) {
				Debug.caught(ex);
				failed = true;
			} catch (NoSuchMethodException ex) {
				Debug.caught(ex);
				failed = true;
			} catch (InstantiationException ex) {
				Debug.caught(ex);
				failed = true;
			} catch (IllegalAccessException ex) {
				Debug.caught(ex);
				failed = true;
			} catch (InvocationTargetException ex) {
				Debug.caught(ex);
				failed = true;
			}
			Thread.yield();
		}
		ServiceLocator.get(StatusPanel.class).completed();

		// After a complete import this input entity takes itself out of the project; its content
		// now lives in the imported entities.
		if ( ! failed) {
			project.removeEntity(this);
		}
		// Package names are synchronised even after a partial import, so entities that were added
		// stay consistent.
		project.syncPackageNameForMajorEntities();

		return ! failed;
	}

    /**
     * Reports whether the text parses without language errors, without importing anything into the
     * real project.
     */
    public boolean checkText(boolean strict) {
        if (!isModifiedSinceParsed()) {
            return !hasErrors(GrainProblemKind.LANGUAGE);
        }

        // The temporary project is named from the project name, or the entity name when there is
        // no project. Project "Alpha" gives "<|Alpha|>".
        final StringBuilder sb = new StringBuilder();
        sb.append("<|");
        final Project prj = getProject();
        if (prj != null) {
            sb.append(prj.getName());
        } else {
            sb.append(getName());
        }
        sb.append("|>");
        final String dummyName = sb.toString();

        final IWorkspace wspRef = ServiceLocator.get(ObjectServerManager.class).getWorkspace();
        try {
            // Returns false without recording problems if a project with that name already exists
            // or cannot be found for removal.
            final IProject prjRef = wspRef.AddNewProject(dummyName);
            performParsing(prjRef, strict);
            wspRef.RemoveProjectByName(dummyName);
        } catch (ObjectAlreadyExistException oae) {
            return false;
        } catch (ObjectNotFoundException ex) {
            return false;
        }
        return !hasErrors(GrainProblemKind.LANGUAGE);
    }

    /**
     * The server's problems are converted to ParseError objects and become this entity's language
     * problems. The entity is also marked as parsed, so later hasErrors calls reflect this parse.
     */
    private IMajorEntity[] performParsing(IProject projectRef, boolean strict) {
        final ParseProblemListHolder problemsHolder = new ParseProblemListHolder();
        final String langText = getText();
        final IMajorEntity[] entities = projectRef.Parse(langText, strict, PARSER_VERBOSITY, problemsHolder);

        List<Problem> parseErrors = Lists.newArrayList();
        for (ParseProblemType problem : problemsHolder.value) {
            parseErrors.add(new ParseError(problem.m_Kind.value(), problem.m_LineNumber, problem.m_ColumnNumber,
                    problem.m_Message, problem.m_EntityName, problem.m_EntityType, problem.m_EntityLineNumber));
        }

        setModifiedSinceParsed(false);
        setLanguageProblems(parseErrors);
        return entities;
    }

    @Override
    public boolean isRenameable() {
        return false;
    }

    @Override
    public void exportFile(File f) throws ExportException {
        // The charset falls back to the platform default when none is defined for export.
        Preconditions.checkNotNull(f);
        Charset cs = getEncodingForExport();
        if (cs == null) {
            cs = Charset.defaultCharset();
        }
        // Without encryption the export is delegated to exportFileInternal.
        if (!needsEncrypting()) {
            exportFileInternal(f, cs);
            return;
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        CipherOutputStream cos = null;
        OutputStreamWriter osw = null;
        PrintWriter writer = null;
        try {
            // A read-only file is reported as an ExportException through the IOException handler
            // below.
            if (f.exists() && !f.canWrite()) {
                throw new IOException("The file exists and is read-only.");
            }
            FileUtilities.mkdirs(f.getAbsoluteFile().getParentFile(), ServiceLocator.get(ConsoleProvider.class).getFileConsole());
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            // Data flows writer → osw → cos → bos → fos. They are closed in that order so buffered
            // characters pass through the cipher and its final block is written before the file is
            // closed.
            cos = new GpromsFileEncryption(m_EncryptionPassword, m_DecryptionPassword).createEncryptionStream(bos);
            osw = new OutputStreamWriter(cos, cs);
            writer = new PrintWriter(osw);
            export(writer);
            ServiceLocator.get(ConsoleProvider.class).getFileConsole().println("Exported '" + f + "'.");
        } catch (IOException e) {
            throw new ExportException("Could not export '" + f + "'.\n" + e.getMessage(), e);
        } finally {
            FileUtilities.close(writer, osw, cos, bos, fos);
        }
    }

    public String getEncryptionPassword() {
        return m_EncryptionPassword;
    }

    @Override
    public void addParseListener(ParseListener listener) {
        // Parse listeners, and the full AST below, are not supported for input entities; these
        // methods always throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeParseListener(ParseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ASTWithOffset getFullAST() throws ParseFailedException {
        throw new UnsupportedOperationException();
    }

}
