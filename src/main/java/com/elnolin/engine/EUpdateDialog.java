/*
 * Shows a modal dialog that either offers an update check or, when the stored trial period has run
 * out, reports that the product expired and offers an extension check. The constructor builds the
 * panels, reads "usertime" and "secleft" from ESettings system properties to decide the expired
 * state, and then picks the wording. The buttons change their action commands ("no", "next",
 * "renew") as the dialog moves between states, and actionPerformed and threadDone flip labels and
 * visibility to match. The bExpired field is shared by these handlers and decides whether
 * declining or closing ends the whole process.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public final class EUpdateDialog extends JDialog implements ActionListener, WindowListener {
	JProgressBar pbar;
	JButton yes;
	JButton no;
	JCheckBox always;
	JLabel examinatorUpdate;
	JLabel examUpdate;
	JLabel qLabel;
	JLabel qLabel2;
	JLabel qLabel3;
	JLabel smallLabel;
	JLabel serialLabel;
	JTextField serialField;
	/**
	 * Starting state of the "Always check" checkbox; buttonPanel reads it, so it must be assigned
	 * before buttonPanel runs.
	 */
	boolean alwaysUpdate;
	/**
	 * True while the dialog is in expired mode; when it is set, "No" and closing the window both
	 * call System.exit.
	 */
	boolean bExpired;
	ETestEngine app;
	
	/**
	 * Takes a snapshot of the current exam's vendor, code and time and the stored serial and file
	 * type when it is constructed, so later changes to app.curExam do not reach it.
	 */
	class AuthConnect implements Runnable {
		public AuthConnect(boolean getExpired, String newSerial) {
			this(getExpired);
			newserial = newSerial;
		}
		public AuthConnect(boolean getExpired) {
			// This assigns AuthConnect's own bExpired field, which shadows the dialog's field, so
			// the dialog's expired state is left unchanged.
			bExpired = getExpired;
			Properties sysProps = ESettings.getSysProps();
			vendor = app.curExam.vendorStr;
			code = app.curExam.codeStr;
			examtime = Long.toString(app.curExam.examtime);
			userserial = sysProps.getProperty("userserial");
			filetype = sysProps.getProperty("filetype");
		}
		public void run()
		{
		}
		boolean updateMode;
		boolean bExpired;
		String vendor;
		String code;
		String examtime;
		String userserial;
		String filetype;
		String newserial;
	}
	
	/**
	 * Builds the layout first, then works out the expiry state and sets the texts to match, and
	 * finally shows the dialog modally.
	 */
	public EUpdateDialog(ETestEngine frame, boolean checkAlways) {
		super(frame.mainFrame,"Testing Engine updates",true);
		app = frame;
		alwaysUpdate = checkAlways;

		this.setLayout(new BorderLayout());
		
		pbar = new JProgressBar();
		this.add(pbar,BorderLayout.NORTH);
		// Both panel builders must run before the expiry branch below, because they create qLabel,
		// smallLabel, always and the update labels that the branch changes.
		this.add(buttonPanel(),BorderLayout.SOUTH);
		this.add(centerPanel(),BorderLayout.CENTER);
		
		this.pack();
		this.addWindowListener(this);
		bExpired = false;
		
		//--------------------------------------------------------------//
		// look up usertime and secleft again here to see if we expired //
		//--------------------------------------------------------------//
		Properties sysProps = ESettings.getSysProps();
		// Both properties must be present and numeric, because Long.parseLong throws
		// NumberFormatException on null or non-numeric text.
		long curusertime = Long.parseLong(sysProps.getProperty("usertime"));
		long cursecleft = Long.parseLong(sysProps.getProperty("secleft"));
		if ( curusertime > 0 && cursecleft > 0 ) {
			// usertime is in milliseconds and secleft is in seconds; for example, if usertime was
			// 7200 s ago and secleft is 3600, then 7200 > 3600 and the product counts as expired.
			long elapsedTime = ( System.currentTimeMillis() - curusertime ) / 1000;
			if ( elapsedTime > cursecleft ) bExpired=true;
		}
		else if ( cursecleft < 0 ) bExpired = true; // expired or restricted

		if( bExpired )
		{
			qLabel.setText("Product expired");
			smallLabel.setText("Check for extension?");
			setTitle("Testing Engine Expired");
			checkAlways = false;
			always.setVisible(false);
			examinatorUpdate.setVisible(false);
			examUpdate.setVisible(false);
			pbar.setVisible(false);
			this.setSize(220,150);
		} 
		else 
		{
			qLabel.setText("Check for updates?");
			smallLabel.setText("");
		}
	
		this.setLocationRelativeTo(frame.mainFrame);
		// The dialog is modal, so this call blocks the caller until the dialog is hidden or
		// disposed.
		this.setVisible(true);

	}
		
	private JPanel buttonPanel() {
		JPanel newPanel = new JPanel();
		newPanel.setLayout(new BoxLayout(newPanel,BoxLayout.Y_AXIS));
		yes = new JButton("Yes");
		yes.setActionCommand("yes");
		yes.addActionListener(this);
		no = new JButton("No");
		no.setActionCommand("no");
		no.addActionListener(this);
		
		// checkbox
		always = new JCheckBox("Always check for updates");
		always.setSelected(alwaysUpdate);
		JPanel alwaysPanel = new JPanel();
		alwaysPanel.add(always);
		newPanel.add(alwaysPanel);
		JPanel buttons = new JPanel();
		buttons.add(yes);
		buttons.add(no);
		newPanel.add(buttons);

		return newPanel;
	}
	
	private JPanel centerPanel() {
		JPanel cPanel = new JPanel();
		cPanel.setLayout(new BoxLayout(cPanel,BoxLayout.Y_AXIS));
		cPanel.add(Box.createVerticalStrut(10));
		qLabel = new JLabel("  Contacting update server...  ");
		qLabel.setFont(new Font("SansSerif",Font.BOLD,14));
		qLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		cPanel.add(qLabel);
		qLabel2 = new JLabel("");
		qLabel2.setVisible(false);
		qLabel2.setFont(new Font("SansSerif",Font.BOLD,12));
		qLabel2.setAlignmentX(Component.CENTER_ALIGNMENT);
		cPanel.add(qLabel2);
		qLabel3 = new JLabel("");
		qLabel3.setVisible(false);
		qLabel3.setFont(new Font("SansSerif",Font.BOLD,12));
		qLabel3.setAlignmentX(Component.CENTER_ALIGNMENT);
		cPanel.add(qLabel3);
		smallLabel = new JLabel(" The update server may be down, please try again later. ");
		smallLabel.setFont(new Font("SansSerif",Font.BOLD,9));
		smallLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		cPanel.add(smallLabel);
		cPanel.add(Box.createVerticalStrut(10));
		serialLabel = new JLabel("Enter a new authorization string");
		serialLabel.setVisible(false);
		serialLabel.setFont(new Font("SansSerif",Font.BOLD,12));
		serialLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		cPanel.add(serialLabel);
		examinatorUpdate = new JLabel("Testing Engine update");
		examinatorUpdate.setFont(new Font("SansSerif",Font.PLAIN,12));
		examinatorUpdate.setEnabled(false);
		examinatorUpdate.setAlignmentX(Component.CENTER_ALIGNMENT);
		examUpdate = new JLabel("Exam update");
		examUpdate.setFont(new Font("SansSerif",Font.PLAIN,12));
		examUpdate.setEnabled(false);
		examUpdate.setAlignmentX(Component.CENTER_ALIGNMENT);
		serialField = new JTextField(20);
		serialField.setFont(new Font("SansSerif",Font.PLAIN,12));
		serialField.setMaximumSize(new Dimension(180,24));
		serialField.setVisible(false);
		cPanel.add(examinatorUpdate);
		cPanel.add(Box.createVerticalStrut(10));
		cPanel.add(examUpdate);
		cPanel.add(Box.createVerticalStrut(10));
		cPanel.add(serialField);
		return cPanel;
	}
	
	public void actionPerformed(ActionEvent ae) {
		// Every click first locks the controls; only the "next" branch turns them back on.
		yes.setEnabled(false);
		no.setEnabled(false);
		always.setEnabled(false);
		if (ae.getActionCommand().equals("no")) {
			// Declining in expired mode ends the application; in normal mode the controls just
			// stay disabled.
			if (bExpired) System.exit(0);	
		}
		// Returns the dialog from the expired layout to the normal update prompt and clears
		// bExpired, so closing no longer exits.
		if ( ae.getActionCommand().equals("next") ) {
			always.setVisible(true);
			examinatorUpdate.setVisible(true);
			examUpdate.setVisible(true);
			qLabel.setText("Check for updates?");
			smallLabel.setText("");
			no.setActionCommand("no");
			yes.setVisible(true);
			no.setText("No");
			yes.setEnabled(true);
			no.setEnabled(true);
			bExpired = false;
			always.setEnabled(true);
			pbar.setVisible(true);
			this.setSize(262,206);
			this.setLocationRelativeTo(app.mainFrame);
		}
		// Hides the expiry notice and the serial entry and shows the progress bar again; the
		// buttons stay disabled.
		if ( ae.getActionCommand().equals("renew") ) {
			this.qLabel2.setVisible(false);
			this.qLabel3.setVisible(false);
			this.smallLabel.setVisible(true);
			this.pbar.setVisible(true);
			this.serialLabel.setVisible(false);
			this.serialField.setVisible(false);
		}
	}
	
	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {
		// Closing in expired mode exits, the same as pressing "No".
		if (bExpired) {
			System.exit(0);
		}
	}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	/**
	 * Picks one of three end states from bExpired and the check result: an expiry notice with a
	 * serial field and a "Renew" button, a "Next" button that leads back to the normal prompt, or
	 * a plain "Close".
	 */
	private void threadDone(boolean toUpdate) {
		if ( bExpired && !toUpdate ) {
			// expired and the update check did not fix it
			qLabel.setText("This product license has now expired.");
			qLabel2.setText(" You can renew your product at 50% discount and receive another 90 days ");
			qLabel3.setText("of free updates by using the Renew link in your member zone.");
			smallLabel.setText("");
			this.qLabel2.setVisible(true);
			this.qLabel3.setVisible(true);
			this.serialLabel.setVisible(true);
			this.serialField.setVisible(true);
			pbar.setVisible(false);
			this.pack();
			this.setLocationRelativeTo(app.mainFrame);
			yes.setVisible(false);
			no.setText("Renew");
			// The new command routes the next click on this button to the "renew" branch of
			// actionPerformed.
			no.setActionCommand("renew");
			no.setEnabled(true);
		}
		else if ( bExpired && toUpdate ) {
			// expired, but the update fixed it
			yes.setVisible(false);
			no.setText("Next");
			no.setActionCommand("next");
			no.setEnabled(true);
			this.pack();
			this.setLocationRelativeTo(app.mainFrame);
			// Clearing the flag here means that closing the window after a successful extension no
			// longer exits.
			bExpired = false;
		}
		else {
			// not expired: update check finished
			yes.setVisible(false);
			no.setText("Close");
			no.setEnabled(true);
			always.setEnabled(true);
		}
	}

	static String authStr = "http://auth.vendor.example/auth/authorizev2.php";

}
