package com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * アプリのダイアログFragmentの基底クラス.
 */
public abstract class AbstractDialogFragment extends DialogFragment {
}
