/*
 * Feeds a Gallery with one TextView per FontModel: addAll copies a list in and redraws, getView
 * builds or reuses a label for each entry, and getTypeface loads each font file at most once into
 * a map shared by all rows. An entry holding a path shows the file name without its extension,
 * written in that font. The row whose model is marked selected gets white text on a filled accent
 * background, and the others get dark grey text on transparent.
 */
package com.calvofen.sketch.photo.editor.Colorbay.Adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gallery adapter that shows every font's name written in that font, the selected one
 * highlighted. The "more" entry is shown as a plain "More" label.
 */
public class FontAdapter extends BaseAdapter {

    Context context;
    /**
     * Holds the adapter's own list of entries, which addAll refills, so later changes to the
     * caller's list don't show until addAll runs again.
     */
    ArrayList<FontModel> fontList = new ArrayList<>();
    /**
     * Cache of loaded typefaces keyed by font path. It also keeps DEFAULT for paths that failed,
     * so a failing file is tried only once.
     */
    HashMap<String, Typeface> typefaces = new HashMap<>();

    public FontAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole content with the given list.
     */
    public void addAll(ArrayList<FontModel> list) {
        fontList.clear();
        fontList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fontList.size();
    }

    @Override
    public FontModel getItem(int position) {
        return fontList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused, and every property is set again below because the
        // view may have shown another entry.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp in pixels: at density 2 this is 24, giving 24 px of padding left and right and 12
        // px top and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);

        FontModel model = getItem(position);
        if (model.font.equals("more")) {
            textView.setText("More");
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            String name = new File(model.font).getName();
            // Drops only the last extension: fonts/Roboto-Bold.ttf becomes Roboto-Bold and a.b.ttf
            // becomes a.b.
            textView.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            textView.setTypeface(getTypeface(model.font));
        }
        textView.setTextColor(model.isSelected ? Color.WHITE : Color.DKGRAY);
        textView.setBackgroundColor(model.isSelected ? Color.rgb(0xE9, 0x1E, 0x63) : Color.TRANSPARENT);
        return textView;
    }

    /**
     * Typefaces are read from their files once; a file that cannot be read shows the default.
     */
    private Typeface getTypeface(String path) {
        if (!typefaces.containsKey(path)) {
            Typeface typeface;
            try {
                typeface = Typeface.createFromFile(path);
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(path, typeface);
        }
        return typefaces.get(path);
    }
}
