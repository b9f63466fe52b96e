/*
 * Confirms a bookmark import. On OK the system's open-document picker offers text files that can
 * be opened as a stream (CATEGORY_OPENABLE), and the chosen file returns to MainActivity under
 * REQUEST_BOOKMARK_IMPORT.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;

/**
 * ブックマークのインポート確認ダイアログFragment.
 */
public class DialogBookmarkImport extends AbstractDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/*");
        return createDocumentPickerDialog(R.string.label_bookmark_import_title,
                R.string.desc_bookmark_import, intent, MainActivity.REQUEST_BOOKMARK_IMPORT);
    }
}
