package valviza.util.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Provides a simple component to implement the old "break the button" joke.
 */
public class BreakingButton extends JButton
{
	/**
	 * Animation timer, created on demand when the button is clicked five times.
	 */
	private Timer m_Timer = null;

	/**
	 * Animation position measured in timer ticks since it started.
	 */
	private int m_AnimPos = 0;

	/**
	 * Creates a new break button with the given text.
	 * 
	 * @param text
	 *           the text to display on the button
	 */
	public BreakingButton(String text)
	{
		super(text);
		this.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					// The click count only reaches 5 for five presses in quick succession. Any
					// slower clicking restarts the count.
					if (e.getClickCount() == 5)
						smash();
					super.mousePressed(e);
				}
			});

	}

	/**
	 * Initiates the smashing animation.
	 */
	private void smash()
	{
		// While an animation is running, further smash requests are ignored.
		if (m_Timer == null)
		{
			m_AnimPos = 0;
			// The timer fires every 30 ms and stops on the tick where m_AnimPos reaches 200, about
			// 201 ticks or six seconds. Setting m_Timer back to null returns paint to the normal
			// button.
			m_Timer = new Timer(30, new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if (m_AnimPos++ >= 200)
						{
							m_Timer.stop();
							m_Timer = null;
						}
						invalidate();
						repaint();
					}
				});
			m_Timer.setRepeats(true);
			// If painting falls behind, queued ticks are merged, so frames can be skipped but the
			// position still advances once per delivered tick.
			m_Timer.setCoalesce(true);
			m_Timer.start();
		}
	}

	/*
	 * @see JComponent#paint(Graphics)
	 */
	public void paint(Graphics g)
	{
		if (m_Timer == null)
			super.paint(g);
		else
		{
			Graphics2D g2d = (Graphics2D) g;
			// use grey background for animation
			Paint oldPaint = g2d.getPaint();
			g2d.setPaint(Color.DARK_GRAY);
			// The whole button area is cleared to grey first, so the space the falling button
			// leaves behind shows grey.
			g2d.fillRect(0, 0, getWidth(), getHeight());
			g2d.setPaint(oldPaint);
			// rotation
			AffineTransform trans = AffineTransform.getRotateInstance(Math.min(Math.pow((double) m_AnimPos / 15, 2) * 0.4, 0.9), 0,
					20);
			// translation
			double d = Math.pow(Math.max(0, m_AnimPos - 15), 2) / 7;
			trans.translate(d / 2, d);

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// apply translation and rotation and paint
			AffineTransform oldTrans = g2d.getTransform();
			// This composes with the existing transform rather than replacing it. The previous
			// transform is restored straight after painting.
			g2d.transform(trans);
			super.paint(g2d);
			// restore earlier transformation
			g2d.setTransform(oldTrans);
		}
	}

}
