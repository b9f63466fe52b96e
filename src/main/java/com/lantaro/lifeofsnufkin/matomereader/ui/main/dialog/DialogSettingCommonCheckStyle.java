/*
 * Shows a message and one check box preset to the current on/off value. On OK it tells the
 * listener the new state, but only if that state differs from the value passed in. Closing the
 * dialog any other way sends nothing, so the setting stays as it was.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * 設定用ダイアログFragment(CheckBox).
 */
public class DialogSettingCommonCheckStyle extends AbstractDialogFragment {
    public static final String FRAGMENT_TAG = "DialogSettingCommonCheckStyle";

    /** ダイアログのタイトル */
    private int               mTitleId;
    /** ダイアログのメッセージ */
    private int               mMessageId;
    /** OKボタンが押されたときに変更結果を通知するためのインターフェース */
    private OnChangeSettingValueListener mListener;
    /** ON/OFF状態 */
    private final boolean        mIsOn;

    /**
     * コンストラクタ.
     * @param titleId ダイアログのタイトル
     * @param messageId ダイアログのメッセージ
     * @param isOn ON/OFFどちらの状態か
     * @param listener 変更結果を通知するインターフェース
     */
    public DialogSettingCommonCheckStyle(int titleId, int messageId,
            boolean isOn, OnChangeSettingValueListener listener) {
        mTitleId = titleId;
        mMessageId = messageId;
        mIsOn = isOn;
        mListener = listener;
    }

    /**
     * CheckBoxの状態に変化があったときにレスポンスする処理を記述したインターフェース.
     */
    public interface OnChangeSettingValueListener {
        /**
         * ON/OFFのチェックが変化したときの処理.
         * @param isOn ON/OFF
         */
        void onChangeSettingValue(boolean isOn);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = getContext();
        LayoutInflater i = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent because the AlertDialog takes it through setView
        // below.
        View view = i.inflate(R.layout.dialog_setting, null);

        // メッセージの設定
        TextView t = view.findViewById(R.id.setting_dialog_textbox);
        // mMessageId is used as a string resource id, as mTitleId is for the title.
        t.setText(mMessageId);

        // On/Offのチェックボックス
        final CheckBox checkBox = view.findViewById(R.id.setting_dialog_checkbox);
        // 現在の値をセットする
        checkBox.setChecked(mIsOn);

        // The dialog has only a positive button, so Back or a touch outside closes it without the
        // check box ever being read.
        return new AlertDialog.Builder(c).setTitle(mTitleId).setView(view).
            setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean isChecked = checkBox.isChecked();
                    // Comparing with mIsOn means that toggling the box and then toggling it back
                    // yields no callback.
                    if (mIsOn != isChecked) {
                        mListener.onChangeSettingValue(isChecked);
                    }
                }
            }).create();
    }
}
