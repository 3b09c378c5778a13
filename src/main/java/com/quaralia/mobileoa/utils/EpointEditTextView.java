/*
 * Collects entries typed into an embedded EditText and lays them out as tappable name chips in
 * rows above that input. The view is a vertical LinearLayout whose children are row LinearLayouts,
 * with the EditText as the last child. usersData, nameList, guidList and dpList stay parallel, one
 * element per chip in display order. Typed text becomes a chip when the input loses focus or on
 * enter or space, and setUsers(names, guids, dps) rebuilds usersData and then the rows. Delete on
 * an empty input removes the newest chip, or removes the chips marked selected and then notifies
 * the hosting context.
 */
package com.quaralia.mobileoa.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.util.DensityUtil;
import com.quaralia.zhhn.R;

import java.util.ArrayList;

/**
 * 可输入手机号邮箱及姓名的自定义控件
 */
public class EpointEditTextView extends LinearLayout implements View.OnFocusChangeListener, View.OnKeyListener
{

	/**
	 * 字体大小
	 */
	int textSize = 13;
	/**
	 * 光标的宽度
	 */
	int cursorWidth = 2;
	/**
	 * 光标的高度
	 */
	int cursorHeight = 30;

	/**
	 * 数据参数
	 */
	ArrayList<EpointEditInfo> usersData;

	/**
	 * 输入法
	 */
	InputMethodManager imm;
	/**
	 * 输入框
	 */
	EditText editText;
	/**
	 * 修改高度用的
	 */
	private int mHeight;
	/**
	 * Screen width in pixels, which getmWidth falls back to before the view has been measured.
	 */
	private int mScreenWidth;
	/**
	 * Set on a delete key down only if the input is already empty. Delete on key up then removes a name
	 * only when nothing was typed, so erasing the last character does not also remove a name.
	 */
	private boolean canDel;
	/**
	 * nameList, guidList and dpList start null. They are created on the first typed entry or
	 * replaced by setUsers, and they index in step with usersData.
	 */
	private ArrayList<String> nameList;
	private ArrayList<String> guidList;
	private ArrayList<String> dpList;
	public String EETTAG = "";
	public boolean isKeyBoardShow = false;
	public boolean isFocuse = false;
	/**
	 * The view that owns focus and keyboard state. Chip clicks and removal callbacks target it,
	 * and init and onTouchUp set it to this.
	 */
	EpointEditTextView currEditTextView;

	float density;

	/**
	 * 初始化控件
	 * 
	 */
	public EpointEditTextView(Context context)
	{
		super(context);
		this.context = context;
		// The context is cast here to the callback interface and in init to Activity, so the view
		// must be created by an Activity that implements EpointEditTextCallBack.
		removeUserCallback = (EpointEditTextCallBack) context;
		this.setOrientation(VERTICAL);
		init();

	}

