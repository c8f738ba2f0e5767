/*
 * Runs the editing screen for the cut-out bitmap that CutPaste_Activity leaves in a static field.
 * The user can apply one of 23 ImageEffects presets or a brightness offset to the photo, or add
 * stickers to it. The toolbar buttons show one tool panel at a time: the effect strip, the frame
 * grid, the sticker strip or the brightness seek bar. Each sticker picked from the strip becomes a
 * StickerImageView child of the container, and its id is recorded so that all sticker handles can
 * be hidden together. Saving hides those handles, captures the container, trims its transparent
 * border, writes a JPEG to external storage, then opens Share_Activity and shows an interstitial
 * if one is loaded.
 */
package com.braranix.photocutpast.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.braranix.photocutpast.R;
import com.braranix.photocutpast.sticker.StickerLayout;
import com.braranix.photocutpast.utility.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.ImageEffects;
import unnamed.MultiTouchListener;
import unnamed.IconListAdapter;
import unnamed.StickerImageView;
import unnamed.StickerBaseView;
import unnamed.AppConstants;
import com.bumptech.glide.Glide;
import unnamed.FullScreenAdListener;
import unnamed.FullScreenAdRequest;
import unnamed.FullScreenAd;

public class NewActivity extends Activity implements View.OnClickListener {
    /**
     * Set by saveImageInCache to the absolute path of the latest save. Being static, it outlives
     * this instance and is readable from other classes.
     */
    public static String savedImagePath;
    /**
     * Holds the full, untrimmed capture of the sticker container from the last trimBitmap call.
     */
    public static Bitmap capturedBitmap;
    /**
     * Static so setStickerBitmap can reach it without an instance. It is null until onCreate
     * assigns it.
     */
    static StickerLayout stickerLayout;

    /**
     * Request code 1, passed by openGallery and matched in onActivityResult to load the picked
     * image.
     */
    private static int galleryRequestCode = 1;
    /**
     * Used only in onActivityResult, where results carrying this code are excluded from the
     * gallery branch.
     */
    public static int cropRequestCode = 100;
    LinearLayout galleryLayout;
    private StickerImageView currentSticker;
    // Image Effects

