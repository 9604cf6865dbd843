/*
 * Opens the real Translationsbeweis window before each test, finds its controls by walking the
 * component tree, and drives them by dispatching events on the AWT event thread. It then checks
 * labels, text, rendered pixels, live threads and the bytes written to target/played.raw.
 * Animation steps and sounds are tracked only through thread names: a live thread whose name
 * starts with TranslationsBeweis counts as a running step, one starting with audio/ as a playing
 * sound. Every test relies on open() having waited for the first paint and for the entry sound to
 * end. main is the program a child JVM runs for the window-closing test.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the real window on a display (Xvfb) through its components; the sounds go to the
 * stand-in sound device of stubs/asound.conf, which writes them to target/played.raw.
 */
class TranslationsbeweisTest {
	/**
	 * noSoundWithTonUnticked deletes this file before its step, so its existence afterwards would
	 * show that something was played; assertPlayed compares its length with a clip's frame count.
	 */
	private static final File PLAYED = new File("target/played.raw");

	/**
	 * Set by open() for each test; a field stays null if the window has no such component.
	 */
	private Translationsbeweis app;
	private Button weiter, reset;
	private Checkbox ton;
	private Scrollbar speed;
	private TextArea text;
	private TranslatMovie movie;

	@BeforeEach
	void open() throws Exception {
		// Construction and init run on the event thread, so no AWT listener can run while the
		// window is being built.
		EventQueue.invokeAndWait(() -> {
			app = new Translationsbeweis();
			app.init();
		});
		// Any button whose label lacks Weiter is taken as reset, and for every other kind the last
		// match found wins.
		for (Component c : components(app)) {
			if (c instanceof Button)
				if (((Button) c).getLabel().contains("Weiter"))
					weiter = (Button) c;
				else
					reset = (Button) c;
			if (c instanceof Checkbox)
				ton = (Checkbox) c;
			if (c instanceof Scrollbar)
				speed = (Scrollbar) c;
			if (c instanceof TextArea)
				text = (TextArea) c;
			if (c instanceof TranslatMovie)
				movie = (TranslatMovie) c;
		}
		// the figure takes the mouse once its first paint has set it up
		waitFor(() -> movie.getMouseListeners().length > 0, 5000);
		// The entry sound starts with init, so waiting for it here keeps it from overlapping a
		// test's own sound checks.
		waitFor(() -> !running("audio/"), 10000);
	}

	@AfterEach
	void close() throws Exception {
		// Runs on the event thread like init, so it comes after every event the test dispatched.
		EventQueue.invokeAndWait(() -> {
			app.stop();
			app.dispose();
		});
	}

