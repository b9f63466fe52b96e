package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * ブックマークのエクスポート確認ダイアログFragment.
 */
public class DialogBookmarkExport extends AbstractDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = getContext();
        LayoutInflater i = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = i.inflate(R.layout.dialog_bookmark_import_export, null);

        TextView t = (TextView) view.findViewById(R.id.dialog_textbox);
        t.setText(R.string.desc_bookmark_export);

        return new AlertDialog.Builder(getActivity()).setTitle(R.string.label_bookmark_export_title).setView(view).
            setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.setType("text/*");
                    intent.putExtra(Intent.EXTRA_TITLE, "matome_reader_bookmark.csv");
                    // Started from the activity, so the result reaches
                    // MainActivity.onActivityResult with this request code unchanged.
                    getActivity().startActivityForResult(intent, MainActivity.REQUEST_BOOKMARK_EXPORT);
                }
            }).
            setNegativeButton(R.string.label_cancel, null).create();
    }
}
