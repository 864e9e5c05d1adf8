// Stand-in for the ColorSeekBar library (com.rtugeek.android.colorseekbar); holds only the members this app calls.
package com.rtugeek.android.colorseekbar;

public interface OnColorChangeListener {

    void onColorChangeListener(int colorBarPosition, int color);
}
