/*
 * Drives SdkEntry.unzipExtFile2SpecificFolder against a three-entry zip written to external
 * storage, and records every listener callback as a string in calls. The unzip helper posts the
 * call, then runs the main looper until a result string appears. The tests check the progress
 * sequence, the files written, that the entry leading outside the folder is skipped, that the
 * overlay is attached during progress and detached afterwards, and the result codes 0, 1, 2 and
 * 99.
 */
package com.ralradex.paysdk.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.model.ResourcePackage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Resource unzip: SdkEntry.unzipExtFile2SpecificFolder with a real zip in external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnzipTest {

	final Context ctx = RuntimeEnvironment.getApplication();
	final List<String> calls = new ArrayList<>();
	boolean overlayShown;
	final UnzipCallbackListener listener = new UnzipCallbackListener() {
		public void onProgressCallback(int done, int total) {
			overlayShown |= ObbUnzipper.floatView != null && ObbUnzipper.floatView.getParent() != null;
			// Stored as "done/total", so three entries give "1/3", "2/3", "3/3".
			calls.add(done + "/" + total);
		}
		public void onResultCallback(int result) { calls.add("result " + result); }
	};

	/**
	 * Each entry holds its own name as content, so a test can compare content with path;
	 * "../evil/x.txt" would resolve beside the target folder, not inside it.
	 */
	File zip() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "JODO_PAYSDK_TEST/" + ctx.getPackageName());
		dir.mkdirs();
		File zip = new File(dir, "res.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "a.txt", "sub/b.txt", "../evil/x.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes("UTF-8"));
			}
		}
		return zip;
	}

	File folder() {
		File out = new File(ctx.getFilesDir(), "out");
		out.mkdirs();
		return out;
	}

	/** Runs the main looper until the listener has a result. */
	void unzip(ResourcePackage pkg) throws Exception {
		// The result can arrive on the main looper, so it is only seen once the looper is idled
		// below.
		SdkEntry.unzipExtFile2SpecificFolder(ctx, pkg, listener);
		// Up to 500 rounds of 10 ms, roughly 5 s; on timeout it returns silently and the caller's
		// assertion on calls fails. Calls must be cleared before a second run, or an old "result"
		// ends the loop at once.
		for (int i = 0; i < 500 && !calls.toString().contains("result"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void unpacksOncePerVersionWithOverlaySkippingEntriesThatLeaveTheFolder() throws Exception {
		zip();
		File out = folder();
		unzip(new ResourcePackage(out.getPath(), true, false));
		assertTrue(overlayShown);
		// Progress counts all three entries, the skipped "../evil" one included, before result 0.
		assertEquals("[1/3, 2/3, 3/3, result 0]", calls.toString());
		assertEquals("a.txt", new String(Files.readAllBytes(new File(out, "a.txt").toPath()), "UTF-8"));
		assertEquals("sub/b.txt", new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath()), "UTF-8"));
		// out is files/out, so the escaping entry would have created files/evil.
		assertFalse(new File(out.getParentFile(), "evil").exists());
		assertNull("overlay removed", ObbUnzipper.floatView.getParent());

		// Same app version: both forms answer 0 at once and unpack nothing.
		new File(out, "a.txt").delete();
		calls.clear();
		unzip(new ResourcePackage(out.getPath(), true, true));
		// The second entry point reports through an UnzipMessageHandler, so the looper is idled
		// once more before both results are compared.
		SdkEntry.unzipExtResourceFilesToSpecificFolder(ctx, out.getPath(), true, new UnzipMessageHandler(listener));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[result 0, result 0]", calls.toString());
		assertFalse(new File(out, "a.txt").exists());
	}

	@Test
	public void noZipGives1() throws Exception {
		// No zip() here, so there is no res.zip and the result is 1.
		unzip(new ResourcePackage(folder().getPath(), true, false));
		assertEquals("[result 1]", calls.toString());
	}

	@Test
	public void missingFolderGives2AndIsRetriedOnceItExists() throws Exception {
		zip();
		File missing = new File(ctx.getFilesDir(), "missing");
		unzip(new ResourcePackage(missing.getPath(), true, false));
		assertEquals("[result 2]", calls.toString());
		assertNull("overlay removed", ObbUnzipper.floatView.getParent());

		// Once the folder exists, a second call unpacks, so a result-2 run does not count as done.
		missing.mkdirs();
		calls.clear();
		unzip(new ResourcePackage(missing.getPath(), true, true));
		assertTrue(new File(missing, "a.txt").exists());
	}

	@Test
	public void exceptionGives99() throws Exception {
		// A null folder path must end in 99 with the overlay removed, not in a thrown exception.
		unzip(new ResourcePackage(null, true, false));
		assertEquals("[result 99]", calls.toString());
		assertNull("overlay removed", ObbUnzipper.floatView.getParent());
	}

	@Test
	public void corruptZipGives99AndIsRetried() throws Exception {
		File zip = zip();
		Files.write(zip.toPath(), "not a zip".getBytes("UTF-8"));
		unzip(new ResourcePackage(folder().getPath(), true, false));
		assertEquals("[result 99]", calls.toString());
		assertNull("overlay removed", ObbUnzipper.floatView.getParent());

		zip();
		calls.clear();
		unzip(new ResourcePackage(folder().getPath(), true, true));
		assertTrue(new File(folder(), "a.txt").exists());
	}
}
