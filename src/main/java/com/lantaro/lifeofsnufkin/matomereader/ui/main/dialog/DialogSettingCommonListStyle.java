/*
 * Shows a message above a single-choice list built from mItemList, with the row at mNowPosition
 * checked at the start. On OK it reports the checked row index to the listener if that index
 * differs from the starting position. Closing the dialog any other way reports nothing. The index
 * passed on is a position in mItemList.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * 設定用ダイアログFragment(ListBox).
 */
public class DialogSettingCommonListStyle extends AbstractDialogFragment {
    public static final String FRAGMENT_TAG = "DialogSettingCommonListStyle";

    /** ダイアログのタイトル */
    private int mTitleId;
    /** ダイアログのメッセージ */
    private int mMessageId;
    /** ListBoxの中身のリスト */
    private final String[] mItemList;
    /** 現在の値が何を示しているか */
    private final int mNowPosition;
    /** OKボタンが押されたときに変更結果を通知するためのインターフェース */
    private OnChangeSettingValueListener mListener;

    /**
     * コンストラクタ.
     * @param titleId ダイアログのタイトル
     * @param messageId ダイアログのメッセージ
     * @param list ListBoxの中身のリスト
     * @param position 現在の値が何を示しているか
     * @param listener 変更結果を通知するインターフェース
     */
    public DialogSettingCommonListStyle(int titleId, int messageId,
            String[] list, int position, OnChangeSettingValueListener listener) {
        mTitleId = titleId;
        mMessageId = messageId;
        mItemList = list;
        mNowPosition = position;
        mListener = listener;
    }

    /**
     * ListBoxの選択に変化があったときにレスポンスする処理を記述したインターフェース.
     */
    public interface OnChangeSettingValueListener {
        /**
         * 選択結果が変化したときの処理.
         * @param selectedPosition 選択結果
         */
        void onChangeSettingValue(int selectedPosition);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = getContext();
        LayoutInflater i = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = i.inflate(R.layout.dialog_setting_list, null);

        // メッセージの設定
        TextView t = view.findViewById(R.id.setting_list_dialog_textbox);
        t.setText(mMessageId);

        // The single-choice row layout draws a selection marker on each item, while the ListView
        // itself keeps track of which row is checked.
        ArrayAdapter<String> adapter
            = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_single_choice, mItemList);

        final ListView listView = view.findViewById(R.id.setting_list_dialog_listview);
        listView.setAdapter(adapter);
        // The current value is preselected, so pressing OK without touching the list reports
        // nothing.
        listView.setItemChecked(mNowPosition, true);
        listView.setDividerHeight(0); // セパレータを消す

        // Only a positive button is set, so the checked position is read only when OK is pressed
        // and never on each tap.
        return new AlertDialog.Builder(getActivity()).setTitle(mTitleId).setView(view).
            setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getCheckedItemPosition returns ListView.INVALID_POSITION, which is -1, when
                    // no row is checked.
                    int checkedPosition = listView.getCheckedItemPosition();
                    if (mNowPosition != checkedPosition) {
                        mListener.onChangeSettingValue(checkedPosition);
                    }
                }
            }).create();
    }
}
