/*
 * Hands out one shared Timeout at a time. The first get() asks the wrapped supplier and posts a
 * reset to the Swing event queue. Every later get() returns that same Timeout until the queue runs
 * the reset.
 */
package valviza.util.gui;

import com.google.common.base.Supplier;

import javax.swing.SwingUtilities;

import valviza.util.Timeout;

public class GuiTimeoutSupplier implements Supplier<Timeout> {

    private final Supplier<Timeout> m_Supplier;
    private Timeout m_CurrentTimeout;

    public static GuiTimeoutSupplier create(final int millis) {
        return new GuiTimeoutSupplier(new Supplier<Timeout>() {
            @Override
            public Timeout get() {
                return Timeout.millis(millis);
            }
        });
    }
    public GuiTimeoutSupplier(Supplier<Timeout> supplier) {
        m_Supplier = supplier;
    }

    @Override
    public Timeout get() {
        // Null means no reset is pending, so only then is a new Timeout taken and a reset queued.
        if (m_CurrentTimeout == null) {
            m_CurrentTimeout = m_Supplier.get();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    m_CurrentTimeout = null;
                }
            });
        }
        return m_CurrentTimeout;
    }
}
