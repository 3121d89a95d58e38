/*
 * Exercises the simple speech engine. Recording reads from a shadow AudioRecord on a worker thread
 * and reports each chunk, and ending the record hands the PCM to the save step. Play converts the
 * file to a .wav beside it and plays that with a shadow MediaPlayer, whose 500 ms clips end once
 * the main looper is advanced past them.
 */
package com.zallarix.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Looper;

import com.zallarix.mxdw.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SimpleSpeechEngineJavaTest extends GameTestBase {
	/**
	 * Holds the last MediaPlayer created, so its volume can be read from its shadow.
	 */
	private final MediaPlayer[] made = new MediaPlayer[1];
	private String amr;

	@Before
	public void reset() {
		// Drops the static engine so each test builds a fresh one.
		SimpleSpeechEngineJava.instance = null;
		amr = game.getFilesDir() + "/v.amr";
		ShadowMediaPlayer.setCreateListener((p, s) -> made[0] = p);
		for (String f : new String[] {amr + ".wav", amr + ".x.wav"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f), new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	private long count(String prefix) {
		return engineLines().stream().filter(l -> l.startsWith(prefix)).count();
	}

	@Test
	public void recordSaveAndPlayBack() throws Exception {
		int[] reads = {0};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				b[off] = 7;
				Thread.yield();
				// Fills the whole request for the first three reads, then returns nothing; each
				// chunk starts with byte 7.
				return reads[0]++ < 3 ? n : 0;
			}
		});
		// Three reads of the minimum buffer size, which holds only if the engine reads in chunks
		// of that size.
		int n = 3 * AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		assertEquals(0, SimpleSpeechEngineJava.static_startRecord(amr));
		for (int i = 0; i < 1000 && count("onRecordData(") < 3; i++)
			Thread.sleep(10);
		assertEquals(0, SimpleSpeechEngineJava.static_endRecord(3));
		assertTrue(engineLines().contains("changePcmDataToEncAmrAndSave(byte[" + n + "], " + n + ", " + amr + ")"));
		assertTrue(engineLines().contains("onRecordSave(" + amr + ")"));

		assertEquals(0, SimpleSpeechEngineJava.static_startPlay(amr));
		byte[] wav = Files.readAllBytes(new File(amr + ".wav").toPath());
		// A 44-byte header plus the n recorded bytes; the first data byte is the 7 from the first
		// chunk.
		assertEquals(44 + n, wav.length);
		assertEquals("RIFF", new String(wav, 0, 4));
		assertEquals(7, wav[44]);
		SimpleSpeechEngineJava.static_setPlayVolume(0.5f);
		assertEquals(0.5f, shadowOf(made[0]).getLeftVolume(), 0);
		assertEquals(0.5f, SimpleSpeechEngineJava.static_getPlayVolume(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		awaitEngine("onPlayEnd(");

		assertEquals(0, SimpleSpeechEngineJava.static_startPlay(amr));
		// Stopping early does not report onPlayEnd, so the count below stays at 1.
		assertEquals(0, SimpleSpeechEngineJava.static_endPlay());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		new File(amr + ".wav").renameTo(new File(amr + ".x.wav"));
		assertEquals(0, SimpleSpeechEngineJava.static_startPlay(amr + ".x.wav"));
		// Only the first play converted: the existing .wav was reused, and a .wav path is played
		// as is.
		assertEquals(1, count("changeEncAmrToPcmAndSave("));
		assertEquals(1, count("onPlayEnd("));
		assertEquals(-1, SimpleSpeechEngineJava.static_startPlay(game.getFilesDir() + "/none.wav"));
	}

	@Test
	public void recordingStopsAndSavesAtTheTimeLimit() throws Exception {
		SimpleSpeechEngineJava.static_setRecordTimeLimit(1);
		assertEquals(1, SimpleSpeechEngineJava.static_getRecordTimeLimit());
		assertEquals(0, SimpleSpeechEngineJava.static_startRecord(amr));
		awaitEngine("onRecordSave(" + amr);
		// 16000 bytes is 8000 × 2 × 1, a limit of 1 at the 8000 Hz 16-bit rate used above.
		assertEquals(16000, new File(amr).length());
		// Recording already stopped and saved at the limit, yet the first end still returns 0; a
		// second end returns -1.
		assertEquals(0, SimpleSpeechEngineJava.static_endRecord(1));
		assertEquals(-1, SimpleSpeechEngineJava.static_endRecord(1));
	}
}
