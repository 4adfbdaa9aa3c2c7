/*
 * Stand-in for the device: runs the app's activities under Robolectric the way Android would join them.
 * It keeps the back stack, starts what the app starts, delivers results, finishes what finishes, and runs the
 * main looper together with the app's background work, and runs the services the app starts. Its screen makes the
 * surfaces of the views shown, its notification shade can be tapped, its player knows how long each media file lasts,
 * and its camera records clips. It answers the app's camera and gallery requests, hears the user through the
 * microphone (speak), and takes taps and the back key. Used by the device shell and by the tests.
 */
package shell;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    /** The back stack, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Request codes of the activities started for a result, by the started controller. */
    private final List<Integer> requestCodes = new ArrayList<>();

    public Device() {
        // the display draws frames as its clock goes on, rather than pushing the clock a frame ahead at each request
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(new MediaLength());
        // one back camera, recording low quality clips at 512 kbit/s
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                512000, 15, 320, 240, MediaRecorder.AudioEncoder.AAC, 64000, 16000, 1));
        // on Wi-Fi, as a phone at home is
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The microphone hears the user speak at this loudness (a tone, 0 = silence) until told otherwise. */
    public void speak(int amplitude) {
        ShadowAudioRecord.setSource(new Voice(amplitude));
    }

    /** Starts the activity of this class, as the launcher does. */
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
        if (!mediaStoreSetUp) {
            Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
            mediaStoreSetUp = true;
        }
        Activity top = current();
        if (top != null && !top.isFinishing()) {
            top().pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        latest = controller.get();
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
        return first(view, View::hasOnClickListeners);
    }

    /** Finds a shown view whose text is the given one in the current screen. */
    public View findText(String text) {
        return first(root(), v -> v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()));
    }

    /** The first visible view in this one (itself included) that matches. */
    private static View first(View view, java.util.function.Predicate<View> match) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text shown: its nearest view that takes clicks, or its row in a list or grid. False: nothing to tap. */
    public boolean tap(String text) {
        for (View v = findText(text); v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners() || v.getParent() instanceof android.widget.AdapterView) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                } else {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                settle();
                return true;
            }
        }
        return false;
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
            join();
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

    /** Joins what the app asked for since the last step, and lets the display draw frames until the screen is laid out. */
    public void settle() {
        join();
        for (int frames = 0; frames < 10; frames++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            join();
            if (root() == null || !root().isLayoutRequested()) {
                break;
            }
        }
    }

    /** Joins started activities and services, results, finished activities and stopped services. */
    private void join() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            changed = services();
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
                    } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        // a running instance and all above it make way for the new one
                        int at = stack.size() - 1;
                        while (at >= 0 && !stack.get(at).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                            at--;
                        }
                        while (at >= 0 && stack.size() > at) {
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
        surfaces();
    }

    /** Running services by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    /** Creates and starts the services started since the last step, and destroys those stopped. */
    @SuppressWarnings("unchecked")
    private boolean services() {
        boolean changed = false;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = serviceName(intent);
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null && name != null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (controller != null) {
                controller.withIntent(intent).startCommand(0, ++startId);
                changed = true;
            }
        }
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(serviceName(intent));
            if (controller != null) {
                controller.destroy();
                changed = true;
            }
        }
        return changed;
    }

    private static String serviceName(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo.name;
    }

    /** The app's latest notification as the shade shows it, after tapping the view of that id name in it (null: none). */
    public View notification(String idName) {
        Context app = RuntimeEnvironment.getApplication();
        android.service.notification.StatusBarNotification[] shown =
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        if (shown.length == 0) {
            return null;
        }
        Notification notification = shown[shown.length - 1].getNotification();
        View view = notification.contentView.apply(new Shade(app), null);
        if (idName != null) {
            view.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
            settle();
        }
        return view;
    }

    /** The shade: a tap on a notification's button sends the button's pending intent, a service's as the system resolves it. */
    public static class Shade extends android.content.ContextWrapper {
        public Shade(Context base) {
            super(base);
        }

        @Override
        public void startIntentSender(android.content.IntentSender intent, Intent fillInIntent, int flagsMask,
                int flagsValues, int extraFlags, android.os.Bundle options) throws android.content.IntentSender.SendIntentException {
            android.app.PendingIntent pending = ((org.robolectric.fakes.RoboIntentSender) intent).getPendingIntent();
            if (shadowOf(pending).isServiceIntent()) {
                Intent service = new Intent(shadowOf(pending).getSavedIntent());
                service.setComponent(new android.content.ComponentName(getPackageName(), serviceName(service)));
                getBaseContext().startService(service);
            } else {
                intent.sendIntent(getBaseContext(), 0, fillInIntent, null, null);
            }
        }
    }

    /** Surfaces made for the views shown, by view. */
    private final Map<SurfaceView, Boolean> surfaces = new IdentityHashMap<>();

    /** The screen makes a surface for each shown SurfaceView of the activity in front and takes back the others. */
    private void surfaces() {
        List<SurfaceView> shown = new ArrayList<>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), shown);
        }
        for (SurfaceView view : new ArrayList<>(surfaces.keySet())) {
            if (!shown.contains(view)) {
                surfaces.remove(view);
                SurfaceHolder holder = view.getHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
            }
        }
        for (SurfaceView view : shown) {
            if (surfaces.put(view, true) == null) {
                SurfaceHolder holder = view.getHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
    }

    private static void collect(View view, List<SurfaceView> shown) {
        if (view instanceof SurfaceView && view.isShown()) {
            shown.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** Starts not yet joined, oldest first. */
    private final List<ShadowActivity.IntentForResult> pending = new ArrayList<>();

    /** The latest activity launched: a screen that starts the next and finishes at once leaves no current one. */
    private Activity latest;

    private ShadowActivity.IntentForResult nextStarted() {
        // Robolectric keeps the starts of all activities in one list, which any activity reads
        Activity any = current() != null ? current() : latest;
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

    private boolean mediaStoreSetUp;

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

    /** How long a media file lasts: a WAV file by its data, an MP4 file by its movie header, anything else 1 s. */
    static class MediaLength implements ShadowMediaPlayer.MediaInfoProvider {
        @Override
        public ShadowMediaPlayer.MediaInfo get(DataSource source) {
            int duration = 1000;
            try {
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                String name = String.valueOf(field.get(source));
                byte[] data = Files.readAllBytes(new File(name.startsWith("file:") ? Uri.parse(name).getPath() : name).toPath());
                ByteBuffer in = ByteBuffer.wrap(data);
                int movie = new String(data, "ISO-8859-1").indexOf("mvhd");
                if (data.length > 44 && new String(data, 8, 4, "ISO-8859-1").equals("WAVE")) {
                    duration = (int) ((data.length - 44) * 1000L / in.order(ByteOrder.LITTLE_ENDIAN).getInt(28));
                } else if (movie > 0) {
                    boolean wide = data[movie + 4] == 1;
                    long scale = in.getInt(movie + (wide ? 24 : 16));
                    duration = (int) ((wide ? in.getLong(movie + 28) : in.getInt(movie + 20) & 0xffffffffL) * 1000 / scale);
                } else if (data.length > 0) {
                    // a clip of the camera's recorder: no header, its size at the recorder's bit rate (see Camcorder)
                    duration = (int) (data.length * 8000L / CamcorderProfile.get(CamcorderProfile.QUALITY_LOW).videoBitRate);
                }
            } catch (Exception e) {
                // no such file or not a readable one: the default length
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

    /** The camera's recorder: it makes its output file when it starts and writes the clip at its bit rate when it stops. */
    @Implements(MediaRecorder.class)
    public static class Camcorder extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
            write(0);
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            write((SystemClock.uptimeMillis() - started) * getVideoEncodingBitRate() / 8000);
        }

        private void write(long length) {
            try (RandomAccessFile out = new RandomAccessFile(getOutputPath(), "rw")) {
                out.setLength(length);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
