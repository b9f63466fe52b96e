/*
 * Asks the user to confirm closing the app and reports the choice to the listener given in the
 * constructor. The finish button calls onAppFinishDone, while the cancel button, Back and a touch
 * outside call onAppFinishCancel. destroy drops the listener before dismissing, so once it has run
 * no choice reaches the caller.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * アプリ終了確認ダイアログFragment.
 */
public class AppFinishDialogFragment extends AbstractDialogFragment {
    /** 終了/キャンセルを通知するリスナー */
    private OnAppFinishEventListener mListener;

    /**
     * 終了確認の結果を受け取るインターフェース.
     */
    public interface OnAppFinishEventListener {
        /**
         * 終了が選ばれたときの処理.
         */
        void onAppFinishDone();

        /**
         * キャンセルされたときの処理.
         */
        void onAppFinishCancel();
    }

    /**
     * コンストラクタ.
     * @param listener 結果を受け取るリスナー
     */
    public AppFinishDialogFragment(OnAppFinishEventListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.label_finish_title)
                .setPositiveButton(R.string.label_finish_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check covers a click that arrives after destroy has cleared the
                        // listener.
                        if (mListener != null) {
                            mListener.onAppFinishDone();
                        }
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onAppFinishCancel();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or an outside touch counts as cancel.
        if (mListener != null) {
            mListener.onAppFinishCancel();
        }
    }

    /**
     * リスナーを外し、表示中ならダイアログを閉じる.
     */
    public void destroy() {
        // The listener is cleared first, so no later click or cancel reaches the caller even if
        // the dialog stays up.
        mListener = null;
        Dialog dialog = getDialog();
        // getDialog is null before onCreateDialog has run, so dismiss is called only when a dialog
        // exists and is on screen.
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }
    }
}
