/*
 * Shows a full-screen six-digit PIN pad. Each digit button appends its digit to mPassword and
 * calls changMark with the new length, which fills that many of the six mark images. The delete
 * control removes the last digit, or closes the dialog when nothing has been entered. The sixth
 * digit closes the dialog, hands the full string to the listener and resets the entry. The
 * constructor builds the marks before wiring the buttons, because changMark reads markImages.
 */
package com.ellanix.hungryking.View;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellanix.hungryking.R;

import java.util.ArrayList;
import java.util.List;

public class InputPinDialog implements View.OnClickListener
{
	public Context mContext;
	public View view;

	private Dialog dialog;
	/**
	 * Holds the digits typed so far; changMark clears it after reporting a complete PIN.
	 */
	public String mPassword = "";

	/**
	 * Six views, where index i shows whether digit i has been entered.
	 */
	public List<ImageView> markImages;

	public void setOnSelectedKeyListener(OnSelectedKeyListener listener)
	{
		this.selectedKeyListener = listener;
	}

	public OnSelectedKeyListener selectedKeyListener;

	public interface OnSelectedKeyListener
	{
		void SelectedKey(String password);
	}

	private LinearLayout ll_password;
	public Button btn_numpad_0, btn_numpad_1, btn_numpad_2, btn_numpad_3, btn_numpad_4, btn_numpad_5, btn_numpad_6, btn_numpad_7, btn_numpad_8, btn_numpad_9;
	private TextView tv_del, tv_forget;

	public InputPinDialog(Context context)
	{
		this.mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.inputpin_dialog, null);

		ll_password = (LinearLayout) view.findViewById(R.id.ll_password);
		
		btn_numpad_0 = (Button) view.findViewById(R.id.btn_numpad_0);
		btn_numpad_1 = (Button) view.findViewById(R.id.btn_numpad_1);
		btn_numpad_2 = (Button) view.findViewById(R.id.btn_numpad_2);
		btn_numpad_3 = (Button) view.findViewById(R.id.btn_numpad_3);
		btn_numpad_4 = (Button) view.findViewById(R.id.btn_numpad_4);
		btn_numpad_5 = (Button) view.findViewById(R.id.btn_numpad_5);
		btn_numpad_6 = (Button) view.findViewById(R.id.btn_numpad_6);
		btn_numpad_7 = (Button) view.findViewById(R.id.btn_numpad_7);
		btn_numpad_8 = (Button) view.findViewById(R.id.btn_numpad_8);
		btn_numpad_9 = (Button) view.findViewById(R.id.btn_numpad_9);

		tv_forget = (TextView) view.findViewById(R.id.tv_forget);
		tv_del = (TextView) view.findViewById(R.id.tv_del);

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

		// initPasswordNum must run before any button can call changMark, which indexes markImages
		// from 0 to 5.
		initPasswordNum();
		initListener();
	}

	// One mark image per PIN digit
	private void initPasswordNum()
	{

		markImages = new ArrayList<ImageView>();

		// The count of 6 matches the length checked in changMark and the loop that repaints the
		// marks.
		for (int i = 0; i < 6; i++)
		{

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The margins are raw pixel values, not density-scaled units.
			layoutParams.leftMargin = 20;
			layoutParams.rightMargin = 20;

			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.viewpager_mark_nor);
			imageView.setLayoutParams(layoutParams);
			ll_password.addView(imageView, layoutParams);

			markImages.add(imageView);
		}
	}

	/**
	 * markTotal is the number of marks to fill, and every caller passes mPassword.length(). For
	 * example, after "123" marks 0 to 2 are filled, marks 3 to 5 are empty, and the delete control
	 * shows its delete label.
	 */
	public void changMark(int markTotal)
	{
		// When this branch runs, the string is truncated and no marks are repainted.
		if (mPassword.length() > 6)
		{
			mPassword = mPassword.substring(0, 6);
		}
		else
		{
			// On the sixth digit the dialog closes before the callback runs, and the marks are
			// still updated afterwards. mPassword is cleared after the callback, so reopening the
			// same instance starts empty.
			if (mPassword.length() == 6)
			{
				CloseDialog();
				if (selectedKeyListener != null)
				{
					selectedKeyListener.SelectedKey(mPassword);
				}
				mPassword = "";
				// Setting markTotal to 0 makes the loop below empty all six marks for the next
				// entry.
				markTotal = 0;
			}

			for (int i = 0; i < 6; i++)
			{
				if (i < markTotal)
				{
					markImages.get(i).setImageResource(R.drawable.viewpager_mark_pre);
				}
				else
				{
					markImages.get(i).setImageResource(R.drawable.viewpager_mark_nor);
				}
			}

			// The same control serves as delete while digits exist and as close when the entry is
			// empty, so its label is reset on every update.
			tv_del.setText(mContext.getResources().getString(R.string.dialog_inputpin_del));

			if (TextUtils.isEmpty(mPassword))
			{
				tv_del.setText(mContext.getResources().getString(R.string.dialog_inputpin_close));
			}
		}
	}

	private void initListener()
	{

		tv_del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// For example, "12" becomes "1" and one mark stays filled. When the entry is
				// already empty, the tap closes the dialog instead.
				if(!TextUtils.isEmpty(mPassword))
				{
					mPassword = mPassword.substring(0, mPassword.length() - 1);
					changMark(mPassword.length());
				}
				else
				{
					CloseDialog();
				}
			}

		});

		tv_forget.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		btn_numpad_0.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Every digit button follows this pattern and differs only in the digit it
				// appends.
				mPassword = mPassword + "0";
				changMark(mPassword.length());
			}
		});
		btn_numpad_1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "1";
				changMark(mPassword.length());
			}
		});
		btn_numpad_2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "2";
				changMark(mPassword.length());
			}
		});
		btn_numpad_3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "3";
				changMark(mPassword.length());
			}
		});
		btn_numpad_4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "4";
				changMark(mPassword.length());
			}
		});
		btn_numpad_5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "5";
				changMark(mPassword.length());
			}
		});
		btn_numpad_6.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "6";
				changMark(mPassword.length());
			}
		});
		btn_numpad_7.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "7";
				changMark(mPassword.length());
			}
		});
		btn_numpad_8.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "8";
				changMark(mPassword.length());
			}
		});
		btn_numpad_9.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPassword = mPassword + "9";
				changMark(mPassword.length());
			}
		});
	}

	@Override
	public void onClick(View v)
	{
	}

	public void ShowDialog()
	{
		// mPassword and the marks are not reset here, so if an earlier showing was dismissed
		// part-way through entry, reopening continues from the digits already typed.
		dialog.show();
	}

	public boolean IsShow()
	{
		return dialog.isShowing();
	}

	public void CloseDialog()
	{
		// The isShowing guard matters here because changMark closes the dialog itself on the sixth
		// digit.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

}
