/*
 * Runs one colour-by-number board for the picture chosen by the "position" intent extra. The
 * picture's paths are grouped by their original fill colour into finalList, blanked, and then
 * filled one by one as the user taps inside paths of the current group. callInColorAdapter marks
 * the current group with a tiled shader. onTap removes each filled path from its group and drops
 * the group once it is empty, which ends the game when no groups remain. Hints are stored under
 * "hint" in shared preferences; they are spent on the hint button and earned from rewarded video
 * or by finishing a picture, and onResume must have set prefs before any of these run.
 */
package talnotor.bynumber.animalcolor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Random;

import talnotor.bynumber.animalcolor.R;
import talnotor.bynumber.animalcolor.adapters.ColorListAdapter;
import talnotor.bynumber.animalcolor.datamodel.FinalModel;
import talnotor.bynumber.animalcolor.datamodel.PathModel;
import talnotor.bynumber.animalcolor.mycustomeview.MyVectorView;
import talnotor.bynumber.animalcolor.mycustomeview.Utils;

public class BoardActivity extends AppCompatActivity implements MyVectorView.GameListener, View.OnClickListener {

    /**
     * Container that receives the MyVectorView created in onCreate.
     */
    RelativeLayout relativeLayout;

    MyVectorView myVectorView;
    /**
     * Index into finalList of the group being coloured, and of the group highlighted before it;
     * callInColorAdapter uses the second to clear the old highlight.
     */
    int currentGroupPosition, previousGroupPosition;
    /**
     * Groups of paths still to fill, one per non-black colour; groups are removed as they
     * complete, so indices shift after each removal.
     */
    ArrayList<FinalModel> finalList;
    ImageButton shareApp;
    /**
     * Repeating 10x10 tile pattern drawn on the unfilled paths of the current group so the user
     * can see which areas to tap.
     */
    Shader shader;
    TextView clickHint;
    ColorListAdapter colorListAdapter;
    /**
     * Index of the picture within typedArray; finishGameDialog advances it to pick the next
     * picture.
     */
    int resourcePosition;
    MediaPlayer mediaPlayerSound;
    boolean isEnableSound;
    SharedPreferences prefs;
    /**
     * Set by the first back press and cleared 2 seconds later; the activity closes only if a
     * second press arrives while it is set.
     */
    boolean tapToExit = false;
    InterstitialAd interstitialAd;
    RewardedVideoAd rewardedVideoAd;

