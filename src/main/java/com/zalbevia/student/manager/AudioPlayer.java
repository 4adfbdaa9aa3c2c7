package com.zalbevia.student.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.exception.ServiceException;
import com.zalbevia.student.response.vo.Media;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.Timeline;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.util.TimeFormatter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;

/**
 * One player for the whole app: plays audio files (posting AudioStartEvent, and AudioEndEvent when
 * playback ends or is stopped), records answers from the microphone, records video from the
 * camera, and makes the dub track.
 *
 * Recordings are 16 kHz mono 16-bit PCM in a WAV container, whatever the file's extension; players
 * tell the format from the content. Converting and composing keep that form (see convertAudio and
 * compose).
 */
public class AudioPlayer {

    static final int SAMPLE_RATE = 16000;
    static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private static AudioPlayer instance;

    final Context context;

    MediaPlayer mediaPlayer;
    private Timer progressTimer;

    private AudioRecordTask recordTask;
    private Thread recordThread;

    private Camera camera;
    private MediaRecorder videoRecorder;

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static AudioPlayer getInstance() {
        return instance;
    }

    private AudioPlayer(Context context) {
        this.context = context;
    }

    /**
     * The hardware volume keys of this screen control the media volume.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    // ---- playback

    /**
     * Stops what plays and plays the file from its start. false if it cannot be played.
     */
    public synchronized boolean play(String path) {
        return play(path, 0, null);
    }

    /**
     * Plays from startMs.
     */
    public synchronized boolean play(String path, int startMs) {
        return play(path, startMs, null);
    }

    /**
     * Plays the part of the file that the timeline gives, stopping past timeline.stop.
     */
    public synchronized boolean play(String path, Timeline timeline) {
        return timeline != null ? play(path, timeline.start, timeline) : play(path, 0, null);
    }

