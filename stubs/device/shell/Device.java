/*
 * Stand-in for the device: runs the app's activities under Robolectric the way Android would join them.
 * It keeps the back stack, starts what the app starts, delivers results, finishes what finishes, and runs the
 * main looper together with the app's background work. It answers the app's camera and gallery requests, plays
 * media (every file or URL gets media info, a WAV file its own length), hears the user through the microphone
 * (speak), and takes taps and the back key. Used by the device shell and by the tests.
 */
package shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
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
import java.io.IOException;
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
        if (!mediaStore) {
            Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
            mediaStore = true;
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
        if (id == 0) { // a system view, e.g. select_dialog_listview, the list of an item dialog
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
        }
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
                if (offPage(group, group.getChildAt(i))) {
                    continue;
                }
                View found = findVisible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A pager shows only its current page; the other pages lie beside it, off the screen. */
    static boolean offPage(ViewGroup group, View child) {
        return group instanceof ViewPager && group.getWidth() > 0
                && (child.getRight() <= group.getScrollX() || child.getLeft() >= group.getScrollX() + group.getWidth());
    }

    /** The first visible view in this one (itself included) that takes clicks: where a tap at its start lands. */
    public static View clickable(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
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

    /** The back key: pressed and released, as the front window (a showing dialog, else the screen) gets it. */
    public void back() {
        Activity activity = current();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            settle();
        } else if (activity != null) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            settle();
        }
    }

    /** A finger put on the middle of the view, moved dy pixels down (negative: up) in ten steps and lifted. */
    public void swipe(View view, int dy) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Runs the main looper and the app's background work for this many milliseconds of the app's clock. */
    public void waitFor(long millis) {
        for (long waited = 0; waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (current() != null) {
                frame(current().getWindow().getDecorView());
            }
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

    /** What drawing a frame does to the views: their scroll animations (a page turning) move on. */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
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

    /** The picture that the camera takes and the gallery hands out (a plain black square); null: the user cancels. */
    public java.io.File picture = plainPicture();

    /**
     * What the device does with an intent for another app: asked for a result, the camera writes the picture to
     * the file it is given, the gallery (also behind a chooser) answers with the picture's address; nothing
     * answers the rest (dialer, browser, mail).
     */
    protected void external(Intent intent, int requestCode) {
        Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        String action = asked == null ? null : asked.getAction();
        boolean camera = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(action);
        if (requestCode < 0 || current() == null
                || !(camera || Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))) {
            System.out.println("(intent for another app: " + intent + ")");
            return;
        }
        Intent data = null;
        if (picture != null && camera) {
            android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            try {
                if (output != null) {
                    java.nio.file.Files.copy(picture.toPath(), new java.io.File(output.getPath()).toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        } else if (picture != null) {
            data = new Intent().setData(android.net.Uri.fromFile(picture));
        }
        shadowOf(current()).receiveResult(intent, picture != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private boolean mediaStore;

    /**
     * The media store's part that Android calls when the app hands a file address to another app: the scan gives
     * the file a content address whose path is the file's own, which the camera writes to.
     */
    public static class MediaStore extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new android.net.Uri.Builder().scheme("content")
                    .authority(android.provider.MediaStore.AUTHORITY).path(arg).build());
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static java.io.File plainPicture() {
        try {
            java.io.File file = java.io.File.createTempFile("picture", ".png");
            file.deleteOnExit();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB),
                    "png", file);
            return file;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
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
