/*
 * Opens the attachment list with two rows, a relative path and an absolute https address, and taps
 * each. The relative path is joined to MOA_Interface_Address, so the first file lands under
 * attach/邮件 and its record is found by the server's full URL. The https row points at a port freed
 * just before, so its download cannot finish and is cancelled by the record's id. The download
 * listener is cleared before the screen opens, and awaitDownloads joins each live DownloadThread
 * and asserts it has ended before the server stops.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.download.ChooseFileInfo;
import com.quaralia.frame.core.download.DownloadManager;
import com.quaralia.frame.core.download.DownloadThread;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MOAAttachListActivityTest {

	@Test
	public void tappingAnAttachmentDownloadsItRelativeToTheInterfaceOrAtItsOwnHttpsAddress() throws Exception {
		// FrmApplication's handler would end the test JVM if a download thread failed.
		Thread.setDefaultUncaughtExceptionHandler(null);
		StandInServer server = StandInServer.start(0);
		// Binding port 0 and closing the socket at once yields a port number that was free a
		// moment ago, giving an https address with no listener.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String https = "https://127.0.0.1:" + closed.getLocalPort() + "/attach/b.doc";
		try {
			ConfigStore.setValue("MOA_Interface_Address", server.url() + "/business");
			DownloadManager.getInstance(RuntimeEnvironment.getApplication()).setDownloadListener(null);
			ArrayList<HashMap<String, String>> attachments = new ArrayList<HashMap<String, String>>();
			attachments.add(attachment("attach/notice.txt", "notice.txt", "4364"));
			attachments.add(attachment(https, "b.doc", "10"));
			MOAAttachListActivity activity = Robolectric.buildActivity(MOAAttachListActivity.class,
					new Intent().putExtra("attachList", attachments).putExtra("type", "邮件")).setup().get();
			View row = activity.lv.getAdapter().getView(0, null, activity.lv);
			assertEquals("notice.txt", ((TextView) row.findViewById(R.id.tvFileName)).getText().toString());
			// The size string "4364" is shown in KB with two decimals: 4364 / 1024 = 4.2617...,
			// shown as 4.26KB.
			assertEquals("4.26KB", ((TextView) row.findViewById(R.id.tvFileLength)).getText().toString());

			// The manager screen is started straight away by the tap, while the file itself is
			// checked only after awaitDownloads.
			activity.lv.performItemClick(null, 0, 0);
			assertEquals(MOADownloadAttachManagerActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			awaitDownloads();
			File file = new File(AppUtil.getStoragePath() + "/attach/邮件/notice.txt");
			assertEquals(new File("stubs/server/data/files/business/attach/notice.txt").length(), file.length());
			AttachDownloadManager downloads = new AttachDownloadManager(activity);
			assertNotNull(downloads.getDownloadByUrl(server.url() + "/business/attach/notice.txt"));

			activity.lv.performItemClick(null, 1, 1);
			// The record is looked up without waiting, so it already exists when the tap returns;
			// its downLoadId is what cancelDownload takes.
			ChooseFileInfo secure = downloads.getDownloadByUrl(https);
			assertNotNull(secure);
			// Nothing listens there: stop the retries.
			downloads.cancelDownload(secure.downLoadId);
			awaitDownloads();
		} finally {
			server.stop();
		}
	}

	static HashMap<String, String> attachment(String url, String name, String size) {
		HashMap<String, String> attachment = new HashMap<String, String>();
		attachment.put(MOAAttachListActivity.AttachDownLoadUrl, url);
		attachment.put(MOAAttachListActivity.AttachFileName, name);
		attachment.put(MOAAttachListActivity.AttachFileSize, size);
		return attachment;
	}

	/** Waits up to ten seconds for the download threads to end. */
	static void awaitDownloads() throws InterruptedException {
		// getAllStackTraces gives a snapshot of the threads alive now; a DownloadThread that has
		// already ended is not in it and needs no join. Each join waits at most 10000 ms, and the
		// assertion fails if the thread is still running.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DownloadThread) {
				thread.join(10000);
				assertTrue(!thread.isAlive());
			}
		}
	}
}
