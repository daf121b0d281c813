/* Stand-in for the unserved library class com.valviza.swing.FadingBackgroundButton:
 * a flat button whose background fades in while the mouse is over it and fades out after. */
package com.valviza.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A borderless button without a painted background of its own; while the mouse is over it, a
 * selection-coloured background fades in, and it fades out again when the mouse leaves.
 */
public class FadingBackgroundButton extends JButton
{
    private static final long serialVersionUID = 1L;

    private static final int STEPS = 5;
    private static final int STEP_DELAY_MS = 25;

    /** Current opacity step, 0 (none) to STEPS (full). */
    private int m_Step = 0;
    private boolean m_FadingIn = false;
    private final Timer m_Timer;

    public FadingBackgroundButton(String text)
    {
        super(text);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);
        m_Timer = new Timer(STEP_DELAY_MS, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_Step += m_FadingIn ? 1 : -1;
                if (m_Step <= 0 || m_Step >= STEPS)
                {
                    m_Step = Math.max(0, Math.min(STEPS, m_Step));
                    m_Timer.stop();
                }
                repaint();
            }
        });
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                fade(true);
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                fade(false);
            }
        });
    }

    private void fade(boolean in)
    {
        m_FadingIn = in;
        if (isEnabled() || !in)
            m_Timer.start();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        if (m_Step > 0)
        {
            Color base = UIManager.getColor("List.selectionBackground");
            if (base == null)
                base = Color.LIGHT_GRAY;
            int alpha = 255 * m_Step / STEPS;
            g.setColor(new Color(base.getRed(), base.getGreen(), base.getBlue(), alpha));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }
}
