/*
 * Lists the blogs from ViewModelBlog and lets each row hide or show that blog and star it. On
 * every result the observer rereads the IDs stored in the InvisibleSite and BookmarkSite tables
 * into two lists, and the row adapter sets each row's box and star from them. A box click writes
 * the table and the list at once and asks every article list to reload; a star click goes through
 * a confirm dialog, writes on OK and redraws the rows. A tap on a row opens that blog's article
 * list in the activity's content view.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lantaro.lifeofsnufkin.matomereader.FragmentArticleCommonEventObserver;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.http.BlogData;
import com.lantaro.lifeofsnufkin.matomereader.http.BlogDataResult;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.ViewModelBlog;

import java.util.ArrayList;
import java.util.List;

/**
 * ブログ一覧(タブ4ページ目). Each row can hide or show the blog's articles in the lists and star the
 * blog; a tap opens the blog's own article list.
 */
public class FragmentBlog extends AbstractFragmentAdapterView implements AdapterView.OnItemClickListener {

    private ViewModelBlog pageViewModel;
    private ListAdapterBlogData mAdapter;
    /** 非表示にしたブログのID(InvisibleSite) */
    private List<Integer> mInvisibleBlogIds = new ArrayList<>();
    /** お気に入りにしたブログのID(BookmarkSite) */
    private List<Integer> mBookmarkBlogIds = new ArrayList<>();


