/*
 * Shows a full-screen overlay dialog that displays one of two groups of hint views, chosen by the
 * tag given to ShowDialog. Tag 1 shows the round hint and the left and right text hints, tag 2
 * shows the two coupon hints, and any other tag shows none. Callers position the hints with the
 * set*Pos methods, passing an anchor view's on-screen {x, y} location and its size, so each hint
 * lands just below that anchor. Tapping the background closes the dialog.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellanix.hungryking.R;
import com.ellanix.hungryking.Utils.WindowManagerUtil;

public class HintDialog
{
	public Context mContext;
	public View view;
	private Dialog dialog;
	/**
	 * Records the last tag passed to ShowDialog; it starts at 0.
	 */
	private int mViewTag = 0;
	public String toastTag = "";

	public void setOnSelectedKeyListener(OnSelectedKeyListener listener)
	{
		this.selectedKeyListener = listener;
	}

	public OnSelectedKeyListener selectedKeyListener;

	public interface OnSelectedKeyListener
	{
		void SelectedKey(int flag, int categroyChange);
	}

	private RelativeLayout ll_bg;
	private TextView tv_lefthint, tv_righthint;
	private RelativeLayout rl_roundhint;
	private ImageView iv_round;
	private RelativeLayout rl_leftcouponhint, rl_rightcouponhint;
	/**
	 * Filled once in the constructor and read by setBottomhintPos.
	 */
	public int iv_round_width = 0;

	public HintDialog(Context context)
	{

		this.mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hint, null);

		ll_bg = (RelativeLayout) view.findViewById(R.id.ll_bg);
		tv_lefthint = (TextView) view.findViewById(R.id.tv_lefthint);
		tv_righthint = (TextView) view.findViewById(R.id.tv_righthint);
		rl_roundhint = (RelativeLayout) view.findViewById(R.id.rl_roundhint);
		iv_round = (ImageView) view.findViewById(R.id.iv_round);
		rl_leftcouponhint = (RelativeLayout) view.findViewById(R.id.rl_leftcouponhint);
		rl_rightcouponhint = (RelativeLayout) view.findViewById(R.id.rl_rightcouponhint);

		dialog = new Dialog(mContext, R.style.cameraShowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.FILL_PARENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);

		// Measuring before any layout pass lets getMeasuredWidth return a width now; an unmeasured
		// view reports 0.
		WindowManagerUtil.measureView(iv_round);
		iv_round_width = iv_round.getMeasuredWidth();

		initListener();
	}

	private void initListener()
	{

		// The background covers the whole dialog, so a tap anywhere on it dismisses the hint.
		ll_bg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CloseDialog();
			}

		});
	}

	public void ShowDialog(int viewTag)
	{
		// Every hint group is hidden before the tag is applied, so hints from an earlier tag do
		// not stay visible when the same instance is shown again.
		dialog.show();
		mViewTag = viewTag;

		rl_roundhint.setVisibility(View.GONE);
		tv_lefthint.setVisibility(View.GONE);
		tv_righthint.setVisibility(View.GONE);
		rl_leftcouponhint.setVisibility(View.GONE);
		rl_rightcouponhint.setVisibility(View.GONE);

		// For example, ShowDialog(2) leaves only the two coupon hints visible, and ShowDialog(3)
		// leaves all five views hidden.
		if (viewTag == 1)
		{
			rl_roundhint.setVisibility(View.VISIBLE);
			tv_lefthint.setVisibility(View.VISIBLE);
			tv_righthint.setVisibility(View.VISIBLE);
		}
		else if (viewTag == 2)
		{
			rl_leftcouponhint.setVisibility(View.VISIBLE);
			rl_rightcouponhint.setVisibility(View.VISIBLE);
		}

	}

	public boolean IsShow()
	{
		return dialog.isShowing();
	}

	public void CloseDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	public String getToastTag()
	{
		return toastTag;
	}

	public void setToastTag(String toastTag)
	{
		this.toastTag = toastTag;
	}

	public void setLefthint(String serviceFee)
	{
		// The view's current text is used as the format pattern, so the first call fills its
		// placeholder. Later calls find no placeholder, and String.format returns the text
		// unchanged.
		tv_lefthint.setText(String.format(tv_lefthint.getText().toString(), serviceFee));
	}

	public void setLefthintPos(int[] location, int width, int height)
	{
		// For location {200, 400}, width 100 and height 50: the midpoint is 250, topMargin is 450
		// and leftMargin is 250 - 70 - 30 = 150. location needs at least two entries, and the
		// hint's parent must be a RelativeLayout for the cast to work.
		int location_l_mid = location[0] + width / 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_lefthint.getLayoutParams();
		params.topMargin = location[1] + height;
		params.leftMargin = location_l_mid - 70 - 30;
		tv_lefthint.setLayoutParams(params);
	}

	public void setRighthintPos(int[] location, int width, int height)
	{
		int location_l_mid = location[0] + width / 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_righthint.getLayoutParams();
		params.topMargin = location[1] + height;
		// With the same anchor, leftMargin is 250 + 30 = 280, so the two hints sit on either side
		// of the anchor's midpoint.
		params.leftMargin = location_l_mid + 30;
		tv_righthint.setLayoutParams(params);
	}

	public void setBottomhintPos()
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_round.getLayoutParams();
		// On a screen 1080 wide with a 40-wide image, leftMargin is 540 - 85 - 40 = 415.
		params.leftMargin = WindowManagerUtil.getScreenWidth(mContext) / 2 - 85 - iv_round_width;
		iv_round.setLayoutParams(params);
	}

	public void setLeftCouponHintPos(int[] location, int width, int height)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_leftcouponhint.getLayoutParams();
		// Only the top margin changes, so the coupon hint keeps its horizontal position from the
		// layout and moves to just below the anchor.
		params.topMargin = location[1] + height;
		rl_leftcouponhint.setLayoutParams(params);
	}

	public void setRightCouponHintPos(int[] location, int width, int height)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_rightcouponhint.getLayoutParams();
		// Works the same way as the left coupon hint: the top margin becomes the anchor's y plus
		// its height.
		params.topMargin = location[1] + height;
		rl_rightcouponhint.setLayoutParams(params);
	}
}
