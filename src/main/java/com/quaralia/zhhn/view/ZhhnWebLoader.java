/*
 * Hosts a web page in an EJSFragment under the shared title bar, and adds back navigation through
 * the page's history, sharing, and a favorite toggle. onCreate sets up the title icons, sets the
 * favorite icon's tag to 0, adds the fragment, then reads the article and share extras and asks
 * the server whether the article is already collected. The favorite icon's Integer tag is the
 * shared state: the server replies set it only after MOAUtil.checkResponse accepts them, and
 * onFavoriteClick reads it to choose between adding and deleting. Share choices store a platform
 * name in sharePlatform before shareToPlatform reads it.
 */
package com.quaralia.zhhn.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.jsbridge.BridgeImpl;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.MainAction;
import com.quaralia.zhhn.task.PostRequestTask;
import com.quaralia.zhhn.task.ShareLogTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhhnWebLoader extends ZhhnEJSBaseActivity {

    /**
     * Created in onCreate; onPause and onResume check its wv field for null before using it.
     */
    EJSFragment webFragment;

    /**
     * These two values identify the article in the collection requests and in the share log.
     */
    private String targetGuid;//文章guid
    private String targetType;//文章类型
    private String shareTitle;//分享标题
    private String shareTitleUrl;//标题链接地址
    private String shareText;//分享文字
    private String shareImageUrl;//图片地址
    private String shareUrl;//分享文章地址

    /**
     * Set by the share dialog just before shareToPlatform runs, which compares it by name and
     * needs it to be non-null.
     */
    private String sharePlatform;//分享到哪个平台
    /**
     * Request code for the login page.
     */
    private final int requestCode = 1001;

    /**
     * 接收Intent额外数据
     *
     * @param intent
     */
    private void loadIntentExtras(Intent intent) {
        // A missing extra leaves its field null.
        targetGuid = intent.getStringExtra("targetguid");//接收文章guid
        targetType = intent.getStringExtra("targettype");//接收文章类型
        shareTitle = intent.getStringExtra("title");
        shareTitleUrl = intent.getStringExtra("titleUrl");
        shareText = intent.getStringExtra("text");
        shareImageUrl = intent.getStringExtra("imageUrl");
        shareUrl = intent.getStringExtra("url");

        // Runs after onCreate has set the favorite tag to 0, so the server reply can only move the
        // tag to 1.
        loadCollectionState();//初始化收藏状态
    }

    //加载收藏状态
    private void loadCollectionState() {
        // A logged-out user skips the check and keeps the not-collected icon.
        if (isLoggedIn()) {//如果已经登录
            HashMap<String, String> params = new HashMap<>();
            params.put("targetguid", targetGuid);
            params.put("access_token", ConfigStore.getString(MainAction.access_token));
            // The request runs in the background, and the listener's refresh receives the reply,
            // which is cast to a String below.
            PostRequestTask task = new PostRequestTask();
            task.params = params;
            task.url = MainAction.portUrl + "henanfront/rest/oauth2/appsvr/usercollection/isCollection";
            task.listener = new BackgroundTask.ResultListener() {
                @Override
                public void refresh(Object data) {
                    if (MOAUtil.checkResponse(data, true, ZhhnWebLoader.this.getActivity())) {
                        String res = "";
                        try {
                            // If parsing fails, res stays empty and the icon stays not collected.
                            res = new JSONObject(((String) data)).getJSONObject("UserArea").optString("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 1：已收藏
                        if ("1".equals(res)) {
                            getTitleBar().getViews().rightIcon2.setImageResource(R.drawable.img_shoucang);
                            getTitleBar().getViews().rightIcon2.setTag(1);
                        }
                    }
                }
            };
            task.start();
        }
    }

    //判断是否已经成功登录
    private boolean isLoggedIn() {
        // A null token and an empty token both count as logged out.
        String access_token = ConfigStore.getString(MainAction.access_token);
        if (access_token == null) {
            access_token = "";
        }
        if ("".equals(access_token)) {//未登录
            return false;
        }
        return true;
    }

    //执行分享
    private void shareToPlatform() {
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform platform = null;

        // Each field is skipped only when it equals the empty string exactly.
        if (!"".equals(shareText)) {
            sp.setText(shareText);
        }
        if (!"".equals(shareTitle)) {
            sp.setTitle(shareTitle);
        }
        if (!"".equals(shareTitleUrl)) {
            sp.setTitleUrl(shareTitleUrl); // 标题的超链接
        }
        if (!"".equals(shareUrl)) {
            sp.setUrl(shareUrl);
        }

        if (!"".equals(shareImageUrl)) {
            sp.setImageUrl(shareImageUrl);
        }

        // Both WeChat targets are shared as a web page. An unknown name shows a message and leaves
        // platform null, so nothing is shared.
        if (sharePlatform.equals("SinaWeibo")) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        } else if (sharePlatform.equals("Wechat")) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else if (sharePlatform.equals("WechatMoments")) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
        } else if (sharePlatform.equals("QQ")) {
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else {
            MessageUtil.showMessage(getActivity(), "未找到指定分享平台");
        }

        if (platform != null) {
            platform.setPlatformActionListener(new PlatformActionListener() {
                public void onError(Platform platform, int action, Throwable error) {
                    // 失败
                    MessageUtil.showMessage(getActivity(), "分享失败");
                }

                // After a successful share, a log task records the article against the current token.
                public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                    // 成功
                    MessageUtil.showMessage(getActivity(), "分享成功");
                    ShareLogTask task = new ShareLogTask();
                    task.loginId = ConfigStore.getString(MainAction.access_token);
                    task.targetGuid = targetGuid;
                    task.targetType = targetType;
                    task.start();
                }

                public void onCancel(Platform platform, int action) {
                    // 取消
                    MessageUtil.showMessage(getActivity(), "分享取消");
                }
            });

            // 执行分享
            platform.share(sp);
        }

    }//shareToPlatform end

    @Override
    public void onBackClick() {
        // Routes the title's back icon through onBackPressed, so it walks the web history the same
        // way the hardware back key does.
        onBackPressed();
    }

    @Override
    public void onLeftTextClick() {
        super.onLeftTextClick();
        // The close icon leaves the activity at once, without going through the web history.
        finish();
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        ActionSheetDialog shareDialog = new ActionSheetDialog(getActivity());
        shareDialog.setCancelText("取消");
        shareDialog.addItems("分享到QQ", "分享到微信好友", "分享到微信朋友圈");
        shareDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the order given to addItems: 0 is QQ, 1 is WeChat friends, and
                // 2 or any other value is WeChat Moments.
                if (position == 0) {
                    sharePlatform = "QQ";
                } else if (position == 1) {
                    sharePlatform = "Wechat";
                } else {
                    sharePlatform = "WechatMoments";
                }
                shareToPlatform();
            }
        });
        // The sheet can be dismissed without a choice, which leaves sharePlatform unchanged and
        // shares nothing.
        shareDialog.setCancelable(true);
        shareDialog.show();
    }

    @Override
    public void onFavoriteClick() {
        super.onFavoriteClick();
        if (isLoggedIn()) {//如果已经登录，则收藏或取消收藏
            // Reads as an Integer the tag set in onCreate: 0 adds the article, and any other value
            // deletes it.
            if (((Integer) getTitleBar().getViews().rightIcon2.getTag()) == 0) { // 收藏逻辑
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("targetguid", targetGuid);
                params.put("targettype", targetType);
                // Adding also sends the stored city code and the article type; deleting sends only
                // the guid and the token.
                params.put("placecode", ConfigStore.getString(MainAction.key_cityCode));
                params.put("access_token", ConfigStore.getString(MainAction.access_token));
                PostRequestTask task = new PostRequestTask();
                task.params = params;
                task.url = MainAction.portUrl + "henanfront/rest/oauth2/appsvr/usercollection/addCollection";
                task.listener = new BackgroundTask.ResultListener() {
                    @Override
                    public void refresh(Object data) {
                        if (MOAUtil.checkResponse(data, true, ZhhnWebLoader.this.getActivity())) {
                            // The icon and tag change only after the server accepts the request,
                            // so a failed call leaves the old state.
                            getTitleBar().getViews().rightIcon2.setImageResource(R.drawable.img_shoucang);
                            getTitleBar().getViews().rightIcon2.setTag(1);
                        }
                    }
                };
                task.start();
            } else {
                // 取消收藏逻辑
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("targetguid", targetGuid);
                params.put("access_token", ConfigStore.getString(MainAction.access_token));
                PostRequestTask task = new PostRequestTask();
                task.params = params;
                task.url = MainAction.portUrl + "henanfront/rest/oauth2/appsvr/usercollection/deleteCollection";
                task.listener = new BackgroundTask.ResultListener() {
                    @Override
                    public void refresh(Object data) {
                        // A successful delete restores the not-collected icon and tag 0.
                        if (MOAUtil.checkResponse(data, true, ZhhnWebLoader.this.getActivity())) {
                            getTitleBar().getViews().rightIcon2.setImageResource(R.drawable.img_isshoucang);
                            getTitleBar().getViews().rightIcon2.setTag(0);
                        }
                    }
                };
                task.start();
            }
        } else {//未登录，跳转到登录页
            // When logged out, the login page is opened through the web bridge with requestCode.
            try {
                JSONObject params = new JSONObject();
                params.put("requestCode", requestCode);
                // The page data is a single-quoted JSON-like string built by joining it with the
                // configured port URL.
                params.put("data", "{'PAGE_URL':'" + MainAction.portUrl + "file/project.dcloud.HNZHCS/html/login/ZHHN_login.html','PAGE_TITLE':'登录'}");
                // The page is opened through the fragment's web view and bridge rather than by a
                // native intent.
                BridgeImpl.openPage(webFragment, webFragment.wv, params, new Callback(webFragment.wv, "1"));
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the JSON fails, a message is shown instead of opening the page.
                MessageUtil.showMessage(getActivity(), "登录页面打开失败");
            }
        }
    }//点击收藏 end

    @Override
    public void onBackPressed() {
        // On the start page the history is cleared and the activity closes; on any other page back
        // goes one step in the web view. For example, opened at A and moved on to B, the first
        // back returns to A, and the second back matches pageUrl and closes the activity.
        if (TextUtils.equals(webFragment.wv.getUrl(), webFragment.model.pageUrl)) {
	        webFragment.wv.clearHistory();
	        super.onBackPressed();
        }else {
            if (webFragment.wv.canGoBack()) {
                webFragment.wv.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题行为与图标
        setContentLayout(R.layout.frm_ejs_webloader);
        // leftIcon2 is the close button, rightIcon1 is share and rightIcon2 is favorite, matching
        // the click routing in TitleBarController.
        getTitleBar().getViews().leftIcon2.setVisibility(View.VISIBLE);
        getTitleBar().getViews().rightIcon1.setVisibility(View.VISIBLE);
        getTitleBar().getViews().rightIcon2.setVisibility(View.VISIBLE);
        getTitleBar().getViews().leftIcon2.setImageResource(R.drawable.img_close);
        getTitleBar().getViews().rightIcon1.setImageResource(R.drawable.img_share);
        getTitleBar().getViews().rightIcon2.setImageResource(R.drawable.img_isshoucang);
        getTitleBar().getViews().rightIcon2.setTag(0);//0：未收藏，1：已收藏

        webFragment = new EJSFragment();
        // The model comes from the same intent, and its pageTitle replaces any title that
        // initTitle set from the viewtitle extra.
        webFragment.model = WebloaderAction.getEJSModel(getActivity().getIntent());
        getTitleBar().setTitle(webFragment.model.pageTitle);//设置页面标题

        // commit schedules the add rather than running it at once.
        getFragmentManager().beginTransaction().add(R.id.frgContent, webFragment).commit();

        //接收Intent的额外数据
        loadIntentExtras(getIntent());

    }//onCreate end

    @Override
    protected void onPause() {
        super.onPause();
        if (webFragment.wv != null) {
            // Forwards the pause to the web view when it exists; onResume does the same for
            // resume.
            webFragment.wv.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webFragment.wv != null) {
            webFragment.wv.onResume();
        }
    }

}
