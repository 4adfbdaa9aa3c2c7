/*
 * Stand-in for the device's screen and touch: a short shell that starts the stand-in server, then runs the app from
 * its launcher activity under Robolectric and reads one command a line on standard input:
 *   show | click ID | longclick ID | type ID TEXT | item ID N | page ID N | swipe ID DY | tap ID X Y | tap TEXT
 *   | back | notification [ID] | wait MS | grant PERMISSION | push received|opened TYPE ALERT | speak LOUDNESS | shot FILE.png | launch | quit
 * swipe drags a view DY pixels down (a list: pull to refresh) or up (-DY: scroll on, more at its end); tap touches
 * it at fractions X, Y of its width and height; push makes the push client broadcast a push with the app's payload
 * {"type":TYPE} (received: it arrives; opened: its notification is tapped); speak: the microphone hears the user at
 * this amplitude of 32767 (0 = silence, e.g. 12000 for a clear voice); launch taps the app's icon again.
 * After each command it prints the current activity.
 */
package shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceShell {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        server.BackendServer backend = server.BackendServer.start(8090);
        Result result = JUnitCore.runClasses(DeviceShell.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Device device = new Device();
    private Toast shownToast;

    @Test
    public void run() throws IOException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        device.launch(launch);
        device.waitFor(100);
        printCurrent();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            printCurrent();
        }
    }

    private void command(String line) throws IOException {
        String[] words = line.split(" ", 3);
        String name = words[0];
        if (name.equals("show")) {
            show();
        } else if (name.equals("back")) {
            device.back();
        } else if (name.equals("speak")) {
            device.speak(Integer.parseInt(words[1]));
        } else if (name.equals("wait")) {
            device.waitFor(Long.parseLong(words[1]));
        } else if (name.equals("grant")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(words[1]);
        } else if (name.equals("tap") && !line.matches("tap \\S+ [0-9.]+ [0-9.]+")) { // tap TEXT, not tap ID X Y
            if (!device.tap(line.substring(4))) {
                System.out.println("nothing to tap at " + line.substring(4));
            }
        } else if (name.equals("notification")) {
            View shade = device.notification(words.length > 1 ? words[1] : null);
            if (shade == null) {
                System.out.println("no notification");
            } else {
                print(shade, "");
            }
        } else if (name.equals("shot")) {
            shot(words[1]);
        } else if (name.equals("launch")) { // the app's icon tapped again, e.g. after back closed it
            device.launch(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        } else if (name.equals("push")) {
            String[] push = words[2].split(" ", 2);
            Intent intent = new Intent(words[1].equals("opened") ? JPushInterface.ACTION_NOTIFICATION_OPENED
                    : JPushInterface.ACTION_NOTIFICATION_RECEIVED);
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
            intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + Integer.parseInt(push[0]) + "}");
            intent.putExtra(JPushInterface.EXTRA_ALERT, push.length > 1 ? push[1] : "");
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
            device.settle();
        } else {
            View view = device.find(words[1]);
            if (view == null) {
                System.out.println("no visible view " + words[1]);
                return;
            }
            if (name.equals("click")) {
                view.performClick();
            } else if (name.equals("longclick")) {
                view.performLongClick();
            } else if (name.equals("type")) {
                ((TextView) view).setText(words.length > 2 ? words[2] : "");
            } else if (name.equals("item")) {
                AdapterView<?> list = (AdapterView<?>) view;
                int position = Integer.parseInt(words[2]);
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                View tapped = Device.clickable(row);
                if (tapped != null) {
                    // a tap at the row's start goes to the first view there that takes clicks
                    tapped.performClick();
                } else {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
            } else if (name.equals("swipe")) {
                device.swipe(view, Integer.parseInt(words[2]));
            } else if (name.equals("tap")) {
                String[] point = words[2].split(" ");
                device.tap(view, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
            } else if (name.equals("page")) {
                ((ViewPager) view).setCurrentItem(Integer.parseInt(words[2]), false);
            } else {
                System.out.println("unknown command " + name);
                return;
            }
            device.settle();
        }
    }

    private void show() {
        View root = device.root();
        if (root != null) {
            print(root, "");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? idName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean shown = id != null || (text != null && text.length() > 0);
        if (shown) {
            System.out.println(indent + (id == null ? "-" : id) + " " + view.getClass().getSimpleName()
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (Device.offPage(group, group.getChildAt(i))) {
                    continue;
                }
                print(group.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }

    private static String idName(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void shot(String file) throws IOException {
        View root = device.root();
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    private void printCurrent() {
        Activity activity = device.current();
        System.out.println("> " + (activity == null ? "(no activity)" : activity.getClass().getSimpleName()));
    }
}