	/**
	 * 初始化控件
	 * 
	 */
	public EpointEditTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		removeUserCallback = (EpointEditTextCallBack) context;
		this.setOrientation(VERTICAL);
		init();
	}

	/**
	 * 初始化控件
	 * 
	 */
	public EpointEditTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		removeUserCallback = (EpointEditTextCallBack) context;
		this.setOrientation(VERTICAL);
		init();
	}

	/**
	 * 删除一个用户数据
	 * 
	 */
	private void delUserView(View view)
	{
		if (view == editText)
		{
			/* 输入框上次存的是最近加入的人 */
			LinearLayout linear = (LinearLayout) EpointEditTextView.this.getChildAt(getChildCount() - 2);
			if (linear != null)
			{
				if (linear.getChildCount() > 0)
				{
					linear.removeViewAt(linear.getChildCount() - 1);
					/* 先判断当前行能否删除 */
					if (linear.getChildCount() == 0)
					{
						EpointEditTextView.this.removeView(linear);
					}

					// List entries are popped only when there are entries, so the four lists stay
					// as long as the shown chips.
					if (usersData.size() > 0)
					{
						/** 删除之前去数据找是否有人,有的话就去删 */
						usersData.remove(usersData.size() - 1);
						guidList.remove(guidList.size() - 1);
						nameList.remove(nameList.size() - 1);
						dpList.remove(dpList.size() - 1);
					}

				}
			}
		}
		else
		{
			// Any other source, that is this view, removes every chip whose TextView tag is 1. At
			// least one row besides the EditText is needed.
			if (getChildCount() > 1)
			{
				currEditTextView = EpointEditTextView.this;
				/* 把所有选中的用户从界面干掉 */

				for (int i = 0; i < getChildCount() - 1; i++)
				{

					LinearLayout linear = (LinearLayout) getChildAt(i);
					for (int j = 0; j < linear.getChildCount(); j++)
					{
						LinearLayout nameLinear = (LinearLayout) linear.getChildAt(j);
						if (nameLinear.getChildCount() > 0)
						{
							View tv = nameLinear.getChildAt(0);
							if ("1".equals(tv.getTag()))
							{
								linear.removeView(nameLinear);
								// 剔除整个数据结构里的数据: 下标为前面各行的人数加上 j
								int index = j;
								for (int k = 0; k < i; k++)
								{
									index += ((LinearLayout) getChildAt(k)).getChildCount();
								}
								usersData.remove(index);
								guidList.remove(index);
								nameList.remove(index);
								dpList.remove(index);
								// j = -1 restarts this row's scan, since the remaining chips
								// shifted left.
								j = -1;
							}
						}
					}

					/* 先判断当前行能否删除 */
					if (linear.getChildCount() == 0)
					{
						EpointEditTextView.this.removeView(linear);
						// An emptied row is removed and i is reset to -1, so the outer scan
						// restarts from the first row. The bound getChildCount() - 1 keeps the
						// EditText out of the scan.
						i = -1;
					}

				}

				// The host is told once per delete, after all selected chips are gone.
				removeUserCallback.removeUser(currEditTextView);
			}
		}

	}

	/**
	 * This is the width used for wrapping. With MATCH_PARENT it is the measured width, or the
	 * screen width while that is still 0. Otherwise it is the fixed width from the layout params,
	 * which must already be set.
	 */
	private int getmWidth()
	{
		int w = 0;
		if (getLayoutParams().width == LayoutParams.MATCH_PARENT)
		{
			if (getWidth() == 0)
			{
				w = mScreenWidth;
			}
			else
			{
				w = getWidth();
			}
		}
		else
		{
			w = getLayoutParams().width;
		}

		return w;
	}

	private void init()
	{
		this.setOnKeyListener(this);

		usersData = new ArrayList<EpointEditInfo>();
		// 获取手机像素密度

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density feeds getCursorHeight, and the screen width backs getmWidth before layout.
		density = dm.density;
		mScreenWidth = dm.widthPixels;
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		/**
		 * 设置控件的可点击问题
		 */
		setFocusable(true);
		setFocusableInTouchMode(true);
		currEditTextView = this;

		/**
		 * 添加输入框
		 */
		editText = new EditText(context);
		// Plain text with the email address variation, so the keyboard suits addresses.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editText.setOnKeyListener(this);
		editText.setFocusable(true);
		editText.requestFocus();
		editText.setFocusableInTouchMode(true);
		editText.setOnFocusChangeListener(this);
		this.addView(editText);

	}

	/**
	 * 设置用户数据
	 * 
	 * @param list
	 */
	private void setUsers(ArrayList<EpointEditInfo> list)
	{

		// Rebuilds all rows from usersData. It detaches the trailing EditText if present so it can
		// be re-added last, clears every child, then flows the chips into rows by accumulated
		// width.
		EditText et = null;
		if (getChildCount() >= 1)
		{
			LinearLayout linear = null;
			// The class-name check matches only a plain EditText as the last child. Otherwise et
			// stays null and the editText field is added at the end.
			Class<?> lastChildClass = getChildAt(getChildCount() - 1).getClass();// view的类名
			Class<?> editTextClass = EditText.class;// 注意包名.

			if (editTextClass.getName().equals(lastChildClass.getName()))
			{
				/* 输入框 */
				et = (EditText) this.getChildAt(getChildCount() - 1);
				this.removeViewAt(getChildCount() - 1);
			}

			if (getChildCount() >= 1)
			{
				linear = (LinearLayout) this.getChildAt(getChildCount() - 1);
				linear.removeAllViews();
			}

		}

		this.removeAllViews();

		/**
		 * 该行的每个姓名会填充的父View
		 */
		LinearLayout parent = new LinearLayout(context);
		parent.setGravity(Gravity.CENTER_VERTICAL);
		/**
		 * 每个人名左右间离
		 */
		int paddingHorizontal = DensityUtil.dip2px(context, 5);
		int paddingVertical = DensityUtil.dip2px(context, 3);
		/**
		 * 分行填充，填充到指定高accumulativeWidth界限时起始另一行填充
		 */
		int accumulativeWidth = 0;
		this.addView(parent);

		int lineCount = 0;
		// 重建前先回到单行高度, 换行时再逐行加高
		this.getLayoutParams().height = mHeight;
		for (int i = 0; i < usersData.size(); i++)
		{
			EpointEditInfo info = usersData.get(i);

			LinearLayout ll = new LinearLayout(context);
			TextView tv = new TextView(context);
			tv.setText(info.name);
			tv.setClickable(true);

			// 为该textview设置一个tag,来标记是否处于删除的编辑模式
			tv.setTag("0");
			tv.setBackgroundResource(R.drawable.moa_username_bg);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// 如果点击时处于非删除的编辑模式,
					// 就先进入编辑模式
					if ("0".equals(v.getTag()))
					{
						v.setBackgroundResource(R.drawable.moa_username_selected_bg);
						// 设置tag指示处于编辑模式
						v.setTag("1");
					}
					else
					{
						// 否则就取消编辑模式;回到初始模式
						v.setBackgroundResource(R.drawable.moa_username_bg);
						v.setTag("0");
					}
					// 点击后,就需要使上面整个EditText获得焦点,方便点横向布局外的键盘事件
					currEditTextView.requestFocus();
					imm.showSoftInput(currEditTextView, InputMethodManager.SHOW_FORCED);
					currEditTextView.isKeyBoardShow = true;

				}
			});
			tv.setTextSize(textSize);
			tv.setSingleLine(true);
			tv.setEnabled(true);
			tv.setTextColor(Color.BLACK);
			ll.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			TextPaint paint = tv.getPaint();
			ll.addView(tv);
			float textPropertyWidth = paint.measureText(info.name);

			// 累计宽度：文字宽度 + 随本行序号递增的间距
			lineCount++;
			// Each chip adds its text width plus lineCount * 10 dp, so the gap grows along the
			// row: chips 1, 2 and 3 add 10, 20 and 30 dp.
			accumulativeWidth = (int) (accumulativeWidth + textPropertyWidth + DensityUtil.dip2px(context, lineCount * 10));

			// 如果当前名字填充后宽度超过指定控件宽,换行
			if (accumulativeWidth > getmWidth() - DensityUtil.dip2px(context, 55))
			/* 所得高 ，重置 ，换行 */
			{
				// 换行时增加一行的高度
				this.getLayoutParams().height = getLayoutParams().height + mHeight;
				lineCount = 1;
				// The new row starts at this chip's width plus 10 px, with lineCount 1, so the
				// next chip adds 20 dp.
				accumulativeWidth = (int) (textPropertyWidth + 10);

				/* 新添加人名改变行距 */
				LinearLayout newParent = new LinearLayout(context);
				newParent.setGravity(Gravity.CENTER_VERTICAL);
				newParent.addView(ll);
				this.addView(newParent);
				parent = newParent;
			}
			else
			{
				/* 小于单行最大宽。下一行布局加 */
				parent.addView(ll);
			}

		}

		// 如果当前集合是0,不要高度
		if (usersData.size() == 0)
		{
			this.getLayoutParams().height = mHeight;
		}

		/** 更换新的EdiText再开始 */
		if (et == null)
		{
			// The editText field is used when it was not found as the last child.
			et = editText;
		}
		// 清空输入框的内容
		et.setText("");
		this.addView(et);
	}

	/** 设置高度--第一次 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		// The height passed while mHeight is still 0 becomes the one-line height that setUsers
		// builds on.
		if (mHeight == 0)
		{
			mHeight = params.height;
		}
	}

	/**
	 * 处理输入框事件
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Losing focus with text commits it as a new chip whose name and id are both the text and
		// whose dp entry is empty.
		if (v == editText && hasFocus == false)
		{
			String text = ((EditText) v).getText().toString();
			// 添加一个人到集合当中
			if (TextUtils.isEmpty(text) == false)
			{
				EpointEditInfo info = new EpointEditInfo();
				info.index = usersData.size();
				info.name = text;
				info.id = text;
				usersData.add(info);

				if (nameList == null)
				{
					nameList = new ArrayList<String>();
				}
				nameList.add(text);

				if (dpList == null)
				{
					dpList = new ArrayList<String>();
				}
				dpList.add("");

				if (guidList == null)
				{
					guidList = new ArrayList<String>();
				}
				guidList.add(text);
				// Passing the view's own lists back makes setUsers rebuild usersData from them, so
				// the new entry shows as the last chip.
				setUsers(nameList, guidList, dpList);
			}
		}

	}

	/* 输入框事件 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Only delete, enter and space are consumed; other keys reach the input field.
		boolean isHook = keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE;

		/* 回退键抬起交给父类处理 */
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key's key up goes to the default handling and is not consumed.
			super.onKeyUp(keyCode, event);
			return false;
		}
		else if (event.getAction() == KeyEvent.ACTION_DOWN && ((v != editText && keyCode != KeyEvent.KEYCODE_DEL) || keyCode == KeyEvent.KEYCODE_BACK
				|| (!TextUtils.isEmpty(editText.getText()) && keyCode == KeyEvent.KEYCODE_DEL)))
		{
			// These key downs pass through: non-delete keys from the view itself, back, and delete
			// while the input has text, so ordinary deletion edits the text.
			return false;
		}
		// Only key events from the view itself, or from an empty input, reach the removal path.
		if ((v == this || (v == editText && TextUtils.isEmpty(editText.getText()))))
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if (keyCode == KeyEvent.KEYCODE_DEL && TextUtils.isEmpty(editText.getText()))
				{
					canDel = true;
				}
				else
				{
					canDel = false;
				}
			}
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL && canDel)
			{
				// v is editText or this, which selects the newest-chip or the selected-chips path
				// in delUserView.
				delUserView(v);
				/* 删除后重置 */
				canDel = false;

			}
		}

		/* 每按下回车的时候就把它当成一个用户。。。然后清空 */
		if (v == editText && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE))
		{
			// 点击之前把焦点变化监听去掉，然后在点完之后重新注册
			editText.setOnFocusChangeListener(null);
			// Enter or space commits the text the same way losing focus does. The listener is
			// detached because setUsers removes and re-adds the input, and that focus loss must
			// not add the same text again.
			String text = editText.getText().toString();
			if (TextUtils.isEmpty(text) == false)
			{
				EpointEditInfo info = new EpointEditInfo();
				info.index = usersData.size();
				info.name = text;
				info.id = text;
				usersData.add(info);
				if (nameList == null)
				{
					nameList = new ArrayList<String>();
				}
				nameList.add(text);

				if (dpList == null)
				{
					dpList = new ArrayList<String>();
				}
				dpList.add("");

				if (guidList == null)
				{
					guidList = new ArrayList<String>();
				}
				guidList.add(text);

				setUsers(nameList, guidList, dpList);

			}
			editText.setOnFocusChangeListener(this);

		}
		return isHook;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	public void onTouchUp(View view)
	{
		// Focus and keyboard state move to this view when the touched view's id differs from
		// currEditTextView's. The keyboard is shown only if the previous owner had not marked it
		// shown.
		if (currEditTextView == null || currEditTextView.getId() != view.getId())
		{
			/* 如果外面点过来的ID和现在focus的对象不一样的话，就更新一下 */
			if (currEditTextView == null)
			{
				/* 更新焦点对象 */
				isFocuse = true;
				this.requestFocus();
				imm.showSoftInput(this, 0);
				currEditTextView = EpointEditTextView.this;

				editText.setFocusable(true);
				editText.requestFocus();
				editText.setFocusableInTouchMode(true);
			}
			else
			{
				this.requestFocus();
				if (currEditTextView.isKeyBoardShow == false)
				{
					imm.showSoftInput(this, 0);
					isFocuse = true;
				}
				else
				{

					isFocuse = true;
					isKeyBoardShow = true;
				}
				// The previous owner's flag is cleared before this view becomes the owner.
				currEditTextView.isKeyBoardShow = false;
				currEditTextView = EpointEditTextView.this;
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setFocusableInTouchMode(true);
			}
		}
	}

	public void setVisible(boolean visible)
	{
		// Only the input hides, and the chips stay. GONE also frees the input's space.
		editText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * index holds the entry's index in usersData at the time it was added.
	 */
	public class EpointEditInfo
	{
		public String name;
		public String id;
		public Object index;
	}

	public interface EpointEditTextCallBack
	{
		/**
		 * Called from delUserView after the selected chips are removed, with the view that did the
		 * removal.
		 */
		public void removeUser(EpointEditTextView view);
	}

	public EpointEditTextCallBack removeUserCallback;
	Context context;

	public int getmHeight()
	{
		return mHeight;
	}

	public void setmHeight(int mHeight)
	{
		this.mHeight = mHeight;
	}

	public ArrayList<EpointEditInfo> getDatas()
	{
		return usersData;
	}

	/**
	 * 获取姓名列表
	 * 
	 * @return
	 */
	public String getNames()
	{
		// Appends a semicolon after each name, e.g. A and B give A;B; and no entries give an empty
		// string.
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < usersData.size(); i++)
		{
			names.append(usersData.get(i).name);
			names.append(";");
		}
		return names.toString();
	}

	/**
	 * 获取筛选的ID列表
	 * 
	 * @return
	 */
	public String getUserIds()
	{
		// Same format as getNames, built from the ids.
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < usersData.size(); i++)
		{
			ids.append(usersData.get(i).id);
			ids.append(";");
		}
		return ids.toString();
	}

	/**
	 * 获取筛选的GuidList
	 * 
	 * @return
	 */
	public ArrayList<String> getGuidList()
	{
		// Returns the list itself, which is null before any entry is typed or setUsers is called.
		return guidList;
	}

	/**
	 * 获取筛选的nameList
	 * 
	 * @return
	 */
	public ArrayList<String> getNameList()
	{
		return nameList;
	}

	/**
	 * 获取筛选的dpList
	 * 
	 * @return
	 */
	public ArrayList<String> getDpList()
	{
		return dpList;
	}

	/**
	 * 设置人名列表
	 * 
	 * @param nameList
	 * @param guidList
	 * @param dpList
	 */
	public void setUsers(ArrayList<String> nameList, ArrayList<String> guidList, ArrayList<String> dpList)
	{
		// guidList and dpList must be at least as long as nameList. The lists are kept by
		// reference, so later typing appends to the caller's lists.
		usersData.clear();
		this.guidList = guidList;
		this.nameList = nameList;
		this.dpList = dpList;
		for (int i = 0; i < nameList.size(); i++)
		{
			EpointEditInfo info = new EpointEditInfo();
			info.name = nameList.get(i);
			info.id = guidList.get(i);
			info.index = i;
			usersData.add(info);
		}
		setUsers(usersData);
	}

	/**
	 * 一键清空所有控件item的方法
	 */
	public void DelAllUsers()
	{
		// Clears the views and all data, then rebuilds one empty row plus the input. guidList and
		// dpList must be non-null whenever nameList is.
		currEditTextView.removeAllViews();
		usersData.clear();
		if (nameList != null)
		{
			guidList.clear();
			nameList.clear();
			dpList.clear();
		}
		setUsers(usersData);

	}

	public void setTextSize(int textSize)
	{
		this.textSize = textSize;
	}

	public int getCursorWidth()
	{
		return cursorWidth;
	}

	public void setCursorWidth(int cursorWidth)
	{
		this.cursorWidth = cursorWidth;
	}

	public int getCursorHeight()
	{
		// Stored in dp and returned in pixels, e.g. 30 at density 2 gives 60.
		return (int) (cursorHeight * density);
	}

	public void setCursorHeight(int cursorHeight)
	{
		this.cursorHeight = cursorHeight;
	}

}
