package valviza.commonkit.views;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectDataSource;

/**
 * Models a table list of available attachments of buggy files for the Bug Reporter.
 */
final class BugReporterProjectTableModel extends AbstractTableModel {

	/**
	 * Models one of the attachment rows.
	 */
	static interface Attachment {

		/**
		 * Returns the filename to attach.
		 */
		public String getName();
		/**
		 * Returns an InputStream for reading the bytes of the attachment.
		 */
		public InputStream getInputStream() throws IOException;
	}

	/**
	 * A file attachment from the filesystem.
	 */
	static class FileAttachment implements Attachment {

		/**
		 * Read directly by getValueAt to show the file path.
		 */
		public File	m_File;

		public FileAttachment(File file) {
			m_File = file;
		}

		@Override
		public String getName() {
			return m_File.getName();
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return new BufferedInputStream( new FileInputStream(m_File) );
		}
	}

	/**
	 * A project to attach to the bug report.
	 */
	static class ProjectAttachment implements Attachment {

		public Project m_Project;

		public ProjectAttachment(Project p) {
			m_Project = p;
		}

		@Override
		public String getName() {
			return m_Project.getName() + m_Project.getFileType().getExtension();
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return ProjectDataSource.getInputStream(m_Project);
		}
	}

	private BitSet				m_Included;
	private List<Attachment>	m_Attachments;

	/**
	 * Constructs the table.
	 */
	public BugReporterProjectTableModel() {
		// Starts empty so every table method works before setData.
		clear();
	}

	/**
	 * Sets the list of available projects and files to attach to the table. By default only
	 * the files are included.
	 */
	public void setData(File[] filesToAttach, List<Project> projects) {
		// Files come first and then projects, so rows 0 to files-1 are the files.
		int rows = projects.size() + filesToAttach.length;
		m_Included = new BitSet(rows);
		m_Attachments = new ArrayList<>(rows);
		int iAttach = 0;
		for( File file : filesToAttach ) {
			m_Attachments.add( new FileAttachment(file) );
			// Only file rows start included; project rows start unticked.
			m_Included.set(iAttach++);
		}
		for( Project project : projects ) {
			m_Attachments.add( new ProjectAttachment(project) );
		}
		fireTableDataChanged();
	}

	/**
	 * Resets the table removing all rows.
	 */
	public void clear() {
		m_Included = new BitSet(0);
		// An immutable empty list; setData replaces it rather than adding to it.
		m_Attachments = Collections.emptyList();
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return m_Attachments.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if( column == 0 )
			return Boolean.valueOf( m_Included.get(row) );
		Attachment attach = m_Attachments.get(row);
		if( attach instanceof FileAttachment )
			return "Attachment: " + ((FileAttachment) attach).m_File;
		else {
			// Any attachment that is not a file is a ProjectAttachment.
			Project proj = ((ProjectAttachment) attach).m_Project;
			if( proj instanceof CaseProject )
				return "Case: " + proj;
			else
				return "Project: " + proj;
		}
	}

	@Override
	public void setValueAt(Object obj, int row, int column) {
		// only one column is editable
		m_Included.set(row, ((Boolean) obj).booleanValue() );
	}

	@Override
	public String getColumnName(int column) {
		if( column == 0 )
			return "Include";
		else
			return "Attachment";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// the include column holds Booleans, shown and edited as check boxes
		return column == 0 ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// only the first column is editable
		return column == 0;
	}

	/**
	 * Returns the files and projects to include to the bug report.
	 */
	public List<Attachment> getIncludedAttachmentsAndProjects() {
		List<Attachment> result = new ArrayList<>( m_Attachments.size() );
		// i follows list order, which matches the BitSet indices set in setData.
		int i = 0;
		for( Attachment attach : m_Attachments ) {
			if( m_Included.get(i++) )
				result.add(attach);
		}
		return result;
	}
}
