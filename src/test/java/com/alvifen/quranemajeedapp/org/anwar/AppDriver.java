package com.alvifen.quranemajeedapp.org.anwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.anwar.activities.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does: the tests' shared steps (not a test; the name matches no Surefire pattern). */
final class AppDriver {

    static Context ctx() { return RuntimeEnvironment.getApplication(); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static String text(View v) { return ((TextView) v).getText().toString(); }

    /** Starts the launcher (it must be MainActivity) through the manifest's launch intent. */
    static ActivityController<MainActivity> launchController() {
        Intent i = ctx().getPackageManager().getLaunchIntentForPackage(ctx().getPackageName());
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return build(i);
    }

    static MainActivity launch() { return launchController().get(); }

    /** The view of the pager's current page. */
    static View page(ViewPager pager) { return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView(); }

    /** Shows home tab i (0 Quran, 1 Mushaf, 2 Parah, 3 Bookmarks, 4 Collections) and returns its view. */
    static View tab(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.main_pager);
        pager.setCurrentItem(i, false);
        idle();
        return page(pager);
    }

    static RecyclerView list(MainActivity main, int tab) { return tab(main, tab).findViewById(R.id.recycler_view); }

    /** Types into the search field under root. */
    static void filter(View root, String text) {
        ((EditText) root.findViewById(R.id.editTextSearch)).setText(text);
        idle();
    }

    /** Taps the links grid cell with this label. */
    static void link(View tab, String label) {
        GridView grid = tab.findViewById(R.id.links_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(text(grid.getAdapter().getView(i, null, grid).findViewById(R.id.gridview_link_text)))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        fail("no link " + label);
    }

    /** The row at an adapter position, scrolled into view (a list not laid out yet, e.g. on another page, is laid out). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** Launcher tab, filter typed, first row tapped: the intent it started (of class cls). */
    static Intent openFromHome(int tab, String filter, Class<?> cls) {
        View root = tab(launch(), tab);
        filter(root, filter);
        tapRow(root.findViewById(R.id.recycler_view), 0);
        return next(cls);
    }

    static Intent reader(Class<?> cls, String surah, String ayah) { return new Intent(ctx(), cls).putExtra("surahNumber", surah).putExtra("ayahNumber", ayah); }

    /** The activity started last (null if none); Robolectric hands it first, and older ones are dropped. */
    static Intent next() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
        return last;
    }

    /** As next(), and it must be of class cls. */
    static Intent next(Class<?> cls) {
        Intent i = next();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Builds the activity the intent names, as setup() does. Robolectric's legacy text layout (the only mode on
     * every host) does not wrap lines, so a mushaf text is a line or two high: a minimum height stands in for the
     * wrapped text, so that its scroll positions exist.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> build(Intent i) {
        ActivityController<T> c;
        try {
            c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        View text = c.get().findViewById(R.id.text);
        if (text instanceof TextView)
            ((TextView) text).setMinHeight(20000);
        c.start().postCreate(null).resume().visible();
        idle();
        return c;
    }

    static <T extends Activity> T start(Intent i) { return AppDriver.<T>build(i).get(); }

    /** Selects an item of the activity's toolbar menu (it must be in that menu); true if the activity handled it. */
    static boolean menu(Activity a, int id) {
        Menu menu = ((Toolbar) a.findViewById(R.id.tool_bar)).getMenu();
        assertNotNull("not in the menu", menu.findItem(id));
        boolean handled = menu.performIdentifierAction(id, 0);
        idle();
        return handled;
    }

    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    /** The labels of the latest dialog's list, the current choice with its "✓  " mark. */
    static List<String> items() {
        ListView lv = dialog().getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            items.add(lv.getAdapter().getItem(i).toString());
        return items;
    }

    static void pick(int i) {
        dialog().getListView().performItemClick(null, i, i);
        idle();
    }

    /** Picks the list item with this label (marked or not) in the latest dialog. */
    static void pick(String label) {
        List<String> items = items();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).replace("\u2713  ", "").equals(label)) {
                pick(i);
                return;
            }
        }
        fail("no option " + label + " in " + items);
    }

    static void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The views of class cls under v, in layout order. */
    static <T extends View> List<T> views(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v))
            out.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(views(((ViewGroup) v).getChildAt(i), cls));
        return out;
    }

    /** Types the values into the latest dialog's fields and presses its positive button. */
    static void enter(String... values) {
        List<EditText> f = views(dialog().getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < values.length; i++)
            f.get(i).setText(values[i]);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /** The input is refused with a toast and the dialog is shown again. */
    static void refused(String message, String... values) {
        Dialog d = dialog();
        enter(values);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(message));
        assertNotSame(d, dialog());
        assertTrue(dialog().isShowing());
    }
}
