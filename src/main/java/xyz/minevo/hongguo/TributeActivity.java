/*
 * Builds a credits screen that shows one developer entry and then a list of project entries
 * separated by thin inset dividers. onCreate sets the layout, makes the window draw edge to edge
 * with an insets listener chosen by API level, and wires the back button. It then passes each
 * entry to addTributeItem. addTributeItem inflates one row, fills its texts from string resources,
 * sets accessibility text and a click handler, and appends the row to the given container. dpToPx
 * sizes the dividers.
 */
package xyz.minevo.hongguo;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import app.ui.WindowInsetsListener;
import app.ui.TributeClickListener;
import app.ui.LinkOrRestartClickListener;
import app.ui.TributeEntry;
import app.ui.TributeAccessibilityDelegate;
import app.ui.WindowInsetsHelper;

public final class TributeActivity extends Activity {
   public static final int DEFAULT_VALUE = 0;

   /**
    * The row is inflated with attachToRoot false, so it takes the container's layout params but is
    * added only by the final addView. The container is set to clip its children to its outline on
    * every call.
    */
   public final void addTributeItem(LinearLayout container, TributeEntry entry) {
      container.setClipToOutline(true);
      LayoutInflater inflater = this.getLayoutInflater();
      View itemView = inflater.inflate(R.layout.item_tribute, container, false);
      String title = this.getString(entry.title);
      String author = this.getString(entry.author);
      String description = this.getString(entry.description);
      ((TextView)itemView.findViewById(R.id.tribute_item_title)).setText(title);
      ((TextView)itemView.findViewById(R.id.tribute_item_author)).setText(author);
      ((TextView)itemView.findViewById(R.id.tribute_item_description)).setText(description);
      // For avatar entries, the icon's background and padding are cleared so the avatar image
      // fills the whole view.
      if (entry.avatar) {
         ImageView avatarIcon = (ImageView)itemView.findViewById(R.id.tribute_item_icon);
         avatarIcon.setImageResource(R.drawable.tribute_developer_avatar);
         avatarIcon.setBackground(null);
         avatarIcon.setPadding(0, 0, 0, 0);
      }

      // The title, author and description are joined with full-width commas and placed into the
      // tribute_open_link format, so a screen reader announces the whole row as one item.
      String contentDescription = this.getString(R.string.tribute_open_link, title + "，" + author + "，" + description);
      itemView.setContentDescription(contentDescription);
      itemView.setAccessibilityDelegate(new TributeAccessibilityDelegate());
      // The listener gets this activity and the entry, so a click can act on the entry's URL.
      itemView.setOnClickListener(new LinkOrRestartClickListener(this, entry, 1));
      container.addView(itemView);
   }

   public final int dpToPx(int dp) {
      float density = this.getResources().getDisplayMetrics().density;
      // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.625, 1 dp gives
      // 2.625 + 0.5 = 3.125, which becomes 3 px, and 68 dp gives 178.5 + 0.5 = 179 px.
      return (int)((float)dp * density + 0.5F);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_tribute);

      View root = this.findViewById(R.id.tribute_root);
      // A color of 0 makes the status bar fully transparent, while the navigation bar takes the
      // app background color.
      this.getWindow().setStatusBarColor(0);
      this.getWindow().setNavigationBarColor(this.getColor(R.color.app_bg));
      // API 30 and later use the insets controller path. Older versions use layout flags to draw
      // behind the system bars, and each branch installs a different listener variant.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         WindowInsetsHelper.disableDecorFitsSystemWindows(this.getWindow());
         root.setOnApplyWindowInsetsListener(new WindowInsetsListener(2));
         WindowInsetsController insetsController = this.getWindow().getInsetsController();
         if (insetsController != null) {
            WindowInsetsHelper.clearLightSystemBars(insetsController);
         }
      } else {
         this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
         root.setOnApplyWindowInsetsListener(new WindowInsetsListener(3));
      }

      // Requesting insets after the listener is installed makes the listener run at least once,
      // even if insets were already dispatched.
      root.requestApplyInsets();

      final View backButton = this.findViewById(R.id.tribute_back);
      backButton.setOnClickListener(new TributeClickListener(1, this));

      View developerContainer = this.findViewById(R.id.tribute_developer_container);
      LinearLayout devContainer = (LinearLayout)developerContainer;
      // This is the only entry built with the avatar flag set to true.
      TributeEntry devEntry = new TributeEntry(R.string.tribute_developer_name, R.string.tribute_developer_label, R.string.tribute_developer_description, "https://developer.example/", true);
      this.addTributeItem(devContainer, devEntry);

      // Entries are shown in the order of this array.
      Iterable projectsList = (Iterable)ArraysKt.asList((new TributeEntry[]{(new TributeEntry(R.string.tribute_api_title, R.string.tribute_api_author, R.string.tribute_api_description, "https://github.com/libxposed/api", false)), (new TributeEntry(R.string.tribute_service_title, R.string.tribute_api_author, R.string.tribute_service_description, "https://github.com/libxposed/service", false)), (new TributeEntry(R.string.tribute_dexkit_title, R.string.tribute_dexkit_author, R.string.tribute_dexkit_description, "https://github.com/LuckyPray/DexKit", false)), (new TributeEntry(R.string.tribute_imgui_title, R.string.tribute_imgui_author, R.string.tribute_imgui_description, "https://github.com/ocornut/imgui", false)), (new TributeEntry(R.string.tribute_glass_title, R.string.tribute_glass_author, R.string.tribute_glass_description, "https://github.com/Kyant0/AndroidLiquidGlass", false))}));
      LinearLayout projectsContainer = (LinearLayout)this.findViewById(R.id.tribute_projects_container);
      int index = 0;

      Iterator iterator = projectsList.iterator();

      while(iterator.hasNext()) {
         Object entryObj = iterator.next();
         // Guards against index overflow
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         TributeEntry projectEntry = (TributeEntry)entryObj;
         // A divider goes before every row except the first, so n entries produce n - 1 dividers,
         // with none at the top or bottom.
         if (index > 0) {
            View divider = new View(this);
            divider.setBackgroundResource(R.drawable.bg_section_rule);
            // The height is one dp converted to pixels.
            ViewGroup.MarginLayoutParams divParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dpToPx(1));
            // The margins inset the rule from the row's start and end edges.
            divParams.setMarginStart(this.dpToPx(68));
            divParams.setMarginEnd(this.dpToPx(12));
            divider.setLayoutParams(divParams);
            projectsContainer.addView(divider);
         }

         this.addTributeItem(projectsContainer, projectEntry);
         ++index;
      }

   }
}
