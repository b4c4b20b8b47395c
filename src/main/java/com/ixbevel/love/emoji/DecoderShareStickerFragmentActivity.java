/*
 * Lists one sticker category in a grid and shares the tapped sticker as a file through a chooser.
 * Intent extras set the name prefix, the count and GIF mode, and populateStickerNames turns them
 * into prefix1 to prefixN for an adapter that lays cells four across. A tap reads the StickerTag
 * from the cell and either copies a GIF resource or re-encodes a drawable as JPEG onto external
 * storage, then shares it through a FileProvider URI. The disableLink preference decides whether
 * share text is added, a first_time flag shows the tutorial overlay once, and the back key may
 * show a shared interstitial before finishing.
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
import android.view.MenuItem;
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
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This holds all the stickers of particular category.
 */
public class DecoderShareStickerFragmentActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {

    private Toolbar toolbar;
    /**
     * The category variable which stores the category of the sticker.
     */
    private String category;

    /**
     * The stickers grid that shows each stickers.
     */
    private GridView stickersGrid;

    /**
     * The sticker names.
     */
    private ArrayList<String> stickerNames;
    /**
     * Incremented by onBackPressed and also by the toolbar's up button, which routes through it,
     * and never reset.
     */
    private int backPressCount = 0;

    /**
     * The number of stickers in a particular category.
     */
    private int stickerCount;
    /**
     * Copied from the gifClicked extra. It makes a tap use shareGif instead of shareImage and
     * makes back finish without the interstitial.
     */
    private boolean isGifMode;
    /**
     * The sticker adapter.
     */
    private StickerAdapter stickerAdapter;

    /**
     * The preference object.
     */
    private SharedPreferences appPreferences;
    private AdView adView;

    /**
     * The shared preferences.
     */
    private SharedPreferences sharedPreferences;

