/*
 * Shows two seek bars, one for the list font scale and one for the browser font size, and reports
 * changed values to the listener only when OK is pressed. Moving the list bar previews the new
 * scale at once through ScaledTextViewManager, while the browser bar only updates its label. Both
 * bars map progress to a value with the same MINUS_MAX offset, so progress 5 means no change.
 * mIsCancel starts true and only OK clears it, and onDismiss reads it to put the previewed list
 * scale back.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.ui.widget.ScaledTextViewManager;

/**
 * フォントサイズ変更ダイアログFragment.
 */
public class DialogSettingChangeFontSize extends AbstractDialogFragment {
    public static final String FRAGMENT_TAG = "DialogSettingChangeFontSize";
    /** マイナスの最大値 */
    private static final int MINUS_MAX = 5;

    /** ダイアログのタイトル */
    private int          mTitleId;
    /** リスト用フォントスケール */
    private final float  mSizeForList;
    /** ブラウザ用フォントスケール */
    private final int    mSizeForBrowser;
    /** コールバックリスナー */
    private OnChangeSettingValueListener mListener;
    /** キャンセルされたかどうか(OKボタン押下でfalse) */
    private boolean mIsCancel = true;

    /**
     * コンストラクタ.
     * @param titleId ダイアログのタイトル
     * @param listScale リスト用フォントスケール
     * @param browserScale ブラウザ用フォントスケール
     * @param listener コールバックリスナー
     */
    public DialogSettingChangeFontSize(int titleId, float listScale, int browserScale,
            OnChangeSettingValueListener listener) {
        mTitleId = titleId;
        mSizeForList = listScale;
        mSizeForBrowser = browserScale;
        mListener = listener;
    }

    /**
     * 値を反映させるViewが実装するインターフェース
     */
    public interface OnChangeSettingValueListener {
        /**
         * 設定値を変更したのでアプリに反映させる.
         * @param scale 変更後のフォントサイズの倍率
         */
        void onChangeSettingValueForList(float scale);

        /**
         * 設定値を変更したのでアプリに反映させる.
         * @param browserScale 変更後のフォントサイズの倍率
         */
        void onChangeSettingValueForBrowser(int browserScale);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // レイアウト読み込み
        Context c = getContext();
        LayoutInflater i = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = i.inflate(R.layout.dialog_set_fontsize, null);

        final TextView listValText = view.findViewById(R.id.fontsize_list_val);
        final SeekBar listSeekBar = view.findViewById(R.id.list_seekbar);
        // Inverse of the scale formula below: a list scale of 1.2 gives round(2.0) + 5 = 7, and
        // the rounding absorbs float error in 1.2f - 1.0f.
        listSeekBar.setProgress(Math.round((this.mSizeForList - 1.0f) * 10) + MINUS_MAX);
        listSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Live preview: progress 7 gives 1.0 + 0.1 * 2 = 1.2, applied at once so the list
                // text resizes while dragging.
                float scale = 1.0f + 0.1f * (progress - MINUS_MAX);
                ScaledTextViewManager.changeScale(scale);
                setValText(listValText, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // setProgress above ran before the listener was attached, so the label for the starting
        // position is set here.
        setValText(listValText, listSeekBar.getProgress());

        final TextView browserValText = view.findViewById(R.id.fontsize_browser_val);
        final SeekBar browserSeekBar = view.findViewById(R.id.browser_seekbar);
        // Integer division truncates toward zero: 120 gives 2 + 5 = 7, while 115 gives 1 + 5 = 6,
        // so a size that is not a multiple of 10 moves toward 100.
        browserSeekBar.setProgress((this.mSizeForBrowser - 100) / 10 + MINUS_MAX);
        browserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setValText(browserValText, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setValText(browserValText, browserSeekBar.getProgress());

        return new AlertDialog.Builder(getActivity()).setTitle(mTitleId).setView(view).
            setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // 変更イベントの通知はここでだけ行う
                    mIsCancel = false;
                    // Both values are recomputed from the final bar positions with the same
                    // formulas as the preview; a browser progress of 7 gives 100 + 10 * 2 = 120.
                    float scaleList = 1.0f + 0.1f * (listSeekBar.getProgress() - MINUS_MAX);
                    int scaleBrowser = 100 + 10 * (browserSeekBar.getProgress() - MINUS_MAX);
                    // Each listener method fires only when its value differs from the one passed
                    // to the constructor, so an untouched bar produces no callback.
                    if (mSizeForList != scaleList) {
                        mListener.onChangeSettingValueForList(scaleList);
                    }
                    if (mSizeForBrowser != scaleBrowser) {
                        mListener.onChangeSettingValueForBrowser(scaleBrowser);
                    }
                }
            }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // mIsCancel stays true unless OK was pressed, so a close by any other route (Back, a touch
        // outside, dismiss()) undoes the preview by restoring the opening list scale.
        super.onDismiss(dialog);
        // OK以外で閉じたときはサイズを元に戻す
        if (mIsCancel) {
            // Reapplies the opening scale, because onProgressChanged may already have applied a
            // different one.
            ScaledTextViewManager.changeScale(mSizeForList);
        }
    }

    /**
     * SeekBarに対応するTextViewにテキストを設定する.
     * @param textView 表示するTextView
     * @param progress 値
     */
    private void setValText(TextView textView, int progress) {
        int value = progress - MINUS_MAX;
        // Zero shows as ±0 and positive offsets get an explicit plus sign: progress 5 gives ±0, 8
        // gives +3 and 2 gives -3.
        String s = value == 0 ? "±" + value : value > 0 ? "+" + value : String.valueOf(value);
        textView.setText(s);
    }
}
