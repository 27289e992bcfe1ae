/*
 * Binds AdItem entries to rows of a given layout. Each row gets its icon from the item's icon URL,
 * loaded through the app-wide Volley ImageLoader, and its text from the item's app name;
 * BackDialogAds uses it for its ad list.
 */
package photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import photo.maker.frames.animalprint.R;

/**
 * Adapter that shows each ad item with its icon and app name.
 */
public class AdGridAdapter extends ArrayAdapter<AdItem> {

    Context context;

    private int layoutResId;
    ArrayList<AdItem> ads = new ArrayList<>();

    /**
     * The same list goes to ArrayAdapter and to ads, so the row count comes from the superclass
     * while getView reads ads, and both see the same entries.
     */
    public AdGridAdapter(Context context, int layoutResId, ArrayList<AdItem> adItems) {
        super(context, layoutResId, adItems);
        this.layoutResId = layoutResId;
        this.context = context;
        this.ads = adItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context passed in must be an Activity; any other Context fails this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.appIcon = row.findViewById(R.id.appicon);
            holder.appName = row.findViewById(R.id.txt_grid_appname);

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        AdItem item = ads.get(position);

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        holder.appIcon.setImageUrl(item.getIconUrl(), imageLoader);
        holder.appName.setText(item.getAppName());

        return row;
    }

    private class ViewHolder {
        NetworkImageView appIcon;
        TextView appName;
    }
}
