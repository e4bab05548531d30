// The start (stubs/): the host's part that launches the app under Robolectric; not a test.
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.activity.MainActivity;
import be.brinetix.android.datausage.widget.DataUsageWidgetProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part, not a test. It launches MainActivity under Robolectric as the home
 * screen would, with the stand-in telephony provider registered and seeded from
 * stubs/telephony.json, and prints what each screen shows. Its arguments are the user's steps:
 * accept, reject, ok (the alert), back, row N (list row), press ID (a view of R.id), tab N, menu
 * (the preferences item), data connected|disconnected, boot, widget.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final Deque<ActivityController<? extends Activity>> _screens = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> _services = new HashMap<>();
    private final Context _app = RuntimeEnvironment.getApplication();
    private String _notification;

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the steps go through a property.
        System.setProperty("steps", String.join(" ", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony").seed(Paths.get("stubs/telephony.json"));
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(_app, MainActivity.class));
        settle();
        String[] steps = System.getProperty("steps", "").trim().split("\\s+");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("\n> " + step + (step.matches("row|press|tab|data") ? " " + steps[i + 1] : ""));
            Activity top = _screens.isEmpty() ? null : _screens.peek().get();
            switch (step) {
                case "accept": top.findViewById(R.id.disclaimer_accept_button).performClick(); break;
                case "reject": top.findViewById(R.id.disclaimer_reject_button).performClick(); break;
                case "ok": ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
                case "back": top.onBackPressed(); break;
                case "row":
                    ListView list = top.findViewById(android.R.id.list);
                    int row = Integer.parseInt(steps[++i]);
                    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                    break;
                case "press":
                    top.findViewById(R.id.class.getField(steps[++i]).getInt(null)).performClick();
                    break;
                case "tab": ((TabHost) top.findViewById(R.id.tabHost)).setCurrentTab(Integer.parseInt(steps[++i])); break;
                case "menu": shadowOf(top).clickMenuItem(R.id.preferences); break;
                case "data":
                    // The phone tells each listener registered for the data connection state.
                    int state = "connected".equals(steps[++i]) ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED;
                    Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
                    listeners.setAccessible(true);
                    // Listeners are called straight away on this thread, and only through the
                    // one-argument callback. Android posts to each listener's own looper or
                    // executor and also calls the two-argument form with the network type.
                    for (Object listener : (Iterable<?>) listeners.invoke(shadowOf((TelephonyManager) _app.getSystemService(Context.TELEPHONY_SERVICE)),
                            PhoneStateListener.LISTEN_DATA_CONNECTION_STATE)) {
                        ((PhoneStateListener) listener).onDataConnectionStateChanged(state);
                    }
                    break;
                // Here the app itself sends the boot broadcast, limited to its own package. On
                // Android, only the system may send ACTION_BOOT_COMPLETED.
                case "boot": _app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(_app.getPackageName())); break;
                case "widget":
                    int id = shadowOf(AppWidgetManager.getInstance(_app)).createWidget(DataUsageWidgetProvider.class, R.layout.datusagewidget);
                    ShadowLooper.idleMainLooper();
                    System.out.println("== widget ==");
                    print(shadowOf(AppWidgetManager.getInstance(_app)).getViewFor(id));
                    break;
                default: throw new IllegalArgumentException("Unknown step " + step);
            }
            settle();
        }
    }

    /** Runs what the step set off, follows started and finished screens, then prints the top one. */
    @SuppressWarnings("unchecked")
    private void settle() {
        ShadowLooper.idleMainLooper();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        boolean moved = true;
        while (moved) {
            moved = false;
            for (Intent started; (started = application.getNextStartedActivity()) != null; moved = true) {
                if (started.getComponent() != null && _app.getPackageName().equals(started.getComponent().getPackageName())) {
                    open(started);
                } else {
                    System.out.println("started outside the app: " + started.getAction() + " " + started.getExtras());
                }
            }
            if (!_screens.isEmpty() && _screens.peek().get().isFinishing()) {
                ActivityController<? extends Activity> finished = _screens.pop();
                if (!_screens.isEmpty()) {
                    shadowOf(_screens.peek().get()).receiveResult(finished.getIntent(),
                            shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                }
                finished.pause().stop().destroy();
                if (!_screens.isEmpty()) {
                    _screens.peek().resume();
                }
                ShadowLooper.idleMainLooper();
                moved = true;
            }
        }
        for (Intent service; (service = application.getNextStartedService()) != null; ) {
            System.out.println("service started: " + service.getComponent().getShortClassName());
            Intent started = service;
            // Every start passes flags 0 and start id 1. Android instead gives each start request
            // a new, increasing id.
            _services.computeIfAbsent(service.getComponent().getClassName(),
                    name -> Robolectric.buildService((Class<? extends Service>) classOf(started), started).create()).startCommand(0, 1);
        }
        for (Intent service; (service = application.getNextStoppedService()) != null; ) {
            System.out.println("service stopped: " + service.getComponent().getShortClassName());
            ServiceController<? extends Service> running = _services.remove(service.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        for (Notification notification : shadowOf((NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            String shown = "notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (!shown.equals(_notification)) {
                System.out.println(_notification = shown);
            }
        }
        if (_screens.isEmpty()) {
            System.out.println("== the app is closed ==");
            return;
        }
        Activity top = _screens.peek().get();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        print(top.getWindow().getDecorView().findViewById(android.R.id.content));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("alert: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }

    private void open(Intent intent) {
        if (!_screens.isEmpty()) {
            _screens.peek().pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        // Every in-app intent pushes a new screen here, ignoring launch modes and intent flags
        // such as clear-top or single-top, which Android honours.
        _screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints each visible text of the view tree on a line; lists print each row. */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            System.out.println("spinner: " + spinner.getSelectedItem() + " of " + spinner.getCount());
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.print("row " + i + ": ");
                print(adapter.getView(i, null, (ViewGroup) view));
            }
        } else if (view instanceof CompoundButton) {
            System.out.println(((CompoundButton) view).isChecked() ? "[x]" : "[ ]");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(view instanceof Button ? "[" + text.getText() + "]" + (view.isEnabled() ? "" : " (disabled)") : text.getText());
            }
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            System.out.println("bar: " + bar.getProgress() + " of " + bar.getMax() + (bar.getSecondaryProgress() > 0 ? ", over the bundle" : ""));
        } else if (view instanceof WebView) {
            System.out.println("page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TabHost) {
            // Robolectric keeps the tabs in its shadow: print the current tab's label and content.
            TabHost.TabSpec current = shadowOf((TabHost) view).getCurrentTabSpec();
            System.out.println("tab: " + shadowOf(current).getIndicatorLabel());
            print(view.findViewById(shadowOf(current).getContentViewId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