    Handler handler;
    TypedArray typedArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.b_ad));
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        LinearLayout linearLayout = findViewById(R.id.bBoardId);
        linearLayout.addView(adView);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.f_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (Utils.isNetOn(this)) {
            loadVideoAds();
        } else {
            Toast.makeText(this, "Connect To Internet...", Toast.LENGTH_SHORT).show();
        }

        findViewById();
        finalList = new ArrayList<>();

        // Without the extra the board opens the first picture, and getResourceId falls back to
        // R.mipmap.ic_1 if that index holds no resource.
        resourcePosition = getIntent().getIntExtra("position", 0);
        typedArray = Utils.resourceArray(this);

        int resourceId = typedArray.getResourceId(resourcePosition, R.mipmap.ic_1);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tiles);
        // Shrinking the tile image to 10x10 before making the repeating shader gives a fine
        // pattern inside the highlighted paths.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 10, 10, false);
        shader = new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        myVectorView = new MyVectorView(this, resourceId);
        myVectorView.setGameListener(this);
        relativeLayout.addView(myVectorView);

        setScaleAnimation(myVectorView);

        // Must run after myVectorView exists, because the task's field initializer reads
        // myVectorView.vectorModel when the task is constructed.
        new SetUpViewAsyncTask().execute();
    }

    void findViewById() {
        relativeLayout = findViewById(R.id.relativeBoardId);
        shareApp = findViewById(R.id.shareBoardId);
        clickHint = findViewById(R.id.hintBoardId);

        shareApp.setOnClickListener(this);
        clickHint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.shareBoardId:
                Utils.myAppShare(this);
                break;
            case R.id.hintBoardId:
                // A hint is spent only when the count is positive and groups are loaded; with a
                // zero count the rewarded-video offer is shown instead. commit writes the new
                // count synchronously.
                int noOfHint = prefs.getInt("hint", 0);
                if (noOfHint > 0) {
                    if (finalList != null && finalList.size() > 0) {
                        myVectorView.clickOnHint(finalList.get(currentGroupPosition).getFinalPathModels());
                        noOfHint = noOfHint - 1;
                        clickHint.setText(noOfHint + "");
                        prefs.edit().putInt("hint", noOfHint).commit();
                    }
                } else {
                    askForVideoAds();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // prefs is first assigned here, so onClick, onRewarded and finishGameDialog depend on
        // onResume having run.
        prefs = getSharedPreferences("myShare", Context.MODE_PRIVATE);
        isEnableSound=prefs.getBoolean("gameSound",true);
        int noOfHint = prefs.getInt("hint", 0);
        clickHint.setText(noOfHint + "");
        handler = new Handler();
        // Starts the shake-hint loop, which animRunnble reposts every 10 seconds until onPause
        // removes it.
        handler.postDelayed(animRunnble, 10000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses and releases the sound player; the mediaSound methods create a new one the next
        // time a sound plays.
        if (mediaPlayerSound != null) {
            try {
                if (mediaPlayerSound.isPlaying())
                    mediaPlayerSound.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayerSound.release();
        }
        handler.removeCallbacks(animRunnble);
        super.onPause();
    }

    private void setScaleAnimation(View view) {
        // Grows the view from zero to full size around its centre over 600 ms; used for the board
        // and both dialogs.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(600);
        view.startAnimation(anim);
    }

    /**
     * Moves the tiled highlight from previousGroup to currentGroup and stores both indices.
     * currentGroup must be a valid index into finalList, while previousGroup is clamped to the
     * last index because it may point past the end after a group was removed. For example, with 3
     * groups left and previousGroup 3, the highlight is cleared from group 2.
     */
    public void callInColorAdapter(int currentGroup, int previousGroup) {
        this.currentGroupPosition = currentGroup;
        this.previousGroupPosition = previousGroup;
        if (finalList != null) {
            int size = finalList.size();
            if (size > 0) {
                if (previousGroup >= size) {
                    previousGroup = size - 1;
                }
                for (PathModel pathModel : finalList.get(previousGroup).getFinalPathModels()) {
                    // Only unfilled paths (-1) have the shader, so filled paths of the old group
                    // keep their colour.
                    if (pathModel.getFillColor() == -1) {
                        pathModel.setBitmapShader(null);
                        pathModel.setFillColor(-1);
                        myVectorView.invalidate();
                    }
                }

                ArrayList<PathModel> fpathModelList = finalList.get(currentGroup).getFinalPathModels();
                if (fpathModelList != null && fpathModelList.size() > 0) {
                    // Every path still in the current group is unfilled, because onTap removes
                    // each path from its group as it fills it, so setting -1 here erases no
                    // colour.
                    for (PathModel pathModel : fpathModelList) {
                        pathModel.setFillColor(-1);
                        pathModel.setBitmapShader(shader);
                        myVectorView.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void onTap(int x, int y) {
        if (finalList != null && finalList.size() > 0) {

            // Only paths of the current group respond to taps; taps on other groups' areas do
            // nothing.
            ArrayList<PathModel> fpathModelList = finalList.get(currentGroupPosition).getFinalPathModels();
            int color = finalList.get(currentGroupPosition).getColor();
            for (int i = 0; i < fpathModelList.size(); i++) {
                PathModel pathModel = fpathModelList.get(i);
                Path polyPath = pathModel.getTransformedPath();
                // The region starts as a 60x60 square around the tap and is then clipped to the
                // path's outline, so contains is true only when the tap falls inside the path. For
                // example, a tap at (100,200) builds the square (70,170)-(130,230).
                Rect r = new Rect(x - 30, y - 30, x + 30, y + 30);
                Region region = new Region(r);
                region.setPath(polyPath, region);
                if (region.contains(x, y)) {

                    // Black outline paths are never filled, and a path already coloured is
                    // ignored.
                    if (pathModel.getFillColor() != Color.BLACK) {
                        if (pathModel.getFillColor() == -1) {
                            pathModel.setBitmapShader(null);
                            pathModel.setFillColor(color);
                            // The path leaves its group once filled. The loop stops right after
                            // this, so at most one path fills per tap and the removal cannot skip
                            // indices.
                            fpathModelList.remove(pathModel);
                            // The fill sound plays only if paths remain; otherwise the
                            // group-finished or game-finished sound below plays instead.
                            if (fpathModelList.size() != 0)
                                mediaSoundFillColor();
                            myVectorView.invalidate();
                            colorListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

            if (fpathModelList.size() == 0) {
                finalList.remove(currentGroupPosition);
                int size = finalList.size();
                // If the removed group was the last in the list, selection wraps to the first
                // group. When the list becomes empty, size and the reset index are both 0, which
                // is the case the check below detects. For example, with 3 groups and current 2,
                // removal leaves size 2, so the index becomes 0 and the game continues.
                if (currentGroupPosition == size) {
                    currentGroupPosition = 0;
                }
                colorListAdapter.selectedPosition = currentGroupPosition;
                colorListAdapter.notifyDataSetChanged();
                callInColorAdapter(currentGroupPosition, previousGroupPosition);
                // no groups left: the whole picture is filled
                if (currentGroupPosition == size) {
                    mediaSoundFinishGame();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishGameDialog();
                        }
                    }, 200);
                } else {
                    mediaSoundFinishSingleGroup();
                }

            }

        }
    }

    public void askForVideoAds() {

        // Offers a rewarded video when no hints are left; the dialog cannot be dismissed by
        // touching outside or by back.
        final Dialog dialog = new Dialog(this);
        final View rootViewFrame = LayoutInflater.from(this).inflate(R.layout.custome_dialog_ads, null, false);
        dialog.setContentView(rootViewFrame);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageButton txtWatch = dialog.findViewById(R.id.txtWatchId),
                txtCalcel = dialog.findViewById(R.id.txtCancelId);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        txtWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // If the video has not loaded, or loadVideoAds never ran because the network was
                // off, the watch button only closes the dialog.
                if (rewardedVideoAd != null) {
                    if (rewardedVideoAd.isLoaded())
                        rewardedVideoAd.show();
                }
            }
        });

        txtCalcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        setScaleAnimation(rootViewFrame);
    }

    public void finishGameDialog() {

        final Dialog dialog = new Dialog(this);
        final View rootViewFrame = LayoutInflater.from(this).inflate(R.layout.custome_dialog, null, false);
        dialog.setContentView(rootViewFrame);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageButton contiuneBtn = dialog.findViewById(R.id.goToNextLavelId),
                cancelBtn = dialog.findViewById(R.id.cancelPlayId);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Advances to the next picture and wraps after the last. For example, with 10 pictures,
        // position 9 becomes 0.
        if (resourcePosition == (typedArray.length() - 1)) {
            resourcePosition = 0;
        } else {
            resourcePosition++;
        }

        contiuneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuing awards one hint and opens a new board for the next picture. This
                // board then finishes, and the interstitial is shown if one has loaded.
                int noOfHint = prefs.getInt("hint", 0);
                noOfHint = noOfHint + 1;
                prefs.edit().putInt("hint", noOfHint).commit();
                Intent intent = new Intent(BoardActivity.this, BoardActivity.class);
                intent.putExtra("position", resourcePosition);
                startActivity(intent);
                dialog.dismiss();
                finish();
                showInstAd();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
        setScaleAnimation(rootViewFrame);
    }

    public void mediaSoundFillColor() {

        // Any previous sound player is released before a new one is created, so only one player is
        // held at a time. MediaPlayer.create returns null on failure, hence the check.
        if (isEnableSound) {
            if (mediaPlayerSound != null)
                mediaPlayerSound.release();
            mediaPlayerSound = MediaPlayer.create(this, R.raw.fill_color);
            if (mediaPlayerSound != null) {
                mediaPlayerSound.setLooping(false);
                mediaPlayerSound.start();
            }
        }
    }

    public void mediaSoundFinishSingleGroup() {

        if (isEnableSound) {
            if (mediaPlayerSound != null)
                mediaPlayerSound.release();
            mediaPlayerSound = MediaPlayer.create(this, R.raw.finish_group);
            if (mediaPlayerSound != null) {
                mediaPlayerSound.setLooping(false);
                mediaPlayerSound.start();
            }
        }
    }

    public void mediaSoundFinishGame() {

        if (isEnableSound) {
            if (mediaPlayerSound != null)
                mediaPlayerSound.release();
            // The end-of-game sound is the looping background track, which keeps playing until
            // onPause releases it.
            mediaPlayerSound = MediaPlayer.create(this, R.raw.bg_music);
            if (mediaPlayerSound != null) {
                mediaPlayerSound.setLooping(true);
                mediaPlayerSound.start();
            }
        }
    }

    private class SetUpViewAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Every path of the loaded picture, with its original fill colour still set.
         */
        ArrayList<PathModel> allPathModelList = myVectorView.vectorModel.getPathModels();
        ArrayList<Integer> colorArray = new ArrayList<>();
        // Groups are built here off the UI thread and handed to finalList in onPostExecute.
        ArrayList<FinalModel> groups = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Collects the distinct non-black colours in first-seen order on the UI thread; that
            // order becomes the group order in finalList. For example, paths coloured red, black,
            // blue, red give [red, blue].
            for (PathModel pathModel : allPathModelList) {
                int color = pathModel.getFillColor();
                if (!colorArray.contains(color)) {
                    if (color != Color.BLACK)
                        colorArray.add(color);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < colorArray.size(); i++) {
                int color = colorArray.get(i);
                ArrayList<PathModel> colorPaths = new ArrayList<>();
                // Each group receives every path of its colour; in the example above the red group
                // holds 2 paths and the blue group holds 1.
                for (PathModel pathModel : allPathModelList) {
                    if (color == pathModel.getFillColor()) {
                        colorPaths.add(pathModel);
                    }

                }
                groups.add(new FinalModel(color, colorPaths));
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            finalList.addAll(groups);
            // Paths are blanked only after grouping, because the grouping step reads their
            // original colours.
            for (PathModel pathModel : allPathModelList) {
                if (pathModel.getFillColor() != Color.BLACK) {
                    pathModel.setFillColor(-1);
                    myVectorView.invalidate();
                }
            }

            RecyclerView rvForList = findViewById(R.id.rvBoardId);
            rvForList.setLayoutManager(new LinearLayoutManager(BoardActivity.this, LinearLayoutManager.HORIZONTAL, false));
            colorListAdapter = new ColorListAdapter(BoardActivity.this, finalList);
            rvForList.setAdapter(colorListAdapter);

            // Both indices are still 0 at this point, so the first group gets the highlight.
            callInColorAdapter(currentGroupPosition, previousGroupPosition);

        }
    }

    public void showInstAd() {
        // The ad shows only if it has already loaded. Closing it triggers loading of the next one.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            }
        }
    }

    void loadVideoAds() {
        // Called only when the network is on at onCreate; otherwise rewardedVideoAd stays null.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        reloadVideoAds();
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                reloadVideoAds();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Each completed reward adds one hint, updating both the label and the stored
                // count.
                int noOfHint = prefs.getInt("hint", 0);
                noOfHint = noOfHint + 1;
                clickHint.setText(noOfHint + "");
                prefs.edit().putInt("hint", noOfHint).commit();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                reloadVideoAds();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

    }

    private void reloadVideoAds() {
        if (rewardedVideoAd != null) {
            // Loading is skipped while an ad is already loaded, so a ready ad is not replaced.
            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(getString(R.string.v_ad),
                        new AdRequest.Builder().build());
            }
        }
    }

    Runnable animRunnble = new Runnable() {
        @Override
        public void run() {
            // Picks 1 or 2 at random, shaking either the hint counter or the share button.
            switch (new Random().nextInt(2) + 1) {
                case 1:
                    clickHint.startAnimation(AnimationUtils.loadAnimation(BoardActivity.this, R.anim.shake_anim));
                    break;
                case 2:
                    shareApp.startAnimation(AnimationUtils.loadAnimation(BoardActivity.this, R.anim.shake_anim));
                    break;
            }

            handler.postDelayed(this, 10000);
        }
    };

    @Override
    public void onBackPressed() {
        if (tapToExit) {
            super.onBackPressed();
        } else {
            tapToExit = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tapToExit = false;
                }
            }, 2000);
        }
    }
}
