/*
 * Runs the main screen with a media provider stub registered and a mix of file kinds in shared
 * storage. It checks that each category menu lists only its kind under a single tab named after
 * the category. It also checks that opening a photo hands the full photo list to the image
 * browser.
 */
package com.zennerix.mdfolder.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zennerix.mdfolder.MainScreenTestBase;
import com.zennerix.mdfolder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import media.MediaProviderStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends MainScreenTestBase {

    private File first;
    private File second;

    @Before
    public void setUpMedia() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStub.class, "media");
        second = file(storage, "Pictures/b.JPG", 1);
        // second is created before first, so the expected order a.png then b.JPG cannot come from
        // creation order.
        first = file(storage, "DCIM/a.png", 1);
        // A dot-named image that the photo list must leave out.
        file(storage, "DCIM/.thumb.png", 1);
        file(storage, "Music/song.mp3", 1);
        file(storage, "clip.mp4", 1);
        file(storage, "doc.pdf", 1);
        file(storage, "notes.txt", 1);
        // archive.zip fits no category and appears in none of the lists.
        file(storage, "archive.zip", 1);
        launch(true);
    }

    @Test
    public void eachCategoryListsOnlyItsKindOfFileUnderItsTab() {
        menu(R.id.action_photo);
        assertEquals(Collections.singletonList(activity.getString(R.string.menu_photo)), tabs());
        // b.JPG counts as a photo despite its upper-case extension.
        assertEquals(Arrays.asList("a.png", "b.JPG"), rowNames());
        menu(R.id.action_audio);
        assertEquals(Collections.singletonList("song.mp3"), rowNames());
        menu(R.id.action_video);
        assertEquals(Collections.singletonList("clip.mp4"), rowNames());
        menu(R.id.action_document);
        assertEquals(Collections.singletonList(activity.getString(R.string.menu_document)), tabs());
        assertEquals(Arrays.asList("doc.pdf", "notes.txt"), rowNames());
    }

    @Test
    public void tappingThePhotoPagesThroughThePhotoListFromIt() {
        menu(R.id.action_photo);
        tap("b.JPG");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(first.getPath(), second.getPath()),
                intent.getStringArrayListExtra(activity.getString(R.string.image_list)));
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) browser.findViewById(R.id.view_pager);
        // Page 1 is b.JPG, the tapped photo's index in the two-item list.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }
}
