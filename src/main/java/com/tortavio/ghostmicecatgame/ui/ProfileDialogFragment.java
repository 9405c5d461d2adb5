/*
 * Shows a non-cancelable dialog that adds, renames or deletes a cat profile and lets the user pick
 * a picture for it. onCreate loads the profile named in shared preferences, onCreateDialog fills
 * the form for the add or edit type taken from the arguments, and onClick drives every action. A
 * picked image is decoded into profileBitmap and profile.picture, and savePicture later writes
 * both to files named after the profile id. Saving runs in an AsyncTask and reports success to the
 * host activity through ProfileDialogListener. The isSaved and isResumed flags let a save that
 * finishes while the fragment is paused dismiss the dialog on the next onResume.
 */
package com.tortavio.ghostmicecatgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.content.database.ProfilesTable;
import com.tortavio.ghostmicecatgame.content.provider.MiceCatchContentProvider;
import com.tortavio.ghostmicecatgame.model.CatProfile;
import com.tortavio.ghostmicecatgame.utils.DatabaseUtils;
import com.tortavio.ghostmicecatgame.utils.FileUtils;
import com.tortavio.ghostmicecatgame.utils.GraphicsUtils;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

import java.io.File;

public class ProfileDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = "ProfileDialogFragmentTag";
    /**
     * Dialog modes passed through getInstance. onCreateDialog treats any value other than
     * DIALOG_TYPE_EDIT as an add, while doInBackground checks DIALOG_TYPE_ADD and sends any other
     * value down the update branch.
     */
    public static final int DIALOG_TYPE_EDIT = 0xED17; //60695
    public static final int DIALOG_TYPE_ADD = 0xADD; //2781
    private static final String KEY_DIALOG_TYPE = "keyDialogType";

    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int SELECT_PHOTO_INTENT = 0x9070; //36976
    private ProfileDialogListener listener;
    private int dialogType;
    private EditText nameEditText;
    private ImageView imageView;
    private View okButton, cancelButton, updatePhotoButton;
    private Button deleteButton;
    private CatProfile profile;
    /**
     * Set to true only by updateProfileImage; savePicture writes files only while it is true.
     */
    private boolean isImageUpdated = false;
    /**
     * Recycled and set to null by savePicture once both files are written, so a non-null value
     * after a save attempt means the write did not finish.
     */
    private Bitmap profileBitmap;// used to store a full size picture
    /**
     * Set after a successful save; onResume then dismisses the dialog, covering a save that
     * completed while isResumed was false.
     */
    private boolean isSaved;
    /**
     * True between onResume and onPause; onPostExecute dismisses directly only while it is true.
     */
    private boolean isResumed;
    RelativeLayout progressLayout;

    /**
     * The type goes into the arguments bundle so it survives fragment recreation. Both the
     * fragment and its dialog are made non-cancelable, so only the buttons close it.
     */
    public static DialogFragment getInstance(int dialogType) {
        final Bundle args = new Bundle();
        args.putInt(KEY_DIALOG_TYPE, dialogType);
        ProfileDialogFragment f = new ProfileDialogFragment();
        f.setArguments(args);
        f.isSaved = false;
        f.isResumed = false;
        f.setCancelable(false);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ProfileDialogListener, otherwise this cast throws
        // ClassCastException.
        listener = (ProfileDialogListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load the profile from the database
        String profileName = SharedPrefUtils.getProfileName(getActivity());
        // Both modes use this profile: edit shows and renames it, and add checks its name and id
        // to decide whether the default profile is renamed instead of inserting a new row.
        profile = DatabaseUtils.loadProfile(getActivity(), profileName, true);
        // Requires the arguments bundle that getInstance supplies.
        dialogType = getArguments().getInt(KEY_DIALOG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog first appears, even though the form has a
        // text field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().setCancelable(false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (isSaved) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(null);
        final View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_profile, null, false);
        progressLayout = rootView.findViewById(R.id.progressLayout);
        // Hidden until a save starts; onPreExecute shows it.
        progressLayout.setVisibility(View.GONE);
        imageView = rootView.findViewById(R.id.thumbnail);
        nameEditText = rootView.findViewById(R.id.nameEditText);
        final TextView dialogTitleText = rootView.findViewById(R.id.titleText);

        deleteButton = rootView.findViewById(R.id.deleteButton);

        // Edit mode fills in the current name and picture and offers delete; add mode leaves the
        // fields empty.
        if (dialogType == DIALOG_TYPE_EDIT) {
            // it's an edit
            dialogTitleText.setText(R.string.edit_title);
            nameEditText.setText(profile.name);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            // extractThumbnail scales and centre-crops the stored picture to 256x256 for display
            // only.
            if (profile.name != null && profile.picture != null) {
                imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(profile.picture, 256, 256));
            }

        } else {
            dialogTitleText.setText(R.string.add_title);
            deleteButton.setVisibility(View.GONE);
        }

        okButton = rootView.findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.cancelButton);

        cancelButton.setOnClickListener(this);
        updatePhotoButton = rootView.findViewById(R.id.updatePhotoButton);
        updatePhotoButton.setOnClickListener(this);
        builder.setView(rootView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }

    public void onClick(View view) {
        // Single click handler for all four buttons, dispatched by view id.
        if (view.getId() == R.id.updatePhotoButton) {
            selectProfileImage();
        } else if (view.getId() == R.id.deleteButton) {
            // Asks for confirmation first; choosing no closes only the confirmation and leaves
            // this dialog open.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delete_profile)
                    .setMessage(getActivity().getString(R.string.delete_profile_message, profile.name))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        // The picture files go first, then the row. If at least one row was
                        // deleted another profile becomes current; listener and dismiss run
                        // whatever the delete result.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // delete image from the file system
                            deleteImage();
                            // delete the record from the content provider
                            int result = getActivity().getContentResolver().delete(MiceCatchContentProvider.PROFILES_CONTENT_URI,
                                    ProfilesTable.COLUMN_NAME + "=?", new String[]{profile.name});

                            // was the record deleted?
                            if (result > 0) {
                                // deleted. Load another profile into global state
                                Cursor cursor = null;
                                try {
                                    // select another profile
                                    cursor = getActivity().getContentResolver().query(MiceCatchContentProvider.PROFILES_CONTENT_URI,
                                            new String[]{ProfilesTable.COLUMN_NAME}, null, null, null);
                                    // No sort order is given, so which remaining profile is picked
                                    // depends on the order the provider returns.
                                    if (cursor != null && cursor.moveToFirst()) {
                                        // found a profile, so set it as the profile in prefs
                                        SharedPrefUtils.setProfileName(getActivity(),
                                                cursor.getString(cursor.getColumnIndex(ProfilesTable.COLUMN_NAME)));
                                    } else {
                                        // no profiles left, so create a default one
                                        profile = DatabaseUtils.insertDefaultProfile(getActivity());
                                        SharedPrefUtils.setProfileName(getActivity(), profile.name);
                                    }
                                } finally {
                                    // Closed in finally so the cursor is released even if reading
                                    // the name throws.
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }
                            listener.onProfileChanged();
                            dismiss();
                        }
                    }).setNegativeButton(R.string.no, null).create().show();
        } else if (view.getId() == R.id.okButton) {
            // Trimmed first, so a name made only of spaces counts as empty and is rejected.
            final String newName = nameEditText.getText().toString().trim();
            //name should not be empty
            if (TextUtils.isEmpty(newName)) {
                Toast.makeText(getActivity(), R.string.empty_name, Toast.LENGTH_SHORT).show();
            } else {
                // doInBackground returns the exception instead of throwing it, so onPostExecute on
                // the UI thread can restore the form and report the failure.
                new AsyncTask<Void, Void, Exception>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Disabling every control stops a second save or a cancel while this one
                        // runs.
                        okButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        updatePhotoButton.setEnabled(false);
                        nameEditText.setEnabled(false);
                        if (dialogType == DIALOG_TYPE_EDIT) {
                            deleteButton.setVisibility(View.GONE);
                        }

                        if (progressLayout != null) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        isResumed = true;
                    }

                    protected Exception doInBackground(Void... params) {
                        try {
                            ContentValues values = new ContentValues();
                            values.put(ProfilesTable.COLUMN_NAME, newName);
                            // id of the current profile
                            String profileId = profile.id;

                            // Add mode. The new or renamed row's id becomes profileId, which names
                            // the picture files.
                            if (dialogType == DIALOG_TYPE_ADD) {
                                //insert
                                // the default profile is renamed instead of inserting a new one
                                if (profile.name.equals(ProfilesTable.DEFAULT_NAME)) {
                                    // While the current profile is the default one, it is renamed
                                    // in place instead of being kept next to a new row, so it
                                    // keeps its id, stats and profileId.
                                    getActivity().getContentResolver().update(MiceCatchContentProvider.PROFILES_CONTENT_URI,
                                            values, ProfilesTable.COLUMN_NAME + "=?", new String[]{profile.name});
                                } else {
                                    // Starting values for a new profile: high score 0, 5 mice,
                                    // size 500, speed 3, opaque white mice on an opaque black
                                    // background.
                                    values.put(ProfilesTable.COLUMN_HIGH_SCORE, 0);
                                    values.put(ProfilesTable.COLUMN_MICE_NUMBER, 5);
                                    values.put(ProfilesTable.COLUMN_MICE_SIZE, 500);
                                    values.put(ProfilesTable.COLUMN_MICE_SPEED, 3);
                                    values.put(ProfilesTable.COLUMN_MICE_COLOUR, Color.argb(255, 255, 255, 255));
                                    values.put(ProfilesTable.COLUMN_BACKGROUND_COLOUR, Color.argb(255, 0, 0, 0));

                                    Uri uri = getActivity().getContentResolver().insert(MiceCatchContentProvider.PROFILES_CONTENT_URI, values);

                                    if (uri == null) {
                                        // failed to insert the name
                                        throw new Exception("profile not created");
                                    } else {
                                        // The inserted row's id is read from the last path segment
                                        // of the returned URI.
                                        String lastPathSegment = uri.getLastPathSegment();
                                        // the last path segment is -1 if the insert failed
                                        if ("-1".equals(lastPathSegment)) {
                                            // failed to insert the name
                                            throw new Exception("profile not created");
                                        } else {
                                            // insert was successful
                                            profileId = lastPathSegment;
                                        }
                                    }
                                }
                                // save the image
                                ContentValues valuesAdd = new ContentValues();
                                // A separate ContentValues holds only the picture column. The row
                                // is selected by newName because by now it carries the new name.
                                boolean saveImage = savePicture(profileId, valuesAdd);
                                if (saveImage) {
                                    getActivity().getContentResolver().update(MiceCatchContentProvider.PROFILES_CONTENT_URI,
                                            valuesAdd, ProfilesTable.COLUMN_NAME + "=?", new String[]{newName});
                                }
                            } else {
                                //update
                                // A picture still waiting to be written means that the write failed.
                                if (!savePicture(profileId, values) && isImageUpdated && profileBitmap != null) {
                                    throw new Exception("picture not saved");
                                }
                                // Selects by the old name, because these values may change the
                                // name.
                                getActivity().getContentResolver().update(MiceCatchContentProvider.PROFILES_CONTENT_URI,
                                        values, ProfilesTable.COLUMN_NAME + "=?", new String[]{profile.name});
                            }

                            // The saved name becomes the current profile, so the next loadProfile
                            // finds the renamed or inserted row.
                            SharedPrefUtils.setProfileName(getActivity(), newName);
                        } catch (Exception e) {
                            return e;
                        }
                        return null;
                    }

                    protected void onPostExecute(Exception e) {
                        super.onPostExecute(e);
                        // On failure every control and the delete button come back and the dialog
                        // stays open, so the user can retry.
                        if (e != null) {
                            okButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            updatePhotoButton.setEnabled(true);
                            nameEditText.setEnabled(true);
                            if (dialogType == DIALOG_TYPE_EDIT) {
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                            if (progressLayout != null) {
                                progressLayout.setVisibility(View.GONE);
                            }
                            Toast.makeText(getActivity(), R.string.profile_not_saved, Toast.LENGTH_SHORT).show();
                        } else {
                            // The listener is told before the dialog closes, so the host can
                            // reload the profile.
                            listener.onProfileChanged();
                            if (progressLayout != null) {
                                progressLayout.setVisibility(View.GONE);
                            }
                            // While paused, dismissing is left to onResume through isSaved.
                            if (isResumed) {
                                dismiss();
                            }
                            isSaved = true;
                        }
                    }
                }.execute();
            }
        } else if (view.getId() == R.id.cancelButton) {
            // Closes without saving; a picked image stays unwritten and nothing in the provider
            // changes.
            dismiss();
        }
    }

    /**
     * Writes profile.picture (resized to at most 800) to "<id>" and profileBitmap (at most 1280)
     * to "<id>_f" in the app folder, then puts the id into the picture file name column. For id
     * "7" the files are "7" and "7_f". Returns true only when both writes succeed; with no new
     * image, no picture or an exception it returns false and adds nothing to aValues.
     */
    private boolean savePicture(String profileId, ContentValues aValues) {
        if (isImageUpdated) {
            if (profile.picture != null) {
                try {
                    final File appFolder = FileUtils.getAppFolder(getActivity());
                    final File pictureFile =
                            new File(appFolder.getAbsolutePath(), profileId);
                    final File fullPictureFile =
                            new File(appFolder.getAbsolutePath(), profileId + "_f");
                    // save normal sized picture
                    FileUtils.saveBitmap(profile.picture, pictureFile.getAbsolutePath());
                    // save full sized picture
                    FileUtils.saveBitmap(profileBitmap, fullPictureFile.getAbsolutePath());

                    // update the image filename
                    aValues.put(ProfilesTable.COLUMN_PICTURE_FILE_NAME, profileId);
                    // Reached only after both writes succeed; if either throws, the bitmap stays
                    // set, which the update branch reads as a failed write.
                    profileBitmap.recycle();
                    profileBitmap = null;
                    return true;
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }
        }
        return false;
    }

    /**
     * Removes "<id>" and "<id>_f". Returns the first File.delete's result, which is false when the
     * file does not exist.
     */
    private boolean deleteImage() {
        // delete image from the file system
        final File appFolder = FileUtils.getAppFolder(getActivity());
        final File pictureFile =
                new File(appFolder.getAbsolutePath(), profile.id);
        // Only the first delete result is returned; the second file's result is ignored.
        final boolean result = pictureFile.delete();
        new File(appFolder.getAbsolutePath(), profile.id + "_f").delete();
        return result;
    }

    /**
     * Call intent to select picture from storage
     */
    public void selectProfileImage() {
        // ACTION_GET_CONTENT with an image MIME type lets any app that offers images answer.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // Started from the fragment so the result comes back to this fragment's
            // onActivityResult with the same request code.
            startActivityForResult(intent, SELECT_PHOTO_INTENT);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the request.
            Toast.makeText(getActivity(), R.string.no_such_activity, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * handle response from the image select intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker or any other request code leaves the current image unchanged.
        if (requestCode == SELECT_PHOTO_INTENT && resultCode == Activity.RESULT_OK) {
            // image has been selected
            if (intent == null) {
                Toast.makeText(getActivity(), R.string.cannot_open_image, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Reads the whole chosen image into memory; any exception while opening,
                    // reading or decoding is only logged and the previous image stays.
                    byte[] bytesFromInputStream =
                            GraphicsUtils.bytesFromInputStream(getActivity().getContentResolver().openInputStream(intent.getData()));
                    updateProfileImage(bytesFromInputStream);
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }
        }
    }

    /**
     * Decodes the bytes twice, once resized with limits 1280 for the "_f" file and once with
     * limits 800 for profile.picture, then shows a 220x220 centre-cropped thumbnail. Nothing is
     * written until OK is pressed.
     */
    private void updateProfileImage(byte[] pictureBytes) {
        // set a very large bitmap for saving and re-editing
        profileBitmap = GraphicsUtils.getResizedBitmap(
                BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length), 1280, 1280);

        // set a large bitmap for editing
        profile.picture = GraphicsUtils.getResizedBitmap(BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length), 800, 800);
        // set a smaller bitmap for display (actual sized thumbnail)
        imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(profile.picture, 220, 220));
        // Makes the next save write the picture files.
        isImageUpdated = true;
    }

    /**
     * Must be implemented by the host activity; onAttach casts it and onClick calls it after a
     * delete or a successful save.
     */
    public interface ProfileDialogListener {
        void onProfileChanged();
    }

}
