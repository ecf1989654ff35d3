/*
 * Builds the results screen shown after an exam. It reads the current exam and the user's attempt
 * from the engine and marks the attempt locked. It then puts a header with the date, elapsed time,
 * overall score bar and percent bubble above a scrolling list of per-objective score bars. Score
 * bars come from one method: it tallies questions for a single objective, or for the whole exam
 * when given -1. The nested panels draw their gif artwork and score text into an offscreen image
 * before copying it to the screen.
 */
package com.elnolin.engine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.text.DateFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

final class EScorePane extends JPanel {
	ETestEngine actionHandler;
	EUserExam curUserExam;
	AExam curExam;
	
	/* Embedded Class */
	final class EScoreAnswer extends JPanel implements ImageObserver {
		ImageIcon scoreFrame;
		String scoreString;
		Font scoreFont;

		/**
		 * Draws into a transparent offscreen image, then copies it in one step. The frame is
		 * centred and the text is centred horizontally, with a fixed baseline 20 pixels from the
		 * top.
		 */
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			int width = getWidth();
			int height = getHeight();

			BufferedImage offscreen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D offscreenContext = offscreen.createGraphics();
			
			offscreenContext.drawImage(scoreFrame.getImage(),
				(width-scoreFrame.getIconWidth())/2, (height-scoreFrame.getIconHeight())/2,
				this);

			Rectangle2D bounds = scoreFont.getStringBounds(scoreString, offscreenContext.getFontRenderContext());
			offscreenContext.setColor(Color.BLACK);
			offscreenContext.setFont(scoreFont);
			offscreenContext.drawChars(scoreString.toCharArray(), 0, scoreString.length(),
				(int)(((width - bounds.getWidth())/2)), 20);

			g2.drawImage(offscreen, 0, 0, this);
		}

