/*
 * Shows saved images from a list of file paths, loading each thumbnail with Glide. Tapping a
 * thumbnail opens a full-screen dialog for that index that can share the file, set it as
 * wallpaper, or delete it after a confirmation dialog. Deletion removes the file and its entry
 * from paths, asks the media scanner to rescan that file and refreshes the list. The full-screen
 * image is read from Globals.imageUris at the same index, so that list must line up with paths.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranix.photocutpast.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater = null;
	ArrayList<String> paths = new ArrayList<String>();
	SparseBooleanArray checkedItems;
	static class ViewHolder {
		ImageView image;
		public FrameLayout frame;

	}
	public GalleryAdapter(Activity a ,ArrayList<String> paths) {

		this.activity = a;
		this.paths = paths;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkedItems = new SparseBooleanArray(paths.size());
	}

	public int getCount() {
		return paths.size();
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{                               
		final ViewHolder holder;
		// Listeners are attached only when a row is first inflated; recycled rows keep theirs and
		// learn the new position through the tag set below.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_gallary, parent, false);
			holder = new ViewHolder();
			holder.frame = (FrameLayout)convertView.findViewById(R.id.frm);
			holder.image = (ImageView)convertView.findViewById(R.id.imgIcon);
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recycled views keep this listener, so read the current item position from the view
					final int position = (Integer) v.getTag(R.id.imgIcon);
					// The dialog uses a translucent theme, no title and fullscreen flags, and is
					// sized to the display's full pixel width and height; touching outside closes
					// it.
					final Dialog dialog1 = new Dialog(activity,android.R.style.Theme_Translucent);
					DisplayMetrics metrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int height = metrics.heightPixels;
					int width = metrics.widthPixels;

					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					dialog1.setContentView(R.layout.layout_fullscreen_image);
					dialog1.getWindow().setLayout(width, height);
					dialog1.setCanceledOnTouchOutside(true);
					ImageView imgDisplay = (ImageView) dialog1.findViewById(R.id.imgDisplay);
					ImageView imgDelete = (ImageView) dialog1.findViewById(R.id.imgDelete);
					ImageView imgShare = (ImageView) dialog1.findViewById(R.id.imgShare);
					ImageView imgSetAs = (ImageView) dialog1.findViewById(R.id.imgSetAs);
					imgDisplay.setImageURI(Uri.parse(Globals.imageUris.get(position)));
					imgShare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/*");
							shareIntent.putExtra(Intent.EXTRA_TEXT, Globals.appName+" Create By : "+ Globals.developerName );
							// The stream is a file URI built from the path, with a caption from
							// Globals as EXTRA_TEXT.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(position))));    
							activity.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
							dialog1.dismiss();
						}

					});
					imgSetAs.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							setWallpaper("Diversity",paths.get(position));
							dialog1.dismiss();
						}
					});
					imgDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The confirmation dialog has a transparent window background;
							// choosing no closes only it, leaving the full-screen dialog open.
							final Dialog deletedialog = new Dialog(activity,android.R.style.Theme_Translucent);
							deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							deletedialog.setContentView(R.layout.delete_confirmation);
							deletedialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							deletedialog.setCanceledOnTouchOutside(true);
							TextView delete_yes = (TextView)deletedialog.findViewById(R.id.delete_yes);
							delete_yes.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The file is deleted only if it exists, but the entry is
									// removed and the scan broadcast sent either way, so a missing
									// file still leaves the list.
									File delfile = new File(paths.get(position));
									if (delfile.exists()) {
										delfile.delete();
									}
									// Removing by index shifts later entries down; position was
									// fixed when this dialog opened, and both dialogs close right
									// after, so it is not reused.
									paths.remove(position);
									activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(delfile)));
									notifyDataSetChanged();
									if (paths.size() == 0) {
										Toast.makeText(activity, "No Image Found..", Toast.LENGTH_LONG).show();
									}
									deletedialog.dismiss();
									dialog1.dismiss();

								}
							});
							TextView delete_no = (TextView)deletedialog.findViewById(R.id.delete_no);
							delete_no.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									deletedialog.dismiss();
								}
							});
							deletedialog.show();
						}
					});
					dialog1.show();
				}
			});
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}

		// The click listener reads this tag, so it must be refreshed with the current position on
		// every bind, including for recycled rows.
		holder.image.setTag(R.id.imgIcon, position);
		Glide.with(activity).load(paths.get(position)).into(holder.image);

		System.gc();
		return convertView;
	}

	/**
	 * Decodes the file at full size as ARGB_8888 and hands it to WallpaperManager; an IOException
	 * from setting it is only printed, and no toast is shown in that case.
	 */
	private void setWallpaper(String prefix, String path){
		WallpaperManager wm = WallpaperManager.getInstance(activity);
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bm =BitmapFactory.decodeFile(path,opt);
			wm.setBitmap(bm);
			Toast.makeText(activity,"Wallpaper Set", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
