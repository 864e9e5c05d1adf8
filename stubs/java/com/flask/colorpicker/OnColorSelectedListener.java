// Stand-in for the flask colour picker library (com.flask.colorpicker); holds only the members this app calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
