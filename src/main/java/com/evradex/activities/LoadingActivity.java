/*
 * Runs the startup splash screen: it asks once for privacy consent, loads an ad, checks for an app
 * upgrade and makes sure a local copy of the H5 resources exists before a countdown moves on to
 * the guide or main screen. Control runs resume, then checkPrivacy or getAdvertising, then
 * onAdChecked, checkUpgrade, the upgrade callbacks, checkH5Version, an optional download and
 * unzip, startCountDown and finally jumpToMain. The flags hasCheckPrivacy and hasCheckAd decide
 * where resume re-enters this chain, and showCountDown decides whether the countdown waits. Each
 * outcome of checkH5Version stores either a local folder path or an empty string through
 * YkcApp.setH5Url before the countdown starts.
 */
package com.evradex.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evradex.MainActivity;
import com.evradex.R;
import com.evradex.bean.Advertisting;
import com.evradex.common.Consts;
import com.evradex.common.YkcApp;
import com.evradex.model.bean.UpgradeBean;
import com.evradex.network.upgrade.DownloadManagerUtil;
import com.evradex.network.upgrade.FileDownloader;
import com.evradex.network.upgrade.FolderUtil;
import com.evradex.presenter.AdvertisingPresenter;
import com.evradex.presenter.UpgradePresenter;
import com.evradex.utils.DialogUtil;
import com.evradex.utils.OnDialogListener;
import com.evradex.utils.OnUpgradeListener;
import com.evradex.utils.PreferencesUtil;
import com.evradex.utils.TypeConvert;
import com.evradex.utils.Utils;
import com.evradex.views.ALiteLoadingDialog;
import com.evradex.views.YKCProgress;
import com.evradex.views.interfaces.IGetAdvertisingView;
import com.evradex.views.interfaces.IUpgradeView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity implements IUpgradeView,IGetAdvertisingView {
    private static final String TAG = "LoadingActivity";
    private ImageView mIvAd;
    private TextView mTvSkip;
    private boolean mIsLoadingAd = false;
    /**
     * Stays true until an H5 unzip or download begins; once false, startCountDown skips the
     * visible countdown and jumps at once.
     */
    private boolean showCountDown = true;
    /**
     * Set when the ad request returns, whether it succeeded or failed; after that, resume goes
     * straight to jumpToMain.
     */
    private boolean hasCheckAd = false;
    private boolean hasCheckPrivacy;
    /**
     * Seconds shown on the skip label; the handler below decrements it once per tick.
     */
    private int mTick = 3;
    @BindView(R.id.ly_h5_updating)
    LinearLayout lyUpdating;
    @BindView(R.id.pv_update)
    YKCProgress mPvUpdate;
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Each message updates the label and then decrements; with mTick 3 the label shows 3, 2, 1, 0,
     * and on the 0 tick jumpToMain runs, about three seconds after the first tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTvSkip != null) {
                mTvSkip.setText("跳过 " + mTick);
            }
            if (mTick == 0) {
                jumpToMain();
            }
            mTick--;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    DisplayImageOptions imageOptions;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mIvAd = findViewById(R.id.iv_loading_ad);
        mTvSkip = findViewById(R.id.tv_loading_skip);
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                jumpToMain();
            }
        });
        ((TextView)findViewById(R.id.tv_version)).setText("V" + Utils.getVersionName(this));
        // Ad images are decoded as RGB_565, cached on disk but not in memory, and rotated
        // according to their EXIF data.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    protected void initData() {
        // Consent counts as given when the stored value is anything other than "0"; the default
        // when nothing is stored is "0".
        hasCheckPrivacy = !needCheckPrivacy();
    }

    private long downLoadId = 0;
    private DownloadManagerUtil downloadManagerUtil;
    private String cityId;

    @Override
    public void destroy() {
        Log.d("LoadingA", "LoadingA");
        stopCountDown();
    }

    @Override
    protected void resume() {
        // resume can run again later, so the flags send a returning user straight on instead of
        // repeating the consent dialog or the ad request.
        if (hasCheckPrivacy) {
            if (!hasCheckAd) {//加载广告
                getAdvertising();
            } else {
                jumpToMain();
            }
        } else {
            checkPrivacy();
        }
    }

    @Override
    protected void pause() {

    }

    /**
     * 显示隐私提示框
     */
    private void checkPrivacy() {
        DialogUtil.showPrivacy(this, "", new OnDialogListener() {
                    @Override
                    public void onOkClick(View view) {
                        hasCheckPrivacy = true;
                        // Storing "1" makes needCheckPrivacy false on later launches, and the SDKs
                        // are initialised only after consent is given here.
                        PreferencesUtil.saveString(LoadingActivity.this.getApplicationContext(), "has_ask_privacy", "1");
                        YkcApp.getInstance().initSdks();//初始化sdk
                        if (!hasCheckAd) {//加载广告
                            getAdvertising();
                        } else {
                            jumpToMain();
                        }
                    }

                    @Override
                    public void onCancelClick(View view) {
                        // Declining exits without saving anything, so the dialog appears again on
                        // the next launch.
                        hasCheckPrivacy = true;
                        exitApp();
                    }
                });
    }

    private boolean needCheckPrivacy() {
        String hasAsked = PreferencesUtil.readString(LoadingActivity.this.getApplicationContext(), "has_ask_privacy", "0");
        return "0".equals(hasAsked);
    }


    private void jumpToMain() {
        // The countdown is stopped first so no further timer tick can call jumpToMain again after
        // navigating.
        stopCountDown();
        // The key is "GUIDE_V0" with a default of true, so the guide is shown until that
        // preference is stored as false.
        boolean showGuide = PreferencesUtil.readBoolean(this, "GUIDE_" + "V0", true);
        if (showGuide) {
            jumpToPage(GuideActivity.class, null, true);
        } else {
            jumpToPage(MainActivity.class, null, true);
        }
    }

    private void startCountDown() {
        // With mTick set to 0, the single message makes the handler call jumpToMain immediately.
        if (!showCountDown) {
            mTick = 0;
            mHandler.sendEmptyMessage(0);
            return;
        }
        mTick = 3;

        lyUpdating.setVisibility(View.INVISIBLE);
        mTvSkip.setVisibility(View.VISIBLE);
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        };
        // The first tick fires with no delay, so the label shows the full count right away and
        // then changes every second.
        mTimer.schedule(mTask, 0, 1000);
    }

    private void stopCountDown() {
        // Both are checked for null, because jumpToMain can run before any timer has been created,
        // as on the immediate-jump path.
        if (mTask != null) {
            mTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onGetUpgradeSuccess(boolean haveNewUpgrade, final UpgradeBean upgrade) {
        Log.d("h5 resource update", "getAdver resource update success ");
        hideProgress();
        if (!haveNewUpgrade) {
            checkH5Version(upgrade);
            return;
        }
        //检查新版本
        boolean forceUpdate = "1".equals(upgrade.getIsForceUpdateFlag());
        boolean localIgnored = PreferencesUtil.readBoolean(this, "skip_" + upgrade.getVersionNo(), false);
        if (localIgnored && !forceUpdate) {//跳过升级
            checkH5Version(upgrade);
            return;
        }
        DialogUtil.showUpdateDialog(LoadingActivity.this, upgrade, new OnUpgradeListener() {
            @Override
            public void goUpgrade(String downloadUrl) {
                // Choosing to upgrade starts the download and does not continue to the H5 check or
                // the countdown.
                doUpdate(downloadUrl);
            }

            @Override
            public void skipUpgrade() {
                checkH5Version(upgrade);
            }
        });
    }

    @Override
    public void onGetUpgradeFailed(String msg) {
        Log.d("h5 resource update", "getAdver resource update " + msg);
        hideProgress();
        // When the upgrade check fails, the H5 check is skipped entirely and no local H5 path is
        // used.
        YkcApp.getInstance().setH5Url("");
        startCountDown();
    }

    public void checkUpgrade() {
        UpgradePresenter upgradePresenter = new UpgradePresenter(this, this);
        upgradePresenter.doCheckUpgrade(Utils.getVersionName(this));
    }

    public void doUpdate(String downloadUrl) {
        if (downloadManagerUtil == null) {
            downloadManagerUtil = new DownloadManagerUtil(LoadingActivity.this);
        }
        if (downLoadId != 0) {
            // A previous download still registered is cleared first, so a second tap does not
            // leave two downloads; the new id replaces the old one.
            downloadManagerUtil.clearCurrentTask(downLoadId);
            downLoadId = 0;
        }

        String title = Utils.getString(R.string.app_name);
        String subDescriptionString = "下载完成后点击安装";

        downLoadId = downloadManagerUtil.download(downloadUrl, title, subDescriptionString);

    }

    @Override
    public void hideProgress() {
        // Posting to the UI thread lets this be called from any thread, including presenter
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ALiteLoadingDialog.hideDialog();
            }
        });
    }

    private void checkH5Version(final UpgradeBean data) {
        Log.d("H5VERSION", "H5VERSION " + data.toString());
        // Without both an H5 version and an H5 URL there is nothing to fetch, so the empty path is
        // stored and the countdown starts normally.
        if (Utils.isStringEmpty(data.getH5VersionNo()) || Utils.isStringEmpty(data.getH5Url())) {
            YkcApp.getInstance().setH5Url("");
            startCountDown();
            return;
        }
        hideProgress();

        // Versions compare as integers once the dots are removed; for example a current "1.2.3"
        // gives 123 and an offered "1.3.0" gives 130, so 123 >= 130 is false and the update
        // continues.
        String currentH5VersionNo = Consts.H5_VERSION.replace(".", "");
        String updatedH5VersionNo = data.getH5VersionNo().replace(".", "");
        if (TypeConvert.toInt(currentH5VersionNo) >= TypeConvert.toInt(updatedH5VersionNo)) {
            Log.d("h5 resource update", "h5 resource update " + "本地版本比较新 ");
            YkcApp.getInstance().setH5Url("");
            startCountDown();
            return;
        }
        String localRootPath = YkcApp.getInstance().getApplicationContext().getExternalCacheDir().getAbsolutePath();

        String localH5Directory = localRootPath + "/" + ".H5" + "/" + data.getH5VersionNo();

        // The version number becomes part of a file path, so a value that resolves outside the .H5
        // folder, such as one containing "../", stops the update here.
        if (!isInsideFolder(new File(localRootPath + "/" + ".H5"), new File(localH5Directory))) {
            Log.d("h5 resource update", "h5 resource update invalid version " + data.getH5VersionNo());
            YkcApp.getInstance().setH5Url("");
            startCountDown();
            return;
        }

        //判断本地是否存在最新的版本
        File h5File = new File(localH5Directory);
        // An existing folder is reused only when it also passes isFolderAuthed, and that folder is
        // marked with genFolderAuth only after a successful unzip.
        if (h5File.exists() && FolderUtil.isFolderAuthed(localH5Directory)) {
            hideProgress();
            Log.d("h5 resource update", "h5 resource update " + "本地存在最新的版本 ");
            YkcApp.getInstance().setH5Url(localH5Directory);
            startCountDown();
            return;
        }

        //开始下载压缩包
        showCountDown = false;

        lyUpdating.setVisibility(View.VISIBLE);
        mTvSkip.setVisibility(View.INVISIBLE);


        final String zipPath = localH5Directory + ".rar";

        File zipFile = new File(zipPath);
        // An archive already on disk is unzipped instead of being downloaded again.
        if (zipFile.exists()) {
            Log.d("h5 resource update", "h5 resource update " + "本地存在最新版本的压缩包 ");
            unzipFile(zipPath, localH5Directory);
            return;
        }
        Log.d("h5 resource update", "h5 resource update " + "从服务器下载最新版本 ");

        File fileToDelete = new File(localRootPath + "/" + ".H5");
        // The whole .H5 folder, including older versions, is removed before downloading, so only
        // the new version's files remain.
        if (fileToDelete.exists()) {
            Utils.deleteFile(fileToDelete);
        }
        FileDownloader.getInstance().downloadFile(data.getH5Url(), zipPath, new FileDownloader.DownLoadListener() {
            @Override
            public void onDownloading(int progress) {
                Log.d("downloading file", "downloading file " + progress);
                // Progress travels as the message's what field to hDownloadFile, which updates the
                // progress bar.
                hDownloadFile.sendEmptyMessage(progress);
            }

            @Override
            public void onDownloadSuccess() {
                Log.d("downloading file", "downloading file success");
                Log.d("downloading file", "downloading file zip start");
                hDownloadFile.sendEmptyMessage(100);
                unzipFile(zipPath, localH5Directory);
                Log.d("downloading file", "downloading file zip end");
            }

            @Override
            public void onDownloadFailed(String reason) {
                Log.d("downloading file", "downloading file failed" + reason);
                // On a failed download the empty path is stored; because showCountDown is already
                // false, startCountDown jumps to the next screen at once.
                YkcApp.getInstance().setH5Url("");
                startCountDown();
            }
        });
    }

    private static boolean isInsideFolder(File base, File child) {
        try {
            // Appending the separator means a sibling such as ".H5x" does not match the ".H5"
            // prefix; if either path cannot be resolved, the result is false.
            String basePath = base.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void showUpdatingProgress(int percent) {
        mPvUpdate.setProgress(percent);
    }

    private void unzipFile(final String zipFile, final String outPath) {
        showUpdatingProgress(100);
        // Unzipping runs on a background thread, and hUpdate then carries the result back to the
        // handler to finish the flow.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean unZipResult = Utils.unZip(zipFile, outPath);
                if (unZipResult) {
                    YkcApp.getInstance().setH5Url(outPath);
                    // The folder is marked only after a successful unzip, which is what lets a
                    // later launch reuse it through isFolderAuthed.
                    FolderUtil.genFolderAuth(outPath);
                } else {//解压失败
                    YkcApp.getInstance().setH5Url("");
                }
                hUpdate.sendEmptyMessage(0);
            }
        }).start();
    }

    private Handler hDownloadFile = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showUpdatingProgress(msg.what);
        }
    };

    private Handler hUpdate = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            mPvUpdate.hide();
            // showCountDown is false on every path that reaches here, so this jumps to the next
            // screen immediately.
            startCountDown();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Result",requestCode + " " + permissions.length + " " + grantResults.length);
        // Any permission result also marks privacy as handled, so the next resume goes on to the
        // ad step instead of showing the dialog.
        hasCheckPrivacy = true;
    }

    private void getAdvertising() {
        // This loading dialog is closed by hideProgress in the upgrade callbacks after the ad
        // request has finished.
        ALiteLoadingDialog.showDialog(this, "", 0, false, null);
        AdvertisingPresenter advertisingPresenter = new AdvertisingPresenter(this, this);
        advertisingPresenter.getAdvertising();
    }

    private void displayAd(Advertisting advertisting) {
        if (advertisting == null || Utils.isStringEmpty(advertisting.getAdvertisingImgUrl())) {
            return;
        }
        ImageLoader.getInstance().displayImage(advertisting.getAdvertisingImgUrl(), mIvAd, imageOptions);
    }

    @Override
    public void onGetAdvertisingSuccess(List<Advertisting> beanList) {
        // Only the first ad in the list is shown; an empty list or a missing image URL leaves the
        // image view unchanged.
        if (!Utils.isListEmpty(beanList)) {
            displayAd(beanList.get(0));
        }
        Log.d(TAG, "getAdver success");
        onAdChecked();
    }

    @Override
    public void onGetAdvertisingFailed(String msg) {
        Log.d(TAG, "getAdver falied");
        onAdChecked();
    }

    private void onAdChecked() {
        // Setting the flag before checkUpgrade means a resume that happens during the upgrade flow
        // goes straight to jumpToMain.
        hasCheckAd = true;
        checkUpgrade();
    }
}
