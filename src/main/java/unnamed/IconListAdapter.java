/*
 * Backs a list with one icon row per drawable resource ID from the given list, reusing recycled
 * rows through a ViewHolder kept as the row's tag; getItem returns the ID and every item ID is 0.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braranix.photocutpast.R;
import com.braranix.photocutpast.activity.NewActivity;

import java.util.ArrayList;

public class IconListAdapter extends BaseAdapter{

	private ArrayList<Integer> icons;
	private NewActivity activity;

	public static class ViewHolder {
		public ImageView icon;
	}

	public IconListAdapter(NewActivity activity,ArrayList<Integer> icons) {
		this.icons = icons;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return icons.size();
	}

	@Override
	public Object getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View rowView = convertView;
		LayoutInflater inflater = activity.getLayoutInflater();
		// Only a freshly inflated row gets a holder; a recycled convertView must already carry one
		// as its tag from an earlier call here.
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.activity_listview,null);
			holder.icon = (ImageView) rowView.findViewById(R.id.icon);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder)rowView.getTag();
		}
		
		holder.icon.setImageResource(icons.get(position));
		return rowView;
	}
}
