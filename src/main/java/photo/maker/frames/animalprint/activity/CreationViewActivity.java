/*
 * Shows the images in the app's external-storage folder as a swipeable full-screen gallery with a
 * "current/total" counter, share and delete actions, and banner and interstitial ads. onCreate
 * takes the starting position and a path array from the launching intent, lists the folder into
 * the static files array and gives the ViewPager a fragment-state adapter; each page fragment
 * loads filePaths[page] with Glide. The page count and the share and delete actions use files,
 * while the page images use filePaths, so the two arrays are kept index-aligned. Deleting a page
 * removes its MediaStore entry and then the file, and rebuilds both arrays without that index.
 */
package photo.maker.frames.animalprint.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.AppConstants;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are static, so the adapter and every instance of this activity share them; opening
     * this screen again overwrites the previous arrays and starting page. The pager is not static,
     * so it doesn't keep a closed screen alive.
     */
    private static int currentPosition = 0;
    static File[] files;
    static String[] filePaths;
    ViewPager viewPager;
    int imageSize;
    int savedPage;
    String savedPageKey = "pageno";
    TextView counterLabel;
    ImageView shareButton, deleteButton, backButton;
    String[] fileLabels, fileNames;
    File folder;
    CreationPagerAdapter pagerAdapter;
    Activity activity;
    private Toast toast;
    InterstitialAd interstitialAd;
    AdView bannerAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, because a window
        // feature can't be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creationview);
        // Views are looked up before loadAds, which uses bannerAd.
        findViews();
        // Assigned before loadAds, which builds the InterstitialAd from this reference.
        activity = this;
        adRequest = new AdRequest.Builder().build();
        loadAds();
        Intent intent = getIntent();
        if (intent != null) {
            // This index is used for both files and filePaths, and it also becomes the pager's
            // first page.
            currentPosition = intent.getExtras().getInt("position");
            // Pages display these paths, but share and delete act on files at the same index, so
            // the paths are expected in the same order as the folder listing below.
            filePaths = intent.getStringArrayExtra("filepath");
            imageSize = intent.getIntExtra("size", 0);
        }
        // Failures here, such as folder being unset when storage isn't mounted or currentPosition
        // lying beyond the listing, are only printed, and the pager setup below still runs with
        // whatever files holds.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                folder = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME);
            } else {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
            }
            // exists() || mkdirs() creates the folder on first use, and isDirectory() turns away a
            // plain file with that name.
            if ((folder.exists() || folder.mkdirs()) && folder.isDirectory()) {
                // listFiles() returns null on an I/O error, so the length read on the next line
                // would throw into the catch.
                files = folder.listFiles();
                fileNames = new String[files.length];
                fileLabels = new String[files.length];
                // folder is pointed at the file at the starting position, which also throws if
                // currentPosition is not below files.length.
                folder = files[currentPosition].getAbsoluteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The adapter is attached before setCurrentItem, because the pager can only select a
            // page that an attached adapter provides.
            pagerAdapter = new CreationPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);
            // Throws if files is still null, which the catch absorbs.
            updateCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only onPageSelected does any work here: it refreshes the counter whenever files is non-empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    if (files.length > 0)
                        updateCounter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void findViews() {
        bannerAd = findViewById(R.id.banner_adView);
        viewPager = findViewById(R.id.viewpager);
        counterLabel = findViewById(R.id.lbl_count);
        backButton = findViewById(R.id.img_backfullgallery);
        shareButton = findViewById(R.id.btn_sharefullgallery);
        deleteButton = findViewById(R.id.btn_deletefullgallery);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the visible page index under savedPageKey.
        if (viewPager != null)
            outState.putInt(savedPageKey, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to page 0 when the key is missing.
            savedPage = savedInstanceState.getInt(savedPageKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backfullgallery:
                // The interstitial is shown only if it has loaded, and the screen closes either
                // way.
                showInterstitial();
                finish();
                return;
            case R.id.btn_sharefullgallery:
                shareImage();
                return;
            case R.id.btn_deletefullgallery:
                // When the "delete_image_alert" preference is true, the image is deleted at once;
                // by default (false) the confirmation dialog below is shown.
                if (CreationActivity.getPrefBoolean(getApplicationContext(), "delete_image_alert", false)) {
                    deleteImage();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                View alertLayout = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                TextView text = alertLayout.findViewById(R.id.txt_titleAlert);
                TextView msg = alertLayout.findViewById(R.id.txt_titleMessage);
                text.setText(R.string.native_confirmationtitle);
                msg.setText(R.string.native_deletemessage);
                builder.setView(alertLayout);
                // Not cancelable, so only DELETE or CANCEL closes the dialog.
                builder.setCancelable(false);
                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteImage();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            default:
        }
    }

    private void shareImage() {
        try {
            // The pager's current index selects the file; any failure, such as an empty array,
            // ends in the outer catch.
            File mainFile = files[viewPager.getCurrentItem()].getAbsoluteFile();
            if (mainFile.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mainFile));
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                // The screen closes when the file has vanished from disk.
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Removes the file's MediaStore entry, retrying with the absolute path when the canonical one matched nothing
    public void deleteMediaEntry(ContentResolver resolver, File targetFile) {
        try {
            // getCanonicalPath resolves symlinks and "..", so it can differ from the absolute path
            // stored in MediaStore; it may also throw the IOException caught below.
            String path = targetFile.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            // "_data=?" matches rows whose stored path equals the argument, and the return value
            // is the number of rows removed.
            int countRemoved = resolver.delete(uri, "_data=?", new String[]{path});
            if (countRemoved == 0) {
                String absolutePath = targetFile.getAbsolutePath();
                // The second delete runs only when the two spellings differ, since the same query
                // would match nothing again.
                if (!absolutePath.equals(path)) {
                    resolver.delete(uri, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteImage() {
        try {
            File mainFile = files[viewPager.getCurrentItem()].getAbsoluteFile();
            if (mainFile.exists()) {
                // The MediaStore entry is removed first, then the file on disk.
                deleteMediaEntry(getContentResolver(), mainFile);
                mainFile.delete();
                // Drops the index from both files and filePaths and makes the pager rebuild its
                // pages.
                pagerAdapter.removePage(viewPager.getCurrentItem());
                // The previous toast is cancelled so that quick repeated deletes don't queue
                // messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();
                // For example, at "2/3" on index 1, removal leaves two files; the pager stays on
                // index 1, now the former third image, and the counter reads "2/2". With no files
                // left, the screen closes.
                if (pagerAdapter.getCount() != 0) {
                    updateCounter();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateCounter() {
        // One-based: index 0 of 5 files shows "1/5".
        counterLabel.setText((viewPager.getCurrentItem() + 1) + "/" + files.length);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    private void loadAds() {
        // All ad work depends on this resource flag; when it is false interstitialAd is never
        // created, and showInterstitial tests the same flag first, so it never touches the null
        // field.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // The banner is hidden when it fails to load and shown again once an ad
                    // arrives.
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // These listeners do nothing, so this interstitial appears only when back or close
            // calls showInterstitial after it has loaded.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    public void showInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible) && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Not static, because it reads the activity's static arrays and is built with the activity's
     * fragment manager.
     */
    public class CreationPagerAdapter extends FragmentStatePagerAdapter {
        public CreationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows the static files array, so removePage's new array shows up in the
            // next getCount call.
            return CreationViewActivity.files.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the whole path array and picks its own entry by position.
            return CreationPageFragment.newInstance(position, filePaths);
        }

        // Pages are recreated after a removal
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild all
            // fragments, so none keeps an index into the old, longer filePaths.
            return POSITION_NONE;
        }

        /**
         * For example, files [a,b,c] with paths [pa,pb,pc] and position 1 become [a,c] and
         * [pa,pc]; a position outside the range copies everything unchanged.
         */
        public void removePage(int position) {
            try {
                List<File> newImages = new ArrayList<>();
                List<String> newLabels = new ArrayList<>();
                for (int i = 0; i < CreationViewActivity.files.length; i++) {
                    if (position != i) {
                        newImages.add(CreationViewActivity.files[i]);
                        newLabels.add(filePaths[i]);
                    }
                }
                CreationViewActivity.files = newImages.toArray(new File[newImages.size()]);
                filePaths = newLabels.toArray(new String[newLabels.size()]);
                // Tells the pager that the count changed, which triggers the rebuild described
                // above.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static with a factory and an arguments bundle, so the framework can recreate it with its
     * no-argument constructor and still find its page and paths.
     */
    public static class CreationPageFragment extends Fragment {
        public static final String ARG_PAGE_KEY = "ARG_PAGE";
        public static final String FILE_PATH_KEY = "FILE_PATH";
        String[] filePaths;
        ImageView preview;
        private int page;

        public static CreationPageFragment newInstance(int page, String[] path) {
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE_KEY, page);
            args.putStringArray(FILE_PATH_KEY, path);
            CreationPageFragment fragment = new CreationPageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read in onCreate from the arguments, which survive the fragment being recreated.
            page = getArguments().getInt(ARG_PAGE_KEY);
            filePaths = getArguments().getStringArray(FILE_PATH_KEY);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.creationview_fragment, container, false);
            ImageView imgRow = view.findViewById(R.id.imgRow);
            preview = view.findViewById(R.id.imgPreview);
            try {
                // With no paths, the inflated page is returned empty.
                if (filePaths != null) {
                    // The image goes into imgRow. Both callbacks return false, so Glide still
                    // handles the result itself, and on success whatever bitmap preview holds is
                    // cleared.
                    Glide.with(getActivity()).load(filePaths[page]).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            preview.setImageBitmap(null);
                            return false;
                        }
                    }).into(imgRow);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }
    }
}
