/*
 * Covers the main screen end to end: listing order and cell formats, the empty view, and the
 * rationale and refusal flow. It also covers browsing with path tabs and back, switching between
 * storage, the file-system root and a removable card, reloading, search, opening a file elsewhere,
 * and how the add menu reacts to scrolling and snackbars. Files and platform state are set before
 * launch, since the first listing is made during launch.
 */
package com.zennerix.mdfolder.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.zennerix.mdfolder.MainScreenTestBase;
import com.zennerix.mdfolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreenTestBase {

    @Test
    public void startListsSharedStorageFoldersFirstWithSizeAndDate() throws Exception {
        new File(storage, "b_dir").mkdir();
        new File(storage, "A_dir").mkdir();
        file(storage, "c.txt", 1536);
        file(storage, "B.txt", 10);
        file(storage, ".hidden", 1);

        launch(true);

        // Folders come first, then files, each sorted by name ignoring case; the dot-named file is
        // hidden.
        assertEquals(Arrays.asList("A_dir", "b_dir", "B.txt", "c.txt"), rowNames());
        assertEquals(Collections.singletonList(storage.getPath()), tabs());
        // 1536 bytes is 1536 / 1024 = 1.5 KB.
        assertEquals("1.5 KB", text(row("c.txt"), R.id.tv_size));
        assertEquals(activity.getString(R.string.str_folder), text(row("A_dir"), R.id.tv_size));
        // The date cell must read as a four-digit year, then month, day, hours, minutes and
        // seconds, each two digits.
        assertTrue(text(row("c.txt"), R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        launch(true);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void startShowsRationaleAndRefusalOffersToAskAgain() throws Exception {
        file(storage, "a.txt", 1);
        // Makes the platform report that a rationale is due for write access, so the helper shows
        // the rationale dialog instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        launch(false);
        ShadowActivity shadow = shadowOf(activity);
        // The dialog is found by the fixed tag that PermissionHelper.showRationaleDialogFragment
        // uses.
        DialogFragment rationale = (DialogFragment) activity.getFragmentManager().findFragmentByTag("RationaleDialogFragment");
        ((AlertDialog) rationale.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button recorded a real permission request, and its code is reused to send
        // the results back.
        int requestCode = shadow.getLastRequestedPermission().requestCode;

        activity.onRequestPermissionsResult(requestCode, shadow.getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(activity.getString(R.string.tips_permission_denied), message());
        // After refusal the list stays empty instead of showing storage.
        assertTrue(rowNames().isEmpty());

        // The old dialog is removed first, so finding the tag again proves the snackbar's action
        // showed a new one.
        activity.getFragmentManager().beginTransaction().remove(rationale).commitNow();
        snackbar().findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("RationaleDialogFragment"));

        activity.onRequestPermissionsResult(requestCode, shadow.getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Collections.singletonList("a.txt"), rowNames());
    }

    @Test
    public void browseOpensFoldersTabsGoBackAndBackLeavesAtTheRoot() throws Exception {
        file(new File(storage, "Docs/Sub"), "x.txt", 1);
        launch(true);

        tap("Docs");
        tap("Sub");
        // The root tab holds the full storage path, and each deeper tab holds only the folder
        // name.
        assertEquals(Arrays.asList(storage.getPath(), "Docs", "Sub"), tabs());
        assertEquals(Collections.singletonList("x.txt"), rowNames());

        // Tapping the last tab, which is the folder already shown, keeps all three levels.
        tapTab(2);
        assertEquals(3, tabs().size());
        // Tapping the first tab drops every deeper level.
        tapTab(0);
        assertEquals(Collections.singletonList(storage.getPath()), tabs());
        assertEquals(Collections.singletonList("Docs"), rowNames());

        tap("Docs");
        // Back from Docs returns to the root listing instead of leaving.
        activity.onBackPressed();
        idle();
        assertEquals(Collections.singletonList("Docs"), rowNames());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void tapTab(int level) {
        tabContainer().getChildAt(level).findViewById(R.id.tv_name).performClick();
        idle();
    }

    @Test
    public void menuSwitchesBetweenSharedStorageFileSystemRootAndSdCard() throws Exception {
        file(storage, "shared.txt", 1);
        launch(true);

        menu(R.id.action_root);
        assertEquals(Collections.singletonList("/"), tabs());
        // Listing "/" shows the real file-system root, checked by its tmp folder.
        assertTrue(rowNames().contains("tmp"));

        menu(R.id.action_sdcard);
        // With no removable storage, the card menu only shows a message.
        assertEquals(activity.getString(R.string.tips_no_sdcard), message());

        File appDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Marking the app's external files folder as removable makes a card appear. Its root is
        // the path before "/Android/": for example, "/x/Android/data/p/files" gives "/x".
        ShadowEnvironment.setExternalStorageRemovable(appDir, true);
        String sdRoot = appDir.getPath().substring(0, appDir.getPath().indexOf("/Android/"));
        file(new File(sdRoot), "card.txt", 1);
        menu(R.id.action_sdcard);
        assertEquals(Collections.singletonList(sdRoot), tabs());
        assertTrue(rowNames().contains("card.txt"));

        menu(R.id.action_storage);
        assertEquals(Collections.singletonList(storage.getPath()), tabs());
        assertEquals(Collections.singletonList("shared.txt"), rowNames());
    }

    @Test
    public void pullToRefreshAndComingBackReloadTheListing() throws Exception {
        launch(true);
        file(storage, "pulled.txt", 1);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection so the
        // test fires exactly what a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        assertEquals(Collections.singletonList("pulled.txt"), rowNames());
        // The spinner must be off once the reload finishes.
        assertFalse(refresh.isRefreshing());

        file(storage, "later.txt", 1);
        // Going through pause, stop, restart, start and resume, as when coming back to the screen,
        // must reload; later.txt sorts first by name.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(Arrays.asList("later.txt", "pulled.txt"), rowNames());
    }

    @Test
    public void searchListsNamesContainingTheTextIgnoringCase() throws Exception {
        file(storage, "Report.txt", 1);
        file(storage, "notes.txt", 1);
        file(storage, ".report", 1);
        launch(true);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "REP" matches Report.txt despite case, while .report stays hidden even though it
        // matches.
        search.setQuery("REP", false);
        idle();
        assertEquals(Collections.singletonList("Report.txt"), rowNames());

        // An empty query restores the full listing, with notes.txt before Report.txt by name
        // ignoring case.
        search.setQuery("", false);
        idle();
        assertEquals(Arrays.asList("notes.txt", "Report.txt"), rowNames());
    }

    @Test
    public void tappingAFileOpensItInAnAppThatCanOrSaysNoneCan() throws Exception {
        File text = file(storage, "a.txt", 1);
        launch(true);

        tap("a.txt");
        // When no app can view the file, only a message shows and nothing is started.
        assertEquals(activity.getString(R.string.tips_no_app), message());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        // A viewer for ACTION_VIEW with the default category, text/plain type and file scheme,
        // which is what opening a .txt file sends.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataScheme("file");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        tap("a.txt");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("text/plain", started.getType());
        assertEquals(Uri.fromFile(text), started.getData());
    }

    @Test
    public void addMenuHidesOnScrollDownShowsOnScrollUpAndRisesAboveASnackbar() {
        launch(true);
        CoordinatorLayout root = (CoordinatorLayout) activity.findViewById(R.id.root);
        FloatingActionMenu fab = (FloatingActionMenu) activity.findViewById(R.id.fab_menu);
        View list = activity.findViewById(R.id.recycler_view);

        // The coordinator must accept vertical nested scrolls from the list for the add menu to
        // react at all.
        assertTrue(root.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL));
        // Scrolling down by 10 pixels hides the menu button.
        root.onNestedScroll(list, 0, 10, 0, 0);
        assertTrue(fab.isMenuButtonHidden());
        // Unconsumed scroll alone, with nothing consumed, leaves it hidden.
        root.onNestedScroll(list, 0, 0, 0, 10);
        assertTrue(fab.isMenuButtonHidden());
        // Scrolling back up by 10 pixels shows it again.
        root.onNestedScroll(list, 0, -10, 0, 0);
        assertFalse(fab.isMenuButtonHidden());

        activity.showMessage("hello");
        // One second of main-looper time lets the snackbar appear and the menu move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("hello", message());
        // A negative translation means the menu moved up, out of the snackbar's way.
        assertTrue(fab.getTranslationY() < 0);
    }
}
