/*
 * Shows the stored NG words in a list under a toolbar, and lets the user add, edit and delete
 * them. Each time onCreateView runs, it rebuilds the rows from DataManager's word list. Every
 * change writes the list back in the order edit, set the list, commit. The fragment is then
 * detached and reattached so its view is recreated from the saved words, and
 * FragmentArticleCommonEventObserver is asked to refresh all article screens. New words come from
 * the options menu, edits come from a long press on a row, and deletion removes the words of
 * checked rows after a confirmation dialog.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.lantaro.lifeofsnufkin.matomereader.FragmentArticleCommonEventObserver;
import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.data.NGWordEntity;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.ListAdapterNGWordData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DialogEditNGWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own long-press listener for list rows, and each long press opens the edit dialog for
 * that row.
 */
public class FragmentNGWord extends AbstractFragmentAdapterView implements AdapterView.OnItemLongClickListener {
    public static final String FRAGMENT_TAG = "FragmentNGWord";

    /**
     * Read by the delete dialog's OK handler to find the checked rows, and set to null in
     * onDestroy.
     */
    private ListView listView;

    public static FragmentNGWord newInstance() {
        return new FragmentNGWord();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment would not receive onCreateOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_toolbar_listview, container, false);
        MainActivity activity = (MainActivity) getActivity();
        // MainActivity resolves the theme's colorBackground attribute to a color resource, and
        // that color paints the root view.
        view.setBackgroundColor(
                getResources().
                        getColor(
                                activity.
                                        getAndroidAttributeResId(
                                                android.R.attr.colorBackground)));

        listView = view.findViewById(R.id.listView);
        listView.setOnItemLongClickListener(this);
        ListAdapterNGWordData listAdapter = new ListAdapterNGWordData(getActivity(), R.layout.list_item_ng_word);
        listView.setAdapter(listAdapter);

        // The toolbar hides the default title, so the custom title TextView carries the screen
        // name.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbarTitle);
        title.setText(R.string.menu_ng_word);
        // Tapping the title pops the back stack, which is the same action as the home button in
        // onOptionsItemSelected.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // The toolbar becomes the activity's action bar, so the menu inflated in
        // onCreateOptionsMenu and the home-as-up button appear on it.
        activity.setSupportActionBar(toolbar);
        // When the activity's skin flag equals 2, the app bar and title switch to the gray color
        // resources; other values keep the layout's colors.
        if (MainActivity.SKIN_THEME_FLG == 2) {
            AppBarLayout appBar = view.findViewById(R.id.appBarLayout);
            appBar.setBackgroundResource(R.color.colorPrimaryGray);
            title.setTextColor(getResources().getColor(R.color.textColorPrimaryGray));
        }
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView emptyView = view.findViewById(R.id.textView);
        emptyView.setText(R.string.view_ng_word_empty);

