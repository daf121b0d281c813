package valviza.casekit.exporttocsv;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import valviza.casekit.models.Domain;
import valviza.casekit.models.VariableResultsEntity;
import valviza.util.CSVWriter;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.OperationCancelledException;
import valviza.util.ProductIdentity;
import valviza.util.ProgressReporter;
import valviza.util.ServiceLocator;

/**
 * Handles all the conversion work in a separate thread.
 *
 */
public class ExportToCSVRunnable implements Runnable {
    private final String m_FilePath;
    private final List<VariableResultsEntity> m_Vars;
    private final Collection<List<VariableResultsEntity>> m_Groups;
    private final ExportToCSVSettings m_Settings;
    private final ProgressReporter m_ProgressReporter;
    private final Component m_ParentComponent;

    /**
     * Running total of rows across every file this task writes. It is the value passed to the
     * progress reporter.
     */
    private int m_NumRowsWritten = 0;
    /**
     * Paths are recorded before each file is opened, so a failed or cancelled run can remove
     * partial output.
     */
    private List<String> m_FilesWritten = new ArrayList<String>();

    public ExportToCSVRunnable(String filePath, List<VariableResultsEntity> vars, Collection<List<VariableResultsEntity>> groups, ExportToCSVSettings settings, ProgressReporter progressReporter, Component parentComponent) {
        m_FilePath = filePath;
        m_Vars = vars;
        m_Groups = groups;
        m_Settings = settings;
        m_ProgressReporter = progressReporter;
        m_ParentComponent = parentComponent;
    }

    @Override
    public void run() {
        try {
            // Set only after all data is written. Any exception or cancellation leaves it false,
            // and the finally block then deletes the files. An exception from
            // reportSuccessfulCompletion itself keeps the files.
            boolean completed = false;
            try {
                writeData();
                completed = true;
                m_ProgressReporter.reportSuccessfulCompletion();
            } finally {
                // The nested finally still deletes files if stopReporting throws.
                try {
                    m_ProgressReporter.stopReporting();
                } finally {
                    if (!completed) {
                        deleteFilesWritten();
                    }
                }
            }
        } catch (OperationCancelledException e) {
            // End gracefully.
        } catch (IOException e) {
            // I/O failures are shown to the user. Every other failure goes to the error service.
            ExportToCSVUtil.showMessageDialog(m_ParentComponent, e.getMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (Throwable t) {
            ErrorService.error(t);
        }
    }

    private void deleteFilesWritten() {
        for (String path : m_FilesWritten) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                Debug.warn("Could not delete file: " + file.getPath());
            }
        }
    }

    /**
     * Writes the data out to files.
     */
    private void writeData() throws IOException, OperationCancelledException {
        Date date = new Date();

        // With a null or single group, m_Vars goes to the given path unindexed. With two or more
        // groups, each group gets its own indexed file and m_Vars is not used.
        if (m_Groups == null || m_Groups.size() < 2) {
            // At most one group. So just output to given file.
            writeData(m_FilePath, m_Vars, date);
            return;
        }

        // Multiple files. Remove old ones first.
        for (int i = 1; i <= m_Groups.size(); i++) {
            File file = new File(ExportToCSVUtil.getIndexedFilePath(m_FilePath, i));
            if (file.exists() && !file.delete()) {
                Debug.warn("Could not delete file: " + file.getPath());
            }
        }

        Iterator<List<VariableResultsEntity>> it = m_Groups.iterator();
        // Indices start at 1, matching the deletion loop above.
        int i = 1;
        while (it.hasNext()) {
            writeData(ExportToCSVUtil.getIndexedFilePath(m_FilePath, i), it.next(), date);
            i++;
        }
    }

