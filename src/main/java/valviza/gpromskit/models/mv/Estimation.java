/*
 * Model validation data for an estimation run, adding a list of Hessian files to the base data.
 * Clearing and text output extend the base behaviour with that list.
 */
package valviza.gpromskit.models.mv;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Estimation extends AbstractModelValidation {

    private List<String> m_HessianFiles = new ArrayList<String>();

    /**
     * Constructor
     */
    public Estimation() {
    }

    public void addHessianFile(String hessianFile) {
        m_HessianFiles.add(hessianFile);
    }

    public String getHessianFile(int idx) {
        return m_HessianFiles.get(idx);
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this object.
     */
    public List<String> getHessianFiles() {
        return m_HessianFiles;
    }

    @Override
    public void clear() {
        super.clear();
        m_HessianFiles.clear();
    }

    @Override
    public String toString() {
        return this.getText();
    }

    @Override
    protected void printText(PrintWriter pw) {
        super.printText(pw);
        // The USE_HESSIAN section follows the base text, one file per line, and is left out when
        // no file has been added.
        if (!m_HessianFiles.isEmpty()) {
            pw.println("USE_HESSIAN");
            for (String hessian : m_HessianFiles) {
                pw.println(hessian);
            }
        }
    }
}
