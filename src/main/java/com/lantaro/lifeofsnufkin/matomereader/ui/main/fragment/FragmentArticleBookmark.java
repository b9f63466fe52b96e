package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lantaro.lifeofsnufkin.matomereader.FragmentArticleCommonEventObserver;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.ListAdapterArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.ViewModelArticleBookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * ブックマーク一覧(タブ3ページ目). A long press starts a selection action mode; while it runs,
 * taps toggle rows and the checked bookmarks can be deleted together.
 */
public class FragmentArticleBookmark extends AbstractFragmentArticle implements ActionMode.Callback {

    /** アクションモードのメニューID: 全て選択 */
    private static final int MENU_ID_ALL_SELECT = 1;
    /** アクションモードのメニューID: 削除 */
    private static final int MENU_ID_DELETE = 2;

    private ViewModelArticleBookmark pageViewModel;
    /**
     * Feed IDs of the selected rows. Non-null exactly while the selection action mode runs.
     */
    private List<Integer> mSelectedFeedIds;


    public static FragmentArticleBookmark newInstance() {
        return new FragmentArticleBookmark();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        pageViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get
                (ViewModelArticleBookmark.class);

        // Loading starts before the view exists; the observer added in onCreateView receives the
        // latest value once it is attached.
        refreshPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_listview, container, false);

        ListView listView = getListView(view, R.id.listView);
        listView.setAdapter(new ListAdapterBookmarkData(getActivity()));

        //ブックマーク未登録時のテキスト
        final TextView textView = view.findViewById(R.id.textView);
        textView.setText(R.string.bookmark_empty);

        // Tied to the view's lifecycle, so a re-created view gets its own observer and the latest
        // list again.
        pageViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<ArticleData>>() {
            @Override
            public void onChanged(List<ArticleData> dataList) {
                if (dataList == null) {
                    // A null list means the load failed; the rows shown before are kept.
                    Toast.makeText(getContext(), pageViewModel.getErrorStringResourceId(), Toast.LENGTH_SHORT).show();

                } else {
                    // The view model does not set the flag, but every row here is a bookmark, so
                    // the row's box shows checked and unchecking it removes the bookmark.
                    for (ArticleData data : dataList) {
                        data.isBookmark = true;
                    }

                    //リスト更新
                    setArticleDataList(dataList);
                    // The empty-state text shows only when there are no bookmarks.
                    textView.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        pageViewModel = null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While selecting, a tap toggles the row instead of opening the article.
        if (mSelectedFeedIds != null) {
            toggleSelection(position);
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long press starts the selection here instead of toggling the bookmark.
        if (mSelectedFeedIds == null) {
            // A non-null list is what marks selection mode for onItemClick and the adapter.
            mSelectedFeedIds = new ArrayList<>();
        }
        toggleSelection(position);
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }


    @Override
    protected void onRequestRefresh() {
        refreshPage();
    }

    @Override
    public void updateChangeBookmark(ArticleData data) {
        // The view model adds or removes only the changed bookmark.
        pageViewModel.updatePage(getContext(), data);
    }

    @Override
    public void deleteBookmarks(List<Integer> feedIds) {
        // The whole list is reloaded, whichever ids were deleted, so this also covers deletions
        // made here.
        refreshPage();
    }

    @Override
    public void requestAllRefresh() {
        refreshPage();
    }


    private void refreshPage() {
        pageViewModel.loadPage(getContext());
    }


    /**
     * 指定位置の行の選択状態を切り替え、アクションモードのタイトルを更新する.
     * @param position 行の位置
     */
    private void toggleSelection(int position) {
        // Kept as Integer so that remove() below removes by value; with an int it would remove by
        // index.
        Integer feedId = getAdapter().getItem(position).feedId;
        if (mSelectedFeedIds.contains(feedId)) {
            mSelectedFeedIds.remove(feedId);
        } else {
            mSelectedFeedIds.add(feedId);
        }
        updateSelection();
    }

    /**
     * 選択件数をアクションモードのタイトルに表示し、一覧のチェック表示を更新する.
     */
    private void updateSelection() {
        // The first call starts the action mode; later calls only change its title.
        getMainActivity().setActionMode(getString(R.string.bookmark_title_format, mSelectedFeedIds.size()), this);
        // Redraws the rows so their boxes follow the selection.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 選択中のブックマークを削除し、全フラグメントに通知してアクションモードを終了する.
     */
    private void deleteSelectedBookmarks() {
        // The copy goes to the other fragments and stays valid after onDestroyActionMode sets
        // mSelectedFeedIds to null.
        List<Integer> feedIds = new ArrayList<>(mSelectedFeedIds);
        ContentResolver cr = getActivity().getContentResolver();
        // With no selection, nothing is deleted, but the other fragments are still told.
        for (int feedId : feedIds) {
            cr.delete(ContentUris.withAppendedId(DBManager.FeedBookMarkTables.CONTENT_FEED_URI, feedId), null, null);
        }
        // This fragment reloads through its own deleteBookmarks.
        FragmentArticleCommonEventObserver.getInstance().deleteBookmarks(feedIds);
        // Ending the mode runs onDestroyActionMode, which clears the selection and hides the
        // boxes.
        getMainActivity().finishActionMode();
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, MENU_ID_ALL_SELECT, Menu.NONE, R.string.menu_all_select)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_ID_DELETE, Menu.NONE, R.string.menu_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False means the menu built in onCreateActionMode is left unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ID_ALL_SELECT:
                // Cleared first so rows that were already selected are not added twice; only rows
                // now in the adapter are selected.
                mSelectedFeedIds.clear();
                for (int i = 0; i < getAdapter().getCount(); i++) {
                    mSelectedFeedIds.add(getAdapter().getItem(i).feedId);
                }
                updateSelection();
                return true;

            case MENU_ID_DELETE:
                // Rows are deleted only after the user confirms; Cancel keeps the selection and
                // the mode.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.message_bookmark_delete)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSelectedBookmarks();
                            }
                        })
                        .setNegativeButton(R.string.label_cancel, null)
                        .show();
                return true;

            default:
                // False leaves other menu items to other handlers.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // A null list ends selection mode, so taps open articles again and the boxes are hidden.
        mSelectedFeedIds = null;
        // The mode can end after the fragment has left its activity; getAdapter and
        // getMainActivity are only used while it is added.
        if (isAdded()) {
            getAdapter().notifyDataSetChanged();
            // The mode can also end by Back or its close button. MainActivity is told, so its next
            // setActionMode starts a new mode; when MainActivity ended it, this does nothing.
            getMainActivity().finishActionMode();
        }
    }


    /**
     * ブックマーク一覧の行(list_item_bookmark). Adds the selection box bookmark_check, shown only
     * while selecting, to the article row.
     */
    private class ListAdapterBookmarkData extends ListAdapterArticleData {

        ListAdapterBookmarkData(Context context) {
            super(context, R.layout.list_item_bookmark, FragmentArticleBookmark.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            CheckBox check = view.findViewById(R.id.bookmark_check);
            if (mSelectedFeedIds != null) {
                check.setVisibility(View.VISIBLE);
                // Set on every bind because rows are recycled and may show another row's state.
                check.setChecked(mSelectedFeedIds.contains(getItem(position).feedId));
            } else {
                // Outside selection mode the box is hidden on every row.
                check.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
