/*
 * Runs an animated step-by-step proof as a desktop window. init builds a card panel with a loading
 * view and a main view, and shows the loading view while a background thread loads each sound
 * listed in AppData. When loading ends, it switches to the main view on the event thread. The main
 * view pairs a TranslatMovie panel with a text area, Weiter and Reset buttons, a sound checkbox
 * and a speed scrollbar. Each Weiter press advances the instruction counter, which picks the text
 * to append, the animation sequence and the sound to play, while Reset returns everything to step
 * zero.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Translationsbeweis extends JFrame {
	private Dimension screenSize = new Dimension(640, 480);

	private Frame f = new Frame("TranslationsApplet");

	// Liste der PlaySound-Objekte
	private static ArrayList<PlaySound> playSounds = new ArrayList<PlaySound>();

	private final Font textAreaFont = new Font("Dialog", Font.PLAIN, 12);

	private final Font normalFont = new Font("Dialog", Font.PLAIN, 12);

	private final Font bigFont = new Font("Dialog", Font.PLAIN, 18);

	private final Font smallFont = new Font("Dialog", Font.PLAIN, 9);

	private String entryText = "";

	/**
	 * Row i holds instruction i's step text in column 0 and its additional text in column 1; the
	 * four rows fix the number of steps.
	 */
	private String[][] instructionText = new String[4][2];

	private String pythOkInfoText = "";

	private String dragInfoText = "";

	/**
	 * Built in init from dashes matching the text area width.
	 */
	private String seperatorLine = "";

	/**
	 * True while the drag hint replaces the text area contents; currentText keeps what was shown
	 * before.
	 */
	private boolean dragInfo = false;

	private String currentText;

	private Panel cardPanel, p_Applet, p_Loading;

	private Label p_LoadLabel;

	private Button bt_Weiter, bt_Reset;

	private Checkbox cb_Sound;

	private TextArea ta_TranslatText;

	private Scrollbar slb_Speed;

	private Label lb_Speed;

	private TranslatMovie mainPanel;

	/**
	 * Index of the instruction the next Weiter press will show, running from 0 up to 4 once every
	 * step has been shown.
	 */
	private int instruction = 0;

	public void init() {
		entryText = trim(AppData.entryText);

		pythOkInfoText = trim(AppData.pythOkInfoText);

		dragInfoText = trim(AppData.dragInfoText);

		// Layout und CardLayout
		setLayout(new CardLayout());

		// Alle Gruppen der Sichten in einem Panel vereinigen
		cardPanel = new Panel(new CardLayout());

		// Label für Ladesichtt
		p_Loading = new Panel(new BorderLayout());
		p_Loading.setBackground(Color.white);

		p_LoadLabel = new Label("Lade Audio-Dateien ...",
				java.awt.Label.CENTER);

		p_LoadLabel.setFont(bigFont);
		p_LoadLabel.setForeground(new Color(122, 122, 122));

		p_Loading.add("Center", p_LoadLabel);

		GridBagLayout gbl = new GridBagLayout();

		p_Applet = new Panel(gbl);
		p_Applet.setBackground(Color.yellow);

		// TranslatMovie ist ein Panel, dass die Translation darstellt
		mainPanel = new TranslatMovie(this);

		// Buttons
		bt_Reset = new Button(" Reset ");
		bt_Reset.setFont(normalFont);

		bt_Weiter = new Button(" Weiter ");
		bt_Weiter.setFont(normalFont);

		// Zuweisung der AktionListener
		bt_Reset.addActionListener(TranslatALReset);
		bt_Weiter.addActionListener(TranslatALWeiter);

		// Checkbox
		cb_Sound = new Checkbox("Ton", true);
		cb_Sound.setFont(smallFont);

		// TextArea
		ta_TranslatText = new TextArea("Translations-Beweis\n", 16, 40,
				java.awt.TextArea.SCROLLBARS_VERTICAL_ONLY);

		ta_TranslatText.setFont(textAreaFont);

		ta_TranslatText.setEditable(false);
		ta_TranslatText.setBackground(Color.white);

		// Scrollbar für die Geschwindigkeit
		slb_Speed = new Scrollbar(Scrollbar.HORIZONTAL, 4, 1, 1, 6);
		slb_Speed.addAdjustmentListener(TranslatALSpeed);
		// The scrollbar value runs from 1 to 5 (maximum 6 minus visible amount 1) and is inverted
		// before reaching the panel: the start value 4 gives 6 - 4 - 1 = 1, value 1 gives 4 and
		// value 5 gives 0.
		mainPanel.setSpeed(slb_Speed.getMaximum() - slb_Speed.getValue() - 1);

		lb_Speed = new Label("Geschw. " + slb_Speed.getValue());
		lb_Speed.setFont(smallFont);

		Label lb_Copyright = new Label("© M. Mustermann 2001");
		lb_Copyright.setFont(smallFont);
		lb_Copyright.setForeground(new Color(122, 122, 122));

		// The main panel occupies column 0 across all three rows; the other controls fill columns
		// 1 to 3 in row 0 (buttons and checkbox), row 1 (text area) and row 2 (speed controls and
		// credit label).
		GridBagConstraints gbc = makegbc(0, 0, 1, 3, 0, 0);
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.SOUTH;

		gbl.setConstraints(mainPanel, gbc);
		p_Applet.add(mainPanel);

		gbc = makegbc(1, 0, 1, 1, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(6, 0, 6, 20);

		gbl.setConstraints(bt_Weiter, gbc);
		p_Applet.add(bt_Weiter);

		gbc = makegbc(2, 0, 1, 1, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(6, 0, 6, 10);

		gbl.setConstraints(bt_Reset, gbc);
		p_Applet.add(bt_Reset);

		gbc = makegbc(3, 0, 1, 1, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(6, 0, 6, 5);

		gbl.setConstraints(cb_Sound, gbc);
		p_Applet.add(cb_Sound);

		// Only the text area has nonzero weights, so it takes all extra space when the window
		// grows.
		gbc = makegbc(1, 1, 3, 1, 1, 1);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(1, 1, 1, 5);

		gbl.setConstraints(ta_TranslatText, gbc);
		p_Applet.add(ta_TranslatText);

		gbc = makegbc(1, 2, 1, 1, 0, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 1, 5, 1);

		gbl.setConstraints(slb_Speed, gbc);
		p_Applet.add(slb_Speed);

		gbc = makegbc(2, 2, 1, 1, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 1, 5, 5);

		gbl.setConstraints(lb_Speed, gbc);
		p_Applet.add(lb_Speed);

		gbc = makegbc(3, 2, 1, 1, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(1, 1, 5, 0);

		gbl.setConstraints(lb_Copyright, gbc);
		p_Applet.add(lb_Copyright);

		// With CardLayout the first added card is shown initially, so init flips to Loading
		// explicitly further down.
		cardPanel.add("Applet", p_Applet);
		cardPanel.add("Loading", p_Loading);
		add(cardPanel);

		// TrennLinie erzeugen
		for (int i = 0; i < ta_TranslatText.getColumns() - 2; i++)
			seperatorLine += "-";

		// The text area has 40 columns, so the line is 38 dashes followed by a newline.
		seperatorLine += "\n";

		// Text für die Anweisungen (aus AppData)
		for (int i = 0; i < AppData.instrText.length; i++) {
			// AppData.instrText must have at most four entries and moreText at least as many as
			// instrText, or the indexing fails.
			instructionText[i][0] = trim(AppData.instrText[i]);
			instructionText[i][1] = trim(AppData.moreText[i]);
		}

		// Erstmal auf "Loading" setzen (wg. Audio-Dateien laden)
		flip("Loading");

		// Jframe stellt das Fenster der Anwendung dar
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setTitle("Translationsbeweis");

		this.setSize(740, 560);

		// JFrame zentrieren
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Centers the 740 by 560 window; on a 1920 by 1080 screen this gives (590, 260). Math.abs
		// turns a negative offset on a smaller screen into a positive one.
		this.setLocation(new Point(
				Math.abs((int) (screenSize.getWidth() - this.getWidth()) / 2),
				Math.abs((int) (screenSize.getHeight() - this.getHeight()) / 2)));

		// Shown before the loader thread starts so the Loading card can paint while sounds load.
		this.setVisible(true);

		// Laden in eigenem Thread, damit die Sicht "Loading" gezeichnet wird
		new Thread(new Runnable() {
			public void run() {
				try {
					// Hier werden alle Audio-Dateien geladen
					for (int i = 0; i < AppData.sounds.length; i++) {
						System.out.println("Loading " + AppData.sounds[i]);
						// Resources are resolved through the class loader, so the names in
						// AppData.sounds are paths relative to the classpath root.
						URL url = Translationsbeweis.this.getClass().getClassLoader().getResource(
								AppData.sounds[i]);
						// The static list is filled here on the loader thread; lookups come from
						// start_inctructions, which is queued only after this loop ends.
						playSounds.add(new PlaySound(Translationsbeweis.this, AppData.sounds[i], url));
					}
				} catch (Exception e) {
					// A failure stops loading the remaining sounds, but the main view is still
					// shown below.
					e.printStackTrace();
				}

				// Sichtenauswahl auf "Applet" (Anwendung ist geladen), im Event-Dispatch-Thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Runs on the event thread; it switches to the Applet card and plays the
						// entry sound.
						start_inctructions();
					}
				});
			}
		}).start();
	}

	private ActionListener TranslatALWeiter = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			continue_instructions();
		}
	};

	private ActionListener TranslatALReset = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			start_inctructions();
		}
	};

	private AdjustmentListener TranslatALSpeed = new AdjustmentListener() {
		public void adjustmentValueChanged(AdjustmentEvent evt) {
			// die "reverse-Formel" für die Geschwindigkeit lautet:
			// slb_Speed.getMaximum()-scrollbar.getValue()-1
			mainPanel.setSpeed(slb_Speed.getMaximum() - evt.getValue() - 1);
			// The label shows the raw scrollbar value, not the inverted value passed to setSpeed.
			lb_Speed.setText("Geschw. " + evt.getValue());
		}
	};

	// Erzeugt ein neues GridBagConstraints-Objekt mit den
	// übergebenen Rahmenwerten
	private GridBagConstraints makegbc(int x, int y, int w, int h, int wx,
			int wy) {
		// Each call starts from a fresh object with 1-pixel insets; callers overwrite insets, fill
		// and anchor as needed.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.insets = new Insets(1, 1, 1, 1);
		return gbc;
	}

	// zwischen den Kartenansichten hin und her wechseln
	public void flip(String label) {
		// Label must be Applet or Loading, the names used when the cards were added.
		CardLayout currentLayout = (CardLayout) cardPanel.getLayout();
		currentLayout.show(cardPanel, label);
	}

	/**
	 * Event.WINDOW_DESTROY shares its id with the window-closing event; handling it disposes frame
	 * f, stops the animation, removes the listeners and then ends the process.
	 */
	public void processEvent(AWTEvent e) {
		if (e.getID() == Event.WINDOW_DESTROY) {
			f.dispose();
			try {
				stop();
			} catch (Exception ev) {
				ev.printStackTrace();
			}
			System.exit(0);
		}
	}

	public void stop() {
		// Timer stoppen
		mainPanel.stop();

		// und nun beenden wir die AktionListener, AdjustmentListener
		bt_Reset.removeActionListener(TranslatALReset);
		bt_Weiter.removeActionListener(TranslatALWeiter);
		slb_Speed.removeAdjustmentListener(TranslatALSpeed);
	}

	public static void main(String[] args) {
		// Fenster im Event-Dispatch-Thread erzeugen
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				(new Translationsbeweis()).init();
			}
		});
	}

	// findet den richtigen PlayThread anhand des Dateinamens
	public PlaySound getSoundThreadByFile(String pFile) {
		// Linear search: returns the first object whose file equals pFile, or null when none
		// matches, for example when loading failed before that file.
		Iterator<PlaySound> iterator = playSounds.iterator();
		while (iterator.hasNext()) {
			PlaySound playObj = iterator.next();
			if (playObj.getFile().equals(pFile)) {
				return playObj;
			}
		}
		return null;
	}

	// setzt alles wieder auf Anfangswerte
	public void start_inctructions() {
		// Also performs the first switch away from the Loading card once sounds are loaded.
		flip("Applet");

		bt_Weiter.setEnabled(true);

		instruction = 0;

		ta_TranslatText.setText(entryText);

		// The animation is stopped and set back to sequence 0 before the figure is modified, so
		// Reset also interrupts a running step.
		mainPanel.stop();
		mainPanel.setSequenz(0);
		mainPanel.repaint();
		mainPanel.modifyFigure();

		// The entry sound must have been loaded, since the lookup result is started directly.
		if (cb_Sound.getState())
			getSoundThreadByFile(AppData.entrySound).start();
	}

	// steuert was passiert, wenn 'Weiter' gedrückt wird
	public void continue_instructions() {
		// Step 0 proceeds only once the panel reports a ready figure; otherwise the hint is
		// appended and instruction stays 0, so the next press checks again.
		if (instruction == 0) {
			// Checkt, ob die übrgebene Figur ein Pythagoras-Bildist.
			if (!mainPanel.pythIsReady()) {
				ta_TranslatText.append(pythOkInfoText);

				return;
			}
		}

		// Figur wird gesperrt, damit sich diese nicht mehr verändern lässt.
		mainPanel.lockFigure();

		// The first step replaces the entry text; later steps append below a separator.
		if (instruction == 0)
			ta_TranslatText.setText("");
		else {
			ta_TranslatText.append("\n");
			ta_TranslatText.append(seperatorLine);
		}

		ta_TranslatText.append(instructionText[instruction][0]);

		// Sequenz und Ton wird zum übereinstimmenden Befehl zugewiesen
		switch (instruction) {
		// Instructions 0 to 3 map to sequences 0, 2, 3 and 4; sequence 1 is never chosen here.
		case 0:
			mainPanel.setSequenz(0);
			mainPanel.start();

			if (cb_Sound.getState())
				getSoundThreadByFile(AppData.instrSound1).start();

			break;

		case 1:
			mainPanel.setSequenz(2);
			mainPanel.start();
			if (cb_Sound.getState())
				getSoundThreadByFile(AppData.instrSound2).start();
			break;
		case 2:
			mainPanel.setSequenz(3);
			mainPanel.start();
			if (cb_Sound.getState())
				getSoundThreadByFile(AppData.instrSound3).start();

			break;
		case 3:
			mainPanel.setSequenz(4);
			mainPanel.start();
			if (cb_Sound.getState())
				getSoundThreadByFile(AppData.instrSound4).start();
			break;
		}
		// instruction-Befehle werden durch "drücken" von weiter
		// durchgezählt.
		instruction++;
	}

	// 'Weiter' bleibt nach der letzten Anweisung deaktiviert
	public void btSetEnabled(boolean value) {
		// After the fourth Weiter press instruction equals 4, the array length, so the button
		// stays off whatever value says until start_inctructions re-enables it.
		if (instruction == instructionText.length)
			bt_Weiter.setEnabled(false);
		else
			bt_Weiter.setEnabled(value);
	}

	public void setDragInfo(boolean value) {
		if (value) {
			// Only the first of repeated true calls saves the text, so a second call cannot
			// overwrite the saved contents with the hint.
			if (!dragInfo) {
				currentText = ta_TranslatText.getText();
				ta_TranslatText.setText(dragInfoText);
			}
			dragInfo = true;
		} else {
			// Restores the text saved by the most recent saving call.
			ta_TranslatText.setText(currentText);
			dragInfo = false;
		}
	}

	// zeigt alle Anweisungen mit ihren Zusatztexten, durch Trennlinien getrennt
	public void showAdditionalInfo() {
		ta_TranslatText.setText("");
		for (int i = 0; i < instructionText.length; i++) {
			ta_TranslatText.append(instructionText[i][0]);
			ta_TranslatText.append("\n");
			ta_TranslatText.append(instructionText[i][1]);
			// The separator goes between entries but not after the last.
			if (i < instructionText.length - 1)
				ta_TranslatText.append(seperatorLine);
		}
		// Moves the caret to the start so the view shows the first entry.
		ta_TranslatText.setCaretPosition(0);
	}

	// ersetzt [BR] bzw. [br] durch Zeilenumbrüche und hängt einen an
	public String trim(String txt) {
		// Null input yields just a newline.
		if (txt != null) {
			String tmp = txt;
			String txt_break = "BR";
			int i = 0;
			// Matches [BR] and [br] only, not mixed case. The bound stops at the last start index
			// where a four-character tag fits and is re-read after each replacement shortens tmp
			// by three. Example: a[BR]b becomes a, newline, b, and the appended newline gives
			// a\nb\n.
			while (i < tmp.length() - txt_break.length() - 1) {
				if (tmp.substring(i, i + txt_break.length() + 2).equals(
						"[" + txt_break + "]")
						|| tmp.substring(i, i + txt_break.length() + 2)
								.equals("[" + txt_break.toLowerCase() + "]")) {
					tmp = tmp.substring(0, i)
							+ "\n"
							+ tmp.substring(i + txt_break.length() + 2, tmp
									.length());
				}
				// After a replacement i moves past the inserted newline, so back-to-back tags are
				// each replaced.
				i++;
			}
			tmp += "\n";
			return tmp;
		} else
			return "\n";
	}
}