    /**
     * Creates a new file and writes the data out to it.
     *
     * @throws OperationCancelledException if user pressed cancel at any time
     */
    private void writeData(String filePath, List<VariableResultsEntity> vars, Date date) throws IOException, OperationCancelledException {
        CSVWriter writer = null;
        try {
            // Added before the writer opens, so a file that is created but fails partway is still
            // cleaned up.
            m_FilesWritten.add(filePath);
            File file = new File(filePath);
            writer = new CSVWriter(new BufferedWriter(new FileWriter(file)));
            writeData(writer, vars, date);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * @param writer Output destination
     * @param vars   List of variables to convert
     * @param date   the "now" date
     *
     * @throws OperationCancelledException if user pressed cancel at any time
     */
    private void writeData(CSVWriter writer, List<VariableResultsEntity> vars, Date date) throws IOException, OperationCancelledException {
        // The row count carries over between files, so progress keeps rising across groups.
        m_NumRowsWritten = writeData(writer, vars, date, m_NumRowsWritten, m_Settings, m_ProgressReporter);
    }

    /**
     * @param writer Output destination
     * @param vars   List of variables to convert
     * @param date   the "now" date
     *
     * @throws OperationCancelledException if user pressed cancel at any time
     */
    public static int writeData(CSVWriter writer, List<VariableResultsEntity> vars, Date date, int numRowsWritten, ExportToCSVSettings settings, ProgressReporter progressReporter)
        throws IOException, OperationCancelledException {

        // Step 1) write the header.
        writer.writeln(new String[]{"Case Name", "Created On", "Description"});
        // vars must be non-empty. The case name comes from the first variable only.
        String caseName = vars.get(0).getProject().getName();
        String createdOn = date.toString(); // Format? Use same as in Case/Project details.
        String desc = "Generated by " + ServiceLocator.get(ProductIdentity.class).getNameAndVersion();
        writer.writeln(new String[]{caseName, createdOn, desc});

        writer.newLine();
        writer.writeln(new String[]{"Domain", "Max Range", "Num Grid Points", "Units"});
        List<MergedDomain> mDomains = ExportToCSVUtil.getMergedDomains(vars);
        for (MergedDomain mDomain : mDomains) {
            // Only need first occurance of these.
            if (mDomain.getOccurIndex() > 1) {
                continue;
            }
            String domainName = mDomain.getName(true);
            Domain domain = mDomain.getDomain();
            String range = "[" + ExportToCSVUtil.getMaxRange(domain) + "]"; // Brackets to designate it better, also notes that it is inclusive.
            String numGridPoints = Integer.toString(domain.getPointCount());
            StringBuilder unitsSB = new StringBuilder();
            Iterator<String> units = mDomain.getUnits().iterator();
            boolean appendComma = false;
            while (units.hasNext()) {
                if (appendComma) {
                    unitsSB.append(',');   // Comma separated multiple units.
                } else {
                    appendComma = true;
                }

                unitsSB.append(units.next());

            }
            writer.writeln(new String[]{domainName, range, numGridPoints, unitsSB.toString()});
        }
        writer.newLine();

        // Step 2) write headers for each var.
        writer.write(new String[]{"Variable", "TIME", "Value"});
        // Starts at 1 because the first merged domain's values sit under the TIME column.
        for (int i = 1; i < mDomains.size(); i++) {
            writer.write(mDomains.get(i).getName(true));
        }
        writer.newLine();


        // Step 3) for each var, output its data.
        int rows = 0;
        // rows counts rows for this file only, across all its variables.
        nextVar:
        for (VariableResultsEntity var : vars) {
            Domain[] domains = var.getDomains();

            List<MergedDomain> varMDomains = ExportToCSVUtil.getMergedDomains(var);

            ExportToCSVVariableSettings varSettings = null;
            if (settings != null) {
                varSettings = settings.getVariableSettingsMap().get(ExportToCSVUtil.getPath(var).toUpperCase());
            }

            // For each merged domain, find the corresponding domain index in the mDomains list.
            int[] allDomains = new int[mDomains.size()];    // All domains used in all variables.
            // -1 marks merged domains this variable lacks. Their columns are written as blanks.
            Arrays.fill(allDomains, -1);

            for (int i = 0; i < varMDomains.size(); i++) {
                // Every merged domain of the variable must occur in mDomains. Position i is also
                // used as the index into domains and points.
                int j = mDomains.indexOf(varMDomains.get(i));
                allDomains[j] = i;
            }


            // A value is specified for each of these (so the value sources from var).
            // Index into points array is tied to index into domains array.
            int[] points = new int[domains.length];

            for (int i = 0; i < domains.length; i++) {
                Domain domain = domains[i];

                // Grab the range list.
                float[][] rangeList = ExportToCSVUtil.getRangeList(varSettings, domain, i);

                // Fewer than one in-range point in any dimension skips the whole variable.
                int n = ExportToCSVUtil.getFirstPointInRange(0, domain, rangeList);

                if (n < 0) {
                    // Fail. For instance, if the range of domain 1 start at 200 but it's domain has 100 points (so only 0-99).
                    // In this case, don't output anything for this variable. It would be  pointless anyway. Move on to the next one.
                    continue nextVar;
                }

                points[i] = n;
            }


            // Ok, all domains have at least one point in range. Proceed with output.
            for (; ; ) {
                // Cancellation is checked once per row.
                if (progressReporter.isCancelled()) {
                    throw new OperationCancelledException();
                }

                progressReporter.reportProgress(numRowsWritten);

                // Only the very first row of the file skips the leading newline, because rows is
                // not reset per variable.
                if (rows > 0) {
                    // Do not write newline the 1st time around, it was
                    // already written after the column headers.
                    writer.newLine();
                }

                writer.write(ExportToCSVUtil.getPath(var));     // CHECK: How to write the var path?
                int i;
                int blankVals = 0;
                for (int domain : allDomains) {
                    i = domain;

                    if (i >= 0) {
                        // Blanks are written only when a later column has a value, so missing
                        // trailing domains add no empty cells.
                        if (blankVals > 0) {
                            writer.writeBlankValues(blankVals);
                            blankVals = 0;
                        }

                        // Write domain value.
                        writer.write(ExportToCSVUtil.getValue(domains[i], points[i]));

                        // The value follows the variable's first domain. It lands under Value when
                        // that domain is the first merged domain.
                        if (i == 0) {
                            // Write var value.
                            writer.write(var.getValue(points));
                        }
                    } else {
                        blankVals++;
                    }
                }

                // Attempt to increment points, starting from the last dimension and going upwards.
                rows++;
                numRowsWritten++;

                // Odometer-style stepping in which the last dimension moves fastest. For two
                // domains of 2 and 3 points, all in range, the order is
                // (0,0),(0,1),(0,2),(1,0)…(1,2), which gives 6 rows.
                for (i = domains.length - 1; i >= 0; i--) {
                    Domain domain = domains[i];

                    float[][] rangeList = ExportToCSVUtil.getRangeList(varSettings, domain, i);

                    int point = ExportToCSVUtil.getFirstPointInRange(points[i] + 1, domain, rangeList);

                    if (point >= 0) {
                        // First in-range point was found. This column passed. Move on to the next one.
                        points[i] = point;
                        break;
                    }

                    // No more in-range points for this column. Reset column to the first in-range point.
                    // This is to prevent this dimension from being out of range when the next dimension goes to the next point.
                    points[i] = ExportToCSVUtil.getFirstPointInRange(0, domain, rangeList);
                }

                // Reached only when every dimension wrapped around.
                if (i < 0) {
                    // Checked all columns and none of them could be incremented.
                    // So there are no more valid points for this variable.

                    // Jump to the next variable.
                    break;
                }
            }
        }
        return numRowsWritten;
    }
}