    private boolean play(String path, int startMs, Timeline timeline) {
        stop();
        if (path == null || path.length() == 0) return false;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnCompletionListener(timeline != null ? new PlayerCompletionNotifier(this) : new PlayerCompletionListener(this));
            player.setOnErrorListener(new PlayerErrorListener(this));
            player.prepare();
            if (startMs > 0) {
                player.seekTo(startMs);
            }
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return false;
        }
        mediaPlayer = player;
        if (timeline != null) {
            progressTimer = new Timer();
            progressTimer.schedule(new PlayerProgressTask(this, timeline), 50, 50);
        }
        // type 1: audio started (SelectActivity then pauses its videos)
        EventMessages.AudioStartEvent event = new EventMessages.AudioStartEvent();
        Media media = new Media();
        media.type = 1;
        event.setData(media);
        BusManager.getInstance().post(event);
        return true;
    }

    /**
     * Resumes paused playback.
     */
    public synchronized void start() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized void seekTo(int ms) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(ms);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized int getCurrentPosition() {
        try {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * Stops and releases the player. Stopping a playing file posts AudioEndEvent.
     */
    public synchronized void stop() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            boolean wasPlaying = false;
            try {
                wasPlaying = player.isPlaying();
                if (wasPlaying) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            if (wasPlaying) {
                BusManager.getInstance().post(new EventMessages.AudioEndEvent());
            }
        }
    }

    /**
     * Duration of a media file in ms, 0 if it cannot be read.
     */
    public static int getDuration(String path) {
        if (path == null || !new File(path).exists()) return 0;
        int wav = wavDuration(path);
        if (wav >= 0) return wav;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) return Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            player.release();
        }
    }

    /**
     * The first frame of a video, or null.
     */
    public static Bitmap getVideoThumbnail(String path) {
        if (path == null || !new File(path).exists()) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- recording

    /**
     * Records the microphone into path (WAV) for at most maxMs. false if the microphone cannot be
     * opened, e.g. without the permission.
     */
    public synchronized boolean startRecording(String path, int maxMs) {
        stop();
        stopRecording();
        if (path == null) return false;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10) * 2;
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                record.release();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        recordTask = new AudioRecordTask(record, path, maxMs);
        recordThread = new Thread(recordTask);
        recordThread.start();
        return true;
    }

    /**
     * Stops the microphone or camera recording; the file is complete when this returns.
     */
    public synchronized void stopRecording() {
        if (recordTask != null) {
            recordTask.running = false;
            try {
                recordThread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordTask = null;
            recordThread = null;
        }
        if (videoRecorder != null) {
            MediaRecorder recorder = videoRecorder;
            videoRecorder = null;
            try {
                recorder.stop();
            } finally {
                recorder.release();
                if (camera != null) {
                    camera.lock();
                }
            }
        }
    }

    /**
     * Stands for converting the evaluator's WAV into the answer file: the WAV data is copied as it
     * is, since the answer file may hold WAV (see the class comment).
     */
    public void convertAudio(String wavPath, String aacPath) {
        if (wavPath == null || aacPath == null || !new File(wavPath).exists()) return;
        TimeFormatter.copyFile(wavPath, aacPath);
    }

    // ---- camera

    /**
     * Opens the camera and shows its preview on the holder.
     */
    public synchronized void startPreview(SurfaceHolder holder) {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * Records camera video with sound into path, previewing on the holder. false if the camera or
     * recorder cannot start.
     */
    public synchronized boolean startRecord(String path, SurfaceHolder holder) {
        stop();
        stopRecording();
        MediaRecorder recorder = new MediaRecorder();
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            if (camera != null) {
                try {
                    camera.lock();
                } catch (Exception ignored) {
                }
            }
            return false;
        }
        videoRecorder = recorder;
        return true;
    }

    // ---- dubbing

    /**
     * Makes the dub of a video topic: the student's recording of each question placed at its
     * timeline, silence between, as long as the video (videoPath). The platform offers no encoder
     * here, so the result is this dub track as WAV, written to outPath.
     */
    public void compose(String videoPath, String outPath, Topic topic) throws ServiceException {
        HomeworkManager manager = HomeworkManager.getInstance();
        if (manager == null || topic == null || topic.questions == null) {
            throw new ServiceException("配音合成失败");
        }
        long totalMs = getDuration(videoPath);
        for (Question question : topic.questions) {
            if (question.timeline != null) {
                totalMs = Math.max(totalMs, question.timeline.stop);
            }
        }
        short[] mix = new short[(int) (totalMs * SAMPLE_RATE / 1000)];
        int clips = 0;
        for (Question question : topic.questions) {
            if (question.timeline == null) continue;
            short[] clip = readWavSamples(manager.getAacPath(topic, question));
            if (clip == null) continue;
            int offset = (int) ((long) question.timeline.start * SAMPLE_RATE / 1000);
            int length = (int) ((long) (question.timeline.stop - question.timeline.start) * SAMPLE_RATE / 1000);
            for (int i = 0; i < clip.length && i < length && offset + i < mix.length; i++) {
                if (offset + i >= 0) {
                    int sum = mix[offset + i] + clip[i];
                    mix[offset + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
                }
            }
            clips++;
        }
        if (clips == 0) {
            throw new ServiceException("没有找到配音录音");
        }
        RandomAccessFile out = null;
        try {
            File file = new File(outPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            writeWavHeader(out, mix.length * 2);
            byte[] data = new byte[mix.length * 2];
            for (int i = 0; i < mix.length; i++) {
                data[2 * i] = (byte) mix[i];
                data[2 * i + 1] = (byte) (mix[i] >> 8);
            }
            out.write(data);
        } catch (IOException e) {
            throw new ServiceException("配音合成失败", e);
        } finally {
            closeQuietly(out);
        }
    }

    // ---- WAV files

    /**
     * Writes the 44-byte header of a 16 kHz mono 16-bit WAV file at the start of out.
     */
    static void writeWavHeader(RandomAccessFile out, int dataLength) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(BYTES_PER_SECOND));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
    }

    /**
     * Duration of a 16-bit PCM WAV file in ms, -1 if the file is no such WAV.
     */
    private static int wavDuration(String path) {
        int[] format = new int[3];
        long dataLength = readWavFormat(path, format);
        if (dataLength < 0 || format[2] == 0) return -1;
        return (int) (dataLength * 1000 / format[2]);
    }

    /**
     * The samples of a 16-bit PCM WAV file as 16 kHz mono (channels averaged, rate changed by
     * picking the nearest sample), or null if the file is no such WAV.
     */
    private static short[] readWavSamples(String path) {
        int[] format = new int[3];
        long dataLength = readWavFormat(path, format);
        if (dataLength < 0) return null;
        int channels = format[0];
        int rate = format[1];
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(path, "r");
            in.seek(dataOffset(in));
            byte[] data = new byte[(int) Math.min(dataLength, in.length() - in.getFilePointer())];
            in.readFully(data);
            int frames = data.length / (2 * channels);
            int outLength = (int) ((long) frames * SAMPLE_RATE / rate);
            short[] samples = new short[outLength];
            for (int i = 0; i < outLength; i++) {
                int frame = (int) ((long) i * rate / SAMPLE_RATE);
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    int at = (frame * channels + c) * 2;
                    sum += (short) ((data[at] & 0xff) | (data[at + 1] << 8));
                }
                samples[i] = (short) (sum / channels);
            }
            return samples;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Reads a WAV file's format into {channels, sampleRate, byteRate} and returns the length of its
     * data, or -1 if it is not a 16-bit PCM WAV file.
     */
    private static long readWavFormat(String path, int[] format) {
        if (path == null || !new File(path).exists()) return -1;
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(path, "r");
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) return -1;
            in.skipBytes(4);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) return -1;
            boolean pcm16 = false;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    long next = in.getFilePointer() + size + (size & 1);
                    int audioFormat = Short.reverseBytes(in.readShort());
                    format[0] = Short.reverseBytes(in.readShort());
                    format[1] = Integer.reverseBytes(in.readInt());
                    format[2] = Integer.reverseBytes(in.readInt());
                    in.skipBytes(2);
                    int bits = Short.reverseBytes(in.readShort());
                    pcm16 = audioFormat == 1 && bits == 16 && format[0] > 0 && format[1] > 0;
                    in.seek(next);
                } else if ("data".equals(chunk)) {
                    if (!pcm16) return -1;
                    // a recording still being written may state 0 here
                    return size > 0 ? Math.min(size, in.length() - in.getFilePointer()) : in.length() - in.getFilePointer();
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            return -1;
        } catch (IOException e) {
            return -1;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Position of the first byte of the data chunk.
     */
    private static long dataOffset(RandomAccessFile in) throws IOException {
        in.seek(12);
        byte[] id = new byte[4];
        while (in.getFilePointer() + 8 <= in.length()) {
            in.readFully(id);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            if ("data".equals(new String(id, "US-ASCII"))) {
                return in.getFilePointer();
            }
            in.seek(in.getFilePointer() + size + (size & 1));
        }
        return in.length();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