	@Test
	void startShowsWindowFigureControlsAndEntryTextAndPlaysEntrySound() throws Exception {
		assertEquals("Translationsbeweis", app.getTitle());
		assertEquals(new Dimension(740, 560), app.getSize());
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred: on a 1024x768 screen, for instance, it sits at ((1024 - 740) / 2,
		// (768 - 560) / 2) = (142, 104).
		assertEquals(new Point((screen.width - 740) / 2, (screen.height - 560) / 2), app.getLocation());
		assertTrue(hasLabel("Lade Audio-Dateien ...") && hasLabel("Geschw. 4")
				&& hasLabel("© M. Mustermann 2001"));
		assertTrue(text.isShowing() && ton.getState());
		assertEquals(app.trim(AppData.entryText), text.getText());
		// figure() paints into a fresh image, so these coordinates are in the figure's own space
		// and do not depend on the window position.
		BufferedImage figure = figure();
		assertColor(Color.green, figure, 242, 240);
		assertColor(Color.blue, figure, 220, 380);
		assertColor(Color.red, figure, 87, 126);
		assertColor(Color.red, figure, 352, 204);
		assertTrue(count(Color.white, figure) > 0, "the cuts and numbers of pieces 1 to 4");
		assertPlayed(AppData.entrySound);
	}

	@Test
	void draggingMovesCAndCutsOnlyALongerLeftSquare() throws Exception {
		assertColor(Color.red, figure(), 150, 215);
		// A drag is a press, drag and release at one point, so C jumps straight there.
		drag(120, 170);
		BufferedImage left = figure();
		assertColor(Color.green, left, 150, 215);
		assertEquals(0, count(Color.white, left));
		drag(120, 300);
		assertArrayEquals(pixels(left), pixels(figure()), "a drag below AB is ignored");
		drag(300, 150);
		assertTrue(count(Color.white, figure()) > 0);
	}

	@Test
	void weiterOnAnUncutFigureOnlyAsksToChangeItAndDoesNotCountAsStep() throws Exception {
		drag(120, 170);
		press(weiter);
		// On an uncut figure Weiter starts neither a step thread nor a sound and only appends the
		// hint; once the figure is cut, the same press runs the first step, and its text replaces
		// everything.
		assertFalse(running("TranslationsBeweis") || running("audio/"));
		assertEquals(app.trim(AppData.entryText) + app.trim(AppData.pythOkInfoText), text.getText());
		drag(300, 150);
		setSpeed(5);
		press(weiter);
		waitFor(() -> !running("TranslationsBeweis"), 5000);
		assertEquals(app.trim(AppData.instrText1), text.getText());
	}

	@Test
	void weiterStepsMoveAllPiecesIntoTheHypotenuseSquareWithTextAndSound() throws Exception {
		// The separator is 38 dashes and a newline.
		String separator = "-".repeat(38) + "\n", expected = "";
		for (int k = 0; k < 4; k++) {
			setSpeed(4);
			press(weiter);
			// Speed 4 keeps the step running long enough to see Weiter disabled; the test then
			// counts on the switch to speed 5 taking effect mid-step so that it ends within 5 s.
			waitFor(() -> !weiter.isEnabled(), 2000);
			assertTrue(running("TranslationsBeweis"), "'Weiter' is disabled while the step runs");
			setSpeed(5);
			waitFor(() -> !running("TranslationsBeweis"), 5000);
			assertPlayed(AppData.sounds[k + 1]);
			// After step k the text holds instrText 0 to k, each later one preceded by a newline
			// and the separator; after step 1 it is instrText[0] + "\n" + separator +
			// instrText[1].
			expected += (k == 0 ? "" : "\n" + separator) + app.trim(AppData.instrText[k]);
			if (k < 3) {
				assertEquals(expected, text.getText());
				assertTrue(weiter.isEnabled());
			}
		}
		// After step 4 the whole text is rebuilt: each instrText is followed by its moreText, and
		// the separator follows all but the last, with no extra newline before it.
		expected = "";
		for (int i = 0; i < 4; i++)
			expected += app.trim(AppData.instrText[i]) + "\n" + app.trim(AppData.moreText[i])
					+ (i < 3 ? separator : "");
		assertEquals(expected, text.getText());
		assertFalse(weiter.isEnabled());
		// the last frame of step 4: the pieces and the small square cover the hypotenuse square
		// (A = (110, 270), side 220), but for rounding seams one pixel wide, and nothing outside it
		Field offscreen = TranslatMovie.class.getDeclaredField("offscreen");
		offscreen.setAccessible(true);
		BufferedImage last = (BufferedImage) offscreen.get(movie);
		// The 217x217 region starts two pixels inside the square and may keep fewer than 440 blue
		// pixels, the size of two one-pixel seams of length 220.
		assertTrue(count(Color.blue, last.getSubimage(112, 272, 217, 217)) < 2 * 220);
		// An 8-row strip just below the square's bottom edge at y = 490, wider than the square on
		// both sides, must hold no red.
		assertEquals(0, count(Color.red, last.getSubimage(100, 492, 240, 8)));
	}

	@Test
	void pressOnALockedFigureShowsTheHintUntilReleased() throws Exception {
		setSpeed(5);
		press(weiter);
		waitFor(() -> !running("TranslationsBeweis"), 5000);
		String before = text.getText();
		BufferedImage figure = figure();
		// The hint shows from the press; the text returns only on release.
		mouse(MouseEvent.MOUSE_PRESSED, 300, 150);
		assertEquals(app.trim(AppData.dragInfoText), text.getText());
		mouse(MouseEvent.MOUSE_DRAGGED, 120, 170);
		mouse(MouseEvent.MOUSE_RELEASED, 120, 170);
		assertEquals(before, text.getText());
		assertArrayEquals(pixels(figure), pixels(figure()), "a locked figure does not change");
	}

	@Test
	void resetDuringAnAnimationStopsItAndStartsAgain() throws Exception {
		setSpeed(5);
		for (int k = 0; k < 3; k++) {
			press(weiter);
			waitFor(() -> !running("TranslationsBeweis"), 5000);
		}
		// Speed 1 makes step 4 slow enough that both the paint and the reset happen while it runs.
		setSpeed(1);
		press(weiter);
		waitFor(() -> !weiter.isEnabled(), 2000);
		// a repaint, as after an expose, does not wait for the end of step 4
		EventQueue.invokeAndWait(() -> movie.paint(movie.getGraphics()));
		assertTrue(running("TranslationsBeweis"));
		press(reset);
		waitFor(() -> !running("TranslationsBeweis"), 2000);
		assertEquals(app.trim(AppData.entryText), text.getText());
		assertTrue(weiter.isEnabled());
		assertPlayed(AppData.entrySound);
		drag(120, 170);
		assertEquals(0, count(Color.white, figure()), "the figure is changeable again");
	}

	@Test
	void speedScrollbarSetsTheDelayAndItsLabel() throws Exception {
		setSpeed(5);
		assertTrue(hasLabel("Geschw. 5"));
		press(weiter);
		waitFor(() -> !running("TranslationsBeweis"), 3000);
		press(reset);
		setSpeed(1);
		press(weiter);
		Thread.sleep(1000);
		assertTrue(running("TranslationsBeweis"), "speed 1 moves 25 pixels a second");
	}

	@Test
	void noSoundWithTonUnticked() throws Exception {
		// The state is set without an ItemEvent, so this relies on the app reading the checkbox
		// when a sound is due.
		ton.setState(false);
		PLAYED.delete();
		press(reset);
		setSpeed(5);
		press(weiter);
		// Checked straight after the press, while a sound would still be playing.
		assertFalse(running("audio/"));
		waitFor(() -> !running("TranslationsBeweis"), 5000);
		assertFalse(PLAYED.exists());
	}

	@Test
	void eachClipPlaysFromItsBeginningEachTimeWithoutBlocking() throws Exception {
		press(reset);
		// Checked as soon as press returns, so a sound thread still alive shows that the press did
		// not wait for playback.
		assertTrue(running("audio/"), "Reset returns while its sound plays");
		assertPlayed(AppData.entrySound);
		setSpeed(5);
		press(weiter);
		assertPlayed(AppData.instrSound1);
		press(reset);
		// A second play of the same clip again writes its full length, so playback restarts from
		// the clip's beginning.
		assertPlayed(AppData.entrySound);
	}

	@Test
	void closingTheWindowEndsTheProgram() throws Exception {
		// Runs main in a fresh JVM with the same class path, because closing the window must end
		// the whole process, which would also end this test run.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "TranslationsbeweisTest")
				.redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// main's fallback exit after 20 s returns 2, so only the window close itself passes here.
		assertTrue(child.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
	}

	@Test
	void trimTurnsBrTagsIntoLineBreaksAndEndsWithOne() {
		assertEquals("a\nb\nc[Br]\n", app.trim("a[BR]b[br]c[Br]"));
		assertEquals("\n\nx\n", app.trim("[BR][BR]x"));
		assertEquals("a\n\n", app.trim("a[BR]"));
		assertEquals("\n", app.trim(null));
	}

	/** The child of closingTheWindowEndsTheProgram: starts a step, then closes the window. */
	public static void main(String[] args) throws Exception {
		Translationsbeweis.main(args);
		// An empty task waits until the event thread has handled everything queued before it.
		EventQueue.invokeAndWait(() -> {});
		for (Frame frame : Frame.getFrames())
			if (frame instanceof Translationsbeweis) {
				for (Component c : components(frame)) {
					// A mouse listener on the figure signals its first paint; Weiter is pressed
					// only after that.
					while (c instanceof TranslatMovie && c.getMouseListeners().length == 0)
						Thread.sleep(10);
					if (c instanceof Button && ((Button) c).getLabel().contains("Weiter"))
						EventQueue.invokeAndWait(() -> c.dispatchEvent(
								new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "Weiter")));
				}
				// Posted rather than dispatched, so the close goes through the event queue like a
				// real one.
				Toolkit.getDefaultToolkit().getSystemEventQueue()
						.postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		// If closing did not end the JVM, exit with 2 so the parent sees a failure rather than a
		// hang.
		Thread.sleep(20000);
		System.exit(2);
	}

	/**
	 * Depth-first, each container before its children.
	 */
	private static List<Component> components(Container parent) {
		List<Component> all = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			all.add(c);
			if (c instanceof Container)
				all.addAll(components((Container) c));
		}
		return all;
	}

	private boolean hasLabel(String label) {
		return components(app).stream()
				.anyMatch(c -> c instanceof Label && ((Label) c).getText().equals(label));
	}

	/**
	 * dispatchEvent runs the listeners on the event thread before press returns, but any thread
	 * they start may still be running.
	 */
	private void press(Button button) throws Exception {
		EventQueue.invokeAndWait(() -> button.dispatchEvent(
				new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
	}

	private void setSpeed(int value) throws Exception {
		// setValue alone sends no AdjustmentEvent, so one with the same value is dispatched by
		// hand.
		EventQueue.invokeAndWait(() -> {
			speed.setValue(value);
			speed.dispatchEvent(new AdjustmentEvent(speed, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, value));
		});
	}

	private void mouse(int id, int x, int y) throws Exception {
		// Each event carries the left button held down and a click count of 1.
		EventQueue.invokeAndWait(() -> movie.dispatchEvent(new MouseEvent(movie, id,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1)));
	}

	private void drag(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_DRAGGED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	private BufferedImage figure() {
		BufferedImage image = new BufferedImage(440, 500, BufferedImage.TYPE_INT_RGB);
		movie.paint(image.getGraphics());
		return image;
	}

	private static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/**
	 * The alpha byte is masked off, so only the RGB channels are compared.
	 */
	private static int count(Color color, BufferedImage image) {
		int n = 0;
		for (int rgb : pixels(image))
			if ((rgb & 0xffffff) == (color.getRGB() & 0xffffff))
				n++;
		return n;
	}

	private static void assertColor(Color color, BufferedImage image, int x, int y) {
		assertEquals(color.getRGB() & 0xffffff, image.getRGB(x, y) & 0xffffff, "at " + x + ", " + y);
	}

	/**
	 * True while any live thread's name starts with the prefix.
	 */
	private static boolean running(String threadName) {
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().startsWith(threadName) && t.isAlive());
	}

	/**
	 * Polls every 5 ms and returns at once if the condition already holds; once the deadline
	 * passes, the assertion fails the test.
	 */
	private static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(5);
		}
	}

	/** The stand-in device's file holds the clip's 16-bit samples, as many as the clip has. */
	private static void assertPlayed(String clip) throws Exception {
		// Waits for every sound thread first so the file is complete; two bytes per frame means a
		// clip of 8000 frames must leave 16000 bytes.
		waitFor(() -> !running("audio/"), 10000);
		long frames = AudioSystem.getAudioFileFormat(
				TranslationsbeweisTest.class.getClassLoader().getResource(clip)).getFrameLength();
		assertEquals(2 * frames, PLAYED.length(), clip);
	}
}
