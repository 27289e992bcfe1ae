/*
 * Lists every file in the app's external-storage folder as a grid of thumbnails. onResume rebuilds
 * filePaths and a new adapter each time the screen shows, so files saved or removed in the
 * meantime appear. A tap sends the whole path array, its length and the tapped position to
 * CreationViewActivity. getPrefBoolean is a static reader of the default shared preferences.
 */
package photo.maker.frames.animalprint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.AppConstants;

/**
 * My Creations: the saved images as a grid, in folder listing order; a tap opens them in
 * CreationViewActivity.
 */
public class CreationActivity extends AppCompatActivity {
    GridView creationGridView;
    TextView noImageText;
    String[] filePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        creationGridView = findViewById(R.id.grid_creation);
        noImageText = findViewById(R.id.txt_noimage);
        creationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreationActivity.this, CreationViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("filepath", filePaths);
                intent.putExtra("size", filePaths.length);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        listImages();
    }

    private void listImages() {
        File[] files = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME).listFiles();
        // listFiles returns null when the folder is missing or cannot be read. The empty array
        // used instead leaves the grid empty and shows noImageText.
        if (files == null) {
            files = new File[0];
        }
        // Every entry is kept in listFiles order, with no sorting and no filter on file type.
        filePaths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filePaths[i] = files[i].getAbsolutePath();
        }
        creationGridView.setAdapter(new CreationAdapter());
        noImageText.setVisibility(files.length == 0 ? View.VISIBLE : View.GONE);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    class CreationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the field each time. listImages swaps in a new array together with a new
            // adapter, so the count and the paths stay in step.
            return filePaths.length;
        }

        @Override
        public Object getItem(int position) {
            return filePaths[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled thumbnail is reused as it is. Glide replaces any load still pending on
            // it, so a fast scroll does not leave an old image in a new cell.
            ImageView thumbnail = (ImageView) convertView;
            if (thumbnail == null) {
                thumbnail = new ImageView(CreationActivity.this);
                // Cells are a fixed 300 pixels high, cropped to fill.
                thumbnail.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(CreationActivity.this).load(filePaths[position]).into(thumbnail);
            return thumbnail;
        }
    }
}
