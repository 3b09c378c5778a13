/*
 * Tests that the contact detail screen fills its name, department, title and office number fields
 * from the synced address book. The screen can be opened with a "userguid" extra or with a whole
 * "userMap" taken from a DAO search. Each test builds the activity through open, clicks the dial
 * or mail button, and reads the intent that was started from the activity's shadow.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaralia.mobileoa.action.AddressBookDao;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.zhhn.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A contact from the synced address book: its fields, dial and mail. */
@RunWith(RobolectricTestRunner.class)
public class MOAContactsDetailActivityTest {

	/**
	 * The rule runs around each test, so every test sees the same synced rows, such as u-0001 and
	 * 王五, before open is called.
	 */
	@Rule
	public AddressBookDaoTest.SyncedAddressBook addressBook = new AddressBookDaoTest.SyncedAddressBook();

	/**
	 * setup drives create, start and resume, so the fields are already filled when the caller
	 * reads them.
	 */
	static MOAContactsDetailActivity open(Intent intent) {
		return Robolectric.buildActivity(MOAContactsDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsAUserByGuidDialsAndMails() {
		MOAContactsDetailActivity a = open(new Intent().putExtra("userguid", "u-0001"));
		assertEquals("张三", a.nameTv.getText().toString());
		assertEquals("办公室", a.deptTv.getText().toString());
		assertEquals("主任", a.titleTv.getText().toString());
		assertEquals("037161000001", a.officeShortNoTv.getText().toString());

		a.mobileCallBtn.performClick();
		// getNextStartedActivity takes the oldest started intent off the queue, so the mail check
		// below sees only the chooser.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		a.mailBtn.performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, and the address is read from that
		// inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("zhangsan@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void showsAUserMapAndDoesNotDialWithoutAMobile() {
		AddressBookDao dao = new AddressBookDao(RuntimeEnvironment.getApplication());
		MOAContactsDetailActivity a = open(new Intent().putExtra("userMap", dao.searchUsers("王五").get(0)));
		assertEquals("王五", a.nameTv.getText().toString());
		assertEquals("信息中心", a.deptTv.getText().toString());
		a.mobileCallBtn.performClick();
		// A null result means the dial button started nothing, because this user's map carries no
		// mobile number.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void anUnknownUserAsksForASyncAndCloses() {
		// u-9999 has no row in the synced book, so the lookup fails and the screen closes after
		// the toast.
		MOAContactsDetailActivity a = open(new Intent().putExtra("userguid", "u-9999"));
		assertTrue(ShadowToast.showedCustomToast("信息获取失败,请同步数据", R.id.messageItem));
		assertTrue(a.isFinishing());
	}
}
