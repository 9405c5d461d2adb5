/*
 * Runs the main menu screen: a game picker, sound and camera toggles, a start button and a
 * swipeable gallery of saved pictures. The host activity must implement MainListener; it is cast
 * in onAttach and receives start, share, gallery-open and click-counter calls. Toggles and the
 * game choice are written straight to SharedPrefUtils, and updateSettings redraws each on/off
 * button pair from the stored values. With picture taking on, starting a game first asks for the
 * camera permission and resumes in onRequestPermissionsResult. The gallery adapter is rebuilt by
 * refreshPager after deletions or a granted image permission, so the pager reflects the file list
 * at that moment.
 */
package com.tortavio.ghostmicecatgame.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.model.CatProfile;
import com.tortavio.ghostmicecatgame.model.Settings;
import com.tortavio.ghostmicecatgame.ui.MainActivity;
import com.tortavio.ghostmicecatgame.utils.CameraUtils;
import com.tortavio.ghostmicecatgame.utils.GraphicsUtils;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "MainFragmentTag";
	/**
	 * Request code passed with the camera permission request; its result resumes the start-game
	 * flow.
	 */
	private static final int REQUEST_START = 834;
	/**
	 * A granted result for this code rebuilds the gallery pager.
	 */
	private static final int REQUEST_LOAD_IMAGES = 835;

	/**
	 * The host activity, set in onAttach; it is null before attach, so calls through it assume the
	 * fragment is attached.
	 */
	private MainListener listener;
	private GalleryAdapter galleryAdapter;
	private ViewPager galleryPager;
	private View cameraButton, cameraOffButton;
	private View soundButton, soundOffButton;
	/**
	 * Snapshot of stored settings; the start button reads takePicture from it, and every toggle
	 * replaces it with a fresh copy from preferences.
	 */
	private Settings settings;
	private View pagerHint;
	private View galleryLayout;

	/**
	 * Holds only the most recently shown camera hint so hideCameraHint can dismiss it.
	 */
	private PopupWindow popupWindow;

	/**
	 * Arguments are an empty Bundle; nothing is read back from them.
	 */
	public static MainFragment getInstance() {

		Bundle args = new Bundle();
		MainFragment fragment = new MainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	//region ANDROID LIFECYCLE

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement MainListener.
		listener = (MainListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_main_alt, container, false);
		view.findViewById(R.id.startButton).setOnClickListener(this);
		view.findViewById(R.id.deleteGalleryButton).setOnClickListener(this);
		view.findViewById(R.id.shareGalleryButton).setOnClickListener(this);

		View catchMiceButton = view.findViewById(R.id.miceCatchTvButton);
		// This button may be absent from the layout, hence the null check; the other views are
		// assumed present.
		if (catchMiceButton != null) catchMiceButton.setOnClickListener(this);

		pagerHint = view.findViewById(R.id.pagerHint);
		galleryLayout = view.findViewById(R.id.galleryLayout);
		galleryPager = view.findViewById(R.id.galleryPager);

		soundButton = view.findViewById(R.id.soundButton);
		soundOffButton = view.findViewById(R.id.soundOffButton);
		cameraButton = view.findViewById(R.id.cameraButton);
		cameraOffButton = view.findViewById(R.id.cameraOffButton);
		soundButton.setOnClickListener(this);
		soundOffButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		cameraOffButton.setOnClickListener(this);

		Spinner spinner = view.findViewById(R.id.gamesSpinner);
		String [] options = getResources().getStringArray(R.array.games);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.game_item, options);
		adapter.setDropDownViewResource(R.layout.spiner_item);
		spinner.setAdapter(adapter);
		// The stored game is a spinner index into the games string array.
		int default_game = SharedPrefUtils.getGame(getActivity());
		// A launch with the "xmas" extra preselects game 3
		if(isAdded() && getActivity().getIntent() != null) {
			Bundle extras = getActivity().getIntent().getExtras();
			if(extras != null && extras.containsKey("xmas")) {
				default_game = SharedPrefUtils.GAME_TYPE_NEW_XMAS_MICE;
			}
		}
		// Selection is by position, so the games array order must match the GAME_TYPE constants,
		// as the xmas constant is used directly as an index above.
		spinner.setSelection(default_game);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if(getActivity() == null) return;

				// The chosen position is saved as the game type with no mapping.
				SharedPrefUtils.setGame(getActivity(), position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Must follow the findViewById calls above, because it sets visibility on the four toggle
		// buttons.
		updateSettings();

		refreshPager();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listener.onActivityCreated();

		// The hint shows only while the camera is off and the stored photo-hint flag is true;
		// settings was loaded by updateSettings in onCreateView.
		if(settings != null && settings.takePicture == 0 && getActivity() != null && SharedPrefUtils.getPhotoHint(getActivity())){
			showDelayedCameraHint();
		}
	}

	@Override
	public void onDestroyView() {
		// A hint still showing would leak its window.
		hideCameraHint();
		super.onDestroyView();
	}
	//endregion


	private void updateSettings(){
		if(getActivity() == null) return;

		settings = SharedPrefUtils.getSettings(getActivity());
		if(settings.takePicture > 0){
			cameraButton.setVisibility(View.VISIBLE);
			cameraOffButton.setVisibility(View.GONE);
		}
		else {
			cameraButton.setVisibility(View.GONE);
			cameraOffButton.setVisibility(View.VISIBLE);
		}

		if(settings.sound > 0){
			soundButton.setVisibility(View.VISIBLE);
			soundOffButton.setVisibility(View.GONE);
		}
		else{
			soundButton.setVisibility(View.GONE);
			soundOffButton.setVisibility(View.VISIBLE);
		}
	}

	private void showDelayedCameraHint(){
		// Posts to the main thread with a 2000 ms delay; the post is not cancelled, so
		// showCameraHint checks for a missing activity.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showCameraHint();
			}
		}, 2000);
	}

	private void showCameraHint(){
		if(getActivity() == null) return;

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.popup_camera_hint, null);

		// Outside-touchable with a background drawable so a tap elsewhere closes it; the y offset
		// of -250 pixels lifts it from below the camera-off button to sit over it.
		popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAsDropDown(cameraOffButton, 0, -250);

		// Auto-dismisses the hint 7000 ms after it appears.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideCameraHint();
			}
		}, 7000);
	}

	private void hideCameraHint(){

		// Exceptions from dismiss are swallowed so a late dismissal cannot crash the screen.
		if(popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private void refreshPager() {

		System.gc();
		// A new adapter rescans the image list in its constructor; it is built even without a
		// pager so later getCount and getImage calls have an adapter.
		galleryAdapter = new GalleryAdapter(getActivity());

		// The view may not have been created yet.
		if(galleryPager == null) return;

		galleryPager.setAdapter(galleryAdapter);

		// The whole gallery section is hidden when no images were found.
		if(galleryAdapter.getCount() > 0){
			galleryLayout.setVisibility(View.VISIBLE);
		}
		else{
			galleryLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.miceCatchTvButton) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.tortavio.micecatchtv")));
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.search_on_tv, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.startButton) {

			// With picture taking off, no camera permission is needed.
			if(settings.takePicture == 0){
				startGame();
			}
			else {
				if (permissionsNotGranted()) {
					requestPermissions(REQUEST_START);
				} else {
					startGame();
				}
			}
		} else if (v.getId() == R.id.deleteGalleryButton) {
			deletePicture();
			listener.increaseClickCounter();
		} else if (v.getId() == R.id.shareGalleryButton) {
			// Guards getImage against an empty list.
			if(galleryAdapter.getCount() == 0) return;
			listener.sharePicture(galleryAdapter.getImage(galleryPager.getCurrentItem()), MainActivity.SHARE_METHOD_SHARE_INTENT);
			listener.increaseClickCounter();
		} else if (v.getId() == R.id.soundButton){
			if(getActivity() == null) return;
			// Each toggle rereads stored settings, flips one field, saves and redraws; the visible
			// sound button means sound is on, so pressing it turns sound off.
			settings = SharedPrefUtils.getSettings(getActivity());
			settings.sound = 0;
			SharedPrefUtils.setSettings(getActivity(), settings);
			updateSettings();
		} else if (v.getId() == R.id.soundOffButton) {

			if(getActivity() == null) return;
			settings = SharedPrefUtils.getSettings(getActivity());
			settings.sound = 1;
			SharedPrefUtils.setSettings(getActivity(), settings);
			updateSettings();
		} else if (v.getId() == R.id.cameraButton) {
			if(getActivity() == null) return;
			settings = SharedPrefUtils.getSettings(getActivity());
			settings.takePicture = 0;
			SharedPrefUtils.setSettings(getActivity(), settings);
			updateSettings();
		} else if (v.getId() == R.id.cameraOffButton) {
			if(getActivity() == null) return;
			settings = SharedPrefUtils.getSettings(getActivity());
			settings.takePicture = 1;
			SharedPrefUtils.setSettings(getActivity(), settings);
			updateSettings();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_START: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Checks the camera permission again before starting.
					if(permissionsNotGranted()) {
						requestPermissions(REQUEST_START);
					}
					else {
						startGame();
					}
				}
				else {
					// On denial the game is not started; only an alert is shown.
					permissionAlert();
				}
			}
			break;

			case REQUEST_LOAD_IMAGES: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					refreshPager();
				}
			}
			break;
		}
	}

	private boolean storagePermissionsNotGranted() {
		if(getActivity() == null) return true;

		return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
	}

	private boolean permissionsNotGranted() {
		if(getActivity() == null) return true;

		return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Wraps Fragment.requestPermissions and asks for the camera only while it is missing; the
	 * answer arrives in onRequestPermissionsResult with the given code.
	 */
	private void requestPermissions(int callback) {
		if(getActivity() == null) return;

		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			requestPermissions(new String[]{Manifest.permission.CAMERA}, callback);
		}
	}

	public void permissionAlert() {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(R.string.permission_required));
		alert.setMessage(getString(R.string.permission_message));

		// The OK button only closes the dialog.
		alert.setPositiveButton("OK", null);
		alert.create().show();
	}

	private void startGame() {
		listener.onStartGame();
	}

	private void deletePicture() {

		// With no images no dialog is shown.
		if (galleryAdapter.getImages().isEmpty()) return;

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.delete_picture)
				.setMessage(getActivity().getString(R.string.delete_picture_message))
				.setNeutralButton(R.string.delete_all, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						deleteAllPictures();
					}
				})
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Deletes the image under the pager's current item at the moment Yes is
						// pressed.
						String path = galleryAdapter.getImage(galleryPager.getCurrentItem());

						if (path == null) return;

						File f = new File(path);
						if (f.exists() && f.delete()) {
							// The index is saved before refreshPager sets a new adapter. Example:
							// with 5 images at index 4, deleting leaves 4, index equals the count,
							// so index 3 is shown; at index 2, index 2 is kept and now shows the
							// following image.
							int currentItem = galleryPager.getCurrentItem();
							refreshPager();
							if (galleryAdapter.getCount() > 0) {
								if(currentItem < galleryAdapter.getCount()) {
									galleryPager.setCurrentItem(currentItem);
								}
								else if(currentItem == galleryAdapter.getCount()) {
									galleryPager.setCurrentItem(galleryAdapter.getCount() - 1);
								}
							}
						}
					}
				})
				.setNegativeButton(R.string.no, null)
				.create()
				.show();
	}

	private void deleteAllPictures() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.delete_all_pictures)
				.setMessage(getActivity().getString(R.string.delete_all_pictures_message))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removes the whole media storage folder, the folder included, then
						// rebuilds the empty gallery.
						deleteRecursive(CameraUtils.getMediaStorageFolder());
						refreshPager();
					}
				})
				.setNegativeButton(R.string.no, null)
				.create()
				.show();
	}

	/**
	 * Deletes depth first, children before their directory, because a directory must be empty to
	 * be deleted.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

	public void onFirstLoad(boolean refreshGallery){
		// The image list is rescanned only when refreshGallery is true. Otherwise the adapter from
		// onCreateView is kept.
		if(refreshGallery) refreshPager();

		// Jumps to the newest-last item: with 3 images, index is 3 and item 2 is selected.
		int index = galleryAdapter.getCount();
		if(galleryPager != null && galleryAdapter.getCount() > 0) galleryPager.setCurrentItem(index - 1);

		showPagerHint();
	}

	/**
	 * Restores the pager to the position the full gallery was closed on.
	 */
	public void onMainGalleryClosed(int lastPosition){
		if(galleryPager != null) galleryPager.setCurrentItem(lastPosition);
	}

	private void showPagerHint(){
		// The swipe hint appears only when there is more than one image, then fades and is hidden
		// when its animation ends.
		if(galleryAdapter.getCount() > 1 && pagerHint != null){

			pagerHint.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.hint_fade_out);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					pagerHint.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			pagerHint.startAnimation(anim);
		}
	}

	//region GALLERY

	private class GalleryAdapter extends PagerAdapter {

		private Context mContext;
		LayoutInflater inflater;
		/**
		 * Image paths from GraphicsUtils; a null result becomes an empty list, so getCount is zero
		 * rather than failing.
		 */
		List<String> galleryImages;

		public GalleryAdapter(Context context) {
			super();
			mContext = context;
			refreshImages();
		}

		public void refreshImages() {
			galleryImages = GraphicsUtils.getImageFilePathList();
			if (galleryImages == null)
				galleryImages = new ArrayList<>();
		}

		public List<String> getImages() {
			return galleryImages;
		}

		/**
		 * Inflates one page, sets its thumbnail from the path at position, adds it to the
		 * container and returns the view itself as the page key, which isViewFromObject compares
		 * by identity and destroyItem removes.
		 */
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View imageLayout = inflater.inflate(R.layout.item_gallery, container, false);
			ImageView image = imageLayout.findViewById(R.id.gameThumbnail);
			image.setImageBitmap(GraphicsUtils.getThumbnailForPath(getActivity(), galleryImages.get(position)));
			container.addView(imageLayout);

			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the full gallery at the pager's current item rather than this page's
					// position.
					listener.onShowGallery(galleryPager.getCurrentItem());
					listener.increaseClickCounter();
				}
			});

			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return galleryImages.size();
		}

		public String getImage(int pos) {
			return galleryImages.get(pos);
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Pages have no titles.
			return "";
		}
	}

	//endregion

	//region INTERFACE
	public interface MainListener {
		/**
		 * Called when the player starts a game, directly or after the camera permission is
		 * granted; the other methods are called after sharing, deleting, opening the gallery and
		 * from onActivityCreated.
		 */
		void onStartGame();
		void refreshProfile();
		CatProfile getCurrentProfile();
		/**
		 * This fragment passes MainActivity.SHARE_METHOD_SHARE_INTENT as the type.
		 */
		void sharePicture(String path, short type);
		void onShowGallery(int position);
		void onActivityCreated();
		void increaseClickCounter();
	}
	//endregion
}
