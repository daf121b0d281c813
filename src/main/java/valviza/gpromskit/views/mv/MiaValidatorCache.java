/*
 * Hands out one shared MiaValidator for a fixed provider and section. It builds the validator on
 * first use and drops it once 500 ms pass without a request. A burst of calls therefore reuses one
 * instance, while a later call builds a fresh one.
 */
package valviza.gpromskit.views.mv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.views.mia.MiaValidator;
import valviza.util.ErrorService;

/**
 * Provider of a caching MIA validator.
 *
 */
public class MiaValidatorCache {

    private static final int CACHE_TIMEOUT_MS = 500;
    private final ProcessProvider m_Provider;
    private final Section m_Section;
    private final Timer m_SwingTimer;
    private MiaValidator m_MiaValidator = null;

    public MiaValidatorCache(ProcessProvider provider, Section section) {
        m_Provider = provider;
        m_Section = section;
        m_SwingTimer = new Timer(CACHE_TIMEOUT_MS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_MiaValidator = null;
            }
        });
        // The one-shot Swing timer fires on the event dispatch thread, the same thread that get
        // requires. m_MiaValidator is therefore only read and written on that thread. Each restart
        // in get pushes the expiry back by the full timeout.
        m_SwingTimer.setRepeats(false);
    }

    public MiaValidator get(ProcessEntity process) {
        ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
        if (m_MiaValidator == null) {
            m_MiaValidator = new MiaValidator(m_Provider, m_Section);
        }
        m_SwingTimer.restart();
        return m_MiaValidator;
    }

}
