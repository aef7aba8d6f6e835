/*
 * Handles a download broadcast by looking up the download whose id DownloadUtil stored under
 * "moji_download_api_id". A failed download shows a toast, a running one logs its byte counts, and
 * a successful one passes its local path to handleDownloadedFile. That method reads the upgrade
 * data saved as JSON under "moji_update_data". The file must be an existing .apk, match the stored
 * MD5, have version code 32000 or more, share the app's package name and share its first signing
 * certificate; only then is the system installer started.
 */
package com.dradenix.airnut.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dradenix.airnut.R;
import com.google.gson.Gson;
import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.net.data.UpgradeResult;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from the query or the checks, including malformed upgrade JSON, is caught
        // and printed here, so the receiver returns normally.
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            handleDownloadQuery(downloadManager,context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDownloadQuery(DownloadManager downloadManager,Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        long downloadId = MojiSharedPref.getInstance().getLong("moji_download_api_id", -1L);
        MojiLog.debug("DownloadBroadcastReceiver", "downloadID is =" + downloadId);
        // -1 is the default when no id has been stored, and then no query is made.
        if (downloadId != -1) {
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // If the id matches no download, moveToFirst is false and nothing happens; the cursor
            // is still closed below.
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_FAILED:
                        //download failed，aborted or killed
                        ToastUtil.showToast(context,R.string.upgrade_msg_download_failure);
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        // The sizes are read as strings only for the log line.
                        String mSize = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        String mSoFar = c.getString(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        MojiLog.info("DownloadBroadcastReceiver", mSize + ":" + mSoFar);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // COLUMN_LOCAL_FILENAME throws for apps targeting Android 7 and up; the
                        // local URI of a download to external storage is a file: URI.
                        String filePath = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                        // APK has been downloaded, check whether it should be installed
                        handleDownloadedFile(context,filePath);
                    default:
                        break;
                }
            }
            if (c != null) {
                c.close();
            }
        }
    }

    private void handleDownloadedFile(Context context, String filePath) {

        MojiLog.debug("DownloadBroadcastReceiver", " filePath = " + filePath);
        String apkDownloadData = MojiSharedPref.getInstance().getString("moji_update_data", "");
        if (TextUtils.isEmpty(apkDownloadData)) {
            MojiLog.error("DownloadBroadcastReceiver", "apk update path " + filePath + " but data is " + apkDownloadData);
        } else {
            UpgradeResult result = new Gson().fromJson(apkDownloadData, UpgradeResult.class);
            boolean isApkExists = isApkFile(filePath);
            // All five checks run into local variables before the combined test, so each one runs
            // even after another fails, and the three PackageInfo-based checks each parse the
            // archive again.
            boolean isFileValidate = isMd5Match(filePath, result.upgrade.file_sign);
            boolean isValidateVerId = isVersionValid(context, filePath);
            boolean isvalidatePkg = isSamePackage(context, filePath);
            boolean isValidSign = hasMatchingSignature(context, filePath);
            if (isApkExists && isFileValidate && isValidateVerId && isvalidatePkg && isValidSign) {
                installApk(context,filePath);
            }
        }
    }

    private boolean isApkFile(String filePath) {
        File file = new File(filePath);
        return filePath.endsWith(".apk") && file.exists();
    }

    private boolean isMd5Match(String filePath, String md5) {
        File file = new File(filePath);
        boolean myvalidate = false;
        if (file.exists()) {
            String myMd5 = MD5Util.getFileMd5(file);
            // The comparison ignores case, so an upper-case or lower-case hex digest in the
            // upgrade data both match; an empty computed digest fails.
            if (!TextUtils.isEmpty(myMd5) && myMd5.equalsIgnoreCase(md5)) {
                myvalidate = true;
            }
        }
        return myvalidate;
    }

    private boolean isVersionValid(Context context, String filePath) {
        PackageInfo info = getArchiveInfo(context, filePath);
        // getPackageArchiveInfo returns null for a file it cannot parse, and that fails this
        // check.
        return info != null && info.versionCode >= 32000;
    }

    private boolean isSamePackage(Context context, String filePath) {
        boolean isPkg = false;
        PackageInfo info = getArchiveInfo(context, filePath);
        if (info != null) {
            String currentPKName = info.packageName;
            String installedPackageName = context.getPackageName();
            if (!TextUtils.isEmpty(currentPKName) && currentPKName.equals(installedPackageName)) {
                isPkg = true;
            }
        }
        return isPkg;
    }

    /**
     * Compares MD5 digests of the first signature of the installed app and of the archive. If the
     * installed signature cannot be read, installedSign stays empty and the check fails.
     */
    private boolean hasMatchingSignature(Context context, String filePath) {
        String installedSign = "";
        try {
            PackageManager pkm = context.getPackageManager();
            PackageInfo pkInfo = pkm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = pkInfo.signatures[0];
            installedSign = MD5Util.getMD5(sign.toCharsString());
        } catch (Exception e) {
            MojiLog.error("DownloadBroadcastReceiver", e);
        }
        String newSign = "";
        boolean isValideSign = false;
        PackageInfo info = getArchiveInfo(context, filePath);
        if (info != null) {
            Signature sign = info.signatures[0];
            newSign = MD5Util.getMD5(sign.toCharsString());
            isValideSign = (!TextUtils.isEmpty(installedSign) && !TextUtils.isEmpty(newSign) && installedSign.equalsIgnoreCase(newSign));
        }
        return isValideSign;
    }

    private PackageInfo getArchiveInfo(Context context, String filePath) {
        PackageManager pkm = context.getPackageManager();
        // GET_SIGNATURES is what fills info.signatures, which hasMatchingSignature reads.
        return pkm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
    }

    private void installApk(final Context context, String filePath) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
        // context, not from an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From Android 7 a file: Uri may not leave the app, so the APK goes out through the
        // FileProvider, with read access granted to the installer.
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must be the one the app's FileProvider is declared under, and the file
            // must lie inside one of that provider's configured paths; otherwise no Uri can be
            // built.
            apkUri = FileProvider.getUriForFile(context, "com.dradenix.airnut.fileprovider", new File(filePath));
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.parse("file://" + filePath);
        }
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

}
