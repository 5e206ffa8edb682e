/*
 * Builds and runs a full-screen comment dialog where the user types text and sets three star
 * ratings. The constructor inflates the layout, sets up the window and wires the buttons and the
 * text watcher. ShowDialog then opens the dialog and fills the form through the handler when it is
 * given an existing comment. Typing updates a weighted character count, which the handler turns
 * into a remaining-count label. On confirm the input is checked, written into the held bean and
 * passed to the listener before the dialog closes.
 */
package com.ellanix.hungryking.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.sino_library.framework.Utils.ToastUtil;
import com.ellanix.hungryking.Model.MyOrderCommentBean;
import com.ellanix.hungryking.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonDialog {
    public interface OnSelectedKeyListener {
        void SelectedKey(int type, String content, int service, int speed, int quality);
    }

    private EditText et_content;
    private TextView tv_cancel;
    private TextView tv_ok;
    private TextView tv_textremain;
    private RatingBar rb_service;
    private RatingBar rb_speed;
    private RatingBar rb_quality;
    private CheckBox cb_rememberlogin;
    private RelativeLayout rl_reg;

    public Context mContext;
    private Dialog dialog;
    public View view;
    public OnSelectedKeyListener selectedKeyListener;
    public MyOrderCommentBean mMyOrderCommentBean = new MyOrderCommentBean();
    public int currentTextCount = 0; //当前输入的字符数
    public int maxTextCount = 160;   //设置可输入的最大字符数
    /**
     * The handler is created without a Looper, so it runs on the looper of the thread that built
     * this dialog. Its messages are handled in order after the current call returns. Message 1
     * fills the form from mMyOrderCommentBean; message 2 refreshes the remaining-count label.
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // ok-修改
                et_content.setText(mMyOrderCommentBean.getContent());
                // Float.valueOf throws if a stored score is null or not numeric, so scores must be
                // numeric strings such as "4.0".
                rb_service.setRating(Float.valueOf(mMyOrderCommentBean.getService_score()));
                rb_speed.setRating(Float.valueOf(mMyOrderCommentBean.getDelivery_speed_score()));
                rb_quality.setRating(Float.valueOf(mMyOrderCommentBean.getFood_quality_score()));
            } else if (msg.what == 2) {
                // With the limit at 160, a count of 155 shows 5 in black and a count of 160 shows
                // 0 in red. At 165 the label turns red but keeps its previous text.
                int inputCount = maxTextCount - currentTextCount;
                tv_textremain.setTextColor(mContext.getResources().getColor(R.color.black));
                if (inputCount <= 0) {
                    tv_textremain.setTextColor(mContext.getResources().getColor(R.color.all_bg_red));
                    if (inputCount < 0){
                        return;
                    }
                }
                tv_textremain.setText(mContext.getString(R.string.my_order_comment_textlost)+inputCount+mContext.getString(R.string.my_order_comment_text));
            }
        }
    };
    /**
     * Matches one character from the basic CJK unified ideograph range, U+4E00 to U+9FA5.
     */
    String regEx = "[\\u4e00-\\u9fa5]";

    public void setOnSelectedKeyListener(OnSelectedKeyListener paramOnSelectedKeyListener) {
        this.selectedKeyListener = paramOnSelectedKeyListener;
    }

    public CommonDialog(Context paramContext) {
        this.mContext = paramContext;
        this.view = LayoutInflater.from(this.mContext).inflate(R.layout.my_order_comment_dialog, null);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_textremain = (TextView) view.findViewById(R.id.tv_textremain);
        rb_service =  (RatingBar) view.findViewById(R.id.rb_service);
        rb_speed =  (RatingBar) view.findViewById(R.id.rb_speed);
        rb_quality =  (RatingBar) view.findViewById(R.id.rb_quality);

        this.dialog = new Dialog(this.mContext, R.style.cameraShowStyle);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // -1 is MATCH_PARENT, so the content fills the dialog window.
        this.dialog.setContentView(this.view, new ViewGroup.LayoutParams(-1, -1));

        Window localWindow = this.dialog.getWindow();
        localWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);    //软键盘弹出时平移窗口
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.width = -1;
        localLayoutParams.height = -1;
        // Applies the edited attributes so the window uses full width and height at offset 0,0.
        this.dialog.onWindowAttributesChanged(localLayoutParams);
        this.dialog.setCanceledOnTouchOutside(true);

        initListener();
    }

    private void initListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text or any rating of 0 counts as missing input.
                if (TextUtils.isEmpty(et_content.getText().toString()) || rb_service.getRating() == 0 || rb_speed.getRating() == 0 || rb_quality.getRating() == 0) {
                    ToastUtil.showShortMsg(mContext, mContext.getString(R.string.shopcar_informationmiss));
                    return;
                } else {
                    // The check uses the weighted count, so 100 Chinese characters (count 200) are
                    // rejected even though the text length is only 100.
                    if (currentTextCount > maxTextCount){
                        ToastUtil.showShortMsg(mContext, mContext.getString(R.string.myorder_detail_inputtoolong));
                        return;
                    }
                    // When an existing comment was shown, this is the caller's own bean and is
                    // updated in place. Scores are stored as float text such as "3.5".
                    mMyOrderCommentBean.setContent(et_content.getText().toString());
                    mMyOrderCommentBean.setService_score(""+rb_service.getRating());
                    mMyOrderCommentBean.setDelivery_speed_score(""+rb_speed.getRating());
                    mMyOrderCommentBean.setFood_quality_score(""+rb_quality.getRating());

                    if (selectedKeyListener!=null){
                        // The type is always 1, and the ratings are cast to int, so a rating of
                        // 3.5 is passed as 3.
                        selectedKeyListener.SelectedKey(1,et_content.getText().toString(),(int)rb_service.getRating(),(int)rb_speed.getRating(),(int)rb_quality.getRating());
                    }
                    CloseDialog();
                }
            }
        });

        //内容输入框：统计输入字数（中文计两个）并刷新剩余字数提示
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("len == ",""+s.length());
                Log.e("getChineseCount(s.toString()) == ",""+getChineseCount(s.toString()));
                // Each character in the regEx range counts twice: "ab中文" has length 4 plus 2
                // matches, giving 6.
                currentTextCount = s.length()+getChineseCount(s.toString());
                handler.sendEmptyMessage(2);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

        //显示
        public void ShowDialog (MyOrderCommentBean paramInt){
            // The label refresh is queued first. If message 1 follows, setting the text fires the
            // watcher, which queues another refresh with the new count.
            handler.sendEmptyMessage(2);
            mMyOrderCommentBean = paramInt;
            // Only a bean with a non-empty restaurant_comment_id counts as an existing comment. A
            // null bean, or one without that id, is replaced by a fresh bean, so the caller's
            // object is not updated on confirm.
            if (mMyOrderCommentBean != null && !TextUtils.isEmpty(mMyOrderCommentBean.getRestaurant_comment_id()))
                handler.sendEmptyMessage(1);
            else
                mMyOrderCommentBean = new MyOrderCommentBean();

            this.dialog.show();
        }

        //判断是否显示
        public boolean IsShow () {
            return this.dialog.isShowing();
        }

        //关闭Dialog
        public void CloseDialog () {
            // Does nothing when the dialog is already closed, so both cancel and confirm can call
            // it.
            if ((this.dialog != null) && (this.dialog.isShowing())) {
                this.dialog.dismiss();
            }
        }

    private int getChineseCount(String str) {
        int count = 0;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            // The pattern has no groups, so groupCount() is 0 and this loop adds exactly 1 per
            // match.
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }
}
