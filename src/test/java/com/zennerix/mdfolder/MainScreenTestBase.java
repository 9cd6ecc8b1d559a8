/*
 * Shared setup for the main-screen tests. Each test's IO scheduler runs work at once, and the hook
 * is restored afterwards. launch starts MainActivity with or without the storage permissions.
 * Every action helper clicks and then idles the main looper, so the activity has handled the click
 * before it returns. launch must come before any finder, because they all read the activity field
 * it sets.
 */
package com.zennerix.mdfolder;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennerix.mdfolder.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher as the app does, with the IO work run at once and the main thread's work
 * run by idling its looper; finds rows, tabs and messages on the main screen.
 */
public abstract class MainScreenTestBase {

    protected File storage;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpStorage() {
        // Work scheduled on Schedulers.io() now runs on the calling thread, so file listing
        // finishes within the click or lifecycle call that started it.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        storage = Environment.getExternalStorageDirectory();
    }

    @After
    public void resetHooks() {
        // Removes the hook so the immediate scheduler does not carry over into later tests in the
        // same JVM.
        RxJavaHooks.reset();
    }

    protected MainActivity launch(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            // Without this grant, the launch goes through the permission-request path that
            // MainActivityTest exercises.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected void idle() {
        // Runs every task queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected File file(File dir, String name, int size) throws IOException {
        File file = new File(dir, name);
        // Creates missing parent folders, so a name like "Dir/inner/b.txt" builds both folders. An
        // existing file is overwritten with size zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    protected RecyclerView list() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // A RecyclerView only attaches its rows after layout, so the list is measured and laid out
        // at 480 by 8000 pixels. The tall height keeps every row of a small listing attached; rows
        // beyond it would be missing from the counts.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(8000, EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    protected List<String> rowNames() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_name));
        }
        return names;
    }

    protected View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + rowNames());
    }

    protected void tap(String name) {
        row(name).performClick();
        idle();
    }

    protected void press(String name) {
        row(name).performLongClick();
        idle();
    }

    protected ViewGroup tabContainer() {
        // The tab bar's first child holds one view per path level, each with its own tv_name.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_view)).getChildAt(0);
    }

    protected List<String> tabs() {
        ViewGroup container = tabContainer();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            tabs.add(text(container.getChildAt(i), R.id.tv_name));
        }
        return tabs;
    }

    protected void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * The newest snackbar on the screen's root.
     */
    protected Snackbar.SnackbarLayout snackbar() {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root);
        // Scans from the last child backwards because views added later sit at the end, so with
        // several snackbars the newest wins.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) instanceof Snackbar.SnackbarLayout) {
                return (Snackbar.SnackbarLayout) root.getChildAt(i);
            }
        }
        throw new AssertionError("no snackbar");
    }

    protected String message() {
        return text(snackbar(), android.support.design.R.id.snackbar_text);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
