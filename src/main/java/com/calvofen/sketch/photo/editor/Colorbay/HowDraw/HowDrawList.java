/*
 * Shows a single-column list of drawings read from a bundled JSON asset, and opens the step viewer
 * for a tapped entry. onCreate runs init, which reads the Sketch_Type preference, sets the header
 * and binds the adapter to sampleModelsList. It then runs loadResponse, which parses the asset
 * chosen by that same preference and refills the list. The adapter calls back into
 * onHowDSelectListener with a position that indexes sampleModelsList, and that entry's step count
 * and name go to SwipeDrawDetail as extras.
 */
package com.calvofen.sketch.photo.editor.Colorbay.HowDraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calvofen.sketch.photo.editor.Colorbay.HowDraw.Adp.Adapter_HowD;
import com.calvofen.sketch.photo.editor.Colorbay.LocalActivity;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HowDrawList extends LocalActivity implements Adapter_HowD.HowDSelectListener {

    LinearLayout ll_back, ll_next;
    RecyclerView mHistoryRv;
    TextView mEmptyTv;
    ArrayList<DrawListModel> sampleModelsList = new ArrayList<>();
    Adapter_HowD adapter_HowD;
    /**
     * Set in init and read by loadJSONFromAsset, so init must run before loadResponse.
     */
    String Sketch_Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howdrawlist);
        init();
        loadResponse();

    }

    private void init() {
        // Defaults to "SKETCH" when nothing is stored. Any other value selects the "How To Draw"
        // header and data.json.
        Sketch_Type = Utils.getPref(getActivity(), "Sketch_Type", "SKETCH");

        TextView header_name = findViewById(R.id.header_name);

        if (Sketch_Type.equals("SKETCH"))
            header_name.setText("Sketch Ideas");
        else
            header_name.setText("How To Draw");

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);

        mEmptyTv = findViewById(R.id.recycle_tv_empty);
        mHistoryRv = findViewById(R.id.recycle_rv);
        // One span with VERTICAL orientation gives a single vertical column.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mHistoryRv.setLayoutManager(gridLayoutManager);
        // loadResponse clears and refills this same list instance, then notifies the adapter.
        adapter_HowD = new Adapter_HowD(sampleModelsList, getActivity(), this);
        mHistoryRv.setAdapter(adapter_HowD);
    }


    @Override
    public void onHowDSelectListener(int currentPos) {
        // Taps count toward the ad counter that SwipeDrawDetail compares with
        // ChangeConstants.App_counter.
        ChangeConstants.adcount++;
        Intent i = new Intent(getApplicationContext(), SwipeDrawDetail.class);
        i.putExtra("currentPos", currentPos);
        // steps must be an integer string, because it is parsed here and sent as the int that
        // SwipeDrawDetail uses as its number of step images.
        i.putExtra("Steps", Integer.parseInt(sampleModelsList.get(currentPos).getsteps()));
        i.putExtra("Draw_name", sampleModelsList.get(currentPos).getdrawname());
        startActivity(i);
    }

    /**
     * Picks data2.json for SKETCH and data.json otherwise. Returns the whole file as a UTF-8
     * string, or null after an IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        String jsonfile = null;

        if (Sketch_Type.equals("SKETCH"))
            jsonfile = "data2.json";
        else
            jsonfile = "data.json";
        try {
            InputStream is = getActivity().getAssets().open(jsonfile);
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void loadResponse() {
        JSONObject object = null;
        try {
            object = new JSONObject(loadJSONFromAsset());
            // Only a "success" value of "1" (any case) fills the list, and any other value shows
            // "No Data Found". A missing "success" key or an empty "idioms" array changes no
            // views.
            if (object.has("success")) {
                if (object.getString("success").equalsIgnoreCase("1")) {
                    JSONArray jsonArray = object.getJSONArray("idioms");
                    if (jsonArray.length() > 0) {
                        mEmptyTv.setVisibility(View.GONE);
                        mHistoryRv.setVisibility(View.VISIBLE);
                        // Clearing first means a reload replaces the entries instead of appending
                        // duplicates.
                        sampleModelsList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DrawListModel drawListModel = new DrawListModel();
                            drawListModel.setsrno(jsonObject.getString("srno"));
                            drawListModel.setCreated_at(jsonObject.getString("created_at"));
                            drawListModel.setdrawname(jsonObject.getString("drawname"));
                            // Builds the image URL as the server path for the current Sketch_Type,
                            // then a slash, then the asset's relative name. A drawimage of
                            // "cat.png" becomes "<path>/cat.png".
                            drawListModel.setdrawimage(ChangeConstants.getServerUrlPath(Utils.getPref(getActivity(), "Sketch_Type", "SKETCH")) + "/" + jsonObject.getString("drawimage"));
                            drawListModel.setsteps(jsonObject.getString("steps"));
                            sampleModelsList.add(drawListModel);
                        }
                        // The adapter holds this same list instance, so notifying it is enough to
                        // show the new rows.
                        adapter_HowD.notifyDataSetChanged();
                    }

                } else {
                    mEmptyTv.setVisibility(View.VISIBLE);
                    mHistoryRv.setVisibility(View.GONE);
                    mEmptyTv.setText("No Data Found");
                }
            }

        } catch (JSONException e) {
            // A parse failure stops the loop, and entries added before it stay in
            // sampleModelsList.
            e.printStackTrace();
            // Dismisses any progress dialog Utils is showing; this class opens none itself.
            Utils.progressDialogDismiss();
        }
    }

}