    private ImageView effectOriginalButton, effect1Button, effect2Button, effect3Button, effect4Button, effect5Button,
            effect6Button, effect7Button, effect8Button, effect9Button, effect10Button, effect11Button, effect12Button,
            effect13Button, effect14Button, effect15Button, effect16Button, effect17Button, effect18Button, effect19Button,
            effect20Button, effect21Button, effect22Button;
    private HorizontalScrollView effectScroll;
    private FullScreenAd adManager;
    private ImageView photoView;
    private ImageView effectButton;
    private ImageView stickerButton;
    private ImageView textButton;
    private ImageView brightnessButton;
    private ImageView saveButton;
    ImageView backButton;
    private FrameLayout testFrame;
    ImageView galleryImage;
    FrameLayout stickerContainer;
    /**
     * Filled by loadStickers. The frame grid's adapter is built from frameIds, which loadStickers
     * leaves empty.
     */
    private ArrayList<Integer> frameIds, spareIds, stickerIds;
    GridView frameGrid;
    HorizontalListView stickerList;
    IconListAdapter frameAdapter;
    private IconListAdapter stickerAdapter;
    private int selectedStickerRes;
    private int stickerViewId;
    SeekBar seekBar;
    /**
     * A 4x5 row-major matrix. Indexes 4, 9 and 14 are the offset columns of the red, green and
     * blue rows, and applyBrightness rewrites them in place on every seek-bar change.
     */
    public float[] colorMatrix = {
            1, 0, 0, 0, 0, //red
            0, 1, 0, 0, 0, //green
            0, 0, 1, 0, 0, //blue
            0, 0, 0, 1, 0 //alpha
    };
    /**
     * Every id given to a picked sticker is appended here, and nothing in this class removes
     * entries. hideControlItems walks this list.
     */
    private ArrayList<Integer> stickerViewIds = new ArrayList<>();
    private Boolean adShown = false;
    /**
     * Handed to each new StickerImageView so that a sticker can trigger hiding the controls of all
     * recorded stickers.
     */
    private StickerBaseView.HideControlsListener stickerHideListener = new StickerBaseView.HideControlsListener() {
        @Override
        public void onHideControls() {
            hideControlItems();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newactivity);
        // Fullscreen is requested after the layout is set, with both the flag and the mask set to
        // FLAG_FULLSCREEN.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // adManager must be created before loadAd runs, because loadAd dereferences it.
        adManager = createInterstitialAd();
        loadAd();
        // This must run before the two adapters below are built, since they take frameIds and
        // stickerIds.
        loadStickers();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        testFrame = (FrameLayout) findViewById(R.id.test);
        stickerContainer = (FrameLayout) findViewById(R.id.fl1);
        stickerContainer.setOnClickListener(this);
        frameAdapter = new IconListAdapter(this, frameIds);
        stickerAdapter = new IconListAdapter(this, stickerIds);
        galleryImage = (ImageView) findViewById(R.id.imggallery);
        photoView = (ImageView) findViewById(R.id.imageView);
        // Shows the bitmap that CutPaste_Activity left in its static croppedBitmap field. Touches
        // on this view go to MultiTouchListener.
        photoView.setImageBitmap(CutPaste_Activity.croppedBitmap);
        photoView.setOnTouchListener(new MultiTouchListener());
        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        galleryLayout.setOnClickListener(this);
        effectScroll = (HorizontalScrollView) findViewById(R.id.HL_Effact);
        stickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);
        // These set the icons that the sticker layout uses for its resize, remove and rotate
        // handles.
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);
        // Must follow the effectScroll lookup above, because setupEffectButtons ends by hiding
        // effectScroll.
        setupEffectButtons();
        frameGrid = (GridView) findViewById(R.id.frame_list);
        frameGrid.setAdapter(frameAdapter);
        stickerList = (HorizontalListView) findViewById(R.id.sticker_list);
        stickerList.setAdapter(stickerAdapter);
        // effect button click
        effectButton = (ImageView) findViewById(R.id.effect);
        // Each toolbar button makes its own panel visible and the other three invisible, so only
        // one panel shows at a time.
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectScroll.setVisibility(View.VISIBLE);
                frameGrid.setVisibility(View.INVISIBLE);
                stickerList.setVisibility(View.INVISIBLE);
                // seekBar is assigned further down in onCreate, but clicks only arrive after
                // onCreate returns, so it is set by then.
                seekBar.setVisibility(View.INVISIBLE);
                hideControlItems();
            }
        });
        // Sticker button click

        stickerButton = (ImageView) findViewById(R.id.sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerList.setVisibility(View.VISIBLE);
                frameGrid.setVisibility(View.INVISIBLE);
                effectScroll.setVisibility(View.INVISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                hideControlItems();
            }
        });
        // Sticker picked from the list: add it to the container with a random positive id

        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerList.setVisibility(View.INVISIBLE);
                currentSticker = new StickerImageView(NewActivity.this, stickerHideListener);
                selectedStickerRes = stickerIds.get(position);
                currentSticker.setImageResource(selectedStickerRes);
                // A negative id is negated, so -7 becomes 7. It is recorded in stickerViewIds so
                // hideControlItems can find this view again.
                Random rand = new Random();
                stickerViewId = rand.nextInt();
                if (stickerViewId < 0) {
                    stickerViewId = -stickerViewId;
                }
                currentSticker.setId(stickerViewId);
                stickerViewIds.add(stickerViewId);
                // Tapping a placed sticker shows its controls again. The other tool buttons and
                // Save hide them through hideControlItems.
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((StickerImageView) v).setControlItemsHidden(false);
                    }
                });
                // The sticker goes into stickerContainer rather than stickerLayout, so it is part
                // of the bitmap that trimBitmap captures on save.
                stickerContainer.addView(currentSticker);
                stickerList.setVisibility(View.GONE);
            }
        });
        // Text clicked action

        textButton = (ImageView) findViewById(R.id.text);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TextActivity.class);
                startActivity(intent);
            }
        });
        seekBar = (SeekBar) findViewById(R.id.seek1);
        brightnessButton = (ImageView) findViewById(R.id.brightness);
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideControlItems();
                seekBar.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.INVISIBLE);
                effectScroll.setVisibility(View.INVISIBLE);
                frameGrid.setVisibility(View.INVISIBLE);
                hideControlItems();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 100 here and subtracting 100 in applyBrightness cancel out, so the colour
                // offset equals the raw progress value.
                applyBrightness(photoView, progress + 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Control handles are hidden before trimBitmap reads the container's drawing
                // cache, so they are not drawn into the captured image.
                stickerLayout.getPreview();
                hideControlItems();
                effectScroll.setVisibility(View.INVISIBLE);
                stickerList.setVisibility(View.INVISIBLE);
                frameGrid.setVisibility(View.INVISIBLE);
                // The file is written synchronously before Share_Activity starts, so
                // savedImagePath already holds the new path when that screen opens. A failed write
                // stays on this screen.
                if (saveImageInCache(trimBitmap())) {
                    shareImage();
                }

            }
        });
    }

    /**
     * Requires onCreate to have run at least once, since stickerLayout is only assigned there.
     */
    static void setStickerBitmap(Bitmap bitmap) {
        stickerLayout.addStickerBitmap(bitmap);
    }

    /**
     * The share screen is started first, and the interstitial is then shown over it only if one
     * has already loaded.
     */
    private void shareImage() {
        Intent intent = new Intent(this, Share_Activity.class);
        startActivity(intent);
        showAd();
    }

    /**
     * Captures stickerContainer through its drawing cache and keeps the full capture in
     * capturedBitmap. It then returns a sub-bitmap bounded by the outermost pixels that are not
     * fully transparent, so empty margins are dropped.
     */
    private Bitmap trimBitmap() {
        stickerContainer.setDrawingCacheEnabled(true);
        Bitmap croppedBitmap = Bitmap.createBitmap(stickerContainer.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            croppedBitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        stickerContainer.setDrawingCacheEnabled(false);
        capturedBitmap = croppedBitmap;
        int top, bottom, left, right;
        // left and top stay 0 throughout the scan, so x - left is x and y - top is y. The real
        // bounds are kept as minima in minLeft, right, minTop and bottom.
        top = left = 0;
        int height = croppedBitmap.getHeight();
        int width = croppedBitmap.getWidth();
        bottom = height;
        right = width;
        int minLeft = width;
        int minTop = height;
        // Checks every pixel in column-major order, which costs one getPixel call per pixel. right
        // and bottom end up as the count of fully transparent columns or rows beyond the last
        // drawn one.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // if not alpha channel
                if (croppedBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    // this column has some thing printed on it
                    if (x - left < minLeft) {
                        minLeft = x - left;
                    }
                    // right boundary
                    if (width - x - 1 < right) {
                        // For example, with width 10 and drawn pixels only in columns 2 to 6,
                        // column 6 gives 10 - 6 - 1 = 3 empty columns on the right.
                        right = width - x - 1;
                    }
                    // top bound
                    if (y - top < minTop) {
                        minTop = y - top;
                    }
                    // bottom
                    if (height - y - 1 < bottom) {
                        bottom = height - y - 1;
                    }
                }
            }
        }
        left = minLeft;
        top = minTop;
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // Continuing that example, left is 2 and right is 3, so the width is 10 - 2 - 3 = 5, which
        // covers columns 2 to 6. Rows are cropped the same way using top and bottom.
        Bitmap bitmap = Bitmap.createBitmap(croppedBitmap, left, top, width - left - right, height - top - bottom);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into a folder under external storage and announces it to the
     * media scanner. Returns true on success, or false after a toast if any step throws.
     */
    private boolean saveImageInCache(Bitmap bitmap) {
        // save photo code
        Log.v("TAG", "saveImageInCache is called");
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/" + AppConstants.folderName);
        // mkdirs also creates any missing parent folders. Its return value is not checked, so a
        // failure to create the folder only shows up when the stream opens below.
        dir.mkdirs();
        // Names have one-second resolution, so two saves within the same second produce the same
        // file name and the later write replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = AppConstants.filePrefix + timeStamp + ".jpeg";
        File file = new File(dir, fileName);
        String uri = "file://" + sdCard.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        // The path is set before the write, so it holds this name even if compressing or writing
        // fails below. A failure shows a toast and returns false.
        savedImagePath = sdCard.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        Log.d("cache uri=", uri);
        // try-with-resources closes the stream on both the success path and the exception path.
        try (OutputStream fOutputStream = new FileOutputStream(file)) {
            // Quality is 100, the highest. JPEG stores no alpha, so any transparent pixels in the
            // trimmed bitmap lose their transparency in the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            fOutputStream.flush();
            // The scan broadcast asks the media scanner to index the new file so gallery apps can
            // list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save the image", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Builds the id lists used by the two adapters. stickerIds gets sticker1 to sticker30 in
     * order, which is the order the strip shows and the position mapping used in onItemClick.
     * frameIds and spareIds are created empty.
     */
    private void loadStickers() {
        frameIds = new ArrayList<Integer>();
        spareIds = new ArrayList<Integer>();
        stickerIds = new ArrayList<Integer>();
        stickerIds.add(R.drawable.sticker1);
        stickerIds.add(R.drawable.sticker2);
        stickerIds.add(R.drawable.sticker3);
        stickerIds.add(R.drawable.sticker4);
        stickerIds.add(R.drawable.sticker5);
        stickerIds.add(R.drawable.sticker6);
        stickerIds.add(R.drawable.sticker7);
        stickerIds.add(R.drawable.sticker8);
        stickerIds.add(R.drawable.sticker9);
        stickerIds.add(R.drawable.sticker10);
        stickerIds.add(R.drawable.sticker11);
        stickerIds.add(R.drawable.sticker12);
        stickerIds.add(R.drawable.sticker13);
        stickerIds.add(R.drawable.sticker14);
        stickerIds.add(R.drawable.sticker15);
        stickerIds.add(R.drawable.sticker16);
        stickerIds.add(R.drawable.sticker17);
        stickerIds.add(R.drawable.sticker18);
        stickerIds.add(R.drawable.sticker19);
        stickerIds.add(R.drawable.sticker20);
        stickerIds.add(R.drawable.sticker21);
        stickerIds.add(R.drawable.sticker22);
        stickerIds.add(R.drawable.sticker23);
        stickerIds.add(R.drawable.sticker24);
        stickerIds.add(R.drawable.sticker25);
        stickerIds.add(R.drawable.sticker26);
        stickerIds.add(R.drawable.sticker27);
        stickerIds.add(R.drawable.sticker28);
        stickerIds.add(R.drawable.sticker29);
        stickerIds.add(R.drawable.sticker30);
    }

    /**
     * Finds the original-image button and the 22 effect buttons and makes this activity their
     * click handler. Each button previews its own preset on itself, and onClick routes it to
     * photoView by view id.
     */
    private void setupEffectButtons() {
        effectOriginalButton = (ImageView) findViewById(R.id.ef_original);
        effectOriginalButton.setOnClickListener(this);
        effect1Button = (ImageView) findViewById(R.id.ef1);
        effect1Button.setOnClickListener(this);
        effect2Button = (ImageView) findViewById(R.id.ef2);
        effect2Button.setOnClickListener(this);
        effect3Button = (ImageView) findViewById(R.id.ef3);
        effect3Button.setOnClickListener(this);
        effect4Button = (ImageView) findViewById(R.id.ef4);
        effect4Button.setOnClickListener(this);
        effect5Button = (ImageView) findViewById(R.id.ef5);
        effect5Button.setOnClickListener(this);
        effect6Button = (ImageView) findViewById(R.id.ef6);
        effect6Button.setOnClickListener(this);
        effect7Button = (ImageView) findViewById(R.id.ef7);
        effect7Button.setOnClickListener(this);
        effect8Button = (ImageView) findViewById(R.id.ef8);
        effect8Button.setOnClickListener(this);
        effect9Button = (ImageView) findViewById(R.id.ef9);
        effect9Button.setOnClickListener(this);
        effect10Button = (ImageView) findViewById(R.id.ef10);
        effect10Button.setOnClickListener(this);
        effect11Button = (ImageView) findViewById(R.id.ef11);
        effect11Button.setOnClickListener(this);
        effect12Button = (ImageView) findViewById(R.id.ef12);
        effect12Button.setOnClickListener(this);
        effect13Button = (ImageView) findViewById(R.id.ef13);
        effect13Button.setOnClickListener(this);
        effect14Button = (ImageView) findViewById(R.id.ef14);
        effect14Button.setOnClickListener(this);
        effect15Button = (ImageView) findViewById(R.id.ef15);
        effect15Button.setOnClickListener(this);
        effect16Button = (ImageView) findViewById(R.id.ef16);
        effect16Button.setOnClickListener(this);
        effect17Button = (ImageView) findViewById(R.id.ef17);
        effect17Button.setOnClickListener(this);
        effect18Button = (ImageView) findViewById(R.id.ef18);
        effect18Button.setOnClickListener(this);
        effect19Button = (ImageView) findViewById(R.id.ef19);
        effect19Button.setOnClickListener(this);
        effect20Button = (ImageView) findViewById(R.id.ef20);
        effect20Button.setOnClickListener(this);
        effect21Button = (ImageView) findViewById(R.id.ef21);
        effect21Button.setOnClickListener(this);
        effect22Button = (ImageView) findViewById(R.id.ef22);
        effect22Button.setOnClickListener(this);
        ImageEffects.applyOriginal(effectOriginalButton);
        ImageEffects.applyEffect1(effect1Button);
        ImageEffects.applyEffect2(effect2Button);
        ImageEffects.applyEffect3(effect3Button);
        ImageEffects.applyEffect4(effect4Button);
        ImageEffects.applyEffect5(effect5Button);
        ImageEffects.applyEffect6(effect6Button);
        ImageEffects.applyEffect7(effect7Button);
        ImageEffects.applyEffect8(effect8Button);
        ImageEffects.applyEffect9(effect9Button);
        ImageEffects.applyEffect10(effect10Button);
        ImageEffects.applyEffect11(effect11Button);
        ImageEffects.applyEffect12(effect12Button);
        ImageEffects.applyEffect13(effect13Button);
        ImageEffects.applyEffect14(effect14Button);
        ImageEffects.applyEffect15(effect15Button);
        ImageEffects.applyEffect16(effect16Button);
        ImageEffects.applyEffect17(effect17Button);
        ImageEffects.applyEffect18(effect18Button);
        ImageEffects.applyEffect19(effect19Button);
        ImageEffects.applyEffect20(effect20Button);
        ImageEffects.applyEffect21(effect21Button);
        ImageEffects.applyEffect22(effect22Button);
        // The strip starts hidden, and the effect toolbar button makes it visible.
        effectScroll.setVisibility(View.GONE);
    }

    /**
     * Example: progress 30 arrives here as 130, so the red, green and blue offsets each become 30
     * and every colour channel is raised by 30. ColorMatrix results are clamped to 0..255, and the
     * alpha row is left unchanged.
     */
    private void applyBrightness(final ImageView imageView, int brightness) {
        colorMatrix[4] = brightness - 100;
        colorMatrix[9] = brightness - 100;
        colorMatrix[14] = brightness - 100;
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Looks up each recorded id inside stickerContainer. An id whose view is no longer there makes
     * findViewById return null, which fails the instanceof check and is skipped.
     */
    private void hideControlItems() {
        for (int i = 0; i < stickerViewIds.size(); i++) {
            View view = stickerContainer.findViewById(stickerViewIds.get(i));
            if (view instanceof StickerImageView) {
                ((StickerImageView) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Handles two results: request 200, which adds a sticker resource to stickerLayout, and the
     * gallery request, which loads the picked image into galleryImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK && requestCode == 200) {
            // Reads the int extra "res", which falls back to 0 if the extra is absent.
            stickerLayout.addStickerResource(data.getIntExtra("res", 0));
        } else if (resultCode == RESULT_OK && requestCode != cropRequestCode && requestCode == galleryRequestCode
                && data != null) {
            Uri src = data.getData();
            // Glide loads the picked content Uri into galleryImage. photoView is not changed here.
            Glide.with(this).load(src).into(galleryImage);
        }
    }

    /**
     * Shared click handler for the back button, the sticker container, all 23 effect buttons and
     * the gallery row, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.fl1:
                // Tapping an empty part of the container calls stickerLayout.getPreview, as the
                // Save button also does.
                stickerLayout.getPreview();
                break;
            case R.id.ef_original:
                ImageEffects.applyOriginal(photoView);
                break;
            case R.id.ef1:
                ImageEffects.applyEffect1(photoView);
                break;
            case R.id.ef2:
                ImageEffects.applyEffect2(photoView);
                break;
            case R.id.ef3:
                ImageEffects.applyEffect3(photoView);
                break;
            case R.id.ef4:
                ImageEffects.applyEffect4(photoView);
                break;
            case R.id.ef5:
                ImageEffects.applyEffect5(photoView);
                break;
            case R.id.ef6:
                ImageEffects.applyEffect6(photoView);
                break;
            case R.id.ef7:
                ImageEffects.applyEffect7(photoView);
                break;
            case R.id.ef8:
                ImageEffects.applyEffect8(photoView);
                break;
            case R.id.ef9:
                ImageEffects.applyEffect9(photoView);
                break;
            case R.id.ef10:
                ImageEffects.applyEffect10(photoView);
                break;
            case R.id.ef11:
                ImageEffects.applyEffect11(photoView);
                break;
            case R.id.ef12:
                ImageEffects.applyEffect12(photoView);
                break;
            case R.id.ef13:
                ImageEffects.applyEffect13(photoView);
                break;
            case R.id.ef14:
                ImageEffects.applyEffect14(photoView);
                break;
            case R.id.ef15:
                ImageEffects.applyEffect15(photoView);
                break;
            case R.id.ef16:
                ImageEffects.applyEffect16(photoView);
                break;
            case R.id.ef17:
                ImageEffects.applyEffect17(photoView);
                break;
            case R.id.ef18:
                ImageEffects.applyEffect18(photoView);
                break;
            case R.id.ef19:
                ImageEffects.applyEffect19(photoView);
                break;
            case R.id.ef20:
                ImageEffects.applyEffect20(photoView);
                break;
            case R.id.ef21:
                ImageEffects.applyEffect21(photoView);
                break;
            case R.id.ef22:
                ImageEffects.applyEffect22(photoView);
                break;
            case R.id.ll_gallery: {
                // From API 23 the storage permission is checked at run time. The gallery opens at
                // once only if the permission is already granted; otherwise the system request is
                // made with request code 3.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                        break;
                    }
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    }
                } else {
                    // Below API 23, permissions are granted at install time, so the gallery opens
                    // directly.
                    openGallery();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Picks from the external images collection, and the chosen Uri comes back through
     * onActivityResult under galleryRequestCode.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, galleryRequestCode);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    // create interstitial ad
    private FullScreenAd createInterstitialAd() {
        FullScreenAd interstitialAd = new FullScreenAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new FullScreenAdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadAd();
            }


        });
        return interstitialAd;
    }

    /**
     * Sends a request built with default options. It runs once in onCreate and again after each ad
     * closes.
     */
    private void loadAd() {
        FullScreenAdRequest adRequest = new FullScreenAdRequest.Builder().build();
        adManager.loadAd(adRequest);
    }

    /**
     * Does nothing when no ad has finished loading, so the share screen still opens without an ad.
     */
    private void showAd() {
        if (adManager != null && adManager.isLoaded()) {
            adManager.show();
        }
    }
}