    public static FragmentBlog newInstance() {
        return new FragmentBlog();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        pageViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get
                (ViewModelBlog.class);

        // Loads once per fragment; a new view gets the last result from the LiveData instead of
        // loading again.
        pageViewModel.loadPage(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);

        ListView listView = view.findViewById(R.id.listView);
        mAdapter = new ListAdapterBlogData(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setHandlingKeyEvent(listView);

        pageViewModel.getData().observe(getViewLifecycleOwner(), new Observer<BlogDataResult>() {
            @Override
            public void onChanged(BlogDataResult result) {
                // On error the old rows stay and only the message shows.
                if (result.isError()) {
                    Toast.makeText(getContext(), result.getErrorStringResourceId(), Toast.LENGTH_SHORT).show();

                } else {
                    // The stored states are read again with every list, so the boxes match the
                    // tables.
                    ContentResolver cr = getActivity().getContentResolver();
                    mInvisibleBlogIds = loadIds(cr, DBManager.InvisibleSiteTables.CONTENT_URI);
                    mBookmarkBlogIds = loadIds(cr, DBManager.BookmarkSiteTables.CONTENT_URI);

                    // The adapter is cleared first, so a repeated result replaces the rows rather
                    // than adding a second copy.
                    mAdapter.clear();
                    mAdapter.addAll(result.getList());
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
        BlogData data = mAdapter.getItem(position);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        // The blog's list replaces the activity's content view, and the back stack entry lets Back
        // bring this list back.
        ft.replace(android.R.id.content, FragmentArticleBlog.newInstance(data.id, data.blogTitle),
                FragmentArticleBlog.FRAGMENT_TAG);
        ft.commit();
    }


    /**
     * テーブルに登録されたIDを全て取得する.
     * @param cr ContentResolver
     * @param uri InvisibleSiteまたはBookmarkSiteのURI
     * @return ID一覧
     */
    private static List<Integer> loadIds(ContentResolver cr, Uri uri) {
        List<Integer> ids = new ArrayList<>();
        // The column name is taken from InvisibleSiteTables for both tables, so BookmarkSite must
        // have a column by that name.
        Cursor cursor = cr.query(uri, new String[]{DBManager.InvisibleSiteTables._ID}, null, null, null);
        // An empty table gives an empty list: moveToFirst is false and the loop never runs.
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * ブログの表示/非表示を保存し、各一覧に再読込を要求する.
     * @param data ブログ
     * @param isShow 表示する場合true
     */
    private void changeShowBlog(BlogData data, boolean isShow) {
        ContentResolver cr = getActivity().getContentResolver();
        // Boxed on purpose: List.remove(Object) removes the value, while remove(int) would take it
        // as an index; with ids [12, 5], removing 5 drops the 5 instead of failing on index 5.
        Integer blogId = data.id;
        // isShow is the box state after the click: showing deletes the blog's InvisibleSite row,
        // hiding inserts one.
        if (isShow) {
            cr.delete(ContentUris.withAppendedId(DBManager.InvisibleSiteTables.CONTENT_URI, data.id), null, null);
            // The local list is kept in step so a rebound row shows the new state without a
            // requery; the box already shows the click, so no redraw is needed.
            mInvisibleBlogIds.remove(blogId);
        } else {
            cr.insert(DBManager.InvisibleSiteTables.CONTENT_URI, data.createContentValues());
            mInvisibleBlogIds.add(blogId);
        }
        // The article lists filter hidden blogs while loading, so they load again.
        FragmentArticleCommonEventObserver.getInstance().requestAllRefresh();
    }

    /**
     * 確認ダイアログを表示し、OKならブログのお気に入り登録/解除を保存する.
     * @param data ブログ
     * @param isBookmark 登録する場合true
     */
    private void confirmBookmarkBlog(final BlogData data, final boolean isBookmark) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_bookmark_site, null);
        TextView textView = dialogView.findViewById(R.id.textView);
        // The message is chosen by direction, registering or removing.
        textView.setText(isBookmark ? R.string.desc_confirm_bookmark_site_on : R.string.desc_confirm_bookmark_site_off);

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_confirm_bookmark_site)
                .setView(dialogView)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContentResolver cr = getActivity().getContentResolver();
                        // Boxed for the same reason as in changeShowBlog, so remove drops the
                        // value, not an index.
                        Integer blogId = data.id;
                        if (isBookmark) {
                            cr.insert(DBManager.BookmarkSiteTables.CONTENT_URI, data.createContentValues());
                            mBookmarkBlogIds.add(blogId);
                        } else {
                            cr.delete(ContentUris.withAppendedId(DBManager.BookmarkSiteTables.CONTENT_URI, data.id),
                                    null, null);
                            mBookmarkBlogIds.remove(blogId);
                        }
                        // Redraws the rows so the star, set back on click, now shows the stored
                        // state.
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.label_cancel, null)
                .show();
    }


    /**
     * ブログ一覧の行(list_item_blog): タイトル、表示ボックス、お気に入りの星.
     */
    private class ListAdapterBlogData extends ArrayAdapter<BlogData> {

        ListAdapterBlogData(Context context) {
            super(context, R.layout.list_item_blog);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; every field and listener is set again below, so nothing
            // from its earlier blog stays.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_blog, parent, false);
            }
            final BlogData data = getItem(position);

            TextView title = view.findViewById(R.id.title);
            title.setText(data.blogTitle);

            // Click listeners, not change listeners, so binding a recycled row stores nothing.
            final CheckBox check = view.findViewById(R.id.check);
            // Checked means shown: the box is on unless the blog's ID is in the hidden list.
            check.setChecked(!mInvisibleBlogIds.contains(data.id));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when onClick runs, so isChecked is the
                    // state the user asked for.
                    changeShowBlog(data, check.isChecked());
                }
            });

            // The star keeps its state until the dialog is confirmed.
            final CheckBox star = view.findViewById(R.id.bookmark_check);
            // Captured at bind time; it stays right because the star is only stored through the
            // dialog, whose OK redraws the rows.
            final boolean isBookmark = mBookmarkBlogIds.contains(data.id);
            star.setChecked(isBookmark);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already flipped the star, so it is set back;
                    // confirmBookmarkBlog is asked for the opposite of the stored state.
                    star.setChecked(isBookmark);
                    confirmBookmarkBlog(data, !isBookmark);
                }
            });
            return view;
        }
    }
}
