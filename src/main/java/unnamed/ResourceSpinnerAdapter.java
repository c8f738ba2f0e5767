/*
 * Feeds a spinner one image row per drawable resource ID in images, with the array index as item
 * ID and no item object from getItem.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braranix.photocutpast.R;

public class ResourceSpinnerAdapter extends BaseAdapter {
	Context context;
	int images[];
	public ResourceSpinnerAdapter (Context applicationContext,int images[]) {
		this.context = applicationContext;
		this.images = images;
	}
	@Override
	public int getCount() {
		return images.length;
	}
	@Override
	public Object getItem(int i) {
		return null;
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@SuppressLint("ViewHolder") 
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row is inflated on every call rather than reusing view, and the ImageView loads
		// the resource directly instead of from a decoded Bitmap.
		view = LayoutInflater.from(context).inflate(R.layout.spinner2, viewGroup, false);
		ImageView icon = (ImageView) view.findViewById(R.id.imageview123);
		icon.setImageResource(images[i]);
		return view;
	}
}
