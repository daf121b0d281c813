package valviza.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * This class converts a user's selection to the system clipboard in plain text,
 * text comma-separated values (csv) or comma-separated values file.
 * <p>
 */
public class CSVSelection implements java.awt.datatransfer.Transferable {

    private String m_Text;

    private DataFlavor m_Flavours[];

    private DataFlavor m_CommaSeperatedValues = new DataFlavor("text/comma-separated-values", "comma-separated values");

    /**
     * Class constructor.
     *
     * @param text The string that will be provided when the data is read (see
     * {@link Transferable#getTransferData(java.awt.datatransfer.DataFlavor)}).
     */
    public CSVSelection(String text) {
        m_Text = text;

        // Flavours are listed in the preference order Transferable expects. isDataFlavorSupported
        // and getTransferData accept only these four.
        m_Flavours = new DataFlavor[]{m_CommaSeperatedValues, DataFlavor.stringFlavor,
                DataFlavor.getTextPlainUnicodeFlavor(), DataFlavor.plainTextFlavor};
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return m_Flavours;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavour) {
        return Arrays.asList(m_Flavours).contains(flavour);
    }

    @Override
    public Object getTransferData(DataFlavor flavour) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavour)) {
            throw new UnsupportedFlavorException(flavour);
        }

        if (flavour.equals(m_CommaSeperatedValues)
                || flavour.equals(DataFlavor.getTextPlainUnicodeFlavor())
                || flavour.equals(DataFlavor.plainTextFlavor)) {
            // The stream flavours get the text as bytes in the flavour's charset, or the platform default charset if none is given.
            String charset = flavour.getParameter("charset");
            return new ByteArrayInputStream(charset == null ? m_Text.getBytes() : m_Text.getBytes(Charset.forName(charset)));
        } else if (flavour.equals(DataFlavor.stringFlavor)) {
            return m_Text;
        } else {
            return null;
        }
    }
}
