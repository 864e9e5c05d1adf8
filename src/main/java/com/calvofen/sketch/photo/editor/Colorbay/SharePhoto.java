/*
 * Shows a saved image received under "image_uri", scaled with Glide's centerInside, and lets the
 * user go back or share it. Init reads the path, wires both header buttons to onClick and replaces
 * the header's right icon with a share icon. image_path then feeds both the preview and
 * ChangeConstants.ShareImage. Every click that reaches onClick raises the shared
 * ChangeConstants.adcount, which SketchEditor compares against App_counter.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;

public class SharePhoto extends LocalActivity implements View.OnClickListener {

    ImageView img_right, img_main,img_share;
    LinearLayout ll_back, ll_next;
    String image_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo);
        updateActivity(SharePhoto.this);
        loadAd(SharePhoto.this);
        Init();


    }

    private void Init() {

        // SketchEditor's SaveFilesTask sends the saved file path under this same key.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            image_path = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText(getResources().getString(R.string.share));
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(this);
        img_right = findViewById(R.id.img_right);
        // With the arrow hidden and the share icon shown, ll_next serves as the share button.
        img_right.setVisibility(View.GONE);
        img_share = findViewById(R.id.img_share);
        img_share.setVisibility(View.VISIBLE);

        img_main = findViewById(R.id.img_main);

        Glide.with(getApplicationContext()).load(image_path).
                centerInside().into(img_main);
    }

    @Override
    public void onClick(View v) {

        // The counter is raised before the switch, so both back and share taps count toward the
        // next ad threshold.
        ChangeConstants.adcount++;
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_next:

                ChangeConstants.ShareImage(getActivity(),image_path);

                break;
        }
    }
}
