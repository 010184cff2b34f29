package com.bralario.models;

/**
 * One row of the payment mode list: title, description, mode code (cc, dc, nb, upi) and icon.
 */
public class PayModesModel {
    private final String title;
    private final String desc;
    private final String mode;
    private final int modetypeimage;

    /**
     * mode is one of cc, dc, nb or upi; modetypeimage is the icon resource shown for the row.
     */
    public PayModesModel(String title, String desc, String mode, int modetypeimage) {
        this.title = title;
        this.desc = desc;
        this.mode = mode;
        this.modetypeimage = modetypeimage;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getMode() {
        return mode;
    }

    public int getModetypeimage() {
        return modetypeimage;
    }
}
