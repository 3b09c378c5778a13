/*
 * Launch screen. On systems below Ice Cream Sandwich it shows a dialog whose only button finishes
 * the screen. Otherwise it waits 0 or 2000 ms, depending on MOABaseInfo.isDisplaySetConfigIcon,
 * then calls intentPage. onActivityResult also handles results from screens it started, and
 * onDestroy drops any pending delayed jump.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.quaralia.frame.core.util.DialogUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;

public class MOAInitActivity extends MOABaseActivity
{
	private final Handler handler = new Handler();

	/**
	 * Both branches open MOAMainActivity, and this screen always finishes afterward. A saved
	 * login also starts push, as the login screen does.
	 */
	void intentPage()
	{
		if (MOAUtil.isLoggedIn())
		{
			FrmMqttService.startMqttService(getActivity());
			startActivity(new Intent(getActivity(), MOAMainActivity.class));
		}
		else
		{
			startActivity(new Intent(getActivity(), MOAMainActivity.class));
		}
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// RESULT_OK continues only for request 1002. RESULT_CANCELED closes this screen. Result
		// code 2 asks for confirmation: its first listener logs out and its second finishes.
		switch (resultCode)
		{
			case RESULT_OK:
				if (requestCode == 1002)
				{
					intentPage();
				}
				break;
			case RESULT_CANCELED:
				finish();
				break;
			case 2:
				DialogUtil.showConfirmDialog(getActivity(), "是否忘记密码?", "重新登录", false,
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MOAUtil.logout(getActivity());
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_init);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("当前系统不支持移动办公要求最低版本");
			builder.setTitle("兼容性提示");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
			builder.create().show();
		}
		else
		{
			// The delay is 0 ms when isDisplaySetConfigIcon is true, and 2000 ms otherwise.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					intentPage();
				}
			}, MOABaseInfo.isDisplaySetConfigIcon() ? 0 : 2000);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the pending delayed runnable so intentPage cannot start the main screen after
		// this activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
