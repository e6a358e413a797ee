/*
 * Extracts a zip from external storage into a directory the caller chooses, on a background
 * thread. The zip is the app's main OBB file or, if none exists, a zip from a test directory.
 * Results and progress go to the caller's Handler, and optionally to a full-screen overlay.
 * startUnzip stores the context, target directory and the overwrite and silent flags in static
 * fields, and shows the overlay unless silent. checkAndStart then finds the zip and starts
 * UnzipRunnable, which calls unzipEntries. A what=201 message carries the result in arg1: 0
 * finished, 1 no zip found, 2 target directory missing, 99 exception. All state is static and
 * shared between calls.
 */
package com.ralradex.paysdk.payment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralradex.paysdk.util.AppInfoUtil;
import com.ralradex.paysdk.util.FileUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.ThreadUtil;
import com.ralradex.paysdk.model.ResourcePackage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ObbUnzipper {

    /**
     * Set by showFloatView and updated by ProgressHandler with the percentage.
     */
    static ProgressBar progressBar;

    static TextView tipView;

    /**
     * Overlay root view. ProgressHandler removes it at the last entry or on failure 99, and
     * checkAndStart removes it when there is nothing to extract.
     */
    static RelativeLayout floatView;
    static WindowManager windowManager;

    /**
     * Taken from ZipFile.size() and sent as arg2, the divisor for the percentage.
     */
    static int totalEntries;
    static int doneEntries;

    /**
     * When false, files that already exist on disk are left untouched.
     */
    static boolean overwrite;

    static boolean unzipDone;

    /**
     * When true, no overlay is created and extraction sends no messages to progressHandler.
     */
    static boolean silent;

    /**
     * Created when the class is loaded, so it is bound to the Looper of the thread that first
     * touches ObbUnzipper. That thread must have a Looper for overlay updates to run.
     */
    static Handler progressHandler;
    static {
        progressHandler = new ProgressHandler();
    }

    /**
     * Written by checkAndStart and read by the worker thread.
     */
    static String zipPath;

    /**
     * checkAndStart adds a trailing separator, which lets entry names be appended directly.
     */
    static String extractDir;

    /**
     * With the package name appended, this gives the standard OBB folder under external storage.
     */
    private static final String obbDirSuffix = File.separator + "Android" + File.separator + "obb" + File.separator;
    private static final String testDirSuffix = File.separator + "JODO_PAYSDK_TEST" + File.separator;

    /**
     * Needed by findZipFile, showFloatView and the completion flag in preferences.
     */
    private static Context appContext;

    // Returns the package's main OBB file, otherwise the first zip found in the test directory.
    private static String findZipFile(Context context) {
        File dir;
        String dirPath = Environment.getExternalStorageDirectory().toString() + obbDirSuffix + context.getPackageName();
        dir = new File(dirPath);
        if (dir.isDirectory() && dir.exists()) {
            FileNameComparator fileNameComparator = new FileNameComparator();
            List<File> files = new ArrayList<>();
            File[] temp = dir.listFiles();
            for (int i = 0; i < temp.length; i++) {
                files.add(temp[i]);
            }
            // Sorting by name means that, among matching OBBs, "main.10.pkg.obb" is checked before
            // "main.9.pkg.obb".
            Collections.sort(files, fileNameComparator);
            Iterator<File> itr = files.iterator();
            while (itr.hasNext()) {
                File file = itr.next();
                // Only names that start with "main." and contain ".<package>.obb" match, so files
                // for other packages are skipped.
                if (file.getName().startsWith("main.") && file.getName().contains("." + context.getPackageName() + ".obb")) {
                    return file.getAbsolutePath();
                }
            }
        }
        dirPath = Environment.getExternalStorageDirectory().toString() + testDirSuffix + context.getPackageName();
        dir = new File(dirPath);
        if (dir.isDirectory() && dir.exists()) {
            FileModifiedComparator fileModifiedComparator = new FileModifiedComparator();
            List<File> files = new ArrayList<>();
            File[] temp = dir.listFiles();
            for (int i = 0; i < temp.length; i++) {
                files.add(temp[i]);
            }
            // The oldest zip wins. The ".zip" suffix check is case-sensitive.
            Collections.sort(files, fileModifiedComparator);
            Iterator<File> itr = files.iterator();
            while (itr.hasNext()) {
                File file = itr.next();
                if (file.getName().endsWith(".zip")) {
                    return file.getAbsolutePath();
                }
            }
        }
        // A null result makes checkAndStart report code 1.
        return null;
    }

    /**
     * 执行解压
     */
    public static void startUnzip(Context context, ResourcePackage resPkg, Handler callback) {
        Log.d("acme unzip", "currentUnzip isMainThread=" + ThreadUtil.isMainThread());
        // With no handler the call only logs; no field is set and no overlay appears.
        if (callback == null){
            Log.e("acme unzip","handler is null");
            return;
        }
        // Stored before showFloatView, which reads appContext to get the window service and the
        // layouts.
        appContext = context;
        extractDir = resPkg.getExtractDir();
        overwrite = resPkg.isOverwrite();
        silent = resPkg.isSilent();
        if (!silent) {
            showFloatView();
        }
        checkAndStart(callback);
    }

    /**
     * Same flow as the ResourcePackage overload, with the three settings passed in directly.
     */
    public static void startUnzip(
            Context context,
            String extractDir,
            boolean overwrite,
            boolean silent,
            Handler callback
    ) {
        Log.d("acme unzip", "currentUnzip isMainThread=" + ThreadUtil.isMainThread());
        if (callback == null){
            Log.e("acme unzip","handler is null");
            return;
        }
        appContext = context;
        ObbUnzipper.extractDir = extractDir;
        ObbUnzipper.overwrite = overwrite;
        ObbUnzipper.silent = silent;
        if (!silent) {
            showFloatView();
        }
        checkAndStart(callback);
    }

    /**
     * Runs on the worker thread. Sends what=200 (arg1 done, arg2 total) after every entry,
     * directories and skipped files included, then what=201 with arg1 0 when all entries are
     * processed, or arg1 99 on an exception.
     */
    static void unzipEntries(Handler callback) {
        ZipFile file = null;
        BufferedInputStream bufferedInputStream = null;
        OutputStream os = null;
        try {
            Enumeration<?> entries = null;
            int bufferSize = 1024;
            byte[] buf = null;
            int readBytes = 0;
            ZipEntry entry = null;
            Log.d("acme unzip", "before unzip");
            file = new ZipFile(zipPath);
            // The total includes directory entries, which matches doneEntries counting every
            // entry.
            totalEntries = file.size();
            entries = file.entries();
            buf = new byte[bufferSize];
            doneEntries = 0;
            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    Log.d("upZipFile", "dir ze.getName() = " + entry.getName());
                    // Built by plain concatenation, which relies on the trailing separator that
                    // checkAndStart guarantees.
                    String tempDirName = extractDir + entry.getName();
                    File tempDir = new File(tempDirName);
                    // An entry whose canonical path leaves extractDir, such as "../x", is only
                    // logged, but it still counts toward progress.
                    if (isInsideExtractDir(tempDir)) {
                        // mkdir creates one level only, so a nested directory is made only if its
                        // parent already exists, for example from an earlier entry.
                        tempDir.mkdir();
                    } else {
                        Log.w("upZipFile", "entry outside extract dir: " + entry.getName());
                    }
                } else {
                    Log.d("upZipFile", "file ze.getName() = " + entry.getName());
                    File target = FileUtil.resolveFile(extractDir, entry.getName());
                    if (!isInsideExtractDir(target)) {
                        Log.w("upZipFile", "entry outside extract dir: " + entry.getName());
                    } else if (!target.exists() || overwrite) {
                        os = new BufferedOutputStream(new FileOutputStream(
                                target, false));
                        bufferedInputStream = new BufferedInputStream(
                                file.getInputStream(entry));
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // entry.
                        while ((readBytes = bufferedInputStream.read(buf, 0, bufferSize)) != -1) {
                            os.write(buf, 0, readBytes);
                        }
                        bufferedInputStream.close();
                        os.close();
                    }
                }
                doneEntries++;
                if (!silent) {
                    // Both handlers get the same done/total pair; ProgressHandler removes the
                    // overlay when done equals total.
                    progressHandler.sendMessage(progressHandler.obtainMessage(SdkEntry.UNZIP_PROGRESS, doneEntries, totalEntries));
                }
                callback.sendMessage(callback.obtainMessage(SdkEntry.UNZIP_PROGRESS, doneEntries, totalEntries));
            }
            file.close();
            // Set only after every entry is processed, under a key tied to the version code:
            // version 12 gives "hasUnizp_12".
            PrefsUtil.setFlag(appContext, "hasUnizp_" + AppInfoUtil.getVersionCode(appContext));
            Log.d("acme unzip", "finish");
            Log.d("acme unzip", "after unzip");
            callback.sendMessage(callback.obtainMessage(SdkEntry.UNZIP_RESULT, 0, 0));
            Log.d("acme unzip", "return result:0");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("acme unzip", "unzip error");
            if (!silent) {
                progressHandler.sendMessage(progressHandler.obtainMessage(SdkEntry.UNZIP_RESULT, 99, 0));
            }
            // Files written before the exception stay on disk.
            callback.sendMessage(callback.obtainMessage(SdkEntry.UNZIP_RESULT, 99, 0));

        } finally {
            // Closes what an exception left open; closing again after a normal close does nothing.
            for (Closeable closeable : new Closeable[] { bufferedInputStream, os, file }) {
                try {
                    if (closeable != null) closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean isInsideExtractDir(File target) throws IOException {
        // Canonical paths resolve "." and "..", so "out/a/../../b" is compared as "b" next to
        // "out".
        String base = new File(extractDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/out2" from matching the base
        // "/data/out". A path equal to the base itself is also accepted.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Runs on the caller's thread; only the extraction itself moves to a new thread.
     */
    private static void checkAndStart(Handler callback) {
        try {
            Log.d("acme unzip", "enter");
            // "/sdcard/x" becomes "/sdcard/x/", so unzipEntries can append entry names directly.
            if (!extractDir.endsWith(File.separator)) {
                extractDir = extractDir + File.separator;
            }
            zipPath = findZipFile(appContext);
            Log.d("acme unzip", "zipFile: " + zipPath);
            // No zip found: the overlay is removed and code 1 goes to both handlers.
            // ProgressHandler ignores that code.
            if (zipPath == null) {
                if (!silent) {
                    windowManager.removeView(floatView);
                }
                progressHandler.sendMessage(progressHandler.obtainMessage(SdkEntry.UNZIP_RESULT, 1, 0));
                callback.sendMessage(callback.obtainMessage(SdkEntry.UNZIP_RESULT, 1, 0));
                Log.d("acme unzip", "return result: 1");
            } else {
                File extractDirObj = new File(extractDir);
                // The target directory is not created here; a missing directory makes the caller's
                // handler alone receive code 2.
                if (!extractDirObj.exists() || !extractDirObj.isDirectory()) {
                    if (!silent) {
                        windowManager.removeView(floatView);
                    }
                    callback.sendMessage(callback.obtainMessage(SdkEntry.UNZIP_RESULT, 2, 0));
                    Log.d("acme unzip", "return result: 2");
                } else {
                    Log.d("acme unzip", "before run");
                    // Each call starts a new thread, and the result arrives later through the
                    // handler.
                    new Thread(new UnzipRunnable(callback)).start();
                    Log.d("acme unzip", "after run");
                }
            }
        } catch (Exception e) {
            // Exceptions during setup, including a failed overlay removal, are reported as code
            // 99.
            e.printStackTrace();
            Log.d("acme unzip", "outer error");
            if (!silent) {
                progressHandler.sendMessage(progressHandler.obtainMessage(SdkEntry.UNZIP_RESULT, 99, 0));
            }
            callback.sendMessage(callback.obtainMessage(SdkEntry.UNZIP_RESULT, 99, 0));
        }
    }

    /**
     * Adds a full-screen overlay that is not focusable and not touch-modal.
     * It picks the landscape or portrait layout from the current orientation. The view ids must
     * match the chosen layout.
     */
    private static void showFloatView() {
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = LayoutInflater.from(appContext);
        // The orientation at call time picks the layout and the view ids, all looked up by name
        // through ResourceUtil.
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            floatView = (RelativeLayout) inflater.inflate(ResourceUtil.getResourceId(appContext, "layout",
                    "jodoplay_float_landscape"), null);
            progressBar = floatView.findViewById(ResourceUtil.getResourceId(appContext, "id", "unzip_progress_landscape"));
            tipView = floatView.findViewById(ResourceUtil.getResourceId(appContext,
                    "id", "unzip_below_landscape"));
        } else {
            floatView = (RelativeLayout) inflater.inflate(ResourceUtil.getResourceId(appContext, "layout",
                    "jodoplay_float_portrait"), null);
            progressBar = floatView.findViewById(ResourceUtil.getResourceId(appContext, "id", "unzip_progress_portrait"));
            tipView = floatView.findViewById(ResourceUtil.getResourceId(appContext, "id", "unzip_below_portrait"));
        }

        // A view inflated with a null root has no parent, so a fresh overlay takes the add branch.
        if (floatView.getParent() == null) {
            windowManager.addView(floatView, wmParams);
        } else {
            windowManager.removeView(floatView);
        }
    }
}
