package com.zalbevia.student.manager;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the microphone into a WAV file on its own thread until stopped or maxMs of sound is
 * written; then fills in the header and releases the microphone.
 */
class AudioRecordTask implements Runnable {

    final AudioRecord record;
    final String path;
    final int maxMs;

    volatile boolean running = true;

    AudioRecordTask(AudioRecord record, String path, int maxMs) {
        this.record = record;
        this.path = path;
        this.maxMs = maxMs;
    }

    @Override
    public void run() {
        RandomAccessFile out = null;
        int written = 0;
        try {
            out = new RandomAccessFile(path, "rw");
            out.setLength(0);
            AudioPlayer.writeWavHeader(out, 0);
            long maxBytes = (long) maxMs * AudioPlayer.BYTES_PER_SECOND / 1000;
            // 20 ms a read keeps the file close to real time
            byte[] buffer = new byte[AudioPlayer.BYTES_PER_SECOND / 50];
            long startNanos = System.nanoTime();
            while (running && written < maxBytes) {
                int n = record.read(buffer, 0, (int) Math.min(buffer.length, maxBytes - written));
                if (n < 0) break;
                out.write(buffer, 0, n);
                written += n;
                // a source that answers at once is held to real time
                long ahead = (long) written * 1000 / AudioPlayer.BYTES_PER_SECOND - (System.nanoTime() - startNanos) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
            if (out != null) {
                try {
                    AudioPlayer.writeWavHeader(out, written);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
