/*
 * Passive view of the protect-project dialog. A controller registers a Listener to receive user
 * actions, pushes state in through the setters and enable methods, and reads field values back
 * through the getters. Validation results reach the user through setMessages, and long-running
 * work runs under showProgressMonitorFor.
 */
package valviza.commonkit.modelprotection;

import java.util.EventListener;
import java.util.List;
import java.util.concurrent.Callable;

import valviza.util.Problem;

public interface IProtectProjectDialogView {
	
	void setVisible(boolean visible);
	
	boolean isVisible();
	
	void addListener(Listener l);
	
	void removeListener(Listener l);
		
	void enableOKButton(boolean enabled);
	
	void enablePasswordFields(boolean enabled);
	
	void enableRequireLicenseCheckBox(boolean enabled);
	
	void enableLicenseFeatureFields(boolean enabled);
	
	String getPassword();
	
	void setPassword(String password);
	
	String getConfirmPassword();
	
	void setConfirmPassword(String confirmPassword);
	
	boolean isRequireLicenseFeature();
	
	void setRequireLicenseFeature(boolean requireLicenseFeature);
	
	String getLicenseFeature();
	
	void setLicenseFeature(String licenseFeature);
	
	void setMessages(List<Problem> messages);
	
	void showErrorDialog(String errorMessage);
	
	/**
	 * Show a progress monitor for the passed task.
	 * The task returns true if it completes successfully, else false.
	 */
	void showProgressMonitorFor(Callable<Boolean> task);
	
	boolean showLegalWaiverDialog();
	
	/**
	 * Callbacks for user actions, so a controller can update the model and the view in response.
	 */
	interface Listener extends EventListener {
		
		void onDialogClosed();
			
		void onEscapeKeyPressed();
		
		void onCancelButtonPressed();
		
		void onOKButtonPressed();
				
		/**
		 * Carries the checkbox's new state, so a listener need not read it back from the view.
		 */
		void onRequireLicenseFeatureChecked(boolean requireLicenseFeature);

		void onPasswordChanged(String password);
		
		void onConfirmPasswordChanged(String confirmPassword);
		
		void onLicenseFeatureChanged(String licenseFeature);
	
		void onMonitorCompletion(boolean success);
	}
}