		/**
		 * Returning false tells the image loader that this component needs no further loading
		 * updates for the image.
		 */
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			return false;
		}

		public EScoreAnswer(int answered, int total, int correct) {
			super();

			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));		
			this.setOpaque(false);
			
			scoreFrame = new ImageIcon(EScoreAnswer.class.getResource("images/score-frame.gif"));
			JPanel jp = new JPanel();
			jp.setOpaque(false);

			jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
			jp.add(Box.createRigidArea(new Dimension(0, scoreFrame.getIconHeight()+4)));

			// Incorrect is total minus correct, so unanswered questions count as incorrect. For
			// example, total 10, answered 8 and correct 6 gives UnAnswered 2 and Incorrect 4.
			scoreString = "Answered: " + answered +
					"  UnAnswered: " + (total - answered) +
					"  Correct: " + correct +
					"  Incorrect: " + (total - correct);
			scoreFont = new Font("SansSerif", Font.BOLD, 11);
			
			this.add(Box.createRigidArea(new Dimension(scoreFrame.getIconWidth()+4, 0)));
			this.add(jp);
		}
	}

	/**
	 * Shows a whole-number percentage in white, centred over the bubble image.
	 */
	final class EScoreBubble extends JPanel implements ImageObserver {
		ImageIcon scoreBubble = new ImageIcon(EScoreAnswer.class.getResource("images/score-bubble.gif"));
		String scoreString;
		Font scoreFont;

		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			int width = getWidth();
			int height = getHeight();
			
			BufferedImage offscreen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D offscreenContext = offscreen.createGraphics();
			
			offscreenContext.drawImage(scoreBubble.getImage(),
				(width-scoreBubble.getIconWidth())/2, (height-scoreBubble.getIconHeight())/2,
				this);

			Rectangle2D bounds = scoreFont.getStringBounds(scoreString, offscreenContext.getFontRenderContext());
			offscreenContext.setColor(Color.WHITE);
			offscreenContext.setFont(scoreFont);
			// The baseline is the vertically centred text box's top plus the font's point size,
			// which places the 16-point text roughly in the middle of the panel.
			offscreenContext.drawChars(scoreString.toCharArray(), 0, scoreString.length(),
				(int)(((width - bounds.getWidth())/2)),
				(int)(((height - bounds.getHeight())/2)+scoreFont.getSize()));

			g2.drawImage(offscreen, 0, 0, this);
		}

		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			return false;
		}

		public EScoreBubble(int percent) {
			super();
			
			scoreString = "" + percent + "%";
			scoreFont = new Font("SansSerif", Font.BOLD, 16);
			setOpaque(false);
		}
	}
	
	final class EScoreHeader extends JPanel implements ImageObserver {
		ImageIcon bgBlend = new ImageIcon(EScoreAnswer.class.getResource("images/score-bgblend.gif"));		
		ImageIcon scoreBubble = new ImageIcon(EScoreAnswer.class.getResource("images/score-bubble.gif"));

		/**
		 * Paints the background and border, then stretches the blend image over the whole panel,
		 * then paints the children last so they appear on top of the image.
		 */
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			paintComponent(g);
			paintBorder(g);

			g2.drawImage(bgBlend.getImage(), 0, 0, getWidth(), getHeight(), this);

			paintChildren(g);
		}

		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			return false;
		}

		/**
		 * Reads curUserExam from the enclosing pane, so it can only be built after the EScorePane
		 * constructor has assigned that field.
		 */
		public EScoreHeader() {
			super();
			
			JPanel jp, hbox;
			JLabel jl;
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));		
			setOpaque(false);

			hbox = new JPanel();
			hbox.setLayout(new BoxLayout(hbox, BoxLayout.X_AXIS));
			hbox.setOpaque(false);
			hbox.add(Box.createRigidArea(new Dimension(0, 90)));
			jp = new JPanel();
			jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
			jp.setOpaque(false);
			DateFormat df = DateFormat.getDateInstance();
			// The date is formatted in the default locale's date style.
			jl = new JLabel("Date: " + df.format(curUserExam.startDate));
			jp.add(jl);
			jl = new JLabel("Elapsed: " + generateTimeString(curUserExam.elapsedTime));
			jp.add(jl);
			hbox.add(jp);
			hbox.add(Box.createRigidArea(new Dimension(20, 0)));
			hbox.add(makeScoreBar());
			// The float division truncates toward zero, so 7 correct out of 9 gives 77.
			int percent = (int)(((float)curUserExam.getNumCorrect()/(float)curUserExam.getNumQuestions())*100);
			hbox.add(new EScoreBubble(percent));
			add(hbox);
		}

	}
	
	/**
	 * Field assignment comes before makeHeader, because the header and score bars read curUserExam
	 * and curExam.
	 */
	public EScorePane(ETestEngine AH) {
		super();
		actionHandler = AH;
		curUserExam = actionHandler.curUserExam;
		curExam = actionHandler.curExam;
		// The attempt is locked as soon as the results pane is built.
		curUserExam.locked = true;
		setLayout(new BorderLayout());
		add(makeHeader(), BorderLayout.NORTH);
		add(makeItemList(), BorderLayout.CENTER);
		actionHandler.footerPanel.showScoreButtons();
	}
	private JPanel makeHeader() {
		JPanel ret = new EScoreHeader();
		return ret;
	}
	
	/**
	 * Builds one block per objective: a bold label indented by 16 pixels, then its score bar, with
	 * 20 pixels of space after each block. Objectives with no questions in this attempt are
	 * skipped.
	 */
	private JScrollPane makeItemList() {
		JPanel ret = new JPanel();
		JLabel jl;

		ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));		
		for (int i=0; i<curExam.getNumObjectives(); i++) {
			JPanel scorebar = makeScoreBar(i);
			if (scorebar == null) continue;

			JPanel tmp = new JPanel();
			tmp.setLayout(new BoxLayout(tmp, BoxLayout.Y_AXIS));
			JPanel htmp = new JPanel();
			htmp.setLayout(new BoxLayout(htmp, BoxLayout.X_AXIS));
			jl = new JLabel(curExam.getObjective(i));
			jl.setForeground(Color.BLACK);
			jl.setFont(new Font("SansSerif", Font.BOLD, 12));
			jl.setHorizontalTextPosition(SwingConstants.LEFT);
			htmp.add(Box.createHorizontalStrut(16));
			htmp.add(jl);
			htmp.add(Box.createHorizontalGlue());
			tmp.add(htmp);
			tmp.add(scorebar);
			ret.add(tmp);
			ret.add(Box.createVerticalStrut(20));
		}
		JScrollPane jp = new JScrollPane(ret);
		return jp;
	}

	/**
	 * A negative objective takes the attempt's overall totals. Otherwise it counts only the
	 * attempt's questions whose exam question has that objective, and returns null when there are
	 * none.
	 */
	private JPanel makeScoreBar(int objective) {
		int ttl, correct, answered;
		
		if (objective >= 0) {
			correct = ttl = answered = 0;

			for (int i=0; i<curUserExam.getNumQuestions(); i++) {
				// The attempt's i-th slot maps to an exam question number, so the objective comes
				// from the exam's copy of the question while the answer state comes from the
				// attempt's copy.
				AQuestion cur = curExam.getQuestion(curUserExam.getQuestionNum(i));
				if (cur.qObjective == objective) {
					EUserQuestion ucur = curUserExam.getQuestion(i);
					ttl++;
					if (ucur.getUserCorrect())
						correct++;
					if (ucur.getUserAnswered())
						answered++;
				}
			}
			if (ttl == 0) return null;
		}
		else {
			correct = curUserExam.getNumCorrect();
			ttl = curUserExam.getNumQuestions();
			answered = curUserExam.getNumAnswered();
		}
		
		int percentage = (int)(((float)correct/(float)ttl)*100);
		JPanel ret = new JPanel();
		ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));
		ret.setOpaque(false);
		// The slider runs from 0 to 100 with the truncated percentage as its value. It is
		// disabled, so it only displays the score.
		ESlider sl = new ESlider(SwingConstants.HORIZONTAL, 0, 100, percentage);
		
		sl.setMajorTickSpacing(10);
		sl.setMinorTickSpacing(5);
		sl.setPaintTicks(true);
		sl.setPaintLabels(true);
		sl.setEnabled(false);
		ret.add(sl);

		EScoreAnswer answerPane = new EScoreAnswer(answered, ttl, correct);
		ret.add(answerPane);

		return ret;
	}
	
	private JPanel makeScoreBar() {
		return makeScoreBar(-1);
	}
	
	/**
	 * Builds a button row with the review button on the left and the history and exit buttons
	 * pushed right. Each button sends its action command string to the engine's listener.
	 */
	private JPanel makeFooter() {
		JButton jb;

		JPanel ret = new JPanel();
		ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));

		JPanel hbox = new JPanel();
		hbox.setLayout(new BoxLayout(hbox, BoxLayout.X_AXIS));
		jb = new JButton("Review Your Answers");
		jb.setActionCommand(new Integer(2004).toString());
		jb.addActionListener(actionHandler);
		hbox.add(jb);
		hbox.add(Box.createHorizontalGlue());
		jb = new JButton("Exam History");
		jb.setActionCommand(new Integer(102).toString());
		jb.addActionListener(actionHandler);
		hbox.add(jb);
		jb = new JButton("Exit Exam");
		jb.setActionCommand("99");
		jb.addActionListener(actionHandler);
		hbox.add(jb);

		ret.add(hbox);

		return ret;
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds, and zero-pads each to two digits. For
	 * example, 3725 gives 1 h, then 125 left, then 2 min, then 5 s, so the result is "01:02:05".
	 * Hours of 100 or more print all their digits.
	 */
	private String generateTimeString(int totalSeconds) {
		int dleft = totalSeconds;
		int hours, minutes, seconds;
		
		hours = (int)Math.floor(((double)dleft)/3600);
		dleft -= hours*60*60;
		minutes = (int)Math.floor(dleft/60);
		dleft -= minutes*60;
		seconds = dleft;
		String hstr = (hours<10) ? "0" + hours : ""+hours;
		String mstr = (minutes<10) ? "0" + minutes : ""+minutes;
		String sstr = (seconds<10) ? "0" + seconds : ""+seconds;
		String ret = hstr + ":" + mstr + ":" + sstr;
		return ret;
	}
}
