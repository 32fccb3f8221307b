/*
 * Full-screen splash layout holding a single image, read from a fixed path in the app's assets and
 * stretched with FIT_XY to cover the view.
 */
package cn.mibetia.supersdk.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mibetia.supersdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public class SplashView extends RelativeLayout{
	private ImageView imageView;

	public SplashView(Context context) {
		super(context);
		initView(context);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context){
		Logger.d("splashView", "packname ="+context.getPackageName());
		imageView = new ImageView(context);
		LayoutParams bgIvParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(bgIvParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(loadImage("supersdk/ewan_supersdk_splash_image.png"));
		addView(imageView);
		
		// The layout also sets its own fill-parent params, so it fills its parent when added
		// without explicit params.
		LayoutParams thisParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(thisParams);
	}

	/**
	 * Returns null when the asset cannot be opened, or when BitmapFactory cannot decode its data.
	 * The ImageView then shows no image, and no exception reaches the constructor.
	 */
	private Bitmap loadImage(String fileName){
		Bitmap image = null;
		AssetManager am = getResources().getAssets(); 
		InputStream is;
		try {
			is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);  
			// If close throws, the bitmap that was already decoded is still returned.
			is.close();  
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
}
