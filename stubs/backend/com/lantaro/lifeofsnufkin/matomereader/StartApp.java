package com.lantaro.lifeofsnufkin.matomereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantaro.lifeofsnufkin.matomereader.backend.BackendStub;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (not a test: the name matches none of surefire's patterns), run with
 * {@code mvn -q test -Dtest=StartApp}. Does the host's part only: starts the backend stand-in,
 * launches the manifest's launcher activity, agrees to the first-start terms dialog, waits for
 * the shown tab's list, prints the toolbar, the tab titles and the shown tab's rows, and saves a
 * screenshot of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;
    private static final long WAIT_MS = 15000;

    @Test
    public void start() throws Exception {
        BackendStub.start();

        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        ActivityInfo info = found.get(0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        // the first-start terms dialog: agree, as a first-time user would
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        if (terms != null && terms.isShowing()) {
            System.out.println("dialog: " + shadowOf(terms).getTitle() + " -> "
                    + terms.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }

        // wait until the shown tab's list has rows
        ViewPager pager = activity.findViewById(R.id.view_pager);
        ListView listView = null;
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            listView = findListView(activity, pager.getCurrentItem());
            if (listView != null && !rows(listView.getAdapter()).isEmpty()) {
                break;
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = activity.findViewById(R.id.toolbarTitle);
        System.out.println("toolbar: " + title.getText());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder sb = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            sb.append(tab.isSelected() ? " [*" : " [").append(tab.getText()).append("]");
        }
        System.out.println(sb);
        List<ArticleData> rows = listView == null ? List.of() : rows(listView.getAdapter());
        System.out.println("rows of tab " + pager.getCurrentItem() + " (" + rows.size() + "):");
        for (int i = 0; i < rows.size(); i++) {
            ArticleData data = rows.get(i);
            System.out.println(String.format("%3d. %s / %s / %s", i + 1, data.feedTitle, data.blogTitle, data.date));
        }

        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * The list of the pager page at position, found by the FragmentPagerAdapter tag.
     */
    private static ListView findListView(MainActivity activity, int position) {
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        if (f == null || f.getView() == null) {
            return null;
        }
        return f.getView().findViewById(R.id.listView);
    }

    /**
     * The adapter's articles, without header and footer rows.
     */
    private static List<ArticleData> rows(ListAdapter adapter) {
        List<ArticleData> list = new ArrayList<>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof ArticleData) {
                    list.add((ArticleData) item);
                }
            }
        }
        return list;
    }
}
