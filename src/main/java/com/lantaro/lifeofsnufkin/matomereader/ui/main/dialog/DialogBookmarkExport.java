/*
 * Confirms a bookmark export. On OK the system's create-document picker opens for a text type and
 * suggests the name matome_reader_bookmark.csv, and the picked location comes back to MainActivity
 * under REQUEST_BOOKMARK_EXPORT.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * ブックマークのエクスポート確認ダイアログFragment.
 */
public class DialogBookmarkExport extends AbstractDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TITLE, "matome_reader_bookmark.csv");
        return createDocumentPickerDialog(R.string.label_bookmark_export_title,
                R.string.desc_bookmark_export, intent, MainActivity.REQUEST_BOOKMARK_EXPORT);
    }
}
