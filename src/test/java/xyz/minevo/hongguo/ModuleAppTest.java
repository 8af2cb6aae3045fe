package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ModuleAppTest {
    @Test
    public void launcherOpensTributePageWhoseRowsOpenTheirLinks() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TributeActivity.class.getName(), next.getComponent().getClassName());

        TributeActivity page = Robolectric.buildActivity(TributeActivity.class, next).setup().get();
        ViewGroup developer = page.findViewById(R.id.tribute_developer_container);
        ViewGroup projects = page.findViewById(R.id.tribute_projects_container);
        assertEquals(1, developer.getChildCount());
        // Five project rows with a divider between each two of them.
        assertEquals(9, projects.getChildCount());
        View dexkitRow = projects.getChildAt(4);
        assertEquals("DexKit", ((TextView) dexkitRow.findViewById(R.id.tribute_item_title)).getText().toString());
        assertEquals("LuckyPray", ((TextView) dexkitRow.findViewById(R.id.tribute_item_author)).getText().toString());

        dexkitRow.performClick();
        Intent view = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://github.com/LuckyPray/DexKit", view.getDataString());

        page.findViewById(R.id.tribute_back).performClick();
        assertTrue(page.isFinishing());
    }
}
