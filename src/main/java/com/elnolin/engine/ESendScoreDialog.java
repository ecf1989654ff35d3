/*
 * Asks the user whether to upload test results and, when allowed, posts a summary of every
 * recorded exam to a score server on a background thread. The sendScore value passed in drives the
 * flow: 0 builds nothing and never shows the dialog, 3 disables the choices and sends at once, and
 * any other value waits for a button. actionPerformed may store an always or never choice and
 * starts ScoreConnect, which posts the body built by genHistoryString and reports back through
 * threadDone.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class ESendScoreDialog extends JDialog implements ActionListener
{
	JButton always, yes, no, never, close;
	JLabel qLabel, smallLabel;
	ETestEngine app;

	int sendScore;

	public ESendScoreDialog(ETestEngine app, int sendScore)
	{
		super(app.mainFrame, "Help make QuizForge better!", true);

		this.sendScore = sendScore;
		// With 0 the constructor returns before any component exists, so app stays null and the
		// dialog is never made visible.
		if(sendScore == 0)
			return;

		this.app = app;

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(buttonPanel(), BorderLayout.SOUTH);
		getContentPane().add(centerPanel(), BorderLayout.CENTER);
		pack();

		setLocationRelativeTo(app.mainFrame);

		if(sendScore==3)
		{
			always.setEnabled(false);
			yes.setEnabled(false);
			no.setEnabled(false);
			never.setEnabled(false);
			// send once the dialog shows, so that its end can hide it
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { new Thread(new ScoreConnect(app.examHistory, app.curExam)).start(); }
			});
		}

		// The dialog is modal, so this call blocks the caller until threadDone or a refusal hides
		// it.
		setVisible(true);
	}

	private JPanel buttonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		always = new JButton("Always");
		always.setActionCommand("always");
		always.addActionListener(this);

		yes = new JButton("Yes");
		yes.setActionCommand("yes");
		yes.addActionListener(this);

		no = new JButton("No");
		no.setActionCommand("no");
		no.addActionListener(this);

		never = new JButton("Never");
		never.setActionCommand("never");
		never.addActionListener(this);

		close = new JButton("Close");
		close.setActionCommand("close");
		close.addActionListener(this);
		close.setVisible(false);

		JPanel p = new JPanel();
		p.add(always);
		p.add(yes);
		p.add(no);
		p.add(never);
		p.add(close);
		panel.add(p);

		return panel;
	}

	private JPanel centerPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(Box.createVerticalStrut(10));

		qLabel = new JLabel("  Please send your test results for our review  ");
		qLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
		qLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel.add(qLabel);
		smallLabel = new JLabel("  No personal information is sent, only test results.  ");
		smallLabel.setFont(new Font("SansSerif", Font.BOLD, 9));
		smallLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		panel.add(smallLabel);

		panel.add(Box.createVerticalStrut(20));

		return panel;
	}

	public void actionPerformed(ActionEvent ev)
	{
		// The choices are disabled first so one click cannot start a second upload; Close also
		// lands here and, being neither always nor yes, just hides the dialog.
		always.setEnabled(false);
		yes.setEnabled(false);
		no.setEnabled(false);
		never.setEnabled(false);

		String command = ev.getActionCommand();
		if(command.equals("always") || command.equals("never"))
		{
			// remember the choice with the history, as the settings are kept
			app.curPreferences.setProperty("sendScore", command.equals("always") ? "3" : "0");
			// A stored "3" makes later dialogs send without asking, and a stored "0" makes the
			// constructor return without showing anything.
			app.examHistory.setPreferences(app.curPreferences);
			ESettings.setExamHistory(app.examHistory);
		}
		if(command.equals("always") || command.equals("yes"))
			new Thread(new ScoreConnect(app.examHistory, app.curExam)).start();
		else
			setVisible(false);
	}

	/**
	 * Called from the upload thread: true after a finished exchange, false after a connection
	 * error, when the four choices give way to a Close button so the error message stays readable.
	 */
	private void threadDone(boolean hide)
	{
		if(hide)
			setVisible(false);
		else
		{
			always.setVisible(false);
			yes.setVisible(false);
			no.setVisible(false);
			never.setVisible(false);
			close.setVisible(true);
		}
	}

	class ScoreConnect implements Runnable
	{
		EExamHistory examHistory;
		AExam curExam;

		public void run()
		{
			try
			{
				String s = "";
				byte buf[] = new byte[1024];
				int r;
				URL aURL;
				BufferedInputStream in;
				DataOutputStream pout;

				// try to connect to server
				qLabel.setText("Contacting score server...");

				// The score.server system property, when set, overrides the built-in address.
				aURL = new URL(System.getProperty("score.server", authStr));

				try
				{
					URLConnection urlc = aURL.openConnection();
					urlc.setDoOutput(true);
					urlc.setUseCaches(false);
					urlc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// Send post data
					pout = new DataOutputStream(urlc.getOutputStream());
					pout.writeBytes(genHistoryString());
					pout.flush();
					pout.close();

					// Get response data (read and discarded)
					in = new BufferedInputStream(urlc.getInputStream());
					String str = "";
					// The reply is only drained; reading it to the end completes the exchange
					// before the dialog is hidden.
					while ((r = in.read(buf, 0, 1024)) != -1)
					{
						str = new String(buf);
					}

					in.close();
				}
				catch (Exception ex)
				{
					qLabel.setText("Unable to connect.");
					smallLabel.setText("This can be caused by a corporate firewall");
					threadDone(false);

					return;
				}
			}
			catch(Exception ex){}

			// Hide the dialog!
			threadDone(true);
		}

		/**
		 * Builds an x-www-form-urlencoded body: s is the userserial, then for each exam index ep
		 * its start time in milliseconds, question count and correct count, then for each
		 * objective o of the current exam the questions and correct answers in it, and finally
		 * each objective name encoded as UTF-8. One exam of 10 questions with 7 right, split 6 and
		 * 4 over two objectives with 5 and 2 right, gives
		 * numq[0]=10&numc[0]=7&numqobj[0][0]=6&numcobj[0][0]=5&numqobj[0][1]=4&numcobj[0][1]=2.
		 */
		String genHistoryString()
		{
			String data = "";

			try
			{
				data += "s" + "=" + ESettings.getSysProps().getProperty("userserial") + "&";

				for (int ep = 0; ep < examHistory.numUserExams(); ep++)
				{
					EUserExam uExam = examHistory.getUserExam(ep);

					data += "etime[" + ep + "]=" + uExam.startDate.getTime() + "&";
					data += "numq[" + ep + "]=" + uExam.getNumQuestions() + "&";
					data += "numc[" + ep + "]=" + uExam.getNumCorrect() + "&";

					for(int o=0; o<curExam.getNumObjectives(); o++)
					{
						int tq = 0;
						int tc = 0;

						for(int q=0; q<uExam.getNumQuestions(); q++)
						{
							// Get corresponding question
							AQuestion question = curExam.getQuestion(uExam.getQuestionNum(q));
							if(question.qObjective != o)
								continue;

							// Get corresponding user question
							EUserQuestion uQuestion = uExam.getQuestion(q);

							tq ++;
							if(uQuestion.getUserCorrect())
								tc ++;
						}

						data += "numqobj[" + ep + "][" + o + "]=" + tq + "&";
						data += "numcobj[" + ep + "][" + o + "]=" + tc + "&";
					}
				}

				for(int o=0; o<curExam.getNumObjectives(); o++)
					data += "objname[" + o + "]=" + URLEncoder.encode(curExam.getObjective(o), "UTF-8") + "&";

				// Drops the trailing '&' left by the last pair; if an exception stops the build
				// earlier, the partial string is returned as it stands.
				data = data.substring(0, data.length()-1);
			}
			catch(Exception ex){}

			return data;
		}

		public ScoreConnect(EExamHistory examHistory, AExam curExam)
		{
			this.examHistory = examHistory;
			this.curExam = curExam;
		}
	}

	static String authStr = "http://scores.quizforge.example/sendscore/sendscore.php";

}
