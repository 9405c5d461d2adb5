/*
 * Drives the profile dialog from the main screen: adding, switching, editing, deleting and naming
 * cat profiles, picking photos through a faked ACTION_GET_CONTENT result, and sharing a profile
 * picture. The helpers chain in order. open taps a button and returns the tagged dialog. pick
 * answers the photo picker with bytes registered on the resolver. save types a name and waits for
 * the save to settle. waitForSpinner waits for the loader to refill the spinner. Real spinner
 * selection and native graphics make selection callbacks and picture pixels behave as on a device.
 */
package com.tortavio.ghostmicecatgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.model.CatProfile;
import com.tortavio.ghostmicecatgame.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilesTest {

    /**
     * The URI used for every picker answer; its content is registered on the shadow resolver for
     * each call, so each pick can carry different bytes.
     */
    private static final Uri PICKED = Uri.parse("content://media.test/picture");

    /**
     * Spinner callbacks come from layout, as on a phone, not at once from Robolectric's legacy
     * spinner shadow.
     */
    @Before
    public void setUp() {
        // Cleared again in tearDown, because a system property outlives the test and would change
        // spinners in other test classes.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Clears the file provider cache, as in GalleryTest, since these tests share freshly
        // written pictures.
        AppRun.clearFileProviderCache();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static Dialog open(MainActivity main, int button) {
        main.findViewById(button).performClick();
        AppRun.idle();
        // Add and edit both show a fragment with this tag; idling first lets the fragment
        // transaction commit so the lookup finds it.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ProfileDialogFragmentTag")).getDialog();
    }

    /** Taps the photo button and answers the picker with the given bytes. */
    private static void pick(MainActivity main, Dialog dialog, byte[] bytes) {
        dialog.findViewById(R.id.updatePhotoButton).performClick();
        // The photo button must start a GET_CONTENT picker; that intent is then answered as if the
        // user had chosen PICKED.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Registered before the result is delivered, since handling the result reads this stream.
        shadowOf(main.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(bytes));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PICKED));
        AppRun.idle();
    }

    private static byte[] jpeg(int color) {
        // A 300 by 200 JPEG of one colour, so isMostly can tell pictures apart by their centre
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Types the name, taps OK and waits until the save has closed the dialog or given up. */
    private static void save(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText(name);
        dialog.findViewById(R.id.okButton).performClick();
        // A save settles either by closing the dialog or by leaving OK enabled after a refusal;
        // waiting on either condition covers both outcomes.
        AppRun.waitFor(() -> !dialog.isShowing() || dialog.findViewById(R.id.okButton).isEnabled());
    }

    private static void delete(MainActivity main) {
        open(main, R.id.editCatButton).findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Waits until the profile loader has delivered and the spinner lists these names. */
    private static void waitForSpinner(MainActivity main, String... names) {
        Spinner spinner = main.findViewById(R.id.profileSpinner);
        // The spinner items must equal the names exactly and in order, for example Tom then Kit
        // after the second add, and no loader may still be running.
        AppRun.waitFor(() -> !main.getSupportLoaderManager().hasRunningLoaders() && List.of(names).equals(IntStream
                .range(0, spinner.getCount()).mapToObj(spinner::getItemAtPosition).collect(Collectors.toList())));
    }

    private static boolean isMostly(Bitmap bitmap, int color) {
        // Compares only the centre pixel's red and blue channels within 30 each, which tells the
        // blue and red JPEGs apart despite compression error.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) < 30 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 30;
    }

    @Test
    public void profileIsAddedSwitchedEditedAndDeleted() {
        MainActivity main = AppRun.startMain(false).get();
        String defaultId = main.getCurrentProfile().id;
        Dialog add = open(main, R.id.addCatButton);
        pick(main, add, jpeg(Color.BLUE));
        save(add, "Tom");
        CatProfile tom = main.getCurrentProfile();
        assertEquals("Tom", tom.name);
        assertEquals(defaultId, tom.id); // the first add renames "cat 1"
        assertTrue(isMostly(tom.picture, Color.BLUE));
        // The chosen picture is stored in the app folder under the profile id plus "_f".
        assertTrue(new File(FileUtils.getAppFolder(main), tom.id + "_f").exists());

        save(open(main, R.id.addCatButton), "Kit");
        waitForSpinner(main, "Tom", "Kit");
        // The second profile, saved without a picture, becomes current with a null picture.
        assertNull(main.getCurrentProfile().picture);

        ((Spinner) main.findViewById(R.id.profileSpinner)).setSelection(0);
        // Selection is handled through the spinner callback, so the test waits until the current
        // profile follows it.
        AppRun.waitFor(() -> "Tom".equals(main.getCurrentProfile().name));

        Dialog edit = open(main, R.id.editCatButton);
        pick(main, edit, jpeg(Color.RED));
        save(edit, "Tommy");
        waitForSpinner(main, "Tommy", "Kit");
        // Editing keeps the id while the name and picture change.
        assertEquals(tom.id, main.getCurrentProfile().id);
        assertTrue(isMostly(main.getCurrentProfile().picture, Color.RED));

        // Deleting the current profile, Tom, makes Kit current and removes the file named by Tom's
        // id.
        delete(main);
        assertEquals("Kit", main.getCurrentProfile().name);
        assertFalse(new File(FileUtils.getAppFolder(main), tom.id).exists());
        // Deleting the last profile leaves a single "cat 1".
        delete(main);
        waitForSpinner(main, "cat 1");
        assertEquals("cat 1", main.getCurrentProfile().name);
    }

    @Test
    public void emptyAndDuplicateNamesAreNotSaved() {
        MainActivity main = AppRun.startMain(false).get();
        Dialog first = open(main, R.id.addCatButton);
        // A name of only spaces counts as empty: a toast appears and the dialog stays open.
        save(first, "   ");
        assertEquals(main.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isShowing());
        // The same dialog then saves Tom normally.
        save(first, "Tom");
        save(open(main, R.id.addCatButton), "Kit");

        Dialog add = open(main, R.id.addCatButton); // a new row with a taken name
        save(add, "Tom");
        assertEquals(main.getString(R.string.profile_not_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        add.findViewById(R.id.cancelButton).performClick();
        AppRun.idle();

        // Reset so the next toast check cannot match the earlier toast.
        ShadowToast.reset();
        Dialog edit = open(main, R.id.editCatButton); // a rename to a taken name
        save(edit, "Tom");
        assertEquals(main.getString(R.string.profile_not_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        // The refused rename leaves the current profile's name unchanged.
        assertEquals("Kit", main.getCurrentProfile().name);
    }

    @Test
    public void unreadablePickLeavesNoPicture() {
        MainActivity main = AppRun.startMain(false).get();
        Dialog add = open(main, R.id.addCatButton);
        add.findViewById(R.id.updatePhotoButton).performClick();
        // A result with no data intent is answered with the cannot-open toast.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        AppRun.idle();
        assertEquals(main.getString(R.string.cannot_open_image), ShadowToast.getTextOfLatestToast());

        // Bytes that are not an image do not block the save: the profile is stored with no picture
        // and no picture file.
        pick(main, add, new byte[]{1, 2, 3});
        save(add, "Tom");
        assertEquals("Tom", main.getCurrentProfile().name);
        assertNull(main.getCurrentProfile().picture);
        assertFalse(new File(FileUtils.getAppFolder(main), main.getCurrentProfile().id).exists());
    }

    @Test
    public void profilePictureShowsFullScreenAndIsSharedWithHighScore() throws Exception {
        MainActivity main = AppRun.startMain(false).get();
        Dialog add = open(main, R.id.addCatButton);
        pick(main, add, jpeg(Color.BLUE));
        save(add, "Tom");

        // With a picture set, the thumbnail opens the full-screen pager, and back closes it.
        main.findViewById(R.id.profileThumbnail).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainGalleryPager).getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.mainGalleryPager).getVisibility());

        main.getCurrentProfile().highScore = 7;
        // The shared image is the blue profile picture with the score of 7 drawn in its
        // lower-right area.
        Bitmap picture = GalleryTest.shared(main, R.id.shareButton);
        assertTrue(isMostly(picture, Color.BLUE));
        assertTrue(GalleryTest.hasWhiteInLowerRight(picture));
    }

    @Test
    public void shareNeedsAPictureAndDrawsNoZeroScore() throws Exception {
        MainActivity main = AppRun.startMain(false).get();
        save(open(main, R.id.addCatButton), "Tom");
        main.findViewById(R.id.profileThumbnail).performClick();
        // Without a picture the thumbnail opens nothing, and share only toasts without starting
        // any activity.
        assertEquals(View.GONE, main.findViewById(R.id.mainGalleryPager).getVisibility());
        main.findViewById(R.id.shareButton).performClick();
        assertEquals(main.getString(R.string.no_profile_picture), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        Dialog edit = open(main, R.id.editCatButton);
        pick(main, edit, jpeg(Color.BLUE));
        save(edit, "Tom");
        // With a score of 0 the shared picture has no light pixels in its lower right, so no score
        // is drawn.
        assertEquals(0, main.getCurrentProfile().highScore);
        assertFalse(GalleryTest.hasWhiteInLowerRight(GalleryTest.shared(main, R.id.shareButton)));
    }
}
