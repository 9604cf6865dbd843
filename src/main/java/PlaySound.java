import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Eine Klangdatei: wird beim Erzeugen geladen (als PCM, auch aus µ-law-.au-Dateien) und bei
 * jedem start() von vorn abgespielt, in einem eigenen Thread.
 */
public class PlaySound {
	private final String file;

	private AudioFormat format;

	private byte[] data;

	// die gerade spielende Leitung dieses Klangs
	private SourceDataLine line;

	public PlaySound(Translationsbeweis owner, String file, URL url) {
		this.file = file;
		try (AudioInputStream in = AudioSystem.getAudioInputStream(url);
				AudioInputStream pcm = AudioSystem.getAudioInputStream(
						AudioFormat.Encoding.PCM_SIGNED, in)) {
			format = pcm.getFormat();
			data = pcm.readAllBytes();
		} catch (Exception e) {
			System.err.println("Kann " + file + " nicht laden: " + e);
		}
	}

	public String getFile() {
		return file;
	}

	// spielt den Klang von vorn, ohne den Aufrufer aufzuhalten
	public void start() {
		if (data == null)
			return;
		new Thread(new Runnable() {
			public void run() {
				play();
			}
		}, file).start();
	}

	private void play() {
		SourceDataLine newLine;
		try {
			newLine = AudioSystem.getSourceDataLine(format);
			newLine.open(format);
		} catch (Exception e) {
			System.err.println("Kann " + file + " nicht abspielen: " + e);
			return;
		}
		synchronized (this) {
			// ein noch laufender Durchgang dieses Klangs wird abgebrochen
			if (line != null)
				line.close();
			line = newLine;
		}
		newLine.start();
		newLine.write(data, 0, data.length);
		newLine.drain();
		newLine.close();
	}
}
