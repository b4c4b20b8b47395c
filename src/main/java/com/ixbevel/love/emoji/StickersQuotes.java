/*
 * Shows one fixed sticker category, entry 6 of the sticker resource arrays, as an image grid whose
 * cells are half the screen width, and shares a tapped sticker as a JPEG through a chooser.
 * onCreate builds the list of id strings "<prefix><n>" and hands it to the grid adapter, then sets
 * up a first-run tutorial overlay, a banner ad and the toolbar. A tap reads the sticker value from
 * the item view's tag, decodes that resource to a bitmap, writes it to external storage and shares
 * it through a FileProvider URI.
 */
package com.ixbevel.love.emoji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixbevel.love.emoji.adapter.StickerAdapter;
import com.ixbevel.love.emoji.holder.StickerTag;
import com.ixbevel.love.emoji.util.DisplayUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickersQuotes extends AppCompatActivity implements
		AdapterView.OnItemClickListener {

	private String categoryPrefix;
	private int stickerCount;
	private SharedPreferences prefs;
	/**
	 * Ids built by populateStickerIds and handed to the grid adapter.
	 */
	private ArrayList<String> stickerIds;
	private GridView stickersGrid;
	private  StickerAdapter gridAdapter;
	private RelativeLayout tutorialLayout;
	private String[] categoryNames;
	private int[] stickerCounts;
	private int selectedIndex = 0;
	private Toolbar toolbar;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickers_quotes_activity);
		this.categoryNames = this.getResources().getStringArray(
				R.array.Stickers_categories);
		// Index 6 is fixed, so this screen always shows that category, and both arrays need at
		// least 7 entries.
		this.categoryPrefix = this.categoryNames[6];
		this.stickerCounts = this.getResources().getIntArray(
				R.array.no_of_stickers);
		this.stickerCount = this.stickerCounts[6];

		this.stickerIds = new ArrayList<String>();
		// Must run after categoryPrefix and stickerCount are set and before setupGrid passes the
		// list to the adapter.
		this.populateStickerIds();
		this.stickersGrid = (GridView) this.findViewById(R.id.stickers_grid);
		this.tutorialLayout = (RelativeLayout) this
				.findViewById(R.id.tut_relative);
		this.setupGrid();
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		this.stickersGrid.setOnItemClickListener(this);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		// The flag is written before the overlay appears, so the tutorial shows only on the first
		// launch, even if the user leaves without closing it.
		if (!this.prefs.getBoolean("first_time", false)) {
			// show Tutorial and Put true in pref
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_time", true);
			editor.commit();
			this.tutorialLayout.setVisibility(View.VISIBLE);
		}
		this.findViewById(R.id.crossbutton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only hides the overlay; the preference was already set in onCreate.
						tutorialLayout.setVisibility(View.INVISIBLE);
					}
				});
		setupToolbar();
	}

	private void setToolbarTitle() {
		String tbTitle = "";
		// Known prefixes map to fixed titles; any other prefix leaves the title empty.
		if (categoryPrefix.equals("love_")) {
			tbTitle = "Love Stickers";
		}

		else if (categoryPrefix.equals("romantic_")) {
			tbTitle = "Romantic Stickers";
		}

		else if (categoryPrefix.equals("heart_")) {
			tbTitle = "Heart Stickers";
		}

		else if (categoryPrefix.equals("rose_")) {
			tbTitle = "Rose Stickers";
		}

		else if (categoryPrefix.equals("teddy_")) {
			tbTitle = "Teddy Stickers";
		}

		else if (categoryPrefix.equals("gif_")) {
			tbTitle = "Gif Stickers";
		}

		else if (categoryPrefix.equals("friendship_")) {
			tbTitle = "Friendship Stickers";
		}
		else if (categoryPrefix.equals("text_stickers_")) {
			tbTitle = "Text Stickers";
		}
		getSupportActionBar().setTitle(tbTitle);
	}

	private void populateStickerIds() {
		// Numbering starts at 1 and includes stickerCount, e.g. prefix "heart_" with count 3 gives
		// "heart_1", "heart_2", "heart_3"; a count of 0 leaves the list empty.
		for (int i = 1; i <= this.stickerCount; i++) {
			this.stickerIds.add(this.categoryPrefix + i);
		}
	}

	private void setupToolbar() {
		this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		setSupportActionBar(this.toolbar);

		this.setToolbarTitle();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	private void setupGrid() {
		// Both size arguments are half of DisplayUtils.getScreenWidth, e.g. 1080 gives 540 and
		// 540.
		this.gridAdapter = new StickerAdapter(this,
				android.R.layout.simple_list_item_1, this.stickerIds,
				DisplayUtils.getScreenWidth(this) / 2,
				DisplayUtils.getScreenWidth(this) / 2, stickerCount);
		// On newer devices the grid gets a swing-in animation half of the time
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if (Math.random() < 0.5) {
				final SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
						this.gridAdapter);
				// The animation adapter gets the grid reference before it becomes the grid's
				// adapter.
				swingBottomInAnimationAdapter.setAbsListView(this.stickersGrid);
				this.stickersGrid.setAdapter(swingBottomInAnimationAdapter);
			} else {
				this.stickersGrid.setAdapter(this.gridAdapter);
			}
		} else {
			this.stickersGrid.setAdapter(this.gridAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Expects the adapter to set a StickerTag on each item view; its sticker value is turned
		// into a string here and parsed as a resource id later.
		StickerTag tag = (StickerTag) view.getTag();
		this.shareSticker(String.valueOf(tag.getSticker()));
	}

	private void shareSticker(String stickerId) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");

		// The share link is added unless "disableLink" is stored as false; when the key is absent
		// it defaults to true.
		if (prefs.getBoolean("disableLink", true)) {
			intent.putExtra(Intent.EXTRA_TEXT, "- Share Via : \n"
					+ getString(R.string.share_bitly));
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// A null result means the write failed.
			File shareFile = this.saveStickerToFile(stickerId);
			if (shareFile == null) {
				Toast.makeText(this, "Error in sdcard", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The authority is the package name plus ".provider" and must match a declared
				// FileProvider whose paths cover the share directory.
				final Uri uri = FileProvider.getUriForFile(this,
						getApplicationContext().getPackageName() + ".provider",
						shareFile);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				// The file written is JPEG, so this replaces the PNG type set earlier.
				intent.setType("image/jpeg");
				startActivity(Intent.createChooser(intent, "Share with"));
			}
		} else {
			Toast.makeText(
					this,
					"Please Insert a sdcard to send this Sticker",
					Toast.LENGTH_SHORT).show();
		}

	}

	private File saveStickerToFile(String stickerNo) {

		final Bitmap bitmapImage = BitmapFactory.decodeResource(this.getResources(),
				Integer.parseInt(stickerNo));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting; the bytes are held in memory and written to the
		// file below.
		bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);

		File directory = new File(Environment.getExternalStorageDirectory()
				+ File.separator + ".Stickers for whatsapp");
		if (directory.exists()) {
			// File.delete removes a directory only when it is empty, and mkdirs then makes sure
			// the directory exists.
			directory.delete();
		}
		directory.mkdirs();
		File shareFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + ".Stickers for whatsapp" + File.separator
				+ "sticker" + stickerNo + ".jpg");

		try {
			// createNewFile leaves an existing file in place, and the stream then overwrites its
			// contents.
			shareFile.createNewFile();
			try (FileOutputStream outputStream = new FileOutputStream(
					shareFile)) {
				outputStream.write(stream.toByteArray());
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT)
					.show();
			// Returning null tells shareSticker not to build a URI.
			shareFile = null;
		}
		return shareFile;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.adView.resume();
	}

	@Override
	protected void onPause() {
		this.adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		this.adView.destroy();
		super.onDestroy();
	}

}