        // Each stored string is wrapped in an NGWordEntity so a row can carry the check flag that
        // the delete dialog reads.
        List<String> originList = DataManager.getInstance().getNGWordList();
        List<NGWordEntity> dataList = new ArrayList<>();
        for (int i = 0; i < originList.size(); i++) {
            dataList.add(new NGWordEntity(originList.get(i)));
        }
        // With no stored words the adapter stays empty and the empty-state message is shown
        // instead.
        if (originList.size() > 0) {
            listAdapter.addAll(dataList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this fragment's items in the menu.
        menu.clear();
        inflater.inflate(R.menu.fragment_ng_word, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_add_ng_word);
        if(menuItem != null) {
            // The add item is hidden and disabled once 300 words are stored. For example, 299
            // words still show it and 300 words hide it.
            int size = DataManager.getInstance().getNGWordList().size();
            if(size >= 300) {
                menuItem.setEnabled(false);
                menuItem.setVisible(false);
            } else {
                menuItem.setEnabled(true);
                menuItem.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Captured here for showing the dialogs and for the reload transactions inside their
        // callbacks.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        switch(item.getItemId()) {
            // 入力フォームを開く
            case R.id.menu_add_ng_word:

                DialogEditNGWord dialogAddNGWord = new DialogEditNGWord(new DialogEditNGWord.OnInputStringListener() {
                    // OKボタン押下時のコールバックをインターフェース経由で受け取る
                    public void onInputString(String input) {
                        DataManager dataManager = DataManager.getInstance();
                        List<String> dataList = dataManager.getNGWordList();

                        // Only a non-empty trimmed word that is not already stored gets saved. For
                        // example, "  foo " becomes "foo" and is skipped if "foo" exists. The
                        // reload below runs either way.
                        input = input.trim();
                        if(input.length() > 0 && !dataList.contains(input)) {
                            // The list returned by getNGWordList is extended in place and written
                            // back between edit and commit.
                            dataManager.edit();
                            dataList.add(input);
                            dataManager.setNGWordList(dataList);
                            dataManager.commit();
                        }

                        // Fragmentの再読み込み
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On API 24 and later, commitNow runs the detach and the attach at
                            // once as two transactions. Older versions queue one transaction
                            // holding both. Either way the view is destroyed and recreated, so
                            // onCreateView reloads the rows.
                            manager.beginTransaction().detach(FragmentNGWord.this).commitNow();
                            manager.beginTransaction().attach(FragmentNGWord.this).commitNow();
                        } else {
                            manager.beginTransaction().detach(FragmentNGWord.this).attach(FragmentNGWord.this).commit();
                        }

                        // Article screens filter titles by NG words, so they are asked to refresh
                        // after the list changes.
                        FragmentArticleCommonEventObserver.getInstance().requestAllRefresh();
                    }
                });
                dialogAddNGWord.show(manager, "DialogEditNGWord");

                break;

            // 削除処理
            case R.id.menu_delete_ng_word:
                // The parent is null because the AlertDialog provides the container for this
                // custom view.
                LinearLayout dialogLayout =
                        (LinearLayout)getActivity().getLayoutInflater().
                                inflate(R.layout.dialog_delete_ng_word, null);
                TextView text = dialogLayout.findViewById(R.id.setting_dialog_textbox);
                text.setText(R.string.desc_delete_ng_word);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(R.string.title_delete_ng_word);
                builder.setView(dialogLayout);
                // With this off, only the OK or Cancel button closes the dialog.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.label_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<String> deleteList = new ArrayList<>();

                                // Walks every adapter row and collects the text of each row whose
                                // check flag is set.
                                for(int i = 0; i < listView.getAdapter().getCount(); i++) {
                                    NGWordEntity data = (NGWordEntity) listView.getAdapter().getItem(i);
                                    if(data.check) {
                                        deleteList.add(data.text);
                                    }
                                }

                                // If nothing is checked, storage is left untouched, but the
                                // fragment still reloads.
                                if(deleteList.size() > 0) {
                                    DataManager dataManager = DataManager.getInstance();
                                    List<String> dataList = dataManager.getNGWordList();

                                    for (int i = 0; i < deleteList.size(); i++) {
                                        // Removal is by value, so only the first equal string
                                        // goes; the add and edit paths keep duplicates out.
                                        dataList.remove(deleteList.get(i));
                                    }

                                    dataManager.edit();
                                    dataManager.setNGWordList(dataList);
                                    dataManager.commit();
                                }

                                // Fragmentの再読み込み
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    manager.beginTransaction().detach(FragmentNGWord.this).commitNow();
                                    manager.beginTransaction().attach(FragmentNGWord.this).commitNow();
                                } else {
                                    manager.beginTransaction().detach(FragmentNGWord.this).attach(FragmentNGWord.this).commit();
                                }

                                FragmentArticleCommonEventObserver.getInstance().requestAllRefresh();
                            }
                        });
                // A null listener makes Cancel simply dismiss the dialog.
                builder.setNegativeButton(R.string.label_cancel, null);
                builder.create().show();
                break;

            // 戻るボタン押下時
            case android.R.id.home:
                // Fragmentの削除
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        // The row position is also used as an index into the stored list, since the adapter was
        // filled in that same order.
        DialogEditNGWord dialogEditNGWord = new DialogEditNGWord(position, new DialogEditNGWord.OnInputStringListener() {
            // OKボタン押下時のコールバックをインターフェース経由で受け取る
            public void onInputString(String input) {
                DataManager dataManager = DataManager.getInstance();
                List<String> dataList = dataManager.getNGWordList();

                // NGワードが同じなら無視する
                input = input.trim();
                // A word is saved only if it is non-empty after trimming, differs from the current
                // word and appears nowhere else. For example, with ["a","b"], editing position 0
                // to "b" is ignored, and " c " becomes "c" and replaces "a".
                if(input.length() > 0 && !input.equals(dataList.get(position))
                        && !dataList.contains(input)) {

                    dataManager.edit();

                    // The replacement is written into a copy, and the copy is stored, rather than
                    // changing the returned list.
                    List<String> copyList = new ArrayList<>(dataList);
                    copyList.set(position, input);
                    dataManager.setNGWordList(copyList);

                    dataManager.commit();
                }

                // Fragmentの再読み込み
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.beginTransaction().detach(FragmentNGWord.this).commitNow();
                    manager.beginTransaction().attach(FragmentNGWord.this).commitNow();
                } else {
                    manager.beginTransaction().detach(FragmentNGWord.this).attach(FragmentNGWord.this).commit();
                }

                FragmentArticleCommonEventObserver.getInstance().requestAllRefresh();
            }
        });
        dialogEditNGWord.show(manager, "DialogEditNGWord");

        // Returning false reports the long press as not consumed.
        return false;
    }


}
