/*
 * Builds a dialog from view_alertdialog through chained calls. builder() must come first, since it
 * creates the dialog and the message and button views that the setters and show use. Each button
 * runs the given listener and then dismisses the dialog.
 */
package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minefen.landlord.R;

/**
 * 提示对话框的构建器：消息加确定、取消两个按钮，点击按钮执行回调后关闭。
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView msgTV;
    private Button negBtn;
    private Button posBtn;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // A fresh view and Dialog are made on every call, so a second call drops earlier settings.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        msgTV = (TextView) view.findViewById(R.id.txt_msg);
        negBtn = (Button) view.findViewById(R.id.btn_neg);
        posBtn = (Button) view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTV.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(posBtn, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negBtn, text, listener);
        return this;
    }

    /**
     * listener must not be null; it is called before dismiss on every click.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
