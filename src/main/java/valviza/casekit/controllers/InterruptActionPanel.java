/*
 * Builds the body of a dialog that asks how to stop execution: radio buttons to accept the latest
 * iteration (offered only on request), stop while keeping the model, or abort, plus an info area
 * and OK/Cancel buttons. Selecting a button rewrites the info text through one shared change
 * listener. OK copies the selected button into m_Result, either button hides the enclosing window,
 * and the caller then reads getResult. A static field carries the last confirmed choice into the
 * next panel so that it opens with that choice preselected.
 */
package valviza.casekit.controllers;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.util.gui.DialogUtilities;

class InterruptActionPanel extends JPanel
{
    /**
     * DoNothing is the starting value of every result and stays the result unless OK is pressed;
     * it is never stored as the remembered choice.
     */
    enum InterruptResult
    {
        DoNothing,
    	EarlyAcceptance,
        Interrupt,
        Abort
    }

    /**
     * Shared by every panel for as long as the class is loaded, so the choice confirmed in one
     * dialog preselects the next; only getResult changes it.
     */
    private static InterruptResult s_LastUserSelection	= InterruptResult.DoNothing;
    private static final String ABORT_DESCRIPTION = "Stops execution immediately and releases the model. ";
    private static final String INTERRUPT_DESCRIPTION = "Stops execution, retaining the model and license. This allows the model to be queried using the diagnostic tools. Existing output files will be imported into the case. Saved variable sets will be updated in the source project if the activity was run with this option selected.";
    private static final String EARLY_ACCEPTANCE_DESCRIPTION = "Generates results for the previously accepted iteration. One more iteration is performed, then the model is released.";
    

    /**
     * A ChangeListener fires on any change to a button's model, including rollover and press, not
     * just on selection; updateInfoText re-derives the text from whichever button is selected, so
     * the extra calls do no harm.
     */
    private ChangeListener m_RadioButtonListener = new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
				{
				updateInfoText();
				}
		};


    /**
     * Package-visible and set only by the OK handler, so Cancel leaves it at DoNothing.
     */
    InterruptResult m_Result = InterruptResult.DoNothing;
    
    
    private JRadioButton m_AcceptResultsBtn = new JRadioButton("Accept the most recent iteration");
    private JRadioButton m_InterruptBtn = new JRadioButton("Stop execution, retain model");
    private JRadioButton m_AbortBtn = new JRadioButton("Abort immediately");
    private JTextArea m_InfoPanel;

    public InterruptActionPanel(boolean includeEarlyAccept)
    {
        super(new GridBagLayout());

        JPanel buttonPanel = DialogUtilities.createVerticalButtonPanel();
        ButtonGroup buttonGroup = new ButtonGroup();
        // Without early acceptance the accept button is neither shown nor grouped; it is then
        // never selected, so the OK handler and updateInfoText fall through to the other two
        // buttons.
        if(includeEarlyAccept)
        	{
        	buttonPanel.add(m_AcceptResultsBtn);
        	buttonGroup.add(m_AcceptResultsBtn);
        	}
        buttonPanel.add(m_InterruptBtn);
        buttonGroup.add(m_InterruptBtn);
        buttonPanel.add(m_AbortBtn);
        buttonGroup.add(m_AbortBtn);
        buttonPanel.add(Box.createVerticalStrut(8));
        // Runs before m_InfoPanel exists and before the change listeners are attached, so this
        // selection writes no text; the explicit updateInfoText call further down fills the info
        // area.
        selectLastUserOption(includeEarlyAccept);

        Container buttons = DialogUtilities.createButtonArea(new String[] { "OK", "Cancel" }, 0, 
        		new ActionListener() 
        			{
                    public void actionPerformed(ActionEvent e) 
                    {
                        JButton source = (JButton)e.getSource();
                        if ("OK".equals(source.getText()))
                            {
                            // Exactly one grouped button is selected at this point, so exactly one
                            // branch sets the result.
                            if(m_AcceptResultsBtn.isSelected())
                            	m_Result = InterruptResult.EarlyAcceptance;
                            else if(m_InterruptBtn.isSelected())
                                m_Result = InterruptResult.Interrupt;
                            else if(m_AbortBtn.isSelected())
                                m_Result = InterruptResult.Abort;
                            }
                        // Both OK and Cancel reach this line and hide the window that contains the
                        // pressed button; this handler only hides it.
                        Window dlg = DialogUtilities.getWindowForComponent(source);
                        dlg.setVisible(false);
                    }
                });
        
        
        m_InfoPanel = DialogUtilities.createMultiLineLabel("");
        m_InfoPanel.setFont(m_InfoPanel.getFont().deriveFont(Font.PLAIN));

        // Listeners are attached only after m_InfoPanel has been created, because updateInfoText
        // writes to it.
        m_AcceptResultsBtn.addChangeListener(m_RadioButtonListener);
        m_InterruptBtn.addChangeListener(m_RadioButtonListener);
        m_AbortBtn.addChangeListener(m_RadioButtonListener);
        updateInfoText();
        
        // Info area has an etched border
        m_InfoPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
        		BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        
        GridBagConstraints gbc = new GridBagConstraints();
        // Row 0 holds the radio buttons at their natural size on the left, row 1 the info area
        // that takes all spare space, and row 2 the centred OK/Cancel area.
        gbc.gridx = 0; gbc.gridy = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.WEST; gbc.weightx = 0.0; gbc.weighty = 0.0;
        this.add(buttonPanel, gbc);
        gbc.gridy = 1; gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.CENTER; gbc.weightx = 1.0; gbc.weighty = 1.0;
        this.add(m_InfoPanel, gbc);
        gbc.gridy = 2; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.CENTER; gbc.weightx = 1.0; gbc.weighty = 0.0;
        this.add(buttons, gbc);
        
        // The extra 40 pixels of height make room for the optional accept button.
        this.setPreferredSize(new Dimension(340, includeEarlyAccept ? 250 : 210));
    }

    /**
     * Automatically selects the last option used by user.
     */
    private void selectLastUserOption(boolean includeEarlyAccept)
    	{
    	// Starts from a default (accept when offered, otherwise interrupt) and then applies the
    	// remembered choice; a remembered EarlyAcceptance on a panel without that option leaves
    	// interrupt selected.
    	if(includeEarlyAccept)
    		m_AcceptResultsBtn.setSelected(true);
    	else
    		m_InterruptBtn.setSelected(true);
    	
    	switch(s_LastUserSelection)
    		{
    		case EarlyAcceptance:
    			if(includeEarlyAccept)
    				m_AcceptResultsBtn.setSelected(true);
    			break;
    		case Interrupt:
    			m_InterruptBtn.setSelected(true);
    			break;
    		case Abort:
    			m_AbortBtn.setSelected(true);
    			break;
			default:
				break;
    		}
    	}

    public InterruptResult getResult()
    	{
	    // Reading the result is what records it: only a confirmed choice, never DoNothing, becomes
	    // the preselection for the next panel.
	    if (m_Result != InterruptResult.DoNothing)
	        {
	        s_LastUserSelection	= m_Result;
	        }
	    return m_Result;
    	}
    
    private void updateInfoText()
		{	
		if(m_AcceptResultsBtn.isSelected())
			m_InfoPanel.setText(EARLY_ACCEPTANCE_DESCRIPTION);
	    else if(m_InterruptBtn.isSelected())
			m_InfoPanel.setText(INTERRUPT_DESCRIPTION);
	    else if(m_AbortBtn.isSelected())
			m_InfoPanel.setText(ABORT_DESCRIPTION);
		}
    
}
