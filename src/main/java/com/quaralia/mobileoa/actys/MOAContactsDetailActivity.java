/*
 * Shows one contact's details from the local address book and lets the user dial that contact's
 * phone numbers or start an email. onCreate takes the contact as a map from the Intent extra
 * "userMap", or looks it up with AddressBookDao by the "userguid" extra. It then wires the click
 * listeners and calls initData, which fills the views from that map. onClick tells views apart by
 * identity and acts on the values that initData displayed. userMap, contactAction and imageLoader
 * are all set in onCreate before initData reads them.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.phone.PhoneUtil;
import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.mobileoa.action.AddressBookDao;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class MOAContactsDetailActivity extends MOABaseActivity implements View.OnClickListener {

    // 控件：返回按钮，头像控件，名字控件，收藏按钮，短信按钮，OA邮件按钮
    @InjectView(R.id.moa_contact_detail_header_backbtn)
    ImageButton backBtn;
    @InjectView(R.id.moa_contact_detail_header_headImageView)
    RoundedImageView headIv;
    @InjectView(R.id.moa_contact_detail_header_name)
    TextView nameTv;
    @InjectView(R.id.moa_contact_detail_header_collection)
    LinearLayout collectionView;
    @InjectView(R.id.moa_contact_detail_header_micro_message)
    LinearLayout microMessageView;
    @InjectView(R.id.moa_contact_detail_header_oa_mail)
    LinearLayout oaMailView;

    // 控件：部门，职务，性别
    @InjectView(R.id.moa_contact_detail_deptname)
    TextView deptTv;
    @InjectView(R.id.moa_contact_detail_title)
    TextView titleTv;
    @InjectView(R.id.moa_contact_detail_sex)
    TextView sexTv;

    // 控件：手机号码，办公电话号码，家庭电话号码，邮箱号码
    @InjectView(R.id.moa_contact_detail_moible)
    TextView mobileTv;
    @InjectView(R.id.moa_contact_detail_office_shortNo)
    TextView officeShortNoTv;
    @InjectView(R.id.moa_contact_detail_home_phone)
    TextView homePhoneTv;
    @InjectView(R.id.moa_contact_detail_mail)
    TextView mailTv;

    // 控件：手机拨打按钮，办公电话拨打按钮，家庭电话拨打按钮，邮件发送按钮
    @InjectView(R.id.moa_contact_detail_moible_call)
    RelativeLayout mobileCallBtn;
    @InjectView(R.id.moa_contact_detail_work_call)
    RelativeLayout officeCallBtn;
    @InjectView(R.id.moa_contact_detail_homephone_call)
    RelativeLayout homePhoneCallBtn;
    @InjectView(R.id.moa_contact_detail_mail_call)
    RelativeLayout mailBtn;

    /**
     * Holds the contact's values by key. initData calls toString on UserGuid, DisplayName, OUGuid,
     * Title, Sex, Mobile, TelephoneOffice, TelephoneHome and Email, so a non-empty map must
     * contain all nine.
     */
    HashMap<String, Object> userMap;
    /**
     * Used both to load the contact when only a guid is passed and to turn the OUGuid into a
     * department name.
     */
    AddressBookDao contactAction;
    ImageLoader imageLoader;

    /**
     * 发起手机通话
     * 
     * @param phoneNo 电话号码
     */
    private void callPhoneNo(String phoneNo) {
        // A blank number field ends the call silently, so tapping the call row for an empty phone
        // does nothing.
        if (phoneNo == null || "".equals(phoneNo)) {
            return;
        }
        // 调用系统拨打电话
        PhoneUtil.callPhone(this, phoneNo);
    }

    /**
     * 发送手机邮件
     * 
     * @param emailAddress 邮箱地址
     */
    private void sendSysEmail(String emailAddress) {
        if (emailAddress == null || "".equals(emailAddress)) {
            return;
        }
        // The address goes in EXTRA_EMAIL as a one-element array because that extra takes a String
        // array of recipients.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddress });
        // The chooser lets the user pick which installed app handles the send.
        startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
    }

    void initData() {
        // 1.检查传递过来的数据
        if (userMap == null || userMap.isEmpty()) {
            ToastHelper.showShort(getActivity(), "信息获取失败,请同步数据");
            finish();
        } else {
            // 2.进行数据绑定
            String url = MOAUtil.getUserPhotoUrl(userMap.get("UserGuid").toString());
            imageLoader.displayImage(url, headIv, ImageOptions.build(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));
            // 姓名
            nameTv.setText(userMap.get("DisplayName").toString());
            // 部门
            deptTv.setText(contactAction.getOUName(userMap.get("OUGuid").toString()));
            // 职务
            titleTv.setText(userMap.get("Title").toString());
            // 性别
            sexTv.setText(userMap.get("Sex").toString());
            // 手机号码
            mobileTv.setText(XmlUtil.getDigits(userMap.get("Mobile").toString()));
            // 办公电话号码
            officeShortNoTv.setText(XmlUtil.getDigits(userMap.get("TelephoneOffice").toString()));
            // 家庭电话号码
            homePhoneTv.setText(XmlUtil.getDigits(userMap.get("TelephoneHome").toString()));
            // 邮箱号码
            mailTv.setText(userMap.get("Email").toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps from unrelated views match no branch and are ignored. A tap on oaMailView is also
        // ignored on purpose.
        if (v == backBtn) {// 返回
            finish();
        } else if (v == collectionView) {// 收藏
            MessageUtil.showMessage(this, "收藏");
        } else if (v == oaMailView) {// OA邮件：暂不处理
        } else if (v == mobileCallBtn) {// 手机号拨打电话
            callPhoneNo(mobileTv.getText().toString());
        } else if (v == officeCallBtn) {// 办公室电话拨打
            callPhoneNo(officeShortNoTv.getText().toString());
        } else if (v == homePhoneCallBtn) {// 家庭电话号码拨打
            callPhoneNo(homePhoneTv.getText().toString());
        } else if (v == mailBtn) {// 邮箱发送邮件
            // The email address is read from the map rather than from mailTv, although both hold
            // the same Email value.
            sendSysEmail(userMap.get("Email").toString());
        } else if (v == microMessageView) {// 微消息：未开启时提示功能未开放
            // onCreate hides this view only when the flag is exactly 0. A negative value keeps it
            // visible, and a tap then shows this toast, while a positive value does nothing here.
            if(MOABaseInfo.isWxxEnable() <= 0){
                ToastHelper.showShort(getActivity(), "功能未开放");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The image loader is fetched before super.onCreate so it is ready before initData runs.
        imageLoader = ImageLoader.getInstance();
        // 窗口设置
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_contact_detail);
        getNbBar().hide();

        // 初始化
        contactAction = new AddressBookDao(this);
        // An unchecked cast. A missing extra yields null and triggers the guid lookup below.
        userMap = (HashMap<String, Object>) getIntent().getSerializableExtra("userMap");
        // 未传递userMap时，按userguid查询
        if (userMap == null) {
            // If the guid extra is also missing or unknown, whatever getUserInfo returns goes on
            // to initData, which closes the screen on a null or empty map.
            String userGuid = getIntent().getStringExtra("userguid");
            userMap = contactAction.getUserInfo(userGuid);
        }

        // 绑定监听器
        backBtn.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        microMessageView.setOnClickListener(this);
        if(MOABaseInfo.isWxxEnable() == 0){
            microMessageView.setVisibility(View.GONE);
        }
        oaMailView.setOnClickListener(this);
        mobileCallBtn.setOnClickListener(this);
        officeCallBtn.setOnClickListener(this);
        homePhoneCallBtn.setOnClickListener(this);
        mailBtn.setOnClickListener(this);
        // The favourites row keeps its listener but is hidden, so its "收藏" message can't be
        // triggered from the screen.
        collectionView.setVisibility(View.GONE); // 隐藏收藏按钮
        // initData runs last, after the views are injected and the listeners are set, and it may
        // call finish.
        initData();
    }
}
