package hk.ralteto.schoolinkdev.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts a loaded toolbar image in place: type 0 as the background of the title image layout,
 * type 1 as the toolbar logo.
 */
public class ViewImageCallback extends SimpleImageLoadingListener {
    private final View target;
    private final int type;

    public ViewImageCallback(View target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        BitmapDrawable drawable = new BitmapDrawable(target.getResources(), loadedImage);
        switch (type) {
            case 0:
                target.setBackground(drawable);
                break;
            case 1:
                ((Toolbar) target).setLogo(drawable);
                break;
        }
    }
}
