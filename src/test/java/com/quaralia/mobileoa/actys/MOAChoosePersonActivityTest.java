/*
 * Exercises MOAChoosePersonActivity over the address book that the SyncedAddressBook rule provides
 * to each test. The helpers read the screen's data list rather than its views: rows names each
 * item by OUName for department rows and DisplayName for the rest, tap clicks the index of a name,
 * and menu opens the operator popup and clicks a grid icon by position. Results come back through
 * the static singleCheckCallBack and checkCallBack fields, which are set before the screen opens.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.frame.core.db.FrameDbHelper;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.zhhn.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** The person chooser over the synced address book, and zhangsan's own groups from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MOAChoosePersonActivityTest {

	@Rule
	public AddressBookDaoTest.SyncedAddressBook addressBook = new AddressBookDaoTest.SyncedAddressBook();

	static MOAChoosePersonActivity open(Intent intent) {
		return Robolectric.buildActivity(MOAChoosePersonActivity.class, intent).setup().get();
	}

	static List<String> rows(MOAChoosePersonActivity a) {
		List<String> names = new ArrayList<String>();
		for (HashMap<String, Object> item : a.data) {
			// Items whose type is "ou" are departments; every other item is read as a user.
			names.add((String) item.get("ou".equals(item.get("type")) ? "OUName" : "DisplayName"));
		}
		return names;
	}

	static void tap(MOAChoosePersonActivity a, String name) {
		// A name not in the list gives indexOf -1, and position -1 is what gets clicked.
		a.listView.performItemClick(null, rows(a).indexOf(name), 0);
	}

	static void menu(MOAChoosePersonActivity a, int index) {
		a.operatorIv.performClick();
		// The popup's content view is the icon grid; in the browse test index 1 leads to 张三's own
		// department and index 2 to the groups.
		GridView icons = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		icons.performItemClick(null, index, 0);
	}

	@Test
	public void browsesTheTreeMyDepartmentMyGroupsAndSearches() {
		final MOAChoosePersonActivity a = open(new Intent());
		assertEquals("人员选择", a.getNbBar().nbTitle.getText().toString());
		assertEquals(Arrays.asList("市政府"), rows(a));
		tap(a, "市政府");
		tap(a, "信息中心");
		assertEquals(Arrays.asList("李四", "王五"), rows(a));
		View row = a.adapter.getView(0, null, a.listView);
		assertEquals("信息中心:工程师", ((TextView) row.findViewById(R.id.dept_subtitle)).getText().toString());
		// Back moves up one level, from 信息中心 to the departments under 市政府.
		a.backTv.performClick();
		assertEquals(Arrays.asList("办公室", "信息中心"), rows(a));

		menu(a, 1);
		assertEquals(Arrays.asList("张三"), rows(a));
		menu(a, 2);
		// The groups, and then the group's members, load on another thread, so the rows are polled
		// instead of read at once.
		AddressBookDaoTest.waitFor(() -> rows(a).equals(Arrays.asList("项目组", "值班")));
		tap(a, "项目组");
		AddressBookDaoTest.waitFor(() -> rows(a).equals(Arrays.asList("李四", "王五")));

		((EditText) a.findViewById(R.id.etSearch)).setText("李");
		a.findViewById(R.id.btSearch).performClick();
		assertEquals(Arrays.asList("李四"), rows(a));
	}

	@Test
	public void singleChoiceReturnsTheUserAtOnce() throws Exception {
		final MOAUserModel[] chosen = new MOAUserModel[1];
		MOAChoosePersonActivity.singleCheckCallBack = (tag, user) -> chosen[0] = user;
		MOAChoosePersonActivity a = open(new Intent().putExtra(MOAChoosePersonActivity.Choose_Tag_Single, "1"));
		assertEquals(View.GONE, a.getNbBar().nbRightText.getVisibility());
		tap(a, "市政府");
		tap(a, "办公室");
		tap(a, "张三");
		// The chosen user is checked through its JSON, whose Mobile field must be 13800000001.
		assertEquals("13800000001", new JSONObject(chosen[0].toJson()).getString("Mobile"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void multipleChoiceReturnsTheCheckedUsersOrNone() {
		final List<ArrayList<MOAUserModel>> results = new ArrayList<ArrayList<MOAUserModel>>();
		MOAChoosePersonActivity.checkCallBack = (tag, users, map) -> results.add(users);
		MOAChoosePersonActivity none = open(new Intent());
		// With nothing checked the button reads 确定(0), and confirming still calls back, with an
		// empty list.
		assertEquals("确定(0)", none.getNbBar().nbRightText.getText().toString());
		none.getNbBar().nbRightText.performClick();
		assertTrue(results.get(0).isEmpty());

		MOAChoosePersonActivity a = open(new Intent());
		tap(a, "市政府");
		tap(a, "信息中心");
		tap(a, "李四");
		assertEquals("确定(1)", a.getNbBar().nbRightText.getText().toString());
		assertEquals(View.VISIBLE, a.adapter.getView(0, null, a.listView).findViewById(R.id.dept_check).getVisibility());
		// Check all takes in every user of the current department, so the second callback holds 李四
		// and 王五; the set comparison ignores their order.
		a.checkAllTv.performClick();
		a.getNbBar().nbRightText.performClick();
		HashSet<String> names = new HashSet<String>();
		for (MOAUserModel user : results.get(1)) {
			names.add(user.DisplayName);
		}
		assertEquals(new HashSet<String>(Arrays.asList("李四", "王五")), names);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aClearedSearchKeepsTheChecks() {
		// A user with an empty OUGuid is inserted straight into Frame_User so that the search for
		// 赵 finds it.
		FrameDbHelper.getInstance().getWritableDatabase().execSQL("insert into Frame_User (UserGuid, DisplayName, OUGuid) values ('u-0009', '赵六', '')");
		MOAChoosePersonActivity a = open(new Intent());
		a.search("赵");
		tap(a, "赵六");
		a.search("");
		// After the search is cleared, the row at position 1 still shows its check; tapping 赵六
		// again unchecks it and the count drops to 0.
		assertEquals(View.VISIBLE, a.adapter.getView(1, null, a.listView).findViewById(R.id.dept_check).getVisibility());
		tap(a, "赵六");
		assertEquals("确定(0)", a.getNbBar().nbRightText.getText().toString());
	}

	@Test
	public void aFilterOffersOnlyItsUsers() {
		// Both lists are semicolon-separated; with them the screen offers only those two users and
		// hides the top bar.
		MOAChoosePersonActivity a = open(new Intent()
				.putExtra(MOAChoosePersonActivity.TransactorFilterUserNamesTAG, "李四;王五")
				.putExtra(MOAChoosePersonActivity.TransactorFilterUserGuidsTAG, "u-0002;u-0003"));
		assertEquals(Arrays.asList("李四", "王五"), rows(a));
		assertEquals(View.GONE, a.topBar.getVisibility());
	}
}
