// Stand-in for PhotoView 1.x's attacher: only its tap callback type is used.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** x and y are the tap's position in the shown image, as fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
