package com.calvofen.sketch.photo.editor.Colorbay.Adpter;

/**
 * One entry of the font gallery: the font file's path, or "more" for the download entry.
 */
public class FontModel {

    public String font;
    public boolean isSelected;

    public FontModel(String font, boolean isSelected) {
        this.font = font;
        this.isSelected = isSelected;
    }
}
