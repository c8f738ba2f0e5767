/*
 * Feeds a spinner one image row per drawable resource ID in the images array; the count is the
 * array length and each item's ID is its index.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braranix.photocutpast.R;

public class BitmapSpinnerAdapter extends BaseAdapter {
	Context context;
	int images[];
	public BitmapSpinnerAdapter (Context applicationContext,int images[]) {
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
		// Each call inflates a new row and decodes the resource into a new Bitmap, ignoring the
		// recycled view passed in, which the ViewHolder lint suppression covers.
		view = LayoutInflater.from(context).inflate(R.layout.spinner2, viewGroup, false);
		ImageView icon = (ImageView) view.findViewById(R.id.imageview123);
		icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), images[i]));
		return view;
	}
}
