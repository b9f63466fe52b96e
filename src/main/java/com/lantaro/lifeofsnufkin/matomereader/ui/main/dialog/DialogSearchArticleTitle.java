/*
 * Asks for a keyword to search article titles. On OK it passes the text exactly as typed to the
 * listener given in the constructor; cancel closes the dialog without a call.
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

/**
 * 記事タイトル検索の入力ダイアログFragment.
 */
public class DialogSearchArticleTitle extends AbstractDialogFragment {
    /** OKボタンが押されたときに入力文字列を通知するリスナー */
    private OnInputStringListener mListener;

    /**
     * コンストラクタ.
     * @param listener 入力文字列を通知するリスナー
     */
    public DialogSearchArticleTitle(OnInputStringListener listener) {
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
        // The layout is inflated with no parent because setView on the builder places it inside
        // the dialog.
        LayoutInflater i = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = i.inflate(R.layout.dialog_search, null);

        // editText is final so the click listener can read the field's text when OK is pressed,
        // after the dialog is built.
        final EditText editText = view.findViewById(R.id.edittext);

        // The text is passed as typed, an empty keyword included; the search screen answers it
        // with its empty view.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.title_search_title).setView(view).
            setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is used without a null check, so one must be passed to the
                    // constructor.
                    mListener.onInputString(editText.getText().toString());
                }
            }).
            setNegativeButton(R.string.label_cancel, null).create();
    }
}
