package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * 使い捨て可能なAlertDialogFragmentクラス.
 * メソッドチェインで記述できる
 */
public class DisposableAlertDialogFragment extends AbstractDialogFragment {
    public static final String TAG = "DisposableAlertDialogFragment";

    /** AlertDialogのビルダー */
    private AlertDialog.Builder mBuilder;
    /** dismiss時に呼ばれるリスナー */
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * コンストラクタ(キャンセル(外部タッチ、Backキー)許可).
     * @param context コンテキスト
     */
    public DisposableAlertDialogFragment(Context context) {
        // By default the dialog can be cancelled by the Back key or by an outside touch.
        this(context, true);
    }

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param isCancelable キャンセル許可するかどうか
     */
    public DisposableAlertDialogFragment(Context context, boolean isCancelable) {
        // DialogFragment applies this flag to the dialog it shows, which is the one built in
        // onCreateDialog.
        setCancelable(isCancelable);
        // Every setter below only forwards to this builder. They therefore take effect only if
        // they are called before the fragment shows and onCreateDialog runs create().
        mBuilder = new AlertDialog.Builder(context);
    }

    /**
     * タイトルを指定.
     * @param resId 文字列ID
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setTitle(int resId) {
        mBuilder.setTitle(resId);
        return this;
    }

    /**
     * タイトルを指定.
     * @param s タイトル文字列
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setTitle(String s) {
        mBuilder.setTitle(s);
        return this;
    }

    /**
     * メッセージ文字列を指定.
     * @param resId 文字列ID
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setMessage(int resId) {
        mBuilder.setMessage(resId);
        return this;
    }

    /**
     * メッセージ文字列を指定.
     * @param s メッセージ文字列
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setMessage(String s) {
        mBuilder.setMessage(s);
        return this;
    }

    /**
     * 肯定ボタンを指定.
     * @param resId 文字列ID
     * @param listener ボタン押下時のリスナー
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setPositiveButton(int resId,
            DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(resId, listener);
        return this;
    }

    /**
     * 否定ボタンを指定.
     * @param resId 文字列ID
     * @param listener ボタン押下時のリスナー
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setNegativeButton(int resId,
            DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(resId, listener);
        return this;
    }

    /**
     * 中立ボタンを指定.
     * @param resId 文字列ID
     * @param listener ボタン押下時のリスナー
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setNeutralButton(int resId,
            DialogInterface.OnClickListener listener) {
        mBuilder.setNeutralButton(resId, listener);
        return this;
    }

    /**
     * リスト押下時の処理を指定.
     * @param resId 配列ID
     * @param listener リストアイテム押下時のリスナー
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setItems(int resId,
            DialogInterface.OnClickListener listener) {
        mBuilder.setItems(resId, listener);
        return this;
    }

    /**
     * リスト押下時の処理を指定.
     * @param items 文字列
     * @param listener リストアイテム押下時のリスナー
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setItems(CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        mBuilder.setItems(items, listener);
        return this;
    }

    /**
     * ビューを指定.
     * @param view ビュー
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setView(View view) {
        mBuilder.setView(view);
        return this;
    }

    /**
     * 終了時に一度だけ呼ばれるリスナーを設定する.
     * @param listener dismiss時に呼ばれるリスナー
     * @return 自分自身のインスタンス
     */
    public DisposableAlertDialogFragment setOnDismissListener(
            DialogInterface.OnDismissListener listener) {
        // The listener is kept here instead of on the builder because DialogFragment registers
        // itself as the dialog's dismiss listener. Dismissal therefore arrives through onDismiss
        // below.
        mOnDismissListener = listener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // The superclass handles the fragment removal first, and only then is the caller's
        // listener run.
        super.onDismiss(d);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(d);
            // The listener is cleared after its first call, so a repeated onDismiss does not run
            // it again.
            mOnDismissListener = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each call builds a fresh Dialog from the same builder settings.
        return mBuilder.create();
    }
}
