package com.telvotec.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvotec.x3dgame.R;

/**
 * Title, content and two buttons. The setters store their text and return this, so a dialog is
 * built in one chain and then shown; onCreate puts the texts into the common_dialog layout.
 * Submit reports true to the listener and cancel reports false; the listener dismisses.
 */
public class CommonDialog extends Dialog {
    private OnResultListener listener;
    private String title = "";
    private String content = "";
    private String submitText = "";
    private String cancelText = "";
    private String tag = "";

    public CommonDialog(Context context, int themeResId, OnResultListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonDialog setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Names the dialog for the caller; it is not shown.
     */
    public CommonDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.cd_title)).setText(title);
        ((TextView) findViewById(R.id.cd_content)).setText(content);
        TextView submit = findViewById(R.id.cd_submit);
        TextView cancel = findViewById(R.id.cd_cancel);
        submit.setText(submitText);
        cancel.setText(cancelText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onResult(CommonDialog.this, true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onResult(CommonDialog.this, false);
            }
        });
    }

    public interface OnResultListener {
        void onResult(Dialog dialog, boolean ok);
    }
}
