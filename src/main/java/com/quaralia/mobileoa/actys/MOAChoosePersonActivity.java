/*
 * Person picker that lists departments ("ou" rows) and users ("user" rows) from AddressBookDao. It
 * lets the user step into departments or address-book groups, and either tick many users or pick
 * one. initView reads the intent extras, loads the first list and chooses single or multi mode.
 * Every later list change assigns a new data list, reapplies check marks from checkObject through
 * initCheckStatus, and hands the list to the adapter. ouGuidCacheList holds the drill-down path
 * for back navigation. Address-book results come back asynchronously through refresh, and the
 * choices leave through the static callbacks before the activity finishes.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.core.controls.ActionPopupWindow;
import com.quaralia.frame.core.controls.OnIconClickListener;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.task.IndexedBackgroundTask;
import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.frame.util.ResultHandler;
import com.quaralia.mobileoa.action.AddressBookDao;
import com.quaralia.mobileoa.adapter.ContactOuAdapter;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MOAChoosePersonActivity extends MOABaseActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener,SearchBar.OnSearchListener,IndexedBackgroundTask.IndexedResultListener{

    /**
     * Intent key for an int message type, read only in single-choose mode: 0 text, 1 image, 2
     * file, 3 voice.
     */
    public static final String MsgType="MsgType";
    /**
     * 已选人的标记量
     */
    public static final String CheckTag = "CheckTag";

    /**
     * 指定筛选类别
     */
    public static final String TransactorFilterUserNamesTAG = "TransactorFilterUserNames";
    /**
     * Paired with the names key: both values are split on ';' and matched by index.
     */
    public static final String TransactorFilterUserGuidsTAG = "TransactorFilterUserGuids";

    /**
     * 多选已选对象
     */
    public static final String CheckObjct = "CheckObjct";

    /**
     * Intent key whose presence switches the screen to single-choose mode; its value is the
     * message content previewed in the confirm dialog.
     */
    public static final String Choose_Tag_Single="Choose_Tag_Single";

    /**
     * Caller's marker, read from CheckTag and passed back unchanged to either callback.
     */
    String Tag;
    String TransactorFilterUserGuids;
    String TransactorFilterUserNames;
    /**
     * Message text for type 0, or a local file path for types 1 and 2.
     */
    String singleChooseMsg;
    //消息类型   -1为默认  0:文本 1:图片 2:文件  3:语音
    int singleChooseMsgType=-1;
    // 已选人的Callback对象
    public static CheckCallBack checkCallBack;

    /**
     * Static, so the caller must set it before starting the screen; it receives the single picked
     * user.
     */
    public static SingleCheckCallBack singleCheckCallBack;

    /**
     * Rows currently shown; each row is a map with "type" and either "OUGuid" or "UserGuid", and
     * user rows carry a Boolean "check".
     */
    ArrayList<HashMap<String, Object>> data;

    @InjectView(R.id.moa_chooseperson_back_tv)
    TextView backTv;

    @InjectView(R.id.moa_chooseperson_checkall_tv)
    TextView checkAllTv;

    @InjectView(R.id.moa_chooseperson_clear_tv)
    TextView clearTv;

    @InjectView(R.id.moa_chooseperson_opterator_iv)
    ImageView operatorIv;

    @InjectView(R.id.moa_chooseperson_listview)
    ListView listView;

    @InjectView(R.id.moa_chooseperson_line)
    View line;

    @InjectView(R.id.moa_chooseperson_bar)
    LinearLayout topBar;

    /**
     * Selected users keyed by their UserGuid string, with the row map as value; it outlives list
     * changes so ticks survive navigation.
     */
    HashMap<String, Object> checkObject;

    AddressBookDao contactAction;

    ContactOuAdapter adapter;

    /**
     * Drill-down path; both an empty list and [""] count as root for onNBBack and search.
     */
    ArrayList<String> ouGuidCacheList;

    /**
     * True while browsing address-book groups, whose contents are loaded by request and delivered
     * to refresh.
     */
    boolean isGroup;

    ActionPopupWindow popupWindow;

    String groupGuid;

    /**
     * Set once in initView and never changed afterwards.
     */
    boolean isSingleChoose;

    /**
     * Api 筛选器
     */
    private void dealTransactorFilter() {
        // Hides the top bar, so the list switcher and the check-all and clear buttons are not
        // reachable with a fixed user list.
        topBar.setVisibility(View.GONE);

        String[] names = TransactorFilterUserNames.split(";");
        // Expects at least as many ';'-separated guids as names; e.g. names "A;B" and guids
        // "g1;g2" give rows A/g1 and B/g2.
        String[] guids = TransactorFilterUserGuids.split(";");

        // initView calls this before any list exists, so data may still be null here.
        if (data == null) {
            data = new ArrayList<HashMap<String, Object>>();
        }
        data.clear();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> object = new HashMap<String, Object>();
            object.put("DisplayName",names[i]);
            object.put("UserGuid",guids[i]);
            object.put("Title", "");
            // Marked "user" so the rows can be ticked and are picked up by initCheckStatus and
            // checkAllAction.
            object.put("type", "user");
            data.add(object);
        }
    }

    private void initView(){
        new SearchBar(getRootView(), this); // 搜索
        getNbBar().setNBTitle("人员选择");
        backTv.setOnClickListener(this);
        checkAllTv.setOnClickListener(this);
        clearTv.setOnClickListener(this);
        operatorIv.setOnClickListener(this);

        Tag = getIntent().getStringExtra(CheckTag);

        TransactorFilterUserNames = getIntent().getStringExtra(
                TransactorFilterUserNamesTAG);
        TransactorFilterUserGuids = getIntent().getStringExtra(
                TransactorFilterUserGuidsTAG);
        singleChooseMsg=getIntent().getStringExtra(Choose_Tag_Single);
        // Selections passed in by the caller start out ticked; when the extra is absent, an empty
        // map is used.
        checkObject = (HashMap<String, Object>) getIntent().getSerializableExtra(
                CheckObjct);

        if (checkObject == null) {
            checkObject = new HashMap<String, Object>();
        }

        ouGuidCacheList=new ArrayList<String>();// 首个元素永远是根部门。后面的是父部门guid
        ouGuidCacheList.add("");

        listView.setOnItemClickListener(this);
        contactAction = new AddressBookDao(getActivity());

        // The fixed-list mode is used only when the names extra is non-blank; otherwise the root
        // department list is loaded.
        if (TransactorFilterUserNames != null && !"".equals(TransactorFilterUserNames.trim())) {
            dealTransactorFilter();
        } else {
            data = contactAction.listOUContents("");
        }
        // Must run before the adapter is built so the caller's preselected users show as ticked.
        initCheckStatus();
        adapter = new ContactOuAdapter(data, getActivity());

        // Single mode depends only on the extra being present, even if its value is empty.
        if (singleChooseMsg!=null){
            //参数为Choose_Tag_Single选择单个且不显示勾选框
            if(getIntent().hasExtra(MsgType)){
                // Without MsgType the type stays -1, so tapping a user picks it at once with no
                // confirm dialog.
                singleChooseMsgType=getIntent().getIntExtra(MsgType, 0);
            }
            isSingleChoose=true;
            adapter.hideCheckBoxes();
            getNbBar().nbRightText.setVisibility(View.GONE);

        }else {
            isSingleChoose=false;
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
            // The right nav button shows the selection count, e.g. "确定(3)" with three preselected
            // users.
            getNbBar().nbRightText.setText("确定(" + checkObject.size() + ")");
        }
        listView.setAdapter(adapter);

    }

    /**
     * 后退动作
     */
    void backAction() {
        // In group mode any back step returns to the group list by requesting the address book
        // again, with the path emptied.
        if (isGroup) {
            ouGuidCacheList.clear();
            showProgress();
            contactAction.requestAddressBook();
        } else if (ouGuidCacheList.size() <= 1) {
            ouGuidCacheList.clear();
            data = contactAction.listOUContents("");
            initCheckStatus();
            adapter.setItems(data);
        } else {
            // Otherwise the parent is the second-to-last entry: the path ["", A, B] loads A's
            // contents and becomes ["", A].
            String ou = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
            ouGuidCacheList.remove(ouGuidCacheList.size() - 1);

            data = contactAction.listOUContents(ou);
            initCheckStatus();
            adapter.setItems(data);

            // Stepping back to the root clears the path, so the next onNBBack leaves the screen.
            if ("".equals(ou)) {
                ouGuidCacheList.clear();
            }
        }
    }

    /**
     * 抛出已选人的UserModel集
     */
    void callBackActivity() {
        ArrayList<MOAUserModel> userList = new ArrayList<MOAUserModel>();
        // Builds one user model per selected map; the order follows HashMap iteration, not the
        // order in which users were ticked.
        for (String key : checkObject.keySet()) {
            HashMap<String, Object> map = (HashMap<String, Object>) checkObject
                    .get(key);
            userList.add(contactAction.toUserModel(map));
        }
        // With no callback set the selection is dropped, but onNBRight still finishes.
        if (checkCallBack != null) {
            checkCallBack.checkedCallBack(Tag, userList, checkObject);
        }
    }

    /**
     * 将列表中的user全部选中
     */
    void checkAllAction() {
        // Only user rows in the current list are ticked; department rows are skipped. Keying by
        // the UserGuid string means users already selected are replaced, not duplicated.
        for (HashMap<String, Object> item : data) {
            if ("user".equals(item.get("type"))) {
                item.put("check", true);
                checkObject.put(item.get("UserGuid").toString(), item);
            }
        }
        adapter.avatarDisabled = true;
        adapter.setItems(data);
        updateCheckSize();
    }

    /**
     * 清空选中状态
     */
    void clearAction() {
        // Only visible rows are unticked here; rows of other lists pick up the cleared state from
        // initCheckStatus when they are reloaded.
        for (HashMap<String, Object> item : data) {
            if ("user".equals(item.get("type"))) {
                item.put("check", false);
            }
        }
        // Drops every selection, including users that are not in the current list.
        checkObject.clear();
        adapter.avatarDisabled = true;
        adapter.setItems(data);
        updateCheckSize();
    }

    /**
     * 将列表中的user选中状态初始化(当前列表中的已选中人保持选中状态)
     */
    void initCheckStatus() {
        for (HashMap<String, Object> item : data) {
            if ("user".equals(item.get("type"))) {
                // The lookup uses the raw UserGuid value, so it matches the toString() keys only
                // when that value is a String.
                if (checkObject.containsKey(item.get("UserGuid"))) {
                    item.put("check", true);
                } else {
                    item.put("check", false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (operatorIv == v) {
            // The popup is built once and reused; titles and icons are parallel arrays matched by
            // index.
            if (popupWindow == null) {
                final String[] titles = { "所有部门","我的部门", "我的地址簿", "已选" };
                final int[] icons = { R.drawable.moa_branch_btn,R.drawable.moa_my_branch_btn,
                        R.drawable.moa_my_address_btn, R.drawable.moa_all_checked_btn };
                popupWindow = new ActionPopupWindow(getActivity(), line, titles,
                		icons, new OnIconClickListener() {
							@Override
							public void iconClick(int index) {
								// Branches are chosen by title text, so renaming a title needs the
								// matching string here changed too.
								if ("所有部门".equals(titles[index])) {
	                                isGroup = false;
	                                data = contactAction.listOUContents("");
	                                initCheckStatus();
	                                adapter.avatarDisabled = false;
	                                adapter.setItems(data);
	                            } else if ("我的部门".equals(titles[index])) {
	                                isGroup = false;
	                                // Lists the signed-in user's own department, taken from
	                                // MOABaseInfo.
	                                data = contactAction.listOUContents(MOABaseInfo.getOUGuid());
	                                initCheckStatus();
	                                adapter.avatarDisabled = false;
	                                adapter.setItems(data);
	                            } else if ("我的地址簿".equals(titles[index])) {
	                                // Switches to group mode; the list updates only when the
	                                // request's result reaches refresh.
	                                ouGuidCacheList.clear();
	                                groupGuid = "";
	                                isGroup = true;
	                                showProgress();
	                                contactAction.requestAddressBook();
	                            } else if ("已选".equals(titles[index])) {
	                                // Shows the selected users; the rows are the same map objects
	                                // held in checkObject, so toggling one edits the selection
	                                // entry directly.
	                                Iterator<String> iterator = checkObject.keySet().iterator();
	                                data.clear();
	                                while (iterator.hasNext()) {
	                                    String id = iterator.next();
	                                    HashMap<String, Object> map = (HashMap<String, Object>) checkObject
	                                            .get(id);
	                                    data.add(map);
	                                }
	                                initCheckStatus();
	                                adapter.avatarDisabled = false;
	                                adapter.setItems(data);
	                            }

	                            // Clears the highlight set when the popup opened.
	                            operatorIv.setColorFilter(null);
							}
						});
                popupWindow.setItemCount(titles.length);
            }

            // Tints the icon and whitens the bar while the popup is open; the dismiss listener
            // below undoes both.
            operatorIv.setColorFilter(Color.parseColor("#7bbfea"));
            topBar.setBackgroundColor(Color.WHITE);
            popupWindow.show();
            line.clearAnimation();
            popupWindow.setBackgroundAlpha(1.0f);

            popupWindow.setOnPopDismissListener(new ActionPopupWindow.OnPopDismissListener() {

                @Override
                public void onPopDismiss() {
                    operatorIv.setColorFilter(null);
                    line.clearAnimation();
                    topBar.setBackgroundColor(Color.TRANSPARENT);
                }
            });
        }else if(backTv == v)
        {
             backAction(); 
        }
        else if(checkAllTv == v)
        {
             checkAllAction();
        }
        else if(clearTv == v)
        {
             clearAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_chooseperson);
        initView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position indexes data directly, so the adapter must show data in the same order.
        HashMap<String, Object> map = data.get(position);
        if ("ou".equals(map.get("type"))) {
            // In group mode an "ou" row is a group: its members are requested and the guid is
            // pushed onto the path.
            if (isGroup) {
                showProgress();
                groupGuid = map.get("OUGuid").toString();
                contactAction.requestGroupMembers(groupGuid);
                ouGuidCacheList.add(groupGuid);
            } else {
                // Departments load straight from the DAO and are pushed onto the path for
                // backAction.
                String OUGuid = map.get("OUGuid").toString();
                ouGuidCacheList.add(OUGuid);

                data = contactAction.listOUContents(OUGuid);
                initCheckStatus();
                adapter.avatarDisabled = false;
                adapter.setItems(data);
            }
        } else {
            //指定了消息类型时，先弹框确认再发送
            if(singleChooseMsgType!=-1){
                if(isSingleChoose){

                    final MOAUserModel model = contactAction.toUserModel(map);

                    AlertDialog.Builder dialog=new AlertDialog.Builder(this);
                    dialog.setTitle("发送到: "+model.DisplayName);
                    // The negative button carries the send action: it calls back and finishes. The
                    // positive button only closes the dialog.
                    dialog.setPositiveButton("取消", null);
                    dialog.setNegativeButton("发送", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (singleCheckCallBack != null) {
                                singleCheckCallBack.singleCheckCallBack(Tag , model);
                            }
                            finish();
                        }
                    });

                    if(singleChooseMsgType==0){
                        dialog.setMessage(singleChooseMsg);
                    }else if(singleChooseMsgType==2){
                        // Shows the name after the last '/': "/sdcard/doc/a.pdf" gives "a.pdf"; a
                        // path without '/' is shown whole.
                        dialog.setMessage("文件: "+singleChooseMsg.substring(singleChooseMsg.lastIndexOf("/") + 1, singleChooseMsg.length()));
                    }else if(singleChooseMsgType==3){
                        dialog.setMessage("[语音]");
                    }else if(singleChooseMsgType==1){
                        ImageView imageView=new ImageView(this);
                        // Type 1 previews the local image file through the image loader, with a
                        // loading placeholder.
                        ImageLoader.getInstance().displayImage("file://"+singleChooseMsg, imageView,
                                ImageOptions.build(0, R.drawable.img_loading, false, false));
                        dialog.setView(imageView);
                    }

                    dialog.show();
                }
            }else{
                if(isSingleChoose){

                    MOAUserModel model = contactAction.toUserModel(map);
                    if (singleCheckCallBack != null) {
                        singleCheckCallBack.singleCheckCallBack(Tag , model);
                    }
                    finish();
                }else{
                    // Toggles the tick; "check" is always set on user rows by initCheckStatus or
                    // dealTransactorFilter before they are shown.
                    if ((Boolean)map.get("check")) {
                        map.put("check", false);
                        checkObject.remove(map.get("UserGuid").toString());
                    } else {
                        map.put("check", true);
                        checkObject.put(map.get("UserGuid").toString(),map);
                    }
                    adapter.avatarDisabled = true;
                    adapter.setItems(data);
                    updateCheckSize();
                }
            }

        }
    }

    @Override
    public void onNBBack() {
        // Leaves the screen only at root (path size 0 or 1); deeper levels step up one level.
        if (ouGuidCacheList.size() <= 1) {
            super.onNBBack();
        } else {
            backAction();
        }
    }

    @Override
    public void onNBRight() {
        // Hands over the selection and closes the screen.
        callBackActivity();
        finish();
    }

    @Override
    public void refresh(final int taskId, final Object result) {
        // Hides the spinner shown by the request before the result is checked.
        hideProgress();
        new ResultHandler(this, (JsonObject) result,
                new ResultHandler.BusinessSuccessCallback() {

                    @Override
                    public void deal() {
                        // The task id decides whether the JSON is parsed as a group list or as a
                        // user list; other ids change nothing.
                        if (taskId == 12291) {
                            data = contactAction.toAddressItems(contactAction
                                    .parseGroupList((JsonObject) result));
                            initCheckStatus();
                            adapter.setItems(data);
                            // An empty result still replaces the list, and a notice is shown.
                            if (data.size() == 0) {
                                MessageUtil.showMessage(getContext(), "暂无人员信息");
                            }
                        } else if (taskId == 12292) {
                            data = contactAction.toAddressItems(contactAction
                                    .parseUserList((JsonObject) result));
                            initCheckStatus();
                            adapter.setItems(data);
                            if (data.size() == 0) {
                                MessageUtil.showMessage(getContext(), "暂无人员信息");
                            }
                        }
                    }
                }, null, null, null).handle();
    }

    @Override
    public void search(String text) {
        // Empty text restores the root department list; otherwise the DAO's user search results
        // are shown.
        if (TextUtils.isEmpty(text))
        {
            data = contactAction.listOUContents("");
        }
        else
        {
            data = contactAction.searchUsers(text);
        }
        initCheckStatus();
        adapter.setItems(data);
        // Puts the root marker back if the path was cleared, so later back steps treat the list as
        // root.
        if (ouGuidCacheList.size() == 0) {
            ouGuidCacheList.add("");
        }
    }

    /**
     * 已选人的CallBack接口
     *
     */
    public interface CheckCallBack {
        /**
         *
         * @param Tag         选人时传入的标记量
         * @param checkedUser 已选人集
         * @param checkMap    map集
         */
        public void checkedCallBack(String Tag, ArrayList<MOAUserModel> checkedUser,
                                    HashMap<String, Object> checkMap);
    }

    /**
     * 单选的CallBack接口
     *
     */
    public interface SingleCheckCallBack {
        /**
         * Receives the caller's Tag and the picked user, just before the screen finishes.
         */
        public void singleCheckCallBack(String Tag, MOAUserModel user);
    }

    /**
     * Refreshes the count on the right nav button after each change to the selection.
     */
    void updateCheckSize() {
        getNbBar().nbRightText.setText("确定(" + checkObject.size() + ")");
    }
}
