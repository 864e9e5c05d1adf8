/*
 * Holds one drawing entry as plain strings. HowDrawList fills it from a JSON asset and later reads
 * its steps and drawname to open the step viewer.
 */
package com.calvofen.sketch.photo.editor.Colorbay.HowDraw;

import java.io.Serializable;

public class DrawListModel implements Serializable {
    /**
     * steps holds a number as text and must parse as an int when an entry is tapped. drawimage
     * holds a full URL built by the list screen.
     */
    String srno,created_at,drawname,drawimage,steps;

    public String getsrno() {
        return this.srno;
    }

    public void setsrno(String srno) {
        this.srno = srno;
    }

    public String getCreated_at() {
        return this.created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getdrawname() {
        return this.drawname;
    }

    public void setdrawname(String drawname) {
        this.drawname = drawname;
    }

    public String getdrawimage() {
        return this.drawimage;
    }

    public void setdrawimage(String drawimage) {
        this.drawimage = drawimage;
    }

    public String getsteps() {
        return this.steps;
    }

    public void setsteps(String steps) {
        this.steps = steps;
    }

}
