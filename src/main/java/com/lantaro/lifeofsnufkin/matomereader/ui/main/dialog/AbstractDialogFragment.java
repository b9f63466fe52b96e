package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * アプリのダイアログFragmentの基底クラス.
 */
public abstract class AbstractDialogFragment extends DialogFragment {

    /**
     * ブックマークのエクスポート/インポート確認ダイアログを作成する. OK starts the document picker from
     * the activity, so the result reaches MainActivity.onActivityResult with the request code
     * unchanged.
     * @param titleId タイトルの文字列ID
     * @param descId 説明の文字列ID
     * @param intent ドキュメントピッカーのIntent
     * @param requestCode MainActivityのリクエストコード
     * @return ダイアログ
     */
    protected Dialog createDocumentPickerDialog(int titleId, int descId, final Intent intent,
            final int requestCode) {
        // With a null root the layout params of the XML root are dropped; the AlertDialog decides
        // the view's size.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bookmark_import_export, null);
        ((TextView) view.findViewById(R.id.dialog_textbox)).setText(descId);

        // Cancel has no listener, so it only closes the dialog and nothing is started.
        return new AlertDialog.Builder(getActivity()).setTitle(titleId).setView(view).
            setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Started from the activity, not the fragment, so the request code is not
                    // packed with a fragment index before it reaches MainActivity.
                    getActivity().startActivityForResult(intent, requestCode);
                }
            }).
            setNegativeButton(R.string.label_cancel, null).create();
    }
}
