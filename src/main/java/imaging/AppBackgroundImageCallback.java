package imaging;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import views.AppBackgroundView;

/**
 * Shows the loaded app background in the AppBackgroundView (absent in some layouts) and, unless
 * keepContentBackground is set, clears the content view's background so the image shows through.
 */
public class AppBackgroundImageCallback extends SimpleImageLoadingListener {
    private final AppBackgroundView imageView;
    private final View contentView;
    private final boolean keepContentBackground;

    public AppBackgroundImageCallback(AppBackgroundView imageView, View contentView, boolean keepContentBackground) {
        this.imageView = imageView;
        this.contentView = contentView;
        this.keepContentBackground = keepContentBackground;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageView == null) {
            return;
        }
        imageView.setImageBitmap(loadedImage);
        if (!keepContentBackground && contentView != null) {
            contentView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
