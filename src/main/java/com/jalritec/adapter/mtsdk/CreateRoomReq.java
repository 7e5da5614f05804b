/*
 * Copies the constructor arguments into public fields: theme into name, strUserid into compere,
 * menu into templt.
 */
package com.jalritec.adapter.mtsdk;

public class CreateRoomReq {
    public String name;
    public String compere;
    public int templt;

    public CreateRoomReq(String theme, String strUserid, int menu) {
        name = theme;
        compere = strUserid;
        templt = menu;
    }
}