    /**
     * The layout for tutorial screen.
     */
    private RelativeLayout tutorialLayout;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.decoder_activity_main);

        // This field and sharedPreferences both refer to the same default preferences file.
        appPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());


        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        // The count arrives as a string, for example "24" from the home screen's GIF button, and
        // parseInt throws if it is not a valid integer.
        stickerCount = Integer.parseInt(intent.getStringExtra("number"));
        isGifMode = intent.getBooleanExtra("gifClicked", false);
        stickerNames = new ArrayList<>();
        // This has to run after category and stickerCount are set, because the names are built
        // from them.
        populateStickerNames();

        stickersGrid = (GridView) findViewById(R.id.stickers_grid);
        tutorialLayout = (RelativeLayout) findViewById(R.id.tut_relative);
        // The grid is looked up before setupGrid attaches an adapter to it.
        setupGrid();


        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        stickersGrid.setOnItemClickListener(this);
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // The flag is committed before the overlay is made visible, so the tutorial appears on a
        // single launch even if it is never dismissed.
        boolean tutorialShown = sharedPreferences.getBoolean("first_time",
                false);
        if (!tutorialShown) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("first_time", true);
            editor.commit();

            tutorialLayout.setVisibility(View.VISIBLE);

        }

        findViewById(R.id.crossbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE stops drawing the overlay but keeps the space it takes in the layout.
                tutorialLayout.setVisibility(View.INVISIBLE);

            }
        });

        setupToolbar();

    }

    private void setTitleForCategory() {
        String title = "";
        // Category prefixes end with an underscore to match the sticker names, and any prefix not
        // listed leaves the title empty.
        if (category.equals("love_"))
            title = "Love Stickers";
        else if (category.equals("romantic_"))
            title = "Romantic Stickers";
        else if (category.equals("heart_"))
            title = "Heart Stickers";
        else if (category.equals("rose_"))
            title = "Rose Stickers";
        else if (category.equals("teddy_"))
            title = "Teddy Stickers";
        else if (category.equals("gif_"))
            title = "Gif Stickers";
        else if (category.equals("friendship_"))
            title = "Friendship Stickers";

        getSupportActionBar().setTitle(title);
    }

    private void populateStickerNames() {
        // Numbering starts at 1 and includes stickerCount: category love_ with count 3 yields
        // love_1, love_2 and love_3, and a count of 0 leaves the list empty.
        for (int i = 1; i <= stickerCount; i++) {
            stickerNames.add(category + i);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar first, because setTitleForCategory and the
        // display options below all go through getSupportActionBar.
        setSupportActionBar(toolbar);
        setTitleForCategory();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Setup grid.
     */
    private void setupGrid() {
        // Each cell's width and height are both a quarter of getScreenWidth, using integer
        // division, so a width of 1080 gives 270 by 270.
        stickerAdapter = new StickerAdapter(this,
                android.R.layout.simple_list_item_1, stickerNames,
                DisplayUtils.getScreenWidth(this) / 4,
                DisplayUtils.getScreenWidth(this) / 4, stickerCount);
        // The bottom-swing animation wrapper is used only on API 15 and up, and even then only on
        // about half of the launches, chosen by Math.random.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) && (Math.random() < 0.5)) {
            SwingBottomInAnimationAdapter adapter = new SwingBottomInAnimationAdapter(
                    stickerAdapter);

            // Assign the ListView to the AnimationAdapter so it can
            // observe scrolling and animate list items
            adapter.setAbsListView(stickersGrid);
            stickersGrid.setAdapter(adapter);
        } else {
            stickersGrid.setAdapter(stickerAdapter);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The sticker comes from the cell's tag, not from the position. In image mode its string
        // form has to parse as a resource id; in GIF mode it has to be a drawable name.
        StickerTag stickerTag = (StickerTag) view.getTag();

        if (!isGifMode)
            shareImage(String.valueOf(stickerTag.getSticker()));
        else
            shareGif(String.valueOf(stickerTag.getSticker()));


    }

    /**
     * Share gif.
     *
     * @param path the path
     */
    private void shareGif(String path) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/gif");


        Uri uri;

        // Adds the share text when disableLink is true or unset. The settings checkbox sets
        // disableLink to false when it is checked.
        if (sharedPreferences.getBoolean("disableLink", true)) {
            intent.putExtra(Intent.EXTRA_TEXT,
                    "- Share Via : \n" + getString(R.string.share_bitly));
        }
        String state = Environment.getExternalStorageState();

        // Storage is written only when its state is MEDIA_MOUNTED. Any other state shows the
        // insert-card toast instead.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File temp = copyGifToSdcard(path);

            // A null file means the copy failed. The helper has already shown its own toast, so
            // the user sees two messages.
            if (temp == null) {
                Toast.makeText(this, "Error in sdcard", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The authority is the package name plus .provider. It has to match a FileProvider
                // declared for the app, and the file has to lie in a path that provider exposes,
                // or getUriForFile throws.
                uri = FileProvider.getUriForFile(DecoderShareStickerFragmentActivity.this, getApplicationContext().getPackageName()
                                + ".provider", temp);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/gif");

                startActivity(Intent.createChooser(intent, "Share with"));

            }

        } else {
            Toast.makeText(this,
                    "Please Insert a sdcard to send this Sticker",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The Function for share particular image from sticker lists.
     *
     * @param path Path of the image.
     */
    private void shareImage(String path) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The type starts as PNG but is replaced with JPEG once the file is written, matching the
        // format saveStickerAsJpeg produces.
        intent.setType("image/png");


        Uri uri;

        if (sharedPreferences.getBoolean("disableLink", true)) {
            intent.putExtra(Intent.EXTRA_TEXT,
                    "- Share Via : \n" + getString(R.string.share_bitly));
        }
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File temp = saveStickerAsJpeg(path);

            if (temp == null) {
                Toast.makeText(this, "Error in sdcard", Toast.LENGTH_SHORT)
                        .show();
            } else {
                uri = FileProvider.getUriForFile(DecoderShareStickerFragmentActivity.this, getApplicationContext().getPackageName()
                                + ".provider", temp);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/jpeg");

                startActivity(Intent.createChooser(intent, "Share with"));

            }

        } else {
            Toast.makeText(this,
                    "Please Insert a sdcard to send this Sticker",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copy gif to sdcard.
     *
     * @param path Gif path in the resource.
     * @return the file
     */
    private File copyGifToSdcard(String path) {

        String FILENAME = "sharingGif";
        // The GIF always goes to the same file at the storage root, so each share overwrites the
        // previous one.
        File temp = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), FILENAME + ".gif");

        try {

            byte[] buffer = new byte[512000];
            int length = 0;

            // Resolves a drawable name such as gif_3 to its resource id. getIdentifier returns 0
            // when no such name exists.
            int stickerId = getResources().getIdentifier(path, "drawable", getPackageName());
            try (InputStream is = getResources().openRawResource(stickerId);
                 FileOutputStream fos = new FileOutputStream(temp)) {
                // Streams the raw bytes in chunks of up to 512000 until read returns -1, so the
                // GIF is copied byte for byte rather than decoded.
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
            }


        } catch (IOException exception) {
            Toast.makeText(this, "Error in sdcard access",
                    Toast.LENGTH_SHORT).show();
            exception.printStackTrace();

            // Returning null tells shareGif not to build a URI for a partial or absent file.
            temp = null;
        }

        return temp;

    }

    /**
     * The function to save the bitmap to the sdcard.
     *
     * @param path the path
     * @return the file
     */
    private File saveStickerAsJpeg(String path) {
        // Here the path string is a numeric resource id. It is decoded to a bitmap and compressed
        // fully in memory at JPEG quality 100 before any file is touched.
        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                Integer.parseInt(path));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File folder = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".Stickers for whatsapp");
        // Any existing folder is deleted, then mkdirs recreates the directory so it exists before
        // the file is opened.
        if (folder.exists())
            folder.delete();

        folder.mkdirs();
        // The name embeds the id, so sticker 42 becomes sticker42.jpg inside that folder. Opening
        // it with FileOutputStream replaces any earlier content.
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".Stickers for whatsapp" + File.separator
                + "sticker" + path + ".jpg");

        try {
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();

            f = null;
        }
        return f;
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.AppCompatActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so it shares the back counter and may show the
                // interstitial.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The banner follows the lifecycle: it resumes after super.onResume, pauses before
        // super.onPause and is destroyed before super.onDestroy.
        adView.resume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        backPressCount++;
        // In non-GIF mode the first press only tries the ad. If none is loaded nothing happens,
        // and a second press calls finish. GIF mode finishes on the first press.
        if (backPressCount == 1 && !isGifMode) {


            maybeShowInterstitial();
        } else
            finish();
    }

    public void maybeShowInterstitial() {
        // Shows the shared interstitial only when InterstitialAdManager reports one as loaded,
        // then calls its load with this activity. Otherwise it does nothing.
        if (InterstitialAdManager.isLoaded()) {
            InterstitialAdManager
                    .show();
            InterstitialAdManager.load(
                    this);

        }
    }
}
