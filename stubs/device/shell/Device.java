/*
 * Stand-in for the device: runs the app's activities under Robolectric the way Android would join them.
 * It keeps the back stack, starts what the app starts, delivers results, finishes what finishes, and runs the
 * main looper together with the app's background work. It plays media (every file or URL gets media info, a WAV
 * file its own length), hears the user through the microphone (speak), and takes taps and the back key.
 * Used by the device shell and by the tests.
 */
package shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    /** The back stack, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Request codes of the activities started for a result, by the started controller. */
    private final List<Integer> requestCodes = new ArrayList<>();

    public Device() {
        ShadowMediaPlayer.setMediaInfoProvider(new MediaLength());
    }

    /** The microphone hears the user speak at this loudness (a tone, 0 = silence) until told otherwise. */
    public void speak(int amplitude) {
        ShadowAudioRecord.setSource(new Voice(amplitude));
    }

    /** Starts the app's launcher activity. */
    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls), -1);
    }

    /** Starts an activity from an intent, as the launcher does. */
    public Activity launch(Intent intent) {
        return launch(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Intent intent, int requestCode) {
        Class<T> cls;
        try {
            cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity top = current();
        if (top != null && !top.isFinishing()) {
            top().pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        return controller.get();
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The views of the current screen: the latest dialog when one is showing, else the activity's window. */
    public View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = current();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    /** Finds a visible view by its id name in the current screen. */
    public View find(String idName) {
        View root = root();
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 || root == null ? null : findVisible(root, id);
        if (view == null && root != null && current() != null && root != current().getWindow().getDecorView()) {
            view = findVisible(current().getWindow().getDecorView(), id);
        }
        return view;
    }

    private static View findVisible(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVisible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Touches a view at a point given as fractions of its width and height (press, then release). */
    public void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        float px = view.getWidth() * x;
        float py = view.getHeight() * y;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        settle();
    }

    public void back() {
        Activity activity = current();
        if (activity != null) {
            // the back key goes to the window in front: a showing dialog, else the activity
            Dialog dialog = ShadowDialog.getLatestDialog();
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(down);
                dialog.dispatchKeyEvent(up);
            } else {
                activity.dispatchKeyEvent(down);
                activity.dispatchKeyEvent(up);
            }
            settle();
        }
    }

    /** Runs the main looper and the app's background work for this many milliseconds of the app's clock. */
    public void waitFor(long millis) {
        for (long waited = 0; waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        settle();
    }

    /** Joins what the app asked for since the last step: started activities, results, finished activities. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = nextStarted();
            if (started != null) {
                changed = true;
                Intent intent = started.intent;
                if (intent.getComponent() == null
                        || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    external(intent, started.requestCode);
                } else {
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        while (!stack.isEmpty()) {
                            pop();
                        }
                    }
                    launch(intent, started.requestCode);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed()) {
                    changed = true;
                    remove(i);
                }
            }
        }
    }

    /** Starts not yet joined, oldest first. */
    private final List<ShadowActivity.IntentForResult> pending = new ArrayList<>();

    private ShadowActivity.IntentForResult nextStarted() {
        Activity any = current();
        if (any != null) {
            // Robolectric hands the starts back newest first
            List<ShadowActivity.IntentForResult> newest = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(any).getNextStartedActivityForResult()) != null) {
                newest.add(0, next);
            }
            shadowOf(any).clearNextStartedActivities();
            pending.addAll(newest);
        }
        return pending.isEmpty() ? null : pending.remove(0);
    }

    /** What the device does with an intent for another app (camera, gallery, dialer, browser): nothing answers it. */
    protected void external(Intent intent, int requestCode) {
        System.out.println("(intent for another app: " + intent + ")");
    }

    private void remove(int index) {
        boolean wasTop = index == stack.size() - 1;
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity finished = controller.get();
        if (!finished.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(current()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            top().restart().start().resume().visible();
        }
    }

    private void pop() {
        ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
        requestCodes.remove(requestCodes.size() - 1);
        if (!controller.get().isDestroyed()) {
            if (controller.get() == current()) {
                controller.pause();
            }
            controller.stop().destroy();
        }
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    /** Media info for every file or URL the app plays: a WAV file lasts as long as its data, anything else 1 s. */
    static class MediaLength implements ShadowMediaPlayer.MediaInfoProvider {
        @Override
        public ShadowMediaPlayer.MediaInfo get(DataSource source) {
            int duration = 1000;
            try {
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                File file = new File(String.valueOf(field.get(source)));
                if (file.isFile() && file.length() > 44) {
                    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                        byte[] header = new byte[32];
                        in.readFully(header);
                        int byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16
                                | (header[31] & 0xff) << 24;
                        if (new String(header, 8, 4, "US-ASCII").equals("WAVE") && byteRate > 0) {
                            duration = (int) ((file.length() - 44) * 1000 / byteRate);
                        }
                    }
                }
            } catch (Exception e) {
                // not a readable file: the default length
            }
            return new ShadowMediaPlayer.MediaInfo(duration, 0);
        }
    }

    /** The microphone: a 200 Hz tone of the given amplitude at 16 kHz, delivered in real time. */
    static class Voice implements ShadowAudioRecord.AudioRecordSource {
        final int amplitude;
        long sample;

        Voice(int amplitude) {
            this.amplitude = amplitude;
        }

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++) {
                buffer[offset + i] = next();
            }
            hold(size);
            return size;
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            for (int i = 0; i + 1 < size; i += 2) {
                short value = next();
                buffer[offset + i] = (byte) value;
                buffer[offset + i + 1] = (byte) (value >> 8);
            }
            hold(size / 2);
            return size;
        }

        private short next() {
            return (short) (amplitude * Math.sin(2 * Math.PI * 200 * (sample++) / 16000.0));
        }

        private static void hold(int samples) {
            try {
                Thread.sleep(samples / 16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
