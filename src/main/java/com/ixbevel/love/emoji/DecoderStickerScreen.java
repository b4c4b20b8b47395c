/*
 * Shows a column of category image buttons built from resource arrays chosen by the "type" intent
 * extra, reveals them one at a time with slide-in animations, and opens the sticker sharing screen
 * for the tapped category. onCreate must create the buttons before setupCategories tags them, and
 * both must finish before the background thread posts reveal messages by index to the main-thread
 * handler. Button ids start at 1 and follow array order, so onClick picks the category by id and
 * openStickerScreen picks the matching prefix and count through each button's tag. The screen also
 * hosts a banner ad, a rating dialog on the first back press, and analytics sessions tied to
 * onStart and onStop.
 */
package com.ixbevel.love.emoji;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class DecoderStickerScreen extends AppCompatActivity implements View.OnClickListener, Restartable {

	/**
	 * One button per category in resource array order; createCategoryButtons fills it, and
	 * setupCategories and the handler read it.
	 */
	ImageButton[] categoryButtons;
	/**
	 * Per-category prefix sent as the "category" extra, indexed by a button's tag.
	 */
	String[] categoryPrefixes;
	/**
	 * Per-category count sent as the "number" extra, parallel to categoryPrefixes.
	 */
	int[] stickerCounts;
	/**
	 * Loaded only when the screen type is "stickers".
	 */
	int[] serverStickerCounts;
	String screenType;
	/**
	 * Static, so every instance of this screen shares it; the latest createCategoryButtons call
	 * sets it, and the loops in setupCategories and animationRunner read it.
	 */
	public static int categoryCount;
	/**
	 * Next view id to assign; starting at 1 gives the first button id 1, which matches onClick's
	 * first case.
	 */
	int nextButtonId = 1;
	/**
	 * Counts back presses on this instance; only the first press can open the rating dialog.
	 */
	private int backPressCount;
	private SharedPreferences prefs;
	// Reveals the button at the given index, sliding in from alternating sides
	Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj holds the index as a string, e.g. "3", so it is parsed back to an int; 3 is
			// odd, so that button slides in from the left.
			int index = Integer.valueOf(String.valueOf(msg.obj));
			try {
				Animation inAnimation;
				if (index % 2 == 0) {
					inAnimation = AnimationUtils.loadAnimation(DecoderStickerScreen.this, R.anim.btn_fromright);
					categoryButtons[index].setAnimation(inAnimation);
					categoryButtons[index].setVisibility(View.VISIBLE);
					categoryButtons[index].startAnimation(inAnimation);
				} else {
					inAnimation = AnimationUtils.loadAnimation(DecoderStickerScreen.this, R.anim.btn_fromleft);
					categoryButtons[index].setAnimation(inAnimation);
					categoryButtons[index].setVisibility(View.VISIBLE);
					categoryButtons[index].startAnimation(inAnimation);
				}
			} catch (Exception e) {
				// A failure is only printed, so that button may stay hidden while later messages
				// are still handled.
				e.printStackTrace();
			}
		}
	};

	private AdView adView;
	private Toolbar toolbar;
	// Posts one reveal message per button, 200 ms apart
	Runnable animationRunner = new Runnable() {

		@Override
		public void run() {
			try {
				// Runs on the background thread started in onCreate; it never touches views and
				// reaches the main thread only through messages.
				for (int i = 0; i < categoryCount; i++) {
					// With 6 categories the last reveal is posted about 1000 ms after the first (5
					// gaps of 200 ms).
					final Message message = animationHandler.obtainMessage(1, "" + i);
					animationHandler.sendMessage(message);
					Thread.sleep(200);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

		// The up arrow enabled in initToolbar just finishes this screen.
		case android.R.id.home:
			handled = true;
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner is resumed, paused and destroyed along with the activity.
		adView.resume();
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public MenuInflater getMenuInflater() {

		return super.getMenuInflater();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decoder_stickers_sreen);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		ActivitySetup.apply(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The "stickers" value selects the sticker arrays and any other value the card arrays; the
		// extra must be present because both setup methods call equals on it.
		this.screenType = getIntent().getStringExtra("type");
		// Order matters: setupCategories tags the buttons created here, and the reveal thread
		// indexes the same array.
		createCategoryButtons(this.screenType);
		setupCategories(this.screenType);
		// The buttons start invisible, so they appear only as the reveal messages arrive.
		new Thread(animationRunner).start();
		adView.loadAd(new AdRequest.Builder().build());
		initToolbar();
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		setTitle("Category Screen");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public void onBackPressed() {

		// The first back press offers the rating dialog unless the app was already rated
		backPressCount++;
		// "rateapp" is set only by the "Love it!" button, so users who rated go straight back; a
		// second press after the dialog also leaves.
		if ((backPressCount == 1) && !prefs.getBoolean("rateapp", false)) {
			showRateDialog();
		} else {
			super.onBackPressed();
		}
	}

	public void showRateDialog() {
		try {
			// Any failure building or showing the dialog is caught and ignored.
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
			builder.setIcon(R.drawable.icon);

			builder.setTitle(getResources().getString(R.string.app_name)).setMessage(
					"We are constantly working to improve this app for you. \nIf you enjoy using " + getString(R.string.app_name)
							+ ", please take a moment to rate it. Thank You!").setCancelable(false)

					.setNegativeButton("Later", new DialogInterface.OnClickListener() {
						// "Later" only closes the dialog; backPressCount is already 1, so the next
						// back press leaves the screen.
						public void onClick(DialogInterface dialog, int id) {
						}
					}).setNeutralButton("Needs Work", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Builds an email to the app's feedback address with the app name in
							// the subject; "message/rfc822" aims the chooser at mail apps.
							Intent sendIntent = new Intent(Intent.ACTION_SEND);

							sendIntent.setType("message/rfc822");
							sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.email_id) });

							sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getResources().getString(R.string.app_name));
							startActivity(Intent.createChooser(sendIntent, "Choose"));
							dialog.cancel();
						}
					}).setPositiveButton("Love it!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// The flag is committed before the store launch, so the dialog stays
							// suppressed even when no store app can open the link.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("rateapp", true);
							editor.commit();
							// Opens this package's store listing through the market scheme;
							// without a handler the catch shows a toast instead.
							Intent i = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + getPackageName()));
							try {
								startActivity(i);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(DecoderStickerScreen.this, "No app store found", Toast.LENGTH_SHORT).show();
							}
							dialog.cancel();

						}
					});
			builder.create().show();
		} catch (Exception e) {

		}
	}

	@Override
	public ActionBar getSupportActionBar() {
		return super.getSupportActionBar();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

	}

	private void setupCategories(String type) {

		// Both branches tag button i with i; openStickerScreen uses that tag to index the prefix
		// and count arrays, so they must follow the order of the button name arrays.
		if (type.equals("stickers")) {

			this.categoryPrefixes = getResources().getStringArray(R.array.Stickers_categories);
			this.stickerCounts = getResources().getIntArray(R.array.no_of_stickers);
			for (int i = 0; i < categoryCount; i++) {
				this.categoryButtons[i].setTag(i);
			}

		}
		else {

			this.categoryPrefixes = getResources().getStringArray(R.array.cards_image_prefixs);
			this.stickerCounts = getResources().getIntArray(R.array.cards_image_numbers);
			for (int i = 0; i < categoryCount; i++) {
				this.categoryButtons[i].setTag(i);
			}

		}
	}

	private void createCategoryButtons(String type) {
		String[] buttonNames;
		if (type.equals("stickers")) {

			 buttonNames = getResources()
					.getStringArray(R.array.Stickers_categories_layoutbutton_names);
			
			 serverStickerCounts=getResources().getIntArray(R.array.Final_no_of_stickers_onServer);
		}
		else {
			buttonNames = getResources().getStringArray(R.array.Cards_categories_layoutbutton_names);
		}

		// The number of button names sets categoryCount; the prefix and count arrays are read at
		// the same positions, so each needs at least this many entries.
		categoryCount = buttonNames.length;

		this.categoryButtons = new ImageButton[categoryCount];
		
		final LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttons_container);

		for (int i = 0; i < categoryCount; i++) {
			categoryButtons[i] = new ImageButton(this);
			// Hidden until the animation handler reveals it.
			categoryButtons[i].setVisibility(View.INVISIBLE);
			categoryButtons[i]
					.setOnClickListener(this);
			categoryButtons[i].setBackgroundColor(Color.TRANSPARENT);
			// Ids are assigned in sequence, e.g. the third button gets id 3, which is how onClick
			// tells the categories apart.
			categoryButtons[i].setId(nextButtonId);
			nextButtonId++;
			
			setButtonDrawable(categoryButtons[i], buttonNames[i], i);

			buttonsLayout.addView(categoryButtons[i]);
		}
	}

	public void setButtonDrawable(ImageButton button, String buttonName, int index) {
		// Drawables are looked up by name as "<name>_normal" and "<name>_hover"; a missing name
		// gives id 0, and getDrawable then throws.
		int normalButtonId = getResources().getIdentifier(buttonName + "_normal", "drawable", getPackageName());
		int pressedButtonId = getResources().getIdentifier(buttonName + "_hover", "drawable", getPackageName());

		// mutate gives each button its own drawable state, so changes do not reach other users of
		// the same resource.
		Drawable normalDrawable = getResources().getDrawable(normalButtonId).mutate();
		Drawable pressedDrawable = getResources().getDrawable(pressedButtonId).mutate();
		StateListDrawable stateDrawable = new StateListDrawable();

		// StateListDrawable uses the first state that matches, so pressed must be added before
		// enabled or the hover image would never show.
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);

		button.setImageDrawable(stateDrawable);

	}

	@Override
	public void onClick(View v) {
		Log.d("check", "" + v.getId());

		// Only ids 1 to 6 act, each logging a fixed name and opening the sticker screen; any
		// higher id does nothing.
		switch (v.getId()) {
		case 1:
			Log.d("check", "" + v.getId());
			logCategoryEvent("Love");
			openStickerScreen(v);
			break;

		case 2:
			logCategoryEvent("Rose");
			openStickerScreen(v);
			break;
		case 3:
			logCategoryEvent("Teddy");
			openStickerScreen(v);
			break;
		case 4:
			logCategoryEvent("Chocolate");
			openStickerScreen(v);
			break;
		case 5:
			logCategoryEvent("Heart");
			openStickerScreen(v);
			break;
		case 6:
			logCategoryEvent("Halloween");
			openStickerScreen(v);
			break;

		default:
			break;
		}
	}

	public void logCategoryEvent(String category) {
		// Logs a "category" event with the name as a parameter, then ends the timed event of the
		// same name.
		Map<String, String> stickerParams = new HashMap<String, String>();
		stickerParams.put("category", category);
		FlurryAgent.logEvent("category", stickerParams);
		FlurryAgent.endTimedEvent("category");
	}

	private void openStickerScreen(View src) {
		// Always sends type "stickers" and value false, whatever screenType is; a tag of 2 picks
		// categoryPrefixes[2] and stickerCounts[2], and the count is sent as a string.
		Intent i = new Intent(this, DecoderShareStickerFragmentActivity.class);
		i.putExtra("type", "stickers");
		i.putExtra("category", categoryPrefixes[Integer.valueOf(src.getTag().toString())]);
		i.putExtra("number", "" + stickerCounts[Integer.valueOf(src.getTag().toString())]);
		i.putExtra("value", false);
		
		startActivity(i);
	}

	@Override
	public void restartActivity() {
		// Relaunches with the same intent, so a fresh onCreate rebuilds the screen from the same
		// "type" extra.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opens in onStart and closes in onStop, so it covers the time the
		// screen is visible.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
