/*
 * Grid adapter that shows one icon per book type, reusing recycled cells through a tag-held view
 * holder and loading each icon URL through the shared image loader.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.HwTypeAndMode;

import java.util.List;

/*
 * Adapter for book type gridview
 */
public class BookTypeAdapter extends ArrayAdapter<HwTypeAndMode> {

    private LayoutInflater inflater;

    public BookTypeAdapter(Context context, int resource, List<HwTypeAndMode> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        HwTypeAndMode type = getItem(position);
        if (convertView == null) {
            // Inflated without a parent, and the holder is attached as the tag so a recycled cell
            // skips the findViewById lookup.
            convertView = inflater.inflate(R.layout.item_gridview_booktype, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.gridview_booktype_img);
        } else {
            // A recycled cell keeps its old holder and icon, so the branch below must set or clear
            // the icon every time.
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a non-empty iconUrl starts a load; null and empty both clear a reused row's icon.
        if (type.iconUrl != null && type.iconUrl.length() > 0) {
            ImageLoader.getInstance().displayImage(type.iconUrl, holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Caches the cell's single image view.
     */
    private final class ViewHolder {
        ImageView icon;
    }
}
