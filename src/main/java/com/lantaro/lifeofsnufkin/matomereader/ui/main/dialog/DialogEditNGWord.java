/*
 * Shows one text field for an NG word and, on OK, hands the raw text to the listener given in the
 * constructor. The position picks the mode: -1 starts with an empty field for a new word, and any
 * value from 0 fills the field with the word stored at that index of DataManager.getNGWordList().
 * Cancel closes the dialog without calling the listener.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;

/**
 * NGワードの追加/編集ダイアログFragment.
 */
public class DialogEditNGWord extends AbstractDialogFragment {
    /** 編集するNGワードの位置(新規追加は-1) */
    private final int mPosition;
    /** OKボタンが押されたときに入力文字列を通知するリスナー */
    private OnInputStringListener mListener;

    /**
     * コンストラクタ(新規追加).
     * @param listener 入力文字列を通知するリスナー
     */
    public DialogEditNGWord(OnInputStringListener listener) {
        this(-1, listener);
    }

    /**
     * コンストラクタ(編集).
     * @param position 編集するNGワードのDataManager.getNGWordList()での位置
     * @param listener 入力文字列を通知するリスナー
     */
    public DialogEditNGWord(int position, OnInputStringListener listener) {
        // The position is read only in onCreateDialog, so the list must still hold an entry at
        // that index when the dialog is built; an index past the end throws there.
        mPosition = position;
        mListener = listener;
    }

    /**
     * 入力された文字列を受け取るインターフェース.
     */
    public interface OnInputStringListener {
        /**
         * OKボタンが押されたときの処理.
         * @param input 入力された文字列
         */
        void onInputString(String input);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = getContext();
        LayoutInflater i = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = i.inflate(R.layout.dialog_edit_ng_word, null);

        final EditText editText = view.findViewById(R.id.edittext);
        // 編集時は現在のNGワードを表示する
        if (mPosition >= 0) {
            editText.setText(DataManager.getInstance().getNGWordList().get(mPosition));
            // Puts the cursor after the last character, so the user can append at once. A
            // 5-character word, for example, leaves the cursor at index 5.
            editText.setSelection(editText.getText().length());
        }

        // The text is passed untouched; the caller trims it and checks for blanks and duplicates.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.title_edit_ng_word).setView(view).
            setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // mListener is used without a null check, so a listener must be passed to the
                    // constructor.
                    mListener.onInputString(editText.getText().toString());
                }
            }).
            setNegativeButton(R.string.label_cancel, null).create();
    }
}
