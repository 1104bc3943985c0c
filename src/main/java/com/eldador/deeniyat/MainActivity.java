/*
 * Shows a book of page images as a full-screen reader. The images come from assets through a
 * shared image loader, one per ViewPager page, and page numbers run backwards, so page 1 sits at
 * the last adapter position. Tapping a page toggles a menu with a page slider, a go-to-page field,
 * and bookmark, share, brightness and exit buttons; the pager's page-change listener and the
 * slider's change listener keep the slider, the field, the pager and currentPage in step.
 * Bookmarks, a night-mode flag and the last page live in default shared preferences, read in
 * onCreate and written in onPause. Banner and interstitial ads start ten seconds after creation,
 * and their pending work sits on adHandler so lifecycle callbacks can clear it.
 */
package com.eldador.deeniyat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * The activity is its own click listener for the five menu buttons, and onClick tells them apart
 * by view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    FancyButton bookmarks, share, exitBtn, addBookmark, brightness;
    SeekBar pageSlider,brightnessSlider;
    RelativeLayout pageSliderHolder,brightnessHolder;
    CoordinatorLayout coordinatorLayout;
    CustomPagerAdapter mCustomPagerAdapter;
    /**
     * currentPage is a 1-based page number, 0 until the intent or the slider sets it, and
     * totalPages is the page count; page n sits at adapter position totalPages - n.
     */
    int currentPage,totalPages;
    private ImageLoader imageLoader;
    ViewPager mViewPager;
    /**
     * menuVisible follows the tap toggle, not the screen: onPageScrolled clears it while the menu
     * is still shown and hides the menu only later.
     */
    boolean menuVisible = false;
    ImageView scrollImage;
    Animation fade_out, back_forth,fade_in,shake;
    /**
     * mExitOnBackPress is true only in the two seconds after a first back press; nightMode comes
     * from the "prefNight" preference and selects inverted page images.
     */
    boolean  mExitOnBackPress,nightMode;
    List<String> imgList;
    /**
     * Entries have the form "Page n", are kept unique by the add button and are saved as a set in
     * onPause.
     */
    ArrayList<String> bookmarkList;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    LinearLayout buttonHolder,adHolder;
    private AdRequest adRequest;
    private AdRequest adRequest2;
    private AdListener interstitialAdListener;
    private EditText currentPageEdit;
    private SimpleTooltip tooltip;
    // Holds the delayed ad setup and interstitial shows, so that onPause and onDestroy can drop them.
    private Handler adHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadAnimations();
        String action = getIntent().getAction();
        // The starting page comes from the intent only when its action contains "resume";
        // otherwise currentPage stays 0, which initializeComponents treats as page 1.
        if((action!=null) && action.contains("resume")){
            currentPage = getIntent().getIntExtra("lastPage",0);
        }
        // These three calls must run before initializeComponents, which reads nightMode,
        // totalPages, imgList and currentPage to size the slider, build the pages and pick the
        // starting page.
        loadSharedSettings();
        getImages();
        initializeComponents();
        scrollImage.startAnimation(back_forth);
        tooltip = new SimpleTooltip.Builder(this)
                .anchorView(pageSliderHolder)
                .text("Tap screen to show/hide menu")
                .gravity(Gravity.TOP)
                .animated(true)
                .transparentOverlay(true)
                .build();
        tooltip.show();
        // After 3 seconds the scroll hint, the menu and the tooltip go away, leaving only the
        // page; menuVisible is already false, so the next tap shows the menu again.
        scrollImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollImage.startAnimation(fade_out);
                scrollImage.setVisibility(View.GONE);
                buttonHolder.startAnimation(fade_out);
                buttonHolder.setVisibility(View.GONE);
                pageSliderHolder.startAnimation(fade_out);
                pageSliderHolder.setVisibility(View.GONE);
                tooltip.dismiss();
            }
        }, 3000);
        // Ads are set up only 10 seconds after start, unless the activity is destroyed first.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAdmob();
            }
        },10000);
    }

    /**
     * Runs once, from the delayed task in onCreate, so mAdView and mInterstitialAd stay null until
     * then; this is why the lifecycle methods check them for null.
     */
    private void setupAdmob() {
        //----- Ads Stuff-----------
        mAdView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .build();

        // The banner holder stays hidden until an ad loads; each failure hides it again and
        // retries the same request 30 seconds later, repeating for as long as loads fail.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adHolder.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
                mAdView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdView.loadAd(adRequest);
                    }
                },30*1000);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adHolder.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        adRequest2 = new AdRequest.Builder()
                .build();
        // Load and close events form a cycle: every load schedules a show through
        // showInterstitialAd, and closing the shown ad starts the next load.
        interstitialAdListener = new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(adRequest2);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showInterstitialAd();
            }
        };
        mInterstitialAd.setAdListener(interstitialAdListener);
        // Load ad
        mInterstitialAd.loadAd(adRequest2);
    }

    /**
     * The show is posted on adHandler instead of run at once, so 180 seconds pass between a load
     * and its display, and onPause or onDestroy can cancel it.
     */
    private void showInterstitialAd() {
        //----------Interstitial AD-------------------
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.show();
            }
        },180*1000);
        //----------Interstitial AD-------------------
    }

    /**
     * Binds the views and wires both sliders, the page field, the buttons and the pager; it
     * depends on totalPages and imgList from getImages and on currentPage being set.
     */
    private void initializeComponents() {
        buttonHolder = (LinearLayout) findViewById(R.id.buttonLayout);
        adHolder = (LinearLayout) findViewById(R.id.adHolder);
        adHolder.setVisibility(View.GONE);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        brightnessHolder = (RelativeLayout)findViewById(R.id.brightnessHolder);
        brightnessHolder.setVisibility(View.GONE);
        brightnessSlider = (SeekBar)findViewById(R.id.brightnessSlider);
        brightnessSlider.setMax(255);
        int currBrightnessValue = -1;
        try {
            // If the brightness setting cannot be read, the exception is caught and the start
            // value of -1 is what reaches setProgress.
            currBrightnessValue = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException e) {

        }
        brightnessSlider.setProgress(currBrightnessValue);
        brightnessSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // On Android 6.0 and later, writing system settings needs the user's grant;
                // without it every slider move only shows the request Snackbar and changes
                // nothing.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkMMPermission()){
                    getMMPermissions();
                }
                else {
                    // One value drives both the system setting (0..255) and this window's
                    // brightness (0..1): progress 128 gives 128 / 255, about 0.50.
                    float brightness = ((float) progress) / 255;
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = brightness;
                    getWindow().setAttributes(lp);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        pageSliderHolder = (RelativeLayout) findViewById(R.id.pageSliderHolder);
        pageSlider = (SeekBar) findViewById(R.id.seekBar);
        // Progress p stands for page p + 1, so the range 0..totalPages - 1 covers every page.
        pageSlider.setMax(totalPages - 1);
        pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With 100 pages, progress 0 shows "1/100", sets currentPage to 1 and moves the
                // pager to position 99, whose image is "1.png".
                currentPageEdit.setText(String.valueOf(progress + 1) +"/"+String.valueOf(totalPages));
                currentPage = progress + 1;
                mViewPager.setCurrentItem(totalPages - currentPage);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        currentPageEdit = (EditText) findViewById(R.id.currentPageEdit);
        currentPageEdit.setText("1/"+String.valueOf(totalPages));
        // These calls stop the field from taking typed input; a tap opens the go-to-page dialog
        // instead.
        currentPageEdit.setFocusable(false);
        currentPageEdit.setKeyListener(null);
        currentPageEdit.setCursorVisible(false);
        currentPageEdit.setPressed(false);
        currentPageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText txtPage = new EditText(MainActivity.this);
                txtPage.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Go To Page:")
                        .setMessage("Enter Page Number")
                        .setView(txtPage)
                        .setPositiveButton("Go", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Empty input and numbers outside 1..totalPages leave the page as
                                // it is; a valid n goes to position totalPages - n, so page 5 of
                                // 100 goes to position 95.
                                if(!txtPage.getText().toString().isEmpty()){
                                    try {
                                        int x = Integer.valueOf(txtPage.getText().toString());
                                        if(x > 0 && x <= totalPages){
                                            mViewPager.setCurrentItem(totalPages - x);
                                        }
                                    } catch (NumberFormatException e) {
                                        // Too long for an int, so outside 1..totalPages as well.
                                    }
                                }
                            }
                        })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Do nothing.
                                    }
                                }).show();
            }
        });
        scrollImage = (ImageView) findViewById(R.id.scrollImage);
        // The button with id facebookBtn is the share button; onClick sends the current page image
        // to CropperActivity.
        share = (FancyButton) findViewById(R.id.facebookBtn);
        share.setOnClickListener(this);
        addBookmark = (FancyButton) findViewById(R.id.addBookmarkBtn);
        addBookmark.setOnClickListener(this);
        bookmarks = (FancyButton) findViewById(R.id.bookmarkBtn);
        bookmarks.setOnClickListener(this);
        brightness = (FancyButton)findViewById(R.id.brightnessBtn);
        brightness.setOnClickListener(this);
        exitBtn = (FancyButton) findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(this);
        mCustomPagerAdapter = new CustomPagerAdapter(this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the menu is up and the page slider is not held, a swipe hides the menu 3
                // seconds later; clearing menuVisible first stops the swipe's later scroll
                // callbacks from posting more hides.
                if(isMenuVisible() && !pageSlider.isPressed()){
                    menuVisible = false;
                    // This hide is posted on its own Handler, so clearing adHandler in onPause or
                    // onDestroy leaves it in place.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideMenu();
                        }
                    },3000);

                }
            }

            @Override
            public void onPageSelected(int position) {
                // Turns the position back into slider progress: position 95 of 100 gives 4, that
                // is page 5. The slider's listener then updates the field, currentPage and the
                // pager.
                pageSlider.setProgress(totalPages - position -1);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps one page built on each side of the current one, so a neighbour is ready when
        // swiped to.
        mViewPager.setOffscreenPageLimit(1);
        // The listener is attached before the starting page is set, so this jump can update the
        // slider. With no saved page the reader opens at position totalPages - 1, which is page 1.
        if(currentPage > 0) {
            mViewPager.setCurrentItem(totalPages - currentPage);
        }else {
            mViewPager.setCurrentItem(totalPages - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 is the request code getMMPermissions uses for the write-settings screen; the
        // toast shows when the user comes back without granting it.
        if(requestCode == 2 && !checkMMPermission()){
            Toast.makeText(getApplicationContext(),"Permission not given",Toast.LENGTH_LONG).show();
        }
    }

    private void loadAnimations() {
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        back_forth = AnimationUtils.loadAnimation(this, R.anim.back_forth);
    }
    /**
     * Reads the night flag and saved bookmarks. The stored set is copied into a new list, so later
     * additions leave the returned set alone, and list order is whatever the set yields.
     */
    private void loadSharedSettings() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        nightMode = sharedPref.getBoolean("prefNight",false);
        if(sharedPref.getStringSet("bookmarks",null) != null) {
            bookmarkList = new ArrayList<>(sharedPref.getStringSet("bookmarks", null));
        }
        else {
            bookmarkList = new ArrayList<>();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.facebookBtn){
            Intent i = new Intent(MainActivity.this, CropperActivity.class);
            // imgList is indexed by position, so position 99 of 100 sends "1.png".
            i.putExtra("img",imgList.get(mViewPager.getCurrentItem()));
            startActivity(i);

        }else if(v.getId() == R.id.addBookmarkBtn){
            // A bookmark names the page number, not the position: position 95 of 100 is saved as
            // "Page 5".
            int pgno = mViewPager.getCurrentItem();
            String tempMark = "Page "+ String.valueOf(totalPages - pgno);
            if(!bookmarkList.contains(tempMark)) {
                bookmarkList.add(tempMark);
                Toast.makeText(getApplicationContext(),"Bookmark added",Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(MainActivity.this,"Bookmark already exists",Toast.LENGTH_SHORT).show();
            }

        }else if (v.getId() == R.id.bookmarkBtn) {
            if(bookmarkList.size() == 0){
                Toast.makeText(getApplicationContext(),"No bookmarks saved",Toast.LENGTH_SHORT).show();
            }
            else {
                final Dialog dialog = new Dialog(MainActivity.this);
                View view = getLayoutInflater().inflate(R.layout.bookmark_list, null);
                ListView lv = (ListView) view.findViewById(R.id.listview);
                CustomDialogListAdapter myAdapter = new CustomDialogListAdapter(this, bookmarkList);
                lv.setAdapter(myAdapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Bookmarks are stored as "Page <number>"
                        int b = Integer.parseInt(bookmarkList.get(position).substring(5));
                        // "Page 12" parses to 12 because substring(5) skips "Page ", giving
                        // position totalPages - 12; the dialog stays open after the jump.
                        mViewPager.setCurrentItem(totalPages - b);
                    }
                });
                // The left-icon feature has to be requested before setContentView, and the icon is
                // set after the content.
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(view);
                dialog.setTitle("Bookmarks");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.bookmark);
                dialog.show();
            }
        }else if(v.getId() == R.id.brightnessBtn){

            // The button toggles the brightness panel on its own; hideMenu also closes it.
            if(brightnessHolder.getVisibility() == View.VISIBLE){
                brightnessHolder.setVisibility(View.GONE);
            }else{
                brightnessHolder.setVisibility(View.VISIBLE);
            }
        }
         else if (v.getId() == R.id.exitBtn) {
             finish();
        }
    }
    /**
     * Settings.System.canWrite exists only from Android 6.0; the brightness listener checks the
     * version before calling this.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkMMPermission() {
        return Settings.System.canWrite(getApplicationContext());
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getMMPermissions() {
        // The Snackbar stays up until its action is used. The action opens the system grant screen
        // for this package, and the answer returns to onActivityResult with code 2.
        if(!checkMMPermission()){
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "Please enable permission for brightness slider", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OKAY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            startActivityForResult(intent, 2);
                        }
                    });

            snackbar.show();
        }
    }

    private boolean isMenuVisible() {
        return menuVisible;
    }
    /**
     * Loads no image itself: it sets up the shared image loader that the adapter uses and builds
     * the list of page file names.
     */
    private void getImages() {

        // Create global configuration and initialize ImageLoader with this config
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        // The page count is a string resource parsed as an integer.
        totalPages = Integer.valueOf(getString(R.string.totalPages));
        imgList = new ArrayList<>();
        // Names run from the highest page down, so index i holds page totalPages - i; with 3 pages
        // the list is "3.png", "2.png", "1.png".
        for (int x = totalPages; x > 0; x--) {
            imgList.add(String.valueOf(x) + ".png");
        }
    }

    private void hideMenu() {
        // Acts only when both the buttons and the page slider are shown. The brightness panel
        // fades only if it was open, but it is set to GONE either way.
        if(buttonHolder.getVisibility() == View.VISIBLE && pageSliderHolder.getVisibility() == View.VISIBLE) {
            buttonHolder.startAnimation(fade_out);
            buttonHolder.setVisibility(View.GONE);
            pageSliderHolder.startAnimation(fade_out);
            pageSliderHolder.setVisibility(View.GONE);
            if(brightnessHolder.getVisibility() == View.VISIBLE)
            {
                brightnessHolder.startAnimation(fade_out);
            }
            brightnessHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the buttons and the page slider without animation; the brightness panel stays hidden,
     * as hideMenu left it.
     */
    private void showMenu() {
        buttonHolder.setVisibility(View.VISIBLE);
        pageSliderHolder.setVisibility(View.VISIBLE);
    }
    private Bitmap createInvertedBitmap(Bitmap src) {

        // Inverts the RGB channels and keeps alpha
        float[] colorMatrix_Inverted = {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0
        };
        // Each row gives one output channel: for red, -1 × R + 255, so 200 becomes 55 and white
        // becomes black. The last row copies alpha unchanged.
        ColorFilter ColorFilter_Inverted = new ColorMatrixColorFilter(colorMatrix_Inverted);

        // The result is a new ARGB_8888 bitmap of the same size; src is only read.
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColorFilter(ColorFilter_Inverted);
        canvas.drawBitmap(src, 0, 0, paint);

        return bitmap;
    }
    @Override
    public void onBackPressed() {
        // A second back press within two seconds of the first closes the activity. The first press
        // only shows a toast and sets the flag, which the delayed task clears.
        if(mExitOnBackPress){
            finish();
        }else{
            Toast.makeText(MainActivity.this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            mExitOnBackPress = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitOnBackPress = false;
                }
            }, 2 * 1000);
        }
    }
    /**
     * Builds pager pages on demand; position i shows the asset image named imgList[i] from the
     * pages folder.
     */
    private class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
                // The count follows imgList, which getImages fills before the adapter is created.
                return imgList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root as the page key, so views are matched by
            // identity; destroyItem casts that key to LinearLayout, so pager_item's root must be
            // one.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            final TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView);
            // Loading is asynchronous: the bitmap is set in the callback, possibly after the page
            // has been added and shown.
            imageLoader.loadImage("assets://pages/" + imgList.get(position), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // In night mode every page image is shown inverted except page 1, at position
                    // totalPages - 1.
                    if(nightMode && position != totalPages && position != (totalPages -1)){
                        imageView.setImageBitmap(createInvertedBitmap(loadedImage));
                    }else{
                        imageView.setImageBitmap(loadedImage);
                    }
                }
            });
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any page toggles the menu according to menuVisible, not according
                    // to what is on screen.
                    if (menuVisible == true) {
                        menuVisible = false;
                        hideMenu();
                    } else if (menuVisible == false) {
                        menuVisible = true;
                        showMenu();
                    }
                }
            });
            // The pager expects instantiateItem to attach its own view, so the page is added to
            // the container here.
            container.addView(itemView);

            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        // A null listener means onPause removed it and the interstitial cycle is paused; a null
        // mInterstitialAd means setupAdmob has not run yet, and then nothing is restored.
        if (mInterstitialAd != null && mInterstitialAd.getAdListener() == null){
            mInterstitialAd.setAdListener(interstitialAdListener);
            if(!mInterstitialAd.isLoading()) {
                mInterstitialAd.loadAd(adRequest2);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause(){
        // Saves currentPage as "lastPage" along with the bookmarks; apply writes in the
        // background, so pausing does not wait for the disk.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("lastPage",currentPage);
        // The set drops list order; no entry is lost, because the add button already refuses
        // duplicates.
        Set<String> myset = new HashSet<String>(bookmarkList);
        editor.putStringSet("bookmarks",myset);
        editor.apply();
        if (mAdView != null) {
            mAdView.pause();
        }
        if (mInterstitialAd != null) {
            // Removing the listener while paused stops reloads and new show scheduling, and the
            // pending show is dropped. onResume puts the listener back and starts a load if none
            // is running, whose onAdLoaded schedules the next show.
            mInterstitialAd.setAdListener(null);
            adHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Drops setupAdmob if it is still pending, along with any scheduled interstitial show, so
        // neither runs after destruction.
        adHandler.removeCallbacksAndMessages(null);
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mInterstitialAd != null){
            mInterstitialAd.setAdListener(null);
        }
        super.onDestroy();
    }
}
