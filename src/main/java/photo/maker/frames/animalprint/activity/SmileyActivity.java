/*
 * Sticker picker. onCreate adds one equal-width tab for each entry of categories, named by its
 * 1-based number, and shows category 1. A tab tap calls showCategory, which records categoryName
 * and puts that category's drawables in the grid. A grid tap returns categoryName and the position
 * within that category, so the caller must index the same AppConstants array.
 */
package photo.maker.frames.animalprint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.AppConstants;

/**
 * The sticker picker: a tab per category "1" to "8" (AppConstants.stickers1 to stickers8) over a
 * grid of its stickers. A tap returns RESULT_OK with the category's name and the sticker's position.
 */
public class SmileyActivity extends AppCompatActivity {
    /**
     * The order sets the names: entry i is category i + 1, so stickers3 is "3".
     */
    Integer[][] categories = {AppConstants.stickers1, AppConstants.stickers2, AppConstants.stickers3, AppConstants.stickers4,
            AppConstants.stickers5, AppConstants.stickers6, AppConstants.stickers7, AppConstants.stickers8};
    String categoryName;
    GridView stickerGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        stickerGrid = findViewById(R.id.grid_smiley);
        LinearLayout tabs = findViewById(R.id.layout_smiley_categories);
        for (int i = 1; i <= categories.length; i++) {
            // Final so the click listener can capture it.
            final String name = String.valueOf(i);
            TextView tab = new TextView(this);
            tab.setText("Set " + name);
            tab.setTextColor(0xFFFFFFFF);
            tab.setTextSize(12);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(name);
                }
            });
            // Zero width with weight 1 shares the row equally among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The caller must read these keys exactly as they are spelled here.
                intent.putExtra("CATAGORY_NAME", categoryName);
                intent.putExtra("SELECT_SMILEY_POSITION", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Showing a category first means categoryName is set before any grid tap.
        showCategory("1");
    }

    private void showCategory(String name) {
        categoryName = name;
        // The name maps back to an index, so "3" gives categories[2]. The resource id 0 goes
        // unused because getView builds each cell.
        stickerGrid.setAdapter(new ArrayAdapter<Integer>(this, 0, categories[Integer.parseInt(name) - 1]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new 150-pixel ImageView is made on every call; convertView is not reused.
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                image.setImageResource(getItem(position));
                return image;
            }
        });
    }
}
