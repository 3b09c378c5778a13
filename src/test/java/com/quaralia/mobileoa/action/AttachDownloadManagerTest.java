package com.quaralia.mobileoa.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.ChooseFileInfo;
import com.quaralia.frame.core.download.DownloadManager;
import com.quaralia.frame.core.download.DownloadThread;
import com.quaralia.mobileoa.actys.MOADownloadAttachListActivity;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Downloads from the stand-in server through AttachDownloadManager and the frame's download engine. */
@RunWith(RobolectricTestRunner.class)
public class AttachDownloadManagerTest {

	/**
	 * A new server per test, started on port 0 so it takes any free port; URLs are always built
	 * from server.url().
	 */
	StandInServer server;
	/**
	 * Every activity started so far, in start order, as collected by opened(); it is cleared by
	 * hand between phases.
	 */
	List<Intent> started = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		// FrmApplication's handler would end the test JVM if a download thread failed.
		Thread.setDefaultUncaughtExceptionHandler(null);
		server = StandInServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void foregroundDownloadShowsTheManagerOpensTheFileAndARepeatOpensOrDownloadsAgain() throws Exception {
		String url = server.url() + "/business/attach/notice.txt";
		// The expected size is read from the file the server sends, so the checks follow that file
		// if it changes.
		long size = new File("stubs/server/data/files/business/attach/notice.txt").length();
		File file = new File(AppUtil.getStoragePath() + "/attach/邮件/notice.txt");
		// The manager screen is open, so it is the listener when the download thread starts.
		MOADownloadAttachManagerActivity manager = Robolectric.buildActivity(MOADownloadAttachManagerActivity.class).setup().get();
		AttachDownloadManager downloads = new AttachDownloadManager(manager);

		// false means not forced: a finished record for the same URL would be reused instead of
		// fetched.
		long id = downloads.downloadFile(url, "notice.txt", "邮件", false);
		assertTrue(await(() -> opened(file)));
		// The manager screen with the "Download" flag comes first, then the list for the type,
		// then the file view.
		assertEquals(MOADownloadAttachManagerActivity.class.getName(), started.get(0).getComponent().getClassName());
		assertTrue(started.get(0).getBooleanExtra("Download", false));
		assertEquals(MOADownloadAttachListActivity.class.getName(), started.get(1).getComponent().getClassName());
		assertEquals("邮件", started.get(1).getStringExtra("type"));
		assertEquals(size, file.length());
		ChooseFileInfo record = downloads.getDownloadById(id);
		assertEquals(4, record.downloadStatus);
		assertEquals(url, record.downloadUrl);
		assertEquals(file.getPath(), record.downloadLocalPath);
		assertEquals("FILE_TYPE_OFFICE", record.downloadFileType);

		// Not forced: the finished record's file opens at once and nothing is queued.
		started.clear();
		// -1 means nothing was queued. The existing file is opened directly.
		assertEquals(-1, downloads.downloadFile(url, "notice.txt", "邮件", false));
		assertTrue(opened(file));
		// Only the view is started. The manager and list screens are not shown again.
		assertEquals(1, started.size());

		// Forced: the file is fetched again beside the first under a new name and id, whose record
		// takes the place of the first.
		File again = new File(file.getParent(), "notice_1.txt");
		long second = downloads.downloadFile(url, "notice.txt", "邮件", true);
		assertTrue(second != id);
		assertTrue(await(() -> opened(again)));
		assertEquals(size, again.length());
		assertEquals(4, downloads.getDownloadById(second).downloadStatus);
		// The first id still resolves, but its record no longer holds the URL.
		assertNull(downloads.getDownloadById(id).downloadUrl);
		// Each thread's last step is its broadcast.
		assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() == 2));

		// The recorded file gone: a repeat fetches it again and its old record goes.
		assertTrue(again.delete());
		started.clear();
		// notice.txt still exists, so the refetch takes the freed name notice_1.txt again.
		long third = downloads.downloadFile(url, "notice.txt", "邮件", false);
		assertTrue(await(() -> opened(again)));
		assertNull(downloads.getDownloadById(second).downloadUrl);
		assertEquals(again.getPath(), downloads.getDownloadById(third).downloadLocalPath);
		// Waiting for the third broadcast keeps the thread from outliving the test and the server.
		assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() == 3));
	}

	@Test
	public void backgroundDownloadOpensNoScreen() throws Exception {
		// With no listener, nothing can open a screen for the download.
		DownloadManager.getInstance(RuntimeEnvironment.getApplication()).setDownloadListener(null);
		String url = server.url() + "/mobileconfig/icon/notes.png";
		File file = new File(AppUtil.getStoragePath() + "/attach/其他/notes.png");
		long size = new File("stubs/server/data/files/mobileconfig/icon/notes.png").length();

		// With an empty name and type, the file keeps the URL's last segment and goes under 其他.
		long id = new AttachDownloadManager(RuntimeEnvironment.getApplication()).downloadFileQuietly(url, "", "", true);
		assertTrue(await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty()));
		// The broadcast's DownloadId is the id that downloadFileQuietly returned.
		assertEquals(id, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getLongExtra("DownloadId", 0));
		assertEquals(size, file.length());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ChooseFileInfo record = new AttachDownloadManager(RuntimeEnvironment.getApplication()).getDownloadByUrl(url);
		assertNotNull(record);
		assertEquals(id, record.downLoadId);
		assertEquals("其他", record.downloadType);
		assertEquals("FILE_TYPE_PHOTO", record.downloadFileType);
	}

	@Test
	public void resumeFetchesTheMissingBytesAndARunOverAFinishedFileKeepsIt() throws Exception {
		DownloadManager.getInstance(RuntimeEnvironment.getApplication()).setDownloadListener(null);
		new File(AppUtil.getStoragePath() + "/attach").mkdirs();
		// notice.txt, whose ranges come as 206, is left one buffer and one byte short; the city
		// list, always sent whole with 200, keeps its first 100 bytes.
		for (String path : new String[] { "/business/attach/notice.txt", "/file/json/henanplace.json" }) {
			byte[] whole = new URL(server.url() + path).openStream().readAllBytes();
			File file = new File(AppUtil.getStoragePath() + "/attach" + path.substring(path.lastIndexOf('/')));
			// The file is cut 1025 bytes short, but never below 100 bytes. For example, a
			// 4364-byte file keeps 3339 bytes and 1025 must come from the server.
			Files.write(file.toPath(), Arrays.copyOf(whole, Math.max(100, whole.length - 1025)));
			// run() is called directly, so the download runs on the test thread and has finished
			// when the call returns.
			new DownloadThread(server.url() + path, file.getPath(), 0).run();
			assertArrayEquals(path, whole, Files.readAllBytes(file.toPath()));
			// A second run over a complete file must leave the same bytes, whether or not the
			// server honours the range.
			new DownloadThread(server.url() + path, file.getPath(), 0).run();
			assertArrayEquals(path, whole, Files.readAllBytes(file.toPath()));
		}
	}

	/** Takes the activities started so far; true once one of them views the file. */
	boolean opened(File file) {
		Intent intent;
		// The shadow hands each started intent out once, so they are kept in started for later
		// calls to see.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.add(intent);
		}
		for (Intent i : started) {
			if (Intent.ACTION_VIEW.equals(i.getAction()) && Uri.fromFile(file).equals(i.getData())) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper while the download threads work, for ten seconds at most. */
	static boolean await(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 100 ms. The sleep gives the download threads time, and idleFor
		// runs the listener callbacks they post to the main looper.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// One more check after the last round, so a condition met in the final round still counts.
		return done.getAsBoolean();
	}
}
