/*
 * Loads remote images into ImageViews through xUtils BitmapUtils, creating a new BitmapUtils on
 * each call and setting its loading and failure images before each display. display and
 * displayWithBitmap use the library's logo_default drawable for both images, while
 * displayWithLoadingImage uses the resource the caller passes. displayLoading also takes an
 * ImageItemHolder: its CustomBitmapLoadCallBack moves the holder's progress bar as bytes arrive,
 * then fadeInDisplay fades the finished bitmap in from transparent.
 */
package com.dradatro.sino_library.framework.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.dradatro.sino_library.R;

/**
 * 加载图片
 *
 */
public class ImageTool {
	
	public static Handler imageHandler = new Handler();
	
    /**
     * A single fully transparent drawable, since ColorDrawable(0) has zero alpha, serves as the
     * first layer of every fade-in.
     */
    private static final Drawable TRANSPARENT_DRAWABLE = new ColorDrawable(0);
	
   public static void display(Context context,ImageView iv, String imgUrl){
	   BitmapUtils bitmapUtils = new BitmapUtils(context);
	   LogUtils.i("加载图片url:"+imgUrl);
	   // Both images are configured on this fresh BitmapUtils before display, so each call sets
	   // its own placeholders.
	   bitmapUtils.configDefaultLoadingImage(R.drawable.logo_default);
	   bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_default);
	   bitmapUtils.display(iv, imgUrl);
   }
   
  public static void displayWithLoadingImage(Context context,ImageView iv, String imgUrl,int resourceImage){
	   BitmapUtils bitmapUtils = new BitmapUtils(context);
	   LogUtils.i("加载图片url:"+imgUrl);
	   // The caller's resource is both the placeholder while loading and the image shown if
	   // loading fails.
	   bitmapUtils.configDefaultLoadingImage(resourceImage);
	   bitmapUtils.configDefaultLoadFailedImage(resourceImage);
	   bitmapUtils.display(iv, imgUrl);
  }
   
public static void displayLoading(Context context,String imgUrl,ImageItemHolder holder){
 	   BitmapUtils bitmapUtils = new BitmapUtils(context);
 	   bitmapUtils.configDefaultLoadingImage(R.drawable.logo_default);
 	   bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_default);
 	  // The bar is reset to 0 first, so it starts empty even if this holder showed an earlier
 	  // load.
 	  holder.imgPb.setProgress(0);
 	   bitmapUtils.display(holder.imgItem,imgUrl, new CustomBitmapLoadCallBack(holder));
}

  public static void displayWithBitmap(Context context,ImageView iv, String imgUrl,DefaultBitmapLoadCallBack bitmapCallBack){
	   BitmapUtils bitmapUtils = new BitmapUtils(context);
	   bitmapUtils.configDefaultLoadingImage(R.drawable.logo_default);
	   bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_default);
	   bitmapUtils.display(iv, imgUrl,bitmapCallBack);
  }
  
  
  
  /**
   * @Description:加载网络图片回调。
   */
  private static class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

      private final ImageItemHolder holder;

      public CustomBitmapLoadCallBack(ImageItemHolder holder) {
          this.holder = holder;
      }

      @Override
      public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
          // Gives the percent as an int, computed in long before the cast: for example, current
          // 512 of total 2048 gives 25.
          holder.imgPb.setProgress((int) (100 * current / total));
      }

      @Override
      public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
          // Because this override sets the bitmap itself through the fade, progress is forced to
          // 100 once the image is in place, however the load was reported.
          fadeInDisplay(container, bitmap);
          holder.imgPb.setProgress(100);
      }
  }
  
  /**
   * @Description:动画。
   */
  private static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
      // startTransition cross-fades the two layers from the transparent one to the bitmap over 500
      // ms.
      final TransitionDrawable transitionDrawable =
              new TransitionDrawable(new Drawable[]{
                      TRANSPARENT_DRAWABLE,
                      new BitmapDrawable(imageView.getResources(), bitmap)
              });
      imageView.setImageDrawable(transitionDrawable);
      transitionDrawable.startTransition(500);
  }
}
