package com.calvofen.sketch.photo.editor.Utility.objects;

import java.util.ArrayList;

/**
 * Gson model of the app list reply: one entry per app under "addDatas".
 */
public class MetaValuesData {
    public ArrayList<AddData> addDatas;
}
