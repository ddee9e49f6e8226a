package cn.com.talromex.globals.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.talromex.R;

/**
 * 自定义提示对话框
 * The app's prompt dialog: a title, a message and up to two buttons. It is built with
 * {@link Builder}; a button whose text is empty is not shown.
 */
public class MyDialogView extends Dialog {

    public MyDialogView(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 对话框构建器
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        // 提示内容字号(sp)，0为布局中的默认字号
        private int textSize;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置提示内容的字号，单位sp
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 创建对话框
         */
        public MyDialogView create() {
            final MyDialogView dialog = new MyDialogView(context, R.style.MyDialogStyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_my_dialog, null);
            dialog.setContentView(layout);

            TextView tvTitle = (TextView) layout.findViewById(R.id.myDialogTitle);
            TextView tvMessage = (TextView) layout.findViewById(R.id.myDialogMessage);
            TextView btnPositive = (TextView) layout.findViewById(R.id.myDialogPositive);
            TextView btnNegative = (TextView) layout.findViewById(R.id.myDialogNegative);
            View divider = layout.findViewById(R.id.myDialogButtonDivider);

            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            tvMessage.setText(message);
            if (textSize > 0) {
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            setButton(dialog, btnPositive, positiveButtonText, positiveButtonClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, btnNegative, negativeButtonText, negativeButtonClickListener,
                    DialogInterface.BUTTON_NEGATIVE);
            // The line between the buttons only shows when both of them do.
            divider.setVisibility(btnPositive.getVisibility() == View.VISIBLE
                    && btnNegative.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

            // The dialog takes 4/5 of the screen width.
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            return dialog;
        }

        /**
         * Shows the button with its text, or hides it when the text is empty. A click hands the
         * dialog and which to the listener; without a listener the click closes the dialog.
         */
        private void setButton(final MyDialogView dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
