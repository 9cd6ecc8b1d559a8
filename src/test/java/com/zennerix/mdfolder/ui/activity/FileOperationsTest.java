/*
 * Drives creating, deleting, copying and cutting files through the main screen's own controls: the
 * add buttons and their name dialog, long-press selection, the selection action bar and the
 * confirmation dialog. Each test lays out files before launch, acts through the helpers below,
 * then checks both the disk and the shown rows or snackbar message.
 */
package com.zennerix.mdfolder.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.zennerix.mdfolder.MainScreenTestBase;
import com.zennerix.mdfolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest extends MainScreenTestBase {

    /**
     * Clicks an add button, fills in the name field of the dialog it opens, and presses the given
     * dialog button; passing BUTTON_NEGATIVE tests cancelling.
     */
    private void add(int button, String name, int dialogButton) {
        activity.findViewById(button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.getButton(dialogButton).performClick();
        idle();
    }

    /**
     * Clicks an entry of the selection's action bar by its label.
     */
    private void action(int label) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(label),
                View.FIND_VIEWS_WITH_TEXT);
        // Relies on the label appearing once in the window, since the first match is the one
        // clicked.
        views.get(0).performClick();
        idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newFileIsCreatedInTheShownFolderAndListed() throws Exception {
        new File(storage, "Docs").mkdir();
        launch(true);
        // The new file must land in the folder shown, not in the storage root.
        tap("Docs");

        add(R.id.fab_add_file, "notes.txt", DialogInterface.BUTTON_POSITIVE);

        assertTrue(new File(storage, "Docs/notes.txt").isFile());
        assertEquals(activity.getString(R.string.tips_add_file_successfully), message());
        // Docs held nothing before, so the listing shows only the new file.
        assertEquals(Collections.singletonList("notes.txt"), rowNames());
    }

    @Test
    public void newFolderIsCreatedAndListed() {
        launch(true);

        add(R.id.fab_add_folder, "Music", DialogInterface.BUTTON_POSITIVE);

        assertTrue(new File(storage, "Music").isDirectory());
        assertEquals(activity.getString(R.string.tips_add_folder_successfully), message());
        assertEquals(Collections.singletonList("Music"), rowNames());
    }

    @Test
    public void anExistingNameOrCancelCreatesNothing() throws Exception {
        file(storage, "a.txt", 3);
        new File(storage, "Docs").mkdir();
        launch(true);

        // A folder named like an existing file is refused with the file-exists message, and a file
        // named like an existing folder gets the folder-exists message.
        add(R.id.fab_add_folder, "a.txt", DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.tips_file_exist), message());
        add(R.id.fab_add_file, "Docs", DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.tips_folder_exist), message());
        add(R.id.fab_add_file, "b.txt", DialogInterface.BUTTON_NEGATIVE);

        assertTrue(new File(storage, "a.txt").isFile());
        // A length of 3 shows the existing file was not overwritten.
        assertEquals(3, new File(storage, "a.txt").length());
        assertTrue(new File(storage, "Docs").isDirectory());
        // Folders are listed before files.
        assertEquals(Arrays.asList("Docs", "a.txt"), rowNames());
        assertFalse(new File(storage, "b.txt").exists());
    }

    @Test
    public void addingIsRefusedOutsideBrowsableStorage() {
        launch(true);
        // The file-system root and a category have no folder to add into, so the add buttons show
        // an error message instead.
        menu(R.id.action_root);

        activity.findViewById(R.id.fab_add_file).performClick();
        idle();
        assertEquals(activity.getString(R.string.tips_add_file_error), message());

        menu(R.id.action_photo);
        activity.findViewById(R.id.fab_add_folder).performClick();
        idle();
        assertEquals(activity.getString(R.string.tips_add_folder_error), message());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndFoldersAfterConfirming() throws Exception {
        file(storage, "a.txt", 1);
        file(storage, "Dir/inner/b.txt", 1);
        file(storage, "keep.txt", 1);
        launch(true);

        // The long press starts selection mode; after that, tapping Dir selects it rather than
        // opening it.
        press("a.txt");
        tap("Dir");
        action(R.string.act_delete);
        confirm();

        assertFalse(new File(storage, "a.txt").exists());
        assertFalse(new File(storage, "Dir").exists());
        // Confirming ends selection mode.
        assertFalse(activity.isSelectionMode());
        assertEquals(Collections.singletonList("keep.txt"), rowNames());
    }

    /**
     * Selects a.txt and Dir, chooses the action, browses into Target and confirms there.
     */
    private void transferIntoTarget(int label) throws Exception {
        // The sizes 5 and 7 differ, so each copied file can be matched to its source by length.
        file(storage, "a.txt", 5);
        file(storage, "Dir/inner.txt", 7);
        new File(storage, "Target").mkdir();
        launch(true);

        press("a.txt");
        tap("Dir");
        action(label);
        // Selection mode stays on while browsing, so tapping Target opens it as the destination
        // rather than selecting it.
        tap("Target");
        assertTrue(activity.isSelectionMode());
        action(R.string.act_confirm);
        confirm();

        assertFalse(activity.isSelectionMode());
        // These are Target's rows, since the screen stays on the folder shown at confirm.
        assertEquals(Arrays.asList("Dir", "a.txt"), rowNames());
        assertEquals(5, new File(storage, "Target/a.txt").length());
        assertEquals(7, new File(storage, "Target/Dir/inner.txt").length());
    }

    @Test
    public void copyPutsTheSelectionIntoTheFolderShownAtConfirm() throws Exception {
        transferIntoTarget(R.string.act_copy);

        // Copy leaves both sources in the storage root.
        assertTrue(new File(storage, "a.txt").isFile());
        assertTrue(new File(storage, "Dir/inner.txt").isFile());
    }

    @Test
    public void cutMovesTheSelectionIntoTheFolderShownAtConfirm() throws Exception {
        transferIntoTarget(R.string.act_cut);

        assertFalse(new File(storage, "a.txt").exists());
        // Cut removes the sources, including Dir and its contents.
        assertFalse(new File(storage, "Dir").exists());
    }
}
