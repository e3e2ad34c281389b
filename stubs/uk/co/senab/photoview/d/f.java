// Stand-in for PhotoView's obfuscated view-tap listener d.f: told of each tap on the view, at view coordinates.
package uk.co.senab.photoview.d;

import android.view.View;

public interface f {
    void a(View view, float x, float y);
}
